/*
 * Form screen for creating or editing one training certification record. initData reads the launch
 * extras: a serialized TrainingCertListBean under "data" switches the screen into update mode and
 * pre-fills all seven inputs, otherwise only "studentId" is taken. The month picker stores the
 * chosen time in getTime. The save button checks the inputs in a fixed order, builds a JSON body
 * and hands it to the presenter for either the update or the insert request. Save and update
 * callbacks show the message and close the screen on success; the list and delete callbacks are
 * left empty here.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.trainingCertModel;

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
import com.yz.net.bean.apply.TrainingCertListBean;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加培训认证
 */
public class AddTrainingCertActivity extends BaseActivity implements InputTrainingCertView, View.OnClickListener {
    private EditText certificationNameText;
    private EditText certificationNameEnText;
    private EditText issuingAgencyText;
    private EditText issuingAgencyEnText;
    private EditText introductionText;
    private EditText introductionEnText;
    private TextView getTimeText;
    private InputTrainingCertPersenter inputTrainingCertPersenter;
    private String studentId;
    /**
     * Chosen month as epoch milliseconds, set by the picker callback or from the edited record; it
     * stays 0 in add mode until a month is picked, but save is blocked then because getTimeText is
     * still empty.
     */
    private long getTime;
    /**
     * Id of the record being edited; it stays 0 in add mode, and save only puts it into the body
     * when non-zero.
     */
    private int studentTrainingCertId;
    private TimePickerView mTimePickerView;
    /**
     * Decides whether save calls the update request (true) or the insert request (false).
     */
    private boolean isUpdate = false;

    @Override
    protected String setTitle() {
        return "培训认证";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();
        findViewById(R.id.bt_save).setOnClickListener(this);
        getTimeText = findViewById(R.id.getTimeText);
        getTimeText.setOnClickListener(this);
        certificationNameText = findViewById(R.id.certificationNameText);
        certificationNameEnText = findViewById(R.id.certificationNameEnText);
        issuingAgencyText = findViewById(R.id.issuingAgencyText);
        issuingAgencyEnText = findViewById(R.id.issuingAgencyEnText);
        introductionText = findViewById(R.id.introductionText);
        introductionEnText = findViewById(R.id.introductionEnText);
    }

