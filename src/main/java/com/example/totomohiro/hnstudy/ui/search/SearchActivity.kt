/*
 * Runs the search screen, where a query comes from the edit box's Enter key or from a tapped
 * history or hot-word tag and is passed to the presenter's search with the shared pageNum. Results
 * come back in onSearchSuccess, which fills the list the adapter also holds and swaps the tag
 * sections for the refresh layout; the clear button swaps them back. pageNum is reset to 1 for a
 * new search or refresh, raised by load-more and lowered again on error. History lives in a
 * comma-terminated StringBuffer that is saved to the "search" preferences in onDestroy. Tag views
 * are rebuilt by posting message 1 (history) or 2 (hot) to a main-looper handler.
 */
package com.example.totomohiro.hnstudy.ui.search

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.course.CourseKnowledgeMyCourseAdapter
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity
import com.example.totomohiro.hnstudy.ui.live.details.LiveDetailsActivity
import com.example.totomohiro.hnstudy.utils.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yz.base.dialog.ProgressLoadingDialog
import com.yz.base.mvp.BaseMVPActivity
import com.yz.base.util.BaseUtil
import com.yz.base.util.KLog
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil
import com.yz.base.util.click.AntiShake
import com.yz.net.bean.PageInfo
import com.yz.net.bean.course.Course
import com.yz.net.bean.search.SearchWord
import com.yz.widget.flowlayout.FlowLayout
import com.yz.widget.flowlayout.TagAdapter
import com.yz.widget.flowlayout.TagFlowLayout

/**
 * @desc 搜索 页面
 * */
