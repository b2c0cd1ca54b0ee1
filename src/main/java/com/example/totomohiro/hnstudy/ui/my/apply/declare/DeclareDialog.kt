/*
 * Shows the given CheckInfoBean list as a vertical list inside a dialog, and the submit button
 * only closes it.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.declare

import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.apply.AgreementAdapter
import com.yz.base.dialog.BaseDialog
import com.yz.net.bean.apply.CheckInfoBean
import com.yz.widget.ExpandRecyclerView

class DeclareDialog(
    activity: AppCompatActivity,
    listData: MutableList<CheckInfoBean>?
) :
    BaseDialog(activity, R.layout.popup_agreement) {
    init {
        // The width value goes to BaseDialog before the views are looked up.
        this.setWidth(0.7)
        val submitBtn = findViewById<Button>(R.id.submitBtn)
        submitBtn?.setOnClickListener {
            dismiss()
        }
        val list = findViewById<ExpandRecyclerView>(R.id.listAgreement)
        list?.layoutManager = LinearLayoutManager(activity)
        // listData may be null and is passed to the adapter as it is.
        list?.adapter = AgreementAdapter(listData)
    }
}
