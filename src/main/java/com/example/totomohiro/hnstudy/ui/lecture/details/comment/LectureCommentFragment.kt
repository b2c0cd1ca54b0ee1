/*
 * Shows a lecture's comments and their replies, and lets the user like, write, reply to and delete
 * them through popups. Every request goes to the presenter, and each result comes back through a
 * View callback. Adding or deleting any comment reloads the whole list, and the callback for that
 * reload redraws both adapters. The refreshPosition field and the isAdd and isDelete flags carry
 * across that reload, so they must be set before the request. The reply popup and the write popup
 * are each built once, reused, and share one dismiss listener that restores the dimmed window.
 */
package com.example.totomohiro.hnstudy.ui.lecture.details.comment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.totomohiro.hnstudy.R
import com.example.totomohiro.hnstudy.adapter.lecture.LectureCommentAdapter
import com.example.totomohiro.hnstudy.adapter.lecture.LectureReplyAdapter
import com.example.totomohiro.hnstudy.utils.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.yz.base.dialog.WarnDialog
import com.yz.base.mvp.BaseMVPFragment
import com.yz.base.util.BaseUtil
import com.yz.base.util.KLog
import com.yz.base.util.SoftKeyBoardListener
import com.yz.base.util.SpUtil
import com.yz.base.util.ToastUtil
import com.yz.base.util.click.AntiShake
import com.yz.net.bean.course.lecture.LectureComment

/**
 * The layout can be passed in, and the default is the lecture comment layout. The fragment
 * registers itself as the listener for both adapters, both popups, the refresh layout and its own
 * clicks.
 */
