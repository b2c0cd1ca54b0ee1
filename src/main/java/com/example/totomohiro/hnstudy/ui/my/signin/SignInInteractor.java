/*
 * Builds the JSON bodies for the sign-in screen's requests, posts them through the shared
 * HttpRequest client and reports each outcome to an OnSignInInteractorListener. Sign-in and
 * sign-out send the same body to different endpoints, leave adds a reason code, and two list
 * requests fetch course plans and leave-reason dictionary entries. Every method except
 * getLeaveExcuse reports its failures back to the listener.
 */
package com.example.totomohiro.hnstudy.ui.my.signin;

import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.SignInListBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInInteractor {

    public void getCurriculumData(String pageNo,OnSignInInteractorListener onSignInInteractorListener) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("pageNum",pageNo);
        // pageSize is sent as 0, while pageNum is the caller's string, e.g.
        // {"pageNum":"1","pageSize":0}.
        json.put("pageSize",0);

        HttpRequest.getRequest().postJson("https://service.example/haip-biz/course-plan/list", json, new HttpCallback<PageInfo<SignInListBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<SignInListBean>> res) {
                // Only getData() is forwarded, and the listener checks it for null.
                onSignInInteractorListener.getCurriculumSuccess(res.getData());
            }

            @Override
            public void onError(Result<PageInfo<SignInListBean>> res) {
                onSignInInteractorListener.getCurriculumError(res.getMessage());
            }
        });
    }

    public void signIn(String coursePlanId,OnSignInInteractorListener onSignInInteractorListener) throws JSONException {
        JSONObject json = new JSONObject();
        // coursePlanId goes into the body as the string it was given.
        json.put("coursePlanId",coursePlanId);
        HttpRequest.getRequest().postJson("https://service.example/haip-biz/sign/sign-first", json, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> res) {
                // The response body is not read, and only success or failure is signalled.
                onSignInInteractorListener.signInSuccess();
            }

            @Override
            public void onError(Result<String> res) {
                onSignInInteractorListener.signInError(res.getMessage());
            }
        });
    }
    public void signBack(String coursePlanId,OnSignInInteractorListener onSignInInteractorListener) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("coursePlanId",coursePlanId);
        // Sends the same body as signIn; only the endpoint and the callbacks differ.
        HttpRequest.getRequest().postJson("https://service.example/haip-biz/sign/sign-last", json, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> res) {
                onSignInInteractorListener.signBackSuccess();
            }

            @Override
            public void onError(Result<String> res) {
                onSignInInteractorListener.signBackError(res.getMessage());
            }
        });
    }

    public void leave(int coursePlanId,String code,OnSignInInteractorListener onSignInInteractorListener) throws JSONException {
        JSONObject json = new JSONObject();
        // Here coursePlanId is put as an int, so it becomes a JSON number, while signIn and
        // signBack send it as a string.
        json.put("coursePlanId",coursePlanId);
        // The chosen reason code is sent under the key "reason".
        json.put("reason",code);
        HttpRequest.getRequest().postJson("https://service.example/haip-biz/leave/ask", json, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> res) {
                onSignInInteractorListener.leaveSuccess();
            }

            @Override
            public void onError(Result<String> res) {
                onSignInInteractorListener.leaveError(res.getMessage());
            }
        });
    }

    public void getLeaveExcuse( OnSignInInteractorListener onSignInInteractorListener) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("pageNum",1);
        json.put("pageSize",0);
        // Asks for page 1 of the dictionary type "leave_reason_type", with pageSize 0 as in the
        // course-plan list.
        json.put("dictType","leave_reason_type");

        HttpRequest.getRequest().postJson("https://service.example/haip-biz/dict/list", json, new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> res) {
                onSignInInteractorListener.leaveExcuse(res.getData());
            }

            @Override
            public void onError(Result<PageInfo<Dict>> res) {
                // On failure this only shows a toast and makes no call to the listener, so any
                // reasons the caller already holds stay in place.
                ToastUtil.showToast(res.getMessage());
            }
        });

    }

    /**
     * Holds the callbacks for all five requests; leaveExcuse has no error counterpart.
     */
    interface OnSignInInteractorListener {
        void getCurriculumSuccess(PageInfo<SignInListBean> signInListData);
        void getCurriculumError(String msg);
        void signInSuccess();
        void signInError(String msg);
        void signBackSuccess();
        void signBackError(String msg);
        void leaveSuccess();
        void leaveError(String msg);
        void leaveExcuse(PageInfo<Dict> excuseData);
    }
}
