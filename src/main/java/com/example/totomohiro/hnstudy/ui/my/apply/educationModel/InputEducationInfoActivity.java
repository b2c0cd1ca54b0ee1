/*
 * Lists a student's education records and opens AddEducationActivity to add or edit one. A long
 * press, after confirmation, deletes the record. studentId comes from the intent. The presenter
 * loads the records into listData, which the adapter displays. The list is reloaded on resume and
 * after each successful delete, so changes made on the edit screen appear on return.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.educationModel;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.apply.EducationListAdapter;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.EducationInfoBean;
import com.yz.widget.ExpandRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class InputEducationInfoActivity extends BaseActivity implements InputEducationInfoView, View.OnClickListener, EducationListAdapter.OnSelectListener {
    private InputEducationInfoPersenter inputEducationInfoPersenter;
    private EducationListAdapter educationListAdapter;
    /**
     * Backing list given to the adapter; it is cleared and refilled in place, and
     * notifyDataSetChanged redraws it.
     */
    private final List<EducationInfoBean> listData = new ArrayList<>();
    /**
     * Read from the intent extras; it stays null when there are no extras and is still passed to
     * the presenter.
     */
    private String studentId;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_input_education_info;
    }

    @Override
    protected String setTitle() {
        return "教育背景";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.addNewEducation).setOnClickListener(this);
        ExpandRecyclerView recyclerView = findViewById(R.id.recyclerEducation);
        educationListAdapter = new EducationListAdapter(activity, listData);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(educationListAdapter);
        educationListAdapter.setOnSelectListener(this);
    }

    @Override
    protected void initData() {
        //获取数据
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            studentId = bundle.getString("studentId");
        }
        inputEducationInfoPersenter = new InputEducationInfoPersenter(new InputEducationInfoInteractor(), this);
        try {
            inputEducationInfoPersenter.getEducationInfo(studentId);
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reloads every time the screen resumes, which picks up records saved or updated on
            // the edit screen.
            inputEducationInfoPersenter.getEducationInfo(studentId);
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.addNewEducation) {
            Bundle bundle = new Bundle();
            bundle.putString("studentId", studentId);
            // Only studentId is passed, with no "data" bean, so the edit screen opens in add mode.
            startActivity(bundle, AddEducationActivity.class);
        }
    }

    @Override
    public void getEducationInfoSuccess(PageInfo<EducationInfoBean> data) {
        // A null page or empty content clears the shown list.
        listData.clear();
        if (data != null) {
            List<EducationInfoBean> list = data.getContent();
            if (list != null && !list.isEmpty()) {
                listData.addAll(list);
            }
        }
        educationListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getEducationInfoError(String msg) {

    }

    @Override
    public void getEducationSuccess(PageInfo<Dict> data) {

    }

    @Override
    public void onSaveSuccess(String msg) {
        ToastUtil.showToast(msg);
        finish();
    }

    @Override
    public void onSaveError(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onUpdateSuccess(String msg) {
        ToastUtil.showToast(msg);
        finish();
    }

    @Override
    public void onUpdateError(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onDeleteSuccess(String msg) {
        ToastUtil.showToast(msg);
        try {
            // Reloads from the server after deletion instead of removing the row locally.
            inputEducationInfoPersenter.getEducationInfo(studentId);
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    public void onDeleteError(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void itemListener(View view, int type) {
        //修改教育经历
        Bundle bundle = new Bundle();
        // type is used as the row index. Passing the bean as "data" puts the edit screen in update
        // mode, so studentId is not needed there.
        bundle.putSerializable("data", listData.get(type));
        startActivity(bundle, AddEducationActivity.class);
    }

    @Override
    public void itemLongListener(View view, int type) {
        //删除教育经历
        new WarnDialog(activity, "确定删除此条经历?").rightListener(() -> {
            Map<String, String> map = new HashMap<>();
            // The record id is sent as a string under "studentEducationId".
            map.put("studentEducationId", String.valueOf(listData.get(type).getStudentEducationId()));
            inputEducationInfoPersenter.delEducation(map);
        }).show();
    }
}