class LectureCommentFragment(private val layoutRes: Int = R.layout.fragment_lecture_coomment) :
    BaseMVPFragment<LectureCommentContract.View, LectureCommentPresenter>(),
    LectureCommentContract.View,
    OnItemChildClickListener, PopupWindow.OnDismissListener, View.OnClickListener, OnRefreshListener,
    OnItemClickListener {
    override fun getLayoutRes() = layoutRes

    /**
     * This is the first child of the activity's content view, and both popups use it as their
     * anchor in showAtLocation.
     */
    private var mParent: View? = null
    private var mWidth = 0
    private var mHeight = 0
    /**
     * The lecture id is sent with every list load and with every new comment; it is 0 until
     * setBundle supplies one.
     */
    private var mLectureId = 0
    private var mLectureCommentAdapter: LectureCommentAdapter? = null
    private val listComment = mutableListOf<LectureComment>()

    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var mShowWriteCommentPopUpWindow: PopupWindow? = null
    private var mEtComment: EditText? = null
    /**
     * The parent comment id for the next publish: 0 for a top-level comment, otherwise the
     * top-level comment being answered.
     */
    private var mParentId = 0
    private var mShowReplyCommentPopupWindow: PopupWindow? = null
    private var mTvReplyCommentTitle: TextView? = null
    /**
     * Set by a successful add, and set when a delete is confirmed; getCommentListSuccess reads
     * both and clears them after the next reload.
     */
    private var isAdd = false
    private var isDelete = false

    /**
     * Every time the reply popup opens or the list reloads, this list is refilled from the
     * selected comment's replyList. The reply adapter holds this same list, so refilling it and
     * notifying is how the popup updates.
     */
    private val mReplyList: MutableList<LectureComment> = ArrayList()

    /**
     * 评论回复的那条评论的用户id
     */
    private var mReplyUserId: String? = ""

    /**
     * 评论的位置
     */
    private var refreshPosition = 0

    /**
     * 二级评论的position
     */
    private var mReplyPosition = -1
    private var mLectureReplyAdapter: LectureReplyAdapter? = null
    private var mUserId: String = ""

    /**
     * 已发出点赞请求的评论id，按发出顺序
     */
    private val mDiggCommentIds = mutableListOf<Int>()
    /**
     * The popups are 130 pixels shorter than the screen: on a 2400-pixel-high display, mHeight is
     * 2270.
     */
    override fun initView(mRootView: View) {
        mParent = requireActivity().findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        val dm = requireActivity().resources.displayMetrics
        mWidth = dm.widthPixels
        mHeight = dm.heightPixels - 130

        mRootView.findViewById<View>(R.id.tv_write_comment).setOnClickListener(this)
        mSmartRefreshLayout = mRootView.findViewById(R.id.smart_refresh_layout)
        mSmartRefreshLayout?.setOnRefreshListener(this)
        val recyclerView = mRootView.findViewById<RecyclerView>(R.id.recycler_view)
        // The stored user id, or an empty string if none is stored, is given to both adapters and
        // sent as the author of new comments.
        mUserId = SpUtil.getUser().getString("userId", "") ?: ""
        mLectureCommentAdapter = LectureCommentAdapter(listComment, mUserId)
        mLectureCommentAdapter?.setOnItemChildClickListener(this)
        Utils.setEmptyView(activity, recyclerView, mLectureCommentAdapter)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.adapter = mLectureCommentAdapter
    }

    override fun initData() {
        // The first load uses the id from setBundle, so setBundle has to run before initData.
        mPresenter?.getCommentList(mLectureId)
    }

    override fun setBundle(bundle: Bundle?) {
        // A null bundle or a missing key both give 0.
        mLectureId = bundle?.getInt("lectureId") ?: 0
    }

    /**
     * The reload drives all row updates: the whole list is redrawn, since the reloaded rows, the
     * empty view and a changed reply count need not match a single row's change. refreshPosition
     * and isAdd or isDelete pick the row whose replies are shown expanded; both flags are cleared
     * below.
     */
    override fun getCommentListSuccess(data: List<LectureComment>?) {
        // The pull-to-refresh spinner is stopped here whether the load came from a pull, an add or
        // a delete.
        Utils.refreshFinish(mSmartRefreshLayout)
        listComment.clear()
        if (data != null) {
            listComment.addAll(data)
        }

        //刷新二级评论视图
        if (refreshPosition < listComment.size) {
            if (isDelete || isAdd) {
                //设置回复评论一直为展开状态
                listComment[refreshPosition].isShowSubComment = true
            }
        }
        mLectureCommentAdapter?.notifyDataSetChanged()
        KLog.eLog("commentListAdapter", refreshPosition.toString())
        isAdd = false
        isDelete = false

        // This keeps an open reply popup in step with the reloaded data. If the popup has never
        // been opened, mReplyPosition is -1, the index throws, the catch only logs it, and
        // mReplyList stays empty.
        mReplyList.clear()
        try {
            val replyList: List<LectureComment>? = listComment[mReplyPosition].replyList
            if (replyList != null) {
                mReplyList.addAll(replyList)
            }
            mTvReplyCommentTitle?.text = "${mReplyList.size}条回复"
        } catch (e: Exception) {
            KLog.eLog(e)
        }

        mLectureReplyAdapter?.notifyDataSetChanged()
    }

    override fun getCommentListError(message: String) {
        ToastUtil.showToast(message)
        Utils.refreshFinish(mSmartRefreshLayout)
    }

    /**
     * Responses are matched to requests in order, so this relies on results arriving in the order
     * the requests were sent. The row is found by id rather than by position, so a reload in
     * between does not change which row gets the like.
     */
    override fun onCommentDiggSuccess(data: String?) {
        // The row is looked up by the comment id of the oldest pending like request.
        if (mDiggCommentIds.isEmpty()) return
        val commentId = mDiggCommentIds.removeAt(0)
        val index = listComment.indexOfFirst { it.commentId == commentId }
        if (index < 0) return
        val lectureComment = listComment[index]
        lectureComment.isDigg = 1
        lectureComment.diggs += 1
        mLectureCommentAdapter?.notifyItemChanged(index)
    }

    override fun onCommentDiggError(message: String) {
        // Dropping the oldest pending id keeps the later success responses matched to their own
        // requests.
        if (mDiggCommentIds.isNotEmpty()) mDiggCommentIds.removeAt(0)

    }

    override fun onCommentDeleteSuccess(data: String?) {
        ToastUtil.showToast("删除成功")
        // isDelete is still set at this point, so the reload keeps the affected row's replies
        // expanded.
        mPresenter?.getCommentList(mLectureId)
    }

    /**
     * A failed delete makes no reload, so the flag is cleared here. The reply list is rebuilt from
     * the unchanged comment data, which puts back a reply row that was removed before the request.
     */
    override fun onCommentDeleteError(message: String) {
        ToastUtil.showToast(message)
        isDelete = false
        if (mReplyPosition in listComment.indices) {
            mReplyList.clear()
            listComment[mReplyPosition].replyList?.let { mReplyList.addAll(it) }
            mLectureReplyAdapter?.notifyDataSetChanged()
        }
    }

    override fun onCommentAddSuccess(data: String?) {
        // The flag has to be set before the reload is requested, because getCommentListSuccess
        // reads it.
        isAdd = true
        ToastUtil.showToast("发表成功")
        mPresenter?.getCommentList(mLectureId)
    }

    override fun onCommentAddError(message: String) {
        // isAdd stays false and nothing is reloaded, so the list and the open popup stay as they
        // were.
        ToastUtil.showToast(message)
    }

    /**
     * Both adapters send child clicks here, and comparing the adapter by identity decides whether
     * position indexes listComment or the reply adapter's data.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter === mLectureCommentAdapter) {
            val lectureComment = listComment[position]
            when (view.id) {
                R.id.iv_zan, R.id.tv_zan_num -> {
                    // Only unliked rows send a request. The id is queued so that
                    // onCommentDiggSuccess can find the row again.
                    if (lectureComment.isDigg == 0) {
                        //如果没被点赞
                        mPresenter?.diggComment(lectureComment.commentId)
                        mDiggCommentIds.add(lectureComment.commentId)
                        refreshPosition = position
                    }
                }
                R.id.iv_comment ->                         //回复二级评论
                    {
                        // A reply to a top-level comment uses that comment's id as the parent and
                        // its author as the reply target. The author's name becomes the hint in
                        // the input field.
                        showWriteCommentPopup(
                            lectureComment.commentId,
                            lectureComment.userId,
                            lectureComment.studentName
                        )
                        refreshPosition = position
                    }
                R.id.tv_delete -> {
                    WarnDialog(activity, "确定删除此条评论？")
                        .rightListener(object : WarnDialog.OnDialogSureClickListener {
                            // Only confirming the dialog sets the flags. The comment and position
                            // were captured when the row was clicked.
                            override fun onDialogRightClick() {
                                mPresenter?.deleteComment(lectureComment.commentId)
                                isDelete = true
                                refreshPosition = position
                            }
                        })
                        .show()
                }
                R.id.ll_expand_reply -> {
                    showReplyCommentPopup(position)
                }
            }
        } else if (adapter === mLectureReplyAdapter) {
            // Positions from the reply adapter index its own data, which is the mReplyList shown
            // in the popup.
            val lectureComment = mLectureReplyAdapter?.data?.get(position) ?: return
            when (view.id) {
                R.id.tv_delete -> {
                    //删除回复
                    WarnDialog(activity, "确定删除此条评论？")
                        .rightListener(object : WarnDialog.OnDialogSureClickListener {
                            override fun onDialogRightClick() {
                                mPresenter?.deleteComment(lectureComment.commentId)
                                isDelete = true
                                // refreshPosition points at the top-level comment that owns the
                                // reply, so that comment stays expanded after the reload.
                                refreshPosition = mReplyPosition
                                // The reply disappears from the popup before the server answers,
                                // and onCommentDeleteError puts it back if the request fails.
                                mLectureReplyAdapter?.remove(lectureComment)
                                mLectureReplyAdapter?.notifyDataSetChanged()
                            }
                        })
                        .show()
                }
            }
        }
    }

    private fun showReplyCommentPopup(position: Int) {
        // Stored so that later reloads, deletes and reply taps know which top-level comment the
        // popup belongs to.
        mReplyPosition = position
        val lectureComment = listComment[position]
        mReplyList.clear()
        val replyList: List<LectureComment>? = lectureComment.replyList
        if (replyList != null) {
            mReplyList.addAll(replyList)
        }
        // The popup and its adapter are built on the first call only. Later calls refill
        // mReplyList and reuse them.
        if (mShowReplyCommentPopupWindow == null) {
            val view = LayoutInflater.from(activity).inflate(R.layout.popup_reply_comment, null, false)
            view.findViewById<View>(R.id.iv_reply_comment_close).setOnClickListener(this)
            mTvReplyCommentTitle = view.findViewById(R.id.tv_reply_comment_title)
            val recyclerViewReplyComment =
                view.findViewById<RecyclerView>(R.id.recycler_view_reply_comment)
            recyclerViewReplyComment.layoutManager = LinearLayoutManager(activity)
            mLectureReplyAdapter = LectureReplyAdapter(mReplyList, mUserId)
            mLectureReplyAdapter?.setOnItemClickListener(this)
            mLectureReplyAdapter?.setOnItemChildClickListener(this)
            Utils.setEmptyView(activity, recyclerViewReplyComment, mLectureReplyAdapter)
            recyclerViewReplyComment.adapter = mLectureReplyAdapter
            mShowReplyCommentPopupWindow = PopupWindow(view, mWidth, mHeight)
            mShowReplyCommentPopupWindow?.animationStyle = 2131886370
            mShowReplyCommentPopupWindow?.isFocusable = true
            mShowReplyCommentPopupWindow?.isOutsideTouchable = true
            mShowReplyCommentPopupWindow?.setOnDismissListener(this)
        }
        mTvReplyCommentTitle?.text = "${mReplyList.size}条回复"
        mLectureReplyAdapter?.notifyDataSetChanged()
        // requireActivity throws if the fragment is no longer attached, so the dimming is wrapped
        // in a try block and only logs a failure.
        try {
            val lp = requireActivity().window.attributes
            lp.alpha = 0.7f
            requireActivity().window.attributes = lp
        } catch (e: Exception) {
            KLog.eLog(e)
        }
        mShowReplyCommentPopupWindow?.showAtLocation(
            mParent,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            0,
            0
        )
    }

    private fun showWriteCommentPopup(parentId: Int, replyUserId: String?, name: String?) {
        // Both values stay in fields until the publish button sends them with the text.
        mParentId = parentId
        mReplyUserId = replyUserId

        if (mShowWriteCommentPopUpWindow == null) {
            val view =
                LayoutInflater.from(activity).inflate(R.layout.popup_write_comment, null, false)
            view.findViewById<View>(R.id.iv_write_comment_close)
                .setOnClickListener(this)
            view.findViewById<View>(R.id.bt_write_comment_publish)
                .setOnClickListener(this)
            mEtComment = view.findViewById(R.id.et_comment)
            mShowWriteCommentPopUpWindow =
                PopupWindow(view, mWidth, mHeight)
            mShowWriteCommentPopUpWindow?.animationStyle = 2131886370
            mShowWriteCommentPopUpWindow?.isFocusable = true
            mShowWriteCommentPopUpWindow?.isOutsideTouchable = true
            mShowWriteCommentPopUpWindow?.setOnDismissListener(this)
        }
        // A non-empty name gives a hint such as "@name（300字以内）". A null or empty name, as for a
        // top-level comment, falls back to the default hint.
        if (name != null && name.isNotEmpty()) {
            if (mEtComment != null) {
                val content = String.format("@%s（300字以内）", name)
                mEtComment?.hint = content
            }
        } else {
            mEtComment?.setHint(R.string.write_comment_hint)
        }
        // The text is cleared on every open, so a draft never carries over to a different target.
        mEtComment?.setText("")
        try {
            val lp = requireActivity().window.attributes
            lp.alpha = 0.7f
            requireActivity().window.attributes = lp
        } catch (e: Exception) {
            KLog.eLog(e)
        }
        mShowWriteCommentPopUpWindow?.showAtLocation(
            mParent,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            0,
            0
        )
        mEtComment?.isFocusable = true
        mEtComment?.isClickable = true
        // The keyboard is requested after the popup is shown, so the field it targets is already
        // on screen.
        mEtComment?.let { SoftKeyBoardListener.showKeyboard(it) }
    }

    /**
     * Both popups share this listener, and it undoes the 0.7 dimming that was set when either one
     * opened.
     */
    override fun onDismiss() {
        try {
            val lp = requireActivity().window.attributes
            lp.alpha = 1.0f
            requireActivity().window.attributes = lp
        } catch (e: Exception) {
            KLog.eLog(e)
        }
    }

    override fun onClick(v: View) {
        // The click is ignored when AntiShake.clickCheck returns true for this view id.
        if (AntiShake.clickCheck(v.id)) return
        when (v.id) {
            R.id.tv_write_comment -> {
                //写评论
                refreshPosition = listComment.size
                // Parent 0, an empty reply user and an empty name make a top-level comment with
                // the default hint.
                showWriteCommentPopup(0, "", "")
            }
            R.id.iv_write_comment_close -> {
                SoftKeyBoardListener.hideSoftKeyboard(mEtComment)
                if (mShowWriteCommentPopUpWindow != null && mShowWriteCommentPopUpWindow?.isShowing == true)
                    mShowWriteCommentPopUpWindow?.dismiss()
            }
            R.id.bt_write_comment_publish -> {
                // Blank input only shows a toast and leaves the popup open. Otherwise the popup
                // closes before the request is sent, using mParentId and mReplyUserId from the
                // last showWriteCommentPopup call.
                if (BaseUtil.getTvText(mEtComment).isNotEmpty()) {
                    SoftKeyBoardListener.hideSoftKeyboard(mEtComment)
                    if (mShowWriteCommentPopUpWindow != null && mShowWriteCommentPopUpWindow?.isShowing == true) mShowWriteCommentPopUpWindow?.dismiss()
                    mPresenter?.addComment(
                        mUserId, mLectureId, mParentId, mReplyUserId,
                        mEtComment?.text.toString()
                    )
                } else ToastUtil.showToast("评论内容不能为空")
            }
            R.id.iv_reply_comment_close -> {
                if (mShowReplyCommentPopupWindow != null && mShowReplyCommentPopupWindow?.isShowing == true) mShowReplyCommentPopupWindow?.dismiss()
            }
        }
    }

    /**
     * Any popup still showing is dismissed, so no popup window outlives the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mShowWriteCommentPopUpWindow != null && mShowWriteCommentPopUpWindow?.isShowing == true) {
            mShowWriteCommentPopUpWindow?.dismiss()
        }
        if (mShowReplyCommentPopupWindow != null && mShowReplyCommentPopupWindow?.isShowing == true) {
            mShowReplyCommentPopupWindow?.dismiss()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A pull-to-refresh sets no flags, so isShowSubComment is forced only by a reload after an
        // add or a confirmed delete.
        mPresenter?.getCommentList(mLectureId)
    }

    /**
     * Tapping a reply row answers that reply. Its parentId is reused, so the new reply goes under
     * the same top-level comment and targets the tapped reply's author.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter === mLectureReplyAdapter) {
            val lectureComment = mLectureReplyAdapter?.data?.get(position) ?: return
            // The owning top-level comment's position is used, so that comment stays expanded
            // after the reload that follows a successful add.
            refreshPosition = mReplyPosition
            showWriteCommentPopup(
                lectureComment.parentId, lectureComment.userId, lectureComment.studentName
            )
        }
    }
}
