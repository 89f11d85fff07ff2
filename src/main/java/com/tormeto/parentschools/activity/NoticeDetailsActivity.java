/*
 * Shows the full details of one notice. The notice passed in the intent supplies its notify id,
 * which is used to fetch the details from the server and fill the layout. beforeSetContentView
 * reads that notice and sets the training flag, then initView binds every view and calls getData.
 * The response callback fills the title, time, content and attachment list. For training notices
 * it also fills the time range and a bottom block, whose form depends on whether the user is a
 * teacher, whether a room URL exists and whether the user has already joined. Signing up sends a
 * second request. On success the sign-up block is swapped for the joined block; a user who is not
 * logged in is sent toward login instead.
 */
package com.tormeto.parentschools.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.module.activity.FastTitleActivity;
import com.aries.library.fast.retrofit.FastLoadingObserver;
import com.aries.library.fast.util.FastStackUtil;
import com.aries.library.fast.util.FastUtil;
import com.aries.library.fast.widget.FastLoadDialog;
import com.aries.ui.view.radius.RadiusLinearLayout;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.adapter.FileAdapter;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.entity.NoticeDetailsEntity;
import com.tormeto.parentschools.entity.NoticeEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.FullyGridLayoutManager;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.witget.ConfirmEvaluationDialog;
import com.tormeto.parentschools.witget.OnConfirmListener;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName NoticeDetailsActivity
 * @Description 内容详情
 */

public class NoticeDetailsActivity extends FastTitleActivity {

    /**
     * Read from the intent in beforeSetContentView. Its notify id is reused both for the detail
     * request and for the sign-up request, so it must be set before getData runs.
     */
    private NoticeEntity.DataBeanX.DataBean dataBean;       // 公告实体
    /**
     * True only for notice types 1 and 4. When false, the whole time-range and bottom join section
     * is left untouched.
     */
    private boolean isPeixun;   // 是否是培训
    private List<String> selectJoin = new ArrayList<>();    // 是否参与
    private LinearLayout llRoot;
    private TextView tvTitle, tvName, tvTime;
    private LinearLayout llNum;
    private TextView tvNum, tvContent;
    private LinearLayout llJoinTime;
    private TextView tvJoinTime;
    private LinearLayout llFile;
    private TextView tvFileSize;
    private RecyclerView rvFile;

    /**
     * Bottom join section: rllJoinDown, llJoinDown and llJoinedDown are toggled so that either the
     * sign-up block or the joined block is visible.
     */
    private LinearLayout llJoin;
    private TextView tvJoinDown,tvSituation, tvJoinDownNum, tvJoinDownSituationNum;
    private RadiusLinearLayout rllJoinDown;
    private LinearLayout llJoinDown;
    private RadiusTextView rtvJoinDown;
    private LinearLayout llJoinedDown;

    /**
     * Card for online training, shown only to non-teachers when the notice has a room URL.
     */
    private TextView tvJoinUp;
    private RadiusLinearLayout rllJoinUp;
    private TextView tvJoinUpTitle;
    private TextView tvJoinUpName;

    /**
     * Runs before the layout is set, so dataBean and isPeixun are ready by the time initView calls
     * getData.
     */
    @Override
    public void beforeSetContentView() {
        // getIntent() 获取公告实体
        dataBean = (NoticeEntity.DataBeanX.DataBean) getIntent().getSerializableExtra("NoticeEntity.DataBeanX.DataBean");
        // 判断是是否是培训
        isPeixun = dataBean.getType() == 1||dataBean.getType() == 4;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("内容详情");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_notice_details;
    }

    // 初始化控件/获取数据
    @Override
    public void initView(Bundle savedInstanceState) {
        llRoot = findViewById(R.id.ll_root);
        tvTitle = findViewById(R.id.tv_title);
        tvName = findViewById(R.id.tv_name);
        tvTime = findViewById(R.id.tv_time);
        llNum = findViewById(R.id.ll_num);
        tvNum = findViewById(R.id.tv_num);
        tvContent = findViewById(R.id.tv_content);
        llJoinTime = findViewById(R.id.ll_join_time);
        tvJoinTime = findViewById(R.id.tv_join_time);
        llFile = findViewById(R.id.ll_file);
        tvFileSize = findViewById(R.id.tv_file_size);
        rvFile = findViewById(R.id.rv_file);

        // 底部参与 控件
        llJoin = findViewById(R.id.ll_join);
        tvJoinDown = findViewById(R.id.tv_join_down);
        rllJoinDown = findViewById(R.id.rll_join_down);
        llJoinDown = findViewById(R.id.ll_join_down);
        tvSituation = findViewById(R.id.tv_situation);
        tvJoinDownNum = findViewById(R.id.tv_join_down_num);
        tvJoinDownSituationNum = findViewById(R.id.tv_join_down_situation_num);
        rtvJoinDown = findViewById(R.id.rtv_join_down);
        llJoinedDown = findViewById(R.id.ll_joined_down);
        tvJoinUp = findViewById(R.id.tv_join_up);
        rllJoinUp = findViewById(R.id.rll_join_up);
        tvJoinUpTitle = findViewById(R.id.tv_join_up_title);
        tvJoinUpName = findViewById(R.id.tv_join_up_name);

        // 获取数据
        getData();
    }

