package com.brinetor.tiantianhuiben.module.bedtime.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The local database of the player, opened in BlwlApplication.attachBaseContext.
 */
class DBManager private constructor() {
    private lateinit var dao: MusicDao

    fun init(context: Context?) {
        dao = MusicDao(MusicDbHelper(context))
    }

    /**
     * Callers read the dao both as the property and through getMusicDao().
     */
    val musicDao: MusicDao
        @JvmName("musicDao") get() = dao

    fun getMusicDao(): MusicDao = dao

    private class MusicDbHelper(context: Context?) : SQLiteOpenHelper(context, "music.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(MusicDao.CREATE_TABLE)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    companion object {
        private val instance = DBManager()

        fun get(): DBManager = instance
    }
}
