/*
 * Drives the participation screens of the app under Robolectric by their visible text and asserts
 * on what the screens show. The static helpers find the first visible TextView whose text matches
 * exactly. They then climb to the nearest clickable, long-clickable or list-row ancestor and act
 * on it, so a test names a label rather than a view id. A click does not run the next screen by
 * itself: `open` takes the Intent the app recorded and launches it, and a test that needs the
 * caller to react feeds the result back with `receiveResult`. Each test starts the app as one
 * account with password 123456 (`null` for a guest) and follows one flow through the feed, the
 * detail screens and the 我的 lists.
 */
package com.tormeto.parentschools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tormeto.parentschools.activity.CanyuActivity;
import com.tormeto.parentschools.activity.CollaborativeEducationActivity;
import com.tormeto.parentschools.activity.CollaborativeEducationDetailsActivity;
import com.tormeto.parentschools.activity.CollaborativeEducationJoinDetailsActivity;
import com.tormeto.parentschools.activity.CollaborativeEducationPublicshActivity;
import com.tormeto.parentschools.activity.FeedbackActivity;
import com.tormeto.parentschools.activity.FeedbackDetailsActivity;
import com.tormeto.parentschools.activity.FeedbackPubliscshActivity;
import com.tormeto.parentschools.activity.FeedbackTeacherDetailsActivity;
import com.tormeto.parentschools.activity.MainActivity;
import com.tormeto.parentschools.activity.MyJoinedActivity1;
import com.tormeto.parentschools.activity.MyJoinedActivity3;
import com.tormeto.parentschools.activity.NoticeDetailsActivity;
import com.tormeto.parentschools.fragment.BHomeFragment;
import com.tormeto.parentschools.fragment.CollaborativeEducationPublicshFragment;
import com.tormeto.parentschools.fragment.FeedbackPubliscshFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Jobs 49-59: the 一起参与 feed, activities, questionnaires and a member's trainings. */
@Config(qualifiers = "w400dp-h1600dp")
public class ParticipationJobsTest extends JobTestBase {

    /** Clicks the clickable view around the shown text, a second after the last click. */
    static void click(View root, String text) {
        // `find` returns the first match in depth-first child order. The loop then climbs parent
        // by parent until one is clickable, so a label inside a row clicks the whole row. If the
        // top of the tree is reached with nothing clickable, `v` is `null` and is handed to
        // `notNull`.
        View v = find(root, text);
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        tap(notNull(v));
    }

    static void tap(View v) {
        // Idling the main looper for a second first runs every main-thread task due in that time
        // before the click, whatever earlier clicks queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        // The condition holds at once, so this call is only for what `waitUntil` does before its
        // first check.
        waitUntil(() -> true);
    }

    /**
     * Unlike `tap`, this does not idle a second before acting. It climbs to a long-clickable
     * ancestor, since the list rows enter delete mode on a long press.
     */
    static void longPress(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.isLongClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        notNull(v).performLongClick();
        waitUntil(() -> true);
    }

    /**
     * Any view that is not `VISIBLE` ends the search of its whole subtree, so `INVISIBLE` and
     * `GONE` branches are never matched. The text must be equal, so "删除" does not match "删除(1)".
     * With duplicate texts the earliest in child order wins, and `null` means no visible match.
     */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the text on screen; fails with what the screen shows. */
    static void see(Activity a, String text) {
        // The error from `waitForText` is replaced by one that lists the screen text, so a failure
        // shows what was there instead.
        try {
            waitForText(a, text);
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in:\n" + screenText(a));
        }
    }

    /** Waits for a toast with this text, then forgets the toasts shown so far. */
    static void assertToast(String text) {
        // Resetting makes two assertions of the same text need two toasts. In the ended-items
        // test, the second "已结束" check only passes on the toast from the second click.
        waitUntil(() -> text.equals(toast()));
        ShadowToast.reset();
    }

