/*
 * Form screen that creates or edits one honor record and posts it through InputHonorInfoPersenter.
 * initData picks the mode: if a HonorInfoListBean arrives under the extra "data", it fills the
 * fields and switches to update; otherwise only studentId is read and a new record is saved. The
 * save button checks the seven inputs in order and toasts the hint of the first empty one. When
 * all are filled it builds a JSONObject and sends it. A successful save or update toasts and
 * closes the screen, while a failure only toasts.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.honorInfoModel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.totomohiro.hnstudy.R;
import com.yz.base.BaseActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.KLog;
import com.yz.base.util.SoftKeyBoardListener;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.HonorInfoListBean;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddHonorActivity extends BaseActivity implements InputHonorInfoView,View.OnClickListener {
    private String studentId;
    /**
     * Set once in initData when a record is passed in, and decides between update and insert when
     * saving.
     */
    private boolean isUpdate = false;
    /**
     * Time the honor was obtained, in milliseconds as returned by Date.getTime. In add mode it
     * stays 0 until a month is picked.
     */
    private long getTime;
    /**
     * Stays 0 when adding, and is still sent in the request body.
     */
    private int studentHonorId;
    private TimePickerView mTimePickerView;
    private TextView time;
    private EditText honorName, honorNameEn, authorityName, authorityNameEn, HonorDescribe, HonorDescribeEn;
    private InputHonorInfoPersenter inputHonorInfoPersenter;

    @Override
    protected String setTitle() {
        return "所获荣誉";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();
        findViewById(R.id.bt_save).setOnClickListener(this);
        time = findViewById(R.id.time);
        time.setOnClickListener(this);
        honorName = findViewById(R.id.honorName);
        honorNameEn = findViewById(R.id.honorNameEn);
        authorityName = findViewById(R.id.authorityName);
        authorityNameEn = findViewById(R.id.authorityNameEn);
        HonorDescribe = findViewById(R.id.HonorDescribe);
        HonorDescribeEn = findViewById(R.id.HonorDescribeEn);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            studentId = bundle.getString("studentId");
            // InputHonorInfoActivity passes only this bean when editing, so studentId is taken
            // from the bean below rather than from the studentId extra.
            HonorInfoListBean honorInfoListBean = (HonorInfoListBean) bundle.getSerializable("data");
            if (null != honorInfoListBean) {
                isUpdate = true;
                studentId = String.valueOf(honorInfoListBean.getStudentId());
                studentHonorId = honorInfoListBean.getStudentHonorId();
                honorName.setText(honorInfoListBean.getHonorName());
                getTime =honorInfoListBean.getGetTime();
                honorNameEn.setText(honorInfoListBean.getHonorNameEn());
                // Only year and month are shown, which matches what the picker lets the user
                // choose.
                time.setText(DateTimeUtils.timeFormat("yyyy-MM",honorInfoListBean.getGetTime()));
                authorityName.setText(honorInfoListBean.getAuthority());
                authorityNameEn.setText(honorInfoListBean.getAuthorityEn());
                HonorDescribe.setText(honorInfoListBean.getHonorDesc());
                HonorDescribeEn.setText(honorInfoListBean.getHonorDescEn());
            }
        }
        // Created after the fields are filled. No request is made here; the screen waits for a
        // click on save.
        inputHonorInfoPersenter = new InputHonorInfoPersenter(new InputHonorInfoInteractor(), this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_add_honor;
    }

    @Override
    public void onClick(View view) {
        // Runs on every click, so the keyboard closes before a picker or toast appears.
        SoftKeyBoardListener.hideSoftKeyboard(view);
        int id = view.getId();
        if (id == R.id.top_bar_back) {
            finish();
        } else if (id == R.id.time) {
            // The picker is built on the first tap and reused on later taps.
            if (null == mTimePickerView) {
                // The selection lambda sets getTime and the label together, so a non-empty time
                // label means getTime holds a chosen month. Only the year and month wheels are
                // enabled.
                mTimePickerView = new TimePickerBuilder(activity, (date, v) -> {
                    getTime = date.getTime();
                    time.setText(DateTimeUtils.timeFormat("yyyy-MM", date.getTime()));
                }).setType(new boolean[]{true, true, false, false, false, false})
                        .setLabel("年", "月", "", "", "", "")
                        .setRangDate(DateTimeUtils.getStarTime(), DateTimeUtils.getEndTime())
                        .setLayoutRes(R.layout.pickerview_time_custom, v -> {
                            TextView title = v.findViewById(R.id.tv_title);
                            title.setText("获得时间");
                            v.findViewById(R.id.iv_close).setOnClickListener(v1 -> mTimePickerView.dismiss());
                            // Confirm first calls returnData, which hands the wheel values to the
                            // selection lambda, and then dismisses. Close dismisses without
                            // storing anything.
                            v.findViewById(R.id.tv_confirm).setOnClickListener(v1 -> {
                                mTimePickerView.returnData();
                                mTimePickerView.dismiss();
                            });
                        }).build();
            }
            // Each opening starts the wheels at the current date, not at the stored getTime.
            mTimePickerView.setDate(Calendar.getInstance());
            mTimePickerView.show();
        } else if (id == R.id.bt_save) {
            String name = BaseUtil.getTvText(honorName);
            String nameEn = BaseUtil.getTvText(honorNameEn);
            String authorityNameZh = BaseUtil.getTvText(authorityName);
            String authorityNameEnglish = BaseUtil.getTvText(authorityNameEn);
            String describes = BaseUtil.getTvText(HonorDescribe);
            String describesEn = BaseUtil.getTvText(HonorDescribeEn);

            String message = "";

            // Fields are checked in form order, and only the first empty one is reported, using
            // its hint as the message. For example, with the Chinese name filled and the English
            // name empty, the toast shows the hint of honorNameEn.
            if (TextUtils.isEmpty(name)) {
                message = BaseUtil.getTvHint(honorName);
            } else if (TextUtils.isEmpty(nameEn)) {
                message = BaseUtil.getTvHint(honorNameEn);
            } else if (TextUtils.isEmpty(BaseUtil.getTvText(time))) {
                message = BaseUtil.getTvHint(time);
            } else if (TextUtils.isEmpty(authorityNameZh)) {
                message = BaseUtil.getTvHint(authorityName);
            } else if (TextUtils.isEmpty(authorityNameEnglish)) {
                message = BaseUtil.getTvHint(authorityNameEn);
            } else if (TextUtils.isEmpty(describes)) {
                message = BaseUtil.getTvHint(HonorDescribe);
            } else if (TextUtils.isEmpty(describesEn)) {
                message = BaseUtil.getTvHint(HonorDescribeEn);
            }

            // An empty message means every field passed the checks above.
            if (TextUtils.isEmpty(message)) {
                try {
                    JSONObject o = new JSONObject();
                    o.put("studentId", studentId);
                    o.put("studentHonorId", studentHonorId);
                    o.put("honorName", name);
                    o.put("honorNameEn", nameEn);
                    o.put("getTime", getTime);
                    o.put("authority", authorityNameZh);
                    o.put("authorityEn", authorityNameEnglish);
                    o.put("honorDesc", describes);
                    o.put("honorDescEn", describesEn);
                    // The same body goes to both endpoints, and in update mode studentHonorId
                    // identifies the record.
                    if (isUpdate) {
                        inputHonorInfoPersenter.updateHonorInfo(o);
                    }else {
                        inputHonorInfoPersenter.saveHonorInfo(o);
                    }
                } catch (JSONException e) {
                    KLog.eLog(e);
                }
            } else {
                ToastUtil.showToast(message);
            }
        }
    }

    /**
     * Listing and deleting are not started from this screen, so these callbacks do nothing.
     */
    @Override
    public void getHonorInfoSuccess(PageInfo<HonorInfoListBean> info) {

    }

    @Override
    public void getHonorInfoError(String message) {

    }

    /**
     * Closes the form after the toast. InputHonorInfoActivity reloads its list in onResume, so a
     * new or edited record shows up there.
     */
    @Override
    public void onSaveSuccess(String message) {
        ToastUtil.showToast(message);
        finish();
    }

    @Override
    public void onSaveError(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    public void onUpdateSuccess(String message) {
        ToastUtil.showToast(message);
        finish();
    }

    @Override
    public void onUpdateError(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    public void onDeleteSuccess(String message) {

    }

    @Override
    public void onDeleteError(String message) {

    }
}
