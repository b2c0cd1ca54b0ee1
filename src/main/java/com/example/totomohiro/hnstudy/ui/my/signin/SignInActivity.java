/*
 * Lists course plans whose rows offer sign-in, sign-out and leave actions. On start it uses
 * SignInPersenter to request page one of the course plans and the leave-reason dictionary. A
 * successful sign-in, sign-out or leave request reloads page one. Leave reasons are cached in
 * listExcuseData and handed to a popup when the user asks for leave.
 */
package com.example.totomohiro.hnstudy.ui.my.signin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.signin.SigninListAdapter;
import com.example.totomohiro.hnstudy.utils.PopupUtils;
import com.yz.base.BaseActivity;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.SignInListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SignInActivity extends BaseActivity implements SignInView, SigninListAdapter.OnSelectListener {

    /**
     * This list is final and refilled in place, because the adapter is constructed with this same
     * list.
     */
    private final List<SignInListBean> listData = new ArrayList<>();
    private SigninListAdapter signinListAdapter;
    private SignInPersenter signInPersenter;
    /**
     * Starts empty and is filled only when leaveExcuse arrives. If that request fails, the
     * interactor only shows a toast, so the popup gets whatever this list already holds, which is
     * empty at first.
     */
    private final List<Dict> listExcuseData = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.iv_back_arrow).setOnClickListener(v -> finish());

        ((TextView)findViewById(R.id.tv_center_title)).setText("签到信息");

        RecyclerView recyclerSignIn = findViewById(R.id.recyclerSignIn);
        signinListAdapter = new SigninListAdapter(activity, listData);
        recyclerSignIn.setLayoutManager(new LinearLayoutManager(activity));
        recyclerSignIn.setAdapter(signinListAdapter);
        signinListAdapter.setOnSelectListener(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void initData() {
        signInPersenter = new SignInPersenter(this,new SignInInteractor());
        try {
            // Both calls share one try block, so a JSONException from the course-plan request
            // skips the leave-reason request.
            signInPersenter.getCurriculumData("1");
            signInPersenter.getLeave();
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    public void getCurriculumSuccess(PageInfo<SignInListBean> signInListData) {
        listData.clear();
        // A null page, null content or empty content all leave the list empty, which then triggers
        // the no-data toast.
        if (signInListData != null && signInListData.getContent() != null && !signInListData.getContent().isEmpty()){
            listData.addAll(signInListData.getContent());
        }

        if (listData.isEmpty()){
            ToastUtil.showToast(getString(R.string.signDataNull));
        }

        signinListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getCurriculumError(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void signInSuccess() {
        ToastUtil.showToast("签到成功");
        try {
            // Sign-in, sign-out and leave successes all reload page "1" and replace the whole
            // list.
            signInPersenter.getCurriculumData("1");
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    public void signInError(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void signBackSuccess() {
        ToastUtil.showToast("签退成功");
        try {
            signInPersenter.getCurriculumData("1");
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    public void signBackError(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void leaveSuccess() {
        ToastUtil.showToast("请假成功");
        try {
            signInPersenter.getCurriculumData("1");
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    public void leaveError(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void leaveExcuse(PageInfo<Dict> excuseData) {
        listExcuseData.clear();
        if (excuseData != null && excuseData.getContent() != null && !excuseData.getContent().isEmpty())
            listExcuseData.addAll(excuseData.getContent());
    }

    @Override
    public void itemClickListener(View view, int position) {

    }

    @Override
    public void signInListener(View view, int position) {
        try {
            // position indexes listData directly, and the row's course plan id is sent as a
            // string.
            signInPersenter.signIn(String.valueOf(listData.get(position).getCoursePlanId()));
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    public void signBackListener(View view, int position) {
        try {
            signInPersenter.signBack(String.valueOf(listData.get(position).getCoursePlanId()));
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    public void leaveListener(View view, int position) {
        // Hands the cached reasons, the presenter and the row's course plan id to
        // PopupUtils.backSign. The id is passed as it is, without the string conversion used for
        // sign-in and sign-out.
        PopupUtils.backSign(activity,listExcuseData,signInPersenter,listData.get(position).getCoursePlanId());
    }
}
