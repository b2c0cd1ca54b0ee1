/*
 * Shows one homework assignment and lets a student answer it, in one of three modes set by the
 * "type" extra: 1 views the questions, the saved answer and the teacher's grade; 2 edits text
 * answers; 3 collects and uploads images. A mode-1 screen starts another instance of this activity
 * in mode 2 (request 102) or mode 3 (request 101). The child submits through the presenter and
 * returns its answer as "answerJson" or "sbUrl". The parent stores that answer in onActivityResult
 * and draws it in the next onResume, then clears it. initView branches on type, which getBundle
 * fills from the intent, and server replies arrive through getAnswerSuccess, upImgSuccess,
 * insertOrUpdateHomeworkSuccess and onError.
 */
package com.example.totomohiro.hnstudy.ui.course.details.homework.details

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.course.homework.HomeworkDetailAdapter
import com.example.totomohiro.hnstudy.adapter.course.homework.HomeworkDetailTextAdapter
import com.example.totomohiro.hnstudy.adapter.course.homework.HomeworkFileAdapter
import com.example.totomohiro.hnstudy.glide.ShowImageUtils
import com.example.totomohiro.hnstudy.ui.course.details.appendix.details.CourseAppendixDetailsActivity
import com.example.totomohiro.hnstudy.ui.image.ShowImageActivity
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity
import com.example.totomohiro.hnstudy.utils.SelectImageUtils
import com.yuyh.library.imgsel.ISNav
import com.yz.base.dialog.ProgressLoadingDialog
import com.yz.base.dialog.WarnDialog
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.DateTimeUtils
import com.yz.base.util.GsonUtil
import com.yz.base.util.KLog
import com.yz.base.util.ToastUtil
import com.yz.base.util.click.AntiShake
import com.yz.net.HttpRequest
import com.yz.net.bean.Result
import com.yz.net.bean.homework.AnswerBean
import com.yz.net.bean.homework.AnswerDetailBean

import java.io.File

import org.json.JSONException
import org.json.JSONObject

/**
 * 提交作业--作业详情--回答
 */
