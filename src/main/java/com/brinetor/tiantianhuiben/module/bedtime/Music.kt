package com.brinetor.tiantianhuiben.module.bedtime

/**
 * One bedtime story or micro-class audio; path is its online url, duration in milliseconds.
 */
class Music {
    var id: Long = 0
    var songId: Long = 0
    var albumId: Long = 0
    var type: Int = 0
    var title: String? = null
    var artist: String? = null
    var album: String? = null
    var path: String? = null
    var coverPath: String? = null
    var fileName: String? = null
    var duration: Long = 0
}
