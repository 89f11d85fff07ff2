/*
 * Builds the home screen for a logged-in user and switches between a parent layout and a teacher
 * layout using a permission read before the view is created. beforeSetContentView sets isParent.
 * setTitleBar builds the greeting, the exit control and the message bell. initView binds every
 * widget, shows the sections for the user's role, wires the navigation clicks and starts that
 * role's network loads. Each load goes through ApiRepository, is bound to the fragment's DESTROY
 * event and fills its own section in its callback, so the view fields are shared state: initView
 * writes them and the callbacks read them. onResume and onPause start and stop the banner's
 * auto-play once it holds slides.
 */
package com.tormeto.parentschools.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.transformer.TransitionEffect;

import com.aries.library.fast.manager.GlideManager;
import com.aries.library.fast.manager.LoggerManager;
import com.aries.library.fast.module.fragment.FastTitleFragment;
import com.aries.library.fast.retrofit.FastLoadingObserver;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.FastUtil;
import com.aries.library.fast.util.SizeUtil;
import com.aries.ui.view.radius.RadiusLinearLayout;
import com.aries.ui.view.radius.RadiusRelativeLayout;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.radius.delegate.RadiusTextViewDelegate;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.CollaborativeEducationActivity;
import com.tormeto.parentschools.activity.CollaborativeEducationDetailsActivity;
import com.tormeto.parentschools.activity.CollaborativeEducationPublicshActivity;
import com.tormeto.parentschools.activity.FeedbackActivity;
import com.tormeto.parentschools.activity.FeedbackPubliscshActivity;
import com.tormeto.parentschools.activity.LoginActivity;
import com.tormeto.parentschools.activity.MessageActivity;
import com.tormeto.parentschools.activity.NoticeActivity;
import com.tormeto.parentschools.activity.NoticePublicshActivity;
import com.tormeto.parentschools.activity.ParentClassActivity;
import com.tormeto.parentschools.activity.ParentClassPublicshActivity;
import com.tormeto.parentschools.activity.PolicyActivity;
import com.tormeto.parentschools.activity.PolicyDetailsActivity;
import com.tormeto.parentschools.activity.ProblemActivity;
import com.tormeto.parentschools.activity.ProblemMoreActivity;
import com.tormeto.parentschools.activity.ProblemMoreDetailsActivity;
import com.tormeto.parentschools.activity.PublicityDisplayActivity;
import com.tormeto.parentschools.activity.PublicityDisplayDetailsActivity;
import com.tormeto.parentschools.activity.PublicityDisplayPublicshActivity;
import com.tormeto.parentschools.entity.AnalyzeCountEntity;
import com.tormeto.parentschools.entity.BroadcastEntity;
import com.tormeto.parentschools.entity.ConsultListEntity;
import com.tormeto.parentschools.entity.EducateDataEntity;
import com.tormeto.parentschools.entity.MessageUnreadEntity;
import com.tormeto.parentschools.entity.NoticeEntity;
import com.tormeto.parentschools.entity.PolicyEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.util.DataUtils;
import com.tormeto.parentschools.util.NoDoubleListener;
import com.tormeto.parentschools.witget.DragFloatActionButton;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Home page fragment whose layout, title and requests all depend on isParent. It relies on
 * beforeSetContentView having set that flag before setTitleBar and initView read it.
 */
public class HomeFragment2 extends FastTitleFragment {

    /**
     * Unread-message dot inside the title bar's right view. It is assigned in setTitleBar and read
     * by the getMessageUnread callback, so the title bar must be built before that reply arrives.
     */
    private RadiusTextView messageFlag;
    /**
     * 通知
     */
    private RadiusLinearLayout rllNotice;
    /**
     * 通知公告跑马灯
     */
    private ViewFlipper medalMarqueeView;
    /**
     * 宣传展示
     */
    private CardView cvMainFirst;
    /**
     * 宣传展示 banner
     */
    private BGABanner banner;

