// Stand-in for ConvenientBanner's page holder factory (com.bigkoo.convenientbanner, not served
// here): the page layout and the holder that fills it.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {

    Holder createHolder(View itemView);

    int getLayoutId();
}
