/*
 * Collects a student's personal details and either creates or updates the student record, which
 * makes this form the path for both first entry and later edits. The presenter loads four lookup
 * lists: country, education, working life and channel code. Once education arrives, it requests
 * the stored student. If a student with a non-zero id comes back, the form is filled and
 * `isUpdate` switches saving to an update. Otherwise, typing a student number looks that record up
 * and back-fills the form, and saving first queries by number to decide between update plus bind
 * or a fresh save. Place fields use a popup with three linked province, city and county lists
 * whose area ids feed the saved `bornCity` and `liveCity` strings.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.city.CityBean;
import com.yz.net.bean.user.Student;
import com.yz.net.callback.HttpCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息录入页面
 */
public class InputPersonalInfoActivity extends BaseActivity implements InputStudentInfoView,
        View.OnClickListener, TextWatcher, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {


    //个人信息数据
    private Student data;
    /**
     * Declarant fields are only filled from loaded student data; the save below never reads them.
     */
    private EditText declarantText, declarantEnText;
    private EditText contactAddressText, contactAddressEnText;
    /**
     * Picker-backed views: their text is shown to the user, while the matching code (`sex`,
     * `country`, `education`, `channelCode`) is kept in separate fields and sent on save.
     */
    private TextView spinnerSex, spinnerEducation, spinnerCountry, selectBornCity, selectLiveCity, birthText, highSchoolGraduationYearText,
            channelCodeText,statementDateText;

    // 证件号码，名，姓，电话
    private EditText studentIdCard, studentMin, studentXin, mobileText;
    //学员姓名
    private TextView studentName;
    // 判断是否修改

    private boolean isUpdate = false;
    //popwindow
    private PopupWindow popWindow;
    /**
     * Province, city and county lists inside the place popup; `onItemClick` compares the clicked
     * adapter view against these to know which level was chosen.
     */
    private ListView listProvince, listCity, listCounty;
    /**
     * Adapters for the three place lists, recreated on each popup and refilled by the
     * `get*Success` callbacks, so each callback writes into the popup currently showing.
     */
    private ArrayAdapter<String> stringArrayAdapter, stringArrayAdapter2, stringArrayAdapter3;
    //异步请求
    private InputStudentPersenter inputStudentPersenter;
    //国籍数据
    private final ArrayList<Dict> nationalityList = new ArrayList<>();
    // 学历数据
    private final ArrayList<Dict> educationList = new ArrayList<>();
    //学员编号代码
    private final ArrayList<Dict> channelCodeDictList = new ArrayList<>();
    //学员编号代码
    private final ArrayList<String> channelCodeList = new ArrayList<>();
    //性别
    private final ArrayList<String> sexList = new ArrayList<>();
    /**
     * Area ids chosen for the birthplace as [province, city, county], written when the popup's
     * confirm button is pressed; empty entries mean that level was not picked.
     */
    private final String[] bornCityText = {"", "", ""};
    /**
     * Same three-slot id layout as `bornCityText`, but for the current place of residence.
     */
    private final String[] liveCityText = {"", "", ""};
    /**
     * Beans behind the place adapters, in the same order, so a list position indexes straight into
     * the matching list to get the area id.
     */
    private final List<CityBean> provinceList = new ArrayList<>();
    private final List<CityBean> cityList = new ArrayList<>();
    private final List<CityBean> countyList = new ArrayList<>();
    /**
     * Names of the last picked place levels plus the picked codes; they start as empty strings so
     * concatenation and `JSONObject.put` never see null (org.json drops a key whose value is
     * null).
     */
    private String province, city, county, country, education, sex;
    /**
     * Area ids of the last picked province, city and county, copied into the target id array on
     * confirm.
     */
    private String provinceAreaId;
    private String cityAreaId;
    private String countyAreaId;
    /**
     * Channel code is the dictionary key itself; the picker lists keys, not display values.
     */
    private String channelCode;
    //原生的出生地
    private String bornCityPrevious;
    //原生的居住地
    private String liveCityPrevious;
    /**
     * Student number field; its text watcher drives the back-fill lookup while not in update mode.
     */
    private TextView studentNoText;
    /**
     * Option pickers are built lazily on first click and kept for reuse, except education, which
     * is rebuilt every time.
     */
    private OptionsPickerView mEducationOptionsPickerView, mCountryOptionsPickerView, mSexOptionsPickerView, mChannelOptionsPickerView;
    /**
     * Date pickers, also built once on first use.
     */
    private TimePickerView mBirthTimePickerView, mHighSchoolGraduationTimePickerView,mStatementTimePickerView;


    /**
     * Seeds the code and name fields with empty strings so the save and the popup label work
     * before any choice is made.
     */
    public InputPersonalInfoActivity() {
        province = "";
        city = "";
        county = "";
        country = "";
        education = "";
        sex = "";
        channelCode = "";
    }

    @Override
    protected int getLayoutRes() {
        // Resize mode lets the window shrink for the soft keyboard so the lower inputs stay
        // reachable; it is set here because this runs before the layout is applied.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return R.layout.activity_input_personal_info;
    }

    @Override
    protected String setTitle() {
        return "个人信息";
    }

    /**
     * Binds views and registers this activity as click listener for every picker-backed field and
     * the save button; typed fields need no listener.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        //设置Topbar背景颜色为白色
        setTopBarBackgroundWhite();
        //保存
        findViewById(R.id.bt_save).setOnClickListener(this);
        //学员编号
        channelCodeText = findViewById(R.id.channelCodeText);
        channelCodeText.setOnClickListener(this);
        //性别
        spinnerSex = findViewById(R.id.spinnerSex);
        spinnerSex.setOnClickListener(this);
        //声明日期
        statementDateText = findViewById(R.id.statementDateText);
        statementDateText.setOnClickListener(this);
        //出生日期
        birthText = findViewById(R.id.birthText);
        birthText.setOnClickListener(this);
        //高中毕业年份
        highSchoolGraduationYearText = findViewById(R.id.highSchoolGraduationYearText);
        highSchoolGraduationYearText.setOnClickListener(this);
        //国籍
        spinnerCountry = findViewById(R.id.spinnerCountry);
        spinnerCountry.setOnClickListener(this);
        //学历
        spinnerEducation = findViewById(R.id.spinnerEducation);
        spinnerEducation.setOnClickListener(this);
        //出生地
        selectBornCity = findViewById(R.id.selectBornCity);
        selectBornCity.setOnClickListener(this);
        //居住地
        selectLiveCity = findViewById(R.id.selectLiveCity);
        selectLiveCity.setOnClickListener(this);
        //学号
        studentNoText = findViewById(R.id.studentNoText);
        // Text watcher rather than click: each change of the student number may trigger a server
        // lookup in `onTextChanged`.
        studentNoText.addTextChangedListener(this);
        //学员姓名
        studentName = findViewById(R.id.studentName);
        //姓
        studentXin = findViewById(R.id.studentXin);
        //名
        studentMin = findViewById(R.id.studentMin);
        //学生电话,身份证
        mobileText = findViewById(R.id.mobileText);
        studentIdCard = findViewById(R.id.studentIdCard);
        channelCodeText = findViewById(R.id.channelCodeText);
        contactAddressText = findViewById(R.id.contactAddressText);
        contactAddressEnText = findViewById(R.id.contactAddressEnText);
        declarantText = findViewById(R.id.declarantText);
        declarantEnText = findViewById(R.id.declarantEnText);
    }

    /**
     * The sex list order matters: index 0 is female and index 1 is male, and the index itself
     * becomes the saved sex code.
     */
    @Override
    protected void initData() {
        sexList.add("女");
        sexList.add("男");
        // 异步请求
        inputStudentPersenter = new InputStudentPersenter(new InputStudentInfoInteractor(), this);
        // Each request answers through a view callback; student info is only requested after
        // education arrives, from `getEducationSuccess`.
        try {
            //获取国籍数据
            inputStudentPersenter.getCountry();
            //加载学历
            inputStudentPersenter.getEducation();
            inputStudentPersenter.getWorkingLife();
            inputStudentPersenter.getChannelCode();
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    /**
     * Hides the keyboard first so the picker or popup is not covered, then routes by view id.
     */
    @Override
    public void onClick(View view) {
        //隐藏输入法
        SoftKeyBoardListener.hideSoftKeyboard(view);
        switch (view.getId()) {
            case R.id.channelCodeText://学员编号
                if (mChannelOptionsPickerView == null) {
                    // Bounds check guards an empty channel list, where a confirm would still
                    // report position 0.
                    mChannelOptionsPickerView = new OptionsPickerBuilder(activity, (options1, option2, options3, v) -> {
                        // 返回的分别是三个级别的选中位置
                        if (options1 >= channelCodeList.size()) return;
                        channelCode = channelCodeList.get(options1);
                        channelCodeText.setText(channelCode);
                    }).setLayoutRes(R.layout.pickerview_options_custom, v -> {
                        TextView tv_title = v.findViewById(R.id.tv_title);
                        tv_title.setText("学员编号");
                        ImageView iv_close = v.findViewById(R.id.iv_close);
                        // The picker cannot be closed by tapping outside, so the close icon is the
                        // only way to cancel without choosing.
                        iv_close.setOnClickListener(v1 -> mChannelOptionsPickerView.dismiss());
                        TextView tv_confirm = v.findViewById(R.id.tv_confirm);
                        tv_confirm.setOnClickListener(v12 -> {
                            // `returnData` fires the select callback above with the current wheel
                            // position, then the picker is closed.
                            mChannelOptionsPickerView.returnData();
                            mChannelOptionsPickerView.dismiss();
                        });
                    }).setOutSideCancelable(false).build();
                }
                // The list is reset on each show so codes that arrived after the picker was built
                // are shown.
                mChannelOptionsPickerView.setPicker(channelCodeList);
                mChannelOptionsPickerView.show();
                break;
            case R.id.spinnerSex:// 学员性别
                if (mSexOptionsPickerView == null) {
                    // No bounds check is needed here because `sexList` always holds exactly two
                    // entries from `initData`.
                    mSexOptionsPickerView = new OptionsPickerBuilder(activity, (options1, option2, options3, v) -> {
                        // 返回的分别是三个级别的选中位置
                        spinnerSex.setText(sexList.get(options1));
                        // The position is stored as the code: picking "男" at index 1 stores "1",
                        // matching the "0 female, 1 male" mapping used when loading.
                        sex = String.valueOf(options1);
                    }).setLayoutRes(R.layout.pickerview_options_custom, v -> {
                        TextView tv_title = v.findViewById(R.id.tv_title);
                        tv_title.setText("性别");
                        ImageView iv_close = v.findViewById(R.id.iv_close);
                        iv_close.setOnClickListener(v1 -> mSexOptionsPickerView.dismiss());
                        TextView tv_confirm = v.findViewById(R.id.tv_confirm);
                        tv_confirm.setOnClickListener(v12 -> {
                            mSexOptionsPickerView.returnData();
                            mSexOptionsPickerView.dismiss();
                        });
                    }).setOutSideCancelable(false).build();
                }
                mSexOptionsPickerView.setPicker(sexList);
                mSexOptionsPickerView.show();
                break;
            case R.id.birthText://学员生日
                if (mBirthTimePickerView == null) {
                    mBirthTimePickerView = new TimePickerBuilder(activity, (date, v) -> {//选中事件回调
                        // The picker hides hour, minute and second, and the date is formatted as
                        // e.g. "2001-09-05".
                        String dateTime = DateTimeUtils.dateToTime("yyyy-MM-dd", date);
                        birthText.setText(dateTime);
                    }).setOutSideCancelable(false).setType(new boolean[]{true, true, true, false, false, false}).setLabel("年", "月", "日", "", "", "")//设置空字符串以隐藏单位提示   hide label
                            .setLayoutRes(R.layout.pickerview_time_custom, v -> {
                                TextView tv_title = v.findViewById(R.id.tv_title);
                                tv_title.setText("生日");
                                ImageView iv_close = v.findViewById(R.id.iv_close);
                                iv_close.setOnClickListener(v1 -> mBirthTimePickerView.dismiss());
                                TextView tv_confirm = v.findViewById(R.id.tv_confirm);
                                tv_confirm.setOnClickListener(v12 -> {
                                    mBirthTimePickerView.returnData();
                                    mBirthTimePickerView.dismiss();
                                });
                            }).build();
                }
                mBirthTimePickerView.show();
                break;
            case R.id.highSchoolGraduationYearText://高中毕业年份
                if (mHighSchoolGraduationTimePickerView == null) {
                    mHighSchoolGraduationTimePickerView = new TimePickerBuilder(activity, (date, v) -> {//选中事件回调
                        // Only the year wheel is shown, and the result is formatted as four
                        // digits, e.g. "2019".
                        String dateTime = DateTimeUtils.dateToTime("yyyy", date);
                        highSchoolGraduationYearText.setText(dateTime);
                    }).setOutSideCancelable(false).setType(new boolean[]{true, false, false, false, false, false}).setLabel("年", "", "", "", "", "")//设置空字符串以隐藏单位提示   hide label
                            .setLayoutRes(R.layout.pickerview_time_custom, v -> {
                                TextView tv_title = v.findViewById(R.id.tv_title);
                                tv_title.setText("高中毕业年份");
                                ImageView iv_close = v.findViewById(R.id.iv_close);
                                iv_close.setOnClickListener(v1 -> mHighSchoolGraduationTimePickerView.dismiss());
                                TextView tv_confirm = v.findViewById(R.id.tv_confirm);
                                tv_confirm.setOnClickListener(v12 -> {
                                    mHighSchoolGraduationTimePickerView.returnData();
                                    mHighSchoolGraduationTimePickerView.dismiss();
                                });
                            }).build();
                }
                mHighSchoolGraduationTimePickerView.show();
                break;
            case R.id.spinnerCountry://国籍
                if (mCountryOptionsPickerView == null) {
                    // Display value goes to the view and the dictionary key to `country`; the
                    // bounds check covers an empty country list.
                    mCountryOptionsPickerView = new OptionsPickerBuilder(activity, (options1, option2, options3, v) -> {
                        // 返回的分别是三个级别的选中位置
                        if (options1 >= nationalityList.size()) return;
                        spinnerCountry.setText(nationalityList.get(options1).getValue());
                        country = nationalityList.get(options1).getKey();
                    }).setLayoutRes(R.layout.pickerview_options_custom, v -> {
                        TextView tv_title = v.findViewById(R.id.tv_title);
                        tv_title.setText("国籍");
                        ImageView iv_close = v.findViewById(R.id.iv_close);
                        iv_close.setOnClickListener(v1 -> mCountryOptionsPickerView.dismiss());
                        TextView tv_confirm = v.findViewById(R.id.tv_confirm);
                        tv_confirm.setOnClickListener(v12 -> {
                            mCountryOptionsPickerView.returnData();
                            mCountryOptionsPickerView.dismiss();
                        });
                    }).setOutSideCancelable(false).build();
                }
                // Re-set on each show so a list loaded after first build is used.
                mCountryOptionsPickerView.setPicker(nationalityList);
                mCountryOptionsPickerView.show();
                break;
            case R.id.spinnerEducation://学历
                // Built anew on every click with no null check, so the close and confirm handlers
                // always refer to the newest instance stored in the field.
                mEducationOptionsPickerView = new OptionsPickerBuilder(activity, (options1, option2, options3, v) -> {
                    // 返回的分别是三个级别的选中位置
                    if (options1 >= educationList.size()) return;
                    spinnerEducation.setText(educationList.get(options1).getValue());
                    education = educationList.get(options1).getKey();
                }).setLayoutRes(R.layout.pickerview_options_custom, v -> {
                    TextView tv_title = v.findViewById(R.id.tv_title);
                    tv_title.setText("最高学历");
                    ImageView iv_close = v.findViewById(R.id.iv_close);
                    iv_close.setOnClickListener(v1 -> mEducationOptionsPickerView.dismiss());
                    TextView tv_confirm = v.findViewById(R.id.tv_confirm);
                    tv_confirm.setOnClickListener(v12 -> {
                        mEducationOptionsPickerView.returnData();
                        mEducationOptionsPickerView.dismiss();
                    });
                }).setOutSideCancelable(false).build();
                mEducationOptionsPickerView.setPicker(educationList);
                //显示
                mEducationOptionsPickerView.show();

                break;
            case R.id.selectBornCity: //出生城市
                // Type 1 marks birthplace so confirming clears `bornCityPrevious`; type 2 does the
                // same for residence.
                selectCity(selectBornCity, bornCityText, 1);
                break;
            case R.id.selectLiveCity: //现居住城市
                selectCity(selectLiveCity, liveCityText, 2);
                break;
            case R.id.bt_save://保存按钮
                // Required fields are checked in a fixed order and only the first empty one is
                // reported: with both name and birthday empty the toast reads "请填写姓名".
                try {
                    String studentNo = BaseUtil.getTvText(studentNoText);// 获取学生编号非空验证
                    String studentName = BaseUtil.getTvText(this.studentName);//学生姓名
                    String studentBirth = BaseUtil.getTvText(birthText);//学员生日
                    String studentMobile = BaseUtil.getTvText(mobileText);//学生手机号

                    String region;//未填写的必填项
                    if (TextUtils.isEmpty(studentNo)) {
                        region = "学员编号";
                    } else if (TextUtils.isEmpty(studentName)) {
                        region = "姓名";
                    } else if (TextUtils.isEmpty(studentBirth)) {
                        region = "生日";
                    } else if (TextUtils.isEmpty(studentMobile)) {
                        region = "手机号";
                    } else if (TextUtils.isEmpty(BaseUtil.getTvText(spinnerCountry))) {
                        region = "国籍";
                    } else if (TextUtils.isEmpty(BaseUtil.getTvText(selectBornCity))) {
                        region = "出生地址";
                    } else {
                        region = "";
                    }

                    // An empty `region` means every required field passed.
                    if (TextUtils.isEmpty(region)) {
                        JSONObject params = new JSONObject();
                        // An empty `bornCityPrevious` means the birthplace was picked in this
                        // session or never loaded; a non-empty value means the stored one is kept
                        // and `bornCity` is left out of the request.
                        if (TextUtils.isEmpty(bornCityPrevious)) {
                            StringBuilder bornCity = new StringBuilder();
                            String[] postion;
                            // Trailing unpicked levels are removed so only chosen ids remain: no
                            // city means only the province id is sent, and no county means
                            // province and city.
                            if (TextUtils.isEmpty(bornCityText[1])) {
                                String[] temp = BaseUtil.deleteStrWithIndex(bornCityText, 2);
                                postion = BaseUtil.deleteStrWithIndex(temp, 1);
                            } else if (TextUtils.isEmpty(bornCityText[2])) {
                                postion = BaseUtil.deleteStrWithIndex(bornCityText, 2);
                            } else {
                                postion = bornCityText;
                            }
                            // `Arrays.toString` gives "[a, b]", which the lenient JSONArray parser
                            // reads back; each element is then rewritten in double quotes, so ids
                            // {"11","22"} become the string ["11","22"], sent as text, not as a
                            // nested array.
                            JSONArray bornCityJson = new JSONArray(Arrays.toString(postion));
                            bornCity.append("[");
                            for (int i = 0; i < bornCityJson.length(); i++) {
                                if (i != bornCityJson.length() - 1) {
                                    bornCity.append("\"");
                                    bornCity.append(bornCityJson.get(i).toString());
                                    bornCity.append("\"");
                                    bornCity.append(",");
                                } else {
                                    bornCity.append("\"");
                                    bornCity.append(bornCityJson.get(i).toString());
                                    bornCity.append("\"");
                                }
                            }
                            bornCity.append("]");
                            // Stored as a string value, so the server receives the quoted list
                            // text.
                            params.put("bornCity", bornCity.toString());
                        }

                        // Same rule as birthplace: rebuilt from the picked ids only when no stored
                        // residence is being kept.
                        if (TextUtils.isEmpty(liveCityPrevious)) {
                            //组合居住地址
                            StringBuilder liveCity = new StringBuilder();
                            //存放居住地址的数组
                            String[] postionLive;
                            if (TextUtils.isEmpty(liveCityText[1])) {
                                //删除未选择的市、区县
                                String[] temp = BaseUtil.deleteStrWithIndex(liveCityText, 2);
                                postionLive = BaseUtil.deleteStrWithIndex(temp, 1);

                            } else if (TextUtils.isEmpty(liveCityText[2])) {
                                //删除未选择的区县
                                postionLive = BaseUtil.deleteStrWithIndex(liveCityText, 2);

                            } else {
                                postionLive = liveCityText;
                            }

                            JSONArray liveCityJson = new JSONArray(Arrays.toString(postionLive));
                            liveCity.append("[");
                            for (int i = 0; i < liveCityJson.length(); i++) {
                                if (i != liveCityJson.length() - 1) {
                                    liveCity.append("\"");
                                    liveCity.append(liveCityJson.get(i).toString());
                                    liveCity.append("\"");
                                    liveCity.append(",");
                                } else {
                                    liveCity.append("\"");
                                    liveCity.append(liveCityJson.get(i).toString());
                                    liveCity.append("\"");
                                }
                            }
                            liveCity.append("]");
                            params.put("liveCity", liveCity.toString());
                        }

                        // Unpicked codes go out as empty strings, not absent keys, because the
                        // fields start as "".
                        params.put("studentNo", studentNo);//学号
                        params.put("studentName", studentName);//名字
                        params.put("surname", BaseUtil.getTvText(studentXin));
                        params.put("theName", BaseUtil.getTvText(studentMin));
                        params.put("studentSex", sex);//性别 0.女  1.男
                        params.put("country", country);// 国籍
                        params.put("idCard", BaseUtil.getTvText(studentIdCard));//身份证号
                        params.put("education", education);//学历
                        params.put("mobile", studentMobile);
                        params.put("birth", studentBirth);//生日
                        params.put("channelCode", channelCode);//代码
                        params.put("contactAddress", BaseUtil.getTvText(contactAddressText));
                        params.put("contactAddressEn", BaseUtil.getTvText(contactAddressEnText));
                        params.put("highSchoolGraduationYear", BaseUtil.getTvText(highSchoolGraduationYearText));
                        // Update mode, set by `getStudentInfoSuccess`, updates directly with the
                        // loaded id. Otherwise the student number is queried first, so an existing
                        // record is updated instead of duplicated.
                        if (isUpdate) {
                            if (data != null) {
                                //更新时要加
                                params.put("studentId", data.getStudentId());
                            }
                            // 数据已存在，修改
                            inputStudentPersenter.updateStudentInfo(params);
                        } else {
                            // 查询学员信息是否存在
                            getStudentInfoforIDCard(studentNo, params);
                        }
                    } else {
                        // Any exception in building the request is only logged, so nothing is sent
                        // and no message is shown.
                        ToastUtil.showToast("请填写" + region);
                    }
                } catch (Exception e) {
                    KLog.eLog(e);
                }
                break;
            case R.id.statementDateText: //声明日期
                if (mStatementTimePickerView == null) {
                    // Same year-month-day picker setup as the birthday, writing into the statement
                    // date field.
                    mStatementTimePickerView = new TimePickerBuilder(activity, (date, v) -> {//选中事件回调
                        String dateTime = DateTimeUtils.dateToTime("yyyy-MM-dd", date);
                        statementDateText.setText(dateTime);
                    }).setOutSideCancelable(false).setType(new boolean[]{true, true, true, false, false, false}).setLabel("年", "月", "日", "", "", "")//设置空字符串以隐藏单位提示   hide label
                            .setLayoutRes(R.layout.pickerview_time_custom, v -> {
                                TextView tv_title = v.findViewById(R.id.tv_title);
                                tv_title.setText("声明日期");
                                ImageView iv_close = v.findViewById(R.id.iv_close);
                                iv_close.setOnClickListener(v1 -> mStatementTimePickerView.dismiss());
                                TextView tv_confirm = v.findViewById(R.id.tv_confirm);
                                tv_confirm.setOnClickListener(v12 -> {
                                    mStatementTimePickerView.returnData();
                                    mStatementTimePickerView.dismiss();
                                });
                            }).build();
                }
                mStatementTimePickerView.show();
                break;
        }
    }

    /**
     * Only empty values are marked: the hint, visible only while the field is empty, turns red,
     * and filled fields keep their colors.
     */
    private void setColor(String text, TextView textView) {
        if (TextUtils.isEmpty(text)) {
            textView.setHintTextColor(Color.RED);
        }
    }

    /**
     * 选择 出生地址 /居住地址
     *
     * @param textView
     * @param thisText 存放出生地址的数组 /居住地址的数组
     * @param type     type==1 出生地址 /type==2 居住地址
     */
    private void selectCity(final TextView textView, final String[] thisText, final int type) {
        // The popup is anchored to the first child of the content root and shown at the bottom
        // centre.
        View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        View view = View.inflate(activity, R.layout.popup_selectcity, null);
        // Full screen width and a third of the height, e.g. 1920 px tall gives a 640 px popup.
        popWindow = new PopupWindow(view, getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels / 3);
        popWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        // A translucent background and the window dimmed to 0.7 alpha; `onDismiss` restores alpha
        // 1, so every close path must go through dismiss.
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 0.7F;
        this.getWindow().setAttributes(lp);
        // Focusable so the popup receives touches and back presses, and closes only through its
        // buttons, back or `dismiss`.
        popWindow.setOnDismissListener(this);
        popWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        listProvince = view.findViewById(R.id.listProvince);
        listCity = view.findViewById(R.id.listCity);
        listCounty = view.findViewById(R.id.listCounty);

        // Fresh adapters are created and bound each time, and the province request fills the first
        // one when `getProvinceSuccess` returns.
        stringArrayAdapter = new ArrayAdapter<>(this, com.bumptech.glide
                .R.layout.support_simple_spinner_dropdown_item);
        listProvince.setAdapter(stringArrayAdapter);
        stringArrayAdapter2 = new ArrayAdapter<>(this, com.bumptech.glide
                .R.layout.support_simple_spinner_dropdown_item);
        listCity.setAdapter(stringArrayAdapter2);
        stringArrayAdapter3 = new ArrayAdapter<>(this, com.bumptech.glide
                .R.layout.support_simple_spinner_dropdown_item);
        listCounty.setAdapter(stringArrayAdapter3);

        //点击省、市后加载下一级
        listProvince.setOnItemClickListener(this);
        listCity.setOnItemClickListener(this);
        listCounty.setOnItemClickListener(this);

        try {
            inputStudentPersenter.getProvince();
        } catch (JSONException e) {
            KLog.eLog(e);
        }

        view.findViewById(R.id.cancel).setOnClickListener(view1 -> popWindow.dismiss());
        view.findViewById(R.id.determine).setOnClickListener(view12 -> {
            // Clearing the stored place string makes the save rebuild that place from the new ids.
            if (type == 1) {
                bornCityPrevious = "";//   出生地址
            }
            if (type == 2) {
                liveCityPrevious = "";//  居住地址
            }
            // Names and ids are not reset when the popup opens, so confirming without touching the
            // lists reuses the previous selection.
            textView.setText(province + city + county);
            // Ids are copied into the caller's array (`bornCityText` or `liveCityText`), which the
            // save later trims and serialises.
            thisText[0] = provinceAreaId;
            thisText[1] = cityAreaId;
            thisText[2] = countyAreaId;
            popWindow.dismiss();
        });
    }

    /**
     * 避免重复录入，查询学员信息是否已经存在
     */
    private void getStudentInfoforIDCard(String studentNo, JSONObject params) throws JSONException {
        // Looks up the record by student number. A successful reply means it exists, so its id is
        // added and the record is updated, then bound. An error reply means it is new, so it is
        // saved.
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("studentNo", studentNo);
        HttpRequest.getRequest().postJson("https://api.example/haip-biz/student/info-pram", jsonRequest, new HttpCallback<Student>() {
            @Override
            public void onSuccess(Result<Student> result) {
                // 数据已经存在，修改
                try {
                    Student data = result.getData();
                    if (data != null) {
                        //更新时要加
                        params.put("studentId", data.getStudentId());
                    }
                } catch (JSONException e) {
                    KLog.eLog(e);
                }
                // The update runs even if the reply holds no data; in that case the params carry
                // no `studentId`.
                inputStudentPersenter.updateStudentInfo(params);

                // 学员绑定
                try {
                    // Binding is requested right after the update call, with the same params,
                    // without waiting for the update's result.
                    inputStudentPersenter.bindStudent(params);
                } catch (JSONException e) {
                    KLog.eLog(e);
                }
            }

            // Any error from the lookup, not only "not found", leads to a save.
            @Override
            public void onError(Result<Student> result) {
                // 数据不存在，保存
                inputStudentPersenter.saveStudentInfo(params);
            }
        });
    }

    /**
     * 根据学号查询学员信息并回填
     */
    private void getStudentInfoforIDCard2(String studentNo) throws JSONException {
        // Called on each change of the student number while not in update mode, so a request goes
        // out per keystroke.
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("studentNo", studentNo);

        HttpRequest.getRequest().postJson("https://api.example/haip-biz/student/info-pram", jsonRequest, new HttpCallback<Student>() {
            @Override
            public void onSuccess(Result<Student> result) {
                // 数据已经存在，回填
                Student data = result.getData();
                // Back-fills fields from the found record, but neither student number nor place
                // fields, and `isUpdate` stays false, so saving still goes through the lookup in
                // `getStudentInfoforIDCard`.
                if (data != null) {
                    studentName.setText(data.getStudentName());//姓名
                    studentXin.setText(data.getSurname());//姓
                    studentMin.setText(data.getTheName());//名
                    mobileText.setText(data.getMobile());//手机号
                    birthText.setText(data.getBirth());//出生日期
                    contactAddressText.setText(data.getContactAddress());
                    contactAddressEnText.setText(data.getContactAddressEn());
                    declarantText.setText(data.getDeclarant());
                    declarantEnText.setText(data.getDeclarantEn());
                    statementDateText.setText(DateTimeUtils.timeFormat("yyyy-MM-dd",data.getStatementDate()));
                    highSchoolGraduationYearText.setText(data.getHighSchoolGraduationYear());
                    // 性别
                    sex = data.getStudentSex();
                    if (!TextUtils.isEmpty(sex)) {
                        // "0" shows female and any other non-empty code shows male.
                        spinnerSex.setText(sex.equals("0") ? "女" : "男");
                    }
                    // 国籍
                    country = data.getCountry();
                    // Country label is only set if the country list has already loaded; otherwise
                    // `getCountrySuccess` applies it later from `country`.
                    for (Dict dict : nationalityList) {
                        if (dict.getKey().equals(country)) {
                            spinnerCountry.setText(dict.getValue());
                        }
                    }

                    // 身份证
                    studentIdCard.setText(data.getIdCard());
                    // 学历
                    education = data.getEducation();
                    if (!TextUtils.isEmpty(education)) {
                        for (Dict dict : educationList) {
                            if (dict.getKey().equals(education)) {
                                spinnerEducation.setText(dict.getValue());
                            }
                        }
                    }
                    // 学员编号
                    channelCode = data.getChannelCode();
                    channelCodeText.setText(channelCode);

                }
            }

            @Override
            public void onError(Result<Student> result) {
            }
        });

    }


    /**
     * 获取学员信息成功
     *
     */
    @Override
    public void getStudentInfoSuccess(Student data) {
        // Only a record with a non-zero id enables update mode; null or id 0 keeps the create
        // path.
        this.data = data;
        //更新个人信息
        if (this.data != null && this.data.getStudentId() != 0) {
            // 修改
            isUpdate = true;
            // After a prior submission, empty fields of the loaded record get red hints to flag
            // what is still missing.
            boolean isSubmit = SpUtil.getSp("apply").getBoolean("isSubmit", false);
            if (isSubmit) {
                // Colors are set before the texts are filled, and `setColor` tests the record's
                // value, not the field's text.
                setColor(this.data.getChannelCode(), channelCodeText);
                setColor(this.data.getSurname(), studentXin);
                setColor(this.data.getTheName(), studentMin);
                setColor(this.data.getStudentSex(), spinnerSex);
                setColor(this.data.getEducation(), spinnerEducation);
                setColor(this.data.getHighSchoolGraduationYear(), highSchoolGraduationYearText);
                setColor(this.data.getBirth(), birthText);
                setColor(this.data.getCountry(), spinnerCountry);
                setColor(this.data.getBornCityText(), selectBornCity);
                setColor(this.data.getLiveCityText(), selectLiveCity);
                setColor(this.data.getContactAddress(), contactAddressText);
                setColor(this.data.getContactAddressEn(), contactAddressEnText);
                setColor(this.data.getMobile(), mobileText);
            }
            // `isUpdate` is already true here, so this `setText` does not trigger the back-fill
            // lookup in `onTextChanged`.
            studentNoText.setText(this.data.getStudentNo());//学号
            studentName.setText(this.data.getStudentName());//姓名
            studentXin.setText(this.data.getSurname());//姓
            studentMin.setText(this.data.getTheName());//名
            mobileText.setText(this.data.getMobile());//手机号
            birthText.setText(this.data.getBirth());//出生日期
            contactAddressText.setText(this.data.getContactAddress());
            contactAddressEnText.setText(this.data.getContactAddressEn());
            declarantText.setText(this.data.getDeclarant());
            declarantEnText.setText(this.data.getDeclarantEn());
            statementDateText.setText(DateTimeUtils.timeFormat("yyyy-MM-dd",this.data.getStatementDate()));
            highSchoolGraduationYearText.setText(this.data.getHighSchoolGraduationYear());
            // 出生地址的编码
            bornCityPrevious = this.data.getBornCity();
            // 居住地址的编码
            liveCityPrevious = this.data.getLiveCity();
            // 出生地址的地址
            selectBornCity.setText(this.data.getBornCityText());
            // 居住地址的地址
            selectLiveCity.setText(this.data.getLiveCityText());
            // 性别
            sex = this.data.getStudentSex();
            // Same mapping as the picker: "0" female, other non-empty values male.
            if (!TextUtils.isEmpty(sex)) {
                spinnerSex.setText(sex.equals("0") ? "女" : "男");
            }
            // 国籍
            country = this.data.getCountry();
            // If countries have not arrived yet, no label is set here; `getCountrySuccess` matches
            // `country` once they do.
            for (Dict dict : nationalityList) {
                if (dict.getKey().equals(country)) {
                    spinnerCountry.setText(dict.getValue());
                }
            }

            // 身份证
            studentIdCard.setText(this.data.getIdCard());
            // 学历
            education = this.data.getEducation();
            // Education is loaded before student info is requested, so this lookup has the list
            // available.
            for (Dict dict : educationList) {
                if (dict.getKey().equals(education)) {
                    spinnerEducation.setText(dict.getValue());
                }
            }
            // 学员编号
            channelCode = this.data.getChannelCode();
            channelCodeText.setText(channelCode);


        } else {
            isUpdate = false;
        }
    }

    /**
     * 获取国籍数据
     *
     */
    @Override
    public void getCountrySuccess(PageInfo<Dict> dictPageInfo) {
        // Cleared first even when the reply is null or empty, so the picker then shows nothing.
        nationalityList.clear();
        if (dictPageInfo != null) {
            List<Dict> dictList = dictPageInfo.getContent();
            if (dictList != null && !dictList.isEmpty()) {
                nationalityList.addAll(dictList);
                for (Dict dict : nationalityList) {
                    // Covers the case where student info arrived before countries: the stored code
                    // gets its label now.
                    if (dict.getKey().equals(country)) {
                        spinnerCountry.setText(dict.getValue());
                    }
                }
            }
        }
    }

    /**
     * 获取学历
     *
     */
    @Override
    public void getEducationSuccess(PageInfo<Dict> dictPageInfo) {
        // Fills the education list, then requests the student info, which makes education the gate
        // for loading the form.
        educationList.clear();
        if (dictPageInfo != null) {
            List<Dict> dictList = dictPageInfo.getContent();
            if (dictList != null && !dictList.isEmpty()) {
                educationList.addAll(dictList);
            }
        }
        //获取学生信息
        inputStudentPersenter.getStudentInfo();
    }

    /**
     * Working-life data is requested in `initData` but not used on this page.
     */
    @Override
    public void getWorkingLifeSuccess(PageInfo<Dict> dictPageInfo) {

    }

    /**
     * 获取省信息成功
     *
     */
    @Override
    public void getProvinceSuccess(PageInfo<CityBean> cityPageInfo) {
        // A new province list empties all three levels so stale cities and counties disappear.
        stringArrayAdapter.clear();
        stringArrayAdapter2.clear();
        stringArrayAdapter3.clear();
        if (cityPageInfo != null) {
            //获取list
            List<CityBean> cityList = cityPageInfo.getContent();
            if (cityList != null && !cityList.isEmpty()) {
                //清除原有数据
                provinceList.clear();
                // 加载省信息
                provinceList.addAll(cityList);
                for (CityBean provinceBean : provinceList) {
                    stringArrayAdapter.add(provinceBean.getAreaName());
                }
                // `provinceList` and the adapter are filled in the same loop, which keeps
                // positions aligned for `onItemClick`.
                stringArrayAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取市成功
     *
     */
    @Override
    public void getCitySuccess(PageInfo<CityBean> cityBeanPageInfo) {
        // New cities also clear the county list; an empty reply leaves `cityList` unchanged, but
        // with an empty adapter nothing can be clicked.
        stringArrayAdapter2.clear();
        stringArrayAdapter3.clear();
        if (cityBeanPageInfo != null) {
            List<CityBean> cityBeans = cityBeanPageInfo.getContent();
            if (cityBeans != null && !cityBeans.isEmpty()) {
                cityList.clear();
                cityList.addAll(cityBeans);
                for (CityBean cityBean : cityList) {
                    stringArrayAdapter2.add(cityBean.getAreaName());
                }
                stringArrayAdapter2.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取区县成功
     *
     */
    @Override
    public void getCountySuccess(PageInfo<CityBean> cityBeanPageInfo) {
        // Clears only the county level, then refills it and `countyList` in matching order.
        stringArrayAdapter3.clear();
        if (cityBeanPageInfo != null) {
            List<CityBean> cityBeans = cityBeanPageInfo.getContent();
            if (cityBeans != null && !cityBeans.isEmpty()) {
                countyList.clear();
                countyList.addAll(cityBeans);
                for (CityBean cityBean : countyList) {
                    stringArrayAdapter3.add(cityBean.getAreaName());
                }
                stringArrayAdapter3.notifyDataSetChanged();
            }
        }
    }

    /**
     * Major lists are part of the view contract but not used here.
     */
    @Override
    public void getMajorListSuccess(PageInfo<Dict> dictPageInfo) {

    }

    /**
     * 获取学员代码成功
     *
     * @param dictPageInfo
     */
    @Override
    public void getChannelCodeSuccess(PageInfo<Dict> dictPageInfo) {
        // Builds the string list the channel picker shows from the dictionary keys; both lists are
        // cleared, so a null reply leaves the picker empty.
        channelCodeDictList.clear();
        channelCodeList.clear();
        if (dictPageInfo != null) {
            List<Dict> dictList = dictPageInfo.getContent();
            if (dictList != null && !dictList.isEmpty()) {
                channelCodeDictList.addAll(dictList);
            }
        }
        for (Dict channel : channelCodeDictList) {
            channelCodeList.add(channel.getKey());
        }
    }

    @Override
    public void getStudentInfoError(String errMsg) {
        // A failed student lookup keeps the form in create mode.
        isUpdate = false;
    }

    @Override
    public void getMajorListError(String errMsg) {
    }

    @Override
    public void getChannelCodeError(String errMsg) {
    }

    /**
     * 保存成功
     *
     * @param msg
     */
    @Override
    public void onSaveSuccess(String msg) {
        // The success message is shown and the page is closed.
        ToastUtil.showToast(msg);
        finish();
    }

    @Override
    public void onSaveError(String errMsg) {
        // The page stays open so the user can retry.
        ToastUtil.showToast(errMsg);
        KLog.eLog(errMsg);
    }

    /**
     * 修改成功
     *
     * @param msg
     */
    @Override
    public void onUpdateSuccess(String msg) {
        // Same handling as a successful save: toast, then close.
        ToastUtil.showToast(msg);
        finish();
    }

    @Override
    public void onUpdateError(String errMsg) {
        // The page stays open after a failed update, and the error is shown and logged.
        ToastUtil.showToast(errMsg);
        KLog.eLog("onUpdateError", errMsg);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Fires on every edit of the student number, including programmatic `setText`.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // In update mode the record is already loaded, so no lookup is made.
            if (!isUpdate) {
                //非修改状态下，根据输入的学号查询信息
                getStudentInfoforIDCard2(BaseUtil.getTvText(studentNoText));
            }
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onDismiss() {
        // Runs on every popup dismissal and restores full window brightness after the 0.7 dimming
        // in `selectCity`.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 1F;
        this.getWindow().setAttributes(lp);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The three lists share this listener and are told apart by identity with the current
        // popup's views.
        if (adapterView.equals(listProvince)) {
            // Position indexes `provinceList`, which was filled in the same order as the adapter.
            CityBean province = provinceList.get(position);
            this.province = province.getAreaName();
            provinceAreaId = province.getAreaId();
            // A new province invalidates lower levels: names and ids of city and county are
            // cleared before cities are fetched.
            this.city = "";
            cityAreaId = "";
            this.county = "";
            countyAreaId = "";
            try {
                inputStudentPersenter.getCity(province.getAreaId());
            } catch (JSONException e) {
                KLog.eLog(e);
            }
        } else if (adapterView.equals(listCity)) {
            // Picking a city fetches its counties; the county name and id stay as they were until
            // a county is picked.
            CityBean city = cityList.get(position);
            this.city = city.getAreaName();
            cityAreaId = city.getAreaId();
            try {
                inputStudentPersenter.getCounty(city.getAreaId());
            } catch (JSONException e) {
                KLog.eLog(e);
            }
        } else if (adapterView.equals(listCounty)) {
            // The county is the last level, so no further request is made.
            CityBean county = countyList.get(position);
            this.county = county.getAreaName();
            countyAreaId = county.getAreaId();
        }
    }
}
