package com.tormeto.parentschools.fragment;

import android.os.Bundle;

import com.aries.library.fast.module.fragment.FastRefreshLoadFragment;
import com.tormeto.parentschools.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * List page for ParentClassFragment2, holding the tag given to newInstance. loadData adds no rows,
 * so the list stays empty.
 */
public class ParentClassFragment2 extends FastRefreshLoadFragment {
    private String tag;

    /**
     * Create it only through this method: beforeSetContentView reads getArguments() without a null
     * check.
     */
    public static ParentClassFragment2 newInstance(String tag) {
        Bundle args = new Bundle();
        ParentClassFragment2 fragment = new ParentClassFragment2();
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void beforeSetContentView() {
        // Null if newInstance was given null.
        tag = getArguments().getString("tag");
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_rv;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public BaseQuickAdapter getAdapter() {
        // Items are plain strings, each shown as the title text.
        ParentClassAdapter parentClassAdapter = new ParentClassAdapter();
        return parentClassAdapter;
    }

    @Override
    public void loadData(int page) {
    }

    public class ParentClassAdapter extends BaseQuickAdapter<String, BaseViewHolder> implements LoadMoreModule {

        public ParentClassAdapter() {
            super(R.layout.item_parent_class);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            int adapterPosition = helper.getLayoutPosition();
            helper.setText(R.id.tv_title, item);
        }
    }

}
