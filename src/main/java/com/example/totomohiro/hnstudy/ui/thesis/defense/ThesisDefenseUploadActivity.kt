/*
 * Shows the instructions for one thesis-defense stage and lets the student upload that stage's
 * thesis file, and in stage 3 a plagiarism report as well. getBundle reads the stage, the
 * student's progress and the rating status from the launching intent. initData then asks the
 * presenter for the stage's HTML description and the student's existing record, and the
 * presenter's callbacks fill the shared fields. A tap on the upload button runs through the stage
 * 3 information form when needed, then the storage permission check, then a document picker. The
 * picked file is copied to internal storage and uploaded, and upLoadFileSuccess builds a
 * ThesisDefense record that the presenter saves, with the progress dialog shown during each upload
 * or save and dismissed in the matching callback.
 */
package com.example.totomohiro.hnstudy.ui.thesis.defense

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.utils.Utils
import com.yz.base.Constant
import com.yz.base.dialog.ProgressLoadingDialog
import com.yz.base.dialog.WarnDialog
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.KLog
import com.yz.base.util.ToastUtil
import com.yz.base.util.click.AntiShake
import com.yz.file.picker.models.DocumentFilePickerConfig
import com.yz.file.picker.ui.FilePicker
import com.yz.file.picker.utilities.extentions.copyFileToInternalStorage
import com.yz.net.HttpRequest
import com.yz.net.bean.BusinessPics
import com.yz.net.bean.thesisDefense.ThesisDefense
import com.yz.net.bean.thesisDefense.ThesisDefenseStudentInfo
import com.yz.net.bean.user.Student
import java.io.File

/**
 * The layout defaults to the upload screen. Because every constructor parameter has a default,
 * Kotlin also emits a no-argument constructor, which is the one the platform needs to create an
 * activity.
 */
