/*
 * Shows a bar chart of per-key counts for one school, fed by optional district and school pickers.
 * In district mode, initView takes the district list already held by the hosting
 * ShujufenxiActivity, selects its first entry and replaces the globalId argument with that
 * district's id; otherwise the argument is used as given. getXuexiaoData then loads the schools
 * for globalId, selects the first one and calls getWenti(true), which fetches that school's keys
 * and values and rebuilds the chart. Picking a district reloads the schools, while picking a
 * school calls getWenti(false) directly. The loaders and pickers share the current selection
 * through currentXueQu, globalId, currentXuexiao and the two name lists.
 */
package com.tormeto.parentschools.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.manager.LoggerManager;
import com.aries.library.fast.module.fragment.FastTitleFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.ui.view.radius.RadiusLinearLayout;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.ShujufenxiActivity;
import com.tormeto.parentschools.entity.ShujuFirstEntity;
import com.tormeto.parentschools.entity.XuequEntity;
import com.tormeto.parentschools.entity.XuexiaoEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.util.ValueFormatter;
import com.tormeto.parentschools.witget.datepicker.CustomDataPicker;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShujufenxiFragment2c extends FastTitleFragment {



    private RecyclerView rvXuexiao;
    private XuequEntity.DataBean currentXueQu;

    /**
     * The latest school list, replaced whole on each non-empty load; xuexiaoStringData holds the
     * same schools' names in the same order for the school picker.
     */
    List<XuexiaoEntity.DataBean> xuexiaoData = new ArrayList<>();
    List<String> xuexiaoStringData = new ArrayList<>();
    /**
     * District names for the picker, filled once in initView in the order of the activity's list.
     */
    private List<String> xueQuStringData = new ArrayList<>();
    private boolean isXuequ;
    /**
     * Starts as the factory argument; in district mode it is overwritten with the selected
     * district's id before any school load reads it.
     */
    private String globalId;
    private TextView tvNum;
    private RadiusLinearLayout llName;
    private TextView tvName;
    /**
     * Stays null until the first non-empty school load; getWenti and the school picker both read
     * it, and neither can run before that load sets it.
     */
    private XuexiaoEntity.DataBean currentXuexiao;
    private BarChart chartManyi;
    private int max;

    /**
     * The values travel in the arguments Bundle so they survive the system recreating the
     * fragment; beforeInitView reads them back before initView runs.
     */
    public static ShujufenxiFragment2c newInstance(boolean isXuequ, String globalId) {
        ShujufenxiFragment2c fragment = new ShujufenxiFragment2c();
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
        return R.layout.fragment_shujufenxi_2_c;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        RadiusLinearLayout llXuequ = mContentView.findViewById(R.id.ll_xuequ);
        final TextView tvXuequ = mContentView.findViewById(R.id.tv_xuequ);
        llName = mContentView.findViewById(R.id.ll_name);
        tvName = mContentView.findViewById(R.id.tv_name);

        chartManyi = mContentView.findViewById(R.id.chart_wenti);
        // This text is shown whenever the chart holds no data, including after the clear() in
        // getWenti.
        chartManyi.setNoDataText("暂无数据");



        if (isXuequ) {
            llXuequ.setVisibility(View.VISIBLE);

            // District mode requires the host to be a ShujufenxiActivity whose district list is
            // already loaded and non-empty; get(0) below throws on an empty list.
            final ShujufenxiActivity activity = (ShujufenxiActivity) getActivity();
            XuequEntity xuequEntity = activity.getXuequEntity();
            final List<XuequEntity.DataBean> xueQuData = xuequEntity.data;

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
                            // Matching is by name and the loop does not stop at a hit, so if two
                            // districts share a name the last one wins.
                            for (int i = 0; i < xueQuData.size(); i++) {
                                if (data.equals(xueQuData.get(i).getName())) {
                                    currentXueQu = xueQuData.get(i);
                                    globalId = currentXueQu.getGlobalId();
                                }
                            }
                            // A new district reloads the schools, which resets the selected school
                            // to the first one and redraws the chart with isFirst true.
                            getXuexiaoData();
                        }
                    });

                    mDataPicker.setCancelable(true);
                    mDataPicker.setScrollLoop(false);
                    mDataPicker.setCanShowAnim(true);
                    mDataPicker.show(currentXueQu.getName(), getActivity().findViewById(R.id.ll_root));
                }
            });
        }
        // Runs in both modes; in district mode globalId already holds the first district's id at
        // this point.
        getXuexiaoData();
    }

    private void getXuexiaoData() {

        // Only a successful, non-empty response changes anything; an empty list leaves the
        // previous school, picker and chart as they were. bindUntilEvent(DESTROY) disposes the
        // request when the fragment is destroyed, so the callback does not reach the views after
        // that.
        ApiRepository.getInstance()
                .getXuexiao(globalId)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<XuexiaoEntity>() {

                    @Override
                    public void _onNext(XuexiaoEntity entity) {
                        if (DataUtils.getReturnValueData(entity)) {
                            if (entity.data.size() > 0) {
                                xuexiaoData = entity.data;
                                currentXuexiao = xuexiaoData.get(0);
                                // Cleared before refilling so names from the previous district's
                                // schools do not stay in the picker.
                                xuexiaoStringData.clear();
                                for (int i = 0; i < xuexiaoData.size(); i++) {
                                    xuexiaoStringData.add(xuexiaoData.get(i).getName());
                                }
                                tvName.setText(currentXuexiao.getName());
                                // The school picker is wired only once a school exists, so it
                                // never opens with currentXuexiao unset.
                                llName.setOnClickListener(new NoDoubleListener() {
                                    @Override
                                    protected void onNoDoubleClick(View v) {
                                        selectXuexiaoData();

                                    }
                                });
                                // isFirst true resets the zoom for the newly loaded school list.
                                getWenti(true);

                            }
                        }
                    }
                });
    }

    private void getWenti(final boolean isFirst) {
        // Fetches the chart data for currentXuexiao and rebuilds the whole chart on each call. A
        // failed check or null data leaves the chart as it was.
        ApiRepository.getInstance()
                .getWentiData(currentXuexiao.getId())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<ShujuFirstEntity>() {
                    @Override
                    public void _onNext(ShujuFirstEntity entity) {
                        if (DataUtils.getReturnValueData(entity) && entity.data != null) {
                            // A school without data clears the chart, which then shows the
                            // no-data text.
                            if (entity.data.getVals().isEmpty()) {
                                chartManyi.clear();
                                return;
                            }

                            List<BarEntry> yVals = new ArrayList<>();
                            List<String> xVals = new ArrayList<>();

                            ShujuFirstEntity.DataBean data = entity.data;
                            // Bar i is labelled with key i and has value i as its height, so vals
                            // needs at least as many entries as keys. For example, keys [A, B, C]
                            // with vals [4, 0, 9] give bars at x 0, 1 and 2 with heights 4, 0 and
                            // 9.
                            xVals = data.getKeys();
                            for (int i = 0; i < xVals.size(); i++) {
                                yVals.add(new BarEntry(i, data.getVals().get(i)));
                            }


                            // The data set label is empty because the legend is disabled further
                            // down.
                            BarDataSet barDataSet = new BarDataSet(yVals, "");
                            barDataSet.setColor(ContextCompat.getColor(mContext, R.color.yiban));
                            BarData bardata = new BarData(barDataSet);


                            chartManyi.setDrawBarShadow(false); // 防止和柱状图本身混淆
                            chartManyi.setDrawValueAboveBar(false); // 设置在柱状图内部绘制值
                            chartManyi.getDescription().setEnabled(false); // 除去描述Label
                            chartManyi.setPinchZoom(false); // 禁止双指缩放
                            chartManyi.setDrawGridBackground(false); // 设置不显示背景
                            if (isFirst) {
                                // Horizontal zoom so about seven bars fit on screen, e.g. 14 keys
                                // gives ratio 2. Zoom builds on the current scale, so it is
                                // applied only after a school-list load, not on every school pick,
                                // and from the unzoomed chart, as a district pick loads the
                                // schools again.
                                float ratio = (float) xVals.size() / 7f;
                                chartManyi.fitScreen();
                                chartManyi.zoom(ratio, 1f, 0, 0);
                            }
                            chartManyi.animateY(1500);
                            // Pinch scaling is turned off after the zoom, so the user can drag
                            // sideways to reach bars beyond the first seven but cannot change the
                            // scale.
                            chartManyi.setScaleEnabled(false);
                            chartManyi.setTouchEnabled(true);
                            chartManyi.setDragEnabled(true);


// 设置Legend
                            Legend legend = chartManyi.getLegend();

                            legend.setEnabled(false);

                            // 获取X轴
                            XAxis xAxis = chartManyi.getXAxis();
                            // 设置X轴在底部显示
                            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                            // 设置X轴格式
                            XValueFormatter xAxisFormatter = new XValueFormatter(data.getKeys());
                            // X轴设置为有最小粒度
                            xAxis.setGranularityEnabled(true);
                            // 设置X轴最小粒度为1即为整数
                            xAxis.setGranularity(1f);
                            // Seven labels match the seven bars per screen set by the zoom, and
                            // granularity 1 keeps each label on a whole bar index.
                            xAxis.setLabelCount(7);
                            // 设置X轴不显示网格线
                            xAxis.setDrawGridLines(false);
                            // 设置X轴格式
                            xAxis.setValueFormatter(xAxisFormatter);
                            xAxis.setTextSize(10);
                            xAxis.setTextColor(ContextCompat.getColor(mContext, R.color.text888));
                            xAxis.setValueFormatter(xAxisFormatter);
                            // The labels are tilted so long keys on neighbouring bars do not run
                            // into each other.
                            xAxis.setLabelRotationAngle(40);//文字倾斜角度

                            YAxis leftYAxis = chartManyi.getAxisLeft();
                            // 并设置自定义格式
                            YValueFormatter custom = new YValueFormatter();
                            leftYAxis.setValueFormatter(custom);
                            leftYAxis.setAxisMinimum(0f);
                            // vals holds at least one value here. The axis top is at least 10: a
                            // max of 3 gives 0..10, a max of 25 gives 0..25.
                            Integer max = Collections.max(data.getVals());

                            // A granularity of 1 keeps the left axis ticks on whole counts.
                            leftYAxis.setGranularity(1f);
                            leftYAxis.setAxisMaximum(max < 10 ? 10 : max);
                            leftYAxis.setEnabled(true);
                            leftYAxis.setTextSize(10);
                            leftYAxis.setTextColor(ContextCompat.getColor(mContext, R.color.text888));
                            leftYAxis.setDrawGridLines(true);

                            YAxis rightYAxis = chartManyi.getAxisRight();
                            // 不显示右侧的Y轴
                            rightYAxis.setEnabled(false);
                            // Values are not drawn on the bars. With bars one x unit apart, a
                            // width of 0.3 leaves gaps between them.
                            bardata.setDrawValues(false);
                            bardata.setBarWidth(0.3f); // 设置柱子宽度
                            // setData replaces the previous school's data set, and invalidate
                            // redraws with the new axes.
                            chartManyi.setData(bardata);
                            chartManyi.invalidate(); // 重新绘制图表
                        }


                    }

                    @Override
                    public void onError(Throwable e) {

                        // Errors are only logged; the chart keeps whatever it showed before.
                        LoggerManager.e(e.getMessage());
                    }
                });

    }

    /**
     * 将横坐标转换为内容
     */
    public class XValueFormatter extends ValueFormatter {
        // 横坐标标签
        protected List<String> xData;

        /**
         * 构造函数
         */
        public XValueFormatter(List<String> xValueData) {
            super();
            xData = xValueData;
        }

        @Override
        public String getFormattedValue(float value) {
            // The axis value is truncated to an index, so 2.0 shows keys[2]. Anything outside
            // 0..size-1, such as -1 or size, is shown as the plain integer instead of throwing.
            if (((int) value < 0) || ((int) value >= xData.size())) {
                return "" + (int) value;
            }

            return xData.get((int) value);
        }
    }

    /**
     * 将纵坐标转换为内容
     */
    public class YValueFormatter extends ValueFormatter {


        /**
         * 构造函数
         */
        public YValueFormatter() {

        }

        @Override
        public String getFormattedValue(float value) {
            // Truncates toward zero, so 4.9 shows as "4"; with granularity 1 the ticks are whole
            // numbers anyway.
            int i = (int) value;
            return "" + i;
        }
    }


    /**
     * Opens the school picker over xuexiaoStringData. A pick changes currentXuexiao by name and
     * redraws through getWenti(false), which keeps the current zoom.
     */
    private void selectXuexiaoData() {

        CustomDataPicker mDataPicker = new CustomDataPicker(mContext, "选择学段", xuexiaoStringData, new CustomDataPicker.Callback() {

            @Override
            public void onDataSelected(String data) {

                tvName.setText(data);
                // With duplicate school names the last match wins, since the loop does not stop at
                // a hit.
                for (int i = 0; i < xuexiaoData.size(); i++) {
                    if (data.equals(xuexiaoData.get(i).getName())) {
                        currentXuexiao = xuexiaoData.get(i);
                    }
                }
                getWenti(false);
            }
        });

        mDataPicker.setCancelable(true);
        mDataPicker.setScrollLoop(false);
        mDataPicker.setCanShowAnim(true);
        // currentXuexiao is already set here, because this listener is only attached after a
        // school has been selected.
        mDataPicker.show(currentXuexiao.getName(), getActivity().findViewById(R.id.ll_root));
    }
}
