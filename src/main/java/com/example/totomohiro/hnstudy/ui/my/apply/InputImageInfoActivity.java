/*
 * Lets the user pick and upload three images (keyed as idCardFront, idCardOther and studentPic)
 * and then save them to their student record. initData loads the existing record; a non-null one
 * switches on update mode and fills the previews. Tapping an image or its re-upload link opens the
 * picker with a slot-specific request code; onActivityResult previews the chosen file and upImage
 * uploads it, storing the returned string under that slot's key in the shared jsonObject. Save
 * sends that object as an update with studentId when a record exists, otherwise as a new record,
 * and either success closes the screen.
 */
package com.example.totomohiro.hnstudy.ui.my.apply;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputStudentInfoInteractor;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputStudentInfoView;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputStudentPersenter;
import com.example.totomohiro.hnstudy.utils.SelectImageUtils;
import com.google.android.material.imageview.ShapeableImageView;
import com.yuyh.library.imgsel.ISNav;
import com.yz.base.BaseActivity;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.city.CityBean;
import com.yz.net.bean.user.Student;
import com.yz.net.callback.HttpCallback;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InputImageInfoActivity extends BaseActivity implements InputStudentInfoView, View.OnClickListener {

    /**
     * Request codes tell onActivityResult which slot a pick belongs to: 100 goes to upload index
     * 0, 200 to 1 and 900 to 8.
     */
    private static final int SELECT_IMAGE_ONE = 100;
    private static final int SELECT_IMAGE_TWO = 200;
    private static final int SELECT_IMAGE_NINE = 900;
    private ShapeableImageView imgIdCardFront;
    private ShapeableImageView imgIdCardOther;
    private ShapeableImageView imgStudentImg;
    private InputStudentPersenter inputStudentPersenter;
    /**
     * Collects uploaded values across picks until save; uploading the same slot again overwrites
     * its key. Values already on the loaded record are not copied in, so an update carries only
     * this session's uploads plus studentId.
     */
    private final JSONObject jsonObject = new JSONObject();
    /**
     * Set only by getStudentInfoSuccess: true when a record came back, which makes save call
     * update instead of create.
     */
    private boolean isUpdate = false;
    private Student data;
    private TextView mTvImgIdCardFrontReUpload;
    private TextView mTvImgIdCardOtherReUpload;
    private TextView mTvImgStudentImgReUpload;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_input_image_info;
    }

    @Override
    protected String setTitle() {
        return "图文资料";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // The picker library is given ShowImageUtils as its image loader here, before any tap can
        // open the picker.
        ISNav.getInstance().init((context, path, imageView) -> ShowImageUtils.showUrlImage(imageView, context, path));

        setTopBarBackgroundWhite();
        findViewById(R.id.bt_save).setOnClickListener(this);
        imgIdCardFront = findViewById(R.id.imgIdCardFront);
        imgIdCardOther = findViewById(R.id.imgIdCardOther);
        imgStudentImg = findViewById(R.id.imgStudentImg);
        mTvImgIdCardFrontReUpload = findViewById(R.id.tv_imgIdCardFront_re_upload);
        mTvImgIdCardOtherReUpload = findViewById(R.id.tv_imgIdCardOther_re_upload);
        mTvImgStudentImgReUpload = findViewById(R.id.tv_imgStudentImg_re_upload);
        // Re-upload links stay hidden until a loaded record or a finished upload shows the slot
        // holds a value.
        mTvImgIdCardFrontReUpload.setVisibility(View.GONE);
        mTvImgIdCardOtherReUpload.setVisibility(View.GONE);
        mTvImgStudentImgReUpload.setVisibility(View.GONE);
        imgIdCardFront.setOnClickListener(this);
        imgIdCardOther.setOnClickListener(this);
        imgStudentImg.setOnClickListener(this);
        mTvImgIdCardFrontReUpload.setOnClickListener(this);
        mTvImgIdCardOtherReUpload.setOnClickListener(this);
        mTvImgStudentImgReUpload.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Until this request returns, isUpdate stays false, so a save tapped earlier goes down the
        // create path.
        inputStudentPersenter = new InputStudentPersenter(new InputStudentInfoInteractor(), this);
        inputStudentPersenter.getStudentInfo();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The image and its re-upload link open the same picker with the same request code.
        if (i == R.id.imgIdCardFront || i == R.id.tv_imgIdCardFront_re_upload) {
            SelectImageUtils.showSelectDialog(activity, 1, SELECT_IMAGE_ONE);
        } else if (i == R.id.imgIdCardOther|| i == R.id.tv_imgIdCardOther_re_upload) {
            SelectImageUtils.showSelectDialog(activity, 1, SELECT_IMAGE_TWO);
        }  else if (i == R.id.imgStudentImg|| i == R.id.tv_imgStudentImg_re_upload) {
            SelectImageUtils.showSelectDialog(activity, 1, SELECT_IMAGE_NINE);
        } else if (i == R.id.bt_save) {
            // Both the flag and a non-null record are checked before reading studentId.
            if (isUpdate && data != null) {
                try {
                    jsonObject.put("studentId", data.getStudentId());
                } catch (JSONException e) {
                    KLog.eLog(e);
                }
                inputStudentPersenter.updateStudentInfo(jsonObject);
            } else {
                // Without a record the object goes out as it stands; with no uploads done it is
                // empty.
                inputStudentPersenter.saveStudentInfo(jsonObject);
            }
        }
    }

    /**
     * finalI chooses the JSON key. This screen only passes 0, 1 and 8 (idCardFront, idCardOther,
     * studentPic), so the other branches are never taken from here. The upload is asynchronous, so
     * a save tapped before it returns is sent without that key.
     */
    private void upImage(String path, int finalI) {
        HttpRequest.getRequest().upload(new File(path), new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                String data = result.getData();
                // A null or empty result stores nothing. On upload errors the slot keeps its
                // preview but no value is added to jsonObject, so a toast says the upload failed.
                if (!TextUtils.isEmpty(data)) {
                    KLog.dLog(data);
                    try {
                        if (finalI == 0) {
                            jsonObject.put("idCardFront", data);
                            // The re-upload link appears only after the slot's value is stored,
                            // and only for slots 0, 1 and 8.
                            mTvImgIdCardFrontReUpload.setVisibility(View.VISIBLE);
                        } else if (finalI == 1) {
                            jsonObject.put("idCardOther", data);
                            mTvImgIdCardOtherReUpload.setVisibility(View.VISIBLE);
                        } else if (finalI == 2) {
                            jsonObject.put("nameCardFront", data);
                        } else if (finalI == 3) {
                            jsonObject.put("nameCardOther", data);
                        } else if (finalI == 4) {
                            jsonObject.put("nameCardFrontEn", data);
                        } else if (finalI == 5) {
                            jsonObject.put("nameCardOtherEn", data);
                        } else if (finalI == 6) {
                            jsonObject.put("recommendLetter", data);
                        } else if (finalI == 7) {
                            jsonObject.put("recommendLetterEn", data);
                        } else if (finalI == 8) {
                            jsonObject.put("studentPic", data);
                            mTvImgStudentImgReUpload.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        KLog.eLog(e);
                    }
                }
            }

            @Override
            public void onError(Result<String> result) {
                // The server message is only logged; the user sees the generic upImgError string.
                KLog.eLog(result.getMessage());
                ToastUtil.showToast(getString(R.string.upImgError));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing Intent changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<String> pathList = data.getStringArrayListExtra("result");
            // Only the first returned path is used.
            String s = pathList.get(0);
            if (requestCode == SELECT_IMAGE_ONE) {
                ShowImageUtils.showUrlImage(imgIdCardFront, activity, s);
                upImage(s, 0);
            } else if (requestCode == SELECT_IMAGE_TWO) {
                ShowImageUtils.showUrlImage(imgIdCardOther, activity, s);
                upImage(s, 1);
            } else if (requestCode == SELECT_IMAGE_NINE) {
                // Upload and preview do not depend on each other, so this branch starting the
                // upload first changes nothing.
                upImage(s, 8);
                ShowImageUtils.showUrlImage(imgStudentImg, activity, s);
            }
        }
    }

    @Override
    public void getCountrySuccess(PageInfo<Dict> data) {

    }

    @Override
    public void getEducationSuccess(PageInfo<Dict> data) {

    }

    @Override
    public void getCitySuccess(PageInfo<CityBean> data) {

    }

    @Override
    public void getProvinceSuccess(PageInfo<CityBean> data) {

    }

    @Override
    public void getCountySuccess(PageInfo<CityBean> data) {

    }

    @Override
    public void getWorkingLifeSuccess(PageInfo<Dict> data) {

    }

    @Override
    public void getMajorListSuccess(PageInfo<Dict> data) {

    }

    @Override
    public void getMajorListError(String message) {

    }

    @Override
    public void getStudentInfoSuccess(Student data) {
        // Kept even when null, because the save branch checks data != null as well as isUpdate.
        this.data = data;
        if (data != null) {
            isUpdate = true;
            String idCardFront = this.data.getIdCardFront();
            ShowImageUtils.showImage(imgIdCardFront, activity, idCardFront, R.mipmap.ic_apply_student_add_file);
            String idCardOther = this.data.getIdCardOther();
            ShowImageUtils.showImage(imgIdCardOther, activity, idCardOther, R.mipmap.ic_apply_student_add_file);
            String studentPic = this.data.getStudentPic();
            ShowImageUtils.showImage(imgStudentImg, activity, studentPic, R.mipmap.ic_apply_student_add_file);
            // A link is shown only for slots the record already fills; an empty idCardFront, for
            // example, leaves its link GONE.
            mTvImgIdCardFrontReUpload.setVisibility(TextUtils.isEmpty(idCardFront)? View.GONE : View.VISIBLE);
            mTvImgIdCardOtherReUpload.setVisibility(TextUtils.isEmpty(idCardOther)? View.GONE : View.VISIBLE);
            mTvImgStudentImgReUpload.setVisibility(TextUtils.isEmpty(studentPic)? View.GONE : View.VISIBLE);
        } else {
            isUpdate = false;
        }
    }

    @Override
    public void getStudentInfoError(String message) {

    }

    @Override
    public void getChannelCodeSuccess(PageInfo<Dict> data) {

    }

    @Override
    public void getChannelCodeError(String message) {

    }

    @Override
    public void onSaveSuccess(String s) {
        // Both save and update success close the screen; their error callbacks show nothing.
        finish();
    }

    @Override
    public void onSaveError(String message) {

    }

    @Override
    public void onUpdateSuccess(String s) {
        finish();
    }

    @Override
    public void onUpdateError(String message) {

    }
}
