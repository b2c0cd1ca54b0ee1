/*
 * Lists a student's training certification records and opens the add/edit form. The student id
 * comes from the "studentId" extra. onResume asks the presenter for the list every time the screen
 * comes to the front, so records saved in AddTrainingCertActivity appear on return. The list
 * callback refills listData, which the adapter shares, and refreshes the adapter. Tapping the add
 * button passes only the id, tapping an item passes the item as "data" for editing, and a long
 * press asks for confirmation, deletes, and then fetches the list again.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.trainingCertModel;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.apply.TrainingCertListAdapter;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.TrainingCertListBean;
import com.yz.widget.ExpandRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 培训认证列表
 */
public class InputTrainingCertInfoActivity extends BaseActivity implements InputTrainingCertView, View.OnClickListener, TrainingCertListAdapter.OnSelectListener {
    private InputTrainingCertPersenter inputTrainingCertPersenter;
    private String studentId;
    /**
     * Handed to the adapter by reference, so it is changed in place with clear and addAll and
     * never reassigned.
     */
    private final List<TrainingCertListBean> listData = new ArrayList<>();
    private TrainingCertListAdapter trainingCertListAdapter;

    @Override
    protected String setTitle() {
        return "培训认证";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.addNewEducation).setOnClickListener(this);
        ExpandRecyclerView exYearDirection = findViewById(R.id.recyclerTrainingCert);
        trainingCertListAdapter = new TrainingCertListAdapter(activity, listData);
        exYearDirection.setLayoutManager(new LinearLayoutManager(activity));
        exYearDirection.setAdapter(trainingCertListAdapter);
        trainingCertListAdapter.setOnSelectListener(this);
    }

    @Override
    protected void initData() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            studentId = mBundle.getString("studentId");
        }
        // onResume calls this presenter, so it must be set before the first resume.
        inputTrainingCertPersenter = new InputTrainingCertPersenter(new InputTrainingCertInteractor(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            inputTrainingCertPersenter.getTrainingCertList(studentId);
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    public void getTrainingCertListSuccess(PageInfo<TrainingCertListBean> pageInfo) {
        // Cleared first, so a null or empty content leaves an empty list instead of stale rows.
        listData.clear();
        List<TrainingCertListBean> list = pageInfo.getContent();
        if (list != null && !list.isEmpty()) {
            listData.addAll(list);
        }
        trainingCertListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getTrainingCertListError(String message) {
        ToastUtil.showToast(message);
    }

    /**
     * Saving and updating happen in the form screen, so these callbacks stay empty.
     */
    @Override
    public void onSaveSuccess(String message) {

    }

    @Override
    public void onSaveError(String message) {

    }

    @Override
    public void onUpdateSuccess(String message) {

    }

    @Override
    public void onUpdateError(String message) {

    }

    @Override
    public void onDeleteSuccess(String message) {
        ToastUtil.showToast(message);
        try {
            // Reloads from the server instead of removing the row locally, so listData stays in
            // step with the stored records.
            inputTrainingCertPersenter.getTrainingCertList(studentId);
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    public void onDeleteError(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_input_training_cert_info;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addNewEducation) {
            Bundle bundle = new Bundle();
            bundle.putString("studentId", studentId);
            startActivity(bundle, AddTrainingCertActivity.class);
        }
    }

    @Override
    public void onItemListener(View view, int position) {
        Bundle bundle = new Bundle();
        // Only the bean is passed; the form reads the student id from the bean itself.
        bundle.putSerializable("data", listData.get(position));
        startActivity(bundle, AddTrainingCertActivity.class);
    }

    @Override
    public void onItemLongListener(View view, int position) {
        new WarnDialog(activity, "确定删除此条经历?")
                .rightListener(() -> {
                    Map<String, String> requestMap = new HashMap<>();
                    // The delete request is a string map, so the numeric id is converted with
                    // String.valueOf.
                    requestMap.put("studentTrainingCertId", String.valueOf(listData.get(position).getStudentTrainingCertId()));
                    inputTrainingCertPersenter.deleteEducation(requestMap);
                }).show();
    }
}
