/*
 * Connects an InputStudentInfoView to an InputStudentInfoInteractor. Each request method starts
 * the matching interactor call with the presenter itself as listener, and each listener callback
 * forwards its argument unchanged to the view method of the same name. Nothing is transformed
 * here, so the view sees exactly what the interactor reported.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel;

import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.city.CityBean;
import com.yz.net.bean.user.Student;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both dependencies come in through the constructor and are final, so a presenter stays tied to
 * one view for its lifetime; neither is checked for null.
 */
public class InputStudentPersenter implements InputStudentInfoInteractor.OnInputStudentInfoInteractorListener {
    private final InputStudentInfoView inputStudentInfoView;
    private final InputStudentInfoInteractor inputStudentInfoInteractor;

    public InputStudentPersenter(InputStudentInfoInteractor inputStudentInfoInteractor, InputStudentInfoView inputStudentInfoView) {
        this.inputStudentInfoInteractor = inputStudentInfoInteractor;
        this.inputStudentInfoView = inputStudentInfoView;
    }

    /**
     * Returns at once; the result arrives later through getStudentInfoSuccess or
     * getStudentInfoError.
     */
    public void getStudentInfo() {
        inputStudentInfoInteractor.getStudentInfo(this);
    }

    /**
     * The interactor later posts this same param object to the bind endpoint after a successful
     * insert, so changes made to it in the meantime end up in the bind body.
     */
    public void saveStudentInfo(JSONObject param) {
        inputStudentInfoInteractor.saveStudentInfo(param, this);
    }

    /**
     * Passes no listener, so the view learns nothing of the bind outcome; saveStudentInfo already
     * triggers a bind after a successful insert, so calling this as well sends a second bind
     * request.
     */
    public void bindStudent(JSONObject param) throws JSONException {
        inputStudentInfoInteractor.bindStudent(param);
    }

    public void updateStudentInfo(JSONObject param) {
        inputStudentInfoInteractor.updateStudentInfo(param, this);
    }

    /**
     * The lookup methods pass on the JSONException the interactor declares for building its
     * request body, so the view has to catch it.
     */
    public void getProvince() throws JSONException {
        inputStudentInfoInteractor.getProvinceData(this);
    }

    public void getCity(String code) throws JSONException {
        inputStudentInfoInteractor.getCityData(code, this);
    }

    /**
     * Takes a code as parent area id exactly as getCity does; only the view callback that receives
     * the list differs.
     */
    public void getCounty(String code) throws JSONException {
        inputStudentInfoInteractor.getCountyData(code, this);
    }

    public void getCountry() throws JSONException {
        inputStudentInfoInteractor.getCountryData(this);
    }

    public void getEducation() throws JSONException {
        inputStudentInfoInteractor.getEducationData(this);
    }

    public void getWorkingLife() throws JSONException {
        inputStudentInfoInteractor.getWorkingLifeData(this);
    }

    public void getChannelCode() throws JSONException {
        inputStudentInfoInteractor.getChannelCode(this);
    }

    public void getMajorList() throws JSONException {
        inputStudentInfoInteractor.getMajorList(this);
    }

    /**
     * The callbacks from here on only forward; area lookups and most dictionary lookups have no
     * error relay because the interactor shows those failures as toasts itself.
     */
    @Override
    public void getStudentInfoSuccess(Student student) {
        inputStudentInfoView.getStudentInfoSuccess(student);
    }

    @Override
    public void getStudentInfoError(String message) {
        inputStudentInfoView.getStudentInfoError(message);
    }

    @Override
    public void onSaveSuccess(String message) {
        inputStudentInfoView.onSaveSuccess(message);
    }

    @Override
    public void onSaveError(String message) {
        inputStudentInfoView.onSaveError(message);
    }

    @Override
    public void onUpdateSuccess(String message) {
        inputStudentInfoView.onUpdateSuccess(message);
    }

    @Override
    public void onUpdateError(String message) {
        inputStudentInfoView.onUpdateError(message);
    }

    @Override
    public void getEducationSuccess(PageInfo<Dict> pageInfo) {
        inputStudentInfoView.getEducationSuccess(pageInfo);
    }

    @Override
    public void getWorkingLifeSuccess(PageInfo<Dict> pageInfo) {
        inputStudentInfoView.getWorkingLifeSuccess(pageInfo);
    }

    @Override
    public void getChannelCodeSuccess(PageInfo<Dict> pageInfo) {
        inputStudentInfoView.getChannelCodeSuccess(pageInfo);
    }

    @Override
    public void getMajorListSuccess(PageInfo<Dict> pageInfo) {
        inputStudentInfoView.getMajorListSuccess(pageInfo);
    }

    @Override
    public void getMajorListError(String message) {
        inputStudentInfoView.getMajorListError(message);
    }

    @Override
    public void getProvinceSuccess(PageInfo<CityBean> pageInfo) {
        inputStudentInfoView.getProvinceSuccess(pageInfo);
    }

    @Override
    public void getCitySuccess(PageInfo<CityBean> pageInfo) {
        inputStudentInfoView.getCitySuccess(pageInfo);
    }

    @Override
    public void getCountySuccess(PageInfo<CityBean> pageInfo) {
        inputStudentInfoView.getCountySuccess(pageInfo);
    }

    @Override
    public void getCountrySuccess(PageInfo<Dict> pageInfo) {
        inputStudentInfoView.getCountrySuccess(pageInfo);
    }
}
