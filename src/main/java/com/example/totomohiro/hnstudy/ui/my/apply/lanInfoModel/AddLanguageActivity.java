/*
 * Form screen for adding or editing one foreign-language record. initData creates the presenter
 * and requests the picker dictionaries. Each dictionary callback fills its list and then runs
 * getLanguageInfo, which reads the intent; a "data" record there switches the screen to update
 * mode and fills the form through setData. The pickers store both the shown label and its
 * dictionary key. Save checks every field, builds a JSON body from the keys and the free-text
 * grade, and calls update or save; on success the screen finishes.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.lanInfoModel;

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
import com.yz.net.bean.apply.LanguageInfoListBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddLanguageActivity extends BaseActivity implements InputLanguageInfoView, View.OnClickListener {
    private TextView languageType, examinationSubjects, level, time;
    private EditText schoolNameEn;
    private InputLanguageInfoPersenter inputLanguageInfoPersenter;
    private OptionsPickerView mLanguageTypeOptionsPickerView, mExaminationSubjectsOptionsPickerView, mLevelOptionsPickerView;
    private TimePickerView mTimePickerView;
    /**
     * Kept parallel to listLanTypeBean. The picker index options1 reads the label here and the key
     * there, so both lists must hold the same items in the same order.
     */
    private final List<String> listLanType = new ArrayList<>();
    private final List<Dict> listLanTypeBean = new ArrayList<>();
    /**
     * Exam-subject entries. The picker shows these Dict objects directly, and its callback reads
     * the key and value at the same index.
     */
    private final List<Dict> foreignTestType = new ArrayList<>();
    /**
     * Level entries, used the same way as foreignTestType.
     */
    private final List<Dict> languageLevel = new ArrayList<>();
    /**
     * Chosen month as epoch milliseconds, set by the time picker or by the edited record, and sent
     * as getTime on save.
     */
    private long getTime;
    /**
     * Taken from the "studentId" intent extra in getLanguageInfo, then replaced from the record in
     * setData; it is sent with every save or update.
     */
    private String studentId;
    /**
     * Makes save call updateLanguageInfo instead of saveLanguageInfo. It is set true only when the
     * intent carries a "data" record.
     */
    private boolean isUpdate = false;
    /**
     * Id of the record being edited. It stays 0 for a new record and is sent in both cases.
     */
    private int studentLanId;
    /**
     * Limits setData to copying the record into the form once. Later calls, one per dictionary
     * arrival, only refresh labels, so text the user has typed or picked is not overwritten.
     */
    private boolean isDataSet = false;

    /**
     * Dictionary keys of the current choices, sent in place of the shown labels. They stay empty
     * until a pick or an edited record sets them.
     */
    private String lanCategory = "", lanSubject = "", lanLevel = "";

    @Override
    protected String setTitle() {
        return "外语水平";
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_add_language;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();
        findViewById(R.id.bt_save).setOnClickListener(this);
        level = findViewById(R.id.level);
        level.setOnClickListener(this);
        languageType = findViewById(R.id.languageType);
        languageType.setOnClickListener(this);
        examinationSubjects = findViewById(R.id.examinationSubjects);
        examinationSubjects.setOnClickListener(this);
        time = findViewById(R.id.time);
        time.setOnClickListener(this);
        schoolNameEn = findViewById(R.id.schoolNameEn);

    }

    @Override
    protected void initData() {
        // Only dictionary callbacks call getLanguageInfo, so the form is filled from the intent no
        // earlier than the first dictionary result.
        inputLanguageInfoPersenter = new InputLanguageInfoPersenter(new InputLanguageInfoInteractor(), this);
        inputLanguageInfoPersenter.getLanSelectList();
    }

    @Override
    public void onClick(View view) {
        // Hides the keyboard on every click, so it is gone before a picker opens or the form is
        // saved.
        SoftKeyBoardListener.hideSoftKeyboard(view);
        int id = view.getId();
        if (id == R.id.languageType) {
            // Built on the first click and reused afterwards; the title, close and confirm
            // controls come from the shared custom layout.
            if (mLanguageTypeOptionsPickerView == null) {
                mLanguageTypeOptionsPickerView = new OptionsPickerBuilder(activity,
                        (options1, option2, options3, v) -> {
                            // Returns without changes when the index is past the loaded entries,
                            // for example when the list is still empty.
                            if (options1 >= listLanTypeBean.size()) return;
                            languageType.setText(listLanType.get(options1));
                            // Keeps the key for the request body while the label goes to the
                            // TextView.
                            lanCategory=listLanTypeBean.get(options1).getKey();
                        }).setLayoutRes(R.layout.pickerview_options_custom, v -> {
                    TextView tv_title = v.findViewById(R.id.tv_title);
                    tv_title.setText("外语语种");
                    v.findViewById(R.id.iv_close).setOnClickListener(v1 -> mLanguageTypeOptionsPickerView.dismiss());
                    v.findViewById(R.id.tv_confirm).setOnClickListener(v12 -> {
                        // returnData runs the selection callback above with the current wheel
                        // position; dismiss then closes the dialog.
                        mLanguageTypeOptionsPickerView.returnData();
                        mLanguageTypeOptionsPickerView.dismiss();
                    });
                }).setOutSideCancelable(false).build();
            }
            // setPicker runs on every open, so the wheel shows the list as it is now, including
            // entries loaded after the picker was built.
            mLanguageTypeOptionsPickerView.setPicker(listLanType);
            mLanguageTypeOptionsPickerView.show();
        } else if (id == R.id.examinationSubjects) {
            if (mExaminationSubjectsOptionsPickerView == null) {
                mExaminationSubjectsOptionsPickerView = new OptionsPickerBuilder(activity,
                        (options1, option2, options3, v) -> {
                            if (options1 >= foreignTestType.size()) return;
                            examinationSubjects.setText(foreignTestType.get(options1).getValue());
                            lanSubject=foreignTestType.get(options1).getKey();
                        }).setLayoutRes(R.layout.pickerview_options_custom, v -> {
                    TextView tv_title = v.findViewById(R.id.tv_title);
                    tv_title.setText("考试科目");
                    v.findViewById(R.id.iv_close).setOnClickListener(v1 -> mExaminationSubjectsOptionsPickerView.dismiss());
                    v.findViewById(R.id.tv_confirm).setOnClickListener(v12 -> {
                        mExaminationSubjectsOptionsPickerView.returnData();
                        mExaminationSubjectsOptionsPickerView.dismiss();
                    });
                }).setOutSideCancelable(false).build();
            }
            // The wheel shows the Dict entries themselves; the callback takes the label with
            // getValue.
            mExaminationSubjectsOptionsPickerView.setPicker(foreignTestType);
            mExaminationSubjectsOptionsPickerView.show();
        } else if (id == R.id.level) {
            if (mLevelOptionsPickerView == null) {
                mLevelOptionsPickerView = new OptionsPickerBuilder(activity,
                        (options1, option2, options3, v) -> {
                            if (options1 >= languageLevel.size()) return;
                            level.setText(languageLevel.get(options1).getValue());
                            lanLevel=languageLevel.get(options1).getKey();

                        }).setLayoutRes(R.layout.pickerview_options_custom, v -> {
                    TextView tv_title = v.findViewById(R.id.tv_title);
                    tv_title.setText("等级情况");
                    v.findViewById(R.id.iv_close).setOnClickListener(v1 -> mLevelOptionsPickerView.dismiss());
                    v.findViewById(R.id.tv_confirm).setOnClickListener(v12 -> {
                        mLevelOptionsPickerView.returnData();
                        mLevelOptionsPickerView.dismiss();
                    });
                }).setOutSideCancelable(false).build();
            }
            mLevelOptionsPickerView.setPicker(languageLevel);
            mLevelOptionsPickerView.show();
        } else if (id == R.id.time) {
            if (mTimePickerView == null) {
                mTimePickerView =
                        new TimePickerBuilder(activity, (date, v) -> {
                            // Keeps the full millisecond value of the picked date, while the label
                            // shows only its yyyy-MM part.
                            getTime = date.getTime();
                            time.setText(DateTimeUtils.timeFormat("yyyy-MM", date.getTime()));
                        }).setType(new boolean[]{true, true, false, false, false, false}).setLabel("年", "月", "", "", "", "").setRangDate(DateTimeUtils.getStarTime(), DateTimeUtils.getEndTime()).setLayoutRes(R.layout.pickerview_time_custom,
                                v -> {
                                    TextView tv_title = v.findViewById(R.id.tv_title);
                                    tv_title.setText("时间");
                                    v.findViewById(R.id.iv_close).setOnClickListener(v1 -> mTimePickerView.dismiss());
                                    v.findViewById(R.id.tv_confirm).setOnClickListener(v12 -> {
                                        mTimePickerView.returnData();
                                        mTimePickerView.dismiss();
                                    });
                                }).build();
            }
            // Every open starts at the current month, not at the previous pick or the record's
            // date.
            mTimePickerView.setDate(Calendar.getInstance());
            mTimePickerView.show();
        } else if (id == R.id.bt_save) {
            // The grade is free text; the other three values are picker keys.
            String str = BaseUtil.getTvText(schoolNameEn);
            // Fields are checked in form order, and the first empty one puts its hint into
            // toastStr. toastStr stays empty only when all five fields have text, e.g. an empty
            // subject shows the subject hint even if the time is also empty.
            String toastStr = "";
            if (TextUtils.isEmpty(BaseUtil.getTvText(languageType))) {
                toastStr = BaseUtil.getTvHint(languageType);

            } else if (TextUtils.isEmpty(BaseUtil.getTvText(examinationSubjects))) {
                toastStr = BaseUtil.getTvHint(examinationSubjects);
            } else if (TextUtils.isEmpty(str)) {
                toastStr = BaseUtil.getTvHint(schoolNameEn);
            } else if (TextUtils.isEmpty(BaseUtil.getTvText(level))) {
                toastStr = BaseUtil.getTvHint(level);

            } else if (TextUtils.isEmpty(BaseUtil.getTvText(time))) {
                toastStr = BaseUtil.getTvHint(time);
            }

            if (TextUtils.isEmpty(toastStr)) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("studentId", studentId);
                    // Sent as 0 when adding a new record.
                    jsonObject.put("studentLanId", studentLanId);
                    jsonObject.put("lanCategory", lanCategory);
                    jsonObject.put("lanSubject", lanSubject);
                    jsonObject.put("lanGrade", str);
                    jsonObject.put("lanLevel", lanLevel);
                    jsonObject.put("getTime", getTime);
                    if (isUpdate) {
                        inputLanguageInfoPersenter.updateLanguageInfo(jsonObject);
                    } else {
                        inputLanguageInfoPersenter.saveLanguageInfo(jsonObject);
                    }
                } catch (JSONException e) {
                    KLog.eLog(e);
                }
            } else {
                ToastUtil.showToast(toastStr);
            }

        }

    }

    /**
     * Copies an existing record into the form and maps its stored keys back to labels. studentId
     * is refreshed on every call, the other values only on the first. The label loops run each
     * time, so a label appears only once its dictionary has arrived; e.g. if only the level list
     * has loaded, the level shows text while type and subject stay blank.
     */
    private void setData(LanguageInfoListBean bean) {
        if (bean != null) {
            studentId=String.valueOf(bean.getStudentId());
            if (!isDataSet) {
                isDataSet = true;
                getTime=bean.getGetTime();
                studentLanId=bean.getStudentLanId();
                lanCategory=bean.getLanCategory();
                lanSubject=bean.getLanSubject();
                schoolNameEn.setText(bean.getLanGrade());
                lanLevel=bean.getLanLevel();
                // The month label is derived from the record's millisecond value in the same
                // yyyy-MM form the picker uses.
                time.setText(DateTimeUtils.timeFormat("yyyy-MM",bean.getGetTime()));
            }
            for (Dict dict : listLanTypeBean) {
                // No matching key leaves the text as it was; with duplicate keys the last match
                // wins.
                if (dict.getKey().equals(lanCategory)) languageType.setText(dict.getValue());
            }
            for (Dict dict : foreignTestType) {
                if (dict.getKey().equals(lanSubject)) examinationSubjects.setText(dict.getValue());
            }
            for (Dict dict : languageLevel) {
                if (dict.getKey().equals(lanLevel)) level.setText(dict.getValue());
            }
        }
    }

    @Override
    public void onSaveSuccess(String msg) {
        ToastUtil.showToast(msg);
        // Closes the form after a save; the list screen reloads in its onResume.
        finish();
    }

    @Override
    public void onSaveError(String msg) {
        // On error the form stays open with its values, so the user can try again.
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
    public void onIndustrySuccess(PageInfo<Dict> bean) {
        listLanType.clear();
        if (bean != null) {
            List<Dict> beanList = bean.getContent();
            if (beanList != null && !beanList.isEmpty()) {
                for (Dict item : beanList) {
                    // Label and entry are added together so that both lists keep the same index
                    // for each item.
                    listLanType.add(item.getValue());
                    listLanTypeBean.add(item);
                }
            }
        }
        // All three dictionary callbacks end by calling this. The labels are therefore looked up
        // again for each dictionary that arrives, and each field's label appears once its list
        // has loaded.
        getLanguageInfo();
    }

    /**
     * Requests the student's records, but this screen's fetch callbacks are empty, so the form
     * does not use that result. It then reads the intent: a "studentId" extra sets the id, and a
     * "data" record switches to update mode and fills the form. With no extras or no record, save
     * adds a new entry.
     */
    private void getLanguageInfo() {
        try {
            inputLanguageInfoPersenter.getLanguageInfo(studentId);
        } catch (JSONException e) {
            KLog.eLog(e);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            studentId = bundle.getString("studentId");
            LanguageInfoListBean bean = (LanguageInfoListBean) bundle.getSerializable("data");
            if (bean != null) {
                isUpdate = true;
                setData(bean);
            } else isUpdate = false;
        } else isUpdate = false;
    }

    /**
     * Left empty: the record to edit comes from the intent, not from this result.
     */
    @Override
    public void getLanguageInfoSuccess(PageInfo<LanguageInfoListBean> bean) {

    }

    @Override
    public void getLanguageInfoError(String msg) {

    }

    @Override
    public void onForeignTestTypSuccess(PageInfo<Dict> bean) {
        // Replaces the subject list instead of adding to it, so a repeated callback does not
        // duplicate entries.
        foreignTestType.clear();
        if (bean != null) {
            List<Dict> beanList = bean.getContent();
            if (beanList != null && !beanList.isEmpty()) {
                foreignTestType.addAll(beanList);
            }
        }
        getLanguageInfo();
    }

    @Override
    public void onLevelSuccess(PageInfo<Dict> bean) {
        languageLevel.clear();
        if (bean != null) {
            List<Dict> beanList = bean.getContent();
            if (beanList != null && !beanList.isEmpty()) {
                languageLevel.addAll(beanList);
            }
        }
        getLanguageInfo();
    }

    /**
     * This screen never issues a delete, so both delete callbacks stay empty.
     */
    @Override
    public void onDeleteSuccess(String msg) {

    }

    @Override
    public void onDeleteError(String msg) {

    }
}