    /**
     * 没有宣传展示
     */
    private ImageView ivNoData;
    private LinearLayout llNoData;
    /**
     * 精品课程
     */
    private RadiusLinearLayout rllCourse;
    /**
     * 最新政策
     */
    private LinearLayout llMainPolicy;
    /**
     * Opens the policy list and passes along the current isParent value.
     */
    private LinearLayout llMore;
    /**
     * Both policy text views are filled only from the first policy returned by getMainPolicy; when
     * the list is empty they keep whatever the layout gives them.
     */
    private TextView tvPolicyTitle;
    private TextView tvPolicyContent;
    /**
     * 家长课堂
     */
    private LinearLayout llStateParent;
    /**
     * Bound to the same layout id as llMainPolicy, so both fields refer to one view.
     */
    private LinearLayout llMianPolicy;
    /**
     * Opens ParentClassActivity.
     */
    private RadiusLinearLayout rllParentClassRoom;
    /**
     * 常见问题列表
     */
    private LinearLayout llProblemMore;
    /**
     * Receives its layout manager and adapter only inside the getProblemData callback, which only
     * parents trigger.
     */
    private RecyclerView rvProblem;
    /**
     * Opens FeedbackActivity.
     */
    private RadiusLinearLayout rllParentFeedback;
    /**
     * 校际管理
     */
    private LinearLayout llSchoolManger;
    /**
     * 协同教育
     */
    private RadiusRelativeLayout rrlEducate;
    /**
     * The collaborative education views below are filled from the first item of the
     * getMainEducateData reply, which only teachers request.
     */
    private ImageView ivEducate;
    private TextView tvEducateTitle;
    private RadiusTextView tvEducateState;
    private TextView tvEducateNum;
    private RadiusTextView tvEducateMore;
    /**
     * 建议反馈
     */
    private RadiusLinearLayout rllFeedback;
    /**
     * 进度统计
     */
    private TextView tvProgress1;
    /**
     * Opens a notice screen chosen by the user's role and scope.
     */
    private LinearLayout llProgress2;
    private TextView tvProgress2;
    /**
     * Opens ParentClassPublicshActivity.
     */
    private LinearLayout llProgress3;
    private TextView tvProgress3;
    private RadiusTextView tvStatistics;
    /**
     * 更多
     */
    private RadiusTextView tvMainMore;
    /**
     * Floating button made visible only for parents; a tap opens ProblemActivity.
     */
    private DragFloatActionButton llResourcePool;
    /**
     * Header image whose background is chosen by scope, and only for teachers.
     */
    private ImageView ivMain;
    /**
     * Starts as true and is overwritten in beforeSetContentView with the "student:parent"
     * permission. It drives the visible sections, the greeting suffix and which requests run.
     */
    private boolean isParent = true;

