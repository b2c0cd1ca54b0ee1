/*
 * Callbacks a screen implements to receive honor-info results: a success and an error method for
 * each of save, update, fetch and delete, as InputHonorInfoPersenter forwards them.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.honorInfoModel;

import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.HonorInfoListBean;

public interface InputHonorInfoView {
    void onSaveSuccess(String msg);

    void onSaveError(String msg);

    void onUpdateSuccess(String msg);

    void onUpdateError(String msg);

    void getHonorInfoSuccess(PageInfo<HonorInfoListBean> bean);

    void getHonorInfoError(String msg);

    void onDeleteSuccess(String msg);

    void onDeleteError(String msg);

}
