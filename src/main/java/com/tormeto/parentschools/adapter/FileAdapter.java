package com.tormeto.parentschools.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tormeto.parentschools.R;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * One row per file path: a small type icon and the file name. With showDelete each row has a
 * delete control that removes it from the list.
 */
public class FileAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private final boolean showDelete;
    /**
     * Divider above the list, hidden once the last file is deleted; may be null.
     */
    private View divider;

    public FileAdapter(boolean showDelete) {
        super(R.layout.item_file_adapter);
        this.showDelete = showDelete;
    }

    public FileAdapter(boolean showDelete, List<String> paths) {
        super(R.layout.item_file_adapter, paths);
        this.showDelete = showDelete;
    }

    public FileAdapter(boolean showDelete, View divider) {
        this(showDelete);
        this.divider = divider;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setImageResource(R.id.iv_file_type, DataUtils.getSmallFileType(DataUtils.setFileType(DataUtils.getExtensionName(item))));
        helper.setText(R.id.tv_file_name, DataUtils.getFileName(item));
        helper.setGone(R.id.tv_delete, !showDelete);
        if (showDelete) {
            helper.getView(R.id.tv_delete).setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // The position is read at click time, so earlier deletes are accounted for.
                    int position = helper.getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    removeAt(position);
                    if (divider != null && getData().isEmpty()) {
                        divider.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
