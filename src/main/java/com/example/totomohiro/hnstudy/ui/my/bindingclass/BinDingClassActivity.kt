/*
 * Binds a student to a class using a bind code, a name and a major chosen from a list the
 * presenter loads. initData asks the presenter for majors, and the presenter hands them back
 * through getMajorList. If the major field is tapped before the list arrives, the list is
 * requested again instead of opening the picker. A successful bind opens ApplyStudentActivity and
 * finishes this screen.
 */
package com.example.totomohiro.hnstudy.ui.my.bindingclass

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.my.apply.ApplyStudentActivity
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.SoftKeyBoardListener
import com.yz.base.util.ToastUtil
import com.yz.net.bean.Dict

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, which the
 * system uses to create the activity. The layout then falls back to the default.
 */
class BinDingClassActivity(private val layoutRes:Int = R.layout.activity_bin_ding_class) : BaseMVPActivity<BinDingClassContract.View, BinDingClassPresenter>(), BinDingClassContract.View,
    View.OnClickListener {
    private var majorText:TextView? = null
    private val mMajorList = mutableListOf<String>()
    private var mOptionsPickerView: OptionsPickerView<String>? = null
    private var bindCode: EditText? = null
    private var nameText: EditText? = null
    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun setTitle(): String {
        return getString(R.string.bind_students)
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTopBarBackgroundWhite()
        findViewById<View>(R.id.bindBtn).setOnClickListener(this)
        majorText = findViewById(R.id.majorText)
        majorText?.setOnClickListener(this)
        bindCode = findViewById(R.id.bindCode)
        nameText = findViewById(R.id.nameText)

    }

    override fun initData() {
        mPresenter?.getMajorList()
    }

    override fun getBundle(intent: Intent) {

    }

    override fun onClick(view: View) {
        // The keyboard is hidden on every handled click, before the view is checked.
        SoftKeyBoardListener.hideSoftKeyboard(view)
        when (view.id) {
            R.id.bindBtn -> {
                val bindCodeStr = BaseUtil.getTvText(bindCode)
                val nameStr = BaseUtil.getTvText(nameText)
                val major = BaseUtil.getTvText(majorText)
                // All three values must be non-empty. The major counts as filled once the picker
                // has written text into majorText.
                if (bindCodeStr.isNotEmpty() && nameStr.isNotEmpty() && major.isNotEmpty()){
                    // The arguments go in the order name, bind code, major, so the bind code is
                    // received as the contract's idCard parameter.
                    mPresenter?.bindClass(getActivity(),nameStr,bindCodeStr,major)
                } else {
                    ToastUtil.showToast(getString(R.string.infornull))
                }
            }
            R.id.majorText -> {
                // An empty list only starts a new request, so the user must tap again once the
                // majors have arrived.
                if (mMajorList.isEmpty()){
                    mPresenter?.getMajorList()
                } else {
                    // The picker is built once. Its listener indexes mMajorList with options1, so
                    // the list shown and the list indexed must match.
                    if (mOptionsPickerView == null) {
                        mOptionsPickerView = OptionsPickerBuilder(getActivity(),
                            OnOptionsSelectListener { options1, _, _, _ ->
                                majorText?.text = mMajorList[options1]
                            })
                            .setLayoutRes(R.layout.pickerview_options_custom) { v ->
                                v.findViewById<TextView>(R.id.tv_title).text =
                                    "请选择专业"

                                v.findViewById<View>(R.id.iv_close).setOnClickListener {
                                    mOptionsPickerView?.dismiss()
                                }
                                v.findViewById<View>(R.id.tv_confirm)
                                    .setOnClickListener {
                                        // returnData fires the OnOptionsSelectListener, which
                                        // writes the chosen major into majorText. The picker is
                                        // then closed.
                                        mOptionsPickerView?.returnData()
                                        mOptionsPickerView?.dismiss()
                                    }

                            }
                            .setOutSideCancelable(false)
                            .build()

                    }

                    // The picker is reloaded from mMajorList on every open, so a list replaced by
                    // a later getMajorList callback is shown.
                    mOptionsPickerView?.setPicker(mMajorList)

                    mOptionsPickerView?.show()
                }
            }
        }
    }

    override fun getMajorList(majorList: MutableList<Dict>?) {

        // Only the fourth component of each Dict, the name, is kept. Each call replaces the list
        // rather than appending to it.
        if (majorList != null) mMajorList.clear()
        // A null name becomes an empty string, so each Dict still takes one slot and picker
        // indices stay in line with the received order.
        majorList?.forEach{ (_, _, _, name) ->
            mMajorList.add(name.orEmpty())
        }

    }

    /**
     * Called by the presenter after a successful bind. The screen finishes so that back does not
     * return to the bind form.
     */
    override fun bindSuccess() {
        startActivity(ApplyStudentActivity::class.java)
        finish()
    }
}
