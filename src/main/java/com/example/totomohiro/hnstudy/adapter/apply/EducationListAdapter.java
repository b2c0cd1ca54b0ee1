/*
 * Shows education records as rows labelled with the school name and reports taps and long presses
 * back by position. The caller supplies the list and an OnSelectListener. The RecyclerView gets
 * row views from onCreateViewHolder, and onBindViewHolder fills them and attaches handlers that
 * forward to the listener. The list is kept by reference, so the caller's edits appear only after
 * a notify call.
 */
package com.example.totomohiro.hnstudy.adapter.apply;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.yz.net.bean.apply.EducationInfoBean;

import java.util.List;

public class EducationListAdapter extends RecyclerView.Adapter<EducationListAdapter.MyHolder> {


    /**
     * The caller's own list, not a copy; its size is what getItemCount reports.
     */
    private final List<EducationInfoBean> listData;
    private final AppCompatActivity activity;


    public EducationListAdapter(AppCompatActivity activity, List<EducationInfoBean> listData) {
        this.listData = listData;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(activity).inflate(R.layout.item_education_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        holder.title.setText(listData.get(position).getSchoolName());
        // The lambda captures the position bound here. The listener field is used without a check,
        // so setOnSelectListener must be called before the first tap.
        holder.layout.setOnClickListener(view -> {
            mOnSelectListener.itemListener(view,position);
        });
        holder.layout.setOnLongClickListener(view -> {
            mOnSelectListener.itemLongListener(view,position);
            // Returning false leaves the long press unconsumed.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        TextView title;
        LinearLayout layout;

        MyHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            layout = itemView.findViewById(R.id.layout);
        }
    }

    public void setOnSelectListener(OnSelectListener mOnSelectListener){
        this.mOnSelectListener = mOnSelectListener;
    }
    private OnSelectListener mOnSelectListener;
    public interface OnSelectListener{
        void itemListener(View view, int position);
        void itemLongListener(View view, int position);
    }
}