    /**
     * Fetches the notice details by notify id. bindUntilEvent(DESTROY) drops the subscription when
     * the activity is destroyed, so the callback does not touch views after that.
     * FastLoadingObserver shows a FastLoadDialog while the request runs.
     */
    private void getData() {
        ApiRepository.getInstance()
                .getNoticeDetails(dataBean.getNotifyId())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastLoadingObserver<NoticeDetailsEntity>(new FastLoadDialog(this)) {
                    @Override
                    public void _onNext(NoticeDetailsEntity entity) {
                        // The screen is filled only when DataUtils.getReturnValueData accepts the
                        // response; otherwise the views keep their layout defaults.
                        if (DataUtils.getReturnValueData(entity)) {
                            // 根据对象的不同，进行页面UI设置
                            NoticeDetailsEntity.DataBean data = entity.data;
                            tvTitle.setText(data.getTitle());
                            tvName.setText(data.getAuthorName());
                            tvName.setVisibility(View.GONE);
                            tvTime.setText(data.getPublishDate());
                            tvContent.setText(data.getContent());
                            // 附件列表
                            List<String> fileArray = data.getFileArray();
                            // With a null or empty list the attachment section keeps its layout
                            // default visibility and no adapter is set.
                            if (fileArray != null && fileArray.size() > 0) {
                                llFile.setVisibility(View.VISIBLE);
                                // The count is shown as plain text, so three files display "3".
                                tvFileSize.setText(fileArray.size() + "");
                                // Uses a one-column vertical grid, so each attachment takes its
                                // own row.
                                rvFile.setLayoutManager(new FullyGridLayoutManager(mContext, 1, RecyclerView.VERTICAL, false));
                                FileAdapter fileAdapter = new FileAdapter(false, fileArray);
                                fileAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                        // The position indexes fileArray directly because the
                                        // adapter was built from this same list.
                                        String itemUrl = fileArray.get(position);
                                        // The extension is lowercased before the type lookup, so
                                        // "PNG" and "png" resolve to the same type.
                                        String fileName = DataUtils.getExtensionName(itemUrl).toLowerCase();
                                        String type = DataUtils.setFileType(fileName);
                                        // Files of type "type_png" open in the picture viewer;
                                        // every other type is downloaded and then opened.
                                        if (type.equals("type_png")) {
                                            DataUtils.startPictureActivity(mContext, itemUrl, position);
                                        } else {
                                            DataUtils.downloadOpenFile(mContext, itemUrl, position);
                                        }
                                    }
                                });
                                rvFile.setAdapter(fileAdapter);
                            }
                            // 如果是培训，进行培训相关的页面赋值
                            if (isPeixun) {
                                llJoinTime.setVisibility(View.VISIBLE);
                                // Start and end are joined with a tilde, so start "A" and end "B"
                                // show "A~B".
                                tvJoinTime.setText(data.getStartTime() + "~" + data.getEndTime());
                                llJoin.setVisibility(View.VISIBLE);
                                List<String> joinArray = data.getJoinArray();
                                // A missing join list is treated as empty, so the size checks
                                // below see zero instead of failing.
                                if (joinArray == null) {
                                    joinArray = new ArrayList<>();
                                }
                                // Teachers get a read-only participation summary: rtvJoinDown is
                                // hidden, so they have no sign-up button.
                                if (App.isTeacher) { //老师不可报名，显示参与情况
                                    rllJoinDown.setVisibility(View.VISIBLE);
                                    tvJoinDown.setVisibility(View.VISIBLE);
                                    llJoinDown.setVisibility(View.VISIBLE);
                                    rtvJoinDown.setVisibility(View.GONE);
                                    // 线上培训
                                    if(!TextUtils.isEmpty(data.getRoomUrl())){
                                        tvJoinDown.setText("线上培训");
                                        tvSituation.setText("观看情况：");
                                        tvJoinDownNum.setText("9999999999");
                                    }else {
                                        tvSituation.setText("参与情况：");
                                        // An empty list shows "--"; five entries show "5".
                                        tvJoinDownNum.setText(joinArray.size() == 0 ? "--" : "" + joinArray.size());
                                        // A maximum of 0 hides the "/max" suffix; a maximum of 30
                                        // shows "/30" after the joined count.
                                        if(data.getMaximum() == 0){
                                            tvJoinDownSituationNum.setVisibility(View.INVISIBLE);
                                        }else {
                                            tvJoinDownSituationNum.setVisibility(View.VISIBLE);
                                            tvJoinDownSituationNum.setText("/"+data.getMaximum());
                                        }
                                    }

                                } else {
                                    // For non-teachers, online training shows only the room card.
                                    // Tapping the card opens ZhiboXiangqingActivity with the room
                                    // URL under the key "Url".
                                    if(!TextUtils.isEmpty(data.getRoomUrl())){
                                        rllJoinUp.setVisibility(View.VISIBLE);
                                        tvJoinUp.setVisibility(View.VISIBLE);
                                        tvJoinUpTitle.setText(data.getRoomName());
                                        tvJoinUpName.setText(data.getLecturer());
                                        rllJoinUp.setOnClickListener(new NoDoubleListener() {
                                            @Override
                                            protected void onNoDoubleClick(View v) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("Url",data.getRoomUrl());
                                                FastUtil.startActivity(mContext, ZhiboXiangqingActivity.class,bundle);
                                            }
                                        });
                                    }else {
                                        rllJoinDown.setVisibility(View.VISIBLE);
                                        tvJoinDown.setVisibility(View.VISIBLE);

                                        // If getIsJoin is false, the user sees the sign-up block
                                        // with remaining places. If it is true, only the joined
                                        // block is shown.
                                        if (!DataUtils.getIsJoin(joinArray)) {
                                            llJoinDown.setVisibility(View.VISIBLE);
                                            llJoinedDown.setVisibility(View.GONE);
                                            // The label switches to remaining places for the
                                            // user's own view.
                                            tvSituation.setText("剩余名额：");
                                            // A maximum of 0 is shown as unlimited, and no
                                            // remaining count is computed.
                                            if(data.getMaximum() == 0){
                                                tvJoinDownNum.setText("无限制");
                                                tvJoinDownSituationNum.setVisibility(View.INVISIBLE);
                                            }else {
                                                tvJoinDownSituationNum.setVisibility(View.INVISIBLE);
                                                tvJoinDownSituationNum.setText("/"+data.getMaximum());
                                                // Remaining places are the maximum minus the joined
                                                // count. For example, a maximum of 20 with 20
                                                // entries gives 0, and the sign-up button is then
                                                // hidden.
                                                tvJoinDownNum.setText((data.getMaximum() - joinArray.size())+"");
                                                if((data.getMaximum() - joinArray.size()) == 0){
                                                    rtvJoinDown.setVisibility(View.GONE);
                                                }
                                            }
                                            // 底部参与监听
                                            rtvJoinDown.setOnClickListener(new NoDoubleListener() {
                                                @Override
                                                protected void onNoDoubleClick(View v) {
                                                    // A logged-in user's sign-up request is also bound
                                                    // to DESTROY. On success only the two blocks are
                                                    // swapped locally, and the remaining-count text is
                                                    // not recomputed.
                                                    if(App.isLogin){
                                                        ApiRepository.getInstance()
                                                                .joinNotice(dataBean.getNotifyId())
                                                                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                                                .subscribe(new FastLoadingObserver<BaseEntity>("正在报名,请稍后...") {
                                                                    @Override
                                                                    public void _onNext(BaseEntity entity) {
                                                                        if (DataUtils.getReturnValueData(entity)) {
                                                                            ToastUtils.showShort("报名成功");
                                                                            llJoinDown.setVisibility(View.GONE);
                                                                            llJoinedDown.setVisibility(View.VISIBLE);
                                                                        } else {
                                                                            // When the response is not accepted, the server's
                                                                            // msg is shown as a toast.
                                                                            ToastUtils.showShort(entity.msg);
                                                                        }
                                                                    }
                                                                });
                                                    }else {
                                                        // A user who is not logged in gets a dialog.
                                                        // Confirming it clears the activity stack tracked by
                                                        // FastStackUtil and then opens LoginActivity; the
                                                        // callback's int argument is ignored.
                                                        ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("登录后可参与", "", "去登录", true, R.mipmap.ic_go_login);
                                                        confirmEvaluationDialog.show(getSupportFragmentManager(), "");
                                                        confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                                                            @Override
                                                            public void onConfirm(int currentSex) {
                                                                FastStackUtil.getInstance().popAll();
                                                                FastUtil.startActivity(mContext, LoginActivity.class);
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        } else {
                                            // An already joined user sees only the joined block
                                            // and no sign-up button.
                                            llJoinDown.setVisibility(View.GONE);
                                            llJoinedDown.setVisibility(View.VISIBLE);
                                        }
                                    }

                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any request failure is shown as a toast with the throwable's message.
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }
}
