/*
 * Receives the outcomes of the language-info requests. The presenter calls each method with the
 * same name and argument it got from the interactor, so these methods match
 * OnInputLanguageInfoListener one for one.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.lanInfoModel;

import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.LanguageInfoListBean;

public interface InputLanguageInfoView {

    void getLanguageInfoSuccess(PageInfo<LanguageInfoListBean> pageInfo);

    void getLanguageInfoError(String information);

    void onSaveSuccess(String target);

    void onSaveError(String message);

    void onUpdateSuccess(String target);

    void onUpdateError(String message);

    void onIndustrySuccess(PageInfo<Dict> data);

    void onForeignTestTypSuccess(PageInfo<Dict> data);

    void onLevelSuccess(PageInfo<Dict> data);

    void onDeleteSuccess(String message);

    void onDeleteError(String message);
}
