/*
 * Lists per-school counts as rows, each with a proportional bar, and shows the total of all
 * counts, optionally scoped by a district picker. In district mode, initView requests the district
 * list, selects the first entry, sets globalId to its id and wires the picker; a failed or empty
 * response shows no picker and loads nothing. Otherwise the globalId argument is used directly.
 * getXuexiao loads the counts for globalId, computes the total and the largest count into max,
 * sorts the rows and installs a fresh SchoolDataAdapter, which scales every row's bar against max.
 */
package com.tormeto.parentschools.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.module.fragment.FastTitleFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.ui.view.radius.RadiusLinearLayout;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.ShujuFirstEntity3;
import com.tormeto.parentschools.entity.XuequEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.FullyGridLayoutManager;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.witget.datepicker.CustomDataPicker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ShujufenxiFragment2d extends FastTitleFragment {


    private RecyclerView rvXuexiao;
    private XuequEntity.DataBean currentXueQu;

    /**
     * District names for the picker, appended when the district list arrives in initView.
     */
    private List<String> xueQuStringData = new ArrayList<>();
    private boolean isXuequ;
    private String globalId;
    private TextView tvNum;
    private TextView tvCount;

    private RadiusLinearLayout llName;
    private TextView tvName;

    /**
     * Largest count from the last load. getXuexiao writes it before creating the adapter, and the
     * adapter reads it each time it binds a row.
     */
    private int max = 0;

    public static ShujufenxiFragment2d newInstance(boolean isXuequ, String globalId) {
        ShujufenxiFragment2d fragment = new ShujufenxiFragment2d();
        Bundle args = new Bundle();
        args.putBoolean("isXuequ", isXuequ);
        args.putString("globalId", globalId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {

    }

    @Override
    public void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        // Precondition: the fragment was built through newInstance, since getArguments() is null
        // otherwise and this line would throw.
        isXuequ = getArguments().getBoolean("isXuequ");
        globalId = getArguments().getString("globalId");
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_shujufenxi_2_d;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        RadiusLinearLayout llXuequ = mContentView.findViewById(R.id.ll_xuequ);
        final TextView tvXuequ = mContentView.findViewById(R.id.tv_xuequ);
        tvNum = mContentView.findViewById(R.id.tv_num);
        tvCount = mContentView.findViewById(R.id.tv_count);


        rvXuexiao = mContentView.findViewById(R.id
                .rv_xuexiao);

        // A one-column vertical grid, so the school rows stack in a single list.
        rvXuexiao.setLayoutManager(new FullyGridLayoutManager(mContext,1, FullyGridLayoutManager.VERTICAL, false));

        if (isXuequ) {
            // The district request is disposed when the fragment is destroyed, so its callback
            // does not reach the views after that.
            ApiRepository.getInstance()
                    .getXuequ()
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new FastObserver<XuequEntity>() {
                        @Override
                        public void _onNext(XuequEntity entity) {
                            if (DataUtils.getReturnValueData(entity)) {
                                // Only a non-empty list reveals the district selector and triggers
                                // the first school load.
                                if (entity.data != null && entity.data.size() > 0) {
                                    llXuequ.setVisibility(View.VISIBLE);
                                    final List<XuequEntity.DataBean> xueQuData = entity.data;

                                    currentXueQu = xueQuData.get(0);
                                    globalId = currentXueQu.getGlobalId();
                                    tvXuequ.setText(currentXueQu.getName());
                                    for (int i = 0; i < xueQuData.size(); i++) {
                                        xueQuStringData.add(xueQuData.get(i).getName());
                                    }
                                    llXuequ.setOnClickListener(new NoDoubleListener() {

                                        @Override
                                        protected void onNoDoubleClick(View v) {

                                            CustomDataPicker mDataPicker = new CustomDataPicker(mContext, "选择学区", xueQuStringData, new CustomDataPicker.Callback() {

                                                @Override
                                                public void onDataSelected(String data) {
                                                    tvXuequ.setText(data);
                                                    // Matching is by name, and if two districts share a
                                                    // name the last one wins.
                                                    for (int i = 0; i < xueQuData.size(); i++) {
                                                        if (data.equals(xueQuData.get(i).getName())) {
                                                            currentXueQu = xueQuData.get(i);
                                                            globalId = currentXueQu.getGlobalId();
                                                        }
                                                    }
                                                    // Picking a district reloads the rows and the totals
                                                    // for its id.
                                                    getXuexiao();
                                                }
                                            });

                                            mDataPicker.setCancelable(true);
                                            mDataPicker.setScrollLoop(false);
                                            mDataPicker.setCanShowAnim(true);
                                            mDataPicker.show(currentXueQu.getName(), getActivity().findViewById(R.id.ll_root));
                                        }
                                    });

                                    getXuexiao();

                                }
                            }


                        }
                    });
        } else {
            getXuexiao();
        }
    }

    private void getXuexiao() {
        // A successful response with data replaces the total, max and adapter; any other response
        // leaves the previous rows on screen.
        ApiRepository.getInstance()
                .getXuexiaoCanyuData(globalId)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<ShujuFirstEntity3>() {
                    @Override
                    public void _onNext(ShujuFirstEntity3 entity) {
                        if (DataUtils.getReturnValueData(entity) && entity.data != null) {
                            List<ShujuFirstEntity3.DataBean> data = entity.data;
                            // 每次加载重新计算最大值
                            max = 0;
                            // Example: counts 3, 5 and 0 give quanbu 8 and max 5. Both tv_num and
                            // tv_count show the same total.
                            int quanbu = 0;
                            for (ShujuFirstEntity3.DataBean item : data) {
                                quanbu += item.getCount();
                                if (item.getCount() > max) {
                                    max = item.getCount();
                                }
                            }
                            tvNum.setText(quanbu + "");
                            tvCount.setText(quanbu + "");
                            // Sorts the list in place by the entity's natural order. The total and
                            // max do not depend on order, so they are computed first.
                            Collections.sort(data);
                            // A new adapter is built on every load, replacing all earlier rows.
                            SchoolDataAdapter schoolDataAdapter = new SchoolDataAdapter(data);
                            rvXuexiao.setAdapter(schoolDataAdapter);
                        }
                    }
                });
    }

    /**
     * Binds each school's name and count, and sizes its bar as count divided by the shared max.
     */
    public class SchoolDataAdapter extends BaseQuickAdapter<ShujuFirstEntity3.DataBean, BaseViewHolder> {

        public SchoolDataAdapter(List<ShujuFirstEntity3.DataBean> keys) {

            super(R.layout.item_shujufenxi_xuexiao, keys);
        }

        @Override
        protected void convert(BaseViewHolder holder, ShujuFirstEntity3.DataBean dataBean) {
            holder.setText(R.id.tv_name, dataBean.getSchoolName() + "");
            holder.setText(R.id.tv_num, dataBean.getCount() + "");
            // Whenever count > 0, max is at least that count and so is positive, which keeps the
            // division below from dividing by zero.
            if (dataBean.getCount() > 0) {
                Float haveFloat = 0F;
                // The ratio is rounded to two decimals. Locale.US forces a '.' separator, so
                // Float.valueOf can parse the string; a comma locale would make it throw
                // NumberFormatException. Example: count 3 with max 5 gives "0.60", so the weights
                // are 0.6 and 0.4; count 2 with max 3 gives "0.67".
                DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                haveFloat = Float.valueOf(df.format((float) dataBean.getCount() / (float) max));
                float nohaveFloat = 1 - haveFloat;
                // The two weights add up to 1, so the pair of views splits the row between the
                // count's share and the remainder.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = haveFloat;
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params1.weight = nohaveFloat;
                // tv_have is shown again because recycled rows may have hidden it for a zero
                // count.
                holder.setGone(R.id.tv_have, false);
                RadiusTextView tvhave = holder.getView(R.id.tv_have);
                tvhave.setLayoutParams(params1);
                View vNoHave = holder.getView(R.id.v_no_have);
                vNoHave.setLayoutParams(params);
            } else {
                // A zero count has no bar, so tv_have is hidden.
                holder.setGone(R.id.tv_have, true);
            }
        }
    }
}
