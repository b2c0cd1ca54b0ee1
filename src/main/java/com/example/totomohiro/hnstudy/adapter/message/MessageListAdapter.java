/*
 * Binds a list of MessageBean entries into rows inflated from item_message_list, showing the
 * title, the creator, a formatted creation time and an unread marker. The adapter keeps the
 * caller's list itself, so the row count and contents follow whatever that list holds when
 * RecyclerView asks. Taps on the row, the content text and the delete text go to the
 * OnSelectListener with the row's position. setOnSelectListener must be called before any tap,
 * because the click lambdas call it without a null check.
 */
package com.example.totomohiro.hnstudy.adapter.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.yz.base.util.DateTimeUtils;
import com.yz.net.bean.message.MessageBean;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MyHolder>{
    private final AppCompatActivity activity;
    private final List<MessageBean> messageData;
    private OnSelectListener mOnSelectListener;

    public MessageListAdapter(List<MessageBean> messageData, AppCompatActivity appCompatActivity) {
        this.messageData = messageData;
        this.activity = appCompatActivity;
    }

    @NonNull
    @Override
    public MessageListAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new MyHolder(
                LayoutInflater.from(activity).inflate(R.layout.item_message_list, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageListAdapter.MyHolder holder, int position) {
        // The position is the index at bind time, and the lambdas below capture it, so a listener
        // receives the index the row had when it was last bound.
        MessageBean messageBean = messageData.get(position);
        holder.messageTitle.setText(messageBean.getTitle());
        holder.messageContent.setText("发布人: " + messageBean.getCreatorName());
        String timeStr = DateTimeUtils.timeFormat("yyyy-MM-dd HH:mm",messageBean.getCreateTime());
        holder.messageTime.setText(timeStr);

        // An isRead value of 0 shows the marker and any other value hides it. Both branches set
        // visibility, so a recycled row never keeps the previous item's marker state.
        if (messageBean.isRead() == 0) {
            holder.isReadImg.setVisibility(View.VISIBLE);
        } else {
            holder.isReadImg.setVisibility(View.GONE);
        }

        // The whole row and the content text both report a plain click; only txtDelete reports a
        // delete.
        holder.item.setOnClickListener(v -> mOnSelectListener.itemClickListener(v,position));

        holder.messageContent.setOnClickListener(v -> mOnSelectListener.itemClickListener(v,position));
        holder.txtDelete.setOnClickListener(v -> mOnSelectListener.itemDeleteListener(v,position));
    }

    @Override
    public int getItemCount() {
        return messageData.size();
    }

    /**
     * Each callback receives the tapped view and the adapter position captured in
     * onBindViewHolder.
     */
    public interface OnSelectListener{
        void itemClickListener(View view,int position);
        void itemDeleteListener(View view,int position);
    }

    public void setOnSelectListener(OnSelectListener mOnSelectListener){
        this.mOnSelectListener = mOnSelectListener;
    }

    /**
     * Looks up each child view once when the row is created, so binding only has to set values.
     */
    static class MyHolder extends RecyclerView.ViewHolder{
        TextView messageTitle;
        TextView messageContent;
        TextView messageTime;
        ImageView isReadImg;
        LinearLayout item;
        TextView txtDelete;

        MyHolder(View view) {
            super(view);
            messageTitle = view.findViewById(R.id.messageTitle);
            messageContent = view.findViewById(R.id.messageContent);
            messageTime = view.findViewById(R.id.messageTime);
            isReadImg = view.findViewById(R.id.isReadImg);
            item = view.findViewById(R.id.item);
            txtDelete = view.findViewById(R.id.txt_delete);
        }
    }
}
