package com.yz.file.picker.ui

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.yz.file.picker.models.DocumentFilePickerConfig

/** Builds the Intents of the picker screens, to be launched for a result. */
object FilePicker {
    /** Result extra: the path of the picked file's copy in app storage; the result's data is the picked Uri. */
    const val FILE_PATH = "FILE_PATH"

    class Builder(private val activity: AppCompatActivity) {
        fun pickDocumentFileBuild(config: DocumentFilePickerConfig): Intent =
            Intent(activity, PopUpActivity::class.java).putExtra(PopUpActivity.CONFIG, config)
    }
}
