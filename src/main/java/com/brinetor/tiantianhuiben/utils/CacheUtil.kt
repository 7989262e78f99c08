package com.brinetor.tiantianhuiben.utils

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * 描述：缓存工具类. The cache is the app's cache dir plus its external cache dir when mounted.
 */
object CacheUtil {

    /**
     * 缓存大小，如 "1.2MB"
     */
    fun getTotalCacheSize(context: Context): String {
        val size = cacheDirs(context).sumOf { dir -> dir.walkTopDown().filter { it.isFile }.sumOf { it.length() } }
        return when {
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> String.format("%.1fKB", size / 1024.0)
            else -> String.format("%.1fMB", size / 1024.0 / 1024.0)
        }
    }

    /**
     * 清除缓存：deletes everything inside the cache dirs, keeping the dirs.
     */
    fun clearAllCache(context: Context) {
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun cacheDirs(context: Context): List<File> {
        val dirs = arrayListOf(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            context.externalCacheDir?.let { dirs.add(it) }
        }
        return dirs
    }
}
