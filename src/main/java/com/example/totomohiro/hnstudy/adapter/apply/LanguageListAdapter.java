/*
 * Shows language entries as rows titled with the language category name and forwards a row tap or
 * long press to a registered OnSelectListener, together with the row position. Row views come from
 * the shared education item layout. onBindViewHolder writes the name and hooks both handlers.
 * Because the adapter reads the caller's list in place, changes to that list must be followed by a
 * notify call before rows match it again.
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
import com.yz.net.bean.apply.LanguageInfoListBean;

import java.util.List;

public class LanguageListAdapter extends RecyclerView.Adapter<LanguageListAdapter.MyHolder> {


    /**
     * Not copied; getItemCount and binding both read the caller's list as it currently stands.
     */
    private final List<LanguageInfoListBean> listData;
    private final AppCompatActivity activity;


    public LanguageListAdapter(AppCompatActivity activity, List<LanguageInfoListBean> listData) {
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
        holder.title.setText(listData.get(position).getLanCategoryName());
        // The position is fixed when the row is bound. After an insert or removal without a
        // rebind, the index sent to the listener can point at a different entry.
        holder.layout.setOnClickListener(view -> {
            mOnSelectListener.onItemListener(view,position);
        });
        holder.layout.setOnLongClickListener(view -> {
            mOnSelectListener.onItemLongListener(view,position);
            // Returns false, so the long press is reported as not consumed.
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
