/*
 * Holds one pending update's download address, dialog title, body text and two button labels as
 * string keys in a single Bundle, so every property reads or writes that Bundle directly; a set
 * listener marks the update as forced.
 */
package com.yz.update

import android.os.Bundle

class DownloadApkBuilder {

    val versionBundle = Bundle()

    var forceUpdateListener: ForceUpdateListener? = null

    /**
     * 下载地址
     */
    var downloadUrl: String?
        get() = versionBundle.getString("download_url")
        set(downloadUrl) {
            // All spaces are stripped from the address and a null address is stored as an empty
            // string, so after any set the getter returns a non-null value.
            versionBundle.putString("download_url", downloadUrl?.replace(" ".toRegex(), "")?.trim() ?: "")
        }

    var title: String?
        get() = versionBundle.getString("title")
        set(title) {
            versionBundle.putString("title", title)
        }

    var content: String?
        get() = versionBundle.getString("content")
        set(content) {
            versionBundle.putString("content", content)
        }

    var button1: String?
        get() = versionBundle.getString("button1")
        set(button1) {
            versionBundle.putString("button1", button1)
        }

    var button2: String?
        get() = versionBundle.getString("button2")
        set(button2) {
            versionBundle.putString("button2", button2)
        }

}
