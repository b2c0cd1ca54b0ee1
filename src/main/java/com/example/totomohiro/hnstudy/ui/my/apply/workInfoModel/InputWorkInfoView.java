/*
 * Callbacks through which work-info loading delivers a page of StudentWorkListBean items or an
 * error message, save, delete and update report a message on either outcome, and an industry Dict
 * page arrives.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.workInfoModel;

import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.StudentWorkListBean;

public interface InputWorkInfoView {
    void getWorkInfoSuccess(PageInfo<StudentWorkListBean> studentWorkBean);

    void getWorkInfoError(String msg);

    void onSaveSuccess(String msg);

    void onSaveError(String msg);

    void onDeleteSuccess(String msg);

    void onDeleteError(String msg);

    void onUpdateSuccess(String msg);

    void onUpdateError(String msg);

    /**
     * The industry lookup is the only request here with no matching error callback.
     */
    void onIndustrySuccess(PageInfo<Dict> industryBean);
}
