/*
 * Callbacks a screen implements to receive the list, insert, update and delete results forwarded
 * by InputTrainingCertPersenter; both activities implement all eight and leave the ones they do
 * not need empty.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.trainingCertModel;

import com.yz.net.bean.PageInfo;
import com.yz.net.bean.apply.TrainingCertListBean;

public interface InputTrainingCertView {
    void getTrainingCertListSuccess(PageInfo<TrainingCertListBean> pageInfo);

    void getTrainingCertListError(String message);

    void onSaveSuccess(String message);

    void onSaveError(String message);

    void onUpdateSuccess(String message);

    void onUpdateError(String message);

    void onDeleteSuccess(String message);

    void onDeleteError(String message);
}