class SearchActivity @JvmOverloads constructor(private val  layoutRes:Int = R.layout.activity_search) : BaseMVPActivity<SearchContract.View, SearchPresenter>(),
    SearchContract.View, View.OnKeyListener, View.OnClickListener, TagFlowLayout.OnTagClickListener,
    OnRefreshLoadMoreListener, TextWatcher, OnItemClickListener {
    override fun getLayoutRes() = layoutRes
    /**
     * The adapter is built on this same list, so results are changed in place and then followed by
     * notifyDataSetChanged rather than by handing the adapter a new list.
     */
    private val mCourseList = mutableListOf<Course>()
    private var mAdapter: CourseKnowledgeMyCourseAdapter? = null
    private var mRecyclerView: RecyclerView? = null
    private var mEtSearch: EditText? = null
    private var mTflHistoricalSearch: TagFlowLayout? = null
    private var mTflHotSearch: TagFlowLayout? = null
    private var mDialog: ProgressLoadingDialog? = null
    /**
     * One-based page number of the request in flight or last loaded; onSearchSuccess reads it to
     * decide between replacing and appending.
     */
    private var pageNum = 1
    /**
     * 搜索 记录 列表
     */
    private val mHistoricalSearchRecordList = mutableListOf<String>()
    /**
     * 热门 搜索 记录 列表
     */
    private val mHotSearchRecordList = mutableListOf<String>()
    /**
     * Used inside the handler's tag getView, so it must be set before a tag message is handled.
     */
    var mInflater: LayoutInflater? = null
    var mTvHotSearch: TextView? = null
    var mTvHistoricalSearch: TextView? = null
    private var mIvDeleteHistory: ImageView? = null
    private var mIvClearSearch: ImageView? = null
    private var mSearchSp: SharedPreferences? = null
    /**
     * Persisted history, with every word followed by a comma, for example "java,kotlin,";
     * mHistoricalSearchRecordList is the newest-first copy that the tags show.
     */
    private val mSbRecord = StringBuffer()
    private var mInputMethodManager: InputMethodManager? = null
    private var mTvHotSearchTitle: TextView? = null
    private var mTvHistoricalSearchTitle: TextView? = null
    private var mSmartRefreshLayout: SmartRefreshLayout? = null

    override fun getBundle(intent: Intent) {
    }

    /**
     * Only wires views and listeners; the results area starts hidden so the history and hot-word
     * tags are what the user sees first.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<View>(R.id.iv_back).setOnClickListener(this)
        mIvDeleteHistory = findViewById(R.id.iv_delete_history)
        if (mIvDeleteHistory != null) mIvDeleteHistory!!.setOnClickListener(this)
        mEtSearch = findViewById(R.id.et_search)
        if (mEtSearch != null) mEtSearch!!.setOnKeyListener(this)
        mTflHistoricalSearch = findViewById(R.id.tfl_historical_search)
        if (mTflHistoricalSearch != null) mTflHistoricalSearch!!.setOnTagClickListener(this)
        mTflHotSearch = findViewById(R.id.tfl_hot_search)
        if (mTflHotSearch != null) mTflHotSearch!!.setOnTagClickListener(this)
        mRecyclerView = findViewById(R.id.recycler_view)
        mInflater = LayoutInflater.from(activity)
        mInputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        mAdapter = CourseKnowledgeMyCourseAdapter(mCourseList, false)
        Utils.setEmptyView(activity, mRecyclerView, mAdapter, R.layout.layout_search_empty)
        Utils.setFootView(activity, mRecyclerView, mAdapter, null)
        mAdapter?.setOnItemClickListener(this)
        if (null != mRecyclerView) mRecyclerView!!.layoutManager = LinearLayoutManager(activity)
        if (null != mRecyclerView) mRecyclerView!!.adapter = mAdapter
        mDialog = ProgressLoadingDialog(activity)
        mTvHotSearchTitle = findViewById(R.id.tv_hot_search_title)
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        mIvClearSearch = findViewById(R.id.iv_clear_search)
        mTvHistoricalSearchTitle = findViewById(R.id.tv_historical_search_title)
        mSmartRefreshLayout?.setOnRefreshLoadMoreListener(this)
        mSmartRefreshLayout?.setVisibility(View.GONE)
        if (mIvClearSearch != null) mIvClearSearch!!.setOnClickListener(this)
        if (mEtSearch != null) mEtSearch!!.addTextChangedListener(this)
    }

    override fun initData() {
        mSearchSp = SpUtil.getSp("search")
        val record = mSearchSp?.getString("record", null)
        if (!record.isNullOrEmpty()) {
            mSbRecord.append(record)
            // The record is stored as "a,b,c," with a trailing comma, so the empty last piece is
            // dropped. Only the last ten stored words are loaded, each inserted at index 0, so
            // "a,b,c," shows as c, b, a.
            val words: List<String> = mSbRecord.toString().split(",".toRegex()).dropLastWhile { it.isEmpty() }.takeLast(10)
            for (i in words.indices) {
                if (i < 10) {
                    val word = words[i]
                    if (word.isNotEmpty()) {
                        mHistoricalSearchRecordList.add(0, word)
                    }
                } else {
                    break
                }
            }
            // Posting message 1 defers binding the history tags to a later pass of the main looper
            // instead of doing it inside initData.
            mHandler.sendEmptyMessageDelayed(1, 0)
        }
        // Reads the presenter's searchWord property; the hot-word list itself is filled in
        // onSearchWordSuccess.
        mPresenter?.searchWord
    }

    /**
     * On page 1 the list is replaced, and on later pages the new content is appended. With a page
     * size of 10 and totalCount 25, page 2 leaves 20 < 25 items, so load-more stays on; page 3
     * reaches 25, so it turns off.
     */
    override fun onSearchSuccess(data: PageInfo<Course>?) {
        Utils.refreshFinish(mSmartRefreshLayout)
        mDialog?.dismiss()
        var totalCount = 0
        var totalPages = 0
        if (pageNum == 1) mCourseList.clear()
        if (null != data) {
            if (!data.content.isNullOrEmpty()) mCourseList.addAll(data.content)
            totalCount = data.totalCount
            // When totalCount is zero or negative, the load-more check compares pageNum with
            // totalPages instead.
            totalPages = data.totalPages
        }
        mAdapter?.notifyDataSetChanged()
        // Every result switches the screen from the tag sections to the results list, even when
        // that list is empty.
        mIvDeleteHistory?.visibility = View.GONE
        mTvHistoricalSearchTitle?.visibility = View.GONE
        mTflHistoricalSearch?.visibility = View.GONE
        mTvHotSearchTitle?.visibility = View.GONE
        mTflHotSearch?.visibility = View.GONE
        mSmartRefreshLayout?.visibility = View.VISIBLE
        val mCoursesSize = mCourseList.size
        // An empty result turns off both gestures; onLoadMore and onRefresh also do this when the
        // box is empty.
        if (mCoursesSize == 0) {
            ToastUtil.showToast("没有搜索到对应内容")
            mSmartRefreshLayout?.setEnableRefresh(false)?.setEnableLoadMore(false)
        } else {
            mSmartRefreshLayout?.setEnableRefresh(true)?.setEnableLoadMore(if (totalCount > 0) mCoursesSize < totalCount else pageNum < totalPages)
        }
        try {
            // Only a fresh first page jumps back to the top, so appended pages keep the user's
            // scroll position.
            if (pageNum == 1 && mCourseList.isNotEmpty()) mRecyclerView?.scrollToPosition(0)
        } catch (e: Exception) {
            KLog.eLog(e)
        }
    }

    override fun onSearchError(message: String) {
        // Undoes the increment made in onLoadMore, so the next load-more asks for the same page
        // again. For example, a failed page 3 resets pageNum to 2.
        if (pageNum > 1) pageNum--
        Utils.refreshFinish(mSmartRefreshLayout)
        mDialog?.dismiss()
        ToastUtil.showToast(message)
    }

    /**
     * Words are appended without clearing first. Message 2 is posted even when data is null or
     * empty, so the hot tag layout then gets an adapter over whatever the list holds.
     */
    override fun onSearchWordSuccess(data: List<SearchWord>?) {
        if (!data.isNullOrEmpty()) {
            for (searchWord in data) {
                // Destructuring keeps only the third component of SearchWord.
                val (_, _, word) = searchWord
                mHotSearchRecordList.add(word)
            }
        }
        mHandler.sendEmptyMessageDelayed(2, 0)
    }

    /**
     * Message 1 rebinds the history tags and message 2 the hot tags. Each message builds a new
     * TagAdapter over the current list, so later changes to either list only show once a message
     * is posted again.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> if (mTflHistoricalSearch != null) {
                    mTflHistoricalSearch!!.adapter = object : TagAdapter<String?>(mHistoricalSearchRecordList) {
                        override fun getView(parent: FlowLayout?, position: Int, t: String?): View? {
                            // Each tag is a fresh TextView inflated from item_search_record; the
                            // field keeps only the most recent one.
                            mTvHistoricalSearch = mInflater?.inflate(R.layout.item_search_record, parent, false) as TextView
                            mTvHistoricalSearch?.text = t
                            return mTvHistoricalSearch
                        }
                    }
                }
                2 -> if (mTflHotSearch != null) {
                    mTflHotSearch!!.adapter = object : TagAdapter<String?>(mHotSearchRecordList) {
                        override fun getView(parent: FlowLayout?, position: Int, t: String?): View? {
                            mTvHotSearch = mInflater?.inflate(R.layout.item_search_record, parent, false) as TextView
                            mTvHotSearch?.text = t
                            return mTvHotSearch
                        }
                    }
                }
            }
            super.handleMessage(msg)
        }
    }

    override fun setTitle() = null

    /**
     * History is written only here, except that the delete button clears it at once. Pending tag
     * messages are removed so that no adapter is rebuilt after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mSearchSp != null) {
            mSearchSp?.edit()?.putString("record", mSbRecord.toString())?.apply()
        }
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Acts only on the Enter key-down event, and returning false leaves the key event unconsumed.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
            if (mInputMethodManager != null && mInputMethodManager!!.isActive) {
                mInputMethodManager!!.hideSoftInputFromWindow(mEtSearch?.applicationWindowToken, 0)
            }
            val searchWord = BaseUtil.getTvText(mEtSearch)
            if (searchWord.isNotEmpty()) {
                // 只记录尚未出现过的搜索词
                if (mHistoricalSearchRecordList.none { it == searchWord }) {
                    // The buffer gets the word and its comma at the end, while the display list
                    // gets it at the front, so the newest word shows first in the tags.
                    mSbRecord.append(searchWord).append(",")
                    mHistoricalSearchRecordList.add(0, searchWord)
                }
                // The history tags are rebuilt even when the word was already present.
                mHandler.sendEmptyMessageDelayed(1, 0)
                pageNum = 1
                mPresenter?.search(searchWord, pageNum)
                mDialog?.show()
            } else {
                ToastUtil.showToast("请输入搜索内容")
            }
        }
        return false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back, R.id.tv_cancel -> finish()
            R.id.iv_delete_history -> {
                // The buffer and the stored "record" are both emptied, so the history is gone at
                // once rather than only when onDestroy saves it.
                mSbRecord.delete(0, mSbRecord.length)
                mSearchSp?.edit()?.putString("record", "")?.apply()
                mHistoricalSearchRecordList.clear()
                mHandler.sendEmptyMessageDelayed(1, 0)
            }
            // Clearing the box only switches back to the tag sections; mCourseList keeps its items
            // until the next page-1 result.
            R.id.iv_clear_search -> {
                pageNum = 1
                if (mEtSearch != null) mEtSearch!!.setText("")
                mIvDeleteHistory?.visibility = View.VISIBLE
                mTvHistoricalSearchTitle?.visibility = View.VISIBLE
                mTflHistoricalSearch?.visibility = View.VISIBLE
                mTvHotSearchTitle?.visibility = View.VISIBLE
                mTflHotSearch?.visibility = View.VISIBLE
                mSmartRefreshLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * position indexes the list that the clicked layout's adapter was built from. Unlike an Enter
     * search, a tag search does not add the word to the history.
     */
    override fun onTagClick(view: View?, position: Int, parent: FlowLayout) {
        pageNum = 1
        val searchWord = when (parent.id) {
            R.id.tfl_historical_search -> mHistoricalSearchRecordList[position]
            R.id.tfl_hot_search -> mHotSearchRecordList[position]
            else -> ""
        }
        if (mEtSearch != null) {
            // Placing the word in the box, with the cursor at its end, lets later refresh and
            // load-more calls read it back through getTvText.
            mEtSearch!!.setText(searchWord)
            mEtSearch!!.setSelection(searchWord.length)
        }
        mPresenter?.search(searchWord, pageNum)
        mDialog?.show()
    }

    /**
     * The word is read from the edit box again here. For example, after page 1 of "java", pageNum
     * becomes 2 and the presenter is asked for page 2 of whatever the box holds now.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        val searchWord = BaseUtil.getTvText(mEtSearch)
        if (searchWord.isEmpty()) {
            ToastUtil.showToast("请输入搜索内容")
            mSmartRefreshLayout?.setEnableRefresh(false)?.setEnableLoadMore(false)
        } else {
            pageNum++
            mPresenter?.search(searchWord, pageNum)
            mDialog?.show()
        }
    }

    /**
     * Refresh always starts again from page 1 of the current text in the box.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        val searchWord = BaseUtil.getTvText(mEtSearch)
        if (searchWord.isEmpty()) {
            ToastUtil.showToast("请输入搜索内容")
            mSmartRefreshLayout?.setEnableRefresh(false)?.setEnableLoadMore(false)
        } else {
            pageNum = 1
            mPresenter?.search(searchWord, pageNum)
            mDialog?.show()
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        //文本改变前
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        //文本改变时
    }

    /**
     * The clear icon is shown only while the box holds text, whether that text was typed or set by
     * a tag click.
     */
    override fun afterTextChanged(s: Editable) {
        mIvClearSearch?.visibility = if (BaseUtil.getTvText(mEtSearch).isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * AntiShake.clickCheck returning true drops the click, and a missing network stops it with a
     * toast before any navigation. A liveStatus of "w" opens the live page with only courseId.
     * Otherwise a begin_enable of 1 opens course details with id, source, name and cover, and any
     * other value shows the not-started message.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (AntiShake.clickCheck(adapter)) return
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.showToast(BaseUtil.getResString(R.string.tip_network_error))
            return
        }
        val course = mCourseList[position]
        if ("w" == course.liveStatus) {
            val bundle = Bundle()
            bundle.putLong("courseId", course.courseId)
            startActivity(bundle, LiveDetailsActivity::class.java)
        } else if (course.begin_enable == 1) {
            val bundle = Bundle()
            bundle.putLong("courseId", course.courseId)
            bundle.putInt("courseSource", course.courseSource)
            bundle.putString("title", course.courseName)
            bundle.putString("courseCoverUrl", course.courseCoverUrl)
            startActivity(bundle, CourseDetailsActivity::class.java)
        } else {
            val str = getString(R.string.this_course_has_not_started_yet)
            ToastUtil.showToast(str)
        }
    }
}
