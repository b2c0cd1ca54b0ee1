/*
 * Shows a bottom-anchored list of string choices. Construction fills the RecyclerView through
 * BottomDialogAdapter and wires the cancel view, then calls showBottom, so creating the dialog is
 * enough to display it. A tapped row closes the dialog and then passes the row's index to the
 * listener.
 */
package com.yz.base.dialog

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yz.base.R
import com.yz.base.adapter.BottomDialogAdapter

class BottomDialog(
    activity: AppCompatActivity,
    list: MutableList<String>,
    listener: OnBottomDialogItemClickListener
) : BaseDialog(activity, R.layout.dialog_bottom) {

    /**
     * Copies the array into a mutable list and delegates, so both constructors build the same
     * dialog.
     */
    constructor(
        activity: AppCompatActivity,
        strings: Array<String>,
        listener: OnBottomDialogItemClickListener
    ) : this(activity, strings.toMutableList(), listener)

    init {
        findViewById<RecyclerView>(R.id.recycler_view)?.let {
            it.layoutManager = LinearLayoutManager(activity)
            BottomDialogAdapter(list).apply {
                setOnItemClickListener { _, _, position ->
                    dismiss()
                    // The position is the adapter index, so it matches the item's index in the
                    // list given to the constructor.
                    listener.onItemClick(position)
                }
            }.also { adapter ->
                it.adapter = adapter
            }
        }
        findViewById<TextView>(R.id.tv_cancel)?.let {
            it.setOnClickListener { dismiss() }
        }
        showBottom()
    }

    interface OnBottomDialogItemClickListener {
        fun onItemClick(position: Int)
    }
}
