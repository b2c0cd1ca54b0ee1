/*
 * Lists a student's foreign-language records and opens AddLanguageActivity to add or edit one. The
 * student id comes from the intent. Records are requested in initData and again in every onResume,
 * and getLanguageInfoSuccess replaces the list and refreshes the adapter. A tap opens a record for
 * editing; a long press asks for confirmation and deletes the record by its studentLanId, and a
 * successful delete reloads the list.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.lanInfoModel;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.apply.LanguageListAdapter;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.LanguageInfoListBean;
import com.yz.widget.ExpandRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class InputLanguageInfoActivity extends BaseActivity implements InputLanguageInfoView, View.OnClickListener, LanguageListAdapter.OnSelectListener {
    private InputLanguageInfoPersenter inputLanguageInfoPersenter;
    /**
     * The adapter is built on this same list, so changes reach the screen only after
     * notifyDataSetChanged.
     */
    private final List<LanguageInfoListBean> listData = new ArrayList<>();
    private LanguageListAdapter languageListAdapter;
    private String studentId;

    @Override
    protected String setTitle() {
        return "外语水平";
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_input_language_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.addNewEducation).setOnClickListener(this);
        languageListAdapter = new LanguageListAdapter(activity, listData);
        ExpandRecyclerView recyclerBasicEducation = findViewById(R.id.recyclerLanguage);
        recyclerBasicEducation.setLayoutManager(new LinearLayoutManager(activity));
        recyclerBasicEducation.setAdapter(languageListAdapter);
        languageListAdapter.setOnSelectListener(this);
    }

    @Override
    protected void initData() {
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                studentId = bundle.getString("studentId");
            }
            inputLanguageInfoPersenter = new InputLanguageInfoPersenter(new InputLanguageInfoInteractor(), this);
            inputLanguageInfoPersenter.getLanguageInfo(studentId);
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs each time the screen comes back to the front, e.g. after AddLanguageActivity
            // finishes, so saved or updated records appear.
            inputLanguageInfoPersenter.getLanguageInfo(studentId);
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.addNewEducation) {
            Bundle bundle = new Bundle();
            // Passes only studentId and no "data" record, so the form opens in add mode.
            bundle.putString("studentId", studentId);
            startActivity(bundle, AddLanguageActivity.class);
        }
    }

    @Override
    public void getLanguageInfoSuccess(PageInfo<LanguageInfoListBean> bean) {
        // A null page leaves the current rows untouched, while a null or empty content list clears
        // them.
        if (bean != null) {
            listData.clear();
            List<LanguageInfoListBean> beanList = bean.getContent();
            if (beanList != null && !beanList.isEmpty()) {
                listData.addAll(beanList);
            }
            languageListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getLanguageInfoError(String msg) {

    }

    @Override
    public void onSaveSuccess(String msg) {

    }

    @Override
    public void onSaveError(String msg) {

    }

    @Override
    public void onUpdateSuccess(String msg) {

    }

    @Override
    public void onUpdateError(String msg) {

    }

    @Override
    public void onDeleteSuccess(String msg) {
        ToastUtil.showToast(msg);
        // Reloads from the server instead of removing the row locally.
        try {
            inputLanguageInfoPersenter.getLanguageInfo(studentId);
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    public void onDeleteError(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onIndustrySuccess(PageInfo<Dict> bean) {

    }

    @Override
    public void onForeignTestTypSuccess(PageInfo<Dict> bean) {

    }

    @Override
    public void onLevelSuccess(PageInfo<Dict> bean) {

    }

    @Override
    public void onItemListener(View itemView, int position) {
        Bundle bundle = new Bundle();
        // Passes only the record; AddLanguageActivity switches to update mode and takes studentId
        // from this record in setData.
        bundle.putSerializable("data", listData.get(position));
        startActivity(bundle, AddLanguageActivity.class);
    }

    @Override
    public void onItemLongListener(View itemView, int position) {
        new WarnDialog(activity, "确定删除此条经历?").rightListener(() -> {
            Map<String, String> map = new HashMap<>();
            // The id is read from listData when the user confirms, not when the dialog opens.
            map.put("studentLanId", String.valueOf(listData.get(position).getStudentLanId()));
            inputLanguageInfoPersenter.delLanguageInfo(map);
        }).show();
    }
}
