/*
 * Lists honor entries by honor name and passes row taps and long presses to an OnSelectListener as
 * the bound position. Rows reuse the education item layout, which provides the title text and the
 * clickable layout. onBindViewHolder sets the text and installs both handlers each time a row is
 * rebound. The caller must register the listener before the list can be touched, and must notify
 * the adapter after changing the shared list.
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
import com.yz.net.bean.apply.HonorInfoListBean;

import java.util.List;

public class HonorListAdapter extends RecyclerView.Adapter<HonorListAdapter.MyHolder> {


    /**
     * Held by reference; each bind reads the current element at the given index.
     */
    private final List<HonorInfoListBean> listData;
    private final AppCompatActivity activity;

    public HonorListAdapter(AppCompatActivity activity, List<HonorInfoListBean> listData) {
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
        holder.title.setText(listData.get(position).getHonorName());
        // Both handlers call the listener field directly, so a row tap before setOnSelectListener
        // has been called reaches a null listener.
        holder.layout.setOnClickListener(view -> {
            mOnSelectListener.onItemListener(view,position);
        });
        holder.layout.setOnLongClickListener(view -> {
            mOnSelectListener.onItemLongListener(view,position);
            // The long-press handler reports false, so the long press is not consumed.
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
