/*
 * Connects an activity that implements InputWorkInfoView to InputWorkInfoInteractor. Each request
 * method calls the interactor with this presenter as the listener, and each listener callback is
 * passed to the view unchanged. It holds no state besides those two references, so a screen may
 * create more than one without any effect on requests.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.workInfoModel;

import com.yz.base.util.KLog;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.StudentWorkListBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：workInfo
 */
public class InputWorkInfoPersenter implements InputWorkInfoInteractor.OnInputWorkInfoListener {
    private final InputWorkInfoInteractor inputWorkInfoInteractor;
    private final InputWorkInfoView inputWorkInfoView;

    /**
     * Both references are stored as given and are never replaced.
     */
    public InputWorkInfoPersenter(InputWorkInfoInteractor inputWorkInfoInteractor, InputWorkInfoView inputWorkInfoView) {
        this.inputWorkInfoInteractor = inputWorkInfoInteractor;
        this.inputWorkInfoView = inputWorkInfoView;
    }

    /**
     * Requests the list, then the dictionary. A JSONException while building the list body
     * propagates before the dictionary is requested, while one from the dictionary request is only
     * logged.
     */
    public void getWorkInfo(String studentId) throws JSONException {
        inputWorkInfoInteractor.getWorkInfo(studentId, this);
        try {
            inputWorkInfoInteractor.getIndustryList(this);
        } catch (JSONException e) {
            KLog.eLog(e);
        }
    }

    /**
     * Requests only the dictionary; the edit screen uses this because it never shows the list.
     */
    public void getInputWorkInfo() throws JSONException {
        inputWorkInfoInteractor.getIndustryList(this);
    }

    public void onSaveWork(JSONObject jsonObject) {
        inputWorkInfoInteractor.saveWorkInfo(jsonObject, this);
    }

    public void onUpdateWork(JSONObject jsonObject) {
        inputWorkInfoInteractor.updateWorkInfo(jsonObject, this);
    }

    public void onDelWork(Map<String, String> map) {
        inputWorkInfoInteractor.deleteEducation(map, this);
    }

    /**
     * Each forwarder passes its argument through unchanged, including null pages.
     */
    @Override
    public void getWorkInfoSuccess(PageInfo<StudentWorkListBean> pageInfo) {
        inputWorkInfoView.getWorkInfoSuccess(pageInfo);
    }

    @Override
    public void getWorkInfoError(String errorMsg) {
        inputWorkInfoView.getWorkInfoError(errorMsg);
    }

    @Override
    public void onSaveSuccess(String msg) {
        inputWorkInfoView.onSaveSuccess(msg);
    }

    @Override
    public void onSaveError(String errorMsg) {
        inputWorkInfoView.onSaveError(errorMsg);
    }

    @Override
    public void onUpdateSuccess(String msg) {
        inputWorkInfoView.onUpdateSuccess(msg);
    }

    @Override
    public void onUpdateError(String errorMsg) {
        inputWorkInfoView.onUpdateError(errorMsg);
    }

    @Override
    public void onIndustrySuccess(PageInfo<Dict> pageInfo) {
        inputWorkInfoView.onIndustrySuccess(pageInfo);
    }

    @Override
    public void onDeleteSuccess(String msg) {
        inputWorkInfoView.onDeleteSuccess(msg);
    }

    @Override
    public void onDeleteError(String errorMsg) {
        inputWorkInfoView.onDeleteError(errorMsg);
    }
}
