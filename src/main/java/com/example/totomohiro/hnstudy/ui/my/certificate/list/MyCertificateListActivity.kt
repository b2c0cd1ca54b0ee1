/*
 * Screen listing the courses returned by the certificate-list request in a three-column grid, with
 * the user's avatar and name from the launching intent shown at the top. getBundle stores the name
 * and image that initView later displays. initData starts the presenter request and shows a
 * loading dialog, which both view callbacks dismiss. Tapping a cell opens CertificateActivity with
 * that course's title and finish time.
 */
package com.example.totomohiro.hnstudy.ui.my.certificate.list

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.certificate.MyCertificateAdapter
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.example.totomohiro.hnstudy.ui.my.certificate.detail.CertificateActivity
import com.example.totomohiro.hnstudy.utils.Utils
import com.yz.base.dialog.ProgressLoadingDialog
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.ToastUtil
import com.yz.net.bean.PageInfo
import com.yz.net.bean.course.Course

class MyCertificateListActivity @JvmOverloads constructor(
        private val layoutRes: Int = R.layout.activity_my_certificate_list
) : BaseMVPActivity<MyCertificateListContract.View, MyCertificateListPresenter>()
        , MyCertificateListContract.View, OnItemClickListener {
    private var mName: String? = null
    private var mImg: String? = null
    private var mMyCertificateAdapter: MyCertificateAdapter? = null
    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun getBundle(intent: Intent) {
        // A missing extra or missing extras bundle becomes an empty string, so both fields are
        // non-null once this has run.
        mName = intent.extras?.getString("name") ?: ""
        mImg = intent.extras?.getString("img") ?: ""
    }

    override fun setTitle(): Void? {
        return null
    }

    override fun initData() {
        // Reading this Unit-typed property runs the presenter's getter, which sends the request;
        // the value itself is discarded.
        mPresenter?.certList
        mDialog?.show()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The dialog is created here, so the show call in initData only has an effect if initView
        // has already run.
        mDialog = ProgressLoadingDialog(activity)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        mMyCertificateAdapter = MyCertificateAdapter()
        Utils.setEmptyView(activity, recyclerView, mMyCertificateAdapter)
        mMyCertificateAdapter?.setOnItemClickListener(this)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = mMyCertificateAdapter
        ShowImageUtils.showImage(findViewById<ImageView>(R.id.iv_head), activity, mImg, R.mipmap.pic_mine_default_head)
        findViewById<TextView>(R.id.tv_name).text = mName
    }

    private var mDialog: ProgressLoadingDialog? = null
    override fun onCertListSuccess(data: PageInfo<Course>?) {
        mDialog?.dismiss()
        // data?.content passes null when the response carries no page.
        mMyCertificateAdapter?.setNewInstance(data?.content)
    }



    override fun onCertListError(message: String) {
        mDialog?.dismiss()
        ToastUtil.showToast(message)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // position indexes the adapter's current data list, so this is the Course bound to the
        // tapped cell.
        val course = mMyCertificateAdapter?.data?.get(position)
        val bundle = Bundle()
        bundle.putString("courseName", course?.courseTitle)
        // A course with no progress data sends 0 as lastTime; otherwise its finish_time is sent.
        bundle.putLong("lastTime", if (course?.progressData == null) 0 else course.progressData!!.finish_time)
        startActivity(bundle, CertificateActivity::class.java)
    }

}
