/*
 * Sends the four network requests for training certification records and reports each result to an
 * OnInputTrainingCertListener. Each method posts to its own endpoint through HttpRequest and
 * returns at once. The outcome arrives later in an HttpCallback, whose onSuccess or onError
 * forwards to the matching listener method. The list, insert and update requests send JSON bodies;
 * delete sends a string map.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.trainingCertModel;

import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.apply.TrainingCertListBean;
import com.yz.net.callback.HttpCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputTrainingCertInteractor {

    /**
     * Result callbacks for the four requests; InputTrainingCertPersenter implements it and passes
     * itself into each call.
     */
    interface OnInputTrainingCertListener {
        void getTrainingCertListSuccess(PageInfo<TrainingCertListBean> pageInfo);

        void getTrainingCertListError(String message);

        void onSaveSuccess(String message);

        void onSaveError(String message);

        void onUpdateSuccess(String message);

        void onUpdateError(String message);

        void onDeleteSuccess(String message);

        void onDeleteError(String message);
    }


    /**
     * The body carries studentId with pageSize 0 and pageNum 1, and the reply is parsed as a
     * PageInfo of TrainingCertListBean; put can throw JSONException, which is passed to the
     * caller.
     */
    public void getTrainingCertList(String id, OnInputTrainingCertListener onInputTrainingCertListener) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("studentId", id);
        object.put("pageSize", 0);
        object.put("pageNum", 1);
        HttpRequest.getRequest().postJson("https://service.example/haip-biz/studentTrainingCert/list", object, new HttpCallback<PageInfo<TrainingCertListBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<TrainingCertListBean>> result) {
                onInputTrainingCertListener.getTrainingCertListSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<TrainingCertListBean>> result) {
                onInputTrainingCertListener.getTrainingCertListError(result.getMessage());
            }
        });
    }

    public void saveLanguageInfo(JSONObject object, OnInputTrainingCertListener onInputTrainingCertListener) {
        HttpRequest.getRequest().postJson("https://service.example/haip-biz/studentTrainingCert/insert", object, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                // On success insert and update report a fixed message instead of the server's,
                // while errors pass result.getMessage().
                onInputTrainingCertListener.onSaveSuccess("保存成功");
            }

            @Override
            public void onError(Result<String> result) {
                onInputTrainingCertListener.onSaveError(result.getMessage());
            }
        });
    }

    public void updateLanguageInfo(JSONObject object, OnInputTrainingCertListener onInputTrainingCertListener) {
        HttpRequest.getRequest().postJson("https://service.example/haip-biz/studentTrainingCert/update", object, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                onInputTrainingCertListener.onUpdateSuccess("保存成功");
            }

            @Override
            public void onError(Result<String> result) {
                onInputTrainingCertListener.onUpdateError(result.getMessage());
            }
        });
    }

    public void deleteEducation(Map<String, String> requestMap, OnInputTrainingCertListener onInputTrainingCertListener) {
        HttpRequest.getRequest().postMap("https://service.example/haip-biz/studentTrainingCert/delete", requestMap, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                // Unlike insert and update, a successful delete passes on the server's own
                // message.
                onInputTrainingCertListener.onDeleteSuccess(result.getMessage());
            }

            @Override
            public void onError(Result<String> result) {
                onInputTrainingCertListener.onDeleteError(result.getMessage());
            }
        });
    }
}
