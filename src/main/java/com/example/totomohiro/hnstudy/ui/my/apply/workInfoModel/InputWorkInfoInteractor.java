/*
 * Sends the work-history and industry-dictionary requests through the shared HttpRequest client
 * and passes each reply to an OnInputWorkInfoListener. The list, insert, update and dictionary
 * requests post JSON bodies, while delete posts a string map. Each callback forwards either the
 * reply data or its message. Both insert and update report success through onSaveSuccess with the
 * same fixed text.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.workInfoModel;

import com.yz.net.HttpRequest;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.apply.StudentWorkListBean;
import com.yz.net.callback.HttpCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：workInfo
 */
public class InputWorkInfoInteractor {
    /**
     * The body carries studentId, pageSize 0 and pageNum 1; the returned page goes to
     * getWorkInfoSuccess unchanged, even if it is null.
     */
    public void getWorkInfo(String studentId, final OnInputWorkInfoListener onInputWorkInfoListener)
            throws JSONException {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("studentId", studentId);
        jsonObject.put("pageSize", 0);
        jsonObject.put("pageNum", 1);
        HttpRequest.getRequest().postJson("https://api.example/haip-biz/student-work/list",jsonObject, new HttpCallback<PageInfo<StudentWorkListBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<StudentWorkListBean>> result) {
                onInputWorkInfoListener.getWorkInfoSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<StudentWorkListBean>> result) {
                onInputWorkInfoListener.getWorkInfoError(result.getMessage());
            }
        });
    }

    /**
     * On success the server data is ignored and a fixed "保存成功" message is reported.
     */
    public void saveWorkInfo(JSONObject jsonObject, final OnInputWorkInfoListener onInputWorkInfoListener) {
        HttpRequest.getRequest().postJson("https://api.example/haip-biz/student-work/insert", jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                onInputWorkInfoListener.onSaveSuccess("保存成功");
            }

            @Override
            public void onError(Result<String> result) {
                onInputWorkInfoListener.onSaveError(result.getMessage());
            }
        });
    }

    /**
     * Both outcomes reuse the save callbacks instead of onUpdateSuccess and onUpdateError; in
     * AddWorkActivity the two pairs behave the same.
     */
    public void updateWorkInfo(JSONObject jsonObject, final OnInputWorkInfoListener onInputWorkInfoListener) {
        HttpRequest.getRequest().postJson("https://api.example/haip-biz/student-work/update", jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                onInputWorkInfoListener.onSaveSuccess("保存成功");
            }

            @Override
            public void onError(Result<String> result) {
                onInputWorkInfoListener.onSaveError(result.getMessage());
            }
        });
    }

    /**
     * Requests the "trade_detail" dictionary with pageNum 1 and pageSize 0; an error reply is not
     * forwarded, so the listener hears nothing when it fails.
     */
    public void getIndustryList(final OnInputWorkInfoListener onInputWorkInfoListener) throws JSONException {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("pageNum", 1);
        jsonObject.put("pageSize", 0);
        jsonObject.put("dictType", "trade_detail");
        HttpRequest.getRequest().postJson("https://api.example/haip-biz/dict/list", jsonObject, new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                onInputWorkInfoListener.onIndustrySuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<Dict>> result) {

            }
        });
    }

    /**
     * The map is expected to carry "studentWorkId"; on success the server's message, not fixed
     * text, is passed on.
     */
    public void deleteEducation(Map<String,String>map,final OnInputWorkInfoListener onInputWorkInfoListener) {
        HttpRequest.getRequest().postMap("https://api.example/haip-biz/student-work/del", map, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                onInputWorkInfoListener.onDeleteSuccess(result.getMessage());
            }

            @Override
            public void onError(Result<String> result) {
                onInputWorkInfoListener.onDeleteError(result.getMessage());
            }
        });
    }

    /**
     * Implemented by the presenter, which relays each callback to its view.
     */
    interface OnInputWorkInfoListener {
        void getWorkInfoSuccess(PageInfo<StudentWorkListBean> pageInfo);
        void getWorkInfoError(String errorMsg);

        void onSaveSuccess(String msg);
        void onSaveError(String errorMsg);
        void onUpdateSuccess(String msg);
        void onUpdateError(String errorMsg);

        void onIndustrySuccess(PageInfo<Dict> pageInfo);
        void onDeleteSuccess(String msg);
        void onDeleteError(String errorMsg);
    }
}