    /** The texts of the shown page of a pager. */
    static String page(Activity a, int pagerId) {
        // The shown page is the child whose left edge equals the pager's scroll offset: at scrollX
        // 0 that is the child at left 0. If no child lines up, for example in mid-scroll, the
        // result is empty.
        ViewGroup pager = a.findViewById(pagerId);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return String.join("\n", texts(pager.getChildAt(i)));
            }
        }
        return "";
    }

    /** The texts of the list row that shows this title. */
    static String row(View root, String title) {
        // An absent title gives "", so callers that wait on `endsWith("\n2")` keep waiting rather
        // than fail on `null`.
        View v = rowView(root, title);
        return v == null ? "" : String.join("\n", texts(v));
    }

    /** The list row that shows this title. */
    static View rowView(View root, String title) {
        // Climbs from the label to the child of the `RecyclerView`, which is the row's item view.
        // If the title is not inside any list, the result is `null`.
        View v = find(root, title);
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /** The delete button's label on a 我的 list in delete mode. */
    static String deleteLabel(Activity a) {
        // The tests expect "删除" with nothing ticked and "删除(n)" with n rows ticked.
        return ((TextView) a.findViewById(R.id.tv_shanchu)).getText().toString();
    }

    /** Ticks a row, cancels delete mode and long-presses a row again: nothing is selected. */
    static void cancelDropsTheSelection(Activity a, String ticked, String pressed) {
        // The long press enters delete mode and the click ticks the row. 取消 leaves delete mode,
        // and the second long press re-enters it, so a bare "删除" label shows the earlier tick was
        // dropped. `ticked` and `pressed` may name the same row.
        longPress(root(a), ticked);
        click(root(a), ticked);
        click(root(a), "取消");
        longPress(root(a), pressed);
        assertEquals("删除", deleteLabel(a));
    }

    static View root(Activity a) {
        // The decor view spans the whole window, so searches also reach views outside the
        // activity's content area.
        return a.getWindow().getDecorView();
    }

    /** Texts of the dialog shown last. */
    static String dialogText() {
        // The wait needs both a latest dialog and that it is showing, so a dialog that is only
        // created does not count.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return String.join("\n", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    static void confirmDialog() {
        // Called for its wait only; the tap goes to `tv_confirm` inside the same latest dialog.
        dialogText();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.tv_confirm));
    }

    /** Opens the 一起参与 tab of a later run of the app and waits for its feed. */
    static MainActivity feed(String user) {
        // Startup counts as done once the questionnaire title is seen, so this helper only fits
        // accounts whose feed lists it; the expert test opens its tab without it.
        MainActivity main = startApp(user, "123456");
        click(root(main), "一起参与");
        see(main, "上学期家长学校满意度调查");
        return main;
    }

    /** Opens the next started screen of this type. */
    static <T extends Activity> T open(Class<T> type) {
        // Takes the next recorded start of this type. Calls must follow the order in which the app
        // started the screens.
        return launch(type, nextStarted(type));
    }

    static void waitGone(Activity a, String text) {
        waitUntil(() -> !screenText(a).contains(text));
    }

    // 49
    @Test
    public void feedMergesActivitiesAndQuestionnairesAndAsksGuestsToLogIn() {
        // A `null` user starts the app as a guest.
        MainActivity main = feed(null);
        String feed = screenText(main);
        // Positions in the joined screen text give the feed order: each activity must come before
        // the named questionnaire.
        assertTrue(feed, feed.indexOf("21天亲子阅读打卡") < feed.indexOf("家庭教育需求调查"));
        assertTrue(feed, feed.indexOf("寒假亲子运动挑战") < feed.indexOf("家庭劳动周"));
        click(root(main), "家庭劳动周");
        // For a guest, a feed item opens a dialog asking to log in instead of its details.
        assertTrue(dialogText().contains("登录后可参与"));
    }

    @Test
    public void feedOpensRunningOrJoinedItemsOfAMemberAndRefusesEndedOnes() {
        // Ended items only give a toast, while the questionnaire this member already answered
        // opens with the chosen option shown.
        MainActivity main = feed("parent2");
        click(root(main), "家庭劳动周");
        assertToast("已结束");
        click(root(main), "上学期家长学校满意度调查");
        assertToast("已结束");
        click(root(main), "家庭教育需求调查");
        FeedbackDetailsActivity joined = open(FeedbackDetailsActivity.class);
        see(joined, "B.身心健康");
        refreshFailsAndEnds(waitForView(main, BHomeFragment.class, 0));
    }

    @Test
    public void feedOfAnExpertIsEmpty() {
        MainActivity main = startApp("expert", "123456");
        click(root(main), "一起参与");
        see(main, "暂无数据");
    }

    // 50
    @Test
    public void memberTakesPartInAnActivityWithAnswersFilesAndRemarkThenSeesItReadOnly() throws Exception {
        MainActivity main = feed("parent");
        click(root(main), "21天亲子阅读打卡");
        // The Intent is kept so the details' result can later be delivered to `main` as if it had
        // come back from this start.
        Intent started = nextStarted(CollaborativeEducationDetailsActivity.class);
        CollaborativeEducationDetailsActivity details = launch(CollaborativeEducationDetailsActivity.class, started);
        see(details, "2. 孩子最喜欢的情节是什么？");
        click(root(details), "提交");
        // Submitting with nothing filled in is refused with a toast.
        assertToast("请填写您的想法");

        // Each issue row holds one `et_evaluation`. The remark box is the `et_evaluation` inside
        // `ll_remark`, so it is looked up there to avoid the issue rows' boxes.
        RecyclerView issues = details.findViewById(R.id.rv_problem);
        ((EditText) issues.getChildAt(0).findViewById(R.id.et_evaluation)).setText("读了《夏洛的网》");
        ((EditText) issues.getChildAt(1).findViewById(R.id.et_evaluation)).setText("蜘蛛织字");
        ((EditText) details.findViewById(R.id.ll_remark).findViewById(R.id.et_evaluation)).setText("每天坚持");
        // Each file is written to the cache dir, then picked through the first issue's add-file
        // button. The captured chooser Intent gets a `RESULT_OK` answer holding the file's `Uri`,
        // and the name must then appear on screen.
        for (String name : new String[]{"读书笔记.txt", "草稿.txt"}) {
            File note = new File(details.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(note)) {
                out.write("第一周".getBytes("UTF-8"));
            }
            tap(issues.getChildAt(0).findViewById(R.id.ll_add_file));
            Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
            shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(note)));
            see(details, name);
        }
        // The file name's parent view holds that file's `tv_delete` button, so this removes the
        // draft only.
        tap(((View) find(root(details), "草稿.txt").getParent()).findViewById(R.id.tv_delete));
        waitGone(details, "草稿.txt");
        click(root(details), "提交");
        waitUntil(details::isFinishing);

        // Result code 6666 with the details' result Intent makes the feed refresh this row, whose
        // texts must then end with a line "2".
        shadowOf(main).receiveResult(started, 6666, shadowOf(details).getResultIntent());
        waitUntil(() -> row(root(main), "21天亲子阅读打卡").endsWith("\n2"));
        click(root(main), "21天亲子阅读打卡");
        CollaborativeEducationDetailsActivity joined = open(CollaborativeEducationDetailsActivity.class);
        see(joined, "蜘蛛织字");
        String text = screenText(joined);
        assertTrue(text, text.contains("读了《夏洛的网》") && text.contains("每天坚持") && text.contains("读书笔记.txt"));
        // Once joined, the screen is read-only: no submit or add-file button, and the deleted
        // draft is not listed.
        assertFalse(text, text.contains("草稿.txt") || text.contains("提交") || text.contains("添加附件"));
    }

    @Test
    public void activityDetailsRefuseAnEndedActivity() {
        MainActivity main = startApp("parent2", "123456");
        // The extra carries a JSON body with only `educateId` 702, and the screen loads the rest
        // itself.
        Intent intent = new Intent(main, CollaborativeEducationDetailsActivity.class)
                .putExtra("EducateDataEntity.DataBeanX.DataBean", "{\"educateId\":702}");
        CollaborativeEducationDetailsActivity details = launch(CollaborativeEducationDetailsActivity.class, intent);
        see(details, "已结束");
        RecyclerView issues = details.findViewById(R.id.rv_problem);
        waitUntil(() -> issues.getChildCount() > 0);
        // An ended activity disables its answer boxes and refuses submission with a toast.
        assertFalse(issues.getChildAt(0).findViewById(R.id.et_evaluation).isEnabled());
        click(root(details), "提交");
        assertToast("活动已结束");
    }

    // 51
    @Test
    public void teacherSeesWhoTookPartBySchoolWithTheirAnswers() throws Exception {
        // `admin` seeds two joins on issue 7021 of activity 702, one for each parent account, each
        // with its own content and remark.
        admin("educate/702", "{\"_joins\":[{\"issueId\":7021,\"memberId\":\"u-parent\",\"content\":\"洗碗、扫地\",\"remark\":\"坚持了一周\"},"
                + "{\"issueId\":7021,\"memberId\":\"u-parent2\",\"content\":\"整理房间\",\"remark\":\"学会了叠衣服\"}]}");
        MainActivity main = feed("teacher1");
        click(root(main), "家庭劳动周");
        CollaborativeEducationDetailsActivity details = open(CollaborativeEducationDetailsActivity.class);
        see(details, "查看参与情况");
        click(root(details), "查看参与情况");
        CollaborativeEducationJoinDetailsActivity joins = open(CollaborativeEducationJoinDetailsActivity.class);
        see(joins, "张明");
        assertTrue(screenText(joins).contains("东城区"));
        click(root(joins), "张明");
        see(joins, "洗碗、扫地");
        assertTrue(screenText(joins).contains("坚持了一周"));

        // Tapping the school name opens a popup whose child 1 is the `NumberPicker`; value 1
        // selects its second entry and 确定 applies it.
        click(root(joins), "实验小学");
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((NumberPicker) ((ViewGroup) picker).getChildAt(1)).setValue(1);
        click(picker, "确定");
        see(joins, "第一中学");
        see(joins, "李芳");
        // The reused row starts collapsed for the other school's student, and opens with her own answers.
        assertFalse(screenText(joins).contains("张明") || screenText(joins).contains("洗碗、扫地"));
        click(root(joins), "李芳");
        see(joins, "整理房间");
        assertTrue(screenText(joins).contains("学会了叠衣服") && !screenText(joins).contains("洗碗、扫地"));
        refreshFailsAndEnds(root(joins));
    }

    // 52
    @Test
    public void teacherBrowsesActivitiesByMonthAndOpensOne() {
        // This account's more button leads to the month tabs, while the account below reaches a
        // different list from the same button.
        MainActivity main = startApp("teacher1", "123456");
        tap(main.findViewById(R.id.tv_educate_more));
        CollaborativeEducationPublicshActivity months = open(CollaborativeEducationPublicshActivity.class);
        // `(?s)` lets `.` cross the newlines of the joined page text. The first page shown must
        // hold either the empty notice or 家庭劳动周, but not the reading activity that only 全部 lists.
        waitUntil(() -> page(months, R.id.vp_contentFastLib).matches("(?s).*(暂无数据|家庭劳动周).*"));
        assertFalse(page(months, R.id.vp_contentFastLib).contains("21天亲子阅读打卡"));
        click(root(months), "全部");
        see(months, "21天亲子阅读打卡");
        click(root(months), "21天亲子阅读打卡");
        see(open(CollaborativeEducationDetailsActivity.class), "查看参与情况");
        refreshFailsAndEnds(waitForView(months, CollaborativeEducationPublicshFragment.class, 0));

        // `main` is reused for a second app start as another account.
        main = startApp("teacher0", "123456");
        see(main, "21天亲子阅读打卡");
        tap(main.findViewById(R.id.rrl_educate));
        see(open(CollaborativeEducationDetailsActivity.class), "每天陪孩子阅读二十分钟。");
        tap(main.findViewById(R.id.tv_educate_more));
        CollaborativeEducationActivity mine = open(CollaborativeEducationActivity.class);
        see(mine, "21天亲子阅读打卡");
        click(root(mine), "21天亲子阅读打卡");
        see(open(CollaborativeEducationDetailsActivity.class), "查看参与情况");
        refreshFailsAndEnds(root(mine));
    }

    // 53
    @Test
    public void memberFillsInAQuestionnairePageByPageThenSeesTheAnswers() {
        MainActivity main = feed("parent");
        click(root(main), "家庭教育需求调查");
        // Kept, like in the activity test, to deliver the form's result back to `main` after
        // submitting.
        Intent started = nextStarted(FeedbackDetailsActivity.class);
        FeedbackDetailsActivity form = launch(FeedbackDetailsActivity.class, started);
        see(form, "1.您最关注孩子哪方面的发展？");
        click(root(form), "下一题");
        // A question cannot be left unanswered before moving on.
        assertToast("请作出选择");
        click(root(form), "身心健康");
        click(root(form), "下一题");
        see(form, "提交");
        // The second question takes several choices; both ticked options then appear as
        // consecutive lines of the answer view.
        click(root(form), "讲座");
        click(root(form), "亲子活动");
        click(root(form), "提交");
        // Submitting asks for confirmation first, warning that answers cannot be changed.
        assertTrue(dialogText().contains("一经提交，不可修改"));
        confirmDialog();
        waitUntil(form::isFinishing);

        shadowOf(main).receiveResult(started, 6666, shadowOf(form).getResultIntent());
        waitUntil(() -> row(root(main), "家庭教育需求调查").endsWith("\n2"));
        click(root(main), "家庭教育需求调查");
        FeedbackDetailsActivity answers = open(FeedbackDetailsActivity.class);
        see(answers, "A.讲座\nD.亲子活动");
        assertTrue(screenText(answers).contains("B.身心健康"));
    }

    @Test
    public void questionnaireFormSurvivesRecreation() {
        MainActivity main = feed("parent");
        click(root(main), "家庭教育需求调查");
        // Built with `buildActivity(...).setup()` rather than `launch`, so the controller can
        // `recreate` the activity. `recreate` destroys and rebuilds it, which must still show the
        // first question.
        ActivityController<FeedbackDetailsActivity> form = Robolectric.buildActivity(FeedbackDetailsActivity.class, nextStarted(FeedbackDetailsActivity.class)).setup();
        see(form.get(), "1.您最关注孩子哪方面的发展？");
        form.recreate();
        see(form.get(), "1.您最关注孩子哪方面的发展？");
    }

    // 54
    @Test
    public void parentOpensQuestionnairesFromTheListAndAnswersAOneQuestionOne() throws Exception {
        // Moves the end time of questionnaire 802 into the future, so the satisfaction survey that
        // other tests see as ended can be answered here.
        admin("questionnaire/802", "{\"endTime\":\"2099/01/01 00:00:00\"}");
        MainActivity main = startApp("parent2", "123456");
        tap(main.findViewById(R.id.rll_parent_feedback));
        FeedbackActivity list = open(FeedbackActivity.class);
        see(list, "上学期家长学校满意度调查");
        click(root(list), "家庭教育需求调查");
        see(open(FeedbackDetailsActivity.class), "B.身心健康");
        click(root(list), "上学期家长学校满意度调查");
        FeedbackDetailsActivity form = open(FeedbackDetailsActivity.class);
        see(form, "1.您对课程内容是否满意？");
        click(root(form), "一般");
        click(root(form), "提交");
        confirmDialog();
        waitUntil(form::isFinishing);

        // The list gets no result back from the form, so it is refreshed by hand. `autoRefresh`
        // starts the refresh, the three-second idle lets it begin, and the wait ends when the
        // layout stops refreshing.
        SmartRefreshLayout refresh = list.findViewById(R.id.smartLayout_rootFastLib);
        refresh.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> !refresh.isRefreshing());
        click(root(list), "上学期家长学校满意度调查");
        see(open(FeedbackDetailsActivity.class), "B.一般");
        refreshFailsAndEnds(root(list));
    }

    // 55
    @Test
    public void teacherSeesMyAndAllQuestionnairesAndOpensOne() {
        MainActivity main = startApp("teacher1", "123456");
        tap(main.findViewById(R.id.rll_feedback));
        FeedbackPubliscshActivity tabs = open(FeedbackPubliscshActivity.class);
        see(tabs, "上学期家长学校满意度调查");
        // The first tab is this teacher's own questionnaires and must not list the other teacher's
        // one.
        assertFalse(page(tabs, R.id.vp_contentFastLib).contains("家庭教育需求调查"));
        click(root(tabs), "上学期家长学校满意度调查");
        assertToast("该问题反馈已结束");
        click(root(tabs), "全部");
        see(tabs, "家庭教育需求调查");
        click(root(tabs), "家庭教育需求调查");
        see(open(FeedbackDetailsActivity.class), "1.您最关注孩子哪方面的发展？");
        refreshFailsAndEnds(waitForView(tabs, FeedbackPubliscshFragment.class, 0));
    }

    // 56
    @Test
    public void teacherSeesAQuestionnairesShareOfAnswersPerOption() {
        MainActivity main = feed("teacher0");
        click(root(main), "家庭教育需求调查");
        FeedbackTeacherDetailsActivity results = open(FeedbackTeacherDetailsActivity.class);
        see(results, "2.您希望学校提供哪些指导？");
        String text = screenText(results);
        // Each option line is followed by its share. These are per option, so two choices of one
        // multiple-choice question can both read 100.0%.
        assertTrue(text, text.contains("学习成绩\n0.0%\n身心健康\n100.0%"));
        assertTrue(text, text.contains("讲座\n100.0%\n个别咨询\n0.0%\n线上课程\n0.0%\n亲子活动\n100.0%"));
    }

    // 57
    @Test
    public void teacherManagesAndDeletesOwnActivitiesAndQuestionnaires() {
        MainActivity main = startApp("teacher0", "123456");
        click(root(main), "我的");
        // A teacher's `ll_canyu` opens `CanyuActivity`, which lists only the teacher's own items;
        // the same button opens the joined list for a member.
        tap(main.findViewById(R.id.ll_canyu));
        CanyuActivity mine = open(CanyuActivity.class);
        see(mine, "家庭教育需求调查");
        assertFalse(screenText(mine).contains("家庭劳动周"));
        click(root(mine), "家庭教育需求调查");
        see(open(FeedbackTeacherDetailsActivity.class), "身心健康");
        cancelDropsTheSelection(mine, "21天亲子阅读打卡", "家庭教育需求调查");
        click(root(mine), "家庭教育需求调查");
        // The teacher's delete runs at once, with no confirm dialog as on the member lists.
        click(root(mine), "删除(1)");
        waitGone(mine, "家庭教育需求调查");
        // A new delete starts with nothing selected.
        longPress(root(mine), "21天亲子阅读打卡");
        assertEquals("删除", deleteLabel(mine));
        // With one row left, 全选 ticks just that row, so the label reads "删除(1)".
        click(root(mine), "全选");
        click(root(mine), "删除(1)");
        waitGone(mine, "21天亲子阅读打卡");
        refreshFailsAndEnds(root(mine));
    }

    // 58
    @Test
    public void memberOpensAndDeletesJoinedActivitiesAndQuestionnaires() {
        MainActivity main = startApp("parent", "123456");
        click(root(main), "我的");
        tap(main.findViewById(R.id.ll_canyu));
        MyJoinedActivity3 joined = open(MyJoinedActivity3.class);
        see(joined, "上学期家长学校满意度调查");
        click(root(joined), "上学期家长学校满意度调查");
        // A joined questionnaire opens with the member's own answers, and a joined activity with
        // what was written for it.
        see(open(FeedbackDetailsActivity.class), "A.满意");
        click(root(joined), "家庭劳动周");
        see(open(CollaborativeEducationDetailsActivity.class), "洗碗、扫地");
        cancelDropsTheSelection(joined, "家庭劳动周", "上学期家长学校满意度调查");
        click(root(joined), "上学期家长学校满意度调查");
        click(root(joined), "删除(1)");
        // Member deletes ask for confirmation before the row goes.
        confirmDialog();
        waitGone(joined, "上学期家长学校满意度调查");
        // A new delete starts with nothing selected.
        longPress(root(joined), "家庭劳动周");
        assertEquals("删除", deleteLabel(joined));
        click(root(joined), "全选");
        click(root(joined), "删除(1)");
        confirmDialog();
        waitGone(joined, "家庭劳动周");
        refreshFailsAndEnds(root(joined));
    }

    // 59
    @Test
    public void memberOpensAndDeletesTrainings() {
        MainActivity main = startApp("parent", "123456");
        click(root(main), "我的");
        tap(main.findViewById(R.id.ll_peixun));
        MyJoinedActivity1 trainings = open(MyJoinedActivity1.class);
        see(trainings, "家长学校第一期培训");
        click(root(trainings), "家长学校第一期培训");
        see(open(NoticeDetailsActivity.class), "第一期培训已结束，感谢参与。");
        // Ticks and re-presses the only row, so its checkbox is checked afterwards to show that
        // cancel cleared the tick itself, not just the count.
        cancelDropsTheSelection(trainings, "家长学校第一期培训", "家长学校第一期培训");
        assertFalse(((CheckBox) rowView(root(trainings), "家长学校第一期培训").findViewById(R.id.cb_delete)).isChecked());
        click(root(trainings), "全选");
        click(root(trainings), "删除(1)");
        confirmDialog();
        waitGone(trainings, "家长学校第一期培训");
        refreshFailsAndEnds(root(trainings));
    }
}
