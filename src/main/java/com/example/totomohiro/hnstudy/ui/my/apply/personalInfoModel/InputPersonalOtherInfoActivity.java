/*
 * Collects a student's contact, emergency-contact, work and birthplace details, fills the form
 * from any existing record, and sends the edited fields back as JSON. initData asks
 * InputStudentPersenter for the student record and the working-life options. The replies come back
 * through the InputStudentInfoView callbacks, which fill the widgets and the workLife, province,
 * city and county lists. The birthplace popup chains province, city and county lookups through
 * onItemClick and the get*Success callbacks, and its confirm button stores the chosen area ids in
 * bornCityText. Saving checks required fields in a fixed order, then calls update when a record
 * was loaded and save otherwise; both successes close the screen.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.totomohiro.hnstudy.R;
import com.yz.base.BaseActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;
import com.yz.base.util.SoftKeyBoardListener;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.city.CityBean;
import com.yz.net.bean.user.Student;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他信息录入界面
 */
public class InputPersonalOtherInfoActivity extends BaseActivity implements InputStudentInfoView, View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    /**
     * Created in initData; every lookup and save goes through it, so onClick and onItemClick rely
     * on initData having run first.
     */
    private InputStudentPersenter inputStudentPersenter;
    private EditText weiXingText, qqText, emailText, urgentContactName, urgentContactEmail,
            urgentContactMobile, urgentContactRelationship, industryText, positionText, industryEnText,
            positionEnText, urgentContactRelationshipEn, urgentContactNameEn;
    private TextView motivationLetterText, motivationLetterEnText, applyReasonText, applyReasonEnText;
    private TextView selectBornCity, spinnerWorkingLife;
    /**
     * Record returned by getStudentInfo; it stays null until then or when none exists, which the
     * download clicks and the update path both check.
     */
    private Student data;
    /**
     * Area ids for province, city and county at indexes 0, 1 and 2. bornCityText is filled by the
     * popup's confirm button, and an empty or null entry marks a level that was not chosen.
     */
    private final String[] bornCityText = {"", "", ""}, liveCityText = {"", "", ""};
    private PopupWindow popWindow;
    private ListView listProvince, listCity, listCounty;
    /**
     * Working-life options as Dict key/value pairs, refilled by getWorkingLifeSuccess and handed
     * to the picker each time it opens.
     */
    private final List<Dict> workLife = new ArrayList<>();
    /**
     * Area records behind the three popup lists, kept in the same order as their adapters so that
     * a clicked position maps straight to its CityBean.
     */
    private final List<CityBean> provinceList = new ArrayList<>(), cityList = new ArrayList<>(),
            countyList = new ArrayList<>();
    /**
     * Created together with the popup on the first birthplace click; the get*Success callbacks
     * write into them, so they must exist before a getProvince reply arrives.
     */
    private ArrayAdapter<String> provinceListAdapter, cityListAdapter, countyListAdapter;
    /**
     * True once a non-null student record has loaded; it chooses updateStudentInfo over
     * saveStudentInfo when saving.
     */
    private boolean isUpdate = false;
    /**
     * province, city and county hold the names picked in the popup, used for the label, and the
     * *AreaId fields hold their ids. A non-empty bornCityPrevious or liveCityPrevious keeps that
     * city out of the save request. workingLife holds the selected Dict key.
     */
    private String province = "", city = "", county = "",
            provinceAreaId, cityAreaId, countyAreaId, bornCityPrevious,
            liveCityPrevious, workingLife = "";
    /**
     * Built lazily on the first working-life click and reused afterwards.
     */
    private OptionsPickerView mOptionsPickerView;

    @Override
    protected int getLayoutRes() {
        // Set before the layout is returned so the keyboard pans the window instead of resizing
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_input_personal_info2;
    }

    @Override
    protected String setTitle() {
        return "其他信息";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Every clickable view here, including the document labels, routes to onClick, which
        // dispatches on the view id.
        findViewById(R.id.bt_save).setOnClickListener(this);
        setTopBarBackgroundWhite();
        selectBornCity = findViewById(R.id.selectBornCity);
        selectBornCity.setOnClickListener(this);
        spinnerWorkingLife = findViewById(R.id.spinnerWorkingLife);
        spinnerWorkingLife.setOnClickListener(this);
        motivationLetterText = findViewById(R.id.motivationLetterText);
        motivationLetterText.setOnClickListener(this);
        motivationLetterEnText = findViewById(R.id.motivationLetterEnText);
        motivationLetterEnText.setOnClickListener(this);
        applyReasonText = findViewById(R.id.applyReasonText);
        applyReasonText.setOnClickListener(this);
        applyReasonEnText = findViewById(R.id.applyReasonEnText);
        applyReasonEnText.setOnClickListener(this);
        weiXingText = findViewById(R.id.weiXingText);
        qqText = findViewById(R.id.qqText);
        emailText = findViewById(R.id.emailText);
        urgentContactName = findViewById(R.id.urgentContactName);
        urgentContactNameEn = findViewById(R.id.urgentContactNameEn);
        urgentContactEmail = findViewById(R.id.urgentContactEmail);
        urgentContactMobile = findViewById(R.id.urgentContactMobile);
        urgentContactRelationship = findViewById(R.id.urgentContactRelationship);
        urgentContactRelationshipEn = findViewById(R.id.urgentContactRelationshipEn);
        industryText = findViewById(R.id.industryText);
        industryEnText = findViewById(R.id.industryEnText);
        positionText = findViewById(R.id.positionText);
        positionEnText = findViewById(R.id.positionEnText);
        BaseUtil.requestStoragePermissions(activity);
    }

    @Override
    protected void initData() {
        // Both requests are asynchronous and answer through getStudentInfoSuccess and
        // getWorkingLifeSuccess; a JSONException while building the working-life request is only
        // logged, which leaves workLife empty.
        inputStudentPersenter = new InputStudentPersenter(new InputStudentInfoInteractor(), this);
        inputStudentPersenter.getStudentInfo();
        try {
            inputStudentPersenter.getWorkingLife();
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    public void getStudentInfoSuccess(Student student) {
        // A null record clears isUpdate, so a later save creates a new record instead of updating
        // one.
        data = student;
        if (data != null) {
            isUpdate = true;
            // When the "apply" preferences mark the application as submitted, setColor turns the
            // hint red on each field whose stored value is empty, so missing items stand out.
            if (SpUtil.getSp("apply").getBoolean("isSubmit", false)) {
                setColor(data.getIndustry(), industryText);
                setColor(data.getIndustryEn(), industryEnText);
                setColor(data.getEmail(), emailText);
                setColor(data.getWorkingLife(), spinnerWorkingLife);
                setColor(data.getPosition(), positionText);
                setColor(data.getPositionEn(), positionEnText);
                setColor(data.getUrgentContact(), urgentContactName);
                setColor(data.getUrgentContactEn(), urgentContactNameEn);
                setColor(data.getUrgentContactRelationship(), urgentContactRelationship);
                setColor(data.getUrgentContactRelationshipEn(), urgentContactRelationshipEn);
                setColor(data.getUrgentContactMobile(), urgentContactMobile);
                setColor(data.getUrgentContactEmail(), urgentContactEmail);
                setColor(data.getMotivationLetter(), motivationLetterText);
                setColor(data.getMotivationLetterEn(), motivationLetterEnText);
                setColor(data.getApplyReason(), applyReasonText);
                setColor(data.getApplyReasonEn(), applyReasonEnText);
            }
            // The stored cities are kept so that saving leaves them out unless the user confirms a
            // new birthplace.
            bornCityPrevious = data.getBornCity();
            liveCityPrevious = data.getLiveCity();
            selectBornCity.setText(data.getBornCityText());
            weiXingText.setText(data.getWeixin());
            qqText.setText(data.getQq());
            emailText.setText(data.getEmail());
            urgentContactName.setText(data.getUrgentContact());
            // The English contact-name field shows urgentContactSurname, the same key it is saved
            // under.
            urgentContactNameEn.setText(data.getUrgentContactSurname());
            urgentContactRelationship.setText(data.getUrgentContactRelationship());
            urgentContactRelationshipEn.setText(data.getUrgentContactRelationshipEn());
            urgentContactMobile.setText(data.getUrgentContactMobile());
            urgentContactEmail.setText(data.getUrgentContactEmail());
            industryText.setText(data.getIndustry());
            industryEnText.setText(data.getIndustryEn());
            positionText.setText(data.getPosition());
            positionEnText.setText(data.getPositionEn());
            // The stored key is mapped to its label; for example "3" shows 10-15年. An unknown key
            // leaves the label unchanged, but workingLife still holds that key for saving.
            workingLife = data.getWorkingLife();
            if (!TextUtils.isEmpty(workingLife)) {
                switch (workingLife) {
                    case "1":
                        spinnerWorkingLife.setText("1-5年");
                        break;
                    case "2":
                        spinnerWorkingLife.setText("5-10年");
                        break;
                    case "3":
                        spinnerWorkingLife.setText("10-15年");
                        break;
                    case "4":
                        spinnerWorkingLife.setText("15-20年");
                        break;
                    case "5":
                        spinnerWorkingLife.setText("20-25年");
                        break;
                    case "6":
                        spinnerWorkingLife.setText("25年以上");
                        break;
                    default:
                        break;
                }
            }
            // The documents are uploaded elsewhere; each hint shows whether a file exists that a
            // click will download.
            motivationLetterText.setHint(TextUtils.isEmpty(data.getMotivationLetter()) ? "请在电脑端上传" : "点击下载预览");
            motivationLetterEnText.setHint(TextUtils.isEmpty(data.getMotivationLetterEn()) ? "请在电脑端上传" : "点击下载预览");
            applyReasonText.setHint(TextUtils.isEmpty(data.getApplyReason()) ? "请在电脑端上传" : "点击下载预览");
            applyReasonEnText.setHint(TextUtils.isEmpty(data.getApplyReasonEn()) ? "请在电脑端上传" : "点击下载预览");
        } else isUpdate = false;
    }

    @Override
    public void getWorkingLifeSuccess(PageInfo<Dict> workingLife) {
        // Replaces the options. A null page or null/empty content leaves workLife empty, which the
        // picker's index guard handles.
        workLife.clear();
        if (workingLife != null) {
            List<Dict> list = workingLife.getContent();
            if (list == null || list.isEmpty()) return;
            workLife.addAll(list);
        }
    }

    @Override
    public void getProvinceSuccess(PageInfo<CityBean> cityBean) {
        // Clearing all three adapters means a fresh province list also empties any city and county
        // lists shown from an earlier pick.
        provinceListAdapter.clear();
        cityListAdapter.clear();
        countyListAdapter.clear();
        provinceList.clear();
        if (cityBean != null) {
            List<CityBean> list = cityBean.getContent();
            if (list == null || list.isEmpty()) return;
            provinceList.addAll(list);
            for (CityBean data : provinceList) {
                provinceListAdapter.add(data.getAreaName());
            }
            provinceListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getCitySuccess(PageInfo<CityBean> cityBean) {
        // A new city list clears the counties too, so counties of a previously picked city do not
        // stay visible.
        cityListAdapter.clear();
        countyListAdapter.clear();
        cityList.clear();
        if (cityBean != null) {
            List<CityBean> list = cityBean.getContent();
            if (list == null || list.isEmpty()) return;
            cityList.addAll(list);
            for (CityBean data : cityList) {
                cityListAdapter.add(data.getAreaName());
            }
            cityListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getCountySuccess(PageInfo<CityBean> cityBean) {
        // On null or empty content the county list stays empty, and confirming then leaves the
        // county id unset.
        countyListAdapter.clear();
        countyList.clear();
        if (cityBean != null) {
            List<CityBean> list = cityBean.getContent();
            if (list == null || list.isEmpty()) return;
            countyList.addAll(list);
            for (CityBean data : countyList) {
                countyListAdapter.add(data.getAreaName());
            }
            countyListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getStudentInfoError(String err) {
        ToastUtil.showToast(err);
    }

    /**
     * The channel, education, major and country callbacks belong to the shared view interface;
     * this screen asks for none of them and ignores them.
     */
    @Override
    public void getChannelCodeSuccess(PageInfo<Dict> channelCode) {

    }

    @Override
    public void getChannelCodeError(String err) {

    }

    @Override
    public void getEducationSuccess(PageInfo<Dict> education) {

    }

    @Override
    public void getMajorListSuccess(PageInfo<Dict> major) {

    }

    @Override
    public void getMajorListError(String err) {

    }

    @Override
    public void getCountrySuccess(PageInfo<Dict> country) {

    }

    @Override
    public void onSaveSuccess(String successful) {
        // The server's message is toasted and the screen closes; on an error the screen stays open
        // with the input intact.
        ToastUtil.showToast(successful);
        finish();
    }

    @Override
    public void onSaveError(String err) {
        ToastUtil.showToast(err);
    }

    @Override
    public void onUpdateSuccess(String successful) {
        ToastUtil.showToast(successful);
        finish();
    }

    @Override
    public void onUpdateError(String err) {
        ToastUtil.showToast(err);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, so popups and pickers are not covered by it.
        SoftKeyBoardListener.hideSoftKeyboard(v);
        int id = v.getId();
        if (id == R.id.bt_save) {
            try {
                String emailTx = BaseUtil.getTvText(emailText),
                        urgentContactNameTv = BaseUtil.getTvText(urgentContactName),
                        urgentContactNameEnTv = BaseUtil.getTvText(urgentContactNameEn),
                        urgentContactRelationshipTv = BaseUtil.getTvText(urgentContactRelationship),
                        urgentContactRelationshipEnTv = BaseUtil.getTvText(urgentContactRelationshipEn),
                        urgentContactMobileTv = BaseUtil.getTvText(urgentContactMobile),
                        urgentContactEmailTv = BaseUtil.getTvText(urgentContactEmail),
                        industryTv = BaseUtil.getTvText(industryText),
                        industryEnTv = BaseUtil.getTvText(industryEnText),
                        positionTv = BaseUtil.getTvText(positionText),
                        positionEnTv = BaseUtil.getTvText(positionEnText);
                // tishi receives the hint of the first empty required field, in this order: email,
                // contact names, relationships, mobile, contact email, working life, industry,
                // position. WeChat and QQ are not checked, and nothing is sent while a required
                // field is empty.
                String tishi = "";
                EditText title = null;
                if (TextUtils.isEmpty(emailTx)) {
                    title = emailText;
                    tishi = BaseUtil.getTvHint(title);
                } else if (TextUtils.isEmpty(urgentContactNameTv)) {
                    title = urgentContactName;
                    tishi = BaseUtil.getTvHint(title);
                } else if (TextUtils.isEmpty(urgentContactNameEnTv)) {
                    title = urgentContactNameEn;
                    tishi = BaseUtil.getTvHint(title);
                } else if (TextUtils.isEmpty(urgentContactRelationshipTv)) {
                    title = urgentContactRelationship;
                    tishi = BaseUtil.getTvHint(title);
                } else if (TextUtils.isEmpty(urgentContactRelationshipEnTv)) {
                    title = urgentContactRelationshipEn;
                    tishi = BaseUtil.getTvHint(title);
                } else if (TextUtils.isEmpty(urgentContactMobileTv)) {
                    title = urgentContactMobile;
                    tishi = BaseUtil.getTvHint(title);
                } else if (TextUtils.isEmpty(urgentContactEmailTv)) {
                    title = urgentContactEmail;
                    tishi = BaseUtil.getTvHint(title);
                } else if (TextUtils.isEmpty(BaseUtil.getTvText(spinnerWorkingLife))) {
                    // The working-life label is a TextView, not an EditText, so it is read here
                    // without being assigned to title.
                    TextView textView = spinnerWorkingLife;
                    tishi = BaseUtil.getTvHint(textView);
                } else if (TextUtils.isEmpty(industryTv)) {
                    title = industryText;
                    tishi = BaseUtil.getTvHint(title);
                } else if (TextUtils.isEmpty(industryEnTv)) {
                    title = industryEnText;
                    tishi = BaseUtil.getTvHint(title);
                } else if (TextUtils.isEmpty(positionTv)) {
                    title = positionText;
                    tishi = BaseUtil.getTvHint(title);
                } else if (TextUtils.isEmpty(positionEnTv)) {
                    title = positionEnText;
                    tishi = BaseUtil.getTvHint(title);
                }
                if (!TextUtils.isEmpty(tishi)) {
                    ToastUtil.showToast(tishi);
                    return;
                }
                JSONObject obj = new JSONObject();
                // bornCity is sent only when there is no stored value or the user confirmed a new
                // pick. The nested ternary picks which ids to keep: with the city id empty,
                // indexes 2 and then 1 go through deleteStrWithIndex; with only the county empty,
                // index 2; otherwise all three.
                if (TextUtils.isEmpty(bornCityPrevious)) {
                    String bornCity = TextUtils.isEmpty(bornCityText[1]) ? Arrays.toString(BaseUtil.deleteStrWithIndex(BaseUtil.deleteStrWithIndex(bornCityText, 2), 1)) : (TextUtils.isEmpty(bornCityText[2]) ? Arrays.toString(BaseUtil.deleteStrWithIndex(bornCityText, 2)) : Arrays.toString(bornCityText));
                    // Arrays.toString gives unquoted text such as [11, 1101, 110101]. JSONArray
                    // parses it, and the loop writes each element back in quotes, giving
                    // ["11","1101","110101"]. That result is put as a string value, not as a
                    // nested array.
                    JSONArray jsonArray = new JSONArray(bornCity);
                    StringBuilder builder = new StringBuilder();
                    builder.append("[");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (i != jsonArray.length() - 1) {
                            builder.append("\"");
                            builder.append(jsonArray.get(i).toString());
                            builder.append("\"");
                            builder.append(",");
                        } else {
                            builder.append("\"");
                            builder.append(jsonArray.get(i).toString());
                            builder.append("\"");
                        }
                    }
                    builder.append("]");
                    String bornCityNew = builder.toString();
                    obj.put("bornCity", bornCityNew);
                }
                // The same trimming and quoting is applied to liveCityText, but only when no live
                // city was stored.
                if (TextUtils.isEmpty(liveCityPrevious)) {
                    String liveCity = TextUtils.isEmpty(liveCityText[1]) ? Arrays.toString(BaseUtil.deleteStrWithIndex(BaseUtil.deleteStrWithIndex(liveCityText, 2), 1)) : (TextUtils.isEmpty(liveCityText[2]) ? Arrays.toString(BaseUtil.deleteStrWithIndex(liveCityText, 2)) : Arrays.toString(liveCityText));
                    JSONArray jsonArray = new JSONArray(liveCity);
                    StringBuilder builder = new StringBuilder();
                    builder.append("[");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (i != jsonArray.length() - 1) {
                            builder.append("\"");
                            builder.append(jsonArray.get(i).toString());
                            builder.append("\"");
                            builder.append(",");
                        } else {
                            builder.append("\"");
                            builder.append(jsonArray.get(i).toString());
                            builder.append("\"");
                        }
                    }
                    builder.append("]");
                    String liveCityNew = builder.toString();
                    obj.put("liveCity", liveCityNew);
                }
                obj.put("weixin", BaseUtil.getTvText(weiXingText));
                obj.put("qq", BaseUtil.getTvText(qqText));
                obj.put("email", emailTx);
                obj.put("urgentContact", urgentContactNameTv);
                obj.put("urgentContactSurname", urgentContactNameEnTv);
                obj.put("urgentContactRelationship", urgentContactRelationshipTv);
                obj.put("urgentContactRelationshipEn", urgentContactRelationshipEnTv);
                obj.put("urgentContactMobile", urgentContactMobileTv);
                obj.put("urgentContactEmail", urgentContactEmailTv);
                // Sends the Dict key chosen in the picker or loaded from the record, not the label
                // shown on screen.
                obj.put("workingLife", workingLife);
                obj.put("industry", industryTv);
                obj.put("industryEn", industryEnTv);
                obj.put("position", positionTv);
                obj.put("positionEn", positionEnTv);
                // Updating needs the studentId of the loaded record; without one, a new record is
                // saved.
                if (isUpdate && data != null) {
                    obj.put("studentId", data.getStudentId());
                    inputStudentPersenter.updateStudentInfo(obj);
                } else {
                    inputStudentPersenter.saveStudentInfo(obj);
                }
            } catch (Exception e) {
                // Any exception from parsing or building the JSON is only logged: no request is
                // sent and no message is shown.
                KLog.eLog(e);
            }

        } else if (id == R.id.selectBornCity) {
            // The popup, adapters and listeners are created once, and that first opening also
            // requests the provinces; later openings reuse the lists and the current selection.
            if (popWindow == null) {
                View view = View.inflate(activity, R.layout.popup_selectcity, null);
                // Full screen width and a third of the height; on a 1080x2340 display that is 1080
                // by 780 pixels.
                popWindow = new PopupWindow(view, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels / 3);
                popWindow.setAnimationStyle(R.style.PopupWindowAnimation);
                popWindow.setFocusable(true);
                popWindow.setOutsideTouchable(false);
                popWindow.setBackgroundDrawable(new ColorDrawable(0x30000000));
                popWindow.setOnDismissListener(this);
                listProvince = view.findViewById(R.id.listProvince);
                listCity = view.findViewById(R.id.listCity);
                listCounty = view.findViewById(R.id.listCounty);
                provinceListAdapter = new ArrayAdapter<>(this, com.bumptech.glide.R.layout.support_simple_spinner_dropdown_item);
                listProvince.setAdapter(provinceListAdapter);
                cityListAdapter = new ArrayAdapter<>(this, com.bumptech.glide.R.layout.support_simple_spinner_dropdown_item);
                listCity.setAdapter(cityListAdapter);
                countyListAdapter = new ArrayAdapter<>(this, com.bumptech.glide.R.layout.support_simple_spinner_dropdown_item);
                listCounty.setAdapter(countyListAdapter);
                listProvince.setOnItemClickListener(this);
                listCity.setOnItemClickListener(this);
                listCounty.setOnItemClickListener(this);
                try {
                    inputStudentPersenter.getProvince();
                } catch (JSONException e) {
                    KLog.eLog(e);
                }
                view.findViewById(R.id.cancel).setOnClickListener(this);
                view.findViewById(R.id.determine).setOnClickListener(this);
            }
            // Anchored to the first child of the content root and shown at the bottom, centred
            // horizontally.
            ViewGroup parent = findViewById(android.R.id.content);
            View v1 = parent.getChildAt(0);
            // 当PopupWindow显示时，背景变暗
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.7f;
            getWindow().setAttributes(params);
            popWindow.showAtLocation(v1, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        } else if (id == R.id.cancel) {
            // Dismissing runs onDismiss, which restores the window brightness.
            popWindow.dismiss();

        } else if (id == R.id.determine) {
            // Clearing bornCityPrevious makes the next save include this pick. The label joins the
            // picked names, and levels not picked leave null ids, which the save treats as empty.
            bornCityPrevious = "";
            selectBornCity.setText(province + city + county);
            bornCityText[0] = provinceAreaId;
            bornCityText[1] = cityAreaId;
            bornCityText[2] = countyAreaId;
            popWindow.dismiss();

        } else if (id == R.id.spinnerWorkingLife) {
            if (mOptionsPickerView == null) {
                // Runs on confirm with the selected index; the list can be empty if the
                // working-life reply has not arrived, hence the bounds guard.
                mOptionsPickerView = new OptionsPickerBuilder(activity, (options1, option2, options3, v2) -> {
                    if (options1 >= workLife.size()) return;
                    spinnerWorkingLife.setText(workLife.get(options1).getValue());
                    // The key is kept for saving, while the label shows the value.
                    workingLife = workLife.get(options1).getKey();
                })
                        .setLayoutRes(R.layout.pickerview_options_custom, v2 -> {
                            TextView tvTitle = v2.findViewById(R.id.tv_title);
                            tvTitle.setText("工作年限");
                            View ivCancel = v2.findViewById(R.id.iv_close);
                            ivCancel.setOnClickListener(v21 -> mOptionsPickerView.dismiss());
                            View tvConfirm = v2.findViewById(R.id.tv_confirm);
                            tvConfirm.setOnClickListener(v22 -> {
                                // returnData fires the selection callback above before the picker
                                // closes.
                                mOptionsPickerView.returnData();
                                mOptionsPickerView.dismiss();
                            });
                        })
                        .setOutSideCancelable(false)
                        .build();
            }
            // Set again on every opening so that options loaded after the picker was built still
            // appear.
            mOptionsPickerView.setPicker(workLife);
            mOptionsPickerView.show();
        } else if (id == R.id.motivationLetterText) {
            if (data != null) {
                // Each label downloads its stored document only after a record has loaded; the
                // stored value is passed straight to the download call.
                HttpRequest.getRequest().download(data.getMotivationLetter(), activity, null);
            }
        } else if (id == R.id.motivationLetterEnText) {
            if (data != null) {
                HttpRequest.getRequest().download(data.getMotivationLetterEn(), activity, null);
            }
        } else if (id == R.id.applyReasonText) {
            if (data != null) {
                HttpRequest.getRequest().download(data.getApplyReason(), activity, null);
            }
        } else if (id == R.id.applyReasonEnText) {
            if (data != null) {
                HttpRequest.getRequest().download(data.getApplyReasonEn(), activity, null);
            }
        }
    }

    /**
     * Only ever sets a red hint colour and never resets it, so a field stays marked for as long as
     * the screen is open.
     */
    private void setColor(String resource, TextView view) {
        if (TextUtils.isEmpty(resource)) view.setHintTextColor(0xffff0000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A province pick resets the city and county names and ids, then requests that province's
        // cities. A city pick requests its counties. A county pick only records itself. Positions
        // index the lists kept aligned with the adapters.
        if (parent.equals(listProvince)) {
            CityBean cityBean = provinceList.get(position);
            province = cityBean.getAreaName();
            provinceAreaId = cityBean.getAreaId();
            city = "";
            county = "";
            cityAreaId = null;
            countyAreaId = null;
            try {
                inputStudentPersenter.getCity(provinceAreaId);
            } catch (JSONException e) {
                KLog.eLog(e);
            }
        } else if (parent.equals(listCity)) {
            CityBean cityBean = cityList.get(position);
            city = cityBean.getAreaName();
            cityAreaId = cityBean.getAreaId();
            try {
                inputStudentPersenter.getCounty(cityAreaId);
            } catch (JSONException e) {
                KLog.eLog(e);
            }
        } else if (parent.equals(listCounty)) {
            CityBean cityBean = countyList.get(position);
            county = cityBean.getAreaName();
            countyAreaId = cityBean.getAreaId();
        }
    }

    @Override
    public void onDismiss() {
        // Undoes the 0.7 dimming set when the popup opened; this runs for cancel, confirm and any
        // other dismissal.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().setAttributes(params);
    }
}
