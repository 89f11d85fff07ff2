package com.tormeto.parentschools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.library.fast.util.SPUtil;
import com.aries.ui.view.tab.CommonTabLayout;
import com.tormeto.parentschools.activity.FeedbackTeacherDetailsActivity;
import com.tormeto.parentschools.activity.HuanyingActivity;
import com.tormeto.parentschools.activity.LiveResourceDataDetailsActivity;
import com.tormeto.parentschools.activity.LiveVideoDetailsActivity;
import com.tormeto.parentschools.activity.LoginActivity;
import com.tormeto.parentschools.activity.MainActivity;
import com.tormeto.parentschools.activity.MessageActivity;
import com.tormeto.parentschools.activity.PictureActivity;
import com.tormeto.parentschools.activity.PolicyDetailsActivity;
import com.tormeto.parentschools.activity.ProblemMyDetailsActivity;
import com.tormeto.parentschools.activity.PublicityDisplayDetailsActivity;
import com.tormeto.parentschools.activity.ResetPasswordActivity;
import com.tormeto.parentschools.activity.SplashActivity;
import com.tormeto.parentschools.entity.PolicyEntity;
import com.tormeto.parentschools.fragment.CHomeFragment;
import com.tormeto.parentschools.fragment.CHomeNoLoginFragment;
import com.tormeto.parentschools.fragment.CHomeTeacherFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** Start-up, welcome pages, log in and out, passwords, check-in, version check, messages and attachments. */
public class AccountJobsTest extends JobTestBase {

    @Test
    public void startAsGuestShowsTheGuestTabs() {
        MainActivity main = startApp(null, null);
        assertTrue(MainActivity.menuList.contains("menu_consult"));
        assertTrue(screenText(main).contains("一起参与"));
        assertTrue(myTab(main) instanceof CHomeNoLoginFragment);
    }

    @Test
    public void startWithSavedLoginByBothRoutesShowsTheRolesTabs() {
        MainActivity expert = startApp("expert", "123456");
        assertEquals("专家", App.user.getUser().getUserType());
        assertTrue(myTab(expert) instanceof CHomeFragment);
        waitForText(expert, "我回答的");

        MainActivity teacher = startApp("teacher0", "123456");
        assertTrue(App.isTeacher);
        assertTrue(myTab(teacher) instanceof CHomeTeacherFragment);
    }

    @Test
    public void startWithAStaleSavedPasswordOpensLoginWithTheServersMessage() {
        SPUtil.put(RuntimeEnvironment.getApplication(), "isFristLogin", false);
        SPUtil.put(RuntimeEnvironment.getApplication(), "Phone", "parent");
        SPUtil.put(RuntimeEnvironment.getApplication(), "Password", "old");
        launch(SplashActivity.class);
        nextStarted(LoginActivity.class);
        waitForToast("用户名或密码错误");
    }

    @Test
    public void welcomePagesOnFirstRunEnterAsGuestWithTheMenu() {
        launch(SplashActivity.class);
        HuanyingActivity welcome = launch(HuanyingActivity.class, nextStarted(HuanyingActivity.class));
        assertTrue(screenText(welcome).contains("一站式关注"));
        View enter = welcome.findViewById(R.id.btn);
        ViewGroup banner = welcome.findViewById(R.id.cb);
        ((RecyclerView) banner.getChildAt(0)).scrollToPosition(4);
        waitUntil(() -> enter.getVisibility() == View.VISIBLE);
        assertTrue(screenText(welcome).contains("互动式教育"));
        enter.performClick();
        Intent intent = nextStarted(MainActivity.class);
        assertTrue(intent.getStringExtra("menuList").contains("menu_consult"));
        assertFalse((boolean) SPUtil.get(welcome, "isFristLogin", true));
        MainActivity main = launch(MainActivity.class, intent);
        assertTrue(myTab(main) instanceof CHomeNoLoginFragment);
    }

