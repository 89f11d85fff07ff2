// Stand-in for ConvenientBanner's page listener (com.bigkoo.convenientbanner, not served here).
package com.bigkoo.convenientbanner.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface OnPageChangeListener {

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    /** The page (index in the items) that has come to rest. */
    void onPageSelected(int index);
}
