/*
 * Wraps the education-record HTTP calls. Each method builds a request body, posts it with
 * HttpRequest.getRequest(), and turns the Result into one call on the OnInputEducationInfoListener
 * it was given. The two lookups send a JSONObject with studentId or dictType plus the paging
 * fields pageNum 1 and pageSize 0. Save and update post a JSONObject the caller built, and delete
 * posts a string map. No state is kept between calls, so the listener passed in with each call is
 * the only route back, and in this package the presenter passes itself.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.educationModel;

import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.apply.EducationInfoBean;
import com.yz.net.callback.HttpCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputEducationInfoInteractor {

    /**
     * Fetches the entries of dictionary type education_type. A JSONException can only come from
     * the put calls, which run before any request is sent.
     */
    public void getEducationData(OnInputEducationInfoListener onInputEducationInfoListener) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("pageNum", 1);
        object.put("pageSize", 0);
        object.put("dictType", "education_type");
        HttpRequest.getRequest()
                .postJson("https://api.campus.example/haip-biz/dict/list", object, new HttpCallback<PageInfo<Dict>>() {
                    @Override
                    public void onSuccess(Result<PageInfo<Dict>> result) {
                        onInputEducationInfoListener.getEducationSuccess(result.getData());
                    }

                    // A failure goes straight to a toast instead of through the listener, so the
                    // listener never hears that this lookup failed.
                    @Override
                    public void onError(Result<PageInfo<Dict>> result) {
                        ToastUtil.showToast(result.getMessage());
                    }
                });
    }

    /**
     * Lists one student's education records. The whole PageInfo from result.getData() goes to
     * getEducationInfoSuccess, and on failure the server's message goes to getEducationInfoError.
     */
    public void getEducationInfo(String studentId, OnInputEducationInfoListener onInputEducationInfoListener) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("studentId", studentId);
        object.put("pageSize", 0);
        object.put("pageNum", 1);
        HttpRequest.getRequest()
                .postJson("https://api.campus.example/haip-biz/student-education/list", object, new HttpCallback<PageInfo<EducationInfoBean>>() {
                    @Override
                    public void onSuccess(Result<PageInfo<EducationInfoBean>> result) {
                        onInputEducationInfoListener.getEducationInfoSuccess(result.getData());
                    }

                    @Override
                    public void onError(Result<PageInfo<EducationInfoBean>> result) {
                        onInputEducationInfoListener.getEducationInfoError(result.getMessage());
                    }
                });
    }

    public void saveStudentInfo(JSONObject object, OnInputEducationInfoListener onInputEducationInfoListener) {
        HttpRequest.getRequest()
                .postJson("https://api.campus.example/haip-biz/student-education/insert", object, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(Result<String> result) {
                        // The success text is a fixed string meaning "saved successfully", not the
                        // server's message, and update below reports the same text.
                        onInputEducationInfoListener.onSaveSuccess("保存成功");
                    }

                    @Override
                    public void onError(Result<String> result) {
                        onInputEducationInfoListener.onSaveError(result.getMessage());
                    }
                });
    }

    public void updateStudentInfo(JSONObject object, OnInputEducationInfoListener onInputEducationInfoListener) {
        HttpRequest.getRequest()
                .postJson("https://api.campus.example/haip-biz/student-education/update", object, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(Result<String> result) {
                        onInputEducationInfoListener.onUpdateSuccess("保存成功");
                    }

                    @Override
                    public void onError(Result<String> result) {
                        onInputEducationInfoListener.onUpdateError(result.getMessage());
                    }
                });
    }

    /**
     * Deletes by the key-value pairs in map, which are sent with postMap rather than as JSON. Both
     * outcomes forward the server's message.
     */
    public void deleteEducation(Map<String, String> map, OnInputEducationInfoListener onInputEducationInfoListener) {
        HttpRequest.getRequest()
                .postMap("https://api.campus.example/haip-biz/student-education/del", map, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(Result<String> result) {
                        onInputEducationInfoListener.onDeleteSuccess(result.getMessage());
                    }

                    @Override
                    public void onError(Result<String> result) {
                        onInputEducationInfoListener.onDeleteError(result.getMessage());
                    }
                });
    }

    /**
     * Result callbacks of this class: a success and an error for each operation, except the
     * dictionary lookup, whose errors are toasted instead. It is package-private, so only types in
     * this package can implement it.
     */
    interface OnInputEducationInfoListener {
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
}
