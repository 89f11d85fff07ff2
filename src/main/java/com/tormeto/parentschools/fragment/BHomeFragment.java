/*
 * Builds one feed from educate items and, when the menu allows questionnaires, questionnaire
 * items, sorted newest start time first. loadData turns both response types into TestEntity
 * through a Gson round trip and makes the questionnaire request inside the educate callback, so
 * both go into one local list before that list is handed to the request control. Users whose type
 * is "专家" get an empty list and no request is made. Taps choose a details screen from educateId,
 * isTeacher, status and joined, using request code 980; a result that carries isRefresh reloads
 * the feed, and guests see a login prompt instead.
 */
package com.tormeto.parentschools.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.manager.GlideManager;
import com.aries.library.fast.module.fragment.FastTitleRefreshLoadFragment;
import com.aries.library.fast.retrofit.FastObserver;
import com.aries.library.fast.util.FastStackUtil;
import com.aries.library.fast.util.FastUtil;
import com.aries.library.fast.util.SizeUtil;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.radius.delegate.RadiusTextViewDelegate;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.R;
import com.tormeto.parentschools.activity.CollaborativeEducationDetailsActivity;
import com.tormeto.parentschools.activity.FeedbackDetailsActivity;
import com.tormeto.parentschools.activity.FeedbackTeacherDetailsActivity;
import com.tormeto.parentschools.activity.LoginActivity;
import com.tormeto.parentschools.activity.MainActivity;
import com.tormeto.parentschools.entity.EducateDataEntity;
import com.tormeto.parentschools.entity.QuestionnaireDataEntity;
import com.tormeto.parentschools.entity.TestEntity;
import com.tormeto.parentschools.retrofit.ApiRepository;
import com.tormeto.parentschools.witget.ConfirmEvaluationDialog;
import com.tormeto.parentschools.witget.OnConfirmListener;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class BHomeFragment extends FastTitleRefreshLoadFragment {

    private boolean isParent = true;
    private RadiusTextView messageFlag;
    private CanyuAdapter canyuAdapter;

    @Override
    public void beforeSetContentView() {
    }
    public static BHomeFragment newInstance() {
        Bundle args = new Bundle();
        BHomeFragment fragment = new BHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("一起参与");

    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_title_rv_0;
    }



    @Override
    public void initView(Bundle savedInstanceState) {
        mContentView.findViewById(R.id.ll_bg).setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return canyuAdapter = new CanyuAdapter();
    }

    /**
     * Both comparators parse start times with this pattern; a string in any other shape throws
     * ParseException inside compare.
     */
    DateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    @Override
    public void loadData(int page) {
        // A new list is made for each call and is shared by the nested callbacks, so each page's
        // educate and questionnaire items are merged and sorted only among themselves.
        List<TestEntity> data = new ArrayList<>();
        // The null check on App.user comes first, so guests still load the feed; only a logged-in
        // expert skips the requests.
        if (App.user == null || !App.user.getUser().getUserType().equals("专家")) {
            // The questionnaire page is requested only after this response arrives and uses the
            // same page number.
            ApiRepository.getInstance().getEducateData(false, "", page)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new FastObserver<EducateDataEntity>(getIHttpRequestControl()) {
                        @Override
                        public void _onNext(EducateDataEntity entity) {
                            if (entity != null && entity.data != null && entity.data.getDataX() != null && entity.data.getDataX().size() > 0) {
                                List<EducateDataEntity.DataBeanX.DataBean> dataX = entity.data.getDataX();
                                for (int jj = 0; jj < dataX.size(); jj++) {
                                    // Serializing to JSON and parsing back copies the fields whose
                                    // JSON names match, so both kinds of item end up as one type;
                                    // onItemClicked later treats an item with educateId above zero
                                    // as educate and any other as a questionnaire.
                                    TestEntity testEntity = GsonUtils.fromJson(GsonUtils.toJson(dataX.get(jj)), TestEntity.class);
                                    data.add(testEntity);
                                }
                            }
                            // menuList is a static list on MainActivity, so its contents at
                            // response time decide whether questionnaires are fetched.
                            boolean isHaveMenuQuestion = MainActivity.menuList.contains("menu_question");
                            if (isHaveMenuQuestion) {
                                ApiRepository.getInstance().getQuestionnaireData(page)
                                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                                        .subscribe(new FastObserver<QuestionnaireDataEntity>(getIHttpRequestControl()) {
                                            @Override
                                            public void _onNext(QuestionnaireDataEntity entity) {
                                                if (entity != null && entity.data != null && entity.data.getDataX() != null && entity.data.getDataX().size() > 0) {
                                                    List<QuestionnaireDataEntity.DataBeanX.DataBean> dataX = entity.data.getDataX();
                                                    for (int jj = 0; jj < dataX.size(); jj++) {
                                                        TestEntity testEntity = GsonUtils.fromJson(GsonUtils.toJson(dataX.get(jj)), TestEntity.class);
                                                        data.add(testEntity);
                                                    }
                                                }
                                                // Descending by start time. Equal times compare
                                                // equal, and a time that fails to parse sorts
                                                // last.
                                                Collections.sort(data, new Comparator<TestEntity>() {
                                                    @Override
                                                    public int compare(TestEntity o1, TestEntity o2) {
                                                        // Example: if o1 starts at 10:00:00 and o2 at
                                                        // 09:00:00 on the same day, date is later, -1 is
                                                        // returned and o1 is placed first.
                                                        try {
                                                            Date date = timeFormat.parse(o1.getStartTime());
                                                            Date date1 = timeFormat.parse(o2.getStartTime());
                                                            if (date.getTime() > date1.getTime()) {
                                                                return -1;
                                                            } else {
                                                                return date.getTime() < date1.getTime() ? 1 : 0;
                                                            }
                                                        } catch (ParseException e) {
                                                            // Control falls through to the return below. The
                                                            // ParsePosition form of parse returns null instead
                                                            // of throwing, so Boolean.compare(false, true) gives
                                                            // -1 and puts the parsable item first, and two
                                                            // unparsable items compare as 0.
                                                            e.printStackTrace();
                                                        }
                                                        // A start time that fails to parse sorts after the others.
                                                        return Boolean.compare(timeFormat.parse(o1.getStartTime(), new ParsePosition(0)) == null, timeFormat.parse(o2.getStartTime(), new ParsePosition(0)) == null);
                                                    }
                                                });
                                                // The merged and sorted list for this page is
                                                // reported as one successful result.
                                                FastManager.getInstance().getHttpRequestControl()
                                                        .httpRequestSuccess(getIHttpRequestControl(), data, null);
                                            }
                                        });
                            } else {
                                // Without the questionnaire menu only educate items are in the
                                // list, and they get the same ordering as the merged feed.
                                Collections.sort(data, new Comparator<TestEntity>() {
                                    @Override
                                    public int compare(TestEntity o1, TestEntity o2) {
                                        try {
                                            Date date = timeFormat.parse(o1.getStartTime());
                                            Date date1 = timeFormat.parse(o2.getStartTime());
                                            if (date.getTime() > date1.getTime()) {
                                                return -1;
                                            } else {
                                                return date.getTime() < date1.getTime() ? 1 : 0;
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        // A start time that fails to parse sorts after the others.
                                        return Boolean.compare(timeFormat.parse(o1.getStartTime(), new ParsePosition(0)) == null, timeFormat.parse(o2.getStartTime(), new ParsePosition(0)) == null);
                                    }
                                });
                                FastManager.getInstance().getHttpRequestControl()
                                        .httpRequestSuccess(getIHttpRequestControl(), data, null);
                            }
                        }

                    });
        } else {
            // For an expert an empty list is reported as a success, so the screen shows no rows
            // without making a request.
            FastManager.getInstance().getHttpRequestControl()
                    .httpRequestSuccess(getIHttpRequestControl(), data, null);
        }
    }

    @Override
    public void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        // App.isLogin and App.isTeacher are static flags read at tap time, not when the row was
        // bound.
        if (App.isLogin) {
            TestEntity item = canyuAdapter.getItem(position);
            // Items with educateId above zero open the collaborative-education details; isPublicsh
            // is always false from this screen.
            if (item.getEducateId() > 0) {
                // Teachers can always open the item. Other users can open it only if it is ongoing
                // or they have joined: for example, status false and joined true opens details,
                // while both false shows the ended toast.
                if (App.isTeacher){
                    Intent intent = new Intent(mContext, CollaborativeEducationDetailsActivity.class);
                    // The item is sent as JSON text under a key named after the educate bean, not
                    // as the TestEntity object.
                    intent.putExtra("EducateDataEntity.DataBeanX.DataBean", GsonUtils.toJson(item));
                    intent.putExtra("isPublicsh", false);
                    startActivityForResult(intent, 980);
                }else {
                    if (item.isStatus()){
                        Intent intent = new Intent(mContext, CollaborativeEducationDetailsActivity.class);
                        intent.putExtra("EducateDataEntity.DataBeanX.DataBean", GsonUtils.toJson(item));
                        intent.putExtra("isPublicsh", false);
                        startActivityForResult(intent, 980);
                    }else {
                        if (item.isJoined()) {
                            Intent intent = new Intent(mContext, CollaborativeEducationDetailsActivity.class);
                            intent.putExtra("EducateDataEntity.DataBeanX.DataBean", GsonUtils.toJson(item));
                            intent.putExtra("isPublicsh", false);
                            startActivityForResult(intent, 980);
                        }else {
                            ToastUtils.showShort("已结束");
                        }
                    }
                }
            } else {
                // Questionnaire items follow the same status and joined rule, but teachers get the
                // teacher feedback screen and other users get the parent feedback screen.
                if (App.isTeacher){
                    Intent intent = new Intent(mContext, FeedbackTeacherDetailsActivity.class);
                    intent.putExtra("QuestionnaireDataEntity.DataBeanX.DataBean", GsonUtils.toJson(item));
                    startActivityForResult(intent, 980);
                }else {
                    if (item.isStatus()){
                        Intent intent = new Intent(mContext, FeedbackDetailsActivity.class);
                        intent.putExtra("QuestionnaireDataEntity.DataBeanX.DataBean", GsonUtils.toJson(item));
                        startActivityForResult(intent, 980);
                    }else {
                        if (item.isJoined()) {
                            Intent intent = new Intent(mContext, FeedbackDetailsActivity.class);
                            intent.putExtra("QuestionnaireDataEntity.DataBeanX.DataBean", GsonUtils.toJson(item));
                            startActivityForResult(intent, 980);
                        }else {
                            ToastUtils.showShort("已结束");
                        }
                    }
                }
            }
        } else {
            // Guests get a confirmation dialog instead of details; its confirm callback ignores
            // the int it receives.
            ConfirmEvaluationDialog confirmEvaluationDialog = ConfirmEvaluationDialog.newInstance("登录后可参与", "", "去登录", true, R.mipmap.ic_go_login);
            confirmEvaluationDialog.show(getFragmentManager(), "");
            confirmEvaluationDialog.setOnConfirmListener(new OnConfirmListener() {
                @Override
                public void onConfirm(int currentSex) {
                    // popAll runs before LoginActivity starts.
                    FastStackUtil.getInstance().popAll();
                    FastUtil.startActivity(mContext, LoginActivity.class);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 980 with an isRefresh extra set to true reloads the list; a result with no
        // data Intent does nothing.
        if (requestCode == 980 && data != null && data.getBooleanExtra("isRefresh", false)) {
            onRefresh(mRefreshLayout);
        }
    }

    public class CanyuAdapter extends BaseQuickAdapter<TestEntity, BaseViewHolder> implements LoadMoreModule {
        /**
         * Pixel sizes are converted once per adapter rather than on every bind.
         */
        int dp11 = SizeUtil.dp2px(11);
        int dp5 = SizeUtil.dp2px(5);
        int dp2 = SizeUtil.dp2px(2);

        public CanyuAdapter() {
            super(R.layout.item_canyu);
        }

        @Override
        protected void convert(BaseViewHolder helper, TestEntity item) {
            // First row: 11dp top and 2dp bottom. Last row: 2dp top and 11dp bottom. Others: 2dp
            // on both. A single-row list takes the first branch, so its bottom margin is 2dp.
            int layoutPosition = helper.getLayoutPosition();
            LinearLayout radiusLinearLayout = helper.getView(R.id.ll_root);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (layoutPosition == 0) {
                layoutParams.setMargins(dp11, dp11, dp11, dp2);
            } else {
                if (layoutPosition == getItemCount() - 1) {
                    layoutParams.setMargins(dp11, dp2, dp11, dp11);
                } else {
                    layoutParams.setMargins(dp11, dp2, dp11, dp2);
                }
            }
            radiusLinearLayout.setLayoutParams(layoutParams);
            String s = item.getTitle();
            // A questionnaire row hides the cover image; if an item had both ids above zero, both
            // blocks would run and the educate block would win.
            if (item.getQuestionnaireId() > 0) {
                helper.getView(R.id.iv).setVisibility(View.GONE);
                s = item.getTitle().length() > 12 ? item.getTitle().substring(0, 12) + "..." : item.getTitle();
                helper.setText(R.id.tv_title, item.getTitle());
                RadiusTextView rtvState = helper.getView(R.id.tv_state);
                rtvState.setText(item.isStatus() ? "进行中" : "已结束");
                ((RadiusTextViewDelegate) rtvState.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, getTextColor(item.isStatus())))).setTextColor(ContextCompat.getColor(mContext, getTextColor(item.isStatus())));
                // init() is called after the stroke and text colours are set on the delegate.
                rtvState.getDelegate().init();
                // The joined marker is hidden once the user has joined.
                helper.setGone(R.id.iv_state, item.isJoined());
                helper.setText(R.id.tv_time, item.getStartTime());
                helper.setText(R.id.tv_type, item.getScopeName());
                helper.setText(R.id.tv_num, "" + item.getJoinCount());
            }
            if (item.getEducateId() > 0) {
                ImageView imageView = helper.getView(R.id.iv);
                // Rows are recycled, so the image must be made visible again after a questionnaire
                // row may have hidden it.
                imageView.setVisibility(View.VISIBLE);
                GlideManager.loadRoundImg(item.getCover(), imageView, 8f, R.mipmap.ic_moren_tongyong, false);
                s = item.getTitle().length() > 12 ? item.getTitle().substring(0, 12) + "..." : item.getTitle();
                helper.setText(R.id.tv_title, item.getTitle());
                RadiusTextView rtvState = helper.getView(R.id.tv_state);
                rtvState.setText(item.isStatus() ? "进行中" : "已结束");
                ((RadiusTextViewDelegate) rtvState.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, getTextColor(item.isStatus())))).setTextColor(ContextCompat.getColor(mContext, getTextColor(item.isStatus())));
                rtvState.getDelegate().init();
                helper.setGone(R.id.iv_state, item.isJoined());
                helper.setText(R.id.tv_time, item.getStartTime());
                helper.setText(R.id.tv_type, item.getScopeName());
                helper.setText(R.id.tv_num, "" + item.getJoinCount());
            }

            LinearLayout lltitle = helper.getView(R.id.ll_title);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Teachers never see the joined marker and the title keeps no right margin. For other
            // users a 25dp right margin is kept exactly when the item is not joined, which is when
            // iv_state is visible.
            if (App.isTeacher) {
                helper.setGone(R.id.iv_state, true);
                lp.rightMargin = 0;
                lltitle.setLayoutParams(lp);
            } else {
                if (item.isJoined()) {
                    lp.rightMargin = 0;
                } else {
                    lp.rightMargin = SizeUtil.dp2px(25);
                }
                lltitle.setLayoutParams(lp);
            }
        }

        /**
         * Ongoing items are coloured green and ended ones orange, for both the stroke and the
         * text.
         */
        private int getTextColor(boolean b) {
            return b ? R.color.green : R.color.orange;
        }
    }
}