    @Test
    public void logInByRoleFromTheMyTab() {
        MainActivity guest = startApp(null, null);
        myTab(guest).getView().findViewById(R.id.tv_login).performClick();
        Intent login = nextStarted(LoginActivity.class);
        Object[][] accounts = {{"parent", CHomeFragment.class}, {"teacher0", CHomeTeacherFragment.class}, {"expert", CHomeFragment.class}};
        for (Object[] account : accounts) {
            MainActivity main = logIn(launch(LoginActivity.class, login), (String) account[0], "123456");
            assertEquals(account[0], SPUtil.get(main, "Phone", ""));
            assertTrue(((Class<?>) account[1]).isInstance(myTab(main)));
        }
        assertEquals("专家", App.user.getUser().getUserType());
    }

    @Test
    public void logInWithAWrongPasswordShowsTheServersMessage() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_username, "parent");
        type(login, R.id.et_password, "654321");
        tap(login.findViewById(R.id.btn_login));
        waitForToast("用户名或密码错误");
        assertFalse(App.isLogin);
    }

    @Test
    public void logInChecksForEmptyFields() {
        LoginActivity login = launch(LoginActivity.class);
        tap(login.findViewById(R.id.btn_login));
        waitForToast("请输入账号");
        type(login, R.id.et_username, "parent");
        tap(login.findViewById(R.id.btn_login));
        waitForToast("请输入密码");
    }

    @Test
    public void logOutFromTheMyTabThroughTheServerOrLocally() {
        MainActivity parent = startApp("parent", "123456");
        myTab(parent).getView().findViewById(R.id.tv_tuichu).performClick();
        nextStarted(LoginActivity.class);
        assertTrue(parent.isFinishing());
        assertEquals("", SPUtil.get(parent, "Phone", "x"));

        MainActivity teacher = startApp("teacher0", "123456");
        myTab(teacher).getView().findViewById(R.id.tv_tuichu).performClick();
        nextStarted(LoginActivity.class);
        assertEquals("", SPUtil.get(teacher, "Password", "x"));
    }

    @Test
    public void resetAForgottenPasswordFromLogin() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.tv_forget).performClick();
        ResetPasswordActivity reset = launch(ResetPasswordActivity.class, nextStarted(ResetPasswordActivity.class));
        assertTrue(screenText(reset).contains("重置密码"));
        type(reset, R.id.tv_username, "T0001");
        type(reset, R.id.et_password, "abc789");
        type(reset, R.id.et_password_2, "abc789");
        clickText(reset, "提交");
        waitForToast("修改成功");
        assertTrue(reset.isFinishing());
        assertOnlyNewPasswordLogsIn("teacher0", "123456", "abc789");
    }

    @Test
    public void resetPasswordChecksForEmptyAndMismatchedFields() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class).putExtra("isReset", true);
        ResetPasswordActivity reset = launch(ResetPasswordActivity.class, intent);
        submitExpecting(reset, "请输入新密码");
        type(reset, R.id.et_password, "abc789");
        submitExpecting(reset, "请重复输入新密码");
        type(reset, R.id.et_password_2, "abc780");
        submitExpecting(reset, "重复密码与新密码不一致,请重新输入");
        type(reset, R.id.et_password_2, "abc789");
        submitExpecting(reset, "请输入教师ID");
    }

    @Test
    public void changeThePasswordWhenLoggedIn() throws Exception {
        MainActivity main = logIn(launch(LoginActivity.class), "teacher0", "123456");
        myTab(main).getView().findViewById(R.id.tv_modify_password).performClick();
        ResetPasswordActivity change = launch(ResetPasswordActivity.class, nextStarted(ResetPasswordActivity.class));
        assertTrue(screenText(change).contains("修改密码"));
        EditText teacherSn = change.findViewById(R.id.tv_username);
        assertEquals("T0001", teacherSn.getText().toString());
        assertFalse(teacherSn.isEnabled());
        type(change, R.id.et_password, "abc789");
        type(change, R.id.et_password_2, "abc789");
        submitExpecting(change, "请输入原密码");
        type(change, R.id.et_oldpassword, "123456");
        submitExpecting(change, "修改成功");
        assertOnlyNewPasswordLogsIn("teacher0", "123456", "abc789");
    }

    @Test
    public void dailyCheckInAddsOneToTheGrowthOnTheMyTab() {
        SPUtil.put(RuntimeEnvironment.getApplication(), checkInKey(), false);
        startApp("parent", "123456");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您已签到成功"));
        Dialog checkIn = ShadowDialog.getLatestDialog();
        assertTrue(checkIn.isShowing() && texts(checkIn.getWindow().getDecorView()).contains("成长值+1"));

        MainActivity later = startApp("parent", "123456");
        TextView growth = myTab(later).getView().findViewById(R.id.tv_num);
        waitUntil(() -> "13".equals(growth.getText().toString()));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> texts(d.getWindow().getDecorView()).contains("您已签到成功")).count());
    }

    @Test
    public void versionCheckShowsNoDialogWhenTheStoredVersionIsNotNewer() throws Exception {
        MainActivity main = startApp(null, null);
        waitForText(main, "家长开放日精彩回顾");
        Thread.sleep(500);
        waitUntil(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void versionCheckShowsTheUpdateDialogWhenTheStoredVersionIsNewer() throws Exception {
        admin("version/0", "{\"version\":\"1.1\",\"intro\":\"1.1 版本：新增消息提醒。\"}");
        startApp(null, null);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String dialog = String.join("\n", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertTrue(dialog, dialog.contains("1.1 版本：新增消息提醒。") && dialog.contains("升 级"));
    }

    @Test
    public void readMessagesAsTeacherAndOpenEachTypesScreen() {
        MessageActivity messages = openMessages(startApp("teacher0", "123456"));
        waitForText(messages, "您发布的宣传展示正在审核");
        assertTrue(screenText(messages).contains("待审核") && screenText(messages).contains("通过"));
        Object[][] types = {
                {"您发布的宣传展示正在审核", PublicityDisplayDetailsActivity.class, "运动会家长志愿者招募"},
                {"内容不完整，请补充时间安排", PolicyDetailsActivity.class, "校园开放日安排"},
                {"您上传的视频已通过审核", LiveVideoDetailsActivity.class, "第一讲：了解孩子"},
                {"您分享的资源已通过审核", LiveResourceDataDetailsActivity.class, "十个好习惯养成小妙招"},
                {"您发布的问卷已通过审核", FeedbackTeacherDetailsActivity.class, "家庭教育需求调查"}};
        for (Object[] type : types) {
            openTarget(messages, (String) type[0], (Class<? extends Activity>) type[1], (String) type[2]);
        }
    }

    @Test
    public void readMessagesAsMemberAndExpertAndOpenTheQuestion() {
        MessageActivity parent = openMessages(startApp("parent", "123456"));
        waitForText(parent, "[待评价] 请对专家的解答进行评价");
        assertTrue(screenText(parent).contains("[已解答] 专家已解答您的问题"));
        Intent rate = openTarget(parent, "[待评价] 请对专家的解答进行评价", ProblemMyDetailsActivity.class, "孩子写作业拖拉怎么办？");
        assertTrue(rate.getBooleanExtra("isType4", false));
        assertTrue(openTarget(parent, "[已解答] 专家已解答您的问题", ProblemMyDetailsActivity.class, "孩子写作业拖拉怎么办？")
                .getBooleanExtra("isType7", false));

        MessageActivity expert = openMessages(startApp("expert", "123456"));
        waitForText(expert, "您的回答已设为焦点问题");
        assertTrue(openRow(expert, "计划执行几天后又拖拉了怎么办？", ProblemMyDetailsActivity.class).getBooleanExtra("isExpert", false));
        assertTrue(openRow(expert, "您的回答已设为焦点问题", ProblemMyDetailsActivity.class).getBooleanExtra("isExpert", false));
        refreshFailsAndEnds(expert.getWindow().getDecorView());
    }

    @Test
    public void previewAPictureAndDownloadAndOpenAnAttachment() throws Exception {
        String base = "http://127.0.0.1:" + server.getPort() + "/files/";
        admin("policy/201", "{\"fileArray\":[\"" + base + "0-cover.png\",\"" + base + "0-政策解读.txt\",\"" + base + "0-缺失.txt\"]}");
        PolicyEntity.DataBeanX.DataBean policy = new PolicyEntity.DataBeanX.DataBean();
        policy.setPolicyId(201);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolicyDetailsActivity.class)
                .putExtra("PolicyEntity.DataBeanX.DataBean", policy).putExtra("isZhengche", true);
        PolicyDetailsActivity details = launch(PolicyDetailsActivity.class, intent);
        waitForText(details, "政策解读.txt");

        clickRow(details, R.id.rv_file, "cover.png");
        PictureActivity picture = launch(PictureActivity.class, nextStarted(PictureActivity.class));
        assertTrue(screenText(picture).contains("1/1"));

        clickRow(details, R.id.rv_file, "政策解读.txt");
        waitForToast("下载成功");
        Intent open = nextStarted(Activity.class, Intent.ACTION_VIEW);
        assertTrue(open.getData().toString().endsWith(".txt"));
        File file = new File(App.filePath, "政策解读.txt");
        assertEquals("政策解读：家庭教育促进法要点。", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        clickRow(details, R.id.rv_file, "缺失.txt");
        waitForToast("文件下载失败");
    }

    // ---------------------------------------------------------------- helpers

    /** Shows the 我的 tab and returns its page. */
    private static Fragment myTab(MainActivity main) {
        CommonTabLayout tabs = find(main.getWindow().getDecorView(), CommonTabLayout.class);
        tabs.getChildAt(2).performClick();
        waitUntil(() -> true);
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("fast_main_page_2");
        assertTrue(page != null && page.isVisible());
        return page;
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickText(Activity activity, String text) {
        notNull(withText(activity.getWindow().getDecorView(), text)).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void waitForToast(String text) {
        waitUntil(() -> ShadowToast.getLatestToast() != null && text.equals(toast()));
    }

    /** Submits the password form (its title button lets one tap a second through) and waits for the toast. */
    private static void submitExpecting(ResetPasswordActivity activity, String toast) throws InterruptedException {
        ShadowToast.reset();
        Thread.sleep(1100);
        clickText(activity, "提交");
        waitForToast(toast);
    }

    private static MainActivity logIn(LoginActivity login, String user, String password) {
        type(login, R.id.et_username, user);
        type(login, R.id.et_password, password);
        tap(login.findViewById(R.id.btn_login));
        return launch(MainActivity.class, nextStarted(MainActivity.class));
    }

    private static void assertOnlyNewPasswordLogsIn(String user, String old, String now) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_username, user);
        type(login, R.id.et_password, old);
        tap(login.findViewById(R.id.btn_login));
        waitForToast("用户名或密码错误");
        logIn(login, user, now);
        assertTrue(App.isLogin);
    }

    /** Taps the bell in the 首页 title, once its dot shows unread messages. */
    private static MessageActivity openMessages(MainActivity main) {
        View flag = notNull(main.findViewById(R.id.tv_message_flag));
        waitUntil(() -> flag.getVisibility() == View.VISIBLE);
        ((View) flag.getParent().getParent()).performClick();
        return launch(MessageActivity.class, nextStarted(MessageActivity.class));
    }

    private static Intent openRow(Activity activity, String text, Class<? extends Activity> target) {
        clickRow(activity, R.id.rv_contentFastLib, text);
        return nextStarted(target);
    }

    /** Taps the message row and opens the screen it starts, which then shows the item's title from the server. */
    private static Intent openTarget(Activity activity, String text, Class<? extends Activity> target, String title) {
        Intent intent = openRow(activity, text, target);
        Activity screen = launch(target, intent);
        waitForText(screen, title);
        return intent;
    }

    /** Scrolls the list until the row with the text shows, then taps it. */
    private static void clickRow(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; rowWith(list, text) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            waitUntil(() -> true);
        }
        tap(notNull(rowWith(list, text)));
    }

    /** A tap a second after the last one, as the app's listeners drop quicker ones. */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static Intent nextStarted(Class<? extends Activity> any, String action) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (intent != null && !action.equals(intent.getAction())) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            found[0] = intent;
            return intent != null;
        });
        return found[0];
    }
}