class HomeworkDetailsActivity(
    @LayoutRes private val layoutRes: Int = R.layout.activity_homework_details
) :
    BaseMVPActivity<HomeworkDetailsContract.View, HomeworkDetailsPresenter>(),
    HomeworkDetailsContract.View, View.OnClickListener, OnItemChildClickListener, OnItemClickListener {
    override fun getLayoutRes() = layoutRes
    override fun initData() {}

    /**
     * Bottom bar holding the text and image upload entries and the re-upload button; onResume
     * shows it on every resume, and getAnswerSuccess hides it once the score is a letter grade A
     * to D.
     */
    private var mClBottom: ConstraintLayout? = null
    private var mClTeachersReply: ConstraintLayout? = null
    /**
     * Grid of answer files; it is shown in mode 3, or when a returned or saved answer has at least
     * one file path.
     */
    private var mClAnswerFile: ConstraintLayout? = null
    private var mLlImageUpload: LinearLayout? = null
    private var mLlTextUpload: LinearLayout? = null
    private var mTvSubmitTime: TextView? = null
    private var mTvScore: TextView? = null
    private var mTvComment: TextView? = null

    private var mBtReUpload: Button? = null

    private var homeworkId = 0
    /**
     * Together with type 1, a value of 1 shows the re-upload button instead of the two upload
     * entries.
     */
    private var answerState = 0
    /**
     * 0 means no saved answer exists: after a child screen returns, the parent finishes instead of
     * redrawing. A non-zero id in mode 1 lets onResume fetch the saved answer.
     */
    private var homeworkAnswerId = 0
    /**
     * JSON array of question strings, parsed into listData only on the first onResume.
     */
    private var homeworkDetail: String? = null
    private var homeworkName: String? = null
    /**
     * Answer file paths without the add slot; seeFile, deletion and the "|"-joined submit string
     * all read from this list.
     */
    private val listUrl: MutableList<String> = arrayListOf()
    /**
     * Adapter data in mode 3: listUrl with a leading "" slot that opens the picker while fewer
     * than 9 images exist.
     */
    private val fileUrl: MutableList<String> = arrayListOf()
    /**
     * One AnswerBean per question; a question equal to attach is stored as "" so that row stands
     * for the attachment-only question.
     */
    private val listData: MutableList<AnswerBean> = arrayListOf()
    /**
     * Attachment paths split from attach; onItemClick indexes into this list by row position.
     */
    private val mAppendixListData: MutableList<String> = arrayListOf()
    /**
     * Files converted from the latest picker result, cleared on every pick before upload.
     */
    private val listFile: MutableList<File> = arrayListOf()

    /**
     * 1.查看作业  2.回答问题 3.上传图片
     */
    private var type = 1
    /**
     * Comma-separated attachment paths. The same value is also the JSON key for a blank question:
     * submit writes a blank question under attach, and reading an answer maps a key equal to
     * attach back to "".
     */
    private var attach = ""
    /**
     * Keeps question parsing to the first onResume, so answers typed into listData are not reset
     * when the screen resumes again.
     */
    private var isFirst = true
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * "|"-joined image paths. In mode 3 submit builds it and it is returned to the parent; in mode
     * 1 result 101 sets it and onResume draws it and sets it back to null.
     */
    private var sbUrl: StringBuilder? = null
    /**
     * Question-to-answer map. In mode 2 submit builds it; in mode 1 result 102 sets it and
     * onResume draws it and sets it back to null.
     */
    private var answerJson: JSONObject? = null
    /**
     * Passed to insertOrUpdateHomework and forwarded to child screens; the re-upload button sets
     * it to true.
     */
    private var isUpdate = false

    /**
     * Loading dialog shown while picked images are converted and uploaded; upImgSuccess,
     * insertOrUpdateHomeworkSuccess and onError dismiss it.
     */
    private var mDialog: ProgressLoadingDialog? = null
    private var mHomeworkFileAdapter: HomeworkFileAdapter? = null
    private var mHomeworkDetailTextAdapter: HomeworkDetailTextAdapter? = null
    /**
     * Which adapters exist depends on type: the detail adapter in modes 1 and 3, the text adapter
     * in mode 2. Null-safe calls let shared code notify whichever adapter is present.
     */
    private var mHomeworkDetailAdapter: HomeworkDetailAdapter? = null

    override fun setTitle(): String {
        return getString(R.string.submit_homework)
    }

    /**
     * Registers how the picker library loads thumbnails, finds the views, then chooses by type
     * which question list is visible and which adapter backs it. The file grid and click listeners
     * are wired the same way in every mode.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mDialog = ProgressLoadingDialog(getActivity())
        ISNav.getInstance().init { context, path, imageView ->
            ShowImageUtils.showUrlImage(imageView as ImageView, context, path)
        }
        val mRvData: RecyclerView = findViewById(R.id.recycler_view_homework)
        val mRvDataSubmit: RecyclerView = findViewById(R.id.recycler_view_homework_submit)
        mClAnswerFile = findViewById(R.id.cl_answer_file)
        val mRvFile: RecyclerView = findViewById(R.id.recycler_view_file)
        mTvSubmitTime = findViewById(R.id.tv_submit_time)
        mClTeachersReply = findViewById(R.id.cl_teachers_reply)
        mTvScore = findViewById(R.id.tv_score)
        mTvComment = findViewById(R.id.tv_comment)
        mClBottom = findViewById(R.id.cl_bottom)
        mLlImageUpload = findViewById(R.id.ll_image_upload)
        mLlTextUpload = findViewById(R.id.ll_text_upload)
        val mBtSubmit: Button = findViewById(R.id.bt_submit)
        mBtReUpload = findViewById(R.id.bt_re_upload)
        when (type) {
            1 -> {
                mRvData.visibility = View.VISIBLE
                mRvDataSubmit.visibility = View.GONE
                // 查看作业  隐藏
                mClAnswerFile?.visibility = View.GONE
                mClTeachersReply?.visibility = View.GONE
                mClBottom?.visibility = View.GONE
                // Mode 1 lists saved files straight from listUrl, with no add slot; modes 2 and 3
                // pass true for the flag instead.
                mHomeworkFileAdapter = HomeworkFileAdapter(listUrl, false)
                mHomeworkDetailAdapter = HomeworkDetailAdapter(listData, mAppendixListData, this)
                mRvData.layoutManager = LinearLayoutManager(getActivity())
                mRvData.adapter = mHomeworkDetailAdapter
            }
            2 -> {
                mRvData.visibility = View.GONE
                mRvDataSubmit.visibility = View.VISIBLE
                mClAnswerFile?.visibility = View.GONE
                mClTeachersReply?.visibility = View.GONE
                mClBottom?.visibility = View.VISIBLE
                mBtSubmit.visibility = View.VISIBLE
                mHomeworkFileAdapter = HomeworkFileAdapter(listUrl, true)
                mTvSubmitTime?.visibility = View.GONE
                mHomeworkDetailTextAdapter = HomeworkDetailTextAdapter(listData, mAppendixListData, this)
                mRvDataSubmit.layoutManager = LinearLayoutManager(getActivity())
                mRvDataSubmit.adapter = mHomeworkDetailTextAdapter
            }
            3 -> {
                mRvData.visibility = View.VISIBLE
                mRvDataSubmit.visibility = View.GONE
                mClAnswerFile?.visibility = View.VISIBLE
                mClTeachersReply?.visibility = View.GONE
                mClBottom?.visibility = View.VISIBLE
                mBtSubmit.visibility = View.VISIBLE

                // 首位空串作为添加图片的入口
                fileUrl.add("")
                // Mode 3 backs the grid with fileUrl, so adapter position 0 is the add slot and
                // not a file.
                mHomeworkFileAdapter = HomeworkFileAdapter(fileUrl, true)
                mTvSubmitTime?.visibility = View.GONE
                mHomeworkDetailAdapter = HomeworkDetailAdapter(listData, mAppendixListData, this)
                mRvData.layoutManager = LinearLayoutManager(getActivity())
                mRvData.adapter = mHomeworkDetailAdapter
            }
        }
        mLlImageUpload?.setOnClickListener(this)
        mLlTextUpload?.setOnClickListener(this)
        mBtSubmit.setOnClickListener(this)
        mBtReUpload?.setOnClickListener(this)
        mHomeworkFileAdapter?.setOnItemChildClickListener(this)
        // The file grid lays items out four per row.
        mRvFile.layoutManager = GridLayoutManager(getActivity(), 4)
        mRvFile.adapter = mHomeworkFileAdapter
    }

    /**
     * Runs in four steps: parse questions once, pick which bottom controls show, then draw either
     * an answer a child just returned or the saved answer from the server. The whole body sits in
     * a try block, so a failed parse is only logged.
     */
    override fun onResume() {
        try {
            mClBottom?.visibility = View.VISIBLE
            if (isFirst) {
                listData.clear()
                // For example, ["Q1","Q2"] becomes two AnswerBeans with empty answers; a question
                // equal to attach becomes a blank row.
                if (homeworkDetail != null && homeworkDetail!!.isNotEmpty()) {
                    val list = with(GsonUtil) { homeworkDetail.jsonToList(String::class.java) }
                    for (problem in list) {
                        val answerBean = AnswerBean()
                        answerBean.problem = if (attach == problem) "" else problem
                        listData.add(answerBean)
                    }
                }
                mHomeworkDetailTextAdapter?.notifyDataSetChanged()
                isFirst = false
            }
            KLog.eLog("answerState=$answerState,type=$type,homeworkAnswerId=$homeworkAnswerId")
            // A mode-1 screen with a stored answer offers re-upload; any other combination offers
            // both upload entries.
            if (answerState == 1 && type == 1) {
                mBtReUpload?.setText(R.string.re_upload)
                mBtReUpload?.visibility = View.VISIBLE
            } else {
                mBtReUpload?.visibility = View.GONE
                mLlImageUpload?.visibility = View.VISIBLE
                mLlTextUpload?.visibility = View.VISIBLE
            }
            // Image answer returned from a mode-3 child. The submit time shown is the current
            // device time, because the server time is not available here.
            if (sbUrl != null && sbUrl!!.toString().isNotEmpty()) {
                listUrl.clear()
                fileUrl.clear()
                val lmt = System.currentTimeMillis()
                mTvSubmitTime?.text = "提交时间：" + DateTimeUtils.timeFormat("yyyy-MM-dd", lmt)
                val url = sbUrl.toString()
                val settingArray = url.split("\\|".toRegex()).toTypedArray()
                // Drops trailing empty pieces: "a.png|b.png|" splits to ["a.png","b.png",""], the
                // last non-empty index is 1, so take(2) keeps two paths. An empty string keeps
                // none and hides the grid.
                val content = settingArray.take(settingArray.indexOfLast { it.isNotEmpty() } + 1)
                if (content.isNotEmpty()) {
                    listUrl.addAll(content)
                    mHomeworkFileAdapter?.notifyDataSetChanged()
                    mClAnswerFile?.visibility = View.VISIBLE
                } else {
                    mClAnswerFile?.visibility = View.GONE
                }
                mHomeworkDetailAdapter?.notifyDataSetChanged()
                mClBottom?.visibility = View.VISIBLE
                mBtReUpload?.setText(R.string.re_upload)
                mBtReUpload?.visibility = View.VISIBLE
                // Cleared so a later resume does not redraw the same returned answer.
                sbUrl = null
            } else {
                // Text answer returned from a mode-2 child. Empty listData is rebuilt from the map
                // keys; otherwise each row takes the value whose key matches its question (with
                // attach mapped to ""), and keys with no matching row are ignored.
                if (answerJson != null) {
                    listUrl.clear()
                    fileUrl.clear()
                    val json = answerJson.toString()
                    if (json.isNotEmpty()) {
                        val lmt = System.currentTimeMillis()
                        val map: Map<String, String?> =
                            GsonUtil.jsonToBean(json, MutableMap::class.java) as Map<String, String?>
                        if (listData.isEmpty()) {
                            for ((key, value) in map) {
                                val answerBean = AnswerBean()
                                answerBean.problem = if (attach == key) "" else key
                                answerBean.answer = value ?: ""
                                answerBean.insertType = 1
                                answerBean.createTime = lmt
                                listData.add(answerBean)
                            }
                        } else {
                            for (answerBean in listData) {
                                for ((key, value) in map) {
                                    val title = if (attach == key) "" else key
                                    if (answerBean.problem == title) {
                                        answerBean.answer = value ?: ""
                                        answerBean.insertType = 1
                                        answerBean.createTime = lmt
                                    }
                                }
                            }
                        }
                    }
                    // 隐藏
                    mClAnswerFile?.visibility = View.GONE
                    mHomeworkDetailAdapter?.notifyDataSetChanged()
                    mHomeworkDetailTextAdapter?.notifyDataSetChanged()
                    mClBottom?.visibility = View.VISIBLE
                    mBtReUpload?.setText(R.string.re_upload)
                    mBtReUpload?.visibility = View.VISIBLE
                    // Cleared so the returned text answer is drawn only once.
                    answerJson = null
                } else {
                    // Nothing pending from a child: mode 1 asks the presenter for the saved
                    // answer, which arrives in getAnswerSuccess.
                    if (type == 1) {
                        mPresenter?.getAnswer(homeworkAnswerId)
                    }
                }
            }
        } catch (e: Exception) {
            // Failures above are only logged, so super.onResume below still runs.
            KLog.eLog(e)
        }
        super.onResume()
    }


    override fun getBundle(intent: Intent) {
        // Missing extras fall back to mode 1 and ids of 0.
        type = intent.getIntExtra("type", 1)
        homeworkId = intent.getIntExtra("homeworkId", 0)
        answerState = intent.getIntExtra("answerState", 0)
        homeworkAnswerId = intent.getIntExtra("homeworkAnswerId", 0)
        homeworkDetail = intent.getStringExtra("homeworkDetail")
        homeworkName = intent.getStringExtra("homeworkName")
        isUpdate = intent.getBooleanExtra("isUpdate", false)
        attach = intent.getStringExtra("attach") ?: ""
        // "a.pdf,b.png," splits to ["a.pdf","b.png",""] and is trimmed to two paths; a value with
        // no comma is added whole.
        if (attach.isNotEmpty()) {
            if (attach.contains(",")) {
                val settingArray = attach.split(",".toRegex()).toTypedArray()
                val content = settingArray.take(settingArray.indexOfLast { it.isNotEmpty() } + 1)
                mAppendixListData.addAll(content)
            } else {
                mAppendixListData.add(attach)
            }
            // With attachments but no questions (null, "", "[]" or "{}"), the detail becomes a
            // one-element list holding "". onResume then builds one blank row that stands for the
            // attachments.
            if (homeworkDetail == null || homeworkDetail!!.isEmpty() || homeworkDetail == "[]" || homeworkDetail == "{}") {
                homeworkDetail = "[\"\"]"
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored for every request code.
        if (resultCode != RESULT_OK || data == null) return
        when (requestCode) {
            // Picker result from the add slot in mode 3.
            100 -> {
                //相册/相机选择图片
                mDialog?.show()
                // The loading dialog is shown first, and the path-to-file conversion runs 100 ms
                // later on the main thread.
                mHandler.postDelayed({
                    listFile.clear()
                    // This local list shadows the listData field and holds only the picked paths.
                    val listData = data.getStringArrayListExtra("result")
                    listData?.forEach {
                        // Empty paths and paths that give no file are skipped, so listFile may
                        // hold fewer entries than were picked.
                        if (it.isNullOrEmpty()) return@forEach
                        val bitmapFile = SelectImageUtils.getBitmapFile(it)
                        bitmapFile?.let { file -> listFile.add(file) }
                    }
                    // Uploads only when at least one file was produced; otherwise the dialog is
                    // closed here, because upImgSuccess will not run.
                    if (listFile.isNotEmpty()) {
                        mPresenter?.upImgList(listFile)
                    } else {
                        mDialog?.dismiss()
                    }
                }, 100)

            }
            101 -> {
                //图片--提交作业--发送后回来的
                val json = data.getStringExtra("sbUrl")
                if (json != null) {
                    sbUrl = StringBuilder(json)
                }
                // With no saved answer id, the parent closes instead of showing the returned
                // paths.
                if (homeworkAnswerId == 0) {
                    finish()
                }
            }
            102 -> {
                //文本--提交作业--发送后回来的
                val json = data.getStringExtra("answerJson")
                if (json != null) {
                    // Invalid JSON is logged and leaves answerJson unchanged, so onResume then
                    // sees no returned text answer from this result.
                    try {
                        answerJson = JSONObject(json)
                    } catch (e: JSONException) {
                        KLog.eLog(e)
                    }
                }
                if (homeworkAnswerId == 0) {
                    finish()
                }
            }
        }
    }

    override fun onClick(view: View) {
        // AntiShake rejects repeated clicks on the same view id.
        if (AntiShake.clickCheck(view.id)) {
            return
        }
        when (view.id) {
            // Reopens both upload entries and marks the next submission as an update.
            R.id.bt_re_upload -> {
                mClBottom?.visibility = View.VISIBLE
                mBtReUpload?.visibility = View.GONE
                mLlTextUpload?.visibility = View.VISIBLE
                mLlImageUpload?.visibility = View.VISIBLE
                isUpdate = true
            }
            R.id.bt_submit -> {
                try {
                    // Rows are checked in order, and the first empty answer stops the submit; a
                    // missing second answer shows "请填写第2题".
                    if (type == 2) {
                        answerJson = JSONObject()
                        for (i in listData.indices) {
                            val answerBean = listData[i]
                            if (answerBean.answer.isNullOrEmpty()) {
                                ToastUtil.showToast("请填写第" + (i + 1) + "题")
                                return
                            }
                            var jsonKey = answerBean.problem
                            if (answerJson != null) {
                                // A blank question is stored under the attach key, so reading the
                                // answer back maps it to the attachment row again.
                                if (attach.isNotEmpty() && jsonKey.isNullOrEmpty()) {
                                    jsonKey = attach
                                }
                                answerJson!!.put(jsonKey, answerBean.answer)
                            }
                        }
                    }
                    // Reset on every submit; in mode 2 it stays empty, and in mode 3 it carries
                    // the paths.
                    sbUrl = StringBuilder()
                    if (type == 3) {
                        if (listUrl.isEmpty()) {
                            ToastUtil.showToast("请至少添加一张图片")
                            return
                        }
                        // ["a","b"] joins to "a|b|"; the readers trim the trailing separator.
                        for (i in listUrl.indices) {
                            sbUrl?.append(listUrl[i])?.append("|")
                        }
                    }
                    // Only the confirm button calls the presenter; the other button sends nothing.
                    WarnDialog(getActivity(), "确定要提交吗？")
                        .leftTextColor(BaseUtil.getResColor(com.coder.vincent.smart_toast.R.color.colorAccent))
                        .rightListener(object : WarnDialog.OnDialogSureClickListener {
                            override fun onDialogRightClick() {
                                mPresenter?.insertOrUpdateHomework(
                                    isUpdate,
                                    homeworkId,
                                    answerJson,
                                    sbUrl.toString(),
                                    homeworkAnswerId
                                )
                            }
                        })
                        .show()
                } catch (e: Exception) {
                    KLog.eLog(e)
                }
            }
            R.id.ll_text_upload -> {
                // Starts a mode-2 copy of this screen with the same extras; its answer comes back
                // on request 102.
                startActivityForResult(
                    Intent(getActivity(), HomeworkDetailsActivity::class.java)
                        .putExtra("type", 2)
                        .putExtra("homeworkId", homeworkId)
                        .putExtra("homeworkName", homeworkName)
                        .putExtra("homeworkDetail", homeworkDetail)
                        .putExtra("answerState", answerState)
                        .putExtra("homeworkAnswerId", homeworkAnswerId)
                        .putExtra("isUpdate", isUpdate)
                        .putExtra("attach", attach), 102
                )
            }
            R.id.ll_image_upload -> {
                // Starts a mode-3 copy of this screen with the same extras; its paths come back on
                // request 101.
                startActivityForResult(
                    Intent(getActivity(), HomeworkDetailsActivity::class.java)
                        .putExtra("type", 3)
                        .putExtra("homeworkId", homeworkId)
                        .putExtra("homeworkName", homeworkName)
                        .putExtra("homeworkDetail", homeworkDetail)
                        .putExtra("answerState", answerState)
                        .putExtra("homeworkAnswerId", homeworkAnswerId)
                        .putExtra("isUpdate", isUpdate)
                        .putExtra("attach", attach), 101
                )
            }
            else -> {
            }
        }
    }

    /**
     * Handles taps on the file grid only: deletion, opening the picker, or viewing a file.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (AntiShake.clickCheck(view.id)) {
            return
        }
        if (adapter == mHomeworkFileAdapter) {
            val size = listUrl.size
            var realPosition = position
            // In mode 3, while fewer than 9 images exist, fileUrl has the "" slot at index 0, so
            // adapter positions run one ahead. With three images, fileUrl is ["",a,b,c] and
            // tapping b (position 2) maps to listUrl[1]. With 9 images there is no slot, the sizes
            // match, and no shift happens.
            if (type != 1 && fileUrl.size != size) {
                //因为fileUrl集合比listUrl集合多了一次下标 ""
                realPosition = position - 1
            }
            when (view.id) {
                R.id.iv_delete -> {
                    // After removal, fileUrl is rebuilt with the add slot at its head.
                    listUrl.removeAt(realPosition)
                    fileUrl.clear()

                    fileUrl.add("")
                    fileUrl.addAll(listUrl)
                    mHomeworkFileAdapter?.notifyDataSetChanged()
                }
                R.id.iv_img -> {
                    when (type) {
                        1, 2 -> {
                            seeFile(realPosition)
                        }
                        3 -> {
                            // The add slot opens the picker limited to the remaining room: with 3
                            // images the user may pick up to 6, and the result returns on request
                            // 100.
                            if (position == 0 && size < 9) {
                                SelectImageUtils.showSelectDialog(getActivity(), 9 - size, 100)
                            } else {
                                seeFile(realPosition)
                            }
                        }
                        else -> {

                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Opens a file by its extension and titles it "文件" plus its 1-based position: pdf and archives
     * go to the appendix screen with the raw path, office documents to a web view, images to the
     * image viewer, and anything else is downloaded.
     */
    private fun seeFile(realPosition: Int) {
        val url = listUrl[realPosition]
        val extension = BaseUtil.getFileExtension(url)
        val title = "文件" + (realPosition + 1)
        when (extension) {
            "pdf", "rar", "zip", "7z" -> {
                val bundle = Bundle()
                bundle.putString("appendix_url", url)
                bundle.putString("appendix_title", title)
                startActivity(bundle, CourseAppendixDetailsActivity::class.java)
            }
            "doc", "docx", "ppt", "pptx", "xls", "xlsx" -> {
                val bundle = Bundle()
                bundle.putString(
                    "url",
                    "http://view.officeapps.live.com/op/view.aspx?src=https://cdn.course-files.example/$url"
                )
                bundle.putString("title", title)
                startActivity(bundle, WebViewActivity::class.java)
            }
            "jpg", "png", "gif", "jpeg" -> {
                val list = arrayListOf<String>()
                listUrl.forEach {
                    val imageUrl = "https://cdn.course-files.example/$it"
                    list.add(imageUrl)
                }
                val bundle = Bundle()
                bundle.putString("url", "https://cdn.course-files.example/" + url)
                bundle.putStringArrayList("urlList", list)
                startActivity(bundle, ShowImageActivity::class.java)
            }
            else -> {
                // Unknown types are handed to the download helper with the raw, unprefixed path.
                HttpRequest.getRequest().download(url, getActivity(), null)
            }
        }
    }

    /**
     * Uses the same routing as seeFile for attachments, titled "附件" plus their 1-based position.
     * The image viewer gets a list holding only the tapped image.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        /** 作业详情 附件  */
        val url = mAppendixListData[position]
        val extension = BaseUtil.getFileExtension(url)
        val title = "附件" + (position + 1)
        when (extension) {
            "pdf", "rar", "zip", "7z" -> {
                val bundle = Bundle()
                bundle.putString("appendix_url", url)
                bundle.putString("appendix_title", title)
                startActivity(bundle, CourseAppendixDetailsActivity::class.java)
            }
            "doc", "docx", "ppt", "pptx", "xls", "xlsx" -> {
                val bundle = Bundle()
                bundle.putString(
                    "url",
                    "http://view.officeapps.live.com/op/view.aspx?src=https://cdn.course-files.example/$url"
                )
                bundle.putString("title", title)
                startActivity(bundle, WebViewActivity::class.java)
            }
            "jpg", "png", "gif", "jpeg" -> {
                val imageUrl = "https://cdn.course-files.example/$url"

                val list = arrayListOf<String>()
                list.add(imageUrl)

                val bundle = Bundle()
                bundle.putString("url", imageUrl)
                bundle.putStringArrayList("urlList", list)
                startActivity(bundle, ShowImageActivity::class.java)
            }
            else -> {
                HttpRequest.getRequest().download(url, getActivity(), null)
            }
        }
    }

    /**
     * Returns the text answer if one was built, otherwise the image paths; the parent reads them
     * under request 102 or 101, and this screen then closes.
     */
    override fun insertOrUpdateHomeworkSuccess(message: String?) {
        mDialog?.dismiss()
        ToastUtil.showToast(message)
        val intent = Intent()
        if (answerJson != null) {
            intent.putExtra("answerJson", answerJson.toString())
        } else {
            if (sbUrl != null) {
                intent.putExtra("sbUrl", sbUrl.toString())
            }
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Closes the dialog, shows the message and hides the re-upload button.
     */
    override fun onError(message: String?) {
        mDialog?.dismiss()
        ToastUtil.showToast(message)
        mBtReUpload?.visibility = View.GONE
    }

    /**
     * An empty answerUrl means a text answer stored as a JSON map in answerDetail, merged into
     * listData as onResume does but dated with the server's lmt. Otherwise answerUrl holds
     * "|"-separated file paths, shown only in mode 1. The grade then decides the bottom controls.
     */
    override fun getAnswerSuccess(result: Result<AnswerDetailBean>) {
        listUrl.clear()
        fileUrl.clear()
        mBtReUpload?.visibility = View.GONE
        val answer = result.data
        if (answer != null) {
            val answerUrl = answer.answerUrl
            val lmt: Long = answer.lmt
            if (answerUrl.isEmpty()) {
                val answerDetail = answer.answerDetail
                if (answerDetail.isNotEmpty()) {
                    val map: Map<String, String?> = GsonUtil.jsonToBean(answerDetail, MutableMap::class.java) as Map<String, String?>
                    if (listData.isEmpty()) {
                        for ((key, value) in map) {
                            val answerBean = AnswerBean()
                            answerBean.problem = if (attach == key) "" else key
                            answerBean.answer = value ?: ""
                            answerBean.insertType = 1
                            answerBean.createTime = lmt
                            listData.add(answerBean)
                        }
                    } else {
                        for (answerBean in listData) {
                            for ((key, value) in map) {
                                val title = if (attach == key) "" else key
                                if (answerBean.problem == title) {
                                    answerBean.answer = value ?: ""
                                    answerBean.insertType = 1
                                    answerBean.createTime = lmt
                                }
                            }
                        }
                    }
                }
            } else {
                if (type == 1) {
                    mTvSubmitTime?.text = "提交时间：" + DateTimeUtils.timeFormat("yyyy-MM-dd", lmt)
                    var settingArray = answerUrl.split("\\|".toRegex()).toTypedArray()
                    settingArray = settingArray.take(settingArray.indexOfLast { it.isNotEmpty() } + 1).toTypedArray()
                    if (settingArray.isNotEmpty()) {
                        listUrl.addAll(settingArray)
                        mHomeworkFileAdapter?.notifyDataSetChanged()
                        mClAnswerFile?.visibility = View.VISIBLE
                    } else {
                        mClAnswerFile?.visibility = View.GONE
                    }
                }
            }
            mHomeworkDetailAdapter?.notifyDataSetChanged()
            mHomeworkDetailTextAdapter?.notifyDataSetChanged()
            val score: String = answer.score
            val evaluate: String = answer.evaluate
            // With no score and no comment, the same button rule as onResume applies.
            if (score.isEmpty() && evaluate.isEmpty()) {
                if (answerState == 1 && type == 1) {
                    mClTeachersReply?.visibility = View.GONE
                    mClBottom?.visibility = View.VISIBLE
                    mBtReUpload?.setText(R.string.re_upload)
                    mBtReUpload?.visibility = View.VISIBLE
                } else {
                    mBtReUpload?.visibility = View.GONE
                    mLlImageUpload?.visibility = View.VISIBLE
                    mLlTextUpload?.visibility = View.VISIBLE
                }
            } else {
                mClTeachersReply?.visibility = View.VISIBLE
                if (score.isNotEmpty()) {
                    mTvScore?.text = "评分：$score"
                    // A letter grade from A to D hides the bottom bar; any other non-empty score
                    // offers a new answer instead.
                    if (!("A" == score || "B" == score || "C" == score || "D" == score)) {
                        mClBottom?.visibility = View.VISIBLE
                        mBtReUpload?.setText(R.string.re_answer)
                        mBtReUpload?.visibility = View.VISIBLE
                    } else {
                        mClBottom?.visibility = View.GONE
                    }
                } else {
                    // A comment without a score shows "未评价" and still allows re-upload.
                    mTvScore?.text = "未评价"
                    mClBottom?.visibility = View.VISIBLE
                    mBtReUpload?.setText(R.string.re_upload)
                    mBtReUpload?.visibility = View.VISIBLE
                }
                if (evaluate.isNotEmpty()) {
                    mTvComment?.text = "评语：$evaluate"
                } else {
                    mTvComment?.text = "评语：无"
                }
            }
        } else {
            // No answer data: both upload entries are offered.
            mBtReUpload?.visibility = View.GONE
            mLlImageUpload?.visibility = View.VISIBLE
            mLlTextUpload?.visibility = View.VISIBLE
        }
    }

    /**
     * Appends the uploaded paths and rebuilds fileUrl, adding the slot only below 9 images. For
     * example, 7 plus 2 uploads gives 9, so no slot is added and the grid shows exactly nine
     * files.
     */
    override fun upImgSuccess(list: MutableList<String>?) {
        list?.let { listUrl.addAll(it) }
        fileUrl.clear()
        if (listUrl.size < 9) {
            fileUrl.add("")
        }
        fileUrl.addAll(listUrl)
        mHomeworkFileAdapter?.notifyDataSetChanged()
        mDialog?.apply { dismiss() }
    }
}
