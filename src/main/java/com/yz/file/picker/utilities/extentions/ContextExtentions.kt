package com.yz.file.picker.utilities.extentions

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/** Copies the content behind [uri] into the app's files directory under its display name; its path, or null. */
fun Context.copyFileToInternalStorage(uri: Uri): String? = try {
    val name = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
        if (it.moveToFirst()) it.getString(0) else null
    } ?: uri.lastPathSegment ?: "file"
    val file = File(File(filesDir, "file_picker").apply { mkdirs() }, File(name).name)
    contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
    file.absolutePath
} catch (e: Exception) {
    null
}
