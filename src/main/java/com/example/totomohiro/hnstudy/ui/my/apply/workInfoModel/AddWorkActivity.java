/*
 * Lets the student create a new work-history entry or edit an existing one, then sends it to the
 * server. initData asks the presenter for the industry dictionary. When the launching intent
 * carries a StudentWorkListBean under "data", initData fills every field from it and switches to
 * update mode. onIndustrySuccess builds the picker labels and shows the label matching the stored
 * trade key, and the pickers in onClick write the chosen industry key and month timestamps into
 * fields. The save button checks the fields in screen order and posts one JSON body through
 * onSaveWork or onUpdateWork, and the InputWorkInfoView callbacks toast the result, closing the
 * screen on success.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.workInfoModel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.totomohiro.hnstudy.R;
import com.yz.base.BaseActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.KLog;
import com.yz.base.util.SoftKeyBoardListener;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.StudentWorkListBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：添加工作经历
 */
public class AddWorkActivity extends BaseActivity implements InputWorkInfoView, View.OnClickListener {
    /**
     * These three views can only be filled by a picker or by the bean in edit mode; at save time
     * their text is checked only for emptiness.
     */
    private TextView industryType, startTime, endTime;
    /**
     * Display labels, filled in the same order as content so that one picker position selects both
     * a label and its key.
     */
    private final List<String> listIndustryData = new ArrayList<>();
    /**
     * Industry dictionary entries from the last non-empty response; each entry's key is sent as
     * trade and its value is shown.
     */
    private final List<Dict> content = new ArrayList<>();
    /**
     * Epoch milliseconds sent as beginTime and endTime; they stay 0 until a picker confirms or
     * edit mode loads them from the bean.
     */
    private long endTimeLong, beginTimeLong;
    private OptionsPickerView mOptionsPickerView;
    private EditText companyName,
            companyNameEn, departmentName, industryTypeEn, positionName, positionNameEn, workDescribe, workDescribeEn;
    /**
     * trade holds the dictionary key, not the visible label; studentId comes from the intent extra
     * or, in edit mode, from the bean.
     */
    private String trade, studentId;
    //是否是更新状态，默认false,不是更新状态
    private boolean isUpdate = false;
    private InputWorkInfoPersenter inputWorkInfoPersenter;
    /**
     * Stays 0 when adding; in edit mode it holds the bean's id, and it is put into the JSON body
     * in both modes.
     */
    private int studentWorkId;
    /**
     * Each picker is built on its first tap and reused, so its layout callback runs only once.
     */
    private TimePickerView mTimePickerView, mStartPickerView;

