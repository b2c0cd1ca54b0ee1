/*
 * Collects shared constants: response field keys, JSON and error marker strings, timing values,
 * storage permission sets, period names and document MIME types.
 */
package com.yz.base

import android.Manifest

object Constant {
    const val KEY_DATA: String = "data"
    const val KEY_CODE: String = "code"
    const val KEY_MESSAGE: String = "message"
    const val KEY_ERROR_DESCRIPTION: String = "error_description"

    /**
     * The opening characters of JSON array and object text.
     */
    const val JA = "["
    const val JO = "{"
    const val NULL_STR = "null"

    /**
     * 30 × 1000, that is 30,000 ms.
     */
    const val DELAY_TIME = 30L * 1000

    const val TIMEOUT = 60L

    const val INFINITE_OR_NAN = "Infinite or NaN"

    const val AUTHORIZATION = "Authorization"

    const val FULL_AUTHENTICATION =
        "Full authentication is required to access this resource"

    /**
     * 申请权限
     */
    val STORAGE_PERMISSION =
        arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

    /**
     * 申请权限-11
     */
    val R_STORAGE_PERMISSION =
        arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )

    /**
     * 24 × 60 × 60 × 1000, one day in milliseconds.
     */
    const val MAX_TIME: Long = 86400000

    const val CLICK_DELAY_TIME = 1500

    const val DAY: String = "daily"

    const val MONTH: String = "monthly"

    const val YEAR: String = "yearly"

    const val MOVE_FACTOR: Float = 0.5f

    const val ANIM_TIME: Long = 200

    /**
     * A mutable list, so any caller can change the shared set of types.
     */
    val documentMimeTypes = mutableListOf(
        "application/msword"
        , "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        , "application/vnd.openxmlformats-officedocument.presentationml.presentation"
        , "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        , "application/pdf"
    )
}
