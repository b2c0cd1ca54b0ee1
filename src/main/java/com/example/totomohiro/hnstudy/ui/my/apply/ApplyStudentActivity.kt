/*
 * Hub screen for a student's application. It fetches the student record, opens one input screen
 * per section, and may prompt the student to sign a declaration agreement. An ID card on file
 * unlocks the optional sections. An empty declarant opens the signing dialog, after storage
 * permission is checked. Signatures return through onActivityResult, which splits them into
 * Chinese and English images and re-shows the dialog.
 */
package com.example.totomohiro.hnstudy.ui.my.apply

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.ui.my.apply.declare.IDeclareActivity
import com.example.totomohiro.hnstudy.ui.my.apply.educationModel.InputEducationInfoActivity
import com.example.totomohiro.hnstudy.ui.my.apply.honorInfoModel.InputHonorInfoActivity
import com.example.totomohiro.hnstudy.ui.my.apply.lanInfoModel.InputLanguageInfoActivity
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputPersonalInfoActivity
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputPersonalOtherInfoActivity
import com.example.totomohiro.hnstudy.ui.my.apply.trainingCertModel.InputTrainingCertInfoActivity
import com.example.totomohiro.hnstudy.ui.my.apply.workInfoModel.InputWorkInfoActivity
import com.yz.base.Constant
import com.yz.base.dialog.WarnDialog
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.KLog
import com.yz.base.util.ToastUtil
import com.yz.base.util.click.AntiShake
import com.yz.net.bean.user.Student

class ApplyStudentActivity(private val layoutRes: Int = R.layout.activity_apply_student) : BaseMVPActivity<ApplyStudentContract.View, ApplyStudentPresenter>(), ApplyStudentContract.View, View.OnClickListener {

    /**
     * True once the fetched student has a non-empty ID card; gates every optional section.
     */
    private var ifEntry: Boolean = false
    /**
     * True only when the declarant is present but empty; a null declarant leaves it false.
     */
    private var mEmptyDeclarant: Boolean = false
    private var studentId = ""
    /**
     * Chinese signature image from the signing pad. It is nullable because getStringExtra or the
     * split may yield nothing.
     */
    private var nameImg: String? = ""
    private var nameEnImg: String = ""
    /**
     * Built lazily and reused, so later signature results update the same dialog instance.
     */
    private var mDeclareAgreementDialog: DeclareAgreementDialog? = null


    override fun getLayoutRes(): Int = layoutRes

