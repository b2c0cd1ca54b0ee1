/*
 * Receives share-list results split into first-page and appended-page callbacks, one shared list
 * error, and the outcome of a delete.
 */
package com.example.totomohiro.hnstudy.ui.my.share;

import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.ShareListBean;

public interface MyShareView {
    void onShareListSuccess(PageInfo<ShareListBean> shareData);
    void onShareListError(String msg);
    void onShareListAddSuccess(PageInfo<ShareListBean> shareData);

    void onDeleteSuccess(Result<String> res);
    void onDeleteError(String msg);
}
