/*
 * Shows the signed-in student's profile tab: name, student number, avatar, unread-message badge,
 * daily sign-in button, two achievement bubbles and a four-column grid of feature entries. Every
 * refresh (resume, stop, hide or show, and login events from EventBus) goes through
 * loginDisplayJudgment, which either resets all views to the logged-out state or asks the
 * presenter for user info and the unread count. The presenter's callbacks then chain:
 * getInfoSuccess calls isBind, a bound result calls getInfoBindSuccess, and that loads
 * achievements and sign-in status and shows the contract dialog. The fields isBindFlag,
 * contractPdf and thesisDefenseStage are shared state: they decide which grid items the presenter
 * builds and where each click leads. Every click passes the anti-shake and network checks, then
 * sends a logged-out user to LoginActivity and an unbound user to BinDingClassActivity before any
 * feature screen opens.
 */
package com.example.totomohiro.hnstudy.ui.main.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.my.MineListAdapter
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.example.totomohiro.hnstudy.ui.login.LoginActivity
import com.example.totomohiro.hnstudy.ui.main.MainActivity
import com.example.totomohiro.hnstudy.ui.message.list.MessageListActivity
import com.example.totomohiro.hnstudy.ui.my.apply.ApplyStudentActivity
import com.example.totomohiro.hnstudy.ui.my.bindingclass.BinDingClassActivity
import com.example.totomohiro.hnstudy.ui.my.certificate.list.MyCertificateListActivity
import com.example.totomohiro.hnstudy.ui.my.contract.ElectronicContractActivity
import com.example.totomohiro.hnstudy.ui.my.learning.data.LearningDataActivity
import com.example.totomohiro.hnstudy.ui.my.learning.path.LearningPathActivity
import com.example.totomohiro.hnstudy.ui.my.learning.report.LearningReportActivity
import com.example.totomohiro.hnstudy.ui.my.learning.situation.LearningSituationActivity
import com.example.totomohiro.hnstudy.ui.my.major.MyMajorActivity
import com.example.totomohiro.hnstudy.ui.my.myclass.MyClassActivity
import com.example.totomohiro.hnstudy.ui.my.school.MySchoolActivity
import com.example.totomohiro.hnstudy.ui.my.setting.SettingActivity
import com.example.totomohiro.hnstudy.ui.my.share.MyShareListActivity
import com.example.totomohiro.hnstudy.ui.my.signin.SignInActivity
import com.example.totomohiro.hnstudy.ui.thesis.defense.ThesisDefenseStageActivity
import com.example.totomohiro.hnstudy.ui.web.ShopWebActivity
import com.example.totomohiro.hnstudy.utils.PopupUtils
import com.example.totomohiro.hnstudy.utils.SelectImageUtils
import com.google.android.material.imageview.ShapeableImageView
import com.yuyh.library.imgsel.ISNav
import com.yz.base.Constant
import com.yz.base.dialog.ProgressLoadingDialog
import com.yz.base.dialog.WarnDialog
import com.yz.base.mvp.BaseMVPFragment
import com.yz.base.util.BaseUtil
import com.yz.base.util.DateTimeUtils
import com.yz.base.util.KLog
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil
import com.yz.base.util.click.AntiShake
import com.yz.net.bean.MineEntity
import com.yz.net.bean.Result
import com.yz.net.bean.event.EventBean
import com.yz.net.bean.study.AchievementInfoBean
import com.yz.net.bean.study.signin.GetSignInStatusBean
import com.yz.net.bean.thesisDefense.ThesisDefenseStudentInfo
import com.yz.net.bean.user.GetUserInfoBean
import com.yz.net.bean.user.Student
import com.yz.widget.ExpandRecyclerView
import com.yz.widget.bubble.BubbleLayout
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The layout comes from the constructor and defaults to fragment_mine, so the same logic can run
 * on another layout if it has the same view ids.
 */
