/*
 * Shows the current user's messages as a paged list with refresh and load-more, and opens a detail
 * screen when one is tapped. loadData fetches a page and hands the entries, or an empty list, to
 * the framework's request control, which fills NoticeAdapter. NoticeAdapter.convert styles each
 * row from the message's type and status codes, with separate layouts for teachers, experts and
 * other users. onItemClicked maps the type code to a destination activity and passes only the
 * target id inside an otherwise empty bean. Returning from any started activity reloads the list
 * from the start.
 */
package com.tormeto.parentschools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.module.activity.FastRefreshLoadActivity;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.FastUtil;
import com.aries.library.fast.util.SizeUtil;
import com.aries.ui.view.radius.RadiusRelativeLayout;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.entity.BroadcastEntity;
import com.tormeto.parentschools.entity.ConsultListEntity;
import com.tormeto.parentschools.entity.CourseDataListEntity;
import com.tormeto.parentschools.entity.MessageListEntity;
import com.tormeto.parentschools.entity.PolicyEntity;
import com.tormeto.parentschools.entity.QuestionnaireDataEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;

/**
 * @desc 消息列表
 */
public class MessageActivity extends FastRefreshLoadActivity {

    /**
     * Assigned in getAdapter and read by onItemClicked, so getAdapter must run before any click is
     * handled.
     */
    NoticeAdapter noticeAdapter;

    @Override
    public void beforeSetContentView() {
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("消息");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_title_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        // Kept in a field so click handling can read the adapter's data; each call to getAdapter
        // replaces it with a new, empty adapter.
        noticeAdapter = new NoticeAdapter();
        return noticeAdapter;
    }

