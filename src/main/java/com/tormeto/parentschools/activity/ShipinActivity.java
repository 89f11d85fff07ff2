/*
 * Shows a tabbed page of ShipinFragment instances, one for each tag in the list held by
 * MainActivity.courseTagList, using the same layout and tab ids as the publicity screen. The isMy
 * intent extra is read before the view is built and passed unchanged to every fragment.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.aries.library.fast.manager.TabLayoutManager;
import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.ui.view.tab.SlidingTabLayout;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.fragment.ShipinFragment;
import com.tormeto.parentschools.witget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class ShipinActivity extends FastTitleActivity {
    private SlidingTabLayout tabLayoutNotice;
    private CustomViewPager vpContentFastLib;

    private List<Fragment> listFragment = new ArrayList<>();
    private List<String> courseTagList = new ArrayList<>();
    /**
     * Read from the isMy intent extra and false when it is absent; the value is autoboxed from a
     * primitive, so it is never null once beforeSetContentView has run.
     */
    private Boolean isMy;
    @Override
    public void beforeSetContentView() {

        isMy=getIntent().getBooleanExtra("isMy",false);
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("视频");
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_notice_publicsh;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // This assignment shares MainActivity's list object instead of copying it, so the tab
        // titles and fragments come from whatever that list holds at this moment.
        courseTagList=MainActivity.courseTagList ;
        tabLayoutNotice = findViewById(R.id.tabLayout_notice);
        vpContentFastLib = findViewById(R.id.vp_contentFastLib);
        for (int i = 0; i < courseTagList.size(); i++) {
            // Each tab gets true, the isMy flag and its own tag, in list order.
            listFragment.add(ShipinFragment.newInstance(true,isMy,courseTagList.get(i)));
        }
        TabLayoutManager.getInstance().setSlidingTabData(
                ShipinActivity.this,
                tabLayoutNotice,
                vpContentFastLib,
                courseTagList, listFragment
        );

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
