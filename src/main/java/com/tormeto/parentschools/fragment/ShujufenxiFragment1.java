/*
 * Shows bar-chart statistics in one of two modes chosen by a boolean argument. The first mode
 * fills three charts: a grouped chart of three series per key, a single-series sex distribution
 * and an education-problem chart. The second mode fills a count and a participation chart.
 * newInstance stores the flag, beforeInitView reads it, initView binds every view, and getData
 * then starts only the requests for the chosen mode. Each request is bound to the fragment's
 * destroy event, and its success callback writes totals into a TextView and configures and fills
 * one BarChart. The inner formatters turn x indices into key or member-name labels and y values
 * into whole numbers.
 */
package com.tormeto.parentschools.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aries.library.fast.manager.LoggerManager;
import com.aries.library.fast.module.fragment.FastTitleFragment;
import com.aries.library.fast.retrofit.FastLoadingObserver;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.AnalyzeCountEntity;
import com.tormeto.parentschools.entity.ShujuFirstEntity;
import com.tormeto.parentschools.entity.ShujuFirstEntity2;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.ValueFormatter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One class serves both modes, so the view fields of both layouts are bound, and getData makes
 * visible the container for the chosen mode.
 */
public class ShujufenxiFragment1 extends FastTitleFragment {

    /**
     * Mode flag read from the arguments in beforeInitView. True selects the three-chart layout and
     * false the count layout. It must be set before initView calls getData.
     */
    private boolean isFirst;
    private LinearLayout llRoot;
    private LinearLayout llFirst;
    /**
     * Grouped three-series chart, filled by getManyidu through the setBarChart helpers.
     */
    private BarChart chartManyi;
    /**
     * Shows the sum of every sex-distribution value; for example, values 12 and 15 display "27".
     */
    private TextView tvSexNum;
    private BarChart chartSex;
    /**
     * Shows the sum of every education-problem value, computed in getWenti's loop.
     */
    private TextView tvWentiNum;
    private BarChart chartProblem;
    private LinearLayout llSecond;
    /**
     * Shows only the educateCount field of the count response.
     */
    private TextView tvNum;
    /**
     * Shows the total of every member's join count from getCanyu.
     */
    private TextView tvCount;
    private BarChart chartCount;

    /**
     * Factory that stores the mode under the "isFirst" key. beforeInitView reads the same key, so
     * the two strings must match, or getBoolean returns its default of false.
     */
    public static ShujufenxiFragment1 newInstance(boolean isfirst){
        ShujufenxiFragment1 fragment1 = new ShujufenxiFragment1();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirst", isfirst);
        fragment1.setArguments(bundle);
        return fragment1;
    }

    /**
     * Left empty, so this fragment adds nothing to the title bar.
     */
    @Override
    public void setTitleBar(TitleBarView titleBar) {

    }

    @Override
    public void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        // Runs before initView, so getData sees the mode. The fragment needs arguments set, as
        // newInstance does, because getArguments() returns null without them.
        isFirst = getArguments().getBoolean("isFirst");
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_data_analyze;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // All views are looked up before getData, since the response callbacks write to these
        // fields.
        llRoot = mContentView.findViewById(R.id.ll_root);
        //第一个图表--start---
        llFirst = mContentView.findViewById(R.id.ll_first);
        chartManyi = mContentView.findViewById(R.id.chart_manyi);
        //第二个图表--start---
        tvSexNum = mContentView.findViewById(R.id.tv_sex_count);
        chartSex = mContentView.findViewById(R.id.chart_sex);
        //第2个图表--end---
        //第三个图表--start---
        tvWentiNum = mContentView.findViewById(R.id.tv_wenti_count);
        chartProblem = mContentView.findViewById(R.id.chart_problem);
        //第三个图表--end---

        llSecond = mContentView.findViewById(R.id.ll_second);
        //园所数量
        tvNum = mContentView.findViewById(R.id.tv_num);
        //幼儿参与数量
        tvCount = mContentView.findViewById(R.id.tv_count);
        //图表
        chartCount = mContentView.findViewById(R.id.chart_count);

