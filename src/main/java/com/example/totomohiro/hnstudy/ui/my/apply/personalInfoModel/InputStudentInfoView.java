/*
 * Callback methods a screen implements so InputStudentPersenter can hand it the fetched student,
 * save and update outcomes, and area and dictionary lists, one method per result.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel;

import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.city.CityBean;
import com.yz.net.bean.user.Student;

/**
 * Names match the interactor listener's, and the presenter forwards each listener callback to its
 * namesake here, so PageInfo results arrive exactly as the interactor received them.
 */
public interface InputStudentInfoView {
    void getStudentInfoSuccess(Student student);

    void getStudentInfoError(String message);

    void onSaveSuccess(String message);

    void onSaveError(String message);

    void onUpdateSuccess(String message);

    void onUpdateError(String message);

    void getEducationSuccess(PageInfo<Dict> pageInfo);

    void getWorkingLifeSuccess(PageInfo<Dict> pageInfo);

    void getChannelCodeSuccess(PageInfo<Dict> pageInfo);

    void getChannelCodeError(String message);

    void getProvinceSuccess(PageInfo<CityBean> pageInfo);

    void getCitySuccess(PageInfo<CityBean> pageInfo);

    void getCountySuccess(PageInfo<CityBean> pageInfo);

    void getCountrySuccess(PageInfo<Dict> pageInfo);

    void getMajorListSuccess(PageInfo<Dict> pageInfo);

    void getMajorListError(String message);
}
