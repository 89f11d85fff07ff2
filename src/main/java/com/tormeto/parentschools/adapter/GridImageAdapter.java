/*
 * Shows a list of image URLs in a RecyclerView, one image per cell, loaded through GlideManager
 * either plainly or with rounded corners and a placeholder. Clicks on an image are reported to an
 * optional OnItemClickCallback by position. setUrls swaps in a new list and redraws every cell.
 */
package com.tormeto.parentschools.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.manager.GlideManager;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.util.OnItemClickCallback;

import java.util.List;

/**
 * 描述：图片适配
 */

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    private List<String> urls;
    private Context mContext;
    /**
     * Stays false unless the three-argument constructor is used.
     */
    private boolean isRound;

    public GridImageAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.urls = list;
    }

    public GridImageAdapter(Context context, List<String> list, boolean isRound) {
        this.mContext = context;
        this.urls = list;
        this.isRound = isRound;
    }

    /**
     * Keeps the given list by reference; getItemCount reads its size, so it must not be null.
     */
    public void setUrls(List<String> list) {
        urls = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_picture, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        String url = urls.get(position);
        // An empty or null URL skips both the image load and the click listener for that cell.
        if (!TextUtils.isEmpty(url)) {
            if (!isRound) {

                GlideManager.loadImg(url, viewHolder.fiv, R.mipmap.ic_placeholder);
            } else {
                // Rounded mode uses a corner radius of 5 with the same placeholder as plain mode.
                GlideManager.loadRoundImg(url, viewHolder.fiv, 5,
                        R.mipmap.ic_placeholder, false);
            }

            // The callback gets the bind-time position and is checked for null on each click, so
            // it can be set or cleared later.
            viewHolder.fiv.setOnClickListener(v -> {
                if (mCallback != null)
                    mCallback.onItemClick(position);
            });

        }
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    private OnItemClickCallback mCallback;

    public void setOnItemClickCallback(OnItemClickCallback clickCallback) {
        this.mCallback = clickCallback;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView fiv;

        public ViewHolder(View view) {
            super(view);
            fiv = view.findViewById(R.id.fiv);

        }
    }


}
