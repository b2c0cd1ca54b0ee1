/*
 * Passes honor-info requests from a screen to InputHonorInfoInteractor and relays each result back
 * to the InputHonorInfoView given at construction. Each request method hands the interactor this
 * object as the listener. The interactor's success or error callback therefore lands here and is
 * forwarded unchanged to the matching view method. The only state is the two references supplied
 * to the constructor.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.honorInfoModel;

import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.HonorInfoListBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputHonorInfoPersenter implements InputHonorInfoInteractor.OnInputHonorInfoListener {
    private final InputHonorInfoInteractor inputHonorInfoInteractor;
    private final InputHonorInfoView inputLanguageInfoView;

    public InputHonorInfoPersenter(InputHonorInfoInteractor inputHonorInfoInteractor, InputHonorInfoView inputLanguageInfoView) {
        this.inputHonorInfoInteractor = inputHonorInfoInteractor;
        this.inputLanguageInfoView = inputLanguageInfoView;
    }

    /**
     * Declared to throw JSONException, so callers must catch it even though the records themselves
     * come back through getHonorInfoSuccess or getHonorInfoError.
     */
    public void getHonorInfo(String studentId) throws JSONException {
        inputHonorInfoInteractor.getHonorInfo(studentId, this);
    }

    public void saveHonorInfo(JSONObject jsonObject) {
        inputHonorInfoInteractor.saveHonorInfo(jsonObject, this);
    }

    public void updateHonorInfo(JSONObject jsonObject) {
        inputHonorInfoInteractor.updateHonorInfo(jsonObject, this);
    }

    /**
     * Forwards the key/value map to the interactor's delete call; the outcome returns through
     * onDeleteSuccess or onDeleteError.
     */
    public void delHonorInfo(Map<String, String> map) {
        inputHonorInfoInteractor.deleteEducation(map, this);
    }

    @Override
    public void getHonorInfoSuccess(PageInfo<HonorInfoListBean> bean) {
        inputLanguageInfoView.getHonorInfoSuccess(bean);
    }

    @Override
    public void getHonorInfoError(String msg) {
        inputLanguageInfoView.getHonorInfoError(msg);
    }

    @Override
    public void onSaveSuccess(String msg) {
        inputLanguageInfoView.onSaveSuccess(msg);
    }

    @Override
    public void onSaveError(String msg) {
        inputLanguageInfoView.onSaveError(msg);
    }

    @Override
    public void onUpdateSuccess(String msg) {
        inputLanguageInfoView.onUpdateSuccess(msg);
    }

    @Override
    public void onUpdateError(String msg) {
        inputLanguageInfoView.onUpdateError(msg);
    }

    @Override
    public void onDeleteSuccess(String msg) {
        inputLanguageInfoView.onDeleteSuccess(msg);
    }

    @Override
    public void onDeleteError(String msg) {
        inputLanguageInfoView.onDeleteError(msg);
    }
}
