/*
 * Declares the screen-side callbacks that the education presenter relays: a success and error pair
 * for listing, saving, updating and deleting records, plus a success-only callback for the
 * education-type dictionary.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.educationModel;

import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.EducationInfoBean;

public interface InputEducationInfoView {
    void getEducationInfoSuccess(PageInfo<EducationInfoBean> info);

    void getEducationInfoError(String message);

    void getEducationSuccess(PageInfo<Dict> info);

    void onSaveSuccess(String message);

    void onSaveError(String message);

    void onUpdateSuccess(String message);

    void onUpdateError(String message);

    void onDeleteSuccess(String message);

    void onDeleteError(String message);
}
