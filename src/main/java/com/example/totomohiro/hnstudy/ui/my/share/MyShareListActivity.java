/*
 * Shows the user's own shares in a list with pull-to-refresh and load-more, and deletes a share
 * after the user confirms a long press. Requests go through MySharePersenter, which calls back
 * into this activity through MyShareView. pageNo tracks the last page asked for: refresh and
 * delete reset it to 1 and reload page one, load-more raises it first and a failure steps it back.
 * First-page results replace the list, while load-more results append to it.
 */
package com.example.totomohiro.hnstudy.ui.my.share;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.share.ShareRecyclerAdapter;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.ShareListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MyShareListActivity extends BaseActivity implements MyShareView, ShareRecyclerAdapter.OnSelectListener, OnRefreshLoadMoreListener {

    /**
     * This list is final and changed only in place with clear and addAll, because the adapter is
     * built with this same list reference.
     */
    private final List<ShareListBean> listShareData = new ArrayList<>();
    private ShareRecyclerAdapter shareRecyclerAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Holds the page number of the most recent request, which is not always the last page that
     * loaded successfully.
     */
    private int pageNo = 1;
    private MySharePersenter mySharePersenter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.iv_back_arrow).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_center_title)).setText("我的分享");

        RecyclerView shareRecycler = findViewById(R.id.shareRecycler);
        shareRecyclerAdapter = new ShareRecyclerAdapter(activity,listShareData,1);
        shareRecycler.setLayoutManager(new LinearLayoutManager(activity));
        shareRecycler.setAdapter(shareRecyclerAdapter);
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        shareRecyclerAdapter.setOnSelectListener(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_share_list;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void initData() {
        mySharePersenter = new MySharePersenter(new MyShareInteractor(),this);
        try {
            // The first page is requested as the literal "1", and pageNo already starts at 1, so
            // the two agree.
            mySharePersenter.getShareList("1");
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    public void onShareListSuccess(PageInfo<ShareListBean> shareData) {
        Utils.refreshFinish(mSmartRefreshLayout);
        // pageNo is reset here as well, so after a first-page result the next load-more asks for
        // page 2.
        pageNo = 1;
        listShareData.clear();
        // A null page, null content or empty content leaves the list empty, and the adapter is
        // still notified so the old rows go away.
        if (shareData != null && shareData.getContent() != null && !shareData.getContent().isEmpty()){
            listShareData.addAll(shareData.getContent());
        }

        shareRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onShareListError(String msg) {
        ToastUtil.showToast(msg);
        // A failed load-more gives back the page it took, so the next attempt asks for it again.
        if (pageNo > 1) {
            pageNo--;
        }
        Utils.refreshFinish(mSmartRefreshLayout);
    }

    @Override
    public void onShareListAddSuccess(PageInfo<ShareListBean> shareData) {
        Utils.refreshFinish(mSmartRefreshLayout);
        // Appends without touching pageNo. For example, if load-more asked for page 3 and it
        // succeeded, pageNo stays 3 and the next load-more asks for page 4. An empty page appends
        // nothing, but pageNo has still moved on.
        if (shareData != null && shareData.getContent() != null && !shareData.getContent().isEmpty()){
            listShareData.addAll(shareData.getContent());
        }
        shareRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteSuccess(Result<String> res) {
        // After a delete, paging starts over from the first page instead of removing a single row
        // locally.
        pageNo = 1;
        try {
            mySharePersenter.getShareList("1");
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    public void onDeleteError(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void itemClickListener(View view, int position) {

    }

    @Override
    public void itemClickLongListener(View view, int position) {
        new WarnDialog(activity,"确定删除此条分享?")
                .rightListener(() -> {
                    Map<String, String> map = new HashMap<>();
                    // Builds the {"shareId": ...} form body from the row at the long-pressed
                    // position, and the id is sent as a string.
                    map.put("shareId", String.valueOf(listShareData.get(position).getShareId()));
                    mySharePersenter.deleteShare(map);
                })
                .show();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageNo is incremented before the request is sent. A first-page success resets it to 1,
        // and a failed request steps it back.
        pageNo ++;
        try {
            mySharePersenter.getAddShareList(String.valueOf(pageNo));
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNo = 1;
        try {
            mySharePersenter.getShareList("1");
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }
}