class ThesisDefenseUploadActivity(private val layoutRes: Int = R.layout.activity_thesis_defense_upload) : BaseMVPActivity<ThesisDefenseContract.View, ThesisDefensePresenter>(),
    ThesisDefenseContract.View, View.OnClickListener {


    /**
     * Runs the delayed picker launch after the information form returns. onDestroy clears it, so a
     * pending launch never outlives the screen.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * 当前界面的阶段
     */
    private var stage = 0

    /**
     * 当前用户已经进行到的阶段
     */
    private var currentStage = 0

    /**
     * 学生在 xyUserId
     */
    private var xyUserId = 0L

    /**
     * 这一阶段的评优情况
     */
    private var ratingStatus = 0

    /**
     * 是否已填写提交基础信息 0 代表没有填写 不可进行上传文件步骤 1代表填写完成 可进行上传文件步骤
     */
    private var commitInformation = 0

    /**
     * 该阶段论文文件链接
     */
    private var thesisUrl: String? = null

    /**
     * 该阶段论文文件名称
     */
    private var thesisFileName: String? = null

    /**
     * 查重   查重报告文件名
     */
    private var reportFileName: String? = null

    /**
     * 第三阶段学生论文查重报告
     */
    private var thesisReport: String? = null

    /**
     * 第三阶段学生论文查重报告文件名
     */
    private var thesisReportFileName: String? = null
    /**
     * One progress dialog shared by file uploads and record saves; each success or error callback
     * dismisses it.
     */
    private var mDialog: ProgressLoadingDialog? = null
    private var mTvMyFile: TextView? = null
    private var mTvUpload: TextView? = null
    private var mWebView: WebView? = null

    /**
     * 获取主布局
     * Acquire the layout's id
     *
     * @return layoutId
     */
    override fun getLayoutRes(): Int {
        return layoutRes
    }

    /**
     * Replaces the intent's ratingStatus with the server value. Status 0 gives the "upload" label
     * and any other value gives "re-upload"; commitInformation decides whether stage 3 must show
     * the information form first.
     */
    override fun myThesisDefenseStageSuccess(data: ThesisDefense, stage: Int) {
        commitInformation = data.isCommitInformation
        ratingStatus = data.ratingStatus
        mTvUpload?.setText(if (ratingStatus == 0) R.string.upload_file else R.string.re_upload)
        thesisFileName = data.thesisFileName
        thesisUrl = data.thesisUrl
        mTvMyFile?.text = thesisFileName
    }

    /**
     * Display name of the last thesis picked, set by the thesis picker before upload and read only
     * by the non-report branch of upLoadFileSuccess.
     */
    private var fileName: String? = null
    /**
     * data is the uploaded file's server path, appended to a fixed CDN base to form the stored
     * URL. The record always carries the stage plus the current thesisUrl and thesisFileName, so a
     * report upload also resends the thesis fields kept from the earlier thesis upload.
     */
    override fun upLoadFileSuccess(data: String, isReport: Boolean) {
        mDialog?.dismiss()
        val thesisDefense = ThesisDefense()
        thesisDefense.stage = stage
        // The held record is cleared here because this fresh record, carrying thesis and report
        // together, replaces it in the save below.
        if (stage == 3 && isReport) {
            thesisAwaitingReport = null
            thesisReport = "https://cdn.vendor.example/$data"
            thesisDefense.thesisReport = thesisReport
            thesisReportFileName = reportFileName
            thesisDefense.thesisReportFileName = thesisReportFileName
        } else {
            thesisUrl = "https://cdn.vendor.example/$data"
            thesisFileName = fileName
            mTvMyFile?.text = thesisFileName
        }
        thesisDefense.thesisUrl = thesisUrl
        thesisDefense.thesisFileName = thesisFileName
        // skip is set only when the opened stage is ahead of the student's progress. For example,
        // currentStage 2 and stage 3 gives skip 2, while currentStage 3 and stage 3 leaves it
        // unset.
        if (currentStage < stage) {
            thesisDefense.skip = 2
        }
        // A stage 3 thesis upload asks whether to add the plagiarism report. Left saves the thesis
        // alone. Right opens the report picker, whose successful upload comes back here with
        // isReport true and saves thesis and report together; a cancelled picker or a failed
        // report upload saves the thesis alone.
        if (stage == 3) {
            if (!isReport) {
                WarnDialog(getActivity(),"是否同时上传您的查重报告？")
                    .leftListener(object : WarnDialog.OnDialogCancelClickListener{
                        override fun onDialogLeftClick() {
                            mPresenter?.insertThesisDefense(thesisDefense)
                            mDialog?.show();
                        }
                    })
                    .rightListener(object : WarnDialog.OnDialogSureClickListener{
                        override fun onDialogRightClick() {
                            // Held so that a cancelled picker or a failed report upload can still
                            // save the thesis alone through saveThesisAwaitingReport.
                            thesisAwaitingReport = thesisDefense
                            selectReportFileActivityResultLauncher.launch(
                                FilePicker.Builder(getActivity()).pickDocumentFileBuild(
                                    DocumentFilePickerConfig(null,"选择查重文件",false, 1, Constant.documentMimeTypes, null, null,null,null)
                                )
                            )
                        }
                    })
                    .show()
            } else {
                mPresenter?.insertThesisDefense(thesisDefense)
                mDialog?.show()
            }
        } else {
            mPresenter?.insertThesisDefense(thesisDefense)
            mDialog?.show()
        }
    }

    /**
     * Counts upload failures for the activity's lifetime. The error toast appears only from the
     * fourth failure on, so failures 1 to 3 stay silent apart from the permission prompt.
     */
    private var errorCount = 0

    /** The stage 3 thesis record held while the report picker is open. */
    private var thesisAwaitingReport: ThesisDefense? = null

    /**
     * Saves the held stage 3 record if there is one, then clears it. A second call therefore does
     * nothing, and the thesis is saved at most once per held record.
     */
    private fun saveThesisAwaitingReport() {
        thesisAwaitingReport?.let {
            mPresenter?.insertThesisDefense(it)
            mDialog?.show()
        }
        thesisAwaitingReport = null
    }

    /**
     * A failed report upload falls back to saving the thesis without the report. Any failure also
     * re-checks all-files access, since a missing permission is one cause of a failed read.
     */
    override fun upLoadFileError(message: String, isReport: Boolean) {
        mDialog?.dismiss()
        if (isReport) saveThesisAwaitingReport()
        getNeedExternalStorageManagerPermission()
        errorCount += 1
        if (errorCount > 3) {
            ToastUtil.showToast(getString(R.string.thesis_defense_upload_error_msg))
        }
    }

    override fun getStudentInfoSuccess(data: Student) {}
    override fun insertThesisDefenseSuccess() {
        mDialog?.dismiss()
    }

    override fun insertThesisDefenseError(message: String) {
        mDialog?.dismiss()
    }

    /**
     * The stage description arrives as HTML and is rendered in the WebView with a header added by
     * BaseUtil.
     */
    override fun getBusinessPicsInfoSuccess(data: BusinessPics) {
        BaseUtil.loadDataWithBaseURLAddHead(mWebView, data.businessDetail)
    }

    override fun commitInformationSuccess() {}
    override fun getBusinessPicsInfoError(message: String) {}
    override fun getStudentInfoError(message: String) {}
    override fun getThesisDefenseStudentInfoSuccess(data: ThesisDefenseStudentInfo) {}
    override fun getThesisDefenseStudentInfoError() {}
    override fun getThesisDefenseInfoSuccess(data: ThesisDefense) {}
    override fun getThesisDefenseInfoError(message: String) {}
    override fun myThesisDefenseStageError(message: String, stage: Int) {}
    override fun commitInformationError(message: String) {}

    /**
     * 标题栏的标题
     * @return
     */
    override fun setTitle(): String {
        // The presenter turns the stage number into its name, which is followed by the "stage"
        // suffix. If there is no presenter, only the suffix is shown.
        return (mPresenter?.convertStage2String(stage) ?: "") + "阶段"
    }

    /**
     * 初始化视图
     * @param savedInstanceState
     */
    override fun initView(savedInstanceState: Bundle?) {
        setTopBarBackgroundWhite()
        mWebView = findViewById<WebView>(R.id.web_view)
        mTvMyFile = findViewById<TextView>(R.id.tv_my_file)
        mTvUpload = findViewById<TextView>(R.id.tv_upload)
        Utils.setLoadDataWebViewSetting(mWebView, getActivity())
        mTvUpload?.setOnClickListener(this)
        // Uses whatever ratingStatus holds at this point; myThesisDefenseStageSuccess sets the
        // label again once the server record arrives.
        mTvUpload?.setText(if (ratingStatus == 0) R.string.upload_file else R.string.re_upload)
        mTvMyFile?.setOnClickListener(this)
        mDialog = ProgressLoadingDialog(getActivity())
    }

    /**
     * 加载数据
     */
    override fun initData() {
        // Both requests use stage, so getBundle must already have read it from the intent;
        // otherwise stage 0 would be requested.
        mPresenter?.getBusinessPicsInfo(stage)
        mPresenter?.myThesisDefenseStage(stage)
        // Asks for runtime storage permissions at start and, on Android 11 and later, may open the
        // all-files access settings at once.
        BaseUtil.requestStoragePermissions(this)
        getNeedExternalStorageManagerPermission()
    }

    /**
     * 获取 intent 的数据
     *
     * @param intent
     */
    override fun getBundle(intent: Intent) {
        val bundle = intent.extras
        // Missing extras or a missing bundle all fall back to 0.
        xyUserId = bundle?.getLong("xyUserId") ?: 0
        currentStage = bundle?.getInt("currentStage") ?: 0
        stage = bundle?.getInt("stage") ?: 0
        ratingStatus = bundle?.getInt("ratingStatus") ?: 0
    }

    /**
     * Handles the thesis picker result. If the picker supplies a FILE_PATH extra, the content
     * behind the Uri is copied to internal storage and the copy is uploaded, falling back to the
     * original path when the copy comes back empty. Without a path, only a non-empty copy is
     * uploaded. false marks the upload as the thesis rather than the report.
     */
    private val selectFileActivityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) { result ->
            if (result != null) {
                try {
                    if (result.resultCode == Activity.RESULT_OK) {
                        var data = result.data
                        if (data != null) {
                            var uri: Uri? = data.data
                            if (uri != null) {
                                var picPath: String? = data.getStringExtra("FILE_PATH")
                                KLog.dLog("File Uri := \n $data")
                                KLog.eLog("filePath := \n $picPath")
                                if (picPath != null) {
                                    var file = File(picPath)
                                    KLog.eLog("Can Read:${file.canRead()} can Write:${file.canWrite()}")
                                    // The display name comes from the original path, not from the
                                    // internal copy that may actually be uploaded.
                                    fileName = file.name
                                    var approotPath = copyFileToInternalStorage(uri)
                                    KLog.eLog("copyFileToInternalStorage:=${approotPath}")
                                    mPresenter?.upLoadFile(
                                        if (approotPath.isNullOrEmpty()) file else File(approotPath),
                                        false
                                    )
                                    mDialog?.show();
                                } else {
                                    KLog.eLog("filePath==null")
                                    var approotPath = copyFileToInternalStorage(uri)
                                    KLog.eLog("copyFileToInternalStorage:=${approotPath}")
                                    if (approotPath.isNullOrEmpty().not()) {
                                        mPresenter?.upLoadFile(File(approotPath), false)
                                        mDialog?.show();
                                    }
                                }
                            } else {
                                KLog.eLog("uri==null")
                            }
                            // Logs the result's extras, which may be null.
                            KLog.eLog("${data.extras}")
                        } else {
                            KLog.eLog("data==null")
                        }
                        KLog.eLog(result.toString())
                    }
                } catch (e: Exception) {
                    KLog.eLog(e)
                    ToastUtil.showToast("获取文件路径失败")
                    getNeedExternalStorageManagerPermission()
                }
            }
        }

    /**
     * Same flow as the thesis picker but stores reportFileName and uploads with isReport true, so
     * upLoadFileSuccess takes its report branch. A result other than OK saves the held thesis
     * alone.
     */
    private val selectReportFileActivityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) { result ->
            if (result != null) {
                try {
                    if (result.resultCode == Activity.RESULT_OK) {
                        var data = result.data
                        if (data != null) {
                            var uri: Uri? = data.data
                            if (uri != null) {
                                var picPath: String? = data.getStringExtra("FILE_PATH")
                                KLog.dLog("File Uri := \n $data")
                                KLog.eLog("filePath := \n $picPath")
                                if (picPath != null) {
                                    var file = File(picPath)
                                    KLog.eLog("Can Read:${file.canRead()} can Write:${file.canWrite()}")
                                    reportFileName = file.name
                                    var approotPath = copyFileToInternalStorage(uri)
                                    KLog.eLog("copyFileToInternalStorage:=${approotPath}")
                                    mPresenter?.upLoadFile(
                                        if (approotPath.isNullOrEmpty()) file else File(approotPath),
                                        true
                                    )
                                    mDialog?.show();
                                } else {
                                    KLog.eLog("filePath==null")
                                    var approotPath = copyFileToInternalStorage(uri)
                                    KLog.eLog("copyFileToInternalStorage:=${approotPath}")
                                    if (approotPath.isNullOrEmpty().not()) {
                                        mPresenter?.upLoadFile(File(approotPath), true)
                                        mDialog?.show();
                                    }
                                }
                            } else {
                                KLog.eLog("uri==null")
                            }
                            KLog.eLog("${data.extras}")
                        } else {
                            KLog.eLog("data==null")
                        }
                        KLog.eLog(result.toString())
                    } else saveThesisAwaitingReport()
                } catch (e: Exception) {
                    KLog.eLog(e)
                    ToastUtil.showToast("获取文件路径失败")
                    getNeedExternalStorageManagerPermission()
                }
            }
        }

    /**
     * An OK result means the stage 3 information form was submitted. The flag is set so later taps
     * go straight to the picker, and the picker opens after one second. A cancelled form leaves
     * commitInformation at 0, so the next tap shows the form again.
     */
    private val commitInformationActivityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) { result ->
            if (result != null) {
                try {
                    if (result.resultCode == Activity.RESULT_OK) {
                        ToastUtil.showToast("提交成功!")
                        commitInformation = 1
                        //延时1秒
                        mHandler.postDelayed({
                            selectFile()
                        }, 1000)
                    }
                } catch (e: Exception) {
                    KLog.eLog(e)
                }
            }
        }

    /**
     * 点击事件
     * @param v
     */
    override fun onClick(v: View) {
        var id=v.id
        // AntiShake rejects a repeated click on the same view id, which prevents two pickers or
        // forms from being launched.
        if (AntiShake.clickCheck(id)) {
            return
        }
        if (id == R.id.tv_upload) {
            // Only stage 3 needs the information form before the first upload; every other stage
            // goes straight to the picker.
            if (stage == 3) {
                if (commitInformation == 0) {
                    //先提交基础信息
                    val bundle = Bundle()
                    bundle.putInt("stage", stage)
                    bundle.putInt("currentStage", currentStage)
                    bundle.putLong("xyUserId", xyUserId)
                    commitInformationActivityResultLauncher.launch(Intent(getActivity(), ThesisDefenseCommitInformationActivity::class.java).putExtras(bundle))
                } else {
                    selectFile()
                }
            } else {
                selectFile()
            }
        } else if (id == R.id.tv_my_file) {
            // A null URL counts as length 0, so nothing is downloaded until a thesis file exists.
            if (thesisUrl?.length?:0 > 0) {

                HttpRequest.getRequest().download(thesisUrl, getActivity(), null)
            }
        }
    }

    /**
     * Opens the picker only when storage access looks available. On Android 11 and later that
     * means WRITE_EXTERNAL_STORAGE does not read as denied, while earlier versions need it
     * granted. Otherwise a dialog explains the need and, on confirm, requests the version's
     * permission set and re-checks all-files access; the picker is not opened from that path.
     */
    private fun selectFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(
                    getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_DENIED
            ) {
                launchFileSelect()
            } else {
                WarnDialog(getActivity(),"我们将向您申请打开\n读写设备上的照片及文件权限\n以用来将您的论文文件上传并提交审核。")
                    .rightListener(object : WarnDialog.OnDialogSureClickListener {
                        override fun onDialogRightClick() {
                            try {
                                ActivityCompat.requestPermissions(
                                    getActivity(), Constant.R_STORAGE_PERMISSION,
                                    7771
                                )
                                getNeedExternalStorageManagerPermission()
                            } catch (e: Exception) {
                                KLog.eLog(e)
                            }
                        }
                    })
                    .show()
            }
        } else {
            if (ContextCompat.checkSelfPermission(
                    getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                launchFileSelect()
            } else {
                WarnDialog(getActivity(),"我们将向您申请打开\n读写设备上的照片及文件权限\n以用来将您的论文文件上传并提交审核。")
                    .rightListener(object : WarnDialog.OnDialogSureClickListener {
                        override fun onDialogRightClick() {
                            try {
                                ActivityCompat.requestPermissions(
                                    getActivity(),
                                    Constant.STORAGE_PERMISSION,
                                    7771
                                )
                                getNeedExternalStorageManagerPermission()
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
     * 文件选择功能
     */
    private fun launchFileSelect(){
        // If the picker cannot be launched, storage permissions are requested again so a later tap
        // can succeed.
        try {
            selectFileActivityResultLauncher.launch(
                FilePicker.Builder(getActivity()).pickDocumentFileBuild(
                    DocumentFilePickerConfig(null,"选择文件",false, 1, Constant.documentMimeTypes, null, null,null,null)
                )
            )
        } catch (e: Exception) {
            KLog.eLog(e)
            BaseUtil.requestStoragePermissions(this)
        }
    }

    /**
     * 申请外部存储控制权限
     */
    private fun getNeedExternalStorageManagerPermission(){
        // Only Android 11 and later have the all-files access setting. When it is missing, a toast
        // naming the app is shown and the system settings screen opens. This runs from initData,
        // upload errors, picker failures and the permission dialog, so it can appear more than
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                ToastUtil.showToast(BaseUtil.getResString(R.string.external_storage_permission_msg, BaseUtil.getResString(com.yz.base.R.string.app_name)))
                val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        // Drops the pending delayed selectFile so it cannot run against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
