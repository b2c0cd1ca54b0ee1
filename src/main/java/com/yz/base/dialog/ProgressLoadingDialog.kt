/*
 * Loading dialog that puts the message into the layout's label and turns off dismissal by touches
 * outside it. The one-argument constructor takes its text from the default loading string
 * resource.
 */
package com.yz.base.dialog

import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textview.MaterialTextView
import com.yz.base.R
import com.yz.base.util.BaseUtil

class ProgressLoadingDialog(
    activity: AppCompatActivity,
    val message: String
) : BaseDialog(activity, R.layout.dialog_progress_loading) {

    init {
        findViewById<MaterialTextView>(R.id.id_tv_loading_msg)?.text = message
        setCanceledOnTouchOutside(false)
    }

    constructor(activity: AppCompatActivity) :
            this(activity, BaseUtil.getResString(R.string.loading_default_message))
}
