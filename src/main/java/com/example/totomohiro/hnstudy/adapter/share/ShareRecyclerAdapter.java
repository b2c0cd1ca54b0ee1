/*
 * Shows share posts in rows from item_share_list: author name and avatar, title, text, comment and
 * praise counts, and up to three picture thumbnails taken from a '|'-separated picture field.
 * Images load through ShowImageUtils, and tapping a thumbnail opens ShowImageActivity with that
 * picture's address under the "url" extra. The flag passed to the constructor decides for every
 * row whether the delete button is shown. Delete taps go to the OnSelectListener's
 * itemClickLongListener, so setOnSelectListener must be called before one can happen. The adapter
 * reads the caller's list directly for both the count and the items.
 */
package com.example.totomohiro.hnstudy.adapter.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.image.ShowImageActivity;
import com.google.android.material.imageview.ShapeableImageView;
import com.yz.net.bean.ShareListBean;

import java.util.List;

public class ShareRecyclerAdapter extends RecyclerView.Adapter<ShareRecyclerAdapter.MyHolder> {
    private final AppCompatActivity activity;
    private final List<ShareListBean> listShareData;
    /**
     * Fixed for the adapter's lifetime: 1 shows the delete button on each row, and any other value
     * hides it.
     */
    private final int flag;
    private OnSelectListener mOnSelectListener;

    public ShareRecyclerAdapter(AppCompatActivity appCompatActivity, List<ShareListBean> listShareData, int flag) {
        this.activity = appCompatActivity;
        this.listShareData = listShareData;
        this.flag = flag;
    }

    @Override
    public ShareRecyclerAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ShareRecyclerAdapter.MyHolder(
                LayoutInflater.from(activity).inflate(R.layout.item_share_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShareRecyclerAdapter.MyHolder holder, int position) {
        ShareListBean shareListBean = listShareData.get(position);
        holder.name.setText(shareListBean.getStudentName());
        holder.title.setText(shareListBean.getShareTitle());
        String shareContent = shareListBean.getShareContent();
        holder.content.setText(shareContent);
        holder.commentNum.setText(String.valueOf(shareListBean.getComments()));
        holder.likeNum.setText(String.valueOf(shareListBean.getPraises()));

        String sharePic = shareListBean.getSharePic();

        ShowImageUtils.showImage(holder.portrait, activity, shareListBean.getStudentPic());

        holder.deleteBtn.setVisibility(flag == 1 ? View.VISIBLE : View.GONE);

        // A null or empty picture field hides the whole thumbnail strip.
        if (TextUtils.isEmpty(sharePic)) {
            holder.iconLayout.setVisibility(View.GONE);
        } else {
            // Splits on a literal '|', which is escaped because split takes a regex, so
            // "a.jpg|b.jpg" yields two entries. Trailing empty pieces are dropped, so a field of
            // just "|" yields an empty array.
            String[] shareImgArr = sharePic.split("\\|");
            // The strip is hidden first and shown again only when the split produced at least one
            // entry.
            holder.iconLayout.setVisibility(View.GONE);
            if (shareImgArr.length > 0) {
                holder.iconLayout.setVisibility(View.VISIBLE);

                // Each count from 1 to 3 sets the visibility of all three thumbnails, so a
                // recycled row does not keep extra thumbnails from its previous item. For example,
                // two pictures show icon1 and icon2 and hide icon3.
                if (shareImgArr.length == 1) {
                    holder.icon1.setVisibility(View.VISIBLE);
                    holder.icon2.setVisibility(View.GONE);
                    holder.icon3.setVisibility(View.GONE);

                    ShowImageUtils.showImage(holder.icon1, activity, shareImgArr[0]);
                }

                if (shareImgArr.length == 2) {
                    holder.icon1.setVisibility(View.VISIBLE);
                    holder.icon2.setVisibility(View.VISIBLE);
                    holder.icon3.setVisibility(View.GONE);

                    ShowImageUtils.showImage(holder.icon1, activity, shareImgArr[0]);
                    ShowImageUtils.showImage(holder.icon2, activity, shareImgArr[1]);
                }

                if (shareImgArr.length == 3) {
                    holder.icon1.setVisibility(View.VISIBLE);
                    holder.icon2.setVisibility(View.VISIBLE);
                    holder.icon3.setVisibility(View.VISIBLE);

                    ShowImageUtils.showImage(holder.icon1, activity, shareImgArr[0]);
                    ShowImageUtils.showImage(holder.icon2, activity, shareImgArr[1]);
                    ShowImageUtils.showImage(holder.icon3, activity, shareImgArr[2]);
                }

                // Each thumbnail's listener indexes its own entry. In the one-to-three cases the
                // branches above hide any thumbnail without an entry, so it cannot be tapped.
                holder.icon1.setOnClickListener(v -> {
                    jump2ShowImageActivity(shareImgArr[0]);
                });
                holder.icon2.setOnClickListener(v -> {
                    jump2ShowImageActivity(shareImgArr[1]);
                });
                holder.icon3.setOnClickListener(v -> {
                    jump2ShowImageActivity(shareImgArr[2]);
                });
            }
        }
        // The delete tap reports the bind-time position to itemClickLongListener.
        holder.deleteBtn.setOnClickListener(v -> mOnSelectListener.itemClickLongListener(v, position));
    }

    /**
     * Passes the image address to the viewer in a Bundle under the key "url", so the viewer must
     * read it by that key.
     */
    private void jump2ShowImageActivity(String url) {
        Intent intent = new Intent(activity, ShowImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return listShareData.size();
    }

    public interface OnSelectListener {
        void itemClickListener(View view, int position);

        void itemClickLongListener(View view, int position);
    }

    public void setOnSelectListener(OnSelectListener mOnSelectListener) {
        this.mOnSelectListener = mOnSelectListener;
    }

    /**
     * Holds the row's child views, found once when the row is created so that binding only sets
     * content.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ShapeableImageView portrait;
        TextView name;
        TextView introduce;
        TextView title;
        TextView content;
        ImageView icon1;
        ImageView icon2;
        ImageView icon3;
        LinearLayout iconLayout;
        TextView commentNum;
        TextView likeNum;
        LinearLayout item;
        ImageView deleteBtn;

        public MyHolder(@NonNull View itemView) {
            super(itemView);

            portrait = itemView.findViewById(R.id.portrait);
            name = itemView.findViewById(R.id.name);
            introduce = itemView.findViewById(R.id.introduce);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);
            icon1 = itemView.findViewById(R.id.icon1);
            icon2 = itemView.findViewById(R.id.icon2);
            icon3 = itemView.findViewById(R.id.icon3);
            iconLayout = itemView.findViewById(R.id.iconLayout);
            commentNum = itemView.findViewById(R.id.commentNum);
            likeNum = itemView.findViewById(R.id.likeNum);
            item = itemView.findViewById(R.id.item);
            deleteBtn = itemView.findViewById(R.id.deleteBtn);
        }
    }
}