    @Override
    protected String setTitle() {
        return "工作履历";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.bt_save).setOnClickListener(this);
        setTopBarBackgroundWhite();
        industryType = findViewById(R.id.industryType);
        industryType.setOnClickListener(this);
        startTime = findViewById(R.id.startTime);
        startTime.setOnClickListener(this);
        endTime = findViewById(R.id.endTime);
        endTime.setOnClickListener(this);
        companyName = findViewById(R.id.companyName);
        companyNameEn = findViewById(R.id.companyNameEn);
        departmentName = findViewById(R.id.departmentName);
        industryTypeEn = findViewById(R.id.industryTypeEn);
        positionName = findViewById(R.id.positionName);
        positionNameEn = findViewById(R.id.positionNameEn);
        workDescribe = findViewById(R.id.workDescribe);
        workDescribeEn = findViewById(R.id.workDescribeEn);
    }

    @Override
    protected void initData() {
        // The dictionary is requested before the extras are read; onIndustrySuccess later reads
        // trade as it stands when the reply arrives.
        inputWorkInfoPersenter = new InputWorkInfoPersenter(new InputWorkInfoInteractor(), this);
        try {
            inputWorkInfoPersenter.getInputWorkInfo();
        } catch (JSONException e) {
            KLog.eLog(e);
        }
        Bundle bundle = getIntent().getExtras();
        // Add mode passes only "studentId"; edit mode passes the bean under "data", and the bean's
        // own studentId replaces the extra.
        if (bundle != null) {
            studentId = bundle.getString("studentId");
            StudentWorkListBean studentWorkListBean = (StudentWorkListBean) bundle.getSerializable("data");
            if (studentWorkListBean != null) {
                studentId = String.valueOf(studentWorkListBean.getStudentId());
                isUpdate = true;
                studentWorkId = studentWorkListBean.getStudentWorkId();
                companyName.setText(studentWorkListBean.getCompanyName());
                companyNameEn.setText(studentWorkListBean.getCompanyNameEn());
                departmentName.setText(studentWorkListBean.getDepartment());
                // Only the key is stored here; the visible industry label is set once the
                // dictionary arrives.
                trade = studentWorkListBean.getTrade();
                // departmentEn is shown in the field named industryTypeEn, and save writes that
                // field back under departmentEn.
                industryTypeEn.setText(studentWorkListBean.getDepartmentEn());
                positionName.setText(studentWorkListBean.getPosition());
                positionNameEn.setText(studentWorkListBean.getPositionEn());
                endTimeLong = studentWorkListBean.getEndTime();
                beginTimeLong = studentWorkListBean.getBeginTime();
                // The times are shown to month precision, but the bean's full millisecond values
                // are kept and sent again unless a picker changes them.
                startTime.setText(DateTimeUtils.timeFormat("yyyy-MM", studentWorkListBean.getBeginTime()));
                endTime.setText(DateTimeUtils.timeFormat("yyyy-MM", studentWorkListBean.getEndTime()));
                workDescribe.setText(studentWorkListBean.getWorkDesc());
                workDescribeEn.setText(studentWorkListBean.getWorkDescEn());
            }
        } else {
            isUpdate = false;
        }
        // A second presenter replaces the one created above, and all later save and update calls
        // go through it.
        inputWorkInfoPersenter = new InputWorkInfoPersenter(new InputWorkInfoInteractor(), this);
    }

    /**
     * Empty because this screen never requests the work list.
     */
    @Override
    public void getWorkInfoSuccess(PageInfo<StudentWorkListBean> pageInfo) {
    }

    @Override
    public void getWorkInfoError(String errorMsg) {

    }

    @Override
    public void onSaveSuccess(String msg) {
        // The list screen fetches again in its onResume, so closing here lets it show the saved
        // entry.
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
        // Labels are rebuilt on every reply, but content is replaced only when the reply has
        // entries, so a null or empty reply keeps the previous dictionary.
        listIndustryData.clear();
        if (pageInfo != null) {
            List<Dict> list = pageInfo.getContent();
            if (list != null && !list.isEmpty()) {
                content.clear();
                content.addAll(list);
            }
        }
        for (Dict dict : content) {
            listIndustryData.add(dict.getValue());
        }
        // The last entry whose key equals trade sets the label; a null or unmatched trade leaves
        // the label unchanged.
        for (Dict dict : content) {
            if (dict.getKey() != null && dict.getKey().equals(trade)) {
                industryType.setText(dict.getValue());
            }
        }
    }

    @Override
    public void onDeleteSuccess(String msg) {

    }

    @Override
    public void onDeleteError(String errorMsg) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_add_work;
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard first so it does not cover the picker that may open.
        SoftKeyBoardListener.hideSoftKeyboard(v);
        int id = v.getId();
        if (id == R.id.industryType) {
            // Until the dictionary has loaded, tapping the industry field does nothing.
            if (!content.isEmpty()) {
                if (mOptionsPickerView == null) {
                    // 条件选择器view所有处理事件的回调
                    mOptionsPickerView = new OptionsPickerBuilder(activity, (options1, option2, options3, v2) -> {
                        // options1 indexes both lists because they were filled in the same order;
                        // for example picking the third label sets trade to
                        // content.get(2).getKey().
                        industryType.setText(listIndustryData.get(options1));
                        trade = content.get(options1).getKey();
                    })
                            .setLayoutRes(R.layout.pickerview_options_custom, v1 -> {
                                ((TextView) v1.findViewById(R.id.tv_title)).setText("所属行业");
                                v1.findViewById(R.id.iv_close).setOnClickListener(v11 -> mOptionsPickerView.dismiss());
                                v1.findViewById(R.id.tv_confirm).setOnClickListener(v12 -> {
                                    // returnData fires the selection callback above before the
                                    // picker closes; outside taps do not dismiss it.
                                    mOptionsPickerView.returnData();
                                    mOptionsPickerView.dismiss();
                                });
                            })
                            .setOutSideCancelable(false)
                            .build();
                }
                // The labels are set on every open, so a dictionary reloaded since the picker was
                // built is shown.
                mOptionsPickerView.setPicker(listIndustryData);
                mOptionsPickerView.show();
            }
        } else if (id == R.id.startTime) {
            if (mStartPickerView == null) {
                // Only the year and month columns are shown; the chosen date's milliseconds become
                // beginTimeLong.
                mStartPickerView = new TimePickerBuilder(activity, (date, v1) -> {
                    beginTimeLong = date.getTime();
                    startTime.setText(DateTimeUtils.timeFormat("yyyy-MM", date.getTime()));
                }).setType(new boolean[]{true, true, false, false, false, false})
                        .setLabel("年", "月", "", "", "", "")
                        .setRangDate(DateTimeUtils.getStarTime(), DateTimeUtils.getEndTime())
                        .setLayoutRes(R.layout.pickerview_time_custom, v12 -> {
                            ((TextView) v12.findViewById(R.id.tv_title)).setText("入职时间");
                            v12.findViewById(R.id.iv_close).setOnClickListener(v121 -> mStartPickerView.dismiss());
                            v12.findViewById(R.id.tv_confirm).setOnClickListener(v122 -> {
                                mStartPickerView.returnData();
                                mStartPickerView.dismiss();
                            });
                        }).build();
            }
            // Each open starts at the current date, not at the previously chosen or loaded month.
            mStartPickerView.setDate(Calendar.getInstance());
            mStartPickerView.show();
        } else if (id == R.id.endTime) {
            if (mTimePickerView == null) {
                // Same setup as the start picker, but the chosen date's milliseconds become
                // endTimeLong.
                mTimePickerView = new TimePickerBuilder(activity, (date, v1) -> {
                    endTimeLong = date.getTime();
                    endTime.setText(DateTimeUtils.timeFormat("yyyy-MM", date.getTime()));
                }).setType(new boolean[]{true, true, false, false, false, false})
                        .setLabel("年", "月", "", "", "", "")
                        .setRangDate(DateTimeUtils.getStarTime(), DateTimeUtils.getEndTime())
                        .setLayoutRes(R.layout.pickerview_time_custom, v12 -> {
                            ((TextView) v12.findViewById(R.id.tv_title)).setText("离职时间");
                            v12.findViewById(R.id.iv_close).setOnClickListener(v121 -> mTimePickerView.dismiss());
                            v12.findViewById(R.id.tv_confirm).setOnClickListener(v122 -> {
                                mTimePickerView.returnData();
                                mTimePickerView.dismiss();
                            });
                        }).build();
            }
            // Each open starts at the current date, not at the previously chosen or loaded month.
            mTimePickerView.setDate(Calendar.getInstance());
            mTimePickerView.show();
        } else if (id == R.id.bt_save) {
            String strCompanyName = BaseUtil.getTvText(companyName);
            String strCompanyNameEn = BaseUtil.getTvText(companyNameEn);
            String strDepartmentName = BaseUtil.getTvText(departmentName);
            String strIndustryTypeEn = BaseUtil.getTvText(industryTypeEn);
            String strPositionName = BaseUtil.getTvText(positionName);
            String strPositionNameEn = BaseUtil.getTvText(positionNameEn);
            String strWorkDescribe = BaseUtil.getTvText(workDescribe);
            String strWorkDescribeEn = BaseUtil.getTvText(workDescribeEn);
            // show receives the hint of the first empty field in screen order; for example, with
            // the company name filled but its English name empty, that field's hint is toasted and
            // nothing is sent.
            String show = "";
            if (TextUtils.isEmpty(strCompanyName)) {
                show = BaseUtil.getTvHint(companyName);
            } else if (TextUtils.isEmpty(strCompanyNameEn)) {
                show = BaseUtil.getTvHint(companyNameEn);
            } else if (TextUtils.isEmpty(BaseUtil.getTvText(industryType))) {
                show = BaseUtil.getTvHint(industryType);
            } else if (TextUtils.isEmpty(strDepartmentName)) {
                show = BaseUtil.getTvHint(departmentName);
            } else if (TextUtils.isEmpty(strIndustryTypeEn)) {
                show = BaseUtil.getTvHint(industryTypeEn);
            } else if (TextUtils.isEmpty(strPositionName)) {
                show = BaseUtil.getTvHint(positionName);
            } else if (TextUtils.isEmpty(strPositionNameEn)) {
                show = BaseUtil.getTvHint(positionNameEn);
            } else if (TextUtils.isEmpty(BaseUtil.getTvText(startTime))) {
                show = BaseUtil.getTvHint(startTime);
            } else if (TextUtils.isEmpty(BaseUtil.getTvText(endTime))) {
                show = BaseUtil.getTvHint(endTime);
            } else if (TextUtils.isEmpty(strWorkDescribe)) {
                show = BaseUtil.getTvHint(workDescribe);
            } else if (TextUtils.isEmpty(strWorkDescribeEn)) {
                show = BaseUtil.getTvHint(workDescribeEn);
            }
            if (TextUtils.isEmpty(show)) {
                try {
                    // One body serves both insert and update; studentWorkId is 0 in add mode.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("studentId", studentId);
                    jsonObject.put("studentWorkId", studentWorkId);
                    jsonObject.put("companyName", strCompanyName);
                    jsonObject.put("companyNameEn", strCompanyNameEn);
                    jsonObject.put("trade", trade);
                    jsonObject.put("department", strDepartmentName);
                    jsonObject.put("departmentEn", strIndustryTypeEn);
                    jsonObject.put("position", strPositionName);
                    jsonObject.put("positionEn", strPositionNameEn);
                    jsonObject.put("beginTime", beginTimeLong);
                    jsonObject.put("endTime", endTimeLong);
                    jsonObject.put("workDesc", strWorkDescribe);
                    jsonObject.put("workDescEn", strWorkDescribeEn);
                    // isUpdate, set in initData when a bean was passed, chooses the update request
                    // over insert.
                    if (isUpdate) {
                        inputWorkInfoPersenter.onUpdateWork(jsonObject);
                    } else {
                        inputWorkInfoPersenter.onSaveWork(jsonObject);
                    }
                } catch (JSONException e) {
                    KLog.eLog(e);
                }
            } else {
                ToastUtil.showToast(show);
            }
        }
    }
}
