/*
 * Drives the consult flows under Robolectric: parents open the hub, ask, follow up, delete and
 * rate questions, while experts work the to-do and done queues, answer with an attachment, hand a
 * question on, apply for focus and ask a parent to rate. Screens started by a tap are read with
 * nextStarted and opened with launch. Because each screen runs on its own, results are passed back
 * by returnTo. Dialogs are confirmed by their text through confirm, popups are read from the
 * latest popup window and toasts through ShadowToast. The tall w360dp-h1600dp screen lets more
 * list rows exist as child views, where texts and find can see them.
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aries.library.fast.retrofit.FastRetrofit;
import com.aries.ui.view.title.TitleBarView;
import com.tormeto.parentschools.activity.LoginActivity;
import com.tormeto.parentschools.activity.MainActivity;
import com.tormeto.parentschools.activity.MessageActivity;
import com.tormeto.parentschools.activity.MyJoinedActivity2;
import com.tormeto.parentschools.activity.MyJoinedActivity4;
import com.tormeto.parentschools.activity.ProblemActivity;
import com.tormeto.parentschools.activity.ProblemAddActivity;
import com.tormeto.parentschools.activity.ProblemMoreActivity;
import com.tormeto.parentschools.activity.ProblemMoreDetailsActivity;
import com.tormeto.parentschools.activity.ProblemMyDetailsActivity;
import com.tormeto.parentschools.entity.ConsultListEntity;
import com.tormeto.parentschools.witget.CustomViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

/** Consult jobs: parents ask, follow up and rate; experts answer, hand on and ask for focus or a rating. */
@Config(qualifiers = "w360dp-h1600dp")
public class ConsultJobsTest extends JobTestBase {

    @Test
    public void parentOpensConsultHubFromHome() {
        // The home header text is awaited before ll_resource_pool is tapped, which starts
        // ProblemActivity.
        MainActivity main = startApp("parent", "123456");
        waitForText(main, "张明家长");
        click(main.findViewById(R.id.ll_resource_pool));
        ProblemActivity hub = launch(ProblemActivity.class, nextStarted(ProblemActivity.class));
        // Each list loads on its own, so each is polled, and the question shown in rv_problemed
        // must not also appear in rv_problem.
        waitUntil(() -> texts(hub.findViewById(R.id.rv_problem)).contains("青春期孩子不愿交流"));
        waitUntil(() -> texts(hub.findViewById(R.id.rv_problemed)).contains("如何和孩子谈手机使用？"));
        assertFalse(texts(hub.findViewById(R.id.rv_problem)).contains("如何和孩子谈手机使用？"));

        click(hub.findViewById(R.id.ll_problemed_more));
        // The default of true makes a missing extra fail as well, so this proves isMore is sent as
        // false.
        assertFalse(nextStarted(ProblemMoreActivity.class).getBooleanExtra("isMore", true));
        click(text(hub.findViewById(R.id.rv_problem), "青春期孩子不愿交流"));
        ProblemMoreDetailsActivity details = launch(ProblemMoreDetailsActivity.class, nextStarted(ProblemMoreDetailsActivity.class));
        waitForText(details, "尊重孩子的隐私，找共同话题，耐心等待。");
    }

