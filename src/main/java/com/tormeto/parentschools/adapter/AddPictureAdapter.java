/*
 * Displays chosen pictures in a RecyclerView, with a trailing "add" tile while fewer than
 * selectMax pictures are held and deletion is enabled. Tapping the add tile reports its position
 * through onAddPicClickListener. Tapping a picture's delete area removes it from the backing list,
 * notifies the change, brings the add tile back if the list had been full, and reports the removed
 * path. With isShowDelete false, the adapter is display-only: it has no add tile and no delete
 * area.
 */
package com.tormeto.parentschools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.manager.GlideManager;
import com.tormeto.parentschools.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择图片
 */

public class AddPictureAdapter extends RecyclerView.Adapter<AddPictureAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Defaults to 9; it decides both when the add tile disappears and when it must be reinserted
     * after a delete.
     */
    private int selectMax = 9;
    private onAddPicClickListener mOnAddPicClickListener;
    private onDeletePicClickListener mOnDeletePicClickListener;
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_PICTURE = 2;
    /**
     * Besides showing delete buttons, this flag also decides whether the add tile exists at all.
     */
    private boolean isShowDelete = true;
    /**
     * Only the four-argument constructor overrides this default add icon.
     */
    private int addPictureId = R.mipmap.ic_add_picture;

    public AddPictureAdapter(Context context, int addPictureId, onAddPicClickListener mOnAddPicClickListener
            , onDeletePicClickListener onDeletePicClickListener) {
        this.addPictureId = addPictureId;
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
        this.mOnDeletePicClickListener = onDeletePicClickListener;
    }

    public AddPictureAdapter(Context context, onAddPicClickListener mOnAddPicClickListener
            , onDeletePicClickListener onDeletePicClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
        this.mOnDeletePicClickListener = onDeletePicClickListener;

    }

    /**
     * No delete listener is set here, so onDeletePicClick is skipped via the null check.
     */
    public AddPictureAdapter(Context context, boolean isShowDelete, onAddPicClickListener mOnAddPicClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
        this.isShowDelete = isShowDelete;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * The adapter keeps the caller's list object itself, and delete clicks remove items from that
     * same list.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: with selectMax 9 and 3 pictures, there are 4 positions and position 3 is the
        // add tile; with 9 pictures, there are 9 positions and no tile.
        if (list.size() < selectMax && isShowDelete) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The add tile is the position equal to the list size, which exists only when getItemCount
        // added the extra slot.
        if (isShowAddItem(position) && isShowDelete) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_add_picture, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * 创建ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_del;
        ImageView mImg;
        TextView tv_duration;

        private ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            ll_del = view.findViewById(R.id.ll_del);
            tv_duration = view.findViewById(R.id.tv_duration);
        }
    }

    /**
     * A null list counts as size 0, so position 0 is then the add tile.
     */
    private boolean isShowAddItem(int position) {
        int size = list == null ? 0 : list.size();
        return position == size;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        //未达到上限时，显示继续添加的图标
        if (getItemViewType(position) == TYPE_CAMERA) {
            viewHolder.mImg.setBackgroundResource(addPictureId);
            viewHolder.mImg.setOnClickListener(v -> {
                // The position captured here equals the list size at bind time.
                mOnAddPicClickListener.onAddPicClick(position);
            });
            viewHolder.ll_del.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.ll_del.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
            viewHolder.ll_del.setOnClickListener(view -> {
                // The position is read at click time rather than using the bound position, because
                // earlier removals shift items without rebinding them.
                final int index = viewHolder.getBindingAdapterPosition();
                //这里有时会返回NO_POSITION=-1，直接使用会造成数据下标越界
                if (index != RecyclerView.NO_POSITION) {
                    String path = list.remove(index).getPath();
                    notifyItemRemoved(index);
                    // A full list had no add tile; it comes back at the end.
                    if (list.size() == selectMax - 1) {
                        notifyItemInserted(list.size());
                    }
                    if (mOnDeletePicClickListener != null) {
                        mOnDeletePicClickListener.onDeletePicClick(path);
                    }
                }


            });
            // Loads the picture with rounded corners of radius 8.
            GlideManager.loadRoundImg(list.get(position).getPath(), viewHolder.mImg, 8);
        }

        // A listener set after items are bound only takes effect once they are rebound; it
        // receives the current adapter position, not the bind-time one.
        if (mItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(v -> {
                mItemClickListener.onItemClick(viewHolder.getBindingAdapterPosition());

            });
        }
    }

    protected OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    public interface onAddPicClickListener {
        void onAddPicClick(int position);

    }

    public interface onDeletePicClickListener {
        void onDeletePicClick(String imgPath);
    }

}
