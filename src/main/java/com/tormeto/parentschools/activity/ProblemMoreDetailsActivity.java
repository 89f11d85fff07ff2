/*
 * Shows the details of one consultation that arrives in the intent as a serialized list row: its
 * title, read count and tags, plus the thread of answers and questions under it. initView binds
 * the views and calls getData, which starts two independent requests keyed by the row's consultId.
 * When the answer list arrives, a fresh adapter is attached to the list. The detail request fills
 * the text views while a loading dialog is shown. Each answer row lists its attached files;
 * tapping one opens images in a picture viewer and downloads and opens other files.
 */
package com.tormeto.parentschools.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.library.fast.retrofit.FastLoadingObserver;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.widget.FastLoadDialog;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.adapter.FileAdapter;
import com.tormeto.parentschools.entity.AnswerListEntity;
import com.tormeto.parentschools.entity.ConsultDetailEntity;
import com.tormeto.parentschools.entity.ConsultListEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.FullyGridLayoutManager;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.List;

/**
 * 焦点问题详情
 */
public class ProblemMoreDetailsActivity extends FastTitleActivity {
    private ConsultListEntity.DataBeanX.DataBean dataBean;

    private TextView tvNum, tvProblem, tvType;
    private RecyclerView rvContent;

    @Override
    public void beforeSetContentView() {
        // This must run before initView, because getData reads dataBean.getConsultId(); the key
        // matches the one ProblemMoreActivity writes.
        dataBean = (ConsultListEntity.DataBeanX.DataBean) getIntent().getSerializableExtra("ConsultListEntity.DataBeanX.DataBean");
    }

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleMainText("焦点问题详情");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_problem_more_details;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvNum = findViewById(R.id.tv_num);
        tvProblem = findViewById(R.id.tv_problem);
        tvType = findViewById(R.id.tv_type);
        rvContent = findViewById(R.id.rv_content);

        getData();
    }

    private void getData() {
        // The layout manager is set before the request starts, so the list is ready when the
        // adapter is attached.
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        // Both requests are bound to DESTROY and run side by side. Either may finish first, since
        // each one touches different views.
        ApiRepository.getInstance()
                .getAnswerList(dataBean.getConsultId(), 0)
                .compose(this.<AnswerListEntity>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<AnswerListEntity>() {
                    @Override
                    public void _onNext(AnswerListEntity response) {
                        // The adapter is attached only when every level of the response is
                        // non-null; otherwise the list stays without an adapter.
                        if (response != null && response.getData() != null && response.getData().getData() != null) {
                            rvContent.setAdapter(new AnswerListAdapter(response.getData().getData()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Leaves error handling to FastObserver's default behaviour.
                        super.onError(e);
                    }
                });

        ApiRepository.getInstance()
                .getConsultDetail(dataBean.getConsultId())
                .compose(this.<ConsultDetailEntity>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastLoadingObserver<ConsultDetailEntity>(new FastLoadDialog(this)) {
                    @Override
                    public void _onNext(ConsultDetailEntity response) {
                        // The text views are filled only when the return-value check passes;
                        // otherwise they keep their layout values.
                        if (DataUtils.getReturnValueData(response)) {
                            ConsultDetailEntity.DataBean data = response.data;

                            tvProblem.setText(data.getTitle());
                            tvNum.setText(data.getReaded() + "");

                            // The tag array is turned into display text by DataUtils.getMyType.
                            tvType.setText(DataUtils.getMyType(data.getTagArray()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }

    /**
     * The row list is fixed at construction; getData builds a new adapter for each response
     * instead of updating an existing one.
     */
    public class AnswerListAdapter extends BaseQuickAdapter<AnswerListEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {
        public AnswerListAdapter(List<AnswerListEntity.DataBeanX.DataBean> list) {
            super(R.layout.item_answer_list2, list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, AnswerListEntity.DataBeanX.DataBean item) {
            baseViewHolder.setText(R.id.tv_content, item.getContent());

            LinearLayout llFile = baseViewHolder.findView(R.id.ll_file);
            RadiusTextView tvType = baseViewHolder.findView(R.id.tv_type);
            TextView tvFileSize = baseViewHolder.findView(R.id.tv_file_size);
            RecyclerView rvFile = baseViewHolder.findView(R.id.rv_file);

            // A null or empty file list hides the file section. Rows are recycled, so this GONE
            // branch is what hides a section shown for an earlier item.
            if (item.getFileArray() != null && item.getFileArray().size() > 0) {
                llFile.setVisibility(View.VISIBLE);

                // Shows how many files are attached.
                tvFileSize.setText(item.getFileArray().size() + "");

                // A one-column grid inside the answer row lists the files one below another.
                rvFile.setLayoutManager(new FullyGridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false));
                FileAdapter fileAdapter = new FileAdapter(false, item.getFileArray());

                fileAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                        // The file's type comes from its lower-cased extension: type_png goes to
                        // the picture viewer with the tapped position, and anything else is
                        // downloaded and opened.
                        String items = item.getFileArray().get(position);
                        String extensionName = DataUtils.getExtensionName(items);
                        extensionName = extensionName.toLowerCase();
                        String type = DataUtils.setFileType(extensionName);
                        if (type.equals("type_png")) {
                            DataUtils.startPictureActivity(mContext, items, position);
                        } else {
                            DataUtils.downloadOpenFile(mContext, items, position);
                        }
                    }
                });
                rvFile.setAdapter(fileAdapter);
            } else {
                llFile.setVisibility(View.GONE);
            }

            //0：老师答1：家长问
            if (!item.isType()) {
                // Both branches set the text colour, background and label, so a recycled row never
                // keeps the previous item's style.
                tvType.getDelegate().setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                tvType.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange15));

                tvType.setText("答");
            } else {
                tvType.getDelegate().setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                tvType.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.blue15));

                tvType.setText("问");
            }
        }
    }
}