    @Test
    public void guestSeesConsultTabAndMustLogInToAsk() {
        MainActivity main = startApp(null, null);
        ((CustomViewPager) main.findViewById(R.id.vp_contentFastLib)).setCurrentItem(3);
        waitUntil(() -> main.findViewById(R.id.rv_jiaodian) != null
                && texts(main.findViewById(R.id.rv_jiaodian)).contains("孩子写作业拖拉怎么办？"));
        // Exactly two rows are bound, and they are read with no user logged in.
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.rv_jiaodian)).getChildCount());

        // Asking as a guest shows a login prompt; confirming it must start LoginActivity.
        click(main.findViewById(R.id.tv_woyaozixun));
        confirm("登录后可参与");
        nextStarted(LoginActivity.class);
    }

    @Test
    public void parentAsksQuestionAndItShowsInMyQuestions() {
        startApp("parent", "123456");
        ProblemActivity hub = launch(ProblemActivity.class);
        // Waiting for the two existing questions first means the new one can only appear through
        // the reload after returning.
        waitUntil(() -> hub.findViewById(R.id.rv_problemed) != null && ((ViewGroup) hub.findViewById(R.id.rv_problemed)).getChildCount() == 2);
        click(hub.findViewById(R.id.rtv_problem));
        Intent started = nextStarted(ProblemAddActivity.class);
        ProblemAddActivity add = launch(ProblemAddActivity.class, started);

        click(add.findViewById(R.id.ll_age));
        // The phase popup is confirmed with its default selection.
        click(text(popup(), "确定"));
        click(add.findViewById(R.id.ll_problem));
        View tags = popup();
        // The first tag in the tag flow is chosen as the question type.
        click(((ViewGroup) tags.findViewById(R.id.tagflowlayout)).getChildAt(0));
        click(tags.findViewById(R.id.tv_confirm));
        ((EditText) add.findViewById(R.id.et_content)).setText("孩子不爱读书怎么办？");
        // The counter shows the typed length: 孩子不爱读书怎么办？ is ten characters, counting the
        // full-width question mark.
        assertEquals("10", ((TextView) add.findViewById(R.id.tv_num)).getText().toString());
        click(add.findViewById(R.id.tv_tijiao));
        confirm("感谢提问");
        // Confirming the thanks dialog finishes the ask screen, whose result then goes back to the
        // hub.
        assertTrue(add.isFinishing());

        returnTo(hub, started, add);
        waitUntil(() -> texts(hub.findViewById(R.id.rv_problemed)).contains("孩子不爱读书怎么办？"));
    }

    @Test
    public void myQuestionsShowOnReturnFromAskingAfterAFailedFirstLoad() {
        startApp("parent", "123456");
        // Port 1 on the loopback address refuses connections, so both first loads of the hub fail,
        // each showing one toast.
        FastRetrofit.getInstance().setBaseUrl("http://127.0.0.1:1/");
        ProblemActivity hub = launch(ProblemActivity.class);
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        // The server address is restored from the parentschools.baseUrl property before the retry.
        FastRetrofit.getInstance().setBaseUrl(System.getProperty("parentschools.baseUrl"));
        click(hub.findViewById(R.id.rtv_problem));
        // Code 999 is neither RESULT_OK nor RESULT_CANCELED, so only the isRefresh extra can be
        // what makes the hub load its list again.
        shadowOf(hub).receiveResult(nextStarted(ProblemAddActivity.class), 999, new Intent().putExtra("isRefresh", true));
        waitUntil(() -> texts(hub.findViewById(R.id.rv_problemed)).contains("孩子写作业拖拉怎么办？"));
    }

    @Test
    public void askQuestionNeedsPhaseTypeAndText() {
        startApp("parent", "123456");
        ProblemAddActivity add = launch(ProblemAddActivity.class);
        // Submitting with nothing filled in stops at the first check, the phase.
        click(add.findViewById(R.id.tv_tijiao));
        toastShows("请选择学段");

        click(add.findViewById(R.id.ll_age));
        click(text(popup(), "确定"));
        // Without moving the clock, the next tap on tv_tijiao would come inside NoDoubleListener's
        // window and be dropped.
        later();
        click(add.findViewById(R.id.tv_tijiao));
        toastShows("请选择您的问题类型");

        click(add.findViewById(R.id.ll_problem));
        click(((ViewGroup) popup().findViewById(R.id.tagflowlayout)).getChildAt(1));
        click(popup().findViewById(R.id.tv_confirm));
        later();
        click(add.findViewById(R.id.tv_tijiao));
        // With phase and type set, only the text is still missing.
        toastShows("请输入您的问题");
    }

    @Test
    public void browseSearchAndReadFocusQuestion() {
        // No startApp here: the focus list and its search are read with no user logged in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProblemMoreActivity.class).putExtra("isMore", true);
        ProblemMoreActivity more = launch(ProblemMoreActivity.class, intent);
        waitForText(more, "青春期孩子不愿交流");
        assertTrue(screenText(more).contains("焦点问题"));
        assertFalse(screenText(more).contains("如何和孩子谈手机使用？"));

        // The title bar's right text opens the search field; typing 拖拉 must narrow rv_search to
        // exactly one match.
        click(((TitleBarView) more.findViewById(R.id.titleBar_headFastLib)).getTextView(Gravity.RIGHT));
        ((EditText) more.findViewById(R.id.et_content)).setText("拖拉");
        waitUntil(() -> texts(more.findViewById(R.id.rv_search)).equals(Collections.singletonList("孩子写作业拖拉怎么办？")));

        click(text(more.findViewById(R.id.rv_search), "孩子写作业拖拉怎么办？"));
        ProblemMoreDetailsActivity details = launch(ProblemMoreDetailsActivity.class, nextStarted(ProblemMoreDetailsActivity.class));
        waitForText(details, "把任务拆小，每完成一项休息五分钟。");
        waitForText(details, "学习习惯");
        String shown = screenText(details);
        // The screen text is the assertion message, so a failure shows what was displayed.
        assertTrue(shown, shown.contains("计划执行几天后又拖拉了怎么办？") && shown.contains("26"));
        refreshFailsAndEnds(more.getWindow().getDecorView());
    }

    @Test
    public void parentFollowsUpMyQuestion() {
        MainActivity main = startApp("parent", "123456");
        click(text(main.getWindow().getDecorView(), "我的"));
        // The 我的 tab's views appear only after the tap, so ll_zixun is polled before it is
        // clicked.
        waitUntil(() -> main.findViewById(R.id.ll_zixun) != null);
        click(main.findViewById(R.id.ll_zixun));
        MyJoinedActivity2 mine = launch(MyJoinedActivity2.class, nextStarted(MyJoinedActivity2.class));
        waitForText(mine, "如何和孩子谈手机使用？");
        click(text(mine.getWindow().getDecorView(), "如何和孩子谈手机使用？"));
        Intent started = nextStarted(ProblemMyDetailsActivity.class);
        ProblemMyDetailsActivity details = launch(ProblemMyDetailsActivity.class, started);
        // The follow-up row shows once the details have loaded; a tap before that would hit a
        // hidden view.
        waitUntil(() -> details.findViewById(R.id.ll_zhuijia).getVisibility() == View.VISIBLE);
        click(details.findViewById(R.id.tv_zhuijia));
        ((EditText) popup().findViewById(R.id.ret_problem)).setText("孩子每天玩手机三小时");
        // The follow-up text goes into the popup's ret_problem and is sent with tv_confirm.
        click(popup().findViewById(R.id.tv_confirm));
        confirm("感谢提问");
        assertTrue(details.isFinishing());

        // Launching the same intent again builds a fresh screen that loads the question anew, so
        // the follow-up must come back from the server.
        ProblemMyDetailsActivity again = launch(ProblemMyDetailsActivity.class, started);
        waitForText(again, "孩子每天玩手机三小时");
        refreshFailsAndEnds(mine.getWindow().getDecorView());
    }

    @Test
    public void parentDeletesMyQuestions() {
        MainActivity main = startApp("parent", "123456");
        click(text(main.getWindow().getDecorView(), "我的"));
        waitUntil(() -> main.findViewById(R.id.ll_zixun) != null);
        click(main.findViewById(R.id.ll_zixun));
        MyJoinedActivity2 mine = launch(MyJoinedActivity2.class, nextStarted(MyJoinedActivity2.class));
        waitForText(mine, "孩子写作业拖拉怎么办？");
        // A long press on the row enters select mode; the tap that follows selects that row,
        // giving 删除(1).
        clickable(text(mine.getWindow().getDecorView(), "如何和孩子谈手机使用？")).performLongClick();
        waitUntil(() -> true);
        click(text(mine.getWindow().getDecorView(), "如何和孩子谈手机使用？"));
        waitForText(mine, "删除(1)");
        // 取消 leaves select mode; after a new long press the button reads plain 删除, so the earlier
        // choice was cleared.
        click(text(mine.getWindow().getDecorView(), "取消"));
        clickable(text(mine.getWindow().getDecorView(), "如何和孩子谈手机使用？")).performLongClick();
        waitUntil(() -> true);
        assertEquals("删除", ((TextView) mine.findViewById(R.id.tv_shanchu)).getText().toString());
        // 全选 selects both listed questions, giving 删除(2), and the delete is then confirmed in a
        // dialog.
        click(text(mine.getWindow().getDecorView(), "全选"));
        waitForText(mine, "删除(2)");
        click(mine.findViewById(R.id.tv_shanchu));
        confirm("确定删除？");
        waitUntil(() -> !screenText(mine).contains("孩子写作业拖拉怎么办？"));
        assertFalse(screenText(mine).contains("如何和孩子谈手机使用？"));
    }

    @Test
    public void parentRatesAnswerFromMessage() throws Exception {
        // Clearing evaluate leaves consult 901 unrated before login, so the [待评价] message can lead
        // to a rating.
        admin("consult/901", "{\"evaluate\":\"\"}");
        MainActivity main = startApp("parent", "123456");
        waitForText(main, "张明家长");
        click(text(main.getWindow().getDecorView(), "消息"));
        MessageActivity messages = launch(MessageActivity.class, nextStarted(MessageActivity.class));
        waitForText(messages, "[待评价] 请对专家的解答进行评价");
        click(text(messages.getWindow().getDecorView(), "[待评价] 请对专家的解答进行评价"));
        Intent started = nextStarted(ProblemMyDetailsActivity.class);
        ProblemMyDetailsActivity details = launch(ProblemMyDetailsActivity.class, started);
        // While unrated, the rating selector shows and the follow-up row stays hidden.
        waitUntil(() -> details.findViewById(R.id.ll_satisfied_select).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.findViewById(R.id.ll_zhuijia).getVisibility());
        // Consult 901 is given another owner on the server, so this rating is refused with a toast
        // and the selector stays.
        admin("consult/901", "{\"_owner\":\"u-parent2\"}");
        click(details.findViewById(R.id.ll_manyi));
        toastShows("只能评价自己的问题");
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_satisfied_select).getVisibility());
        // With the owner restored, the 一般 choice is accepted.
        admin("consult/901", "{\"_owner\":\"u-parent\"}");
        click(details.findViewById(R.id.ll_yiban));
        toastShows("评价成功");

        // A fresh screen from the same intent shows the stored rating as text in place of the
        // selector.
        ProblemMyDetailsActivity again = launch(ProblemMyDetailsActivity.class, started);
        waitUntil(() -> again.findViewById(R.id.ll_satisfied).getVisibility() == View.VISIBLE);
        assertEquals("一般", ((TextView) again.findViewById(R.id.tv_satisfied)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.ll_satisfied_select).getVisibility());
    }

    @Test
    public void expertWorksQueueWithCounts() {
        MainActivity main = startApp("expert", "123456");
        TextView todo = main.findViewById(R.id.tv_todo), done = main.findViewById(R.id.tv_todoed);
        // The counts, written as 待处理·N and 已处理·N, load with the queue: one to do and three done.
        waitUntil(() -> "待处理·1".equals(todo.getText().toString()) && "已处理·3".equals(done.getText().toString()));
        waitForText(main, "如何和孩子谈手机使用？");
        // Tapping the done count switches the cvp pager to the done list.
        click(done);
        click(text(main.findViewById(R.id.cvp), "孩子考试焦虑怎么缓解？"));
        Intent intent = nextStarted(ProblemMyDetailsActivity.class);
        // The queue marks the details screen as opened by an expert.
        assertTrue(intent.getBooleanExtra("isExpert", false));
        ProblemMyDetailsActivity details = launch(ProblemMyDetailsActivity.class, intent);
        waitForText(details, "回答不够具体，请补充方法");
        refreshFailsAndEnds(main.findViewById(R.id.cvp));
    }

    @Test
    public void expertAnswersWithAttachmentPendingReview() throws Exception {
        MainActivity main = startApp("expert", "123456");
        TextView todo = main.findViewById(R.id.tv_todo), done = main.findViewById(R.id.tv_todoed);
        waitUntil(() -> "待处理·1".equals(todo.getText().toString()));
        click(text(main.findViewById(R.id.cvp), "如何和孩子谈手机使用？"));
        Intent started = nextStarted(ProblemMyDetailsActivity.class);
        ProblemMyDetailsActivity details = launch(ProblemMyDetailsActivity.class, started);
        waitUntil(() -> details.findViewById(R.id.ll_expert).getVisibility() == View.VISIBLE);
        // tv_expert opens the answer popup; its tv_upload starts a file picker for a result.
        click(details.findViewById(R.id.tv_expert));
        View answer = popup();
        click(answer.findViewById(R.id.tv_upload));
        // The file is written before the pick result is delivered, so the screen reads content
        // that is not empty.
        File file = new File(details.getCacheDir(), "手机约定.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("每天一小时".getBytes(StandardCharsets.UTF_8));
        }
        // The picker was started for a result from details, so the chosen file's Uri is handed
        // back to that screen by hand.
        Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The popup's file list must show the attachment before the answer is sent.
        waitUntil(() -> texts(answer.findViewById(R.id.rv_file)).toString().contains("手机约定"));
        ((EditText) answer.findViewById(R.id.ret_problem)).setText("和孩子一起约定使用时间");
        click(answer.findViewById(R.id.tv_confirm));
        confirm("内容已提交");
        returnTo(main, started, details);
        // Answering moves the question from to-do to done: the counts 1 and 3 become 0 and 4.
        waitUntil(() -> "待处理·0".equals(todo.getText().toString()) && "已处理·4".equals(done.getText().toString()));

        click(done);
        click(text(main.findViewById(R.id.cvp), "如何和孩子谈手机使用？"));
        ProblemMyDetailsActivity again = launch(ProblemMyDetailsActivity.class, nextStarted(ProblemMyDetailsActivity.class));
        waitForText(again, "和孩子一起约定使用时间");
        // iv_answer_state shows on the submitted answer, the pending-review mark the test checks
        // for.
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_answer_state).getVisibility());
        assertTrue(texts(again.findViewById(R.id.rv_file)).contains("手机约定.txt"));
    }

    @Test
    public void answerRefusesEmptyAttachment() throws Exception {
        startApp("expert", "123456");
        // Only consultId 902 is set; the screen is opened straight from extras as an expert's
        // to-do item, without going through the queue.
        ConsultListEntity.DataBeanX.DataBean consult = new ConsultListEntity.DataBeanX.DataBean();
        consult.setConsultId(902);
        ProblemMyDetailsActivity details = launch(ProblemMyDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProblemMyDetailsActivity.class)
                .putExtra("isExpert", true).putExtra("isTodo", true).putExtra("ConsultListEntity.DataBeanX.DataBean", consult));
        waitUntil(() -> details.findViewById(R.id.ll_expert).getVisibility() == View.VISIBLE);
        click(details.findViewById(R.id.tv_expert));
        click(popup().findViewById(R.id.tv_upload));
        File empty = new File(details.getCacheDir(), "empty.txt");
        // createNewFile leaves the file at zero bytes.
        empty.createNewFile();
        Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));
        assertEquals("不支持上传没有内容的文件", toast());
        // The refused file adds no row to the popup's file list.
        assertEquals(0, ((ViewGroup) popup().findViewById(R.id.rv_file)).getChildCount());
    }

    @Test
    public void expertQueueSurvivesRecreation() {
        startApp("expert", "123456");
        // The menuList extra is passed to a separate controller, built so that the activity can be
        // recreated.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("menuList", "menu_consult#");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitUntil(() -> "已处理·3".equals(((TextView) c.get().findViewById(R.id.tv_todoed)).getText().toString()));
        // recreate replaces the activity, so c.get() below returns a new instance and the count
        // view must be looked up again.
        c.recreate();
        waitUntil(() -> true);
        MainActivity main = c.get();
        TextView done = main.findViewById(R.id.tv_todoed);
        waitUntil(() -> "已处理·3".equals(done.getText().toString()));
        click(done);
        click(text(main.findViewById(R.id.cvp), "孩子考试焦虑怎么缓解？"));
        Intent started = nextStarted(ProblemMyDetailsActivity.class);
        ProblemMyDetailsActivity details = launch(ProblemMyDetailsActivity.class, started);
        // The help button and the expert block both load with the details, so the tap waits until
        // both are ready.
        waitUntil(() -> details.findViewById(R.id.tv_help).isEnabled() && details.findViewById(R.id.ll_expert).getVisibility() == View.VISIBLE);
        click(details.findViewById(R.id.tv_help));
        confirm("确定进行求助？");
        waitUntil(details::isFinishing);
        returnTo(main, started, details);
        // The handed-on question leaves the done list, so the count drops from 3 to 2.
        waitUntil(() -> "已处理·2".equals(done.getText().toString()));
    }

    @Test
    public void expertHandsPoorlyRatedQuestionOn() {
        MainActivity main = startApp("expert", "123456");
        TextView done = main.findViewById(R.id.tv_todoed);
        waitUntil(() -> "已处理·3".equals(done.getText().toString()));
        click(done);
        click(text(main.findViewById(R.id.cvp), "孩子考试焦虑怎么缓解？"));
        Intent started = nextStarted(ProblemMyDetailsActivity.class);
        ProblemMyDetailsActivity details = launch(ProblemMyDetailsActivity.class, started);
        waitUntil(() -> details.findViewById(R.id.tv_help).isEnabled() && details.findViewById(R.id.ll_expert).getVisibility() == View.VISIBLE);
        click(details.findViewById(R.id.tv_help));
        confirm("确定进行求助？");
        waitUntil(details::isFinishing);
        returnTo(main, started, details);
        waitUntil(() -> "已处理·2".equals(done.getText().toString()));
        // The question is also gone from the main screen's lists.
        assertFalse(screenText(main).contains("孩子考试焦虑怎么缓解？"));
    }

    @Test
    public void expertAppliesForFocusFromAnsweredList() throws Exception {
        // Answer 9031's status is set to 1 on the server before login.
        admin("answer/9031", "{\"status\":1}");
        MainActivity main = startApp("expert", "123456");
        click(text(main.getWindow().getDecorView(), "我的"));
        waitUntil(() -> main.findViewById(R.id.ll_zhuanjia_zixun) != null);
        click(main.findViewById(R.id.ll_zhuanjia_zixun));
        MyJoinedActivity4 answered = launch(MyJoinedActivity4.class, nextStarted(MyJoinedActivity4.class));
        waitForText(answered, "孩子考试焦虑怎么缓解？");
        // Both answered questions are listed.
        assertTrue(screenText(answered).contains("幼儿挑食怎么办？"));
        click(text(answered.getWindow().getDecorView(), "孩子考试焦虑怎么缓解？"));
        Intent started = nextStarted(ProblemMyDetailsActivity.class);
        ProblemMyDetailsActivity details = launch(ProblemMyDetailsActivity.class, started);
        // The focus switch shows once the details load; turning it on asks for confirmation.
        waitUntil(() -> details.findViewById(R.id.ll_focus).getVisibility() == View.VISIBLE);
        click(details.findViewById(R.id.sb_focus));
        confirm("[设置焦点问题] 已申请");
        // After confirming, the member-state mark shows at once on this screen.
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_member_state).getVisibility());

        ProblemMyDetailsActivity again = launch(ProblemMyDetailsActivity.class, started);
        waitUntil(() -> again.findViewById(R.id.iv_member_state).getVisibility() == View.VISIBLE);
        // Reopened, the applied question keeps the mark and no longer offers the switch.
        assertEquals(View.GONE, again.findViewById(R.id.ll_focus).getVisibility());
        refreshFailsAndEnds(answered.getWindow().getDecorView());
    }

    @Test
    public void expertAsksParentToRate() {
        MainActivity main = startApp("expert", "123456");
        TextView done = main.findViewById(R.id.tv_todoed);
        waitUntil(() -> "已处理·3".equals(done.getText().toString()));
        click(done);
        click(text(main.findViewById(R.id.cvp), "孩子写作业拖拉怎么办？"));
        ProblemMyDetailsActivity details = launch(ProblemMyDetailsActivity.class, nextStarted(ProblemMyDetailsActivity.class));
        waitUntil(() -> details.findViewById(R.id.ll_expert).getVisibility() == View.VISIBLE);
        // The click listener on iv_expert is attached after loading, so it is waited for; a tap
        // before it would do nothing.
        waitUntil(() -> details.findViewById(R.id.iv_expert).hasOnClickListeners());
        click(details.findViewById(R.id.iv_expert));
        confirm("向家长发起答复评价？");
        // The 您已申请 toast follows the confirmed dialog, and the screen then closes.
        toastShows("您已申请");
        assertTrue(details.isFinishing());
    }

    // --- helpers

    private static void click(View view) {
        // Taps the view, then runs an always-met wait so that work posted by the tap can run
        // before the next step.
        view.performClick();
        waitUntil(() -> true);
    }

    /** Lets NoDoubleListener take another click on the same view. */
    private static void later() {
        // Two seconds of shadow clock time pass, so the next tap is no longer taken as a repeat.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    /** The nearest clickable view holding the shown text. */
    private static View text(View root, String text) {
        // A missing text fails with every text under root in the message, which makes a wrong
        // screen easy to spot.
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        return clickable(found);
    }

    private static View clickable(View view) {
        View v = view;
        // Stops at the view tree's root, whose parent is not a View; if no clickable ancestor is
        // found, the original view is returned so performClick still has a target.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v.isClickable() ? v : view;
    }

    private static View find(View view, String text) {
        // A hidden view cuts off its whole subtree, so text on a GONE page or row is never
        // matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

    /** The utilcode toasts show their text in their own view. */
    private static void toastShows(String text) {
        waitUntil(() -> ShadowToast.getLatestToast() != null && texts(ShadowToast.getLatestToast().getView()).contains(text));
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Confirms the shown dialog that says this. */
    private static void confirm(String text) {
        // A one-element array lets the lambda hand back the dialog it found.
        Dialog[] shown = new Dialog[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // isShowing skips dialogs from earlier steps that have since closed, and the first
                // showing dialog with the text is taken.
                if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                    shown[0] = d;
                    return true;
                }
            }
            return false;
        });
        // The chosen dialog is confirmed through its tv_confirm view.
        click(shown[0].findViewById(R.id.tv_confirm));
    }

    protected static void waitForText(Activity activity, String text) {
        try {
            // Wraps the base wait so that a timeout reports the whole screen text.
            JobTestBase.waitForText(activity, text);
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + screenText(activity));
        }
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void returnTo(Activity caller, Intent started, Activity finished) {
        // The caller gets back the intent it started, together with the finished screen's code and
        // data.
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Lets the caller's result handling run before the test goes on.
        waitUntil(() -> true);
    }
}
