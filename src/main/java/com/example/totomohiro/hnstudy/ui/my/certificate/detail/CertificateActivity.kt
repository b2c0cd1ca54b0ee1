/*
 * Shows a course-completion certificate and saves it as an image. initData fills the text views
 * from the intent extras lastTime and courseName and from the user's stored name and birth values.
 * Tapping the save button renders certLayout to a PNG named after the current time in
 * milliseconds, inside the directory from FileUtils.createRootPath. Before saving, it checks
 * storage permission in one of two ways that depend on the API level. When that check does not
 * pass, a dialog explains the request and asks for permission only after the user taps its right
 * button.
 */
package com.example.totomohiro.hnstudy.ui.my.certificate.detail

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.utils.Utils
import com.yuyh.library.imgsel.utils.FileUtils
import com.yz.base.BaseActivity
import com.yz.base.Constant
import com.yz.base.dialog.WarnDialog
import com.yz.base.util.BaseUtil
import com.yz.base.util.DateTimeUtils
import com.yz.base.util.KLog
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil

/**
 * The layout comes from a constructor parameter whose default is activity_certificate, and
 * getLayoutRes returns it.
 */
class CertificateActivity(private val layoutRes: Int = R.layout.activity_certificate) :
    BaseActivity(), View.OnClickListener {

    private var mTvFinishCourseName: TextView? = null

    private var courseNameText: TextView? = null
    private var nameText: TextView? = null
    private var birthTimeText: TextView? = null
    private var lastTimeText: TextView? = null
    private var nameText2: TextView? = null

    private var certLayout : LinearLayout?= null
    override fun getLayoutRes(): Int {
        return layoutRes
    }


    override fun setTitle(): String {
        return "结课证书"
    }


    /**
     * The views are kept in nullable fields and written through ?. in initData, so a view that is
     * not found leaves its text unset instead of throwing.
     */
    override fun initView(bundle: Bundle?) {
        setTopBarBackgroundWhite()
        findViewById<View>(R.id.bt_save).setOnClickListener(this)

        courseNameText = findViewById<TextView>(R.id.courseNameText)
        nameText = findViewById<TextView>(R.id.nameText)
        birthTimeText = findViewById<TextView>(R.id.birthTimeText)
        lastTimeText = findViewById<TextView>(R.id.lastTimeText)
        nameText2 = findViewById<TextView>(R.id.nameText2)
        mTvFinishCourseName = findViewById<TextView>(R.id.tv_finish_course_name)
        certLayout = findViewById(R.id.certLayout)
    }

    override fun initData() {
        // Without extras, lastTime stays 0 and courseName stays null. A null course name then
        // shows as the word "null" inside the string template on the congratulation line.
        var lastTime: Long = 0
        var courseName: String? = null
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            lastTime = bundle.getLong("lastTime",0)
            courseName = bundle.getString("courseName")
        }

        val sp = SpUtil.getUser()
        // A missing stored name defaults to "", so the holder line reads just "Holder:".
        val name = sp.getString("name", "")

        courseNameText?.setText(courseName)
        mTvFinishCourseName?.setText("恭喜您完成了 $courseName")
        nameText?.setText("This course certification is awarded to $name")
        birthTimeText?.setText("Born on " + sp.getString("birth", ""))
        lastTimeText?.setText("Done at Brest (France)" + "this course on " + DateTimeUtils.timeFormat("yyyy-MM-dd", lastTime))
        nameText2?.setText("Holder:$name")
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.bt_save -> {
                // On API 30 and above, the save goes ahead whenever WRITE_EXTERNAL_STORAGE is not
                // reported as PERMISSION_DENIED, and the request uses
                // Constant.R_STORAGE_PERMISSION. Below API 30, the save needs PERMISSION_GRANTED
                // and the request uses Constant.STORAGE_PERMISSION.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (ContextCompat.checkSelfPermission(
                            getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_DENIED
                    ) {
                        try {
                            //指定路径图片名称
                            val dirFile = FileUtils.createRootPath()
                            // The file name is the current time in milliseconds, so a time of
                            // 1234567890123 gives dirFile/1234567890123.png.
                            val imgName = System.currentTimeMillis()
                            certLayout?.let { Utils.saveView(it, dirFile + "/" + "$imgName.png") }
                            ToastUtil.showToast("保存成功")
                        } catch (e: Exception) {
                            // Any exception from creating the directory or saving the view is
                            // logged, a failure toast is shown, and the storage permissions are
                            // requested through BaseUtil.
                            KLog.eLog(e)
                            ToastUtil.showToast("保存失败")
                            BaseUtil.requestStoragePermissions(this)
                        }
                    } else {
                        // When the permission check fails, the dialog is shown first, and the
                        // system permission prompt appears only from its right-button callback.
                        WarnDialog(
                            getActivity(),
                            "我们将向您申请打开\n读写设备上的照片及文件权限\n以用来永久保存您的证书至您的手机相册"
                        )
                            .rightListener(object : WarnDialog.OnDialogSureClickListener {
                                override fun onDialogRightClick() {
                                    try {
                                        // Both API branches use request code 7771, and any
                                        // exception thrown by the request is only logged.
                                        ActivityCompat.requestPermissions(
                                            getActivity(),
                                            Constant.R_STORAGE_PERMISSION,
                                            7771
                                        )
                                    } catch (e: Exception) {
                                        KLog.eLog(e)
                                    }
                                }
                            }).show()
                    }
                } else {
                    // Below API 30, the save steps are the same as in the branch above, but only
                    // an explicit grant lets them run.
                    if (ContextCompat.checkSelfPermission(
                            getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        try {
                            //指定路径图片名称
                            val dirFile = FileUtils.createRootPath()
                            val imgName = System.currentTimeMillis()
                            certLayout?.let { Utils.saveView(it, dirFile + "/" + "$imgName.png") }
                            ToastUtil.showToast("保存成功")
                        } catch (e: Exception) {
                            KLog.eLog(e)
                            ToastUtil.showToast("保存失败")
                            BaseUtil.requestStoragePermissions(this)
                        }
                    } else {
                        WarnDialog(
                            getActivity(),
                            "我们将向您申请打开\n读写设备上的照片及文件权限\n以用来永久保存您的证书至您的手机相册"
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
                            }).show()
                    }
                }
            }
            else -> {
            }
        }
    }

}
