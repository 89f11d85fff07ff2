/*
 * Shows a page of courses, each with up to three of its items, filtered by one tag picked in a
 * flow layout. Picking or clearing tags sets currentTag and triggers a refresh. loadData fetches a
 * page of courses for that tag, then sends one item request per course and stores each answer on
 * its course. The page is handed to the refresh/load-more control only once every item request of
 * that page has answered, and only if no newer load has started since. ShipinAdapter then binds
 * each course row and its first three items, each of which opens a detail screen.
 */
package com.tormeto.parentschools.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.manager.GlideManager;
import com.aries.library.fast.module.fragment.FastRefreshLoadFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.FastUtil;
import com.aries.ui.view.radius.RadiusTextView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.LiveVideoDetailsActivity;
import com.tormeto.parentschools.activity.MainActivity;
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
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AHomeFragment3 extends FastRefreshLoadFragment {

    private TagFlowLayout tagflowlayout;
    private List<String> phaseList;
    private List<String> courseTagList;
    /**
     * Tag sent with each course request. Empty means no tag filter, which is what a cleared
     * selection sets.
     */
    private String currentTag = "";
    /** Number of the latest load; only that load delivers its page. */
    private int flag = 0;
    private ShipinAdapter shipinAdapter;

    public static AHomeFragment3 newInstance() {
        AHomeFragment3 fragment = new AHomeFragment3();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void beforeSetContentView() {
        // Reads the tag lists from MainActivity's static fields before the layout is set, so
        // courseTagList must already be filled there; the tag adapter built in initView reads it.
        phaseList = MainActivity.phaseList;
        courseTagList = MainActivity.courseTagList;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fargment_home_a3;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tagflowlayout = mContentView.findViewById(R.id.tagflowlayout);
        // One RadiusTextView per entry of courseTagList; the select listener maps the selected
        // positions back to entries of the same list.
        TagAdapter<String> tagAdapter = new TagAdapter<String>(courseTagList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                RadiusTextView tv = (RadiusTextView) LayoutInflater.from(mContext).inflate(R.layout.item_tab_text_home_3, tagflowlayout, false);
                tv.setText(s);
                return tv;
            }
        };
        tagflowlayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                if (selectPosSet.size() == 0) {//无选中 就是全部
                    currentTag = "";
                    onRefresh(mRefreshLayout);
                } else {
                    currentTag = "";
                    // Each selected position sets currentTag and starts a refresh in turn, so
                    // several picked tags start several loads. The flag check in loadData lets
                    // only the last one fill the list, which is the last position in the set's
                    // iteration order.
                    List<Integer> selectList = new ArrayList<>(selectPosSet);
                    for (int i = 0; i < selectList.size(); i++) {
                        currentTag = courseTagList.get(selectList.get(i));
                        onRefresh(mRefreshLayout);
                    }
                }
            }
        });
        tagflowlayout.setAdapter(tagAdapter);
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        shipinAdapter = new ShipinAdapter();
        return shipinAdapter;
    }

    /**
     * Binds one course per row: its title, a more button that opens ShipinDetailsActvity with the
     * whole course, and up to three item blocks (ll_1 to ll_3) filled from item.getData().
     */
    public class ShipinAdapter extends BaseQuickAdapter<CourseDataEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {

        public ShipinAdapter() {
            super(R.layout.item_home3_shipin);
        }

        @Override
        protected void convert(BaseViewHolder helper, CourseDataEntity.DataBeanX.DataBean item) {
            helper.setText(R.id.tv_title, item.getTitle());
            helper.getView(R.id.ll_more).setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CourseDataEntity.DataBeanX.DataBean", item);
                    FastUtil.startActivity(mContext, ShipinDetailsActvity.class, bundle);
                }
            });
            // loadData replaces this list only when the course's item request returns items. With
            // a null list every block stays hidden by the next line.
            final List<CourseDataListEntity.DataBeanX.DataBean> data = item.getData();
            // A reused row may still show the items of a course with more of them.
            helper.setGone(R.id.ll_1, true).setGone(R.id.ll_2, true).setGone(R.id.v_2, true).setGone(R.id.ll_3, true).setGone(R.id.v_3, true);
            if (data != null) {
                if (data.size() > 0) {
                    // First item's block is shown, filled and made clickable. Blocks 2 and 3 below
                    // repeat this for indexes 1 and 2 and also show their dividers v_2 and v_3.
                    // For example, a course with 2 items shows ll_1, ll_2 and v_2, while ll_3 and
                    // v_3 stay gone.
                    CourseDataListEntity.DataBeanX.DataBean dataBean = data.get(0);
                    helper.getView(R.id.ll_1).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_title_1, dataBean.getTitle());
                    //非当天发布：隐藏状态标记，标题改用普通颜色
                    if (!TimeUtils.isToday(dataBean.getPublishDate(), TimeUtils.getSafeDateFormat("yyyy/MM/dd HH:mm:ss"))) {
                        helper.getView(R.id.tv_state_1).setVisibility(View.GONE);
                        helper.setTextColor(R.id.tv_title_1, ContextCompat.getColor(mContext, R.color.text5d));
                    }
                    helper.setText(R.id.tv_type_1, dataBean.getScopeName());
                    helper.setText(R.id.tv_time_1, dataBean.getPublishDate());
                    // Concatenating with "" passes the read count to setText as text.
                    helper.setText(R.id.tv_num_1, dataBean.getReaded() + "");
                    ImageView iv = helper.getView(R.id.iv_1);
                    // Loads the item's cover into the block's image with rounded corners, using
                    // ic_xietong_moren as the fallback image.
                    GlideManager.loadRoundImg(dataBean.getVideoCover(), iv, 8f, R.mipmap.ic_xietong_moren, false);
                    helper.getView(R.id.ll_1).setOnClickListener(new NoDoubleListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            Intent intent = new Intent(mContext, LiveVideoDetailsActivity.class);
                            intent.putExtra("CourseDataListEntity.DataBeanX.DataBean", dataBean);
                            // Started for a result with request code 998, with the item passed
                            // under its class-path key.
                            startActivityForResult(intent, 998);
                        }
                    });
                }
                if (data.size() > 1) {
                    CourseDataListEntity.DataBeanX.DataBean dataBean = data.get(1);
                    helper.getView(R.id.ll_2).setVisibility(View.VISIBLE);
                    helper.getView(R.id.v_2).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_title_2, dataBean.getTitle());
                    //非当天发布：隐藏状态标记，标题改用普通颜色
                    if (!TimeUtils.isToday(dataBean.getPublishDate(), TimeUtils.getSafeDateFormat("yyyy/MM/dd HH:mm:ss"))) {
                        helper.getView(R.id.tv_state_2).setVisibility(View.GONE);
                        helper.setTextColor(R.id.tv_title_2, ContextCompat.getColor(mContext, R.color.text5d));
                    }
                    helper.setText(R.id.tv_type_2, dataBean.getScopeName());
                    helper.setText(R.id.tv_time_2, dataBean.getPublishDate());
                    helper.setText(R.id.tv_num_2, dataBean.getReaded() + "");
                    ImageView iv = helper.getView(R.id.iv_2);
                    GlideManager.loadRoundImg(dataBean.getVideoCover(), iv, 8f, R.mipmap.ic_xietong_moren, false);
                    helper.getView(R.id.ll_2).setOnClickListener(new NoDoubleListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            Intent intent = new Intent(mContext, LiveVideoDetailsActivity.class);
                            intent.putExtra("CourseDataListEntity.DataBeanX.DataBean", dataBean);
                            startActivityForResult(intent, 998);
                        }
                    });
                }
                if (data.size() > 2) {
                    CourseDataListEntity.DataBeanX.DataBean dataBean = data.get(2);
                    helper.getView(R.id.ll_3).setVisibility(View.VISIBLE);
                    helper.getView(R.id.v_3).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_title_3, dataBean.getTitle());
                    //非当天发布：隐藏状态标记，标题改用普通颜色
                    if (!TimeUtils.isToday(dataBean.getPublishDate(), TimeUtils.getSafeDateFormat("yyyy/MM/dd HH:mm:ss"))) {
                        helper.getView(R.id.tv_state_3).setVisibility(View.GONE);
                        helper.setTextColor(R.id.tv_title_3, ContextCompat.getColor(mContext, R.color.text5d));
                    }
                    helper.setText(R.id.tv_type_3, dataBean.getScopeName());
                    helper.setText(R.id.tv_time_3, dataBean.getPublishDate());
                    helper.setText(R.id.tv_num_3, dataBean.getReaded() + "");
                    ImageView iv = helper.getView(R.id.iv_3);
                    GlideManager.loadRoundImg(dataBean.getVideoCover(), iv, 8f, R.mipmap.ic_xietong_moren, false);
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
    }

    @Override
    public void loadData(int page) {
        // Each load, including load-more pages, counts its own nested replies. A load that a
        // newer one has replaced, e.g. when several tags are picked, delivers nothing.
        final int load = ++flag;
        // The first argument is always empty here; only currentTag and the page number vary
        // between requests.
        ApiRepository.getInstance().getCourseData("", currentTag, page)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<CourseDataEntity>() {
                    @Override
                    public void _onNext(CourseDataEntity entity) {
                        // A page with no courses sends no item requests. If it is still the latest
                        // load, it delivers an empty list at once, which ends the refresh or
                        // load-more.
                        if (entity != null && entity.data != null && entity.data.getDataX() != null && entity.data.getDataX().size() > 0) {
                            final List<CourseDataEntity.DataBeanX.DataBean> dataX = entity.data.getDataX();
                            // Shared count of answered item requests for this page, held in an
                            // array so the inner observers can change it. All requests are sent in
                            // one pass and may answer in any order, so only the count, not the
                            // order, decides when the page is complete.
                            final int[] replies = {0};
                            for (int i = 0; i < dataX.size(); i++) {
                                final CourseDataEntity.DataBeanX.DataBean dataBean = dataX.get(i);
                                // One item request per course. Its answer is written into that
                                // same course object, which is the object later handed to the
                                // adapter.
                                ApiRepository.getInstance().getCourseDataList3(dataBean.getCourseId())
                                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                                        .subscribe(new FastObserver<CourseDataListEntity>() {
                                            @Override
                                            public void _onNext(CourseDataListEntity entity1) {
                                                if (entity1 != null && entity1.data != null && entity1.data.getDataX() != null && entity1.data.getDataX().size() > 0) {
                                                    dataBean.setData(entity1.data.getDataX());
                                                }
                                                replies[0]++;
                                                // Example: a page of 3 courses expects 3 answers.
                                                // The third answer, success or failure, brings
                                                // replies[0] to 3, and the whole page is delivered
                                                // if load still equals flag.
                                                if (replies[0] == dataX.size() && load == flag) {//全部返回
                                                    // The courses go out only if
                                                    // DataUtils.getReturnValueData accepts the course
                                                    // response; otherwise the control gets an empty
                                                    // list.
                                                    FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(),
                                                            (DataUtils.getReturnValueData(entity) && entity.data != null) ? entity.data.getDataX() : new ArrayList<>(), null);
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                super.onError(e);
                                                // A failed course counts like one with no items.
                                                _onNext(null);
                                            }
                                        });
                            }
                        } else if (load == flag) {
                            FastManager.getInstance().getHttpRequestControl().httpRequestSuccess(getIHttpRequestControl(),
                                    new ArrayList<>(), null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed course request raises a toast and ends the refresh or
                        // load-more.
                        ToastUtils.showShort(e.getMessage());
                        FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                    }
                });
    }
}
