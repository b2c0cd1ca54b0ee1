/*
 * Supplies a list widget with one text cell per Dict, showing its value and colouring the cell by
 * its isSelect flag.
 */
package com.example.totomohiro.hnstudy.adapter.signin

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.example.totomohiro.hnstudy.R
import com.yz.net.bean.Dict

/**
 * Leave reasons of the leave popup; the selected reason is highlighted.
 */
class BackSignGridLeaveAdapter(private val listData: MutableList<Dict>, private val activity: AppCompatActivity) :
    BaseAdapter() {

    override fun getCount() = listData.size

    override fun getItem(position: Int) = listData[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // The list hands back recycled cells as convertView, so both colours are set on every call
        // and not only for the selected item.
        val view = convertView ?: activity.layoutInflater.inflate(R.layout.item_back_sign_leave, parent, false)
        val tvLeave = view.findViewById<TextView>(R.id.tv_leave)
        val dict = listData[position]
        tvLeave.text = dict.value
        // isSelect may be null, and only true counts as selected: the chosen reason gets the
        // primary background and white text, and every other reason gets the light background and
        // dark text.
        val selected = dict.isSelect == true
        tvLeave.setBackgroundColor(ContextCompat.getColor(activity, if (selected) R.color.colorPrimary else R.color.fff2f4f9))
        tvLeave.setTextColor(ContextCompat.getColor(activity, if (selected) R.color.white else R.color.ff333333))
        return view
    }
}
