/*
 * Connects the message list view to MessageListInteractor: each request method forwards to the
 * interactor with this as the listener, and each listener callback is relayed unchanged to the
 * view. It holds only the two references given at construction and adds no filtering or thread
 * switching, so view callbacks run on whatever thread the HTTP client calls back on.
 */
package com.example.totomohiro.hnstudy.ui.message.list;

import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.message.MessageBean;

import org.json.JSONObject;

public class MessageListPersenter implements MessageListInteractor.OnMessageListListener {

    private final MessageListInteractor messageListInteractor;
    private final MessageListView messageListView;

    /**
     * Both references are used on every request and callback, so neither may be null.
     */
    public MessageListPersenter(MessageListInteractor messageListInteractor, MessageListView messageListView) {
        this.messageListInteractor = messageListInteractor;
        this.messageListView = messageListView;
    }

    public void getMessageList(JSONObject jsonObject) {
        // Passing this routes the HTTP result into the overrides below, which forward it to the
        // view.
        messageListInteractor.getMessageList(jsonObject, this);
    }

    public void deleteMessage(int noticeId) {
        messageListInteractor.deleteMessage(noticeId, this);
    }

    public void readMessage(int noticeId) {
        messageListInteractor.readMessage(noticeId, this);
    }

    public void getMessageInfo(int noticeId) {
        messageListInteractor.getMessageInfo(noticeId, this);
    }

    @Override
    public void getMessageListSuccess(PageInfo<MessageBean> data) {
        // Each callback maps one-to-one onto the view method with the same name.
        messageListView.getMessageListSuccess(data);
    }

    @Override
    public void getMessageListError(String message) {
        messageListView.getMessageListError(message);
    }

    @Override
    public void onDeleteSuccess(Result<String> stringResult) {
        messageListView.onDeleteSuccess(stringResult);
    }

    @Override
    public void onDeleteError(String message) {
        messageListView.onDeleteError(message);
    }

    @Override
    public void onReadSuccess(MessageBean data) {
        messageListView.onReadSuccess(data);
    }

    @Override
    public void onReadError(String message) {
        messageListView.onReadError(message);
    }

    @Override
    public void onInfoSuccess(MessageBean data) {
        messageListView.onInfoSuccess(data);
    }

    @Override
    public void onInfoError(String message) {
        messageListView.onInfoError(message);
    }
}
