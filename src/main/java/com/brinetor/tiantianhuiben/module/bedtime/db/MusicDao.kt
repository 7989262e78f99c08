/*
 * Writes Music objects as rows of the music table through the helper it is given. CREATE_TABLE
 * defines the columns, and its names must match the keys that insert puts.
 */
package com.brinetor.tiantianhuiben.module.bedtime.db

import android.content.ContentValues
import android.database.sqlite.SQLiteOpenHelper
import com.brinetor.tiantianhuiben.module.bedtime.Music

/**
 * The music table: one row for each Music the lists load.
 */
class MusicDao(private val helper: SQLiteOpenHelper) {

    fun insert(music: Music) {
        val values = ContentValues()
        values.put("id", music.id)
        values.put("song_id", music.songId)
        values.put("album_id", music.albumId)
        values.put("type", music.type)
        values.put("title", music.title)
        values.put("artist", music.artist)
        values.put("album", music.album)
        values.put("path", music.path)
        values.put("cover_path", music.coverPath)
        values.put("file_name", music.fileName)
        values.put("duration", music.duration)
        // _id is omitted so SQLite assigns it, and id is not unique, so inserting the same Music
        // twice stores two rows; the returned row id is not used.
        helper.writableDatabase.insert(TABLE, null, values)
    }

    companion object {
        const val TABLE = "music"
        /**
         * AUTOINCREMENT keeps each _id increasing and never reused.
         */
        const val CREATE_TABLE = "CREATE TABLE $TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, " +
                "song_id INTEGER, album_id INTEGER, type INTEGER, title TEXT, artist TEXT, album TEXT, " +
                "path TEXT, cover_path TEXT, file_name TEXT, duration INTEGER)"
    }
}
