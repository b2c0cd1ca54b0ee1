/*
 * Shows the user's notices in a swipeable list and lets them open or delete one. onResume builds a
 * MessageListPersenter and sends the list request, and the presenter relays the interactor's HTTP
 * results back into the MessageListView callbacks implemented here. messageData is the one list
 * shared with the adapter, so each reload clears and refills it before notifying the adapter. The
 * loading dialog is shown before a list or delete request and dismissed by the list callbacks or
 * the delete error; a successful delete leaves it up until the reload it triggers returns.
 */
package com.example.totomohiro.hnstudy.ui.message.list;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.message.MessageListAdapter;
import com.example.totomohiro.hnstudy.ui.message.details.MessageDetailsActivity;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.message.MessageBean;
import com.yz.widget.SlideRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends BaseActivity implements MessageListView , MessageListAdapter.OnSelectListener {

    /**
     * Handed to the adapter in initView; the code only mutates this same instance and then calls
     * notifyDataSetChanged.
     */
    private final List<MessageBean> messageData = new ArrayList<>();
    private MessageListAdapter messageListAdapter;
    /**
     * Assigned in onResume, so the item click and delete handlers depend on onResume having run
     * first.
     */
    private MessageListPersenter messageListPersenter;
    private ProgressLoadingDialog mDialog;
    //空视图
    private LinearLayout mLlEmpty;

    @Override
    protected String setTitle() {
        return "消息中心";
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();
        SlideRecyclerView mRecyclerView = findViewById(R.id.recyclerMessage);
        mLlEmpty = findViewById(R.id.ll_empty_message);
        // Created here so it exists before onResume first calls show.
        mDialog = new ProgressLoadingDialog(activity);
        messageListAdapter = new MessageListAdapter(messageData, activity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(messageListAdapter);
        // Row taps and swipe deletes come back through itemClickListener and itemDeleteListener.
        messageListAdapter.setOnSelectListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new presenter and a new request on every resume, so coming back from the details
        // screen fetches the list again.
        messageListPersenter = new MessageListPersenter(new MessageListInteractor(), this);
        JSONObject jsonObject = new JSONObject();
        try {
            // Same body as the reload in onDeleteSuccess: pageNum 1 with pageSize 0. A
            // JSONException is only logged and the request is still sent.
            jsonObject.put("pageNum", 1);
            jsonObject.put("pageSize", 0);
        } catch (JSONException e) {
            KLog.eLog(e);
        }
        mDialog.show();
        messageListPersenter.getMessageList(jsonObject);
    }

    @Override
    public void getMessageListSuccess(PageInfo<MessageBean> data) {
        mDialog.dismiss();
        // Cleared before the null checks, so a null page or null or empty content ends as an empty
        // list with the empty view shown; a page of 3 items gives 3 rows and hides it.
        messageData.clear();
        if (data != null) {
            List<MessageBean> content = data.getContent();
            if (content != null && !content.isEmpty()) {
                messageData.addAll(content);
            }
        }
        messageListAdapter.notifyDataSetChanged();
        mLlEmpty.setVisibility(messageData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getMessageListError(String message) {
        mDialog.dismiss();
        ToastUtil.showToast(message);
        // The old rows are kept on error, so the empty view appears only if nothing had been
        // loaded before.
        mLlEmpty.setVisibility(messageData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Results of the read request sent from itemClickListener arrive here and are ignored, as are
     * the info callbacks below.
     */
    @Override
    public void onReadSuccess(MessageBean data) {

    }

    @Override
    public void onReadError(String message) {

    }

    @Override
    public void onInfoSuccess(MessageBean data) {

    }

    @Override
    public void onInfoError(String message) {

    }

    @Override
    public void onDeleteSuccess(Result<String> stringResult) {
        // A successful delete reloads from page 1; the dialog shown in itemDeleteListener is
        // dismissed when that reload succeeds or fails.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", 1);
            jsonObject.put("pageSize", 0);
        } catch (JSONException e) {
            KLog.eLog(e);
        }
        messageListPersenter.getMessageList(jsonObject);
    }

    @Override
    public void onDeleteError(String message) {
        mDialog.dismiss();
        ToastUtil.showToast(message);
    }

    @Override
    public void itemClickListener(View view , int position) {
        // position indexes messageData directly, matching the rows the adapter was built on.
        MessageBean item = messageData.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("title", item.getTitle());
        // createTime is passed on already formatted as yyyy-MM-dd.
        bundle.putString("time",  DateTimeUtils.timeFormat("yyyy-MM-dd", item.getCreateTime()));
        bundle.putString("content",  item.getContent());
        bundle.putString("files", item.getFiles());
        startActivity(bundle, MessageDetailsActivity.class);
        // The details screen is opened first, then the read request goes out; its result reaches
        // onReadSuccess or onReadError, which do nothing.
        messageListPersenter.readMessage(item.getNoticeId());
    }

    @Override
    public void itemDeleteListener(View view, int position) {
        messageListPersenter.deleteMessage(messageData.get(position).getNoticeId());
        mDialog.show();
    }
}
