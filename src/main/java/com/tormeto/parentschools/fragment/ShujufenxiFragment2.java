/*
 * Hosts three tabbed child fragments that all work from one id taken from the Xuequ request.
 * initView looks up the tab strip and pager, then requests the Xuequ data. On a non-empty answer
 * it builds three titles and three children with the first entry's globalId and binds them through
 * TabLayoutManager. When isXuequ is set, the answer is also handed to the host activity. The flag
 * is read from the arguments both before the content view and before the view is initialised.
 */
package com.tormeto.parentschools.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.aries.library.fast.manager.TabLayoutManager;
import com.aries.library.fast.module.fragment.FastTitleFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.ui.view.tab.SlidingTabLayout;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.ShujufenxiActivity;
import com.tormeto.parentschools.entity.XuequEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.witget.CustomViewPager;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

public class ShujufenxiFragment2 extends FastTitleFragment {
	private List<Fragment> listFragment = new ArrayList<>();
	private List<String> courseTagList = new ArrayList<>();
	private SlidingTabLayout tabLayoutNotice;
	private CustomViewPager vpContentFastLib;
	private boolean isXuequ;

	@Override
	public void beforeSetContentView() {
		isXuequ = getArguments().getBoolean(
				"isXuequ");
	}

	/**
	 * Stores the flag under "isXuequ", the key that both argument reads use.
	 */
	public static ShujufenxiFragment2 newInstance(boolean isXuequ) {

		ShujufenxiFragment2 fragment = new ShujufenxiFragment2();
		Bundle bundle = new Bundle();

		bundle.putBoolean("isXuequ", isXuequ);

		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void setTitleBar(TitleBarView titleBar) {

	}

	@Override
	public void beforeInitView(Bundle savedInstanceState) {
		super.beforeInitView(savedInstanceState);
		isXuequ = getArguments().getBoolean(
				"isXuequ");
	}

	@Override
	public int getContentLayout() {
		return R.layout.fragment_statistics_details;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		tabLayoutNotice = mContentView.findViewById(R.id.tabLayout_notice);
		vpContentFastLib = mContentView.findViewById(R.id.vp_contentFastLib);
		ApiRepository.getInstance().getXuequ()
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribe(new FastObserver<XuequEntity>() {
					@Override
					public void _onNext(XuequEntity xuequEntity) {
						// A rejected or empty answer sets up nothing, so the tab strip and pager
						// stay empty.
						if (DataUtils.getReturnValueData(xuequEntity)
								&& xuequEntity.data != null &&
								xuequEntity.data.size() > 0) {

							if (isXuequ) {
								// When isXuequ is true, the host must be a ShujufenxiActivity, or
								// this cast throws ClassCastException.
								ShujufenxiActivity activity = (ShujufenxiActivity) getActivity();
								activity.setXuequEntity(xuequEntity);
							}

							// Only the first entry's globalId is used, and it is passed to all
							// three children.
							String globalId = xuequEntity.data.get(0).getGlobalId();
							// Title order must match the fragment order below. Each title labels
							// the fragment at the same index. A rebuilt view starts both lists
							// again.
							courseTagList.clear();
							listFragment.clear();
							courseTagList.add("提问次数");
							courseTagList.add("回复次数");
							courseTagList.add("问题类型");

							listFragment.add(ShujufenxiFragment2a.newInstance(isXuequ, globalId));
							listFragment.add(ShujufenxiFragment2b.newInstance(isXuequ, globalId));
							listFragment.add(ShujufenxiFragment2c.newInstance(isXuequ, globalId));
							TabLayoutManager.getInstance().setSlidingTabData(ShujufenxiFragment2.this, tabLayoutNotice, vpContentFastLib, courseTagList, listFragment);
						}
					}
				});
	}
}
