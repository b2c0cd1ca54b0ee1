/*
 * Shows the result of a thesis defense review. The status text comes from the intent extra
 * "defenseReviewState", is shown in a text view, and picks one of three images: success, waiting
 * or failure. The layout is a constructor parameter with a default value.
 */
package com.example.totomohiro.hnstudy.ui.thesis.defense

import android.os.Bundle
import androidx.annotation.LayoutRes
import com.example.totomohiro.hnstudy.R
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textview.MaterialTextView
import com.yz.base.BaseActivity
import com.yz.base.util.KLog

/**
 * 毕业论文答辩审状态
 */
class ThesisDefenseReviewStateActivity constructor(
    @LayoutRes private val layoutRes: Int = R.layout.activity_thesis_defense_review_state,
) : BaseActivity() {


    override fun getLayoutRes() = layoutRes

    override fun setTitle(): String = getString(R.string.defense_result)

    private var mIvReviewState: ShapeableImageView? = null
    override fun initView(savedInstanceState: Bundle?) {
        mIvReviewState = findViewById(R.id.iv_review_state)
    }

    override fun initData() {
        // Missing extras or a missing key both give an empty string, which falls through to the
        // else branch below and shows the waiting image.
        val defenseReviewState = intent.extras?.getString("defenseReviewState", "") ?: ""
        KLog.eLog("defenseReviewState=$defenseReviewState")
        findViewById<MaterialTextView>(R.id.tv_review_state)?.text = defenseReviewState
        // Two statuses show the success image and only "答辩未通过" shows the failure image. The three
        // listed waiting statuses and any unrecognised text show the waiting image.
        val resId = when (defenseReviewState) {
            "已答辩通过", "答辩后待修改" -> {
                R.mipmap.pic_thesis_defense_review_state_success
            }

            "待答辩", "未答辩", "延迟答辩" -> {
                R.mipmap.pic_thesis_defense_review_state_wait
            }

            "答辩未通过" -> {
                R.mipmap.pic_thesis_defense_review_state_fail
            }
            else -> {
                R.mipmap.pic_thesis_defense_review_state_wait
            }
        }
        // mIvReviewState is assigned in initView, and the safe call skips setting the image if it
        // is still null.
        mIvReviewState?.setImageResource(resId)

    }

}
