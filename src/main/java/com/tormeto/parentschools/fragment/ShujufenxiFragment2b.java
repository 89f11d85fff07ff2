/*
 * Shows analysis figures for one district, or for the id passed in: a school picker, a grouped bar
 * chart of satisfaction counts for the chosen school, and a list of school counts per category
 * with proportional bars. Loading runs as a chain. initView settles globalId, then getXuexiaoData
 * fetches that district's schools. On a non-empty reply it picks the first school and starts
 * getManyidu (the chart, keyed by the school id) and getXuexiao (the counts, keyed by globalId).
 * Picking a district reruns the whole chain, while picking a school reruns only the chart. The
 * async callbacks share state through fields, including max, which the row adapter reads while
 * binding.
 */
package com.tormeto.parentschools.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.manager.LoggerManager;
import com.aries.library.fast.module.fragment.FastTitleFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.ui.view.radius.RadiusLinearLayout;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.ShujufenxiActivity;
import com.tormeto.parentschools.entity.ShujuFirstEntity;
import com.tormeto.parentschools.entity.XuequEntity;
import com.tormeto.parentschools.entity.XuexiaoDataEntity;
import com.tormeto.parentschools.entity.XuexiaoEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.FullyGridLayoutManager;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.util.ValueFormatter;
import com.tormeto.parentschools.witget.datepicker.CustomDataPicker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ShujufenxiFragment2b extends FastTitleFragment {
    /**
     * When true the district picker is shown, and initView replaces the argument's globalId with
     * the first district's id.
     */
    private boolean isXuequ;
    private RecyclerView rvXuexiao;
    private TextView tvNum;
    private XuequEntity.DataBean currentXueQu;
    /**
     * Passed to both getXuexiao and getXuexiaoHuifuData; after initView only the district picker
     * changes it.
     */
    private String globalId;
    private BarChart chartManyi;
    private XuexiaoEntity.DataBean currentXuexiao;
    private TextView tvName;
    private RadiusLinearLayout llName;
    /**
     * Replaced by each school reply; xuexiaoStringData holds the same names in the same order for
     * the school picker.
     */
    List<XuexiaoEntity.DataBean> xuexiaoData = new ArrayList<>();
    List<String> xuexiaoStringData = new ArrayList<>();
    /**
     * Largest count from the latest getXuexiao reply; each row's bar share is val/max.
     */
    private int max;
    /**
     * District names in server order, filled once in initView; the picker shows them and its
     * choice is mapped back by name.
     */
    private List<String> xueQuStringData = new ArrayList<>();

    /**
     * beforeInitView reads these arguments back, so the fragment must be built here; with a bare
     * constructor getArguments() is null and that read fails.
     */
    public static ShujufenxiFragment2b newInstance(boolean isXuequ,String globalId) {
        ShujufenxiFragment2b fragment = new  ShujufenxiFragment2b();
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
        // Runs before initView, which already depends on both values.
        isXuequ = getArguments().getBoolean("isXuequ");
        globalId = getArguments().getString("globalId");
    }
    @Override
    public int getContentLayout() {
        return R.layout.fragment_shujufenxi_2_b;
    }
    @Override
    public void initView(Bundle savedInstanceState) {
        RadiusLinearLayout llXuequ = mContentView.findViewById(R.id.ll_xuequ);
        TextView  tvXuequ = mContentView.findViewById(R.id.tv_xuequ);
        llName = mContentView.findViewById(R.id.ll_name);
        tvName = mContentView.findViewById(R.id.tv_name);
        chartManyi = mContentView.findViewById(R.id.chart_manyi);
        chartManyi.setNoDataText("暂无数据");
        tvNum = mContentView.findViewById(R.id.tv_xuexiao_count);
        rvXuexiao = mContentView.findViewById(R.id.rv_xuexiao);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false);
        rvXuexiao.setLayoutManager(manager);
        if(isXuequ){
            llXuequ.setVisibility(View.VISIBLE);
            // The cast requires the host to be ShujufenxiActivity, and get(0) below requires its
            // district list to be non-empty.
            ShujufenxiActivity activity = (ShujufenxiActivity) getActivity();
            XuequEntity xuequEntity = activity.getXuequEntity();
            List<XuequEntity.DataBean> xueQuData =  xuequEntity.data;
            currentXueQu = xueQuData.get(0);
            globalId = currentXueQu.getGlobalId();
            tvXuequ.setText(currentXueQu.getName());
            for (int i = 0; i < xueQuData.size(); i++) {
                xueQuStringData.add(xueQuData.get(i).getName());
            }
            llXuequ.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // 弹出学区选择器
                    CustomDataPicker mDataPicker = new CustomDataPicker(mContext, "选择学区",xueQuStringData, new CustomDataPicker.Callback() {
                        @Override
                        public void onDataSelected(String data) {
                            tvXuequ.setText(data);
                            // Matching is by display name. If two districts share a name the last
                            // one wins, and an unmatched name leaves currentXueQu and globalId
                            // unchanged even though the label shows the new text.
                            for (int i = 0; i < xueQuData.size(); i++) {
                                if(data.equals(xueQuData.get(i).getName())){
                                    currentXueQu = xueQuData.get(i);
                                    globalId = currentXueQu.getGlobalId();
                                }
                            }
                            // Reloading schools also resets the chosen school to the district's
                            // first one and refreshes both the chart and the counts.
                            getXuexiaoData();
                        }
                    });
                    mDataPicker.setCancelable(true);
                    mDataPicker.setScrollLoop(false);
                    mDataPicker.setCanShowAnim(true);
                    // The picker opens on the current district's name and is shown against
                    // ll_root, looked up in the activity rather than in this fragment's view.
                    mDataPicker.show(currentXueQu.getName(), getActivity().findViewById(R.id.ll_root));
                }
            });
        }
        // Runs in both modes; without the district picker, globalId is still the value from the
        // arguments.
        getXuexiaoData();
    }
    private void getXuexiaoData(){
        ApiRepository.getInstance().getXuexiao(globalId)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<XuexiaoEntity>() {
                    @Override
                    public void _onNext(XuexiaoEntity newsEntity) {
                        // A failed check or an empty list changes nothing, so the name, chart and
                        // counts of the previous district stay on screen.
                        if (DataUtils.getReturnValueData(newsEntity) && newsEntity.data.size() > 0) {
                            xuexiaoData = newsEntity.data;
                            currentXuexiao = xuexiaoData.get(0);
                            // Cleared so that names from an earlier district do not pile up in the
                            // school picker.
                            xuexiaoStringData.clear();
                            for (int i = 0; i < xuexiaoData.size(); i++) {
                                xuexiaoStringData.add(xuexiaoData.get(i).getName());
                            }
                            tvName.setText(currentXuexiao.getName());
                            // The click listener is attached only once a school list has arrived,
                            // so the picker never opens with currentXuexiao still null.
                            llName.setOnClickListener(new NoDoubleListener() {
                                @Override
                                protected void onNoDoubleClick(View v) {
                                    selectXuexiaoData();
                                }
                            });
                            // The chart loads per school through currentXuexiao's id, while the
                            // school counts load per district through globalId.
                            getManyidu();
                            getXuexiao();
                        }

                    }
                });
    }

    /**
     * Only the chart is reloaded here, because the counts depend on globalId and not on the chosen
     * school.
     */
    private void selectXuexiaoData() {
        // 弹出学段选择器
        CustomDataPicker mDataPicker = new CustomDataPicker(mContext, "选择学段",xuexiaoStringData, new CustomDataPicker.Callback() {
            @Override
            public void onDataSelected(String data) {
                tvName.setText(data);
                // As with districts, the last name match wins, and no match keeps the previous
                // school for the chart request.
                for (int i = 0; i < xuexiaoData.size(); i++) {
                    if(data.equals(xuexiaoData.get(i).getName())){
                        currentXuexiao = xuexiaoData.get(i);
                    }
                }
                getManyidu();
            }
        });
        mDataPicker.setCancelable(true);
        mDataPicker.setScrollLoop(false);
        mDataPicker.setCanShowAnim(true);
        mDataPicker.show(currentXuexiao.getName(), getActivity().findViewById(R.id.ll_root));
    }

    /**
     * Fetches the category counts for globalId, shows their total in tvNum and builds a sorted row
     * list for the adapter.
     */
    private void getXuexiao() {
        ApiRepository.getInstance().getXuexiaoHuifuData(globalId)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<ShujuFirstEntity>() {
                    @Override
                    public void _onNext(ShujuFirstEntity newsEntity) {
                        if (DataUtils.getReturnValueData(newsEntity)&&newsEntity.data!=null) {
                            ShujuFirstEntity.DataBean data = newsEntity.data;
                            int quanbu = 0;
                            // max is reset per load, so after a district change it is that
                            // district's largest count, the denominator for every row's bar in
                            // SchoolDataAdapter.
                            max = 0;
                            List<Integer> vals = data.getVals();
                            // Worked example: vals [3, 12, 5] give quanbu 20 and max 12.
                            for (int i : vals) {
                                quanbu+=i;
                                if(i>max) {
                                    max = i;
                                }
                            }
                            tvNum.setText(""+quanbu);
                            List<XuexiaoDataEntity> xuexiaoDataEntityList = new ArrayList<>();
                            // Keys and vals are paired by index, so vals needs at least as many
                            // entries as keys.
                            for (int i = 0; i < data.getKeys().size(); i++) {
                                XuexiaoDataEntity xuexiaoData = new XuexiaoDataEntity();
                                xuexiaoData.setKey(data.getKeys().get(i));
                                xuexiaoData.setVal(data.getVals().get(i));
                                xuexiaoDataEntityList.add(xuexiaoData);
                            }
                            // The order comes from XuexiaoDataEntity's own compareTo.
                            Collections.sort(xuexiaoDataEntityList);
                            // A new adapter per reply replaces all rows from the previous
                            // district.
                            SchoolDataAdapter schoolDataAdapter = new SchoolDataAdapter(xuexiaoDataEntityList);
                            rvXuexiao.setAdapter(schoolDataAdapter);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Failures are only logged, and the previous list and total remain.
                        LoggerManager.e(t.getMessage());
                    }
                });
    }
    /**
     * A non-static inner class, so convert reads the fragment's current max each time a row binds.
     */
    public class SchoolDataAdapter extends BaseQuickAdapter<XuexiaoDataEntity, BaseViewHolder> {
        public SchoolDataAdapter(List<XuexiaoDataEntity> keys) {
            super(R.layout.item_shujufenxi_xuexiao, keys);
        }

        @Override
        protected void convert(BaseViewHolder holder, XuexiaoDataEntity dataBean) {
            // 初始化内容
            holder.setText(R.id.tv_name, dataBean.getKey());
            holder.setText(R.id.tv_num,""+dataBean.getVal());
            // Zero or negative values hide tv_have and skip the division, so max, which is at
            // least val whenever val > 0, is never zero below.
            int val = dataBean.getVal();
            if(val>0){
                // Locale.US keeps the decimal point a dot so that Float.valueOf can parse the
                // text. Rounding to two places turns val 3 and max 12 into 0.25, leaving a
                // remainder of 0.75.
                DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                Float haveFloat = Float.valueOf(df.format(val/(float)max));

                float nohaveFloat = 1f-haveFloat;
                LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // The weights are crossed: tv_have gets nohaveFloat and v_no_have gets haveFloat.
                // When two MATCH_PARENT children share a LinearLayout's orientation, the overflow
                // is taken back in proportion to weight, so the larger weight leaves the smaller
                // child. With 0.25/0.75, tv_have ends up a quarter of the width.
                params.weight = haveFloat;
                LinearLayout.LayoutParams params1 = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params1.weight = nohaveFloat;
                // Made visible again because a recycled row may have been hidden by the zero
                // branch.
                holder.setGone(R.id.tv_have,false);
                RadiusTextView tvhave = holder.getView(R.id.tv_have);
                tvhave.setLayoutParams(params1);
                View vNoHave = holder.getView(R.id.v_no_have);
                vNoHave.setLayoutParams(params);
            }else{
                holder.setGone(R.id.tv_have,true);

            }
        }
    }
    /**
     * Fetches ok/so/no counts per key for the chosen school. A non-empty key list rebuilds axes
     * and data; an empty one clears the chart so its no-data text shows.
     */
    private void getManyidu() {
        ApiRepository.getInstance().getManyiduData(currentXuexiao.getId())
                .compose(this.<ShujuFirstEntity>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<ShujuFirstEntity>() {
                    @Override
                    public void _onNext(ShujuFirstEntity newsEntity) {
                        if (DataUtils.getReturnValueData(newsEntity)&&newsEntity.data!=null) {
                            // chart
                            if(newsEntity.data.getKeys().size()>0){
                                setBarChartProperties(chartManyi,newsEntity.data.getKeys().size());
                                setXAxis(chartManyi,newsEntity.data,true);
                                setYAxis(chartManyi,newsEntity.data,true);
                                setBarChartLegend(chartManyi);
                                setBarChartData(chartManyi, newsEntity.data.getKeys().size(),newsEntity);
                            }else{
                                chartManyi.clear();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        LoggerManager.e(t.getMessage());
                    }
                });
    }
    /**
     * 初始化BarChart图表
     */
    private void setBarChartProperties(BarChart mBarChart,int size) {
        mBarChart.setDrawBarShadow(false);           // 设置是否绘制背景
        mBarChart.setDrawValueAboveBar(false);       // 是否在柱形图上面显示值
        mBarChart.getDescription().setEnabled(false);// 设置图表的描述
        mBarChart.setPinchZoom(false);                 // 如果禁用,扩展可以在x轴和y轴分别完成
        mBarChart.setDrawGridBackground(false);      // 设置是否绘制网格背景
        // Zooming x by keys/5 keeps about five groups in view; for example, 10 keys give ratio 2.
        // Scaling is disabled and dragging enabled, so the user scrolls sideways but cannot
        // rezoom.
        float ratio = (float)size/5;
        // Zoom builds on the current scale, so a reload starts from the unzoomed chart.
        mBarChart.fitScreen();
        mBarChart.zoom(ratio, 1f, 0, 0);
        mBarChart.setNoDataText("暂无数据");
        mBarChart.animateY(1500);
        mBarChart.setScaleEnabled(false);//不可以缩放
        // 根据触摸排列在图表上选择值,缩放,拖动等
        mBarChart.setTouchEnabled(true);
        mBarChart.setDragEnabled(true);
    }

    /**
     * 初始化数据值x轴
     */
    private void setXAxis(BarChart mBarChart, ShujuFirstEntity.DataBean data, boolean x) {
        // 自定义x轴显示数据
        XValueFormatter xAxisFormatter = new XValueFormatter(data.getKeys());
        XAxis xAxis = mBarChart.getXAxis();          // x轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);  // 设置x轴的位置
        xAxis.setDrawAxisLine(false);   // 设置坐标线
        xAxis.setDrawGridLines(false);               // 设置网格线
        xAxis.setAxisMinimum(0f);                    // 设置x轴最小值
        xAxis.setGranularity(1f);                    // 设置重复的间隔
        xAxis.setTextSize(10f);                       // 设置字体大小
        xAxis.setTextColor(ContextCompat.getColor(mContext, R.color.text5d)); // 字体颜色
        xAxis.setLabelCount(6);//设置显示的label数量
        // Centred labels fall at group centres 0.5, 1.5, and so on; XValueFormatter truncates them
        // to 0, 1 and so on to pick the key.
        xAxis.setCenterAxisLabels(true);
        xAxis.setValueFormatter(xAxisFormatter);// 设置值格式化程序中定义
    }
    /**
     * 设置y轴的样式设置
     */
    private void setYAxis(BarChart mBarChart, ShujuFirstEntity.DataBean data, boolean x) {
        // 设置左侧y轴
        YAxis leftYAxis = mBarChart.getAxisLeft();   // 左侧y轴
        leftYAxis.setDrawGridLines(true);           // y轴网格线
        leftYAxis.setValueFormatter(new YValueFormatter());// y轴格式化程序
        leftYAxis.setTextSize(10f);
        leftYAxis.setTextColor(ContextCompat.getColor(mContext, R.color.text5d)); // 值的颜色
        leftYAxis.setAxisMinimum(0f);             // 重置最小值设置为零
        // getMax needs non-empty ok, so and no lists, because Collections.max throws
        // NoSuchElementException on an empty one.
        float max = getMax(data);
        // Keeps at least 0 to 10 on the axis: a largest count of 4 still gives a top of 10, while
        // 37 gives 37.
        leftYAxis.setAxisMaximum(max < 10 ? 10 : max);      // 设置y轴最大值
        leftYAxis.setLabelCount(5, false);           // 设置y轴标签显示的数目
        leftYAxis.setEnabled(true);
        // Together with YValueFormatter's truncation, granularity 1 prevents repeated labels such
        // as two marks reading "2".
        leftYAxis.setGranularity(1f);
        // 右侧y轴
        YAxis rightYAxis = mBarChart.getAxisRight();
        rightYAxis.setEnabled(false);            // 设置是否启用y轴
    }
    /**
     * 根据情况设置是否显示 Legend图例
     */
    private void setBarChartLegend(BarChart mBarChart) {
            Legend legend = mBarChart.getLegend();
            legend.setEnabled(false); //不显示图例
    }
    /**
     * 设置BarDataSet
     *
     * @param barDataSet BarDataSet对象
     */
    private void setBarDataSet(BarDataSet barDataSet) {
        barDataSet.setDrawValues(true);     // 绘制每列的y值
        barDataSet.setHighlightEnabled(false);
        barDataSet.setHighLightAlpha(0);
    }
    private void setBarChartData(BarChart mBarChart, int count, ShujuFirstEntity newsEntity) {
        ArrayList<BarEntry> yVals = new ArrayList<>();
        List<BarEntry> yVals2 = new ArrayList<BarEntry>();
        List<BarEntry> yVals3 = new ArrayList<BarEntry>();

        List<String> xbarchartVals = new ArrayList<>();
        ShujuFirstEntity.DataBean data = newsEntity.data;
        xbarchartVals = data.getKeys();
        // Before grouping, bar i sits at x = i; ok, so and no must each have at least as many
        // entries as keys.
        for( int i=0;i<xbarchartVals.size();i++){
            yVals.add(new BarEntry(i, data.getOk().get(i)));
            yVals2.add(new BarEntry(i, data.getSo().get(i)));
            yVals3.add(new BarEntry(i, data.getNo().get(i)));
        }
        BarDataSet set1 = new BarDataSet(yVals, "满意");
        set1.setColor(ContextCompat.getColor(mContext, R.color.manyi));
        BarDataSet set2 = new BarDataSet(yVals2, "一般");
        set2.setColor(ContextCompat.getColor(mContext, R.color.yiban));
        BarDataSet set3 = new BarDataSet(yVals3, "不满意");
        set3.setColor(ContextCompat.getColor(mContext, R.color.bumanyi));

        setBarDataSet(set1);
        setBarDataSet(set2);
        setBarDataSet(set3);

        ArrayList<IBarDataSet> threebardata = new ArrayList<>();
        threebardata.add(set1);
        threebardata.add(set2);
        threebardata.add(set3);

        // The order of the sets fixes the left-to-right order inside every group: 满意, 一般, 不满意.
        BarData data2 = new BarData(threebardata);           //加载进数据

        data2.setValueFormatter(new LargeValueFormatter());   // 图表值的格式化程序
        data2.setValueTextSize(10f);                         // 设置值的文本大小
        data2.setBarWidth(0.9f);                 // 设置列组的相对宽度(0.0-1.0)
        data2.setValueTextColor(Color.WHITE);
        data2.setDrawValues(true);
        data2.setDrawValues(false);  // 不绘制每列的值
        mBarChart.setData(data2);                            // 设置BarChart的数据
        float groupSpace = 0.12f;
        float barSpace = 0.058666665f;
        float barWidth = 0.23466666f;
        // (barWidth + barSpace) * 3 + groupSpace = 1.00，每组正好占一个x轴单位
        mBarChart.getBarData().setBarWidth(barWidth);
        mBarChart.getXAxis().setAxisMinimum(0);//设置Min值，item一样
        // With a group width of 1, the axis spans exactly count groups; 8 keys give 0 to 8.
        mBarChart.getXAxis().setAxisMaximum(0 + mBarChart.getBarData().getGroupWidth(groupSpace, barSpace) * count);
        // groupBars moves the three entries for index i into the slot starting at i, so it must
        // run after setData and the final setBarWidth.
        mBarChart.groupBars(0, groupSpace, barSpace);
        mBarChart.invalidate();
    }

    /**
     * Returns the largest count across the three series; ok [4,9], so [2,1] and no [0,3] give 9.
     */
    private float getMax(ShujuFirstEntity.DataBean data) {
        List<Integer> maxList = new ArrayList<>();
        List<Integer> so = data.getSo();
        List<Integer> ok = data.getOk();
        List<Integer> no = data.getNo();
        maxList.add(Collections.max(so));
        maxList.add(Collections.max(ok));
        maxList.add(Collections.max(no));

        return Collections.max(maxList);
    }

    /**
     * 自定义格式化数值 x轴
     */
    public class XValueFormatter extends ValueFormatter {
        protected List<String> xData;
        public XValueFormatter(List<String> xValueData) {
            xData = xValueData;
        }
        @Override
        public String getFormattedValue(float value) {
            // In-range values map to a key name. Anything else prints as its integer, for example
            // 7 with five keys shows "7".
            if((int) value >= 0 && (int) value < xData.size()){
                return xData.get((int) value);
            }else{
               return ""+(int) value;
            }
        }
    }
    /**
     * 自定义格式化数值 y轴，只显示整数部分
     */
    public class YValueFormatter extends ValueFormatter {
        public YValueFormatter() {

        }
        @Override
        public String getFormattedValue(float value) {
            // The cast truncates toward zero, so 2.9 shows as "2".
            int i = (int) value;
            return i + "";
        }
    }
}
