/*
 * Shows a form for adding or editing one education record. initData asks the presenter for the
 * education-level dictionary, and getEducationSuccess fills the picker lists. It then reads the
 * intent extras; if they carry a "data" bean, it switches to update mode and fills the form.
 * Picker and upload callbacks write into shared fields (education, isUnified, degree, diploma,
 * beginTimeLong, endTimeLong). The save branch of onClick checks those fields, builds a JSON
 * object from them and sends it to saveEducation or updateEducation. Either success callback
 * finishes the screen.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.educationModel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.utils.SelectImageUtils;
import com.google.android.material.imageview.ShapeableImageView;
import com.yuyh.library.imgsel.ISNav;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.KLog;
import com.yz.base.util.SoftKeyBoardListener;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.apply.EducationInfoBean;
import com.yz.net.callback.HttpCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEducationActivity extends BaseActivity implements InputEducationInfoView, View.OnClickListener {
    private EditText schoolName;
    private EditText schoolNameEn;
    private TextView educationText;
    private ShapeableImageView certificateImg1;
    private ShapeableImageView certificateImg2;
    private EditText major;
    private EditText majorEn;
    private TextView spinnerRecruit;
    private TextView startTime;
    private TextView endTime;
    private ProgressLoadingDialog mDialog;
    private OptionsPickerView mUnifiedRecruitmentOptionsPickerView;
    private OptionsPickerView mEducationOptionsPickerView;
    private TimePickerView mStartTimePickerView;
    private TimePickerView mEndTimePickerView;
    /**
     * Dictionary entries for the education picker, kept in server order so a picker index maps
     * straight back to an entry's key.
     */
    private final ArrayList<Dict> listEducation = new ArrayList<>();
    /**
     * Display values taken from listEducation in the same order; the education picker shows these
     * strings, and the chosen index is looked up in listEducation.
     */
    private final ArrayList<String> educationStrList = new ArrayList<>();
    /**
     * Options for the unified-recruitment picker. Index 0 is sent as "1" and index 1 as "2",
     * because the picker callback stores option1 + 1.
     */
    private final ArrayList<String> listRecruit = new ArrayList<>();
    /**
     * Start and end times in epoch milliseconds, set by the time pickers or copied from the edited
     * bean; they stay 0 until one of these sets them.
     */
    private long beginTimeLong;
    private long endTimeLong;
    private String studentId;
    /**
     * Set to true only when the intent carries a "data" bean; it decides between updateEducation
     * and saveEducation.
     */
    private boolean isUpdate = false;
    /**
     * Id of the edited record; stays 0 when adding and is still put into the JSON in that case.
     */
    private int studentEducationId;
    /**
     * Server URL of the first certificate (upload type 1); null after the delete icon is tapped. A
     * locally previewed image does not set it, only a finished upload or the edited bean does.
     */
    private String degree;
    /**
     * Server URL of the second certificate (upload type 2), handled the same way as degree.
     */
    private String diploma;
    /**
     * Dictionary key of the chosen education level; the text view shows the matching value
     * instead.
     */
    private String education = "";
    private InputEducationInfoPersenter inputEducationInfoPersenter;
    private ImageView mIvDeleteCertificateImg1;
    private ImageView mIvDeleteCertificateImg2;
    /**
     * Empty until the recruitment picker is confirmed or a bean is loaded; the save check treats
     * empty as not chosen.
     */
    private String isUnified = "";

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_add_education;
    }

    @Override
    protected String setTitle() {
        return "教育背景";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();
        findViewById(R.id.bt_save).setOnClickListener(this);
        schoolName = findViewById(R.id.schoolName);
        schoolNameEn = findViewById(R.id.schoolNameEn);
        educationText = findViewById(R.id.education);
        certificateImg1 = findViewById(R.id.certificateImg1);
        certificateImg2 = findViewById(R.id.certificateImg2);
        major = findViewById(R.id.major);
        majorEn = findViewById(R.id.majorEn);
        spinnerRecruit = findViewById(R.id.spinnerRecruit);
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);

        mDialog = new ProgressLoadingDialog(activity);
        mDialog.setTitle("正在上传");

        // Gives the image-selector library a loader that draws each path through ShowImageUtils,
        // before any select dialog is opened.
        ISNav.getInstance().init((context, path, imageView) -> ShowImageUtils.showUrlImage(imageView, context, path));
        educationText.setOnClickListener(this);
        spinnerRecruit.setOnClickListener(this);
        certificateImg1.setOnClickListener(this);
        certificateImg2.setOnClickListener(this);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);

        mIvDeleteCertificateImg1 = findViewById(R.id.iv_delete_certificateImg1);
        mIvDeleteCertificateImg2 = findViewById(R.id.iv_delete_certificateImg2);
        // Delete icons start hidden and are shown only once a certificate URL exists (after an
        // upload or when a bean has one).
        mIvDeleteCertificateImg1.setVisibility(View.GONE);
        mIvDeleteCertificateImg2.setVisibility(View.GONE);
        mIvDeleteCertificateImg1.setOnClickListener(this);
        mIvDeleteCertificateImg2.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        listRecruit.add("是");
        listRecruit.add("否");
        // The presenter calls back into this activity through the InputEducationInfoView methods
        // below.
        inputEducationInfoPersenter = new InputEducationInfoPersenter(new InputEducationInfoInteractor(), this);
        try {
            inputEducationInfoPersenter.getEducationList();
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Closes the soft keyboard on every click, so pickers and dialogs are not covered by it.
        SoftKeyBoardListener.hideSoftKeyboard(v);
        int viewId = v.getId();
        if (viewId == R.id.education) {
            //选择器
            if (mEducationOptionsPickerView == null) {
                // The picker is built once, on first tap, and reused; the later taps only refresh
                // its data and show it.
                mEducationOptionsPickerView = new OptionsPickerBuilder(activity, (options1, option2, options3, v1) -> {
                    // Guards against an index outside the dictionary, for example when the list is
                    // still empty because loading failed.
                    if (options1 < 0 || options1 >= listEducation.size()) {
                        return;
                    }
                    Dict dict = listEducation.get(options1);
                    educationText.setText(dict.getValue());
                    education = dict.getKey();
                }).setLayoutRes(R.layout.pickerview_options_custom, v1 -> {
                    TextView tvTitle = v1.findViewById(R.id.tv_title);
                    tvTitle.setText("学历");
                    // The close button only dismisses the picker, so the selection callback does
                    // not run and the previous choice is kept.
                    v1.findViewById(R.id.iv_close).setOnClickListener(v2 -> mEducationOptionsPickerView.dismiss());
                    v1.findViewById(R.id.tv_confirm).setOnClickListener(v3 -> {
                        // returnData fires the selection callback above with the current wheel
                        // index, and only then is the picker dismissed.
                        mEducationOptionsPickerView.returnData();
                        mEducationOptionsPickerView.dismiss();
                    });
                }).setOutSideCancelable(false).build();
            }
            // The list is set again on every open, so entries loaded after the picker was built
            // still appear.
            mEducationOptionsPickerView.setPicker(educationStrList);
            mEducationOptionsPickerView.show();
        } else if (viewId == R.id.spinnerRecruit) {
            if (mUnifiedRecruitmentOptionsPickerView == null) {
                mUnifiedRecruitmentOptionsPickerView = new OptionsPickerBuilder(activity, (option1, option2, option3, v1) -> {
                    spinnerRecruit.setText(listRecruit.get(option1));
                    // For example, choosing index 0 stores "1" and index 1 stores "2".
                    isUnified = String.valueOf(option1 + 1);
                }).setLayoutRes(R.layout.pickerview_options_custom, v1 -> {
                    TextView tvTitle = v1.findViewById(R.id.tv_title);
                    tvTitle.setText("是否统招");
                    v1.findViewById(R.id.iv_close).setOnClickListener(v2 -> mUnifiedRecruitmentOptionsPickerView.dismiss());
                    v1.findViewById(R.id.tv_confirm).setOnClickListener(v2 -> {
                        mUnifiedRecruitmentOptionsPickerView.returnData();
                        mUnifiedRecruitmentOptionsPickerView.dismiss();
                    });
                }).setOutSideCancelable(false).build();
            }
            mUnifiedRecruitmentOptionsPickerView.setPicker(listRecruit);
            mUnifiedRecruitmentOptionsPickerView.show();
        } else if (viewId == R.id.certificateImg1) {
            //上传图片
            SelectImageUtils.showSelectDialog(activity, 1, 100);
        } else if (viewId == R.id.certificateImg2) {
            SelectImageUtils.showSelectDialog(activity, 1, 200);
        } else if (viewId == R.id.startTime) {
            //入学时间
            if (mStartTimePickerView == null) {
                mStartTimePickerView = new TimePickerBuilder(activity, (date, v1) -> {
                    // Only year and month columns are shown, but the full millisecond value of the
                    // chosen date is stored and later sent as beginTime.
                    beginTimeLong = date.getTime();
                    startTime.setText(DateTimeUtils.timeFormat("yyyy-MM", date.getTime()));
                }).setType(new boolean[]{true, true, false, false, false, false}).setLabel("年", "月", "", "", "", "")
                        .setRangDate(DateTimeUtils.getStarTime(),
                                DateTimeUtils.getEndTime()).setLayoutRes(R.layout.pickerview_time_custom, v1 -> {
                            TextView tvTitle = v1.findViewById(R.id.tv_title);
                            tvTitle.setText("入学时间");
                            v1.findViewById(R.id.iv_close).setOnClickListener(v2 -> mStartTimePickerView.dismiss());
                            v1.findViewById(R.id.tv_confirm).setOnClickListener(v2 -> {
                                mStartTimePickerView.returnData();
                                mStartTimePickerView.dismiss();
                            });
                        })
                        .build();
            }

            // The wheel is reset to the current date each time it opens, not to the previously
            // chosen month.
            mStartTimePickerView.setDate(Calendar.getInstance());
            mStartTimePickerView.show();
        } else if (viewId == R.id.endTime) {
            if (mEndTimePickerView == null) {
                mEndTimePickerView = new TimePickerBuilder(activity, (date, v1) -> {
                    endTimeLong = date.getTime();
                    // Same as the start picker: stores milliseconds for endTime and shows only
                    // yyyy-MM.
                    endTime.setText(DateTimeUtils.timeFormat("yyyy-MM", date.getTime()));
                }).setType(new boolean[]{true, true, false, false, false, false}).setLabel("年", "月", "", "", "", "")
                        .setRangDate(DateTimeUtils.getStarTime(),
                                DateTimeUtils.getEndTime()).setLayoutRes(R.layout.pickerview_time_custom, v1 -> {
                            TextView tvTitle = v1.findViewById(R.id.tv_title);
                            tvTitle.setText("毕业时间");
                            v1.findViewById(R.id.iv_close).setOnClickListener(v2 -> mEndTimePickerView.dismiss());
                            v1.findViewById(R.id.tv_confirm).setOnClickListener(v2 -> {
                                mEndTimePickerView.returnData();
                                mEndTimePickerView.dismiss();
                            });
                        })
                        .build();
            }

            // Reset to the current date on each open, as with the start picker.
            mEndTimePickerView.setDate(Calendar.getInstance());
            mEndTimePickerView.show();
        } else if (viewId == R.id.bt_save) {
            //保存
            String strSchoolName = BaseUtil.getTvText(schoolName);
            String strSchoolNameEn = BaseUtil.getTvText(schoolNameEn);
            String strMajor = BaseUtil.getTvText(major);
            String strMajorEn = BaseUtil.getTvText(majorEn);
            // Holds the hint of the first missing field. The checks run in a fixed order and the
            // first empty one wins; for example, a missing English school name is reported even if
            // the major is also blank.
            String tip = "";
            if (TextUtils.isEmpty(strSchoolName)) {
                tip = BaseUtil.getTvHint(schoolName);
            } else if (TextUtils.isEmpty(strSchoolNameEn)) {
                tip = BaseUtil.getTvHint(schoolNameEn);
            } else if (TextUtils.isEmpty(isUnified)) {
                tip = BaseUtil.getTvHint(spinnerRecruit);
            } else if (TextUtils.isEmpty(BaseUtil.getTvText(educationText))) {
                tip = BaseUtil.getTvHint(educationText);
            } else if (TextUtils.isEmpty(degree)) {
                tip = "请上传学历证书";
            } else if (TextUtils.isEmpty(diploma)) {
                tip = "请上传学位证书";
            } else if (TextUtils.isEmpty(strMajor)) {
                tip = BaseUtil.getTvHint(major);
            } else if (TextUtils.isEmpty(strMajorEn)) {
                tip = BaseUtil.getTvHint(majorEn);
            } else if (TextUtils.isEmpty(BaseUtil.getTvText(startTime))) {
                tip = BaseUtil.getTvHint(startTime);
            } else if (TextUtils.isEmpty(BaseUtil.getTvText(endTime))) {
                tip = BaseUtil.getTvHint(endTime);
            }
            // An empty tip means every check passed.
            if (TextUtils.isEmpty(tip)) {
                //没有为空的
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Sent in both modes; in add mode it is 0.
                    jsonObject.put("studentEducationId", studentEducationId);
                    jsonObject.put("schoolName", strSchoolName);
                    jsonObject.put("schoolNameEn", strSchoolNameEn);
                    jsonObject.put("isUnified", isUnified);
                    jsonObject.put("degree", degree);
                    jsonObject.put("education", education);
                    jsonObject.put("diploma", diploma);
                    jsonObject.put("majorName", strMajor);
                    jsonObject.put("majorNameEn", strMajorEn);
                    // Times go out as epoch milliseconds, not as the formatted text.
                    jsonObject.put("beginTime", beginTimeLong);
                    jsonObject.put("endTime", endTimeLong);
                    if (isUpdate) {
                        inputEducationInfoPersenter.updateEducation(jsonObject);
                    } else {
                        // studentId is added only for new records; the update request carries
                        // studentEducationId instead.
                        jsonObject.put("studentId", studentId);
                        inputEducationInfoPersenter.saveEducation(jsonObject);
                    }
                } catch (JSONException e) {
                    KLog.eLog(e);
                }
            } else {
                ToastUtil.showToast(tip);
            }
        } else if (viewId == R.id.iv_delete_certificateImg1) {
            // Clearing the URL resets the slot to the placeholder image, so saving again requires
            // a new upload.
            degree = null;
            certificateImg1.setImageResource(R.mipmap.ic_apply_student_add_file);
            mIvDeleteCertificateImg1.setVisibility(View.GONE);
        } else if (viewId == R.id.iv_delete_certificateImg2) {
            diploma = null;
            certificateImg2.setImageResource(R.mipmap.ic_apply_student_add_file);
            mIvDeleteCertificateImg2.setVisibility(View.GONE);
        }
    }

    @Override
    public void getEducationSuccess(PageInfo<Dict> data) {
        // Lists are refilled from the dictionary page; a null page or null content leaves
        // listEducation empty.
        listEducation.clear();
        if (data != null) {
            List<Dict> list = data.getContent();
            if (list != null && !list.isEmpty()) {
                listEducation.addAll(list);
            }
        }
        // Display strings are appended in listEducation order to keep the two lists index-aligned.
        for (Dict dict : listEducation) {
            educationStrList.add(dict.getValue());
        }

        // Extras are read here, after the dictionary arrives, so the education key below can be
        // matched to its label. Prefilling therefore waits for this callback.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            studentId = bundle.getString("studentId");
            EducationInfoBean data1 = (EducationInfoBean) bundle.getSerializable("data");
            if (data1 != null) {
                // Update mode begins once a bean is present; without one, the screen stays in add
                // mode.
                isUpdate = true;
                degree = data1.getDegree();
                diploma = data1.getDiploma();
                studentEducationId = data1.getStudentEducationId();
                schoolName.setText(data1.getSchoolName());
                schoolNameEn.setText(data1.getSchoolNameEn());
                int isUnifiedTemp = data1.isUnified();
                // The bean's int is sent back unchanged; the label shows "是" only for 1, and any
                // other value shows "否".
                isUnified = String.valueOf(isUnifiedTemp);
                spinnerRecruit.setText(isUnifiedTemp == 1 ? "是" : "否");
                education = data1.getEducation();
                // The label is set for each entry whose key equals the stored key; if none
                // matches, the text stays empty and saving reports the education hint.
                for (Dict dict : listEducation) {
                    if (dict.getKey().equals(education)) {
                        educationText.setText(dict.getValue());
                    }
                }
                ShowImageUtils.showImage(certificateImg1, activity, data1.getDegree(), R.mipmap.ic_apply_student_add_file);
                // The delete icon follows whether the bean has a certificate URL; the image falls
                // back to the add-file placeholder.
                mIvDeleteCertificateImg1.setVisibility(TextUtils.isEmpty(data1.getDegree()) ? View.GONE : View.VISIBLE);
                ShowImageUtils.showImage(certificateImg2, activity, data1.getDiploma(), R.mipmap.ic_apply_student_add_file);
                mIvDeleteCertificateImg2.setVisibility(TextUtils.isEmpty(data1.getDiploma()) ? View.GONE : View.VISIBLE);
                major.setText(data1.getMajorName());
                majorEn.setText(data1.getMajorNameEn());
                // Original millisecond values are kept, so times left untouched are resent as they
                // were.
                beginTimeLong = data1.getBeginTime();
                endTimeLong = data1.getEndTime();
                startTime.setText(DateTimeUtils.timeFormat("yyyy-MM", data1.getBeginTime()));
                endTime.setText(DateTimeUtils.timeFormat("yyyy-MM", data1.getEndTime()));
            }
        } else {
            isUpdate = false;
        }
    }

    @Override
    public void getEducationInfoSuccess(PageInfo<EducationInfoBean> data) {

    }

    @Override
    public void getEducationInfoError(String msg) {

    }

    @Override
    public void onSaveSuccess(String msg) {
        // Finishing returns to the list screen, which reloads its records in onResume.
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

    }

    @Override
    public void onDeleteError(String msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data is handled; code 100 belongs to the first certificate
        // slot and 200 to the second.
        if ((requestCode == 100) && resultCode == Activity.RESULT_OK && data != null) {
            // The loading dialog stays up until upload's success or error callback dismisses it.
            mDialog.show();
            ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("result");
            // Only the first path in the "result" list is used.
            String imgUrl = stringArrayListExtra.get(0);
            // The local file is previewed at once, but degree is set only after the upload returns
            // a URL.
            ShowImageUtils.showUrlImage(certificateImg1, activity, imgUrl);
            upload(imgUrl, 1);
        } else if ((requestCode == 200) && resultCode == Activity.RESULT_OK && data != null) {
            // Same flow for the second slot, ending in upload type 2.
            mDialog.show();
            ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("result");
            String imgUrl = stringArrayListExtra.get(0);
            ShowImageUtils.showUrlImage(certificateImg2, activity, imgUrl);
            upload(imgUrl, 2);
        }
    }

    /**
     * Uploads the file at path; type 1 stores the returned URL in degree and type 2 in diploma.
     */
    private void upload(String path, int type) {
        HttpRequest.getRequest().upload(new File(path), new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                // The response data is the uploaded file's URL.
                String url = result.getData();
                // An empty URL is treated as a failure: an error toast is shown and the field
                // keeps its old value.
                if (!TextUtils.isEmpty(url)) {
                    if (type == 1) {
                        degree = url;
                        KLog.dLog("degree=" + degree);
                        mIvDeleteCertificateImg1.setVisibility(View.VISIBLE);
                    } else if (type == 2) {
                        diploma = url;
                        KLog.dLog("diploma=" + diploma);
                        mIvDeleteCertificateImg2.setVisibility(View.VISIBLE);
                    }
                } else {
                    KLog.eLog(result.getMessage());
                    ToastUtil.showToast(getString(R.string.upImgError));
                }
                // Dismissed on both branches of success so the dialog never stays open.
                mDialog.dismiss();
            }

            @Override
            public void onError(Result<String> result) {
                KLog.eLog(result.getMessage());
                ToastUtil.showToast(getString(R.string.upImgError));
                // On error the preview image stays, but the URL field is unchanged, so saving can
                // still fail validation.
                mDialog.dismiss();
            }
        });
    }
}
