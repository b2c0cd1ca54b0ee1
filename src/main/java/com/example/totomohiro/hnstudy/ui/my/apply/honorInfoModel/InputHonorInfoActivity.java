/*
 * Lists a student's honor records and lets the user add, edit or delete them. Records are fetched
 * through InputHonorInfoPersenter in initData, again in every onResume, and after each successful
 * delete. Each result replaces the contents of listData, which backs HonorListAdapter. The add
 * button and a tap on a row both open AddHonorActivity, and a long press asks for confirmation and
 * then deletes by studentHonorId.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.honorInfoModel;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.apply.HonorListAdapter;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.HonorInfoListBean;
import com.yz.widget.ExpandRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class InputHonorInfoActivity extends BaseActivity implements InputHonorInfoView, View.OnClickListener, HonorListAdapter.OnSelectListener {
    private String studentId;
    private HonorListAdapter honorListAdapter;
    private InputHonorInfoPersenter inputHonorInfoPersenter;
    /**
     * Handed to the adapter and refilled in place by getHonorInfoSuccess, so the final reference
     * never changes.
     */
    private final List<HonorInfoListBean> listData = new ArrayList<>();

    @Override
    protected String setTitle() {
        return "所获荣誉";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.addNewEducation).setOnClickListener(this);
        ExpandRecyclerView recyclerView = findViewById(R.id.recyclerHonor);
        honorListAdapter = new HonorListAdapter(activity, listData);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(honorListAdapter);
        honorListAdapter.setOnSelectListener(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            studentId = bundle.getString("studentId");
        }
        inputHonorInfoPersenter = new InputHonorInfoPersenter(new InputHonorInfoInteractor(), this);
        try {
            inputHonorInfoPersenter.getHonorInfo(studentId);
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            inputHonorInfoPersenter.getHonorInfo(studentId);
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_input_honor_info;
    }

    @Override
    public void getHonorInfoSuccess(PageInfo<HonorInfoListBean> info) {
        // A null page leaves the current list untouched. A page with null or empty content clears
        // the list, so the adapter shows no rows.
        if (null != info) {
            listData.clear();
            List<HonorInfoListBean> vo = info.getContent();
            if (null != vo && !vo.isEmpty()) {
                listData.addAll(vo);
            }
            honorListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getHonorInfoError(String message) {

    }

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

    /**
     * A delete is reflected by reloading the list, not by removing the row locally.
     */
    @Override
    public void onDeleteSuccess(String message) {
        ToastUtil.showToast(message);
        try {
            inputHonorInfoPersenter.getHonorInfo(studentId);
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    public void onDeleteError(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Add mode passes only studentId, so AddHonorActivity inserts a new record.
        if (id == R.id.addNewEducation) {
            Bundle bundle = new Bundle();
            bundle.putString("studentId", studentId);
            startActivity(bundle, AddHonorActivity.class);
        }
    }

    @Override
    public void onItemListener(View view, int position) {
        Bundle bundle = new Bundle();
        // Edit mode passes only the bean, and AddHonorActivity takes studentId and studentHonorId
        // from it.
        bundle.putSerializable("data", listData.get(position));
        startActivity(bundle, AddHonorActivity.class);
    }

    @Override
    public void onItemLongListener(View view, int position) {
        // A delete is sent only when the dialog is confirmed. The request carries just the
        // record's studentHonorId, converted to a string for the form map.
        new WarnDialog(activity,"确定删除此条经历?").rightListener(() -> {
            Map<String, String> map = new HashMap<>();
            map.put("studentHonorId", String.valueOf(listData.get(position).getStudentHonorId()));
            inputHonorInfoPersenter.delHonorInfo(map);
        }).show();
    }
}