    /**
     * Creates the fragment with an empty argument bundle; this class never reads any arguments.
     */
    public static HomeFragment2 newInstance() {
        Bundle args = new Bundle();
        HomeFragment2 fragment = new HomeFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void beforeSetContentView() {
        // Read only once per fragment instance, so a permission change takes effect only in a
        // newly created fragment.
        isParent = DataUtils.getUserPermission("student:parent");
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        // The left title text carries the exit icon as an end drawable, padded 8dp from the text.
        TextView leftTextView = titleBar.getTextView(Gravity.LEFT);
        leftTextView.setTextSize(20);
        leftTextView.setCompoundDrawablePadding(SizeUtil.dp2px(8));
        Drawable dra = ContextCompat.getDrawable(mContext, R.drawable.svg_main_exit);
        // setCompoundDrawables draws the drawable using its own bounds, unlike the
        // WithIntrinsicBounds variant; without these bounds the icon would have zero size.
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        leftTextView.setCompoundDrawables(null, null, dra, null);
        leftTextView.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Finishing the host activity before starting LoginActivity puts the login screen
                // in place of the home screen.
                getActivity().finish();
                FastUtil.startActivity(mContext, LoginActivity.class);
            }
        });
        LinearLayout rightView = titleBar.getLinearLayout(Gravity.RIGHT);
        // The right container is cleared so it holds only the message view. The click listener
        // sits on the container, so a tap anywhere in it opens messages.
        rightView.removeAllViews();
        // The message icon is fixed at a 21dp square.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SizeUtil.dp2px(21), SizeUtil.dp2px(21));
        RelativeLayout messageView = (RelativeLayout) View.inflate(mContext, R.layout.layout_main_title_right, null);
        messageView.setLayoutParams(params);
        messageFlag = messageView.findViewById(R.id.tv_message_flag);
        rightView.addView(messageView);
        rightView.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, MessageActivity.class);
                // Uses request code 666, the same code the notice screens use; onActivityResult
                // checks for that code.
                startActivityForResult(intent, 666);
            }
        });

        // The greeting joins the user's name with a role suffix, so App.user must already hold a
        // user. The background is mutated before its alpha is set to 0, so other views that share
        // the drawable keep their alpha.
        titleBar.setTitleMainText(App.user.getUser().getName() + (isParent ? "家长" : "老师") + "，您好")
                .setDividerVisible(false)
                .getBackground().mutate().setAlpha(0);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fargment_home;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Every view is looked up before any listener or request is set up, because the callbacks
        // below write into these fields.
        rllNotice = mContentView.findViewById(R.id.rll_notice);
        medalMarqueeView = mContentView.findViewById(R.id.medal_marquee_view);
        /**
         * 宣传展示
         */
        cvMainFirst = mContentView.findViewById(R.id.cv_main_first);
        banner = mContentView.findViewById(R.id.banner);
        tvMainMore = mContentView.findViewById(R.id.tv_main_more);
        /**
         * 没数据
         */
        ivNoData = mContentView.findViewById(R.id.iv_no_data);
        llNoData = mContentView.findViewById(R.id.ll_no_data);
        /**
         * 精品课程
         */
        rllCourse = mContentView.findViewById(R.id.rll_course);
        /**
         * 最新政策
         */
        llMainPolicy = mContentView.findViewById(R.id.ll_mian_policy);
        llMore = mContentView.findViewById(R.id.ll_more);
        tvPolicyTitle = mContentView.findViewById(R.id.tv_policy_title);
        tvPolicyContent = mContentView.findViewById(R.id.tv_policy_content);
        llMianPolicy = mContentView.findViewById(R.id.ll_mian_policy);
        /**
         * 家长课堂
         */
        llStateParent = mContentView.findViewById(R.id.ll_state_parent);
        rllParentClassRoom = mContentView.findViewById(R.id.rll_parent_class_room);
        /**
         * 常见问题列表
         */
        llProblemMore = mContentView.findViewById(R.id.ll_problem_more);
        rvProblem = mContentView.findViewById(R.id.rv_problem);
        rllParentFeedback = mContentView.findViewById(R.id.rll_parent_feedback);
        /**
         * 校际管理
         */
        llSchoolManger = mContentView.findViewById(R.id.ll_school_manger);
        /**
         * 协同教育
         */
        rrlEducate = mContentView.findViewById(R.id.rrl_educate);
        ivEducate = mContentView.findViewById(R.id.iv_educate);
        tvEducateTitle = mContentView.findViewById(R.id.tv_educate_title);
        tvEducateState = mContentView.findViewById(R.id.tv_educate_state);
        tvEducateNum = mContentView.findViewById(R.id.tv_educate_num);
        tvEducateMore = mContentView.findViewById(R.id.tv_educate_more);
        /**
         * 建议反馈
         */
        rllFeedback = mContentView.findViewById(R.id.rll_feedback);
        /**
         * 进度统计
         */
        tvProgress1 = mContentView.findViewById(R.id.tv_progress_1);
        llProgress2 = mContentView.findViewById(R.id.ll_progress_2);
        tvProgress2 = mContentView.findViewById(R.id.tv_progress_2);
        llProgress3 = mContentView.findViewById(R.id.ll_progress_3);
        tvProgress3 = mContentView.findViewById(R.id.tv_progress_3);
        tvStatistics = mContentView.findViewById(R.id.tv_statistics);
        llResourcePool = mContentView.findViewById(R.id.ll_resource_pool);
        ivMain = mContentView.findViewById(R.id.iv_main);


        // Parents get the floating button and the parent section; teachers get the school
        // management section. This code only ever makes these views visible and never hides them.
        if (isParent) {
            llResourcePool.setVisibility(View.VISIBLE);
            llStateParent.setVisibility(View.VISIBLE);
        } else {
            llSchoolManger.setVisibility(View.VISIBLE);
        }

        rllParentClassRoom.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                FastUtil.startActivity(mContext, ParentClassActivity.class);
            }
        });
        llProblemMore.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                // isMore true tells ProblemMoreActivity it was opened from the "more" entry.
                bundle.putBoolean("isMore", true);
                FastUtil.startActivity(mContext, ProblemMoreActivity.class, bundle);
            }
        });
        llResourcePool.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                FastUtil.startActivity(mContext, ProblemActivity.class);
            }
        });
        tvMainMore.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // As for notices and activities, a teacher with a positive scope gets the 我的 / 全部
                // screen; parents and scope 0 get the publicity list.
                if (!isParent && App.user.getUser().getScope() > 0) {
                    FastUtil.startActivity(mContext, PublicityDisplayPublicshActivity.class);
                    return;
                }
                Bundle bundle = new Bundle();
                // The publicity list receives its type as a string extra.
                bundle.putString("type", "宣传展示");
                FastUtil.startActivity(mContext, PublicityDisplayActivity.class, bundle);
            }
        });
        llMore.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isParent", isParent);
                FastUtil.startActivity(mContext, PolicyActivity.class, bundle);
            }
        });
        rllFeedback.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                FastUtil.startActivity(mContext, FeedbackPubliscshActivity.class);
            }
        });
        rllParentFeedback.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                FastUtil.startActivity(mContext, FeedbackActivity.class);
            }
        });
        llProgress2.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Three branches. A user with role "教师" and scope 0 gets NoticeActivity. Anyone
                // else with scope above 0 gets NoticePublicshActivity, for example scope 2.
                // Everyone left, such as another role with scope 0, also gets NoticeActivity. Each
                // branch uses request code 666.
                if (App.user.getUser().getRole().equals("教师") && App.user.getUser().getScope() == 0) {
                    Intent intent = new Intent(mContext, NoticeActivity.class);
                    startActivityForResult(intent, 666);
                } else if (App.user.getUser().getScope() > 0) {
                    Intent intent = new Intent(mContext, NoticePublicshActivity.class);
                    startActivityForResult(intent, 666);
                } else {
                    Intent intent = new Intent(mContext, NoticeActivity.class);
                    startActivityForResult(intent, 666);
                }
            }
        });
        llProgress3.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                FastUtil.startActivity(mContext, ParentClassPublicshActivity.class);
            }
        });
        tvEducateMore.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Only scope 0 opens the list with isXiaoJi true. Every other scope, including a
                // negative one, opens the publish screen; the publicity "more" entry instead
                // checks for scope above 0.
                if (App.user.getUser().getScope() == 0) {
                    Intent intent = new Intent(mContext, CollaborativeEducationActivity.class);
                    intent.putExtra("isXiaoJi", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, CollaborativeEducationPublicshActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Unread count, banner and latest policy load for both roles. The requests run
        // concurrently and may reply in any order, and each reply touches only its own section.
        getMessageUnread();
        getMainPublicityDisplay();
        getMainPolicy();
        // Parents load the problem list and the notice marquee. Teachers get a header image chosen
        // by scope, have the notice bar removed, and load education data and counts.
        if (isParent) {
            getProblemData();
            getMainNotice();
        } else {
            // Scope 0 selects one header image and any other scope selects the other.
            if (App.user.getUser().getScope() == 0){
                ivMain.setBackgroundResource(R.mipmap.ic_main_xiaoji);
            }else {
                ivMain.setBackgroundResource(R.mipmap.ic_main_xuequ);
            }
            rllNotice.setVisibility(View.GONE);
            getMainEducateData();
            getAnalyzeCount();
        }
    }

    /**
     * getMessageUnread
     */
    private void getMessageUnread() {
        // The request is disposed on DESTROY, so its callback cannot touch views after the
        // fragment is destroyed.
        ApiRepository.getInstance()
                .getMessageUnread()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<MessageUnreadEntity>() {
                    @Override
                    public void _onNext(MessageUnreadEntity entity) {
                        // The dot shows only when the reply passes DataUtils.getReturnValueData
                        // and the count is above 0. A count of 0, a negative count or a rejected
                        // reply hides it.
                        if (DataUtils.getReturnValueData(entity)) {
                            if (entity.data > 0) {
                                messageFlag.setVisibility(View.VISIBLE);
                            } else {
                                messageFlag.setVisibility(View.GONE);
                            }
                        } else {
                            messageFlag.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors appear as a short toast showing the exception message;
                        // the dot keeps its previous state.
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }


    /**
     * get Notice
     */
    private void getMainNotice() {
        // A single "加载中...." row is shown and flipping is stopped, so each load starts from one
        // static row. If the request fails, that row stays on screen.
        medalMarqueeView.removeAllViews();
        View inflate = View.inflate(mContext, R.layout.item_main_notice_content, null);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        tv_content.setText("加载中....");
        medalMarqueeView.addView(inflate);
        medalMarqueeView.stopFlipping();
        ApiRepository.getInstance()
                .getNotice(true, "", 1)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<NoticeEntity>() {
                    @Override
                    public void _onNext(NoticeEntity entity) {
                        // The placeholder is removed before the reply is rendered, so it never
                        // appears alongside the notice titles.
                        medalMarqueeView.removeAllViews();
                        if (DataUtils.getReturnValueData(entity)
                                && entity.data != null
                                && entity.data.getDataX() != null
                                && entity.data.getDataX().size() > 0) {
                            List<NoticeEntity.DataBeanX.DataBean> dataX = entity.data.getDataX();
                            for (int i = 0; i < dataX.size(); i++) {
                                // Each title gets its own inflated row. A tap opens the general
                                // NoticeActivity, not the notice that was tapped, and uses request
                                // code 666.
                                View inflateItem = View.inflate(mContext, R.layout.item_main_notice_content, null);
                                TextView tvItemContent = inflateItem.findViewById(R.id.tv_content);
                                NoticeEntity.DataBeanX.DataBean dataBean = dataX.get(i);
                                tvItemContent.setText(dataBean.getTitle());
                                inflateItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, NoticeActivity.class);
                                        startActivityForResult(intent, 666);
                                    }
                                });
                                medalMarqueeView.addView(inflateItem);
                            }
                            // Flipping starts only with two or more titles; for example, three
                            // titles cycle, while a single title stays still.
                            if (dataX.size() > 1) {
                                medalMarqueeView.startFlipping();
                            }
                        } else {
                            // An empty or rejected reply reuses the placeholder view, already
                            // detached by removeAllViews, with new text, so it can be added again.
                            tv_content.setText("暂无通知....");
                            medalMarqueeView.addView(inflate);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }

    /**
     * getMainPublicityDisplay
     */
    private void getMainPublicityDisplay() {
        ApiRepository.getInstance()
                .getBroadcast(true, "", 1)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<BroadcastEntity>() {
                    @Override
                    public void _onNext(BroadcastEntity entity) {
                        // Cover URLs and titles are kept in parallel lists, so slide i and caption
                        // i come from the same item.
                        List<String> images = new ArrayList<>();
                        List<String> titles = new ArrayList<>();
                        if (DataUtils.getReturnValueData(entity)
                                && entity.data != null
                                && entity.data.getData() != null
                                && entity.data.getData().size() > 0) {
                            List<BroadcastEntity.DataBeanX.DataBean> data = entity.data.getData();
                            // At most five slides are built; a reply of eight items yields slides
                            // 0 to 4.
                            for (int i = 0; i < data.size() && i < 5; i++) {
                                BroadcastEntity.DataBeanX.DataBean dataBean = data.get(i);
                                images.add(dataBean.getCover());
                                titles.add(dataBean.getTitle());
                            }
                            // Each slide's ImageView loads its cover URL through GlideManager.
                            banner.setAdapter((banner, itemView, model, position) ->
                                    GlideManager.loadImg(model, (ImageView) itemView));
                            banner.setTransitionEffect(TransitionEffect.Default);
                            // A tapped slide position indexes straight into data. This works
                            // because the first five items were taken in order, so slide 3 opens
                            // data.get(3).
                            banner.setDelegate((banner1, itemView, model, position) -> {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("BroadcastEntity.DataBeanX.DataBean", data.get(position));
                                FastUtil.startActivity(mContext, PublicityDisplayDetailsActivity.class, bundle);
                            });
                            // Data is set last, after the adapter and the click delegate are in
                            // place.
                            banner.setData(images, titles);
                        } else {
                            // With no items the whole publicity card is hidden. On a request error
                            // the card is left as it is.
                            cvMainFirst.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }

    /**
     * getMainPolicy
     */
    private void getMainPolicy() {
        ApiRepository.getInstance()
                .getPolicy(true, "", "", 1)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<PolicyEntity>() {
                    @Override
                    public void _onNext(PolicyEntity entity) {
                        if (DataUtils.getReturnValueData(entity)
                                && entity.data != null
                                && entity.data.getDataX() != null
                                && entity.data.getDataX().size() > 0) {
                            // Only the newest policy, item 0, is shown. Its whole bean is passed
                            // to the details screen as a Serializable extra.
                            PolicyEntity.DataBeanX.DataBean dataBean = entity.data.getDataX().get(0);
                            tvPolicyTitle.setText(dataBean.getTitle());
                            tvPolicyContent.setText(dataBean.getContent());
                            // The click listener is attached only when a policy exists, so with an
                            // empty reply the policy block does nothing when tapped.
                            llMainPolicy.setOnClickListener(new NoDoubleListener() {
                                @Override
                                protected void onNoDoubleClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("PolicyEntity.DataBeanX.DataBean", dataBean);
                                    FastUtil.startActivity(mContext, PolicyDetailsActivity.class, bundle);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }

    /**
     * 协同教育
     */
    private void getMainEducateData() {
        ApiRepository.getInstance()
                .getEducateData(true, "", 1)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<EducateDataEntity>() {
                    @Override
                    public void _onNext(EducateDataEntity entity) {
                        if (DataUtils.getReturnValueData(entity)
                                && entity.data != null
                                && entity.data.getDataX() != null
                                && entity.data.getDataX().size() > 0) {
                            // Only item 0 of the reply is displayed.
                            EducateDataEntity.DataBeanX.DataBean dataBean = entity.data.getDataX().get(0);
                            tvEducateTitle.setText(dataBean.getTitle());
                            // A status of true shows "进行中" in green on a green15 background; false
                            // shows "已结束" in orange on orange15. The colour ids come from
                            // getTextColor and getTextBGColor.
                            tvEducateState.setText(dataBean.isStatus() ? "进行中" : "已结束");
                            ((RadiusTextViewDelegate) tvEducateState.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, getTextBGColor(dataBean.isStatus()))))
                                    .setTextColor(ContextCompat.getColor(mContext, getTextColor(dataBean.isStatus())));
                            // A null join list shows "0"; otherwise the list size is shown, for
                            // example 4 participants gives "4".
                            tvEducateNum.setText(dataBean.getJoinArray() == null ? "0" : "" + dataBean.getJoinArray().size());
                            rrlEducate.setOnClickListener(new NoDoubleListener() {
                                @Override
                                protected void onNoDoubleClick(View v) {
                                    Intent intent = new Intent(mContext, CollaborativeEducationDetailsActivity.class);
                                    intent.putExtra("EducateDataEntity.DataBeanX.DataBean",dataBean);
                                    // The selected item travels as an extra to the details screen,
                                    // which is opened with request code 994.
                                    startActivityForResult(intent,994);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }

    /**
     * 统计数量
     */
    private void getAnalyzeCount() {
        ApiRepository.getInstance()
                .getAnalyzeCount()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastLoadingObserver<AnalyzeCountEntity>() {
                    @Override
                    public void _onNext(AnalyzeCountEntity entity) {
                        if (DataUtils.getReturnValueData(entity)) {
                            AnalyzeCountEntity.DataBean data = entity.data;
                            // Appending "" turns each count into a String. Passing a bare int to
                            // setText would be treated as a string resource id.
                            tvProgress1.setText(data.getMemberCount() + "");
                            tvProgress2.setText(data.getNotifyCount() + "");
                            tvProgress3.setText(data.getCourseCount() + "");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, not toasted, so the three counts keep their
                        // layout values.
                        LoggerManager.e(e.getMessage());
                    }
                });
    }

    /**
     * Returns a colour resource id for ContextCompat.getColor: green for true, orange for false.
     */
    private int getTextColor(boolean state) {
        return state ? R.color.green : R.color.orange;
    }

    /**
     * Background counterpart of getTextColor, using the green15 and orange15 colour resources.
     */
    private int getTextBGColor(boolean state) {
        return state ? R.color.green15 : R.color.orange15;
    }

    /**
     * problem data
     */
    private void getProblemData() {
        ApiRepository.getInstance()
                .getConsultData(false, "", 1, false)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FastObserver<ConsultListEntity>() {
                    @Override
                    public void _onNext(ConsultListEntity entity) {
                        // The layout manager is set inside the callback, so the list has none
                        // until a reply arrives; an error leaves it without one.
                        rvProblem.setLayoutManager(new LinearLayoutManager(mContext));
                        // A failed reply or one without data gives an empty list.
                        List<ConsultListEntity.DataBeanX.DataBean> data = DataUtils.getReturnValueData(entity) && entity.data != null ? entity.data.getData() : new ArrayList<>();
                        // A new adapter is built on every call, replacing any earlier one.
                        ProblemAdapter problemAdapter = new ProblemAdapter(data);
                        problemAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("ConsultListEntity.DataBeanX.DataBean",
                                        (Serializable) adapter.getData().get(position));
                                FastUtil.startActivity(mContext, ProblemMoreDetailsActivity.class, bundle);
                            }
                        });
                        rvProblem.setAdapter(problemAdapter);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }

    /**
     * Adapter for the problem rows, built from item_problem, showing each consult's title and read
     * count.
     */
    public class ProblemAdapter extends BaseQuickAdapter<ConsultListEntity.DataBeanX.DataBean, BaseViewHolder>
            implements LoadMoreModule {

        public ProblemAdapter(List<ConsultListEntity.DataBeanX.DataBean> data) {
            super(R.layout.item_problem, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ConsultListEntity.DataBeanX.DataBean item) {
            helper.setText(R.id.tv_title, item.getTitle());
            // The read count is appended to "" so setText receives a String, not a resource id.
            helper.setText(R.id.tv_num, item.getReaded() + "");
            // Hides the divider only at layout position 2; in a three-row list that is the last
            // row, while in longer lists only the third row loses its divider.
            helper.setGone(R.id.line, helper.getLayoutPosition() == 2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers calls before initView has bound the banner. The count check skips
        // auto-play while the banner has no slides.
        if (banner != null && banner.getItemCount() > 0) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-play is stopped on pause, matching the start in onResume, so the banner does not
        // cycle while the fragment is off screen.
        if (banner != null && banner.getItemCount() > 0) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 666 that carry an Intent are examined; the code-994 result
        // from the education details screen is not checked here.
        if (requestCode == 666 && data != null) {
            data.getBooleanExtra("isRefresh", false);
        }
    }
}
