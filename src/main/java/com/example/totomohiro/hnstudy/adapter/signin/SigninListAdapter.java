/*
 * Shows course sign-in rows from item_signin with a cover image, the course name, formatted start
 * and end times, a live or not-started badge, and sign-in, sign-back and leave buttons.
 * onBindViewHolder first wires all four taps to the OnSelectListener with the row position. It
 * then sets each badge and button from the current time and the item's firstSign, lastSign and
 * isLeave flags, with later rules overriding earlier ones. Any exception during that step is
 * logged through KLog and not rethrown, leaving the row as far as it got. setOnSelectListener must
 * be called before any tap, because the lambdas call it unchecked.
 */
package com.example.totomohiro.hnstudy.adapter.signin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.KLog;
import com.yz.net.bean.SignInListBean;

import java.util.List;

public class SigninListAdapter extends RecyclerView.Adapter<SigninListAdapter.ViewHolder> {
    private final AppCompatActivity activity;
    private final List<SignInListBean> listData;
    private OnSelectListener mOnSelectListener;

    public SigninListAdapter(AppCompatActivity activity, List<SignInListBean> listData) {
        this.activity = activity;
        this.listData = listData;
    }

    @Override
    public SigninListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SigninListAdapter.ViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.item_signin, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SigninListAdapter.ViewHolder holder, int position) {
        // Every lambda captures the bind-time position, so a callback gets the index the row had
        // when it was last bound.
        holder.layoutItem.setOnClickListener(v -> mOnSelectListener.itemClickListener(v, position));
        holder.signInBtn.setOnClickListener(v -> mOnSelectListener.signInListener(v, position));
        holder.signBackBtn.setOnClickListener(v -> mOnSelectListener.signBackListener(v, position));
        holder.leaveBtnIcon.setOnClickListener(v -> mOnSelectListener.leaveListener(v, position));

        SignInListBean signInListBean = listData.get(position);

        ShowImageUtils.showImage(holder.iconSignIn, activity, signInListBean.getCourseCoverUrl());

        // Begin and end times are also compared with System.currentTimeMillis below, so they are
        // epoch milliseconds.
        String beginTime = DateTimeUtils.timeFormat("yyyy-MM-dd HH:mm:ss", signInListBean.getBeginTime());
        holder.startTime.setText("开始时间 " + beginTime);

        String endTime = DateTimeUtils.timeFormat("yyyy-MM-dd HH:mm:ss", signInListBean.getEndTime());
        holder.endTime.setText("结束时间 " + endTime);

        holder.title.setText(signInListBean.getCourseName());

        try {
            long currentTimeMillis = System.currentTimeMillis();
            // With begin 1000 and end 2000: at 1500 the badge shows "直播中" (live), at 500 it shows
            // "未开始" (not started), and at 2000 or later it is hidden, because the end bound is
            // exclusive.
            if (currentTimeMillis >= signInListBean.getBeginTime() && currentTimeMillis < signInListBean.getEndTime()) {
                holder.liveingTitle.setVisibility(View.VISIBLE);
                holder.liveingTitle.setText("直播中");
            } else if (currentTimeMillis < signInListBean.getBeginTime()) {
                holder.liveingTitle.setText("未开始");
                holder.liveingTitle.setVisibility(View.VISIBLE);
            } else {
                holder.liveingTitle.setVisibility(View.GONE);
            }

            int firstSign = signInListBean.isFirstSign();
            int lastSign = signInListBean.isLastSign();

            // A firstSign of 0 offers the sign-in button, and any other value hides it.
            if (firstSign == 0) {
                holder.signInBtn.setVisibility(View.VISIBLE);
            } else {
                holder.signInBtn.setVisibility(View.GONE);
            }

            // A lastSign of 0 offers sign-back; 1 hides the leave, sign-in and sign-back buttons;
            // any other value hides only sign-back.
            switch (lastSign) {
                case 0: {
                    holder.signBackBtn.setVisibility(View.VISIBLE);
                    break;
                }
                case 1: {
                    holder.leaveBtnIcon.setVisibility(View.GONE);
                    holder.signInBtn.setVisibility(View.GONE);
                    holder.signBackBtn.setVisibility(View.GONE);
                    break;
                }
                default:
                    holder.signBackBtn.setVisibility(View.GONE);
                    break;
            }

            // This switch runs last and can override the buttons set above. A value of 1 hides all
            // three; 0 offers "请假" (leave) unless lastSign is 1; 2 offers "补假" unless both
            // firstSign and lastSign are 1. For example, firstSign 0, lastSign 0 and isLeave 1
            // show no buttons, even though the earlier steps made sign-in and sign-back visible.
            // Values other than 0, 1 and 2 change nothing here.
            switch (signInListBean.isLeave()) {
                case 1: {
                    holder.signInBtn.setVisibility(View.GONE);
                    holder.signBackBtn.setVisibility(View.GONE);
                    holder.leaveBtnIcon.setVisibility(View.GONE);
                    break;
                }
                case 0: {
                    if (lastSign != 1) {
                        holder.leaveBtnIcon.setVisibility(View.VISIBLE);
                        holder.leaveBtnIcon.setText("请假");

                    } else {
                        holder.signInBtn.setVisibility(View.GONE);
                        holder.signBackBtn.setVisibility(View.GONE);
                        holder.leaveBtnIcon.setVisibility(View.GONE);
                    }
                    break;
                }
                case 2: {
                    // Once both sign-in and sign-back are recorded, nothing is left to offer, so
                    // every button is hidden.
                    if (lastSign == 1 && firstSign == 1) {
                        holder.signInBtn.setVisibility(View.GONE);
                        holder.signBackBtn.setVisibility(View.GONE);
                        holder.leaveBtnIcon.setVisibility(View.GONE);
                    } else {
                        holder.leaveBtnIcon.setVisibility(View.VISIBLE);
                        holder.leaveBtnIcon.setText("补假");
                    }
                    break;
                }
            }
        } catch (Exception e) {
            KLog.eLog(e);
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Four callbacks, one for each tappable view, each receiving the tapped view and the row's
     * bind-time position.
     */
    public interface OnSelectListener {
        void itemClickListener(View view, int position);
        void signInListener(View view, int position);
        void signBackListener(View view, int position);
        void leaveListener(View view, int position);
    }

    public void setOnSelectListener(OnSelectListener mOnSelectListener) {
        this.mOnSelectListener = mOnSelectListener;
    }

    /**
     * Finds the row's child views once when the row is created, so each bind only sets text,
     * images and visibility.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        Button signBackBtn;
        Button signInBtn;
        LinearLayout layoutItem;
        TextView startTime;
        TextView endTime;
        TextView title;
        TextView liveingTitle;
        ImageView iconSignIn;
        Button leaveBtnIcon;

        ViewHolder(View view) {
            super(view);
            signBackBtn = view.findViewById(R.id.signBackBtn);
            signInBtn = view.findViewById(R.id.signInBtn);
            layoutItem = view.findViewById(R.id.layoutItem);
            startTime = view.findViewById(R.id.startTime);
            endTime = view.findViewById(R.id.endTime);
            title = view.findViewById(R.id.title);
            liveingTitle = view.findViewById(R.id.liveingTitle);
            iconSignIn = view.findViewById(R.id.iconSignIn);
            leaveBtnIcon = view.findViewById(R.id.leaveBtnIcon);
        }
    }
}
