/*
 * Lists work-experience records by company name and reports taps and long presses on each row to
 * an OnSelectListener with the bound position. Rows use the education item layout, whose title and
 * layout views the holder looks up once at creation. onBindViewHolder sets the company name and
 * replaces both handlers each time a row is rebound. The caller owns the list and must notify
 * after editing it, and must set the listener before rows are used.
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
import com.yz.net.bean.apply.StudentWorkListBean;

import java.util.List;

public class WorkListAdapter extends RecyclerView.Adapter<WorkListAdapter.MyHolder> {


    /**
     * Read in place; getItemCount returns its current size.
     */
    private final List<StudentWorkListBean> listData;
    private final AppCompatActivity activity;

    public WorkListAdapter(AppCompatActivity activity, List<StudentWorkListBean> listData) {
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
        holder.title.setText(listData.get(position).getCompanyName());
        // Each bind installs new handlers that capture this position, replacing those from the
        // row's previous use.
        holder.layout.setOnClickListener(view -> {
            mOnSelectListener.onItemListener(view,position);
        });
        holder.layout.setOnLongClickListener(view -> {
            mOnSelectListener.onItemLongListener(view,position);
            // Reports the long press as not consumed by returning false.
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
        void onItemListener(View view, int position);
        void onItemLongListener(View view, int position);
    }
}
