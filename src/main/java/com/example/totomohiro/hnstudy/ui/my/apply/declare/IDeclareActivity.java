/*
 * Statement screen where the student supplies a Chinese and a pinyin signature image and a
 * statement date, saves them, and submits the application for checking. initData asks the
 * presenter for the stored student info, and its callback fills declarant, declarantEn and the
 * date. The sign button replaces both signatures through AutographActivity, and the date picker
 * replaces the date. Saving sends all three with studentId through the presenter, and
 * onUpdateSuccess closes the screen. The submit button asks the server to check the application
 * and reacts to the returned code.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.declare;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.my.apply.autograph.AutographActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputStudentInfoInteractor;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputStudentInfoView;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputStudentPersenter;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.apply.CheckInfoBean;
import com.yz.net.bean.city.CityBean;
import com.yz.net.bean.user.Student;
import com.yz.net.callback.HttpCallback;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IDeclareActivity extends BaseActivity implements InputStudentInfoView, View.OnClickListener {

    /**
     * Hold the values returned by the signature uploads, which are also displayed through
     * ShowImageUtils; both must be non-empty before saving.
     */
    private String declarant;
    private String declarantEn;
    private String studentId;
    private TimePickerView mTimePickerView;
    private TextView dateEdit;
    private TextView reSign;
    private ImageView autographImg;
    private ImageView autographImgEn;
    private InputStudentPersenter inputStudentPersenter;
    private ProgressLoadingDialog mDialog;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_i_declare;
    }

    @Override
    protected String setTitle() {
        return "学员声明";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mDialog = new ProgressLoadingDialog(activity);
        findViewById(R.id.bt_save).setOnClickListener(this);
        findViewById(R.id.submitStudentBtn).setOnClickListener(this);
        dateEdit = findViewById(R.id.dateEdit);
        dateEdit.setOnClickListener(this);
        reSign = findViewById(R.id.reSign);
        reSign.setOnClickListener(this);
        autographImg = findViewById(R.id.autographImg);
        autographImgEn = findViewById(R.id.autographImgEn);
        BaseUtil.requestStoragePermissions(activity);
    }

    @Override
    protected void initData() {
        inputStudentPersenter = new InputStudentPersenter(new InputStudentInfoInteractor(), this);
        inputStudentPersenter.getStudentInfo();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // studentId stays null when the intent carries no extras; it is used in both the save
            // body and the check request.
            studentId = bundle.getString("studentId");
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reSign) {
            // No "type" extra is passed, so AutographActivity runs its two-signature flow and
            // replies with result code 200 and a "nameImg" extra. The request code 100 is matched
            // in onActivityResult.
            startActivityForResult(new Intent(activity, AutographActivity.class), 100);
        } else if (id == R.id.dateEdit) {
            // The picker is built only on first use and reused afterwards.
            if (mTimePickerView == null) {
                mTimePickerView = new TimePickerBuilder(activity, (date, v1) -> {
                    // Formats with "yyyy年MM月dd日", the same pattern getStudentInfoSuccess uses;
                    // this text is what save sends as statementDate.
                    dateEdit.setText(DateTimeUtils.dateToTime("yyyy年MM月dd日", date));
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setLabel("年", "月", "日", "", "", "")
                        .setRangDate(DateTimeUtils.getStarTime(), DateTimeUtils.getEndTime())
                        .setLayoutRes(R.layout.pickerview_time_custom, layoutView -> {
                            TextView tvTitle = layoutView.findViewById(R.id.tv_title);
                            tvTitle.setText("声明日期");
                            layoutView.findViewById(R.id.iv_close).setOnClickListener(closeView -> mTimePickerView.dismiss());
                            // The custom layout supplies its own close and confirm controls.
                            // Confirm calls returnData, which passes the selected date to the
                            // listener given to the builder, and then dismisses the picker.
                            layoutView.findViewById(R.id.tv_confirm).setOnClickListener(confirmView -> {
                                mTimePickerView.returnData();
                                mTimePickerView.dismiss();
                            });
                        })
                        .build();
            }
            // Each opening starts at today's date rather than at the date already shown.
            mTimePickerView.setDate(Calendar.getInstance());
            mTimePickerView.show();
        } else if (id == R.id.bt_save) {
            try {
                String date = BaseUtil.getTvText(dateEdit);
                // All three values must be non-empty; otherwise a toast asks for them and nothing
                // is sent. The date is sent as the displayed text, not as a timestamp.
                if (!TextUtils.isEmpty(declarant) && !TextUtils.isEmpty(declarantEn) &&
                        !TextUtils.isEmpty(date)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("studentId", studentId);
                    jsonObject.put("declarant", declarant);
                    jsonObject.put("declarantEn", declarantEn);
                    jsonObject.put("statementDate", date);
                    inputStudentPersenter.updateStudentInfo(jsonObject);
                } else {
                    ToastUtil.showToast("请填写申明人和日期");
                }
            } catch (JSONException e) {
                KLog.eLog(e);
            }
        } else if (id == R.id.submitStudentBtn) {
            // The loading dialog stays up until either callback dismisses it.
            mDialog.show();
            HttpRequest.getRequest().postJson("https://api.service.example/haip-biz/student/checkInfo?studentId=" + studentId, new JSONObject(), new HttpCallback<List<CheckInfoBean>>() {
                @Override
                public void onSuccess(Result<List<CheckInfoBean>> result) {
                    mDialog.dismiss();
                    // Code 2000 shows the check results in DeclareDialog and stores isSubmit as
                    // true in the "apply" preferences. Code 1000 shows the message in a warning
                    // whose close button finishes the screen. Any other code only shows the
                    // message.
                    if (result.getCode() == 2000) {
                        new DeclareDialog(activity, result.getData()).show();
                        SpUtil.getEditor("apply")
                                .putBoolean("isSubmit", true).apply();
                    } else if (result.getCode() == 1000) {
                        new WarnDialog(activity, result.getMessage())
                                .rightText("关闭", () -> finish())
                                .show();
                    } else {
                        ToastUtil.showToast(result.getMessage());
                    }
                }

                @Override
                public void onError(Result<List<CheckInfoBean>> result) {
                    mDialog.dismiss();
                    // onError applies the same code handling, so a 2000 or 1000 reply is treated
                    // the same whichever callback delivers it.
                    if (result.getCode() == 2000) {
                        new DeclareDialog(activity, result.getData()).show();
                        SpUtil.getEditor("apply")
                                .putBoolean("isSubmit", true).apply();
                    } else if (result.getCode() == 1000) {
                        new WarnDialog(activity, result.getMessage())
                                .rightText("关闭", () -> finish())
                                .show();
                    } else {
                        ToastUtil.showToast(result.getMessage());
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 200) {
            // The extra is expected in the form "declarant,declarantEn". The limit of -1 keeps a
            // trailing empty part, so "a," gives an empty split[1] instead of a one-element array.
            String stringExtra = data.getStringExtra("nameImg");
            KLog.eLog("onActivityResult",stringExtra);
            String[] split = stringExtra.split(",", -1);
            declarant = split[0];
            declarantEn = split[1];
            // An empty part leaves its image view unchanged, but the matching field is still
            // overwritten with the empty value.
            if(!TextUtils.isEmpty(declarant)){
                ShowImageUtils.showImage(autographImg, activity, declarant);
            }
            if(!TextUtils.isEmpty(declarantEn)){
                ShowImageUtils.showImage(autographImgEn, activity, declarantEn);
            }

        }
    }

    /**
     * These callbacks belong to the presenter's view contract and do nothing on this screen, which
     * only loads student info and saves updates.
     */
    @Override
    public void getProvinceSuccess(PageInfo<CityBean> data) {

    }

    @Override
    public void getCitySuccess(PageInfo<CityBean> data) {

    }

    @Override
    public void getCountySuccess(PageInfo<CityBean> data) {

    }

    @Override
    public void getWorkingLifeSuccess(PageInfo<Dict> data) {

    }

    @Override
    public void getCountrySuccess(PageInfo<Dict> data) {

    }

    @Override
    public void getEducationSuccess(PageInfo<Dict> data) {

    }

    @Override
    public void getMajorListSuccess(PageInfo<Dict> data) {

    }

    @Override
    public void getChannelCodeSuccess(PageInfo<Dict> data) {

    }

    @Override
    public void getMajorListError(String msg) {

    }

    @Override
    public void getChannelCodeError(String msg) {

    }

    @Override
    public void onSaveSuccess(String msg) {

    }

    @Override
    public void onSaveError(String msg) {

    }

    /**
     * After a successful save the server message is shown and the screen closes.
     */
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
    public void getStudentInfoSuccess(Student data) {
        if (data != null) {
            declarant = data.getDeclarant();
            declarantEn = data.getDeclarantEn();
            // A statementDate of zero or less counts as unset and leaves the date field empty,
            // which blocks saving until a date is picked.
            long statementDate = data.getStatementDate();
            dateEdit.setText(statementDate > 0
                    ? DateTimeUtils.timeFormat("yyyy年MM月dd日", statementDate)
                    : "");
            // Only declarant decides the button text: "重新签字" when a Chinese signature exists,
            // otherwise "去签字".
            if (!TextUtils.isEmpty(declarant)) {
                ShowImageUtils.showImage(autographImg, activity, declarant);
                reSign.setText("重新签字");
            } else {
                reSign.setText("去签字");
            }
            if (!TextUtils.isEmpty(declarantEn)) {
                ShowImageUtils.showImage(autographImgEn, activity, declarantEn);
            }
        }
    }

    /**
     * A load failure is ignored, leaving the fields empty.
     */
    @Override
    public void getStudentInfoError(String msg) {

    }
}
