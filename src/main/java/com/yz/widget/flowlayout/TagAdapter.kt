package com.yz.widget.flowlayout

import android.view.View

/**
 * Supplies the tags of a [TagFlowLayout]: one view per item of [datas].
 */
abstract class TagAdapter<T>(private val datas: List<T>) {

	val count: Int
		get() = datas.size

	fun getItem(position: Int): T = datas[position]

	abstract fun getView(parent: FlowLayout?, position: Int, t: T): View?
}
