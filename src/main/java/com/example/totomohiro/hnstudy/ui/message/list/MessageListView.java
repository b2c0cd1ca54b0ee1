/*
 * Callbacks a notice list screen implements to receive results from MessageListPersenter, in one
 * success and one error method for each of the list, delete, read and info requests.
 */
package com.example.totomohiro.hnstudy.ui.message.list;

import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.message.MessageBean;

public interface MessageListView {

    void getMessageListSuccess(PageInfo<MessageBean> data);
    void getMessageListError(String message);

    void onDeleteSuccess(Result<String> stringResult);

    void onDeleteError(String message);

    void onReadSuccess(MessageBean data);

    void onReadError(String message);
    void onInfoSuccess(MessageBean data);

    void onInfoError(String message);
}
