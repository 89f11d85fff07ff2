/*
 * Shows statistics for one area id in three panels: a bar chart of counts per school stage, a bar
 * chart of counts by sex, and a list of schools, each with a count and a proportional bar. The id
 * comes from the fragment arguments, or in district mode from the district list held by the host
 * ShujufenxiActivity, where a picker lets the user switch districts. getXueduan, getSex and
 * getXuexiao each send their own request keyed by globalId and fill their own views when the reply
 * arrives. All three run again after every pick. The largest school count is kept in the max
 * field, which getXuexiao writes and SchoolDataAdapter reads for every row.
 */
package com.tormeto.parentschools.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.FullyGridLayoutManager;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.util.ValueFormatter;
import com.tormeto.parentschools.witget.datepicker.CustomDataPicker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ShujufenxiFragment2a extends FastTitleFragment {
    private BarChart chartXueduan,chartSex;
    /**
     * True puts the fragment in district mode, which shows the district selector and takes
     * globalId from the selected district instead of the argument.
     */
    private boolean isXuequ;
    private TextView tvXuexiaoCount,tvSexCount,tvXueduanCount;
    private RecyclerView rvXuexiao;
    /**
     * The selected district, set only in district mode; the picker callback replaces it.
     */
    private XuequEntity.DataBean currentXueQu;
    /**
     * Id sent with all three requests; set from the arguments first, then overwritten whenever a
     * district is selected.
     */
    private String globalId;
    /**
     * District names in the same order as the activity's district list; these are the picker's
     * choices.
     */
    private List<String> xueQuStringData = new ArrayList();

    /**
     * Both values go into the arguments bundle under the keys read back in beforeInitView, so they
     * are kept when Android re-creates the fragment.
     */
    public static ShujufenxiFragment2a newInstance(boolean isXuequ,String globalId) {
        ShujufenxiFragment2a fragment = new ShujufenxiFragment2a();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isXuequ", isXuequ);
        bundle.putString("globalId", globalId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {}

    @Override
    public void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        // Reads the values stored by newInstance; in district mode initView replaces globalId
        // before any request is sent.
        isXuequ = getArguments().getBoolean("isXuequ");
        globalId = getArguments().getString("globalId");
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_shujufenxi_2_a;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        RadiusLinearLayout llXuequ = mContentView.findViewById(R.id.ll_xuequ);
        TextView tvXuequ = mContentView.findViewById(R.id.tv_xuequ);//学区名称
        tvXueduanCount = mContentView.findViewById(R.id.tv_xueduan_count);
        chartXueduan = mContentView.findViewById(R.id.chart_xueduan);
        tvSexCount = mContentView.findViewById(R.id.tv_sex_count);
        chartSex = mContentView.findViewById(R.id.chart_sex);
        tvXuexiaoCount = mContentView.findViewById(R.id.tv_xuexiao_count);
        rvXuexiao = mContentView.findViewById(R.id.rv_xuexiao);
        chartXueduan.setNoDataText("暂无数据");
        chartSex.setNoDataText("暂无数据");
        // A single-column vertical grid, so each school gets a full-width row.
        rvXuexiao.setLayoutManager(new FullyGridLayoutManager(mContext, 1, RecyclerView.VERTICAL, false));
        // In district mode the first district in the host activity's list is the initial
        // selection, so the host must be a ShujufenxiActivity whose list holds at least one entry.
        if(isXuequ){
            llXuequ.setVisibility(View.VISIBLE);
            ShujufenxiActivity activity = (ShujufenxiActivity) getActivity();
            XuequEntity xuequEntity = activity.getXuequEntity();
            List<XuequEntity.DataBean> xueQuData = xuequEntity.data;
            currentXueQu = xueQuData.get(0);
            globalId = currentXueQu.getGlobalId();
            tvXuequ.setText(currentXueQu.getName());
            for (int i = 0; i < xueQuData.size(); i++) {
                xueQuStringData.add(xueQuData.get(i).getName());
            }
            //选择学区
            llXuequ.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // Each click builds a new picker over the same name list.
                    CustomDataPicker mDataPicker = new CustomDataPicker(mContext, "选择学区",
                            xueQuStringData, new CustomDataPicker.Callback() {
                        @Override
                        public void onDataSelected(String data) {
                            tvXuequ.setText(data);
                            // Finds the district by its shown name; the loop does not stop at a
                            // match, so if two districts share a name the later one becomes
                            // current.
                            for (int i = 0; i < xueQuData.size(); i++) {
                                if(data.equals(xueQuData.get(i).getName())){
                                    currentXueQu = xueQuData.get(i);
                                    globalId = currentXueQu.getGlobalId();
                                }
                            }
                            // All three panels reload for the new globalId; their requests run
                            // independently and may complete in any order.
                            getXueduan();
                            getSex();
                            getXuexiao();
                        }
                    });
                    mDataPicker.setCancelable(true);
                    mDataPicker.setScrollLoop(false);
                    mDataPicker.setCanShowAnim(true);
                    // Passes the current district name along with the activity's ll_root view,
                    // which the host layout must contain.
                    mDataPicker.show(currentXueQu.getName(), getActivity().findViewById(R.id.ll_root));
                }
            });
        }
        // Initial load, using the argument id or, in district mode, the first district's id.
        getXueduan();
        getSex();
        getXuexiao();

    }

    /**
     * Largest single school count from the latest getXuexiao reply; zero until one arrives. Rows
     * divide by it, so it is set before the adapter is attached, which _onNext does.
     */
    private int max;

    private void getXuexiao(){
        // bindUntilEvent(DESTROY) disposes the subscription when the fragment is destroyed, so no
        // late reply touches the views; the two chart requests use the same binding.
        ApiRepository.getInstance().getXuexiaoData(globalId)
                .compose(this.<ShujuFirstEntity>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<ShujuFirstEntity>() {
                    @Override
                    public void _onNext(ShujuFirstEntity entity) {
                        // Nothing changes on screen unless DataUtils.getReturnValueData accepts
                        // the reply and it carries data.
                        if (DataUtils.getReturnValueData(entity)) {
                            if(entity.data!=null){
                                ShujuFirstEntity.DataBean data = entity.data;
                                int quanbu=0;
                                max=0;
                                // One pass gives both the total shown in tvXuexiaoCount and the
                                // largest value; for example, values 3, 7 and 2 give a total of 12
                                // and a max of 7.
                                for (int item:data.getVals()){
                                    quanbu+=item;
                                    if(item>max){
                                        max=item;
                                    }
                                }
                                tvXuexiaoCount.setText(quanbu+"");
                                List<XuexiaoDataEntity> xuexiaoDataEntityList = new ArrayList<>();
                                // Keys and vals are paired by index, so vals needs at least as
                                // many entries as keys.
                                for(int i=0;i<data.getKeys().size();i++){
                                    XuexiaoDataEntity xuexiaoData = new XuexiaoDataEntity();
                                    xuexiaoData.setKey(data.getKeys().get(i));
                                    xuexiaoData.setVal(data.getVals().get(i));
                                    xuexiaoDataEntityList.add(xuexiaoData);
                                }
                                // Rows follow XuexiaoDataEntity's own compareTo order, not the
                                // order the server sent.
                                Collections.sort(xuexiaoDataEntityList);
                                // Each reply gets a new adapter, which replaces the previous
                                // district's rows.
                                SchoolDataAdapter schoolDataAdapter = new SchoolDataAdapter(xuexiaoDataEntityList);
                                rvXuexiao.setAdapter(schoolDataAdapter);
                            }
                        }
                    }
                });
    }

    //学段
    private void getXueduan(){
        ApiRepository.getInstance().getXueduanData(globalId)
                .compose(this.<ShujuFirstEntity>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<ShujuFirstEntity>() {
                    @Override
                    public void _onNext(ShujuFirstEntity entity) {
                        if (DataUtils.getReturnValueData(entity)) {
                            if(entity.data!=null){
                                List<BarEntry> yVals = new ArrayList<>();
                                List<String> xVals = new ArrayList<>();
                                ShujuFirstEntity.DataBean data = entity.data;
                                // The bar count follows the keys; the bar at X index i takes
                                // vals[i] truncated to int, and that value is also added to the
                                // header total.
                                xVals= data.getKeys();
                                int num=0;
                                for(int i=0;i<xVals.size();i++){
                                    num+=(int)data.getVals().get(i);
                                    yVals.add(new BarEntry(i, (int)data.getVals().get(i)));
                                }
                                tvXueduanCount.setText(num+"");
                                // The label is empty because the legend is disabled below.
                                BarDataSet barDataSet = new BarDataSet(yVals, "");
                                barDataSet.setColor(ContextCompat.getColor(mContext,R.color.yiban));
                                BarData bardata = new BarData(barDataSet);

                                chartXueduan.setDrawBarShadow(false);//不显示柱状图的阴影
                                chartXueduan.setDrawValueAboveBar(false);//值不显示在柱子顶部
                                chartXueduan.getDescription().setEnabled(false);//不显示描述
                                chartXueduan.setPinchZoom(false);

                                chartXueduan.setDrawGridBackground(false);

                                // Each call zooms the X axis, from the unzoomed chart, to keep
                                // about 7 bars on screen. For example, 14 keys give a ratio of 2,
                                // and 7 or fewer give 1 or less.
                                float ratio=xVals.size()/(float)7;
                                chartXueduan.fitScreen();
                                chartXueduan.zoom(ratio,1,0,0);//按X轴缩放，一屏约显示7个柱子

                                //起始运动
                                chartXueduan.animateY(1500);

                                chartXueduan.setScaleEnabled(false);//取消可以x轴y轴缩放
                                chartXueduan.setTouchEnabled(true);
                                // With scaling off and dragging on, the user pans across the
                                // zoomed X axis but cannot pinch it back.
                                chartXueduan.setDragEnabled(true);//设置可以拖动

                                // 设置图例组件
                                Legend legend = chartXueduan.getLegend();
                                legend.setEnabled(false);

                                //底部X轴
                                XAxis xAxis = chartXueduan.getXAxis();
                                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//将x轴放在底部
                                // Maps each whole-number X position back to its stage key text.
                                XValueFormatter xAxisFormatter = new XValueFormatter(data.getKeys());
                                xAxis.setGranularityEnabled(true);
                                xAxis.setGranularity(1f);// 1表示间隔为1
                                xAxis.setLabelCount(7);//x轴显示7个label
                                xAxis.setDrawGridLines(false);//不画x轴竖向网格线
                                xAxis.setValueFormatter(xAxisFormatter);//自定义x轴的格式化
                                xAxis.setTextSize(10);
                                xAxis.setTextColor(ContextCompat.getColor(mContext,R.color.text888));
                                xAxis.setValueFormatter(xAxisFormatter);
                                xAxis.setLabelRotationAngle(40f); //旋转角度

                                //左边Y轴
                                YAxis leftYAxis = chartXueduan.getAxisLeft();
                                YValueFormatter custom = new YValueFormatter();
                                leftYAxis.setValueFormatter(custom);
                                leftYAxis.setAxisMinimum(0f);// 设置Y轴坐标最小值
                                leftYAxis.setEnabled(true);//显示左侧Y轴
                                leftYAxis.setTextSize(10);
                                // This local max shadows the field and leaves it unchanged. The
                                // axis top is the largest value but never below 10; for example, a
                                // largest value of 4 gives 10 and 23 gives 23. Collections.max
                                // needs at least one value.
                                Integer max = Collections.max(data.getVals());
                                leftYAxis.setAxisMaximum(max<10?10:max);//设置最大值
                                leftYAxis.setTextColor(ContextCompat.getColor(mContext,R.color.text888));
                                leftYAxis.setDrawGridLines(true);
                                leftYAxis.setGranularity(1f);
                                // False lets the chart choose about 5 evenly rounded labels
                                // instead of forcing exactly 5.
                                leftYAxis.setLabelCount(5,false);//显示5个label

                                //右边Y轴
                                YAxis rightYAxis = chartXueduan.getAxisRight();
                                rightYAxis.setEnabled(false);//右边Y轴不可用

                                bardata.setDrawValues(false);//不显示柱子的值
                                // Each bar fills 0.3 of its unit-wide X slot.
                                bardata.setBarWidth(0.3f);
                                chartXueduan.setData(bardata);
                                chartXueduan.invalidate();//刷新
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed stage request is only logged; the chart keeps its previous data
                        // or the no-data text.
                        LoggerManager.e(e.getMessage());
                    }
                });
    }

    //性别
    private void getSex(){
        ApiRepository.getInstance().getXuequSexData(globalId)
                .compose(this.<ShujuFirstEntity>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<ShujuFirstEntity>() {
                    @Override
                    public void _onNext(ShujuFirstEntity entity) {
                        if (DataUtils.getReturnValueData(entity)) {
                            if(entity.data!=null) {
                                List<BarEntry> yVals = new ArrayList<>();
                                List<String> xVals = new ArrayList<>();
                                ShujuFirstEntity.DataBean data = entity.data;
                                // Built the same way as the stage chart: one bar per key at index
                                // i, and the header total sums the truncated values.
                                xVals = data.getKeys();
                                int num=0;
                                for(int i=0;i<xVals.size();i++){
                                    num+=(int)data.getVals().get(i);
                                    yVals.add(new BarEntry(i, (int)data.getVals().get(i)));
                                }
                                tvSexCount.setText(num+"");
                                // The label text is never drawn, because the legend is disabled
                                // before setData.
                                BarDataSet barDataSet1 = new BarDataSet(yVals, "满意");
                                barDataSet1.setColor(ContextCompat.getColor(mContext,R.color.manyi));
                                BarData bardata = new BarData(barDataSet1);
                                // Bars are narrower here, 0.1 of each slot.
                                bardata.setBarWidth(0.1f);
                                bardata.setDrawValues(false);


                                //底部X轴
                                chartSex.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                                //右侧Y轴不可用
                                chartSex.getAxisRight().setEnabled(false);
                                //左侧Y轴起始值为0
                                chartSex.getAxisLeft().setAxisMinValue(0);
                                //左侧Y轴不显示网格
                                chartSex.getAxisLeft().setDrawGridLines(false);

                                //禁止双击放大
                                chartSex.setDoubleTapToZoomEnabled(false);
                                //设置描述为空
                                Description description = chartSex.getDescription();
                                description.setEnabled(false);
                                //设置高亮的时候，不是全部高亮。
                                chartSex.setHighlightFullBarEnabled(false);
                                //不画柱状图的边框
                                chartSex.setDrawBorders(false);
                                //设置x轴的缩放
                                chartSex.setScaleXEnabled(true);
                                //将x，y轴的比例尺寸锁定
                                chartSex.setPinchZoom(false);

                                XValueFormatter xAxisFormatter = new XValueFormatter(data.getKeys());
                                XAxis xAxis = chartSex.getXAxis();
                                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//将x轴放在底部
                                xAxis.setGranularity(1f);
                                // Asks for 2 labels; granularity 1 keeps each label on a whole
                                // index so XValueFormatter can map it to a key.
                                xAxis.setLabelCount(2);//x轴显示2个label
                                xAxis.setDrawGridLines(false);//不画x轴竖向网格线
                                xAxis.setTextSize(10);
                                xAxis.setTextColor(ContextCompat.getColor(mContext,R.color.text888));
                                xAxis.setValueFormatter(xAxisFormatter);

                                YValueFormatter custom = new YValueFormatter();
                                YAxis leftAxis = chartSex.getAxisLeft();
                                leftAxis.setTextSize(10);
                                leftAxis.setTextColor(ContextCompat.getColor(mContext,R.color.text888));
                                // Same rule as the stage chart: the top is the largest value,
                                // never below 10, and this local max does not touch the field.
                                Integer max = Collections.max(data.getVals());
                                leftAxis.setAxisMaximum(max<10?10:max);//设置最大值
                                leftAxis.setAxisMinimum(0f);
                                leftAxis.setGranularity(1f);
                                leftAxis.setValueFormatter(custom);
                                leftAxis.setDrawGridLines(true);
                                leftAxis.setLabelCount(5,false);//显示5个label


                                chartSex.getLegend().setEnabled(false);
                                // Data is set only after the axes and legend are configured, and
                                // invalidate then redraws with those settings.
                                chartSex.setData(bardata);
                                chartSex.invalidate();
                            }
                        }
                    }
                });
    }

    //x轴每个坐标var数组获取自定义
    public class XValueFormatter extends ValueFormatter {
        /**
         * Keys indexed by bar position; the constructor keeps the passed list itself rather than a
         * copy.
         */
        protected List<String> xData;

        public XValueFormatter(List<String> xValueData) {
            xData = xValueData;
        }

        @Override
        public String getFormattedValue(float value) {
            // "value" represents the position of the label on the axis (x or y)
            if ((int)value >= 0 && (int)value < xData.size()){
                return xData.get((int)value);
            }
            else{
                return (int)value + "";
            }
        }
    }


    //左边y轴自定义
    public class YValueFormatter extends ValueFormatter {

        @Override
        public String getFormattedValue(float value) {
            // Drops the fraction so axis labels read as whole counts; for example, 7.8 becomes
            // "7".
            int strNum = (int) value;
            return strNum + "";
        }
    }

    //学校
    public class SchoolDataAdapter extends BaseQuickAdapter<XuexiaoDataEntity, BaseViewHolder> {
        public SchoolDataAdapter(List<XuexiaoDataEntity> keys) {
            // Rows use item_shujufenxi_xuexiao, which must hold tv_name, tv_num, tv_have and
            // v_no_have.
            super(R.layout.item_shujufenxi_xuexiao, keys);
        }
        @Override
        protected void convert(BaseViewHolder holder, XuexiaoDataEntity dataBean) {
            holder.setText(R.id.tv_name, dataBean.getKey());
            holder.setText(R.id.tv_num,dataBean.getVal()+"");
            int num=dataBean.getVal();//当前某个的量
            // A zero count hides the tv_have bar. Any positive count is at most max, so max is
            // positive here and the ratio lies in (0, 1].
            if(num>0){
                // Rounds the ratio to two decimals, and Locale.US keeps a dot separator that
                // Float.valueOf can parse. For example, 3 of 7 gives 0.43 and a remainder of 0.57;
                // a school holding the max gives 1.00 and 0.
                DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                Float f = Float.valueOf(df.format(num/(float)max));
                Float f2 = Float.valueOf(1-f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT); //占比
                // The rounded ratio f becomes the weight of v_no_have, and 1 - f becomes the
                // weight of tv_have; both start from MATCH_PARENT sizes.
                params.weight=f;
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT); //占比
                params1.weight=f2;
                // Views are recycled, so a bar hidden for an earlier zero row is shown again here.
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
}
