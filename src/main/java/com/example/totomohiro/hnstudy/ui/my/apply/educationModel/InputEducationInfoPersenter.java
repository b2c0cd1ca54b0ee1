/*
 * Connects InputEducationInfoView to InputEducationInfoInteractor. Each public request method
 * calls the matching interactor method with this presenter as the listener, and each listener
 * callback passes its argument unchanged to the view. The presenter keeps no state beyond the two
 * final references set in the constructor, so the view gets results only for requests started
 * through this presenter.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.educationModel;

import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.EducationInfoBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the interactor's package-private listener interface lets one object both start
 * requests and receive their results.
 */
public class InputEducationInfoPersenter implements InputEducationInfoInteractor.OnInputEducationInfoListener {
    private final InputEducationInfoInteractor inputEducationInfoInteractor;
    private final InputEducationInfoView inputEducationInfoView;

    public InputEducationInfoPersenter(InputEducationInfoInteractor inputEducationInfoInteractor, InputEducationInfoView inputEducationInfoView) {
        this.inputEducationInfoInteractor = inputEducationInfoInteractor;
        this.inputEducationInfoView = inputEducationInfoView;
    }

    /**
     * A JSONException from building the request body passes through here, so the caller must catch
     * it.
     */
    public void getEducationInfo(String studentId) throws JSONException {
        inputEducationInfoInteractor.getEducationInfo(studentId, this);
    }

    /**
     * The object is posted as it is, so the caller must already have put every field the insert
     * endpoint expects.
     */
    public void saveEducation(JSONObject object) {
        inputEducationInfoInteractor.saveStudentInfo(object, this);
    }

    public void updateEducation(JSONObject object) {
        inputEducationInfoInteractor.updateStudentInfo(object, this);
    }

    public void getEducationList() throws JSONException {
        inputEducationInfoInteractor.getEducationData(this);
    }

    public void delEducation(Map<String, String> map) {
        inputEducationInfoInteractor.deleteEducation(map, this);
    }

    /**
     * Each callback below is a one-line relay, and the view decides what to show.
     */
    @Override
    public void getEducationInfoSuccess(PageInfo<EducationInfoBean> info) {
        inputEducationInfoView.getEducationInfoSuccess(info);
    }

    @Override
    public void getEducationInfoError(String message) {
        inputEducationInfoView.getEducationInfoError(message);
    }

    @Override
    public void getEducationSuccess(PageInfo<Dict> info) {
        inputEducationInfoView.getEducationSuccess(info);
    }

    @Override
    public void onSaveSuccess(String message) {
        inputEducationInfoView.onSaveSuccess(message);
    }

    @Override
    public void onSaveError(String message) {
        inputEducationInfoView.onSaveError(message);
    }

    @Override
    public void onUpdateSuccess(String message) {
        inputEducationInfoView.onUpdateSuccess(message);
    }

    @Override
    public void onUpdateError(String message) {
        inputEducationInfoView.onUpdateError(message);
    }

    @Override
    public void onDeleteSuccess(String message) {
        inputEducationInfoView.onDeleteSuccess(message);
    }

    @Override
    public void onDeleteError(String message) {
        inputEducationInfoView.onDeleteError(message);
    }
}
