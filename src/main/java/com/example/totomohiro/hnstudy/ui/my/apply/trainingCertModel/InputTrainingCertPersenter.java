/*
 * Connects the activities to InputTrainingCertInteractor. Each request method passes its arguments
 * on together with this presenter as the listener, and each listener method forwards the result
 * unchanged to the InputTrainingCertView given in the constructor. Each screen creates its own
 * presenter with a new interactor.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.trainingCertModel;

import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.TrainingCertListBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputTrainingCertPersenter implements InputTrainingCertInteractor.OnInputTrainingCertListener {
    private final InputTrainingCertInteractor inputTrainingCertInteractor;
    private final InputTrainingCertView inputTrainingCertView;

    public InputTrainingCertPersenter(InputTrainingCertInteractor inputTrainingCertInteractor, InputTrainingCertView inputTrainingCertView) {
        this.inputTrainingCertInteractor = inputTrainingCertInteractor;
        this.inputTrainingCertView = inputTrainingCertView;
    }

    /**
     * The JSONException from building the body is passed on, so both callers wrap this in
     * try/catch.
     */
    public void getTrainingCertList(String id) throws JSONException {
        inputTrainingCertInteractor.getTrainingCertList(id, this);
    }

    public void saveLanguageInfo(JSONObject object) {
        inputTrainingCertInteractor.saveLanguageInfo(object, this);
    }

    public void updateLanguageInfo(JSONObject object) {
        inputTrainingCertInteractor.updateLanguageInfo(object, this);
    }

    public void deleteEducation(Map<String, String> requestMap) {
        inputTrainingCertInteractor.deleteEducation(requestMap, this);
    }

    @Override
    public void getTrainingCertListSuccess(PageInfo<TrainingCertListBean> pageInfo) {
        inputTrainingCertView.getTrainingCertListSuccess(pageInfo);
    }

    @Override
    public void getTrainingCertListError(String message) {
        inputTrainingCertView.getTrainingCertListError(message);
    }

    @Override
    public void onSaveSuccess(String message) {
        inputTrainingCertView.onSaveSuccess(message);
    }

    @Override
    public void onSaveError(String message) {
        inputTrainingCertView.onSaveError(message);
    }

    @Override
    public void onUpdateSuccess(String message) {
        inputTrainingCertView.onUpdateSuccess(message);
    }

    @Override
    public void onUpdateError(String message) {
        inputTrainingCertView.onUpdateError(message);
    }

    @Override
    public void onDeleteSuccess(String message) {
        inputTrainingCertView.onDeleteSuccess(message);
    }

    @Override
    public void onDeleteError(String message) {
        inputTrainingCertView.onDeleteError(message);
    }
}
