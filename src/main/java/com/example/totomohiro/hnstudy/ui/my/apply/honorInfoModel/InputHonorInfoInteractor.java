/*
 * Wraps the honor-record HTTP calls for list, insert, update and delete. Each is posted with
 * HttpRequest.getRequest() and answered with one call on the OnInputHonorInfoListener passed in.
 * The list call sends studentId with pageNum 1 and pageSize 0. Insert and update post a JSONObject
 * built by the caller, and delete posts a string map. Nothing is stored between calls.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.honorInfoModel;

import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.apply.HonorInfoListBean;
import com.yz.net.callback.HttpCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputHonorInfoInteractor {

    /**
     * The PageInfo from result.getData() is forwarded without a null check, and
     * InputHonorInfoActivity checks it before use. A JSONException can only come from the put
     * calls, before any request goes out.
     */
    public void getHonorInfo(String studentId, OnInputHonorInfoListener onInputHonorInfoListener) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("studentId", studentId);
        object.put("pageSize", 0);
        object.put("pageNum", 1);
        HttpRequest.getRequest()
                .postJson("https://api.campus.example/haip-biz/student-honor/list" ,object, new HttpCallback<PageInfo<HonorInfoListBean>>() {
                    @Override
                    public void onSuccess(Result<PageInfo<HonorInfoListBean>> result) {
                        onInputHonorInfoListener.getHonorInfoSuccess(result.getData());
                    }

                    @Override
                    public void onError(Result<PageInfo<HonorInfoListBean>> result) {
                        onInputHonorInfoListener.getHonorInfoError(result.getMessage());
                    }
                });
    }

    /**
     * Success reports a fixed text meaning "saved successfully" instead of the server's message,
     * so the form screen always toasts the same words.
     */
    public void saveHonorInfo(JSONObject object, OnInputHonorInfoListener onInputHonorInfoListener) {
        HttpRequest.getRequest()
                .postJson("https://api.campus.example/haip-biz/student-honor/insert" ,object, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(Result<String> result) {
                        onInputHonorInfoListener.onSaveSuccess("保存成功");
                    }

                    @Override
                    public void onError(Result<String> result) {
                        onInputHonorInfoListener.onSaveError(result.getMessage());
                    }
                });
    }

    /**
     * Update posts the same kind of body as insert, but to a different endpoint, and the
     * studentHonorId in the body names the record.
     */
    public void updateHonorInfo(JSONObject object, OnInputHonorInfoListener onInputHonorInfoListener) {
        HttpRequest.getRequest()
                .postJson("https://api.campus.example/haip-biz/student-honor/update" ,object, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(Result<String> result) {
                        onInputHonorInfoListener.onSaveSuccess("保存成功");
                    }

                    @Override
                    public void onError(Result<String> result) {
                        onInputHonorInfoListener.onSaveError(result.getMessage());
                    }
                });
    }

    /**
     * Removes the records named by map, sent with postMap as form fields rather than JSON. Both
     * outcomes forward the server's message, which InputHonorInfoActivity toasts.
     */
    public void deleteEducation(Map<String, String> map, OnInputHonorInfoListener onInputHonorInfoListener) {
        HttpRequest.getRequest()
                .postMap("https://api.campus.example/haip-biz/student-honor/del", map, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(Result<String> result) {
                        onInputHonorInfoListener.onDeleteSuccess(result.getMessage());
                    }

                    @Override
                    public void onError(Result<String> result) {
                        onInputHonorInfoListener.onDeleteError(result.getMessage());
                    }
                });
    }

    /**
     * Package-private, so only types in this package can implement it. It has one success and one
     * error callback for each kind of request.
     */
    interface OnInputHonorInfoListener {
        void getHonorInfoSuccess(PageInfo<HonorInfoListBean> info);

        void getHonorInfoError(String message);

        void onSaveSuccess(String message);

        void onSaveError(String message);

        void onUpdateSuccess(String message);

        void onUpdateError(String message);

        void onDeleteSuccess(String message);

        void onDeleteError(String message);
    }
}