    override fun setTitle(): String = getString(R.string.student_information)

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.tv_personal_information).setOnClickListener(this)
        findViewById<View>(R.id.tv_other_information_optional).setOnClickListener(this)
        findViewById<View>(R.id.tv_graphic_data_optional).setOnClickListener(this)
        findViewById<View>(R.id.tv_educational_background_optional).setOnClickListener(this)
        findViewById<View>(R.id.tv_work_experience_optional).setOnClickListener(this)
        findViewById<View>(R.id.tv_foreign_language_proficiency_optional).setOnClickListener(this)
        findViewById<View>(R.id.tv_honors_won_optional).setOnClickListener(this)
        findViewById<View>(R.id.tv_training_certification_optional).setOnClickListener(this)
        findViewById<View>(R.id.tv_i_declare).setOnClickListener(this)

    }

    override fun initData() {
        mPresenter?.getStudentInfo()
    }

    /**
     * A null student changes nothing, so ifEntry keeps its default false.
     */
    override fun getStudentInfoSuccess(data: Student?) {
        if (data != null) {
            studentId = data.studentId.toString()
            // A null ID card counts as length 0, e.g. idCard "" or null leaves the sections
            // locked.
            if ((data.idCard?.length ?: 0) > 0) {
                ifEntry = true
                mEmptyDeclarant = data.declarant?.isEmpty() == true
                showAgreeDialog()
            }else{
                ifEntry = false
            }
        }
    }
    /**
     * Does nothing unless mEmptyDeclarant; otherwise pushes the current signature images into the
     * dialog before deciding whether to show it.
     */
    private fun showAgreeDialog(){
        if (mEmptyDeclarant) {
            if (mDeclareAgreementDialog == null) {
                mDeclareAgreementDialog = DeclareAgreementDialog(getActivity(), studentId)
            }
            mDeclareAgreementDialog?.nameImg = nameImg
            mDeclareAgreementDialog?.nameEnImg = nameEnImg
            mDeclareAgreementDialog?.refreshUI()

            // Android 11+ asks for a different set of storage permissions
            if (Build.VERSION.SDK_INT >= 30) {
                // checkSelfPermission returns 0 for granted and -1 for denied, so anything other
                // than -1 is treated as granted here.
                if (ContextCompat.checkSelfPermission(
                        getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != -1
                ) {
                    mDeclareAgreementDialog?.show()
                } else {
                    // When permission is missing, a warning is shown first and the system request
                    // is only made when its right button is pressed. This branch requests
                    // Constant.R_STORAGE_PERMISSION.
                    WarnDialog(
                        getActivity(),
                        "我们将向您申请打开\n读写设备上的照片及文件权限\n以使用 签署电子合同功能\n可保存签署电子合同时的签名照片等"
                    )
                        .rightListener(object : WarnDialog.OnDialogSureClickListener {
                            override fun onDialogRightClick() {
                                try {
                                    ActivityCompat.requestPermissions(
                                        getActivity(),
                                        Constant.R_STORAGE_PERMISSION,
                                        7771
                                    )
                                } catch (e: Exception) {
                                    // A failed permission request is only logged; the dialog
                                    // simply stays hidden.
                                    KLog.eLog(e)
                                }
                            }
                        })
                        .show()
                }
            } else if (ContextCompat.checkSelfPermission(
                    getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == 0
            ) {
                mDeclareAgreementDialog?.show()
            } else {
                // Same warning-then-request flow as above, but with Constant.STORAGE_PERMISSION
                // for lower API levels.
                WarnDialog(
                    getActivity(),
                    "我们将向您申请打开\n读写设备上的照片及文件权限\n以使用 签署电子合同功能\n可保存签署电子合同时的签名照片等"
                )
                    .rightListener(object : WarnDialog.OnDialogSureClickListener {
                        override fun onDialogRightClick() {
                            try {
                                ActivityCompat.requestPermissions(
                                    getActivity(),
                                    Constant.STORAGE_PERMISSION,
                                    7771
                                )
                            } catch (e: Exception) {
                                KLog.eLog(e)
                            }
                        }
                    })
                    .show()
            }
        }

    }

    /**
     * Any fetch error relocks the optional sections.
     */
    override fun getStudentInfoError(message: String) {
       ifEntry = false
    }

    override fun onClick(view: View) {
        val viewId = view.id
        // A true result means a repeated click on the same view within the anti-shake window,
        // which is dropped.
        if (AntiShake.clickCheck(viewId)){
            return
        }
        // Navigation is blocked offline, even for sections that would only display local input.
        if (BaseUtil.networkIsNotConnected()){
            ToastUtil.showToast(BaseUtil.getResString(R.string.network_is_not_connected))
            return
        }
        // One Bundle per click; only branches that need the student id fill it.
        val bundle = Bundle()
        when(viewId){
            // Basic personal info is always reachable, since filling it is what makes ifEntry
            // true.
            R.id.tv_personal_information -> startActivity(InputPersonalInfoActivity::class.java)
            R.id.tv_other_information_optional -> {
                if (ifEntry){
                    startActivity(InputPersonalOtherInfoActivity::class.java)
                }else{
                    ToastUtil.showToast("请先填写基本信息")
                }
            }
            // The declaration screen is not gated by ifEntry. It receives studentId, which is
            // still "" if the fetch has not succeeded.
            R.id.tv_i_declare ->{
                bundle.putString("studentId", studentId)
                startActivity(bundle, IDeclareActivity::class.java)
            }
            R.id.tv_graphic_data_optional -> {
                if (ifEntry){
                    startActivity(InputImageInfoActivity::class.java)
                }else{
                    ToastUtil.showToast("请先填写基本信息")
                }
            }
            R.id.tv_educational_background_optional -> {
                if (ifEntry){
                    bundle.putString("studentId", studentId)
                    startActivity(bundle, InputEducationInfoActivity::class.java)
                }else{
                    ToastUtil.showToast("请先填写基本信息")
                }

            }
            R.id.tv_work_experience_optional -> {
                if (ifEntry){
                    bundle.putString("studentId", studentId)
                    startActivity(bundle, InputWorkInfoActivity::class.java)
                }else{
                    ToastUtil.showToast("请先填写基本信息")
                }
            }
            R.id.tv_foreign_language_proficiency_optional -> {
                if (ifEntry){
                    bundle.putString("studentId", studentId)
                    startActivity(bundle, InputLanguageInfoActivity::class.java)
                }else{
                    ToastUtil.showToast("请先填写基本信息")
                }
            }
            R.id.tv_honors_won_optional -> {
                if (ifEntry){
                    bundle.putString("studentId", studentId)
                    startActivity(bundle, InputHonorInfoActivity::class.java)
                }else{
                    ToastUtil.showToast("请先填写基本信息")
                }
            }
            R.id.tv_training_certification_optional -> {
                if (ifEntry){
                    bundle.putString("studentId", studentId)
                    startActivity(bundle, InputTrainingCertInfoActivity::class.java)
                }else{
                    ToastUtil.showToast("请先填写基本信息")
                }
            }
        }
    }
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The agreement dialog starts the pad with 100 (Chinese field) or 300 (English field); the
        // pad returns both signatures with result code 200 either way.
        if ((requestCode == 100 || requestCode == 300) && resultCode == 200 && data != null) {
            nameImg = data.getStringExtra("nameImg")
            KLog.dLog("nameImg=$nameImg")
            // For example "a.png,b.png" gives nameImg "a.png" and nameEnImg "b.png". "a.png,"
            // drops the trailing empty item and leaves nameEnImg "". A null extra makes both
            // lookups fall back, to null and "".
            val ss = nameImg?.split( ",")?.dropLastWhile { it.isEmpty() }?.toTypedArray()
            nameImg = ss?.getOrNull(0)
            nameEnImg = ss?.getOrNull(1) ?: ""
            // Re-shows the dialog so it displays the new signatures, going through the permission
            // check again.
            showAgreeDialog()
        }
    }

    /**
     * No intent extras are read.
     */
    override fun getBundle(intent: Intent) {
    }
}