    @Override
    protected void initData() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            studentId = mBundle.getString("studentId");
            // In update mode the bean's own student id overrides the "studentId" extra, so an edit
            // launch that passes only "data" still sends the owner's id.
            TrainingCertListBean listBean = (TrainingCertListBean) mBundle.getSerializable("data");
            if (listBean != null) {
                isUpdate = true;
                studentId = String.valueOf(listBean.getStudentId());
                getTime = listBean.getGetTime();
                studentTrainingCertId = listBean.getStudentTrainingCertId();
                certificationNameText.setText(listBean.getCertificationName());
                certificationNameEnText.setText(listBean.getCertificationNameEn());
                // Uses the same "yyyy-MM" format as the picker callback, so an edited record and a
                // newly picked month read alike.
                getTimeText.setText(DateTimeUtils.timeFormat("yyyy-MM", listBean.getGetTime()));
                issuingAgencyText.setText(listBean.getIssuingAgency());
                issuingAgencyEnText.setText(listBean.getIssuingAgencyEn());
                introductionText.setText(listBean.getIntroduction());
                introductionEnText.setText(listBean.getIntroductionEn());
            }
        } else {
            isUpdate = false;
        }
        // Created last, with this activity as the view, so every request result comes back to the
        // callbacks below.
        inputTrainingCertPersenter = new InputTrainingCertPersenter(new InputTrainingCertInteractor(), this);
    }

    @Override
    public void onClick(View v) {
        // Runs on every click, before either opening the picker or validating the form.
        SoftKeyBoardListener.hideSoftKeyboard(v);
        int id = v.getId();
        if (id == R.id.getTimeText) {
            // The picker is built on first use and reused, so later opens keep the last scrolled
            // position.
            if (mTimePickerView == null) {
                // The boolean array shows only the year and month columns, the range comes from
                // DateTimeUtils start and end times, and the custom layout supplies its own title,
                // close icon and confirm button.
                mTimePickerView = new TimePickerBuilder(activity, (date, v12) -> {
                    //选中事件回调
                    getTime = date.getTime();
                    getTimeText.setText(DateTimeUtils.timeFormat("yyyy-MM", date.getTime()));
                }).setType(new boolean[]{true, true, false, false, false, false})//只显示年月
                        .setLabel("年", "月", "", "", "", "")
                        .setRangDate(DateTimeUtils.getStarTime(), DateTimeUtils.getEndTime())
                        .setLayoutRes(R.layout.pickerview_time_custom, v1 -> {
                            TextView tv_title = v1.findViewById(R.id.tv_title);
                            tv_title.setText("获得时间");
                            //关闭
                            v1.findViewById(R.id.iv_close).setOnClickListener(v13 -> mTimePickerView.dismiss());
                            //确定
                            v1.findViewById(R.id.tv_confirm).setOnClickListener(v14 -> {
                                // returnData fires the selection callback above, which writes
                                // getTime and the text; the close icon only dismisses, so the
                                // selection is dropped.
                                mTimePickerView.returnData();
                                mTimePickerView.dismiss();
                            });
                        }).build();
                // The wheel starts at the current date, also in update mode, not at the record's
                // stored time.
                mTimePickerView.setDate(Calendar.getInstance());
            }
            mTimePickerView.show();
        } else if (id == R.id.bt_save) {
            String certificationNameTextString = BaseUtil.getTvText(certificationNameText);
            String certificationNameEnTextString = BaseUtil.getTvText(certificationNameEnText);
            String introductionTextString = BaseUtil.getTvText(introductionText);
            String introductionEnTextString = BaseUtil.getTvText(introductionEnText);
            String issuingAgencyTextString = BaseUtil.getTvText(issuingAgencyText);
            String issuingAgencyEnTextString = BaseUtil.getTvText(issuingAgencyEnText);
            // tip holds the hint of the first empty input, checked as name, English name, time,
            // agency, English agency, introduction, English introduction; e.g. name filled but
            // English name empty gives the English name field's hint, and an empty tip means all
            // seven are filled.
            String tip;
            if (TextUtils.isEmpty(certificationNameTextString)) {
                tip = BaseUtil.getTvHint(certificationNameText);
            } else if (TextUtils.isEmpty(certificationNameEnTextString)) {
                tip = BaseUtil.getTvHint(certificationNameEnText);
            } else if (TextUtils.isEmpty(BaseUtil.getTvText(getTimeText))) {
                tip = BaseUtil.getTvHint(getTimeText);
            } else if (TextUtils.isEmpty(issuingAgencyTextString)) {
                tip = BaseUtil.getTvHint(issuingAgencyText);
            } else if (TextUtils.isEmpty(issuingAgencyEnTextString)) {
                tip = BaseUtil.getTvHint(issuingAgencyEnText);
            } else if (TextUtils.isEmpty(introductionTextString)) {
                tip = BaseUtil.getTvHint(introductionText);
            } else if (TextUtils.isEmpty(introductionEnTextString)) {
                tip = BaseUtil.getTvHint(introductionEnText);
            } else {
                tip = "";
            }
            if (TextUtils.isEmpty(tip)) {
                try {
                    // Body keys match the record fields read in initData; getTime is sent as the
                    // millisecond value, not the formatted text.
                    JSONObject object = new JSONObject();
                    object.put("studentId", studentId);
                    object.put("certificationName", certificationNameTextString);
                    object.put("certificationNameEn", certificationNameEnTextString);
                    object.put("getTime", getTime);
                    object.put("introduction", introductionTextString);
                    object.put("introductionEn", introductionEnTextString);
                    object.put("issuingAgency", issuingAgencyTextString);
                    object.put("issuingAgencyEn", issuingAgencyEnTextString);
                    // The id is only attached when editing, since it is 0 when no record was
                    // passed in.
                    if (studentTrainingCertId != 0) {
                        object.put("studentTrainingCertId", studentTrainingCertId);
                    }
                    if (isUpdate) {
                        inputTrainingCertPersenter.updateLanguageInfo(object);
                    } else {
                        inputTrainingCertPersenter.saveLanguageInfo(object);
                    }
                } catch (JSONException e) {
                    // A JSON error is only logged; no request is sent and the user sees no
                    // message.
                    KLog.eLog(e);
                }
            } else {
                ToastUtil.showToast(tip);
            }
        }
    }

    /**
     * The list callbacks belong to the shared view interface and are not used by this form.
     */
    @Override
    public void getTrainingCertListSuccess(PageInfo<TrainingCertListBean> pageInfo) {
    }

    @Override
    public void getTrainingCertListError(String message) {
    }

    @Override
    public void onSaveSuccess(String message) {
        // After the toast the screen closes; the list screen reloads in its onResume when it comes
        // back.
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

    /**
     * Deletion is started from the list screen, so these callbacks stay empty.
     */
    @Override
    public void onDeleteSuccess(String message) {

    }

    @Override
    public void onDeleteError(String message) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_add_training_cert;
    }
}
