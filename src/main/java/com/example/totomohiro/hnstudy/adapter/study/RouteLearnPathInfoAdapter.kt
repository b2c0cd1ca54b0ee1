/*
 * Binds each LearnPathInfo node of a learning route into an item_route_city row. The course name
 * is reshaped and shortened, and the marker image and colours follow the node's selection flag and
 * type. The connector area is hidden on the last row. Taps are not handled here: they are
 * forwarded with the row position to an OnSelectListener, which the owner sets through
 * setOnSelectListener and which may stay null.
 */
package com.example.totomohiro.hnstudy.adapter.study

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.example.totomohiro.hnstudy.R
import com.yz.base.util.BaseUtil
import com.yz.net.bean.study.LearnPathInfo

/**
 * 学习路线节点适配器 RouteLearnPathInfoAdapter
 */
class RouteLearnPathInfoAdapter(
    private val activity: AppCompatActivity,
    private val listData: List<LearnPathInfo>
) : RecyclerView.Adapter<RouteLearnPathInfoAdapter.MyHolder>() {

    /**
     * Null until setOnSelectListener is called; while it is null, row taps do nothing.
     */
    private var mOnSelectListener: OnSelectListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val v =
            LayoutInflater.from(activity).inflate(R.layout.item_route_city, parent, false)
        return MyHolder(v)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val courseChapterInfo = listData[position]
        // Full-width and ASCII round brackets both become the vertical forms ︵ and ︶ before the
        // length check, so a 10-character name shows its first 8 characters plus " :", while an
        // 8-character name is shown whole.
        val courseName: String =
            courseChapterInfo.courseName.replace("（", "︵")
                .replace("）", "︶").replace("(", "︵")
                .replace(")", "︶")
        // 超过 8 个字符时截断
        holder.nameText.text = if (courseName.length >= 9) courseName.substring(0, 8) + " :" else courseName
        // Selected nodes get the spot_blue background and the highlight colour, and others get
        // spot_black and the dark colour, so each rebind resets both.
        if (courseChapterInfo.isSelect) {
            holder.img
                .setBackgroundResource(R.drawable.spot_blue)
            holder.nameText.setTextColor(BaseUtil.getResColor(R.color.ff54aaf5))
        } else {
            holder.img
                .setBackgroundResource(R.drawable.spot_black)
            holder.nameText.setTextColor(BaseUtil.getResColor(R.color.ff343434))
        }
        // Only the final item loses the connector area: with 5 nodes, only position 4 hides it.
        holder.spotLayout
            .visibility = if (position == listData.size - 1) View.GONE else View.VISIBLE
        // The type picks the icon drawn over the background. Values 0, 1 and 2 have their own
        // images, and any other value falls back to route2.
        when (courseChapterInfo.type) {
            0 -> holder.img.setImageResource(R.mipmap.route1)
            1 -> holder.img.setImageResource(R.mipmap.route6)
            2 -> holder.img.setImageResource(R.mipmap.route4)
            else -> holder.img.setImageResource(R.mipmap.route2)
        }
        // The position captured here is the one from bind time, and it is passed unchanged to the
        // listener.
        holder.item
            .setOnClickListener { view: View? ->
                mOnSelectListener?.itemClickListener(view, position)
            }
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var img: ImageButton = itemView.findViewById(R.id.iv_img)
        var nameText: TextView = itemView.findViewById(R.id.nameText)
        var spotLayout: LinearLayout = itemView.findViewById(R.id.spotLayout)
        var item: LinearLayout = itemView.findViewById(R.id.item)

    }

    fun setOnSelectListener(onSelectListener: OnSelectListener?) {
        mOnSelectListener = onSelectListener
    }

    interface OnSelectListener {
        /**
         * 选中回调
         *
         * @param position 位置
         */
        fun itemClickListener(view: View?, position: Int)
    }

}
