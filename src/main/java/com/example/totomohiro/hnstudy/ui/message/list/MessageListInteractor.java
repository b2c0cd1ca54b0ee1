/*
 * Wraps four notice endpoints on the shared HttpRequest client: list and delete as JSON POSTs,
 * read and info as GETs with noticeId in the query string. Each call takes its listener as an
 * argument, and each HttpCallback maps onSuccess and onError to one pair of listener methods,
 * passing Result's data or message. Delete success passes the whole Result instead. No fields are
 * kept, so one instance can serve any number of calls.
 */
package com.example.totomohiro.hnstudy.ui.message.list;

import com.yz.base.util.KLog;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.message.MessageBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListInteractor {

    /**
     * Implemented by the presenter; one success and one error method for each of the four
     * requests.
     */
    interface OnMessageListListener {
        void getMessageListSuccess(PageInfo<MessageBean> data);
        void getMessageListError(String message);
        void onDeleteSuccess(Result<String> stringResult);
        void onDeleteError(String message);
        void onReadSuccess(MessageBean data);
        void onReadError(String message);
        void onInfoSuccess(MessageBean data);
        void onInfoError(String message);
    }

    /**
     * The body is posted exactly as given; the activity fills in pageNum and pageSize.
     */
    public void getMessageList(JSONObject jsonObject, OnMessageListListener onMessageListListener) {
        HttpRequest.getRequest().postJson("https://service.example/haip-biz//notice/mylist", jsonObject, new HttpCallback<PageInfo<MessageBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<MessageBean>> data) {
                onMessageListListener.getMessageListSuccess(data.getData());
            }

            @Override
            public void onError(Result<PageInfo<MessageBean>> data) {
                onMessageListListener.getMessageListError(data.getMessage());
            }
        });
    }

    public void deleteMessage(int noticeId, OnMessageListListener onMessageListListener) {
        // The id is sent as {"noticeId": id}; a JSONException is only logged and the request still
        // goes out.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("noticeId", noticeId);
        } catch (JSONException e) {
            KLog.eLog(e);
        }
        HttpRequest.getRequest().postJson("https://service.example/haip-biz//notice/delete", jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> data) {
                // Unlike the other success callbacks, this hands over the whole Result rather than
                // data.getData().
                onMessageListListener.onDeleteSuccess(data);
            }

            @Override
            public void onError(Result<String> data) {
                onMessageListListener.onDeleteError(data.getMessage());
            }
        });
    }

    public void readMessage(int noticeId, OnMessageListListener onMessageListListener) {
        // The id travels in the URL, so no body is built here.
        HttpRequest.getRequest().get("https://service.example/haip-biz//notice/read?noticeId=" + noticeId, null, new HttpCallback<MessageBean>() {
            @Override
            public void onSuccess(Result<MessageBean> data) {
                onMessageListListener.onReadSuccess(data.getData());
            }

            @Override
            public void onError(Result<MessageBean> data) {
                onMessageListListener.onReadError(data.getMessage());
            }
        });
    }

    public void getMessageInfo(int noticeId, OnMessageListListener onMessageListListener) {
        // Same shape as readMessage against the info endpoint, reporting through the onInfo pair.
        HttpRequest.getRequest().get("https://service.example/haip-biz//notice/info?noticeId=" + noticeId, null, new HttpCallback<MessageBean>() {
            @Override
            public void onSuccess(Result<MessageBean> data) {
                onMessageListListener.onInfoSuccess(data.getData());
            }

            @Override
            public void onError(Result<MessageBean> data) {
                onMessageListListener.onInfoError(data.getMessage());
            }
        });
    }
}
