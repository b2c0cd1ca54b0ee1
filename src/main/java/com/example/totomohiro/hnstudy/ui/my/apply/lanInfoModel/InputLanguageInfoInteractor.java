/*
 * Sends the requests for a student's language records and for the form's dictionary lists to the
 * backend through the shared HttpRequest client, and reports each outcome to an
 * OnInputLanguageInfoListener. Every method builds or takes a request body, posts it to one
 * endpoint, and maps the HttpCallback success or error onto one listener method. The interactor
 * holds no state of its own. The caller passes the listener on each call, and the presenter in
 * this package passes itself.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.lanInfoModel;

import com.yz.net.HttpRequest;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.apply.LanguageInfoListBean;
import com.yz.net.callback.HttpCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputLanguageInfoInteractor {


    /**
     * Asks for one student's language records as a page starting at pageNum 1. On success the
     * whole page from Result.getData is handed on, and on error only Result.getMessage reaches the
     * listener.
     */
    void getLanguageInfo(String studentId, OnInputLanguageInfoListener onInputLanguageInfoListener) throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("studentId",studentId);
        json.put("pageSize",0);
        json.put("pageNum",1);
        HttpRequest.getRequest().postJson("https://service.learnhub.example/haip-biz/student-lan/list", json, new HttpCallback<PageInfo<LanguageInfoListBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<LanguageInfoListBean>> result) {
                onInputLanguageInfoListener.getLanguageInfoSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<LanguageInfoListBean>> result) {
                onInputLanguageInfoListener.getLanguageInfoError(result.getMessage());

            }
        });
    }

    /**
     * Posts the caller's JSON unchanged to the insert endpoint, so the caller decides every field.
     * Success goes to onUpdateSuccess with a fixed message instead of any server text, and failure
     * goes to onSaveError with the server message. updateLanguageInfo uses the same two callbacks,
     * so the listener receives identical calls for an insert and an update.
     */
    void saveLanguageInfo(JSONObject json, OnInputLanguageInfoListener onInputLanguageInfoListener){
        HttpRequest.getRequest().postJson("https://service.learnhub.example/haip-biz/student-lan/insert", json, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                onInputLanguageInfoListener.onUpdateSuccess("保存成功");
            }

            @Override
            public void onError(Result<String> result) {
                onInputLanguageInfoListener.onSaveError(result.getMessage());

            }
        });
    }

    /**
     * Same flow as saveLanguageInfo but against the update endpoint, with the same fixed success
     * text and the same two listener methods.
     */
    void updateLanguageInfo(JSONObject json, OnInputLanguageInfoListener onInputLanguageInfoListener){
            HttpRequest.getRequest().postJson("https://service.learnhub.example/haip-biz/student-lan/update", json, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                onInputLanguageInfoListener.onUpdateSuccess("保存成功");
            }

            @Override
            public void onError(Result<String> result) {
                onInputLanguageInfoListener.onSaveError(result.getMessage());

            }
        });
    }

    /**
     * Fetches the dictionary entries whose dictType is ForeignLSort and passes the page to
     * onIndustrySuccess. getForeignTestList and getLevelList repeat this request with other
     * dictType values and other callbacks.
     */
    void getIndustryList(OnInputLanguageInfoListener onInputLanguageInfoListener) throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("pageNum",1);
        json.put("pageSize",0);
        json.put("dictType","ForeignLSort");
        HttpRequest.getRequest().postJson("https://service.learnhub.example/haip-biz/dict/list", json, new HttpCallback<PageInfo<Dict>>(){

            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                onInputLanguageInfoListener.onIndustrySuccess(result.getData());
            }

            // Left empty, so when this request fails no listener method runs and the caller
            // receives nothing for this list.
            @Override
            public void onError(Result<PageInfo<Dict>> result) {
            }
        });
    }

    /**
     * Same dictionary request with dictType foreign_test_type, delivered to
     * onForeignTestTypSuccess.
     */
    void getForeignTestList(OnInputLanguageInfoListener onInputLanguageInfoListener) throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("pageNum",1);
        json.put("pageSize",0);
        json.put("dictType","foreign_test_type");
        HttpRequest.getRequest().postJson("https://service.learnhub.example/haip-biz/dict/list", json, new HttpCallback<PageInfo<Dict>>(){

            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                onInputLanguageInfoListener.onForeignTestTypSuccess(result.getData());
            }

            // Empty as well: a failed request produces no callback.
            @Override
            public void onError(Result<PageInfo<Dict>> result) {
            }
        });
    }

    /**
     * Same dictionary request with dictType language_Level, delivered to onLevelSuccess.
     */
    void getLevelList(OnInputLanguageInfoListener onInputLanguageInfoListener) throws JSONException{
        final JSONObject json = new JSONObject();
        json.put("pageNum",1);
        json.put("pageSize",0);
        json.put("dictType","language_Level");
        HttpRequest.getRequest().postJson("https://service.learnhub.example/haip-biz/dict/list", json, new HttpCallback<PageInfo<Dict>>(){

            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                onInputLanguageInfoListener.onLevelSuccess(result.getData());
            }

            // Empty as well: a failed request produces no callback.
            @Override
            public void onError(Result<PageInfo<Dict>> result) {
            }
        });
    }

    /**
     * Deletes a language record by sending the caller's map through postMap instead of a JSON
     * body. The caller decides which keys identify the record. Both outcomes pass the server's
     * Result message to the listener.
     */
    public void deleteEducation(Map<String,String> map,OnInputLanguageInfoListener onInputLanguageInfoListener) {
        HttpRequest.getRequest().postMap("https://service.learnhub.example/haip-biz/student-lan/del",map,new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                onInputLanguageInfoListener.onDeleteSuccess(result.getMessage());
            }

            @Override
            public void onError(Result<String> result) {
                onInputLanguageInfoListener.onDeleteError(result.getMessage());
            }
        });
    }

    /**
     * Callback contract for the interactor. Each request reports only to the methods named in its
     * own HttpCallback, and the three dictionary requests report only on success.
     */
    interface OnInputLanguageInfoListener {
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


}