class MineFragment(private val layoutRes: Int = R.layout.fragment_mine) : BaseMVPFragment<MineContract.View, MinePresenter>(), MineContract.View,
        View.OnClickListener, OnItemClickListener {
    override fun getLayoutRes(): Int {
        return layoutRes
    }

    /**
     * Created in initView; signInSuccess and signInError both dismiss it.
     */
    private var mDialog: ProgressLoadingDialog? = null
    /**
     * Set only by isBind() from the server result and cleared on logout. It gates every feature
     * click. While it is false, getInfoSuccess may overwrite the displayed name.
     */
    private var isBindFlag = false //绑定班级
    /**
     * Comes from the thesis-defense info, is 0 when that info is missing, and is handed to
     * ThesisDefenseStageActivity.
     */
    private var xyUserId: Long = 0 //毕业设计时使用
    /**
     * Filled by getInfoBindSuccess, saved to the user preferences and passed as a string to
     * MyClassActivity.
     */
    private var studentId: Long = 0
    /**
     * Null means no thesis-defense info. The presenter uses it when building the grid, and the
     * defense grid item only opens when it is non-null.
     */
    private var thesisDefenseStage: Int? = null
    private var userReservationTeacher: Boolean = false
    /**
     * Today's sign-in count from getSignStatusSuccess. signInSuccess shows this value plus one, so
     * a count of 4 pops up "5".
     */
    private var signInNum = 0

    //电子合同
    private var contractPdf: String? = null
    /**
     * Comes from the bound student and is forwarded unchanged to the contract dialog and to
     * ElectronicContractActivity.
     */
    private var isSign = 0

    //控件
    private var mTvUnReadMsgNum: TextView? = null
    private var mIvHead: ShapeableImageView? = null
    private var mTvName: TextView? = null
    private var mTvStudentNo: TextView? = null
    private var mTvSignIn: TextView? = null

    //成就
    private var mTvLearningAchievementsData: TextView? = null
    private var mTvLearningAchievementsCertificate: TextView? = null
    private var mBlLearningAchievementsDataDuration: BubbleLayout? = null
    private var mTvLearningAchievementsDataDuration: TextView? = null
    private var mBlLearningAchievementsCertificate: BubbleLayout? = null
    private var mTvLearningAchievementsCertificateData: TextView? = null
    /**
     * The latest avatar URL. It is redrawn after an upload and passed as "img" to the certificate
     * list.
     */
    private var headPic: String? = ""
    /**
     * True once today's sign-in is known to be done. While true, a tap only shows a toast, and the
     * sign-in status is not fetched again.
     */
    private var isSignPunch = false
    /**
     * Both widths are read on the first achievement result. If the view was not measured yet and
     * still reports 0, they are read again on the next result.
     */
    private var mMTvLearningAchievementsCertificateWidth = 0
    private var mMTvLearningAchievementsDataWidth = 0

    //我的信息列表
    private var mineListAdapter: MineListAdapter? = null
    /**
     * The presenter fills this list and then hands it back through getMineEntityList, which
     * replaces this reference.
     */
    private var mineEntityList: MutableList<MineEntity> = ArrayList()
    /**
     * Arguments are ignored; all state comes from the presenter and SpUtil.
     */
    override fun setBundle(bundle: Bundle?) {}
    /**
     * Binds the views, routes clicks to onClick and sets up the grid. Data loading itself starts
     * in the lifecycle callbacks, not here.
     */
    override fun initView(mRootView: View) {
        // The guard keeps a re-created view from registering this fragment a second time, which
        // EventBus treats as an error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mDialog = ProgressLoadingDialog(activity)
        val iv_message = mRootView.findViewById<ImageView>(R.id.iv_message) //消息
        val iv_setting = mRootView.findViewById<ImageView>(R.id.iv_setting) //设置
        mTvUnReadMsgNum = mRootView.findViewById(R.id.tv_un_read_msg_num) //未读消息数

        //信息
        mIvHead = mRootView.findViewById(R.id.iv_head) //头像
        mTvName = mRootView.findViewById(R.id.tv_name) //姓名
        mTvStudentNo = mRootView.findViewById(R.id.tv_student_no) //学号
        mTvSignIn = mRootView.findViewById(R.id.tv_sign_in) //签到

        //学习
        val tv_learning_situation = mRootView.findViewById<TextView>(R.id.tv_learning_situation) //学习情况
        val tv_learning_path = mRootView.findViewById<TextView>(R.id.tv_learning_path) //学习路径
        val tv_learning_report = mRootView.findViewById<TextView>(R.id.tv_learning_report) //学习报告

        //成就
        mTvLearningAchievementsData = mRootView.findViewById(R.id.tv_learning_achievements_data) //数据
        mTvLearningAchievementsCertificate = mRootView.findViewById(R.id.tv_learning_achievements_certificate) //证书
        val tv_learning_achievements_alumni_souvenirs = mRootView.findViewById<TextView>(R.id.tv_learning_achievements_alumni_souvenirs) //纪念品

        //数据
        mBlLearningAchievementsDataDuration = mRootView.findViewById(R.id.bl_learning_achievements_data_duration)
        mTvLearningAchievementsDataDuration = mRootView.findViewById(R.id.tv_learning_achievements_data_duration) //学习时长
        //证书
        mBlLearningAchievementsCertificate = mRootView.findViewById(R.id.bl_learning_achievements_certificate)
        mTvLearningAchievementsCertificateData = mRootView.findViewById(R.id.tv_learning_achievements_certificate_data) //证书数量（3）
        // All header, learning and achievement views share the single onClick below. Each
        // achievement's text and its bubble map to the same branch there.
        iv_message.setOnClickListener(this)
        mTvUnReadMsgNum?.setOnClickListener(this)
        iv_setting.setOnClickListener(this)
        mIvHead?.setOnClickListener(this)
        mTvName?.setOnClickListener(this)
        mTvStudentNo?.setOnClickListener(this)
        mTvSignIn?.setOnClickListener(this)
        tv_learning_situation.setOnClickListener(this)
        tv_learning_path.setOnClickListener(this)
        tv_learning_report.setOnClickListener(this)
        mTvLearningAchievementsData?.setOnClickListener(this)
        mBlLearningAchievementsDataDuration?.setOnClickListener(this)
        mTvLearningAchievementsCertificate?.setOnClickListener(this)
        mBlLearningAchievementsCertificate?.setOnClickListener(this)
        tv_learning_achievements_alumni_souvenirs.setOnClickListener(this)
        // Makes the image-selector library load its thumbnails through ShowImageUtils. This must
        // happen before SelectImageUtils opens the selector from the avatar click.
        ISNav.getInstance().init { context, path, imageView -> ShowImageUtils.showUrlImage(imageView as ImageView, context, path) }
        val recycler_my_information = mRootView.findViewById<ExpandRecyclerView>(R.id.recycler_my_information) //我的信息
        // Four items per row, scrolling vertically.
        recycler_my_information.layoutManager = GridLayoutManager(activity, 4, RecyclerView.VERTICAL, false)
        // The adapter is built around the list instance that exists at this point.
        mineListAdapter = MineListAdapter(mineEntityList)
        mineListAdapter!!.setOnItemClickListener(this)
        recycler_my_information.adapter = mineListAdapter
    }

    /**
     * Refreshing on every resume picks up login changes made in other screens.
     */
    override fun onResume() {
        super.onResume()
        loginDisplayJudgment(SpUtil.isLogin())
    }

    /**
     * Re-checks the login state when the fragment stops as well.
     */
    override fun onStop() {
        super.onStop()
        loginDisplayJudgment(SpUtil.isLogin())
    }

    /**
     * Switching tabs by hide and show does not go through onResume, so the display is re-checked
     * here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        loginDisplayJudgment(SpUtil.isLogin())
    }

    /**
     * 描述：登录状态显示判断
     */
    private fun loginDisplayJudgment(isSign: Boolean) {
        if (isSign) {
            // Starts the callback chain: getInfo leads to getInfoSuccess, then isBind, then
            // getInfoBindSuccess.
            mPresenter?.getInfo()
            mPresenter?.getUnReadNumber()
            // Removes the logged-out placeholder so it does not stay on screen while the real name
            // loads.
            if (BaseUtil.getTvText(mTvName) == getString(R.string.login_register)) {
                mTvName?.text = ""
            }
            mTvSignIn?.visibility = View.VISIBLE
        } else {
            // The logged-out reset clears everything the callbacks may have set, so a stale
            // binding, contract or defense stage cannot route clicks or shape the grid.
            isBindFlag = false
            mTvName?.text = getString(R.string.login_register)
            mTvStudentNo?.text = ""
            mTvStudentNo?.visibility = View.GONE
            mIvHead?.setImageResource(R.mipmap.pic_mine_default_head)
            mTvUnReadMsgNum?.setText(R.string._0)
            mTvUnReadMsgNum?.visibility = View.GONE
            mTvSignIn?.setText(R.string.sign_in)
            mTvSignIn?.visibility = View.GONE
            // The signed-in state disables the button, so logging out has to enable it again.
            mTvSignIn?.isEnabled = true
            mTvSignIn?.isClickable = true
            isSignPunch = false
            //数据
            mBlLearningAchievementsDataDuration?.visibility = View.GONE
            mBlLearningAchievementsCertificate?.visibility = View.GONE
            contractPdf = null //电子合同
            xyUserId = 0
            thesisDefenseStage = null //毕业设计阶段
            userReservationTeacher = false //用户是否预约导师
        }
        //我的信息
        mPresenter?.getMineEntityList(mineEntityList, contractPdf, thesisDefenseStage)
    }

    /**
     * Checks run in a fixed order: anti-shake keyed by view id, then network, then the per-view
     * routing with its login and binding checks. The settings screen is the only target that skips
     * the login check.
     */
    override fun onClick(view: View) {
        val id = view.id
        if (AntiShake.clickCheck(id)) {
            return
        }
        //网络是否连接
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.showToast(BaseUtil.getResString(R.string.check_the_network_connection))
            return
        }
        val bundle: Bundle
        when (id) {
            R.id.iv_message, R.id.tv_un_read_msg_num -> {
                // Same routing pattern as below: logged out leads to LoginActivity, logged in but
                // unbound to BinDingClassActivity, otherwise the feature screen.
                val intent_message: Class<*> = if (SpUtil.isLogin()) {
                    if (isBindFlag) MessageListActivity::class.java else BinDingClassActivity::class.java //消息

                } else LoginActivity::class.java
                startActivity(intent_message)
            }
            R.id.iv_setting -> {
                val intent_setting = SettingActivity::class.java
                startActivity(intent_setting)
            }
            R.id.iv_head -> if (SpUtil.isLogin()) {
                // Both branches check READ_EXTERNAL_STORAGE. On API 30 and above the request uses
                // R_STORAGE_PERMISSION, and below it uses STORAGE_PERMISSION. Either way an
                // explanation dialog comes first, and the request is only sent from its
                // right-button listener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val hasReadExternalPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    if (hasReadExternalPermission != PackageManager.PERMISSION_GRANTED) {
                        WarnDialog(activity, """
     我们将向您申请打开
     读写设备上的照片及文件权限
     以使用 打开相册功能
     可上传图片修改头像等
     """.trimIndent()).rightListener(object : WarnDialog.OnDialogSureClickListener {
                            override fun onDialogRightClick() {
                                // A failing permission request is logged instead of crashing the
                                // click.
                                try {
                                    // 申请权限
                                    ActivityCompat.requestPermissions(activity, Constant.R_STORAGE_PERMISSION,
                                            7771)
                                } catch (e: Exception) {
                                    //错误日志
                                    KLog.eLog(e)
                                }
                            }

                        }).show()
                    } else {
                        //选择照片
                        SelectImageUtils.showSelectDialog(activity, 1, SELECT_IMAGE)
                    }
                } else {
                    val hasReadExternalPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    if (hasReadExternalPermission == PackageManager.PERMISSION_GRANTED) {
                        //选择照片
                        SelectImageUtils.showSelectDialog(activity, 1, SELECT_IMAGE)
                    } else {
                        WarnDialog(activity, """
     我们将向您申请打开
     读写设备上的照片及文件权限
     以使用 打开相册功能
     可上传图片修改头像等
     """.trimIndent()).rightListener(object : WarnDialog.OnDialogSureClickListener {
                            override fun onDialogRightClick() {
                                try {
                                    // 申请权限
                                    ActivityCompat.requestPermissions(activity, Constant.STORAGE_PERMISSION,
                                            7771)
                                } catch (e: Exception) {
                                    //错误日志
                                    KLog.eLog(e)
                                }
                            }

                        }).show()
                    }
                }
            } else {
                val intent_head = LoginActivity::class.java
                startActivity(intent_head)
            }
            // For a logged-in, bound user, tapping the name or student number does nothing.
            R.id.tv_name, R.id.tv_student_no -> if (!SpUtil.isLogin()) {
                val intent_name = LoginActivity::class.java
                startActivity(intent_name)
            } else if (!isBindFlag) {
                val intent_indent = BinDingClassActivity::class.java
                startActivity(intent_indent)
            }
            // Sign-in needs both a login and a bound class. signIn reports back through
            // signInSuccess or signInError.
            R.id.tv_sign_in -> if (SpUtil.isLogin()) {
                if (!isBindFlag) {
                    val intent_sign_in = BinDingClassActivity::class.java
                    startActivity(intent_sign_in)
                } else {
                    // Set by the status callback or by a successful sign-in, so a second tap on
                    // the same day only shows the toast.
                    if (isSignPunch) { //是否签到
                        ToastUtil.showToast(getString(R.string.clock_in_today))
                    } else {
                        mPresenter?.signIn()
                    }
                }
            } else {
                val intent_indent = LoginActivity::class.java
                startActivity(intent_indent)
            }
            R.id.tv_learning_situation -> {
                val intent_situation: Class<*> = if (SpUtil.isLogin()) {
                    if (isBindFlag) LearningSituationActivity::class.java else BinDingClassActivity::class.java

                } else LoginActivity::class.java
                startActivity(intent_situation)
            }
            R.id.tv_learning_path -> {
                val intent_path: Class<*> = if (SpUtil.isLogin()) {
                    if (isBindFlag) LearningPathActivity::class.java else BinDingClassActivity::class.java

                } else LoginActivity::class.java
                startActivity(intent_path)
            }
            R.id.tv_learning_report -> {
                val intent_report: Class<*> = if (SpUtil.isLogin()) {
                    if (isBindFlag) LearningReportActivity::class.java else BinDingClassActivity::class.java

                } else LoginActivity::class.java
                startActivity(intent_report)
            }
            R.id.bl_learning_achievements_data_duration, R.id.tv_learning_achievements_data -> {
                val intent_date: Class<*> = if (SpUtil.isLogin()) {
                    if (isBindFlag) LearningDataActivity::class.java else BinDingClassActivity::class.java

                } else LoginActivity::class.java
                startActivity(intent_date)
            }
            // Passes the current avatar URL and the displayed name to the certificate list under
            // "img" and "name".
            R.id.bl_learning_achievements_certificate, R.id.tv_learning_achievements_certificate -> if (SpUtil.isLogin()) {
                if (isBindFlag) { //证书
                    bundle = Bundle()
                    bundle.putString("img", headPic)
                    bundle.putString("name", BaseUtil.getTvText(mTvName))
                    startActivity(bundle, MyCertificateListActivity::class.java)
                } else {
                    startActivity(BinDingClassActivity::class.java)
                }
            } else {
                startActivity(LoginActivity::class.java)
            }
            // A bound user is sent to a fixed shop web page inside ShopWebActivity through the
            // "url" extra.
            R.id.tv_learning_achievements_alumni_souvenirs -> {
                if (SpUtil.isLogin()) { //纪念品
                    if (isBindFlag) {
                        bundle = Bundle()
                        bundle.putString("url", "https://h5.shop.example/pages/users/order_list/index")
                        startActivity(bundle, ShopWebActivity::class.java)
                    } else {
                        startActivity(BinDingClassActivity::class.java)
                    }
                } else {
                    startActivity(LoginActivity::class.java)
                }
            }
        }
    }

    //获取信息 成功
    override fun getInfoSuccess(data: GetUserInfoBean?) {
        if (!isBindFlag) {
            if (!data?.username.isNullOrEmpty()) {
                mTvName?.text = data?.username
            } else if (!data?.mobile.isNullOrEmpty()) {
                mTvName?.text = data?.mobile
            }
        }
        headPic = data?.headPic
        if (!headPic.isNullOrEmpty()) {
            ShowImageUtils.showImage(mIvHead, activity, headPic)
        } else {
            mIvHead?.setImageResource(R.mipmap.pic_mine_default_head)
        }
        mPresenter?.isBind() //是否绑定班级
    }

    //获取信息 失败
    override fun getInfoError(message: String?) {
        mTvName?.text = ""
        mTvStudentNo?.text = ""
        mTvStudentNo?.visibility = View.GONE
        contractPdf = null
    }

    //未读信息数 成功
    override fun getUnReadMsgNumber(unReadMsgNumber: String?) {
        if (SpUtil.isLogin() && unReadMsgNumber != "0") {
            mTvUnReadMsgNum?.visibility = View.VISIBLE
            mTvUnReadMsgNum?.text = unReadMsgNumber
        } else {
            mTvUnReadMsgNum?.setText(R.string._0)
            mTvUnReadMsgNum?.visibility = View.GONE
        }
    }

    //是否绑定班级 成功
    override fun isBind(result: Result<String?>?) {
        isBindFlag = result != null && "1" == result.data
        if (isBindFlag) {
            //获取绑定班级
            mPresenter?.getInfoBind()
        } else {
            // getString needs the fragment to be attached, and the catch logs a failure instead of
            // letting a late callback crash the app.
            try {
                mTvSignIn?.setText(R.string.sign_in)
                contractPdf = null
                mTvLearningAchievementsCertificateData?.text = String.format(getString(R.string._d_sheet), 0)
                mTvLearningAchievementsDataDuration?.setText(R.string.less_than_1_hour)
                mBlLearningAchievementsCertificate?.visibility = View.GONE
                mBlLearningAchievementsDataDuration?.visibility = View.GONE
                mTvStudentNo?.setText(R.string.unbound_students)
                mTvStudentNo?.visibility = View.VISIBLE
            } catch (e: Exception) {
                //错误日志
                KLog.eLog(e)
            }
        }
    }

    //获取绑定班级 成功
    override fun getInfoBindSuccess(data: Student?) {
        if (data != null) {
            mTvStudentNo?.text = "学号：" + data.studentNo
            mTvStudentNo?.visibility = View.VISIBLE
            val name = data.studentName
            // An empty student name keeps whatever name getInfoSuccess showed.
            if (name.isNotEmpty()) {
                mTvName?.text = name
            }
            //电子合同
            contractPdf = data.contractPdf
            //合同
            KLog.dLog("contractPdf=$contractPdf")
            isSign = data.isSign

            studentId = data.studentId
            val editor = SpUtil.user.edit()
            editor.putString("birth", data.birth)
            editor.putLong("studentId", studentId)
            editor.putString("name", name)
            editor.putString("className", data.className)
            editor.apply()
        }
        if (mPresenter != null) {
            mPresenter?.getAchievementInfo() //成就信息
            if (!isSignPunch) { //签到状态
                mPresenter?.getSignInStatus()
            }
        }
        // 判断是否同意电子协议
        (activity as MainActivity).showContractDialog(contractPdf, isSign)
        //我的信息
        mPresenter?.getMineEntityList(mineEntityList, contractPdf, thesisDefenseStage)
    }

    //获取绑定班级 失败
    override fun getInfoBindError(message: String?) {
        contractPdf = null
        mPresenter?.getMineEntityList(mineEntityList, null, thesisDefenseStage)
    }

    //成就信息 成功
    override fun getAchievementInfoSuccess(data: AchievementInfoBean?) {
        if (data != null) {
            if (mMTvLearningAchievementsCertificateWidth == 0) {
                mMTvLearningAchievementsCertificateWidth = mTvLearningAchievementsCertificate?.width ?: 0
            }
            if (mMTvLearningAchievementsDataWidth == 0) {
                mMTvLearningAchievementsDataWidth = mTvLearningAchievementsData?.width ?: 0
            }
            //证书
            val certNum = data.certNum
            if (certNum > 0) {
                mBlLearningAchievementsCertificate?.visibility = View.VISIBLE
                mTvLearningAchievementsCertificateData?.text = String.format(getString(R.string._d_sheet), certNum)
                val lookPosition: Int
                if (certNum > 10) {
                    lookPosition = mMTvLearningAchievementsCertificateWidth / 8
                } else {
                    lookPosition = mMTvLearningAchievementsCertificateWidth / 10
                }
                mBlLearningAchievementsCertificate?.lookPosition = lookPosition
            } else {
                mBlLearningAchievementsCertificate?.visibility = View.GONE
            }
            mBlLearningAchievementsDataDuration?.visibility = View.VISIBLE
            //学习时长
            val totalLearnTime = data.totalLearnTime
            // The time is compared against 3,600,000, which is one hour in milliseconds; exactly
            // 3,600,000 still shows the less-than-one-hour text. Whole hours below 10 use width/7
            // and all larger values width/5, so with a width of 210, 3 hours give 30 and 25 hours
            // give 42.
            if (totalLearnTime > 3600000) {
                val timeArray = DateTimeUtils.toWholeHours(totalLearnTime)
                mTvLearningAchievementsDataDuration?.text = String.format(getString(R.string._d_hour), timeArray)
                if (timeArray < 10) {
                    mBlLearningAchievementsDataDuration?.lookPosition = mMTvLearningAchievementsDataWidth / 7 //一位数
                } else if (timeArray < 100) {
                    mBlLearningAchievementsDataDuration?.lookPosition = mMTvLearningAchievementsDataWidth / 5 //两位数
                } else if (timeArray < 1000) {
                    mBlLearningAchievementsDataDuration?.lookPosition = mMTvLearningAchievementsDataWidth / 5 //三位数
                } else {
                    mBlLearningAchievementsDataDuration?.lookPosition = mMTvLearningAchievementsDataWidth / 5 //四位数
                }
            } else {
                mTvLearningAchievementsDataDuration?.setText(R.string.less_than_1_hour)
                mBlLearningAchievementsDataDuration?.lookPosition = mMTvLearningAchievementsDataWidth / 5
            }
        } else { //学习时长
            mTvLearningAchievementsDataDuration?.setText(R.string.less_than_1_hour)
            mBlLearningAchievementsCertificate?.visibility = View.GONE
            mBlLearningAchievementsDataDuration?.visibility = View.GONE
        }
    }

    //成就信息 失败
    override fun getAchievementInfoError(message: String?) {
        mTvLearningAchievementsCertificateData?.text = String.format(getString(R.string._d_sheet), 0)
        mTvLearningAchievementsDataDuration?.setText(R.string.less_than_1_hour)
        mBlLearningAchievementsCertificate?.visibility = View.GONE
        mBlLearningAchievementsDataDuration?.visibility = View.GONE
    }

    //签到状态 成功
    override fun getSignStatusSuccess(data: GetSignInStatusBean?) {
        if (data != null) {
            signInNum = data.num
            if (data.status == 0) { //没签到
                mTvSignIn?.setText(R.string.sign_in)
                isSignPunch = false
            } else {
                mTvSignIn?.setText(R.string.signed_in)
                mTvSignIn?.isEnabled = false
                mTvSignIn?.isClickable = false
                isSignPunch = true
            }
        } else {
            signInNum = 0
            mTvSignIn?.setText(R.string.sign_in)
        }
    }

    /**
     * Called after uploadImg succeeds. The avatar is redrawn from the new path, and that path
     * becomes headPic for later certificate clicks.
     */
    override fun modifyUserInfoSuccess(result: Result<String?>?, head: String?) {
        this.headPic = head
        ShowImageUtils.showImage(mIvHead, activity, this.headPic)
    }

    //签到成功
    override fun signInSuccess() {
        PopupUtils.signInShow(activity, (signInNum + 1).toString())
        mTvSignIn?.setText(R.string.signed_in)
        mTvSignIn?.isEnabled = false
        mTvSignIn?.isClickable = false
        isSignPunch = true
        mDialog?.dismiss()
    }

    //签到失败
    override fun signInError() {
        mDialog?.dismiss()
    }

    //获取毕业设计信息 成功
    override fun getThesisDefenseStudentInfoSuccess(data: ThesisDefenseStudentInfo?) {
        xyUserId = if (data != null) data.userId else 0
        thesisDefenseStage = data?.stage
        userReservationTeacher = data?.isUserReservationTeacher ?: false

        //我的信息
        mPresenter?.getMineEntityList(mineEntityList, contractPdf, thesisDefenseStage)
    }

    //获取毕业设计信息 失败
    override fun getThesisDefenseStudentInfoError() {
        xyUserId = 0
        thesisDefenseStage = null
        userReservationTeacher = false

        //我的信息
        mPresenter?.getMineEntityList(mineEntityList, contractPdf, null)
    }

    //我的信息
    override fun getMineEntityList(list: MutableList<MineEntity>) {
        this.mineEntityList = list
        mineListAdapter?.notifyDataSetChanged()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECT_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null && mPresenter != null) { //选择照片
                try {
                    val pathList = data.getStringArrayListExtra("result")
                    if (!pathList.isNullOrEmpty()) {
                        mPresenter?.uploadImg(pathList[0])
                    }
                } catch (e: Exception) {
                    //错误日志
                    KLog.eLog(e)
                }
            }
        }
    }

    /**
     * Runs on the main thread because every branch touches views. Type 1 refreshes as logged in
     * and type 2 resets to logged out. Type 3 hides both bubbles before refreshing as logged in.
     * Type 4 only logs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventBean: EventBean) {
        when (eventBean.eventType) {
            1 -> {
                loginDisplayJudgment(true) //登录状态显示判断
            }
            2 -> {
                loginDisplayJudgment(false)
            }
            3 -> {
                mBlLearningAchievementsDataDuration?.visibility = View.GONE
                mBlLearningAchievementsCertificate?.visibility = View.GONE
                loginDisplayJudgment(true)
            }
            4 -> {
                KLog.eLog("OPEN_FILE")
            }
        }
    }

    /**
     * Intentionally empty, since loading is driven by onResume, onHiddenChanged and events.
     */
    override fun initData() {}

    //我的信息
    override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Anti-shake here is keyed on the adapter itself, not on a view id.
        if (AntiShake.clickCheck(baseQuickAdapter)) {
            return
        }
        //网络是否连接
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.showToast(BaseUtil.getResString(R.string.check_the_network_connection))
            return
        }
        if (!SpUtil.isLogin()) {
            startActivity(LoginActivity::class.java)
            return
        }
        if (!isBindFlag) {
            startActivity(BinDingClassActivity::class.java)
            return
        }
        var bundle: Bundle?
        val (_, imgId) = mineEntityList[position]
        when (position) {
            0 -> startActivity(MySchoolActivity::class.java) //我的学校
            1 -> startActivity(MyMajorActivity::class.java) //我的专业
            2 -> { //我的班级
                bundle = Bundle()
                bundle.putString("studentId", studentId.toString())
                startActivity(bundle, MyClassActivity::class.java)
            }
            3 -> {
                startActivity(ApplyStudentActivity::class.java) //学生服务申请
            }
            else -> {
                when (imgId) {
                    R.mipmap.ic_mine_sign_in -> startActivity(SignInActivity::class.java) //签到信息
                    R.mipmap.ic_mine_mailing_address -> { //收货地址
                        bundle = Bundle()
                        bundle.putString("url", "https://h5.shop.example/pages/users/user_address_list/index")
                        startActivity(bundle, ShopWebActivity::class.java)
                    }
                    R.mipmap.ic_mine_my_share -> startActivity(MyShareListActivity::class.java) //我的分享
                    R.mipmap.ic_mine_electronic_contract -> { //电子合同
                        // The contract screen opens only when a contract path is known; otherwise
                        // the tap does nothing.
                        if (!contractPdf.isNullOrEmpty()) {
                            bundle = Bundle()
                            bundle.putString("contractPdf", contractPdf)
                            bundle.putInt("isSign", isSign)
                            startActivity(bundle, ElectronicContractActivity::class.java)
                        }
                    }
                    R.mipmap.ic_mine_thesis_defense -> { //毕业答辩
                        // With no stage known, the defense tap does nothing. Otherwise the stage,
                        // tutor-reservation flag and xyUserId are passed along.
                        if (thesisDefenseStage != null) {
                            bundle = Bundle()
                            bundle.putInt("thesisDefenseStage", thesisDefenseStage ?: 0)
                            bundle.putBoolean("userReservationTeacher", userReservationTeacher)
                            bundle.putLong("xyUserId", xyUserId)
                            startActivity(bundle, ThesisDefenseStageActivity::class.java)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Request code that onActivityResult matches to tell apart the image selector's result.
         */
        private const val SELECT_IMAGE = 100 //选择照片
    }
}
