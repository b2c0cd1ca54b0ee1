/*
 * Renders training certificates as rows showing the certification name and sends taps and long
 * presses on a row to an OnSelectListener as that row's position. The adapter creates rows from
 * the education item layout and fills them in onBindViewHolder. It reads the caller's list
 * directly, so the list must stay in step with notify calls. setOnSelectListener has to come
 * before any interaction, since the handlers use the listener unchecked.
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
import com.yz.net.bean.apply.TrainingCertListBean;

import java.util.List;

public class TrainingCertListAdapter extends RecyclerView.Adapter<TrainingCertListAdapter.MyHolder> {


    /**
     * Backing list shared with the caller; an empty list gives zero rows.
     */
    private final List<TrainingCertListBean> listData;
    private final AppCompatActivity activity;


    public TrainingCertListAdapter(AppCompatActivity activity, List<TrainingCertListBean> listData) {
        this.listData = listData;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout parameters, with attachToRoot false, because the
        // RecyclerView attaches the row itself.
        return new MyHolder(LayoutInflater.from(activity).inflate(R.layout.item_education_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        holder.title.setText(listData.get(position).getCertificationName());
        holder.layout.setOnClickListener(view -> {
            mOnSelectListener.onItemListener(view,position);
        });
        holder.layout.setOnLongClickListener(view -> {
            mOnSelectListener.onItemLongListener(view,position);
            // False marks the long press as not consumed.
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