        // Each chart shows this text until its own setData call, which also covers a failed
        // request or a rejected response, because those callbacks leave the chart empty.
        chartManyi.setNoDataText("暂无数据");
        chartProblem.setNoDataText("暂无数据");
        chartCount.setNoDataText("暂无数据");
        chartSex.setNoDataText("暂无数据");
        // Starts the network requests last, once every view reference exists.
        getData();
}

    /**
     * Picks the request set by mode. Each request fills its own views independently, so the
     * responses may arrive in any order.
     */
    private void getData() {
        if (isFirst){
            llFirst.setVisibility(View.VISIBLE);
            //满意度
            getManyidu();
            //性别分布数据
            getSex();
            //教育问题
            getWenti();

        }else {
            llSecond.setVisibility(View.VISIBLE);

            //园所数量
            getNum();
            //幼儿参与
            getCanyu();
        }

    }

    private void getNum() {
        // bindUntilEvent(DESTROY) disposes the subscription when the fragment is destroyed, so a
        // late response is dropped rather than written into views that are gone.
        ApiRepository.getInstance().getAnalyzeCount()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastLoadingObserver<AnalyzeCountEntity>() {
                    @Override
                    public void _onNext(AnalyzeCountEntity analyzeCountEntity) {
                        // DataUtils.getReturnValueData decides whether the response counts as a
                        // success, and only then is the count written.
                        if (DataUtils.getReturnValueData(analyzeCountEntity)){
                            AnalyzeCountEntity.DataBean data = analyzeCountEntity.data;
                            // Appending "" turns the number into text, for example 12 becomes
                            // "12". TextView.setText(int) would instead treat the number as a
                            // string resource id.
                            tvNum.setText(data.getEducateCount()+"");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, so the TextView keeps whatever the layout gave
                        // it.
                        LoggerManager.e(e.getMessage());

                    }
                });
    }

    private void getCanyu() {
        ApiRepository.getInstance().getCanyuData()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<ShujuFirstEntity2>() {

                    @Override
                    public void _onNext(ShujuFirstEntity2 shujuFirstEntity) {
                        // Needs both a success and a non-null list; otherwise the chart keeps its
                        // no-data text.
                        if (DataUtils.getReturnValueData(shujuFirstEntity) && shujuFirstEntity.data != null){
                            List<BarEntry> yVals = new ArrayList<>();
                            List<ShujuFirstEntity2.DataBean>  data = shujuFirstEntity.data;
                            int num = 0;
                            // One bar per member at x = index, so XValueFormatter2 can map each x
                            // value back to the same list position for its label. The loop also
                            // sums the counts: 3, 5 and 2 give "10".
                            for (int i = 0; i < data.size(); i++) {
                                num = num + data.get(i).getJoinCount();
                                yVals.add(new BarEntry(i, data.get(i).getJoinCount()));
                            }
                            tvCount.setText(num+"");
                            // The label is empty because the legend is disabled below.
                            BarDataSet barDataSet = new BarDataSet(yVals, "");
                            barDataSet.setColor(ContextCompat.getColor(mContext,R.color.canyu));
                            BarData bardata = new BarData(barDataSet);
                            //设置是否显示阴影
                            chartCount.setDrawBarShadow(false);
                            //数值不绘制在柱子上方
                            chartCount.setDrawValueAboveBar(false);
                            //不显示描述内容
                            chartCount.getDescription().setEnabled(false);
                            //设置pinch zoom（双指缩放）是否可以同时在X轴和Y轴上，否则XY轴（true）将单独缩放
                            chartCount.setPinchZoom(false);
                            //是否显示背景色
                            chartCount.setDrawGridBackground(false);

                            //每屏显示7个柱子
                            float scaleX = (float) data.size() / 7f;

                            // The zoom factor above is data.size()/7. For example, 14 members zoom
                            // x by 2, so about seven bars fit the visible width and the rest are
                            // reached by dragging; y stays unscaled.
                            float scaleY = 1;
                            // The pivot is at pixel (0,0), so the zoom is anchored at the left
                            // edge and the first bars stay in view.
                            chartCount.zoom(scaleX, scaleY, 0f, 0f);
                            chartCount.animateY(1500);//设置动画

                            // With scaling off after the programmatic zoom, the user can drag
                            // through the bars but cannot change the zoom level.
                            chartCount.setScaleEnabled(false);//禁止横纵向放大
                            chartCount.setTouchEnabled(true);//可以点击
                            chartCount.setDragEnabled(true);//可以拖拽
                            Legend legend = chartCount.getLegend();//获取图例
                            legend.setEnabled(false);//关闭图例


                            //设置X轴样式
                            XAxis xAxis = chartCount.getXAxis();
                            //X轴的位置
                            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                            // Built from the same list as the entries, so index i labels bar i.
                            XValueFormatter2 xAxisFormatter = new XValueFormatter2(data) ;
                            xAxis.setGranularityEnabled(true);
                            xAxis.setGranularity(1f); // 标签最小间隔为1
                            // About seven labels, matching the seven bars per screen from the zoom
                            // above.
                            xAxis.setLabelCount(7);
                            xAxis.setDrawGridLines(false);
                            xAxis.setValueFormatter(xAxisFormatter);
                            //设置X轴字体大小和颜色
                            xAxis.setTextSize(10);
                            xAxis.setTextColor(ContextCompat.getColor(mContext,R.color.text888));
                            xAxis.setValueFormatter(xAxisFormatter);
                            //设置文字旋转角度
                            xAxis.setLabelRotationAngle(40);

                            //设置Y轴样式
                            YAxis leftYAxis = chartCount.getAxisLeft();
                            // Y labels are truncated to whole numbers. With a minimum of 0 and a
                            // granularity of 1 the steps are integers, so 2.0 shows "2".
                            ValueFormatter yFormatter = new YValueFormatter();
                            leftYAxis.setValueFormatter(yFormatter);
                            leftYAxis.setAxisMinimum(0);
                            leftYAxis.setEnabled(true);
                            leftYAxis.setGranularity(1f);
                            leftYAxis.setTextSize(10f);
                            leftYAxis.setTextColor(ContextCompat.getColor(mContext,R.color.text888));
                            leftYAxis.setDrawGridLines(true);
                            //隐藏右边y轴
                            YAxis rightYAxis = chartCount.getAxisRight();
                            // Only the left axis is drawn.
                            rightYAxis.setEnabled(false);
                            //设置是否显示柱子上面的文字
                            bardata.setDrawValues(false);
                            //设置柱子宽度
                            bardata.setBarWidth(0.3f);
                            //更新数据
                            chartCount.setData(bardata);
                            //刷新画面
                            chartCount.invalidate();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerManager.e(e.getMessage());

                    }
                });
    }

    private void getWenti(){
        ApiRepository.getInstance().getWentiData(App.user.getUser().getSchoolGuid())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<ShujuFirstEntity>() {

                    @Override
                    public void _onNext(ShujuFirstEntity shujuFirstEntity) {
                        // Same gate as the other callbacks: success plus a non-null data object.
                        if (DataUtils.getReturnValueData(shujuFirstEntity) && shujuFirstEntity.data != null){
                            List<BarEntry> yVals = new ArrayList<>();
                            List<String> xVals = new ArrayList<>();
                            ShujuFirstEntity.DataBean data = shujuFirstEntity.data;
                            // The keys list drives both the loop and the labels. The values list
                            // is read at the same index, so keys and vals are paired by position.
                            xVals = data.getKeys();
                            int num = 0;
                            for (int i = 0; i < xVals.size(); i++) {
                                num = num + data.getVals().get(i);
                                yVals.add(new BarEntry(i, data.getVals().get(i)));
                            }
                            // Shows the total of all values, for example 4 + 6 + 1 gives "11".
                            tvWentiNum.setText(num+"");
                            BarDataSet barDataSet = new BarDataSet(yVals, "");
                            barDataSet.setColor(ContextCompat.getColor(mContext,R.color.yiban));
                            BarData bardata = new BarData(barDataSet);
                            //设置是否显示阴影
                            chartProblem.setDrawBarShadow(false);
                            //数值不绘制在柱子上方
                            chartProblem.setDrawValueAboveBar(false);
                            //不显示描述内容
                            chartProblem.getDescription().setEnabled(false);
                            //设置pinch zoom（双指缩放）是否可以同时在X轴和Y轴上，否则XY轴（true）将单独缩放
                            chartProblem.setPinchZoom(false);
                            //是否显示背景色
                            chartProblem.setDrawGridBackground(false);

                            //每屏显示7个柱子
                            float scaleX = (float) xVals.size() / 7f;

                            float scaleY = 1;
                            // Zooms x by keys/7, anchored at the left edge, so about seven bars
                            // fill the width.
                            chartProblem.zoom(scaleX, scaleY, 0f, 0f);
                            chartProblem.animateY(1500);//设置动画

                            chartProblem.setScaleEnabled(false);//禁止横纵向放大
                            chartProblem.setTouchEnabled(true);//可以点击
                            chartProblem.setDragEnabled(true);//可以拖拽
                            Legend legend = chartProblem.getLegend();//获取图例
                            legend.setEnabled(false);//关闭图例


                            //设置X轴样式
                            XAxis xAxis = chartProblem.getXAxis();
                            //X轴的位置
                            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                            // Uses the same keys list as the loop, so bar i gets key i; x values
                            // outside the list fall back to the number itself.
                            XValueFormatter xAxisFormatter = new XValueFormatter(data.getKeys()) ;
                            xAxis.setGranularityEnabled(true);
                            xAxis.setGranularity(1f); // 标签最小间隔为1
                            xAxis.setLabelCount(7);
                            xAxis.setDrawGridLines(false);
                            xAxis.setValueFormatter(xAxisFormatter);
                            //设置X轴字体大小和颜色
                            xAxis.setTextSize(10);
                            xAxis.setTextColor(ContextCompat.getColor(mContext,R.color.text888));
                            xAxis.setValueFormatter(xAxisFormatter);
                            //设置文字旋转角度
                            xAxis.setLabelRotationAngle(40);

                            //设置Y轴样式
                            YAxis leftYAxis = chartProblem.getAxisLeft();
                            ValueFormatter yFormatter = new YValueFormatter();
                            leftYAxis.setValueFormatter(yFormatter);
                            leftYAxis.setAxisMinimum(0);
                            // The axis top is the largest value, but at least 10. A maximum of 4
                            // gives 10 and a maximum of 25 gives 25, so small counts do not fill
                            // the whole height.
                            Integer integer = Collections.max(data.getVals());
                            if (integer < 10){
                                integer = 10;
                            }
                            leftYAxis.setAxisMaximum(integer);
                            leftYAxis.setEnabled(true);
                            leftYAxis.setTextSize(10f);
                            leftYAxis.setTextColor(ContextCompat.getColor(mContext,R.color.text888));
                            leftYAxis.setDrawGridLines(true);
                            //隐藏右边y轴
                            YAxis rightYAxis = chartProblem.getAxisRight();
                            rightYAxis.setEnabled(false);
                            //设置是否显示柱子上面的文字
                            bardata.setDrawValues(false);
                            //设置柱子宽度
                            bardata.setBarWidth(0.3f);
                            //更新数据
                            chartProblem.setData(bardata);
                            //刷新画面
                            chartProblem.invalidate();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerManager.e(e.getMessage());

                    }
                });

    }

    /**
     * Configured inline rather than through the helpers: one thin series, a fixed y floor of 10
     * for the top, and two x labels.
     */
    private void getSex(){
        //性别分布统计（柱状图）
        ApiRepository.getInstance().getSexData()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<ShujuFirstEntity>() {

                    @Override
                    public void _onNext(ShujuFirstEntity shujuFirstEntity) {
                        if (DataUtils.getReturnValueData(shujuFirstEntity) && shujuFirstEntity.data != null){
                            List<BarEntry> yVals = new ArrayList<>();
                            List<String> xVals = new ArrayList<>();
                            ShujuFirstEntity.DataBean data = shujuFirstEntity.data;
                            xVals = data.getKeys();
                            int num = 0;
                            for (int i = 0; i < xVals.size(); i++) {
                                num = num + data.getVals().get(i);
                                yVals.add(new BarEntry(i, data.getVals().get(i)));
                            }
                            // Sum of all values, built in the loop above.
                            tvSexNum.setText(num+"");
                            // This set label is not displayed, because the legend is disabled
                            // further down.
                            BarDataSet barDataSet = new BarDataSet(yVals, "满意");
                            barDataSet.setColor(ContextCompat.getColor(mContext,R.color.manyi));
                            BarData bardata = new BarData(barDataSet);
                            // Each bar takes 0.1 of the one-unit slot per key, which gives thin
                            // bars.
                            bardata.setBarWidth(.1f);
                            bardata.setDrawValues(false);
                            //x轴位置
                            chartSex.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                            //右侧y轴隐藏
                            chartSex.getAxisRight().setEnabled(false);
                            //最小值为0
                            chartSex.getAxisLeft().setAxisMinValue(0);
                            //不绘制y轴栅格线
                            chartSex.getAxisLeft().setDrawGridLines(false);
                            //禁止双击缩放功能
                            chartSex.setDoubleTapToZoomEnabled(false);
                            //不显示描述内容
                            chartSex.getDescription().setEnabled(false);
                            //是否将柱型或圆形等高亮显示
                            chartSex.setHighlightFullBarEnabled(false);
                            //设置是否给柱状图添加边框
                            chartSex.setDrawBorders(false);
                            chartSex.setScaleXEnabled(true);//允许横向缩放
                            chartSex.setPinchZoom(false);//是否可以同时在X轴和Y轴上，否则XY轴（true）将单独缩放
                            ValueFormatter xAxisFormatter = new XValueFormatter(data.getKeys()) ;
                            XAxis xAxis = chartSex.getXAxis();
                            //设置x轴位置
                            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                            xAxis.setGranularity(1f); // 标签最小间隔为1
                            // Requests about two x labels, one per bar when there are two keys.
                            xAxis.setLabelCount(2);
                            xAxis.setDrawGridLines(false);
                            xAxis.setTextSize(10);
                            xAxis.setTextColor(ContextCompat.getColor(mContext,R.color.text888));//x轴字体颜色
                            xAxis.setValueFormatter(xAxisFormatter);
                            //Y轴格式化
                            ValueFormatter yFormatter = new YValueFormatter();
                            //获取左侧y轴
                            YAxis leftAxis = chartSex.getAxisLeft();
                            //设置y轴字体
                            leftAxis.setTextSize(10f);
                            leftAxis.setTextColor(ContextCompat.getColor(mContext,R.color.text888));//y轴字体颜色
                            //设置y轴最大值
                            Integer integer = Collections.max(data.getVals());
                            // Same rule as getWenti: a top below 10 is raised to 10, so a maximum
                            // of 3 gives an axis from 0 to 10.
                            if (integer < 10){
                                integer = 10;
                            }
                            leftAxis.setAxisMaximum(integer);
                            //设置y轴最小值
                            leftAxis.setAxisMinimum(0f);
                            //设置y轴值换算
                            leftAxis.setValueFormatter(yFormatter);
                            //y轴栅格线
                            leftAxis.setDrawGridLines(true);
                            // Five labels, without forcing the exact count, so the library may
                            // choose round steps between 0 and the top.
                            leftAxis.setLabelCount(5, false);
                            //legend是否显示（“满意”标签
                            Legend legend = chartSex.getLegend();
                            legend.setEnabled(false);
                            //设置数据
                            chartSex.setData(bardata);
                            //重绘
                            chartSex.invalidate();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerManager.e(e.getMessage());

                    }
                });
    }

    /**
     * Needs the logged-in user's school guid, so App.user and its user must be set before this
     * fragment loads.
     */
    private void getManyidu() {
        //满意度统计（柱状图）
        ApiRepository.getInstance().getManyiduData(App.user.getUser().getSchoolGuid())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<ShujuFirstEntity>() {

                    @Override
                    public void _onNext(ShujuFirstEntity shujuFirstEntity) {
                        // Also requires a non-empty keys list, because the zoom factor and the x
                        // range below are computed from its size, and a size of 0 would give a
                        // zoom factor of 0.
                        if (DataUtils.getReturnValueData(shujuFirstEntity) && shujuFirstEntity.data != null
                                && shujuFirstEntity.data.getKeys() != null && shujuFirstEntity.data.getKeys().size() > 0){

                            // The order runs from properties and zoom, through the axes and
                            // legend, to the data last; setBarChartData then sets the x maximum
                            // from the group width.
                            setBarChartProperties(chartManyi,shujuFirstEntity.data.getKeys().size());
                            setXAxis(chartManyi,shujuFirstEntity.data,true);
                            setYAxis(chartManyi,shujuFirstEntity.data,true);
                            setBarChartLegend(chartManyi);
                            // The size passed here is the key count, which becomes the number of
                            // groups on the x axis.
                            setBarChartData(chartManyi,shujuFirstEntity.data.getKeys().size(),shujuFirstEntity);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerManager.e(e.getMessage());

                    }
                });
    }

    /**
     * 设置柱状图(满意度统计图)属性
     *
     * @param mBarChart 图表
     * @param size      分组数量
     */
    private void setBarChartProperties(BarChart mBarChart, int size) {
        //设置是否显示阴影
        mBarChart.setDrawBarShadow(false);
        // Values are drawn inside the bars rather than above them, though setBarChartData later
        // turns value drawing off.
        mBarChart.setDrawValueAboveBar(false);
        mBarChart.getDescription().setEnabled(false);
        //设置pinch zoom（双指缩放）是否可以同时在X轴和Y轴上，否则XY轴（true）将单独缩放
        mBarChart.setPinchZoom(false);
        //是否显示背景色
        mBarChart.setDrawGridBackground(false);
        //设置手势操作时要放大的x扫描的值和y扫描比例。
        float scaleX = (float) size / 5f;

        // The factor above is size/5, so 10 groups give a zoom of 2 and about five groups fill the
        // width; y is left unscaled.
        float scaleY = 1;
        mBarChart.zoom(scaleX, scaleY, 0f, 0f);
        // Repeats the no-data text on whichever chart is passed in.
        mBarChart.setNoDataText("暂无数据");
        mBarChart.animateY(1500);//设置动画

        // The user can drag the zoomed chart but cannot rescale it.
        mBarChart.setScaleEnabled(false);//禁止横纵向放大
        mBarChart.setTouchEnabled(true);//可以点击
        mBarChart.setDragEnabled(true);//可以拖拽
    }

    /**
     * When ismanyidu is true, six centered labels are used to suit grouped bars. After groupBars,
     * group i spans x from i to i+1, so a centered label lands at i+0.5, and XValueFormatter's int
     * cast maps 1.5 to key 1.
     */
    private void setXAxis(BarChart mBarChart, ShujuFirstEntity.DataBean xValueData,boolean ismanyidu) {
        ValueFormatter xAxisFormatter = new XValueFormatter(xValueData.getKeys()) ;
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        // The axis starts at 0, which is where setBarChartData's groupBars begins placing groups.
        xAxis.setAxisMinimum(0f);//设置预留x轴范围
        xAxis.setGranularity(1f); // 标签最小间隔为1
        //设置文字大小和颜色
        xAxis.setTextSize(10);
        xAxis.setTextColor(ContextCompat.getColor(mContext,R.color.text5d));

        // Centered labels apply only to the grouped chart; otherwise each label sits on its x
        // value.
        if (ismanyidu){
            xAxis.setLabelCount(6);
            xAxis.setCenterAxisLabels(true);
        }
        xAxis.setValueFormatter(xAxisFormatter);
    }

    /**
     * When ismanyidu is true, the top comes from getMax over the three series and is at least 10;
     * otherwise the library fits the top itself.
     */
    private void setYAxis(BarChart mBarChart,ShujuFirstEntity.DataBean xValueData, boolean ismanyidu) {
//        Y轴
        YAxis leftYAxis = mBarChart.getAxisLeft();
//显示y轴栅格线
        leftYAxis.setDrawGridLines(true);
        //设置y轴样式
        ValueFormatter yFormatter = new YValueFormatter();
        leftYAxis.setValueFormatter(yFormatter);
//设置字体大小
        leftYAxis.setTextSize(10f);
//设置坐标字体颜色
        leftYAxis.setTextColor(ContextCompat.getColor(mContext,R.color.text5d));
        //设置y轴最小值
        leftYAxis.setAxisMinimum(0f);
        //设置y轴最大值
        if (ismanyidu){
            // A maximum of 7 across the series becomes 10, and 42 stays 42.
            float max = getMax(xValueData);
            if (max < 10){
                max = 10;
            }
            leftYAxis.setAxisMaximum(max);

        }
        // Five labels, not forced, so steps between 0 and the top can be rounded.
        leftYAxis.setLabelCount(5, false);

        leftYAxis.setEnabled(true);

        //右侧y轴
        YAxis rightYAxis = mBarChart.getAxisRight();
        //去掉右边分割线,不显示右边Y轴
        rightYAxis.setEnabled(false);
    }


    /**
     * 设置柱状图(满意度统计图)的图例
     *
     * @param mBarChart
     */
    private void setBarChartLegend(BarChart mBarChart) {
        // The legend is hidden, so the three set labels are not shown on screen.
        Legend mLegend = mBarChart.getLegend();
        mLegend.setEnabled(false);

    }

    /**
     * Shared styling for data sets: values are enabled here and tapping does not highlight bars.
     * The later BarData.setDrawValues(false) turns values off for every set in the data.
     */
    private void setBarDataSet(BarDataSet barDataSet){
        barDataSet.setDrawValues(true);
        //设置是否可以点击
        barDataSet.setHighlightEnabled(false);
        // A zero alpha makes any highlight invisible.
        barDataSet.setHighLightAlpha(0);
    }

    /**
     * mBarChart 加载数据
     */
    private void setBarChartData(BarChart mBarChart, int size, ShujuFirstEntity entity) {

        // The three constants make each group exactly one x unit wide: 3 × (0.234667 + 0.058667) +
        // 0.12 = 0.88 + 0.12 = 1.0. This matches the int-cast labels of XValueFormatter.
        float groupSpace = 0.12f;
        //柱子间距
        float barSpace = 0.058666666666666666666666666666666666f;
        //柱子宽度
        float barWidth = 0.23466666666666666666666666666666666666666666666666f;

        List<BarEntry> yVals = new ArrayList<>();
        List<BarEntry> yVals2 = new ArrayList<>();
        List<BarEntry> yVals3 = new ArrayList<>();
        List<String> xVals = new ArrayList<>();
        ShujuFirstEntity.DataBean data = entity.data;
        xVals = data.getKeys();
        // The keys drive the loop. The ok, so and no lists are read at the same index, giving one
        // entry per key in each set.
        for (int j = 0; j < xVals.size(); j++) {
            yVals.add(new BarEntry(j,data.getOk().get(j)));
            yVals2.add(new BarEntry(j,data.getSo().get(j)));
            yVals3.add(new BarEntry(j,data.getNo().get(j)));
        }
        BarDataSet barDataSet = new BarDataSet(yVals, "满意");
        barDataSet.setColor(ContextCompat.getColor(mContext,R.color.manyi));
        BarDataSet barDataSet2 = new BarDataSet(yVals2, "一般");
        barDataSet2.setColor(ContextCompat.getColor(mContext,R.color.yiban));
        BarDataSet barDataSet3 = new BarDataSet(yVals3, "不满意");
        barDataSet3.setColor(ContextCompat.getColor(mContext,R.color.bumanyi));

        setBarDataSet(barDataSet);
        setBarDataSet(barDataSet2);
        setBarDataSet(barDataSet3);
        // The list order is the order in which the bars appear inside each group.
        ArrayList<IBarDataSet> threebardata = new ArrayList<>();
        threebardata.add(barDataSet);
        threebardata.add(barDataSet2);
        threebardata.add(barDataSet3);
        BarData barData = new BarData(threebardata);
        // Formats drawn values in shortened large-number form, although values are switched off
        // just below.
        barData.setValueFormatter(new LargeValueFormatter());
        barData.setValueTextSize(10);
        // This width is replaced by barWidth once the data is on the chart.
        barData.setBarWidth(0.9f);
        barData.setValueTextColor(Color.WHITE);
        barData.setDrawValues(true);
        barData.setDrawValues(false);

        // The data must be on the chart before the width change and the grouping, since both act
        // on the chart's current BarData.
        mBarChart.setData(barData);
        //开始设置分组 注意顺序 这个放在setData最后
        mBarChart.getBarData().setBarWidth(barWidth);
        //设置x轴的起始坐标   当然坐标从0开始
        mBarChart.getXAxis().setAxisMinimum(0);
        //从第几组开始  间隔要设置的groupSpace+barSpace
        int startYear = 0;
        // The axis end is start + group width × group count, so with a width of 1.0 and 4 keys the
        // axis runs from 0 to 4. getGroupWidth reads the current bar width, so barWidth must
        // already be applied.
        mBarChart.getXAxis().setAxisMaximum(startYear + mBarChart.getBarData().getGroupWidth(groupSpace, barSpace) * size);
        // groupBars shifts each set's entries so that group i occupies i to i+1, with the bars of
        // the three sets side by side.
        mBarChart.groupBars(startYear, groupSpace, barSpace);
        // Redraws after the grouping, so the shifted bars are painted.
        mBarChart.invalidate();
    }


    /**
     * mBarChart 加载数据
     */
    private void setBarChartSexData(BarChart mBarChart, int size, ShujuFirstEntity entity) {

        // Single-series variant in the same style: one bar per key, with values paired to keys by
        // index.
        List<BarEntry> yVals = new ArrayList<>();
        List<String> xVals = new ArrayList<>();
        ShujuFirstEntity.DataBean data = entity.data;
        xVals = data.getKeys();
        for (int i = 0; i < xVals.size(); i++) {
            yVals.add(new BarEntry(i, data.getVals().get(i)));
        }
        BarDataSet barDataSet = new BarDataSet(yVals, "");
        barDataSet.setColor(ContextCompat.getColor(mContext,R.color.manyi));
        setBarDataSet(barDataSet);
        BarData barData = new BarData(barDataSet);

        XAxis mXAxis = mBarChart.getXAxis();

        // About two x labels, as in getSex.
        mXAxis.setLabelCount(2);
        barData.setValueTextSize(10);
        barData.setValueTextColor(Color.WHITE);
        barData.setBarWidth(.1f);
        barData.setDrawValues(false);

        mBarChart.setData(barData);
        mBarChart.invalidate();
    }


    /**
     * 自定义x轴内容格式化器
     */
    public class XValueFormatter extends ValueFormatter {
        /**
         * Maps an x value to a label from a key list, for the single-series charts and the grouped
         * chart.
         */
        protected List<String> xData;

        public XValueFormatter(List<String> xValueData) {
            xData = xValueData;
        }

        /**
         * 对x轴上文字进行设置
         *
         * @param value axis label
         * @return
         */
        @Override
        public String getFormattedValue(float value) {
            // Indexes by the truncated x value. Values outside the list, such as -1, or 5 with
            // five keys, show the number itself instead of throwing.
            if ((int)value < 0 || (int)value >= xData.size()) {
                return (int)value+"";
            }
            return xData.get((int)value);
        }
    }
    /**
     * 自定义x轴内容格式化器
     */
    public class XValueFormatter2 extends ValueFormatter {
        /**
         * Same mapping as XValueFormatter, but the labels are read from member objects.
         */
        protected List<ShujuFirstEntity2.DataBean> xData;

        public XValueFormatter2(List<ShujuFirstEntity2.DataBean> xValueData) {
            xData = xValueData;
        }

        /**
         * 对x轴上文字进行设置
         *
         * @param value axis label
         * @return
         */
        @Override
        public String getFormattedValue(float value) {
            if ((int)value < 0 || (int)value >= xData.size()) {
                return (int)value+"";
            }

            // The label is the member name of the entry at that index.
            return xData.get((int)value).getMemberName();
        }
    }

    /**
     * @Description: 自定义y轴内容格式化器
     */
    public class YValueFormatter extends ValueFormatter {
        /**
         * 设置y轴数字格式，
         *
         * @param value      y轴对应的原始浮点型数字
         * @return
         */
        @Override
        public String getFormattedValue(float value) {
            // The cast truncates toward zero, so 7.8 shows "7" and -0.5 shows "0".
            int num;
            num = (int) value;
            return num + "";

        }
    }

    /**
     * Returns the largest value across the three series for the y-axis top. It returns 0 when so
     * is empty, and setYAxis then raises that to 10.
     */
    private float getMax(ShujuFirstEntity.DataBean data){
        List<Integer> maxList = new ArrayList<>();
        List<Integer> so = data.getSo();
        List<Integer> ok = data.getOk();
        List<Integer> no = data.getNo();
        // The size of so alone decides whether all three maxima are read.
        if (so.size() > 0){
            maxList.add(Collections.max(so));
            maxList.add(Collections.max(ok));
            maxList.add(Collections.max(no));
        }
        float result = 0;
        if (maxList.size() > 0){
            // The largest of the three per-series maxima; the Integer is widened to float.
            result = Collections.max(maxList);
        }
        return result;
    }
}
