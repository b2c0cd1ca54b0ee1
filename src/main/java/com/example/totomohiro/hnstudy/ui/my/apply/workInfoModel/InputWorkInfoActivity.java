/*
 * Shows a student's work-history list and leads to AddWorkActivity for adding or editing entries,
 * and it deletes an entry after a confirm dialog. initData reads studentId and builds the
 * presenter. onResume fetches the list each time the screen becomes visible, so returning from the
 * edit screen reloads it. A successful delete fetches the list again.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.workInfoModel;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.apply.WorkListAdapter;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.StudentWorkListBean;
import com.yz.widget.ExpandRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Description：工作履历
 */
public class InputWorkInfoActivity extends BaseActivity implements InputWorkInfoView,
        WorkListAdapter.OnSelectListener, View.OnClickListener {
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and then the
     * adapter is notified.
     */
    private final List<StudentWorkListBean> listData = new ArrayList<>();
    private WorkListAdapter workListAdapter;
    private String studentId;
    private InputWorkInfoPersenter inputWorkInfoPersenter;

    @Override
    protected String setTitle() {
        return "工作履历";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.addNewEducation).setOnClickListener(this);
        ExpandRecyclerView recyclerWork = findViewById(R.id.recyclerWork);
        workListAdapter = new WorkListAdapter(activity, listData);
        recyclerWork.setLayoutManager(new LinearLayoutManager(activity));
        recyclerWork.setAdapter(workListAdapter);
        workListAdapter.setOnSelectListener(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            studentId = bundle.getString("studentId");
        }
        // onResume calls this presenter, so it has to exist by the time the screen resumes.
        inputWorkInfoPersenter = new InputWorkInfoPersenter(new InputWorkInfoInteractor(), this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_input_work_info;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // getWorkInfo also requests the industry dictionary, and this screen ignores that
            // reply.
            inputWorkInfoPersenter.getWorkInfo(studentId);
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Passing only studentId makes AddWorkActivity open in add mode.
        if (v.getId() == R.id.addNewEducation) {
            Bundle bundle = new Bundle();
            bundle.putString("studentId", studentId);
            startActivity(bundle, AddWorkActivity.class);
        }
    }

    @Override
    public void getWorkInfoSuccess(PageInfo<StudentWorkListBean> pageInfo) {
        // A null page leaves the shown list untouched; a page with null or empty content empties
        // it.
        if (pageInfo != null) {
            listData.clear();
            List<StudentWorkListBean> list = pageInfo.getContent();
            if (list != null && !list.isEmpty()) {
                listData.addAll(list);
            }
            workListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getWorkInfoError(String errorMsg) {
        ToastUtil.showToast(errorMsg);
    }

    @Override
    public void onSaveSuccess(String msg) {
        ToastUtil.showToast(msg);
        finish();
    }

    @Override
    public void onSaveError(String errorMsg) {
        ToastUtil.showToast(errorMsg);
    }

    @Override
    public void onUpdateSuccess(String msg) {
        ToastUtil.showToast(msg);
        finish();
    }

    @Override
    public void onUpdateError(String errorMsg) {
        ToastUtil.showToast(errorMsg);
    }

    @Override
    public void onIndustrySuccess(PageInfo<Dict> pageInfo) {

    }

    @Override
    public void onDeleteSuccess(String msg) {
        ToastUtil.showToast(msg);
        try {
            inputWorkInfoPersenter.getWorkInfo(studentId);
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    public void onDeleteError(String errorMsg) {
        ToastUtil.showToast(errorMsg);
    }

    @Override
    public void onItemListener(View view, int position) {
        Bundle bundle = new Bundle();
        // Passing the bean under "data" makes AddWorkActivity fill its fields and save through
        // update.
        bundle.putSerializable("data", listData.get(position));
        startActivity(bundle, AddWorkActivity.class);
    }

    @Override
    public void onItemLongListener(View view, int position) {
        // The delete request is sent only after the user confirms, with the entry id converted to
        // a string.
        new WarnDialog(activity, "确定删除此条经历?")
                .rightListener(() -> {
                    Map<String, String> map = new HashMap<>();
                    map.put("studentWorkId", String.valueOf(listData.get(position).getStudentWorkId()));
                    inputWorkInfoPersenter.onDelWork(map);
                })
                .show();
    }
}
