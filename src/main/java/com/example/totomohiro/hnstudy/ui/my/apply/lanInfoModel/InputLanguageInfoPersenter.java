/*
 * Connects the language-info screen to the interactor. Screen calls go straight to
 * InputLanguageInfoInteractor with the presenter itself as the listener, and each listener
 * callback is forwarded unchanged to the InputLanguageInfoView method of the same name. Both
 * collaborators are fixed at construction, so one presenter serves one view.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.lanInfoModel;

import com.yz.base.util.KLog;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.LanguageInfoListBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputLanguageInfoPersenter implements InputLanguageInfoInteractor.OnInputLanguageInfoListener{


    private final InputLanguageInfoInteractor inputLanguageInfoInteractor;
    private final InputLanguageInfoView inputLanguageInfoView;

    public InputLanguageInfoPersenter(InputLanguageInfoInteractor inputLanguageInfoInteractor, InputLanguageInfoView inputLanguageInfoView) {
        this.inputLanguageInfoInteractor = inputLanguageInfoInteractor;
        this.inputLanguageInfoView = inputLanguageInfoView;
    }

    /**
     * Unlike getLanSelectList, this lets a JSONException from building the request reach the
     * caller.
     */
    public void getLanguageInfo(String studentId) throws JSONException {
        inputLanguageInfoInteractor.getLanguageInfo(studentId,this);
    }

    /**
     * Starts the three dictionary lookups for the form's selectors one after another. A
     * JSONException from one of them is logged, and any lookups after it in this block are
     * skipped.
     */
    public void getLanSelectList() {
        try {
        inputLanguageInfoInteractor.getIndustryList(this);
        inputLanguageInfoInteractor.getForeignTestList(this);
        inputLanguageInfoInteractor.getLevelList(this);
        }catch (JSONException e){
            KLog.eLog(e);
        }
    }

    public void saveLanguageInfo(JSONObject json) {
        inputLanguageInfoInteractor.saveLanguageInfo(json,this);
    }

    public void updateLanguageInfo(JSONObject json) {
        inputLanguageInfoInteractor.updateLanguageInfo(json,this);
    }

    /**
     * Routes the delete to the interactor's deleteEducation, which posts to the language delete
     * endpoint.
     */
    public void delLanguageInfo(Map<String, String> map) {
        inputLanguageInfoInteractor.deleteEducation(map,this);
    }


    /**
     * The overrides below pass each result or message through unchanged, and the presenter keeps
     * no copy of the data.
     */
    @Override
    public void getLanguageInfoSuccess(PageInfo<LanguageInfoListBean> pageInfo) {
        inputLanguageInfoView.getLanguageInfoSuccess(pageInfo);
    }

    @Override
    public void getLanguageInfoError(String information) {
        inputLanguageInfoView.getLanguageInfoError(information);
    }

    @Override
    public void onSaveSuccess(String target) {
        inputLanguageInfoView.onSaveSuccess(target);
    }

    @Override
    public void onSaveError(String message) {
        inputLanguageInfoView.onSaveError(message);
    }

    @Override
    public void onUpdateSuccess(String target) {
        inputLanguageInfoView.onUpdateSuccess(target);
    }

    @Override
    public void onUpdateError(String message) {
        inputLanguageInfoView.onUpdateError(message);
    }

    @Override
    public void onIndustrySuccess(PageInfo<Dict> data) {
        inputLanguageInfoView.onIndustrySuccess(data);
    }

    @Override
    public void onForeignTestTypSuccess(PageInfo<Dict> data) {
        inputLanguageInfoView.onForeignTestTypSuccess(data);
    }

    @Override
    public void onLevelSuccess(PageInfo<Dict> data) {
        inputLanguageInfoView.onLevelSuccess(data);
    }

    @Override
    public void onDeleteSuccess(String message) {
        inputLanguageInfoView.onDeleteSuccess(message);
    }

    @Override
    public void onDeleteError(String message) {
        inputLanguageInfoView.onDeleteError(message);
    }
}