    @Override
    public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        // The clicked position indexes the adapter's data list directly.
        MessageListEntity.DataBeanX.DataBean bean = noticeAdapter.getData().get(position);
        // Types 4 to 7 open ProblemMyDetailsActivity for every user and differ only in their
        // flags. Type 4 sets isType4, types 5 and 6 set isExpert true, and type 7 sets isType7
        // with isExpert false. Type codes are exclusive, so at most one activity starts per click.
        if (bean.getType() == 4) {
            // Only consultId is set on the freshly built bean; all other fields keep their
            // defaults.
            ConsultListEntity.DataBeanX.DataBean dataBean = new ConsultListEntity.DataBeanX.DataBean();
            dataBean.setConsultId(bean.getTargetId());
            Bundle bundle = new Bundle();
            bundle.putSerializable("ConsultListEntity.DataBeanX.DataBean", dataBean);
            bundle.putBoolean("isType4", true);
            FastUtil.startActivity(mContext, ProblemMyDetailsActivity.class, bundle);
        }
        if (bean.getType() == 5 || bean.getType() == 6) {
            ConsultListEntity.DataBeanX.DataBean dataBean = new ConsultListEntity.DataBeanX.DataBean();
            dataBean.setConsultId(bean.getTargetId());
            Bundle bundle = new Bundle();
            bundle.putBoolean("isTodo", false);
            bundle.putBoolean("isExpert", true);
            bundle.putSerializable("ConsultListEntity.DataBeanX.DataBean", dataBean);
            FastUtil.startActivity(mContext, ProblemMyDetailsActivity.class, bundle);
        }
        if (bean.getType() == 7) {
            ConsultListEntity.DataBeanX.DataBean dataBean = new ConsultListEntity.DataBeanX.DataBean();
            dataBean.setConsultId(bean.getTargetId());
            Bundle bundle = new Bundle();
            bundle.putBoolean("isTodo", false);
            bundle.putBoolean("isType7", true);
            bundle.putBoolean("isExpert", false);
            bundle.putSerializable("ConsultListEntity.DataBeanX.DataBean", dataBean);
            FastUtil.startActivity(mContext, ProblemMyDetailsActivity.class, bundle);
        }
        // Types 0, 1, 2, 3 and 8 open a screen only for teachers; for other users, tapping those
        // messages does nothing.
        if (App.isTeacher) {
            if (bean.getType() == 0) {
                BroadcastEntity.DataBeanX.DataBean dataBean = new BroadcastEntity.DataBeanX.DataBean();
                dataBean.setBroadcastId(bean.getTargetId());
                Bundle bundle = new Bundle();
                bundle.putSerializable("BroadcastEntity.DataBeanX.DataBean", dataBean);
                FastUtil.startActivity(mContext, PublicityDisplayDetailsActivity.class, bundle);
            }
            if (bean.getType() == 1) {
                PolicyEntity.DataBeanX.DataBean dataBean = new PolicyEntity.DataBeanX.DataBean();
                dataBean.setPolicyId(bean.getTargetId());
                Bundle bundle = new Bundle();
                bundle.putBoolean("isZhengche", true);
                bundle.putSerializable("PolicyEntity.DataBeanX.DataBean", dataBean);
                FastUtil.startActivity(mContext, PolicyDetailsActivity.class, bundle);
            }
            if (bean.getType() == 2) {
                CourseDataListEntity.DataBeanX.DataBean dataBean = new CourseDataListEntity.DataBeanX.DataBean();
                dataBean.setVideoId(bean.getTargetId());
                // Types 2 and 3 start through an Intent with a Serializable extra instead of a
                // FastUtil bundle; the key strings must match what the destination reads.
                Intent intent = new Intent(mContext, LiveVideoDetailsActivity.class);
                intent.putExtra("CourseDataListEntity.DataBeanX.DataBean", dataBean);
                startActivity(intent);
            }
            if (bean.getType() == 3) {
                BroadcastEntity.DataBeanX.DataBean dataBean = new BroadcastEntity.DataBeanX.DataBean();
                dataBean.setResourceId(bean.getTargetId());
                Intent intent = new Intent(mContext, LiveResourceDataDetailsActivity.class);
                intent.putExtra("BroadcastEntity.DataBeanX.DataBean", dataBean);
                startActivity(intent);
            }
            if (bean.getType() == 8) {
                QuestionnaireDataEntity.DataBeanX.DataBean dataBean = new QuestionnaireDataEntity.DataBeanX.DataBean();
                dataBean.setQuestionnaireId(bean.getTargetId());
                Intent intent = new Intent(mContext, FeedbackTeacherDetailsActivity.class);
                // Type 8 passes the bean as a JSON string built by GsonUtils, not as a
                // Serializable.
                intent.putExtra("QuestionnaireDataEntity.DataBeanX.DataBean", GsonUtils.toJson(dataBean));
                startActivity(intent);
            }
        }
    }

    /**
     * @desc 加载数据 分页加载
     */
    @Override
    public void loadData(int page) {
        // The page number comes from the refresh/load base class and is forwarded unchanged to the
        // request.
        ApiRepository.getInstance().getMessage(page)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FastObserver<MessageListEntity>() {
                    @Override
                    public void _onNext(MessageListEntity entity) {
                        // If the response is accepted and data is non-null, the inner page list is
                        // passed on; otherwise an empty ArrayList is passed, so a rejected
                        // response looks like an empty page rather than an error.
                        FastManager.getInstance().getHttpRequestControl()
                                .httpRequestSuccess(getIHttpRequestControl(),
                                        DataUtils.getReturnValueData(entity)&&entity.data!=null?entity.data.getData():new ArrayList(),null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only request failures reach here: the error text is shown as a toast,
                        // and the request control then takes the error path.
                        ToastUtils.showShort(e.getMessage());
                        FastManager.getInstance().getHttpRequestControl().httpRequestError(getIHttpRequestControl(), e);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, whatever its request or result code, reloads the list from the
        // first page.
        onRefresh(mRefreshLayout);
    }


    /**
     * Binds item_notice rows; implementing LoadMoreModule lets the adapter take part in paged
     * loading.
     */
    public class NoticeAdapter extends BaseQuickAdapter<MessageListEntity.DataBeanX.DataBean, BaseViewHolder> implements LoadMoreModule {

        public NoticeAdapter() {
            super(R.layout.item_notice);
        }


        /**
         * 0 待审核
         * 1 通过
         * 2 拒绝
         */
        private int getMessageStateBg(int notifyType) {
            // Status codes 0, 1 and 2 each get their own pill shape; any other code falls through
            // to the last branch.
            if (notifyType == 0) {
                return R.drawable.shape_state_blue15;
            } else if (notifyType == 1) {
                return R.drawable.shape_state_green15;
            } else if (notifyType == 2) {
                return R.drawable.shape_state_orange15;
            } else {
                return R.color.blue15;
            }
        }

        private int getMessageStateColor(int notifyType) {
            // Status text color follows the same code mapping; unknown codes reuse the color of
            // code 0.
            if (notifyType == 0) {
                return R.color.blue;
            } else if (notifyType == 1) {
                return R.color.green;
            } else if (notifyType == 2) {
                return R.color.orange;
            } else {
                return R.color.blue;
            }
        }

        private String getMessageState(int notifyType) {
            // Unknown status codes are labelled the same as code 0.
            if (notifyType == 0) {
                return "待审核";
            } else if (notifyType == 1) {
                return "通过";
            } else if (notifyType == 2) {
                return "拒绝";
            } else {
                return "待审核";
            }
        }

        /**
         * 1待办通知政策
         * 5问题回复
         * 6焦点问题
         * 2直播课的视频回放
         * 3直播课的资料
         * 4问题处理完毕
         * 0新闻通知教师
         */
        private int getNoticeTypeResource(int notifyType) {
            // Icons for non-teacher rows: type 2 and any unlisted code fall back to svg_file, the
            // same icon as type 1.
            if (notifyType == 3) {
                return R.drawable.svg_video;
            } else if (notifyType == 0) {
                return R.drawable.svg_flag_grey;
            } else if (notifyType == 1) {
                return R.drawable.svg_file;
            } else if (notifyType == 4) {
                return R.drawable.svg_message_pingjiahuifu;
            } else if (notifyType == 5) {
                return R.drawable.svg_wentihuifu;
            } else if (notifyType == 6) {
                return R.drawable.svg_jiaodianwenti;
            } else if (notifyType == 7) {
                return R.drawable.svg_bijiben_green;
            } else {
                return R.drawable.svg_file;
            }
        }

        private int getNoticeTypeBg(int notifyType) {
            // Badge colors for non-teacher rows: 1, 3, 4 and 5 share blue15, while 2, 6 and 7
            // share green15; unlisted codes get a transparent badge.
            if (notifyType == 1 || notifyType == 3) {
                return R.color.blue15;
            } else if (notifyType == 0) {
                return R.color.bbb20;
            } else if (notifyType == 2) {
                return R.color.green15;
            } else if (notifyType == 5 || notifyType == 4) {
                return R.color.blue15;
            } else if (notifyType == 6 || notifyType == 7) {
                return R.color.green15;
            } else {
                return R.color.transparent;
            }
        }

        private int getMessageTypeColor(int notifyType) {
            // Teacher badge text color: types 0, 1, 2, 3 and 8 each have their own color, and any
            // other type falls back to blue.
            if (notifyType == 0) {
                return R.color.green;
            } else if (notifyType == 1) {
                return R.color.zise;
            } else if (notifyType == 2) {
                return R.color.blue;
            } else if (notifyType == 3) {
                return R.color.text888;
            } else if (notifyType == 8) {
                return R.color.orange;
            } else {
                return R.color.blue;
            }
        }

        /**
         * Teacher badge background, keyed to the same types as getMessageTypeColor; the fallback
         * is plain blue.
         */
        private int getMessageTypeBg(int notifyType) {
            if (notifyType == 0) {
                return R.color.green15;
            } else if (notifyType == 1) {
                return R.color.zise15;
            } else if (notifyType == 2) {
                return R.color.blue15;
            } else if (notifyType == 3) {
                return R.color.bbb20;
            } else if (notifyType == 8) {
                return R.color.orange15;
            } else {
                return R.color.blue;
            }
        }

        /**
         * Pixel sizes are converted once per adapter instance, not on every bind.
         */
        int dp5 = SizeUtil.dp2px(5),
                dp11 = SizeUtil.dp2px(11),
                dp2 = SizeUtil.dp2px(2);

        @Override
        protected void convert(BaseViewHolder helper, MessageListEntity.DataBeanX.DataBean item) {
            // With three rows, row 0 gets top 11dp and bottom 2dp, row 1 gets 2dp on both, and row
            // 2 gets top 2dp and bottom 11dp, so neighbouring rows sit 4dp apart. With a single
            // row, the position-0 branch wins and its bottom margin is 2dp.
            int position = helper.getLayoutPosition();
            LinearLayout llRoot = helper.getView(R.id.ll_root);
            // New LayoutParams are set on every bind because recycled holders carry the margins of
            // the row they showed before.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (position == 0) {
                layoutParams.setMargins(dp11, dp11, dp11, dp2);
            } else if (position == getItemCount() - 1) {
                layoutParams.setMargins(dp11, dp2, dp11, dp11);
            } else {
                layoutParams.setMargins(dp11, dp2, dp11, dp2);
            }
            llRoot.setLayoutParams(layoutParams);
            helper.setText(R.id.tv_title, item.getContent());
            helper.setText(R.id.tv_time, item.getCreateDate());

            RadiusRelativeLayout radiusRelativeLayout = helper.getView(R.id.rll_type);
            // Teacher rows show the first character of the title as a type badge and always show
            // the status pill.
            if (App.isTeacher) {
                helper.setTextColor(R.id.tv_type, ContextCompat.getColor(mContext, getMessageTypeColor(item.getType())));
                // Requires a non-empty title, because substring(0, 1) throws on an empty string.
                helper.setText(R.id.tv_type, item.getTitle().substring(0, 1));
                radiusRelativeLayout.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, getMessageTypeBg(item.getType())));
                radiusRelativeLayout.getDelegate().init();
                TextView tvState = helper.getView(R.id.tv_state);
                tvState.setVisibility(View.VISIBLE);
                tvState.setText(getMessageState(item.getStatus()));
                tvState.setTextColor(ContextCompat.getColor(mContext, getMessageStateColor(item.getStatus())));
                tvState.setBackgroundResource(getMessageStateBg(item.getStatus()));
            } else {
                // Non-teacher rows show an icon badge; experts also get the status pill, while
                // other users get a bracketed prefix on the title for types 7 and 4.
                radiusRelativeLayout.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, getNoticeTypeBg(item.getType())));
                radiusRelativeLayout.getDelegate().init();
                helper.setBackgroundResource(R.id.iv_type, getNoticeTypeResource(item.getType()));
                if (App.user.getUser().getUserType().equals("专家")) {
                    TextView tvState = helper.getView(R.id.tv_state);
                    tvState.setVisibility(View.VISIBLE);
                    tvState.setText(getMessageState(item.getStatus()));
                    tvState.setTextColor(ContextCompat.getColor(mContext, getMessageStateColor(item.getStatus())));
                    tvState.setBackgroundResource(getMessageStateBg(item.getStatus()));
                } else {
                    if (item.getType() == 7) {
                        // This overwrites the title set earlier in convert with a prefixed
                        // version.
                        helper.setText(R.id.tv_title, "[已解答] " + item.getContent());
                    } else if (item.getType() == 4) {
                        helper.setText(R.id.tv_title, "[待评价] " + item.getContent());
                    } else {
                        helper.setText(R.id.tv_title, item.getContent());
                    }
                }
            }
            // The unread marker is hidden when readed equals 1 and shown for any other value.
            helper.setGone(R.id.iv_state, item.getReaded() == 1);
            // The name and file rows of item_notice are always hidden in this list.
            helper.setGone(R.id.tv_name, true);
            helper.setGone(R.id.ll_file, true);
        }
    }
}
