/*
 * Shows a paged, refreshable list of courses for one tag, and each course row carries up to three
 * of its videos. loadData fetches a page of courses, then sends one video request per course,
 * attaches each answer to its course and hands the page to the framework's refresh control once
 * every course has answered. The tag is read from the fragment arguments in beforeSetContentView.
 * The shared flag counter lets only the latest load deliver its page. ShipinAdapter binds each row
 * and opens course or video details on tap, and three helpers turn a video status into a label, a
 * text color and a background.
 */
package com.tormeto.parentschools.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.manager.GlideManager;
import com.aries.library.fast.module.fragment.FastRefreshLoadFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.FastUtil;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.LiveVideoDetailsActivity;
import com.tormeto.parentschools.activity.ShipinDetailsActvity;
import com.tormeto.parentschools.entity.CourseDataEntity;
import com.tormeto.parentschools.entity.CourseDataListEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

public class ShipinFragment extends FastRefreshLoadFragment {
	private ShipinAdapter shipinAdapter;
	/**
	 * Filled from the "tag" argument and passed as the tag filter of every course request. It
	 * stays empty until beforeSetContentView runs.
	 */
	private String currentTag = "";

	/**
	 * Puts the tag into the arguments under "tag", the key that beforeSetContentView reads back.
	 */
	public static ShipinFragment newInstance(boolean isIntroduced, Boolean isMy,
			String currentTag) {
		ShipinFragment fragment = new ShipinFragment();
		Bundle bundle = new Bundle();

		bundle.putString("tag", currentTag);

		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void beforeSetContentView() {
		// Needs the arguments that newInstance sets. Without them getArguments() returns null and
		// this line throws.
		currentTag = getArguments().getString("tag");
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
		shipinAdapter = new ShipinAdapter();
		return shipinAdapter;
	}

	/**
	 * Called by the refresh/load base with the page to fetch. The page reaches the base only
	 * through httpRequestSuccess or httpRequestError, so the base's loading state lasts until the
	 * nested video requests finish.
	 */
	@Override
	public void loadData(int pageIndex) {
		// Each load counts its own answers, to compare with its page's course count. A load that
		// a newer one has replaced delivers nothing.
		final int load = ++flag;
		// bindUntilEvent(DESTROY) drops answers that arrive after the fragment is destroyed, so no
		// callback runs against a dead fragment.
		ApiRepository.getInstance()
				.getCoursePublisherData(true, "", currentTag, pageIndex)
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribe(new FastObserver<CourseDataEntity>() {
					@Override
					public void _onNext(CourseDataEntity courseDataEntity) {

						// A null response, null data or an empty course list skips the video
						// requests. If this is still the latest load, an empty list is delivered
						// so the refresh control can finish.
						if (courseDataEntity != null && courseDataEntity.data != null &&
								courseDataEntity.data.getDataX() != null && courseDataEntity.data.getDataX().size() > 0) {
							List<CourseDataEntity.DataBeanX.DataBean> dataX = courseDataEntity.data.getDataX();
							// The counter is a one-element array because anonymous classes can
							// capture only effectively final locals. Every video callback of this
							// load increments the same slot.
							final int[] answers = {0};
							for (int i = 0; i < dataX.size(); i++) {
								// Each iteration captures its own dataBean, so an answer writes
								// its videos into the right course even when answers arrive out of
								// order.
								CourseDataEntity.DataBeanX.DataBean dataBean = dataX.get(i);
								// One request per course for its first videos. Answers may arrive
								// in any order.
								ApiRepository.getInstance().getCoursePublicshDataVideo3(dataBean.getCourseId(), true, 1)
										.
												compose(bindUntilEvent(FragmentEvent.DESTROY))
										.subscribe(new FastObserver<CourseDataListEntity>() {
											@Override
											public void _onNext(CourseDataListEntity courseDataListEntity) {
												// A null or empty video answer attaches nothing to
												// this course, so its row shows no video slots. It
												// still counts toward the course count.
												if (courseDataListEntity != null && courseDataListEntity.data != null &&
														courseDataListEntity.data.getDataX() != null && courseDataListEntity.data.getDataX().size() > 0) {
													dataBean.setData(courseDataListEntity.data.getDataX());
												}

												//全部拿到在刷新
												answers[0] += 1;
												// Only the answer that brings the count up to the
												// course count delivers the page. For example, with 3
												// courses the list is handed over after the third
												// answer, with videos already attached.
												if (answers[0] == dataX.size() && load == flag) {
													// The delivered list is the same dataX whose
													// elements received setData. If
													// DataUtils.getReturnValueData rejects the course
													// response, a new empty list is delivered instead,
													// even though videos were fetched.
													FastManager.getInstance().getHttpRequestControl().
															httpRequestSuccess(getIHttpRequestControl(),
																	DataUtils.getReturnValueData(courseDataEntity)
																			&& courseDataEntity.data != null ?
																			courseDataEntity.data.getDataX() :
																			new ArrayList<CourseDataEntity.DataBeanX.DataBean>(), null);
												}


											}

											// super.onError keeps the base observer's error
											// handling. Without the following _onNext call the
											// count would stop short of the course count, and the
											// page would never be delivered.
											@Override
											public void onError(Throwable e) {
												super.onError(e);
												// A failed course counts like one without videos.
												_onNext(null);
											}
										});
							}


						} else if (load == flag) {
							// An empty page from the latest load is still reported as a success
							// with no items.
							FastManager.getInstance().getHttpRequestControl().
									httpRequestSuccess(getIHttpRequestControl(),
											new ArrayList<>(), null);
						}

					}

					@Override
					public void onError(Throwable e) {
						// This shows a toast and tells the refresh control about the error.
						ToastUtils.showShort(e.getMessage());
						FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
					}
				});

	}


	/**
	 * An inner class, so its click handlers can call the fragment's startActivityForResult and
	 * status helpers. LoadMoreModule gives the adapter the load-more support that the paged base
	 * drives.
	 */
	public class ShipinAdapter extends BaseQuickAdapter<CourseDataEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {
		public ShipinAdapter() {
			super(R.layout.item_home3_shipin);
		}

		/**
		 * Binds one course: its title, the ll_more tap that opens the course details, then up to
		 * three video slots filled in order from item.getData(). For example, with 2 videos ll_1,
		 * ll_2 and v_2 become visible, while ll_3 and v_3 stay gone.
		 */
		@Override
		protected void convert(BaseViewHolder helper, CourseDataEntity.DataBeanX.DataBean item) {
			helper.getLayoutPosition();
			helper.setText(R.id.tv_title, item.getTitle());

			helper.getView(R.id.ll_more).setOnClickListener(new NoDoubleListener() {
				@Override
				protected void onNoDoubleClick(View v) {
					Bundle bundle = new Bundle();
					// putSerializable requires the course object to be Serializable. The whole
					// course, videos included, goes to the details screen along with isMy set to
					// true.
					bundle.putSerializable("CourseDataEntity.DataBeanX.DataBean", item);
					bundle.putBoolean("isMy", true);
					FastUtil.startActivity(mContext, ShipinDetailsActvity.class, bundle);
				}
			});

			List<CourseDataListEntity.DataBeanX.DataBean> data = item.getData();
			// A reused row may still show the videos of a course with more of them.
			helper.setGone(R.id.ll_1, true).setGone(R.id.ll_2, true).setGone(R.id.v_2, true).setGone(R.id.ll_3, true).setGone(R.id.v_3, true);
			if (data != null && data.size() > 0) {
				CourseDataListEntity.DataBeanX.DataBean dataBean = data.get(0);
				helper.getView(R.id.ll_1).setVisibility(View.VISIBLE);
				helper.setText(R.id.tv_title_1, dataBean.getTitle());
				// isToday parses the publish date with the pattern "yyyy/MM/dd HH:mm:ss". A video
				// not published today hides the tv_state_1 badge and switches its title to the
				// text5d color.
				if (!TimeUtils.isToday(dataBean.getPublishDate(), TimeUtils.getSafeDateFormat("yyyy/MM/dd HH:mm:ss"))) {
					helper.getView(R.id.tv_state_1).setVisibility(View.GONE);
					helper.setTextColor(R.id.tv_title_1, ContextCompat.getColor(mContext, R.color.text5d));
				}

				helper.setText(R.id.tv_type_1, dataBean.getScopeName());
				helper.setText(R.id.tv_time_1, dataBean.getPublishDate());
				helper.setText(R.id.tv_num_1, dataBean.getReaded() + "");
				ImageView iv = helper.getView(R.id.iv_1);
				GlideManager.loadRoundImg(dataBean.getVideoCover(), iv, 8, false);
				// The status badge takes its label, text color and background from the same status
				// value through the three helpers, so all three always agree.
				helper.setGone(R.id.tv_state, false);
				TextView tvState = helper.getView(R.id.tv_state);
				tvState.setVisibility(View.VISIBLE);
				tvState.setText(getMessageState(dataBean.getStatus()));
				tvState.setTextColor(ContextCompat.getColor(mContext, getMessageStateColor(dataBean.getStatus())));
				tvState.setBackgroundResource(getMessageStateBg(dataBean.getStatus()));

				// The listener captures this slot's video. Because the fragment's own
				// startActivityForResult is called, the result returns to this fragment with
				// request code 998.
				helper.getView(R.id.ll_1).setOnClickListener(new NoDoubleListener() {
					@Override
					protected void onNoDoubleClick(View v) {
						Intent intent = new Intent(mContext, LiveVideoDetailsActivity.class);
						intent.putExtra("CourseDataListEntity.DataBeanX.DataBean", dataBean);
						startActivityForResult(intent, 998);
					}
				});
			}

			// The second slot also shows its divider v_2 and uses tv_state_22 as its status badge.
			// Otherwise it follows the same steps as the first slot.
			if (data != null && data.size() > 1) {
				CourseDataListEntity.DataBeanX.DataBean dataBean = data.get(1);
				helper.getView(R.id.ll_2).setVisibility(View.VISIBLE);
				helper.getView(R.id.v_2).setVisibility(View.VISIBLE);
				helper.setText(R.id.tv_title_2, dataBean.getTitle());
				if (!TimeUtils.isToday(dataBean.getPublishDate(), TimeUtils.getSafeDateFormat("yyyy/MM/dd HH:mm:ss"))) {
					helper.getView(R.id.tv_state_2).setVisibility(View.GONE);
					helper.setTextColor(R.id.tv_title_2, ContextCompat.getColor(mContext, R.color.text5d));
				}

				helper.setText(R.id.tv_type_2, dataBean.getScopeName());
				helper.setText(R.id.tv_time_2, dataBean.getPublishDate());
				helper.setText(R.id.tv_num_2, dataBean.getReaded() + "");
				ImageView iv = helper.getView(R.id.iv_2);
				GlideManager.loadRoundImg(dataBean.getVideoCover(), iv, 8, false);
				helper.setGone(R.id.tv_state_22, false);
				TextView tvState = helper.getView(R.id.tv_state_22);
				tvState.setVisibility(View.VISIBLE);
				tvState.setText(getMessageState(dataBean.getStatus()));
				tvState.setTextColor(ContextCompat.getColor(mContext, getMessageStateColor(dataBean.getStatus())));
				tvState.setBackgroundResource(getMessageStateBg(dataBean.getStatus()));

				helper.getView(R.id.ll_2).setOnClickListener(new NoDoubleListener() {
					@Override
					protected void onNoDoubleClick(View v) {
						Intent intent = new Intent(mContext, LiveVideoDetailsActivity.class);
						intent.putExtra("CourseDataListEntity.DataBeanX.DataBean", dataBean);
						startActivityForResult(intent, 998);
					}
				});


			}

			// The third slot is the last one. Videos past the third in the list are not shown.
			if (data != null && data.size() > 2) {
				CourseDataListEntity.DataBeanX.DataBean dataBean = data.get(2);
				helper.getView(R.id.ll_3).setVisibility(View.VISIBLE);
				helper.getView(R.id.v_3).setVisibility(View.VISIBLE);
				helper.setText(R.id.tv_title_3, dataBean.getTitle());
				if (!TimeUtils.isToday(dataBean.getPublishDate(), TimeUtils.getSafeDateFormat("yyyy/MM/dd HH:mm:ss"))) {
					helper.getView(R.id.tv_state_3).setVisibility(View.GONE);
					helper.setTextColor(R.id.tv_title_3, ContextCompat.getColor(mContext, R.color.text5d));
				}

				helper.setText(R.id.tv_type_3, dataBean.getScopeName());
				helper.setText(R.id.tv_time_3, dataBean.getPublishDate());
				helper.setText(R.id.tv_num_3, dataBean.getReaded() + "");
				ImageView iv = helper.getView(R.id.iv_3);
				GlideManager.loadRoundImg(dataBean.getVideoCover(), iv, 8, false);
				helper.setGone(R.id.tv_state_33, false);
				TextView tvState = helper.getView(R.id.tv_state_33);
				tvState.setVisibility(View.VISIBLE);
				tvState.setText(getMessageState(dataBean.getStatus()));
				tvState.setTextColor(ContextCompat.getColor(mContext, getMessageStateColor(dataBean.getStatus())));
				tvState.setBackgroundResource(getMessageStateBg(dataBean.getStatus()));

				helper.getView(R.id.ll_3).setOnClickListener(new NoDoubleListener() {
					@Override
					protected void onNoDoubleClick(View v) {
						Intent intent = new Intent(mContext, LiveVideoDetailsActivity.class);
						intent.putExtra("CourseDataListEntity.DataBeanX.DataBean", dataBean);
						startActivityForResult(intent, 998);
					}
				});
			}
		}
	}

	/**
	 * Number of the latest load; only that load delivers its page.
	 */
	private int flag = 0;

	/**
	 * Status -1, 1 and 0 map to the blue, green and orange shapes. Any other value returns the
	 * resource R.color.blue15.
	 */
	private int getMessageStateBg(int state) {
		if (state == -1)
			return R.drawable.shape_state_blue15;
		else if (state == 1)
			return R.drawable.shape_state_green15;
		else if (state == 0)
			return R.drawable.shape_state_orange15;
		else
			return R.color.blue15;
	}

	/**
	 * Any status other than 1 or 0 gets the same blue as -1.
	 */
	private int getMessageStateColor(int state) {
		if (state == -1)
			return R.color.blue;
		else if (state == 1)
			return R.color.green;
		else if (state == 0)
			return R.color.orange;
		else
			return R.color.blue;
	}

	/**
	 * Any status other than 1 or 0 gets the same label as -1, matching the color fallback above.
	 */
	private String getMessageState(int state) {
		if (state == -1)
			return "待审核";
		else if (state == 1)
			return "通过";
		else if (state == 0)
			return "拒绝";
		else
			return "待审核";
	}
}
