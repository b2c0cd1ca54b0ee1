/*
 * Sends the share-list and share-delete requests through the shared HttpRequest client and hands
 * each result to an OnMyShareInteractor callback. Both list methods post the same JSON body to the
 * same endpoint. They differ only in which success callback they call, which lets the caller tell
 * a first-page load from a load-more. Failures of either list request go to the same
 * onShareListError.
 */
package com.example.totomohiro.hnstudy.ui.my.share;

import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.ShareListBean;
import com.yz.net.callback.HttpCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShareInteractor {
    /**
     * Builds a body such as {"pageNum":"1","pageSize":15}, with pageNum put in as the given string
     * rather than a number. A JSONException from put reaches the caller before any request is
     * sent.
     */
    public void getShareList(String pageNo,OnMyShareInteractor onMyShareInteractor) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("pageNum",pageNo);
        json.put("pageSize",15);

        HttpRequest.getRequest().postJson("https://service.example/haip-biz/share/my-list", json, new HttpCallback<PageInfo<ShareListBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<ShareListBean>> res) {
                onMyShareInteractor.onShareListSuccess(res.getData());
            }

            @Override
            public void onError(Result<PageInfo<ShareListBean>> res) {
                onMyShareInteractor.onShareListError(res.getMessage());
            }
        });
    }

    public void getAddShareList(String pageNo,OnMyShareInteractor onMyShareInteractor) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("pageNum",pageNo);
        json.put("pageSize",15);

        HttpRequest.getRequest().postJson("https://service.example/haip-biz/share/my-list", json, new HttpCallback<PageInfo<ShareListBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<ShareListBean>> res) {
                // Load-more results are routed to this separate callback so the screen can append
                // to its list instead of replacing it.
                onMyShareInteractor.onShareListAddSuccess(res.getData());
            }

            @Override
            public void onError(Result<PageInfo<ShareListBean>> res) {
                onMyShareInteractor.onShareListError(res.getMessage());
            }
        });
    }

    public void deleteShare(Map<String, String> body, OnMyShareInteractor onMyShareInteractor) {
        HttpRequest.getRequest().postMap("https://service.example/haip-biz/share/del", body, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> res) {
                // The whole Result is passed on, not just its data as the list callbacks do.
                onMyShareInteractor.onDeleteSuccess(res);
            }

            @Override
            public void onError(Result<String> res) {
                onMyShareInteractor.onDeleteError(res.getMessage());
            }
        });
    }

    interface OnMyShareInteractor{
        void onShareListSuccess(PageInfo<ShareListBean> shareData);
        void onShareListError(String msg);
        void onShareListAddSuccess(PageInfo<ShareListBean> shareData);

        void onDeleteSuccess(Result<String> res);
        void onDeleteError(String msg);
    }
}
