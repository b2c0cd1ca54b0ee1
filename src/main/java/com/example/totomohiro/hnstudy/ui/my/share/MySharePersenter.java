/*
 * Sits between a MyShareView and MyShareInteractor. Each request method forwards to the interactor
 * with this presenter as the callback, and each callback is relayed unchanged to the view. It
 * keeps no state beyond these two references.
 */
package com.example.totomohiro.hnstudy.ui.my.share;

import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.ShareListBean;

import java.util.Map;

import org.json.JSONException;

public class MySharePersenter implements MyShareInteractor.OnMyShareInteractor {
    public MyShareInteractor myShareInteractor;
    public MyShareView myShareView;

    /**
     * The interactor comes first and the view second.
     */
    public MySharePersenter(MyShareInteractor myShareInteractor,MyShareView myShareView) {
        this.myShareInteractor = myShareInteractor;
        this.myShareView = myShareView;
    }

    public void getShareList(String pageNo) throws JSONException {
        // pageNo is forwarded as a string, and any JSONException from building the request body
        // propagates to the caller.
        myShareInteractor.getShareList(pageNo,this);
    }
    public void getAddShareList(String pageNo) throws JSONException {
        myShareInteractor.getAddShareList(pageNo,this);
    }

    public void deleteShare(Map<String, String> body) {
        myShareInteractor.deleteShare(body,this);
    }

    @Override
    public void onShareListSuccess(PageInfo<ShareListBean> shareData) {
        myShareView.onShareListSuccess(shareData);
    }

    @Override
    public void onShareListError(String msg) {
        myShareView.onShareListError(msg);
    }

    @Override
    public void onShareListAddSuccess(PageInfo<ShareListBean> shareData) {
        myShareView.onShareListAddSuccess(shareData);
    }

    @Override
    public void onDeleteSuccess(Result<String> res) {
        myShareView.onDeleteSuccess(res);
    }

    @Override
    public void onDeleteError(String msg) {
        myShareView.onDeleteError(msg);
    }
}
