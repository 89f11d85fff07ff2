/*
 * Robolectric tests that drive the app's home screens and content lists as a guest, a parent, two
 * teachers and an expert, checking which titles appear, which activity each tap starts, with which
 * extras, and that sign-ups and deletions reach the local server. Every test starts the app with a
 * login (null for a guest), sometimes edits server records first through admin, then taps through
 * real activities. The helpers find views by their exact visible text, climb to the clickable
 * ancestor and poll with waitUntil. open turns a captured Intent into a launched activity, and
 * confirm remembers the last dialog it accepted so that each call waits for a newer one. The
 * 2000dp-tall qualifier gives a tall screen, so long lists have room to lay out many rows.
 */
package com.tormeto.parentschools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.aries.ui.view.tab.CommonTabLayout;
import com.tormeto.parentschools.activity.LiveResourceDataDetailsActivity;
import com.tormeto.parentschools.activity.MainActivity;
import com.tormeto.parentschools.activity.NoticeActivity;
import com.tormeto.parentschools.activity.NoticeDetailsActivity;
import com.tormeto.parentschools.activity.NoticePublicshActivity;
import com.tormeto.parentschools.activity.ParentClassActivity;
import com.tormeto.parentschools.activity.PolicyActivity;
import com.tormeto.parentschools.activity.PolicyDetailsActivity;
import com.tormeto.parentschools.activity.ProblemMoreActivity;
import com.tormeto.parentschools.activity.ProblemMoreDetailsActivity;
import com.tormeto.parentschools.activity.PublicityDisplayActivity;
import com.tormeto.parentschools.activity.PublicityDisplayDetailsActivity;
import com.tormeto.parentschools.activity.PublicityDisplayPublicshActivity;
import com.tormeto.parentschools.activity.ZhiboXiangqingActivity;
import com.tormeto.parentschools.activity.ZiyuanfenxiangActivity;
import com.tormeto.parentschools.fragment.HomeExpertFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Jobs 13-29: the home pages, notices, publicity, policies and family resources. */
@Config(qualifiers = "w360dp-h2000dp")
public class HomeContentJobsTest extends JobTestBase {

    @Test
    public void guestHomeShowsEachSectionAndItsMoreLinks() {
        // A null user and password start the app as a guest; later tests pass a user name and
        // password instead.
        MainActivity main = startApp(null, null);
        // Every home section must show its sample title before any tap is made.
        for (String s : new String[]{"培育心得", "期末家长会通知", "家长开放日精彩回顾", "家庭教育促进法", "区家校共育实施办法",
                "社区与学校协同育人案例", "儿童发展心理学入门", "十个好习惯养成小妙招", "陪伴青春期孩子的心得"}) {
            waitForText(main, s);
        }
        // This notice title must not appear on the guest home at all.
        assertFalse(screenText(main).contains("关于减轻学生课业负担的通知"));
        clickText(main, "期末家长会通知");
        // Each tap must start exactly this activity next; where extras matter, the returned Intent
        // is checked for them.
        nextStarted(NoticeActivity.class);
        main.findViewById(R.id.ll_xuanchuan_more).performClick();
        assertEquals("宣传展示", nextStarted(PublicityDisplayActivity.class).getStringExtra("type"));
        main.findViewById(R.id.ll_zhengche_more).performClick();
        nextStarted(PolicyActivity.class);
        clickText(main, "家庭教育促进法");
        assertTrue(nextStarted(PolicyDetailsActivity.class).getBooleanExtra("isZhengche", false));
        clickText(main, "十个好习惯养成小妙招");
        // A family-resource card on the home opens the resource details with its section name as
        // the tag extra.
        assertEquals("家教锦囊", nextStarted(LiveResourceDataDetailsActivity.class).getStringExtra("tag"));
    }

    @Test
    public void parentHomeOffersNoticesQuestionsClassroomAndPublicityMore() {
        MainActivity main = startApp("parent", "123456");
        waitForText(main, "孩子写作业拖拉怎么办？");
        waitForText(main, "张明家长，您好");
        waitForText(main, "期末家长会通知");
        main.findViewById(R.id.rll_parent_class_room).performClick();
        nextStarted(ParentClassActivity.class);
        main.findViewById(R.id.tv_main_more).performClick();
        // open launches the activity named by the captured Intent, so the list can be read as well
        // as started.
        PublicityDisplayActivity list = open(nextStarted(PublicityDisplayActivity.class));
        waitForText(list, "亲子阅读月活动启动");
    }

    @Test
    public void teacherHomeShowsSchoolManagementCountsAndNoticeTabs() {
        MainActivity main = startApp("teacher1", "123456");
        waitForText(main, "赵主任老师，您好");
        // The count loads after the greeting, so it is polled until it reads 4 rather than read
        // once.
        waitUntil(() -> "4".equals(((TextView) main.findViewById(R.id.tv_progress_2)).getText().toString()));
        // The teacher home leaves out this notice.
        assertFalse(screenText(main).contains("期末家长会通知"));
        main.findViewById(R.id.ll_progress_2).performClick();
        nextStarted(NoticePublicshActivity.class);
    }

    @Test
    public void expertHomeShowsTheFocusQuestionAndQueueTabs() {
        MainActivity main = startApp("expert", "123456");
        waitForText(main, "待处理·1");
        // The focus question's own card, which may load after the queue that lists it too.
        TextView focus = waitForView(main, HomeExpertFragment.class, 0).findViewById(R.id.tv_content);
        waitUntil(() -> "孩子写作业拖拉怎么办？".equals(focus.getText().toString()));
        // clickable climbs from the text to the card that actually handles the tap.
        clickable(focus).performClick();
        nextStarted(ProblemMoreDetailsActivity.class);
        main.findViewById(R.id.ll_more).performClick();
        assertTrue(nextStarted(ProblemMoreActivity.class).getBooleanExtra("isMore", false));
    }

    @Test
    public void noticeListShowsThisMonthAndOpensANotice() {
        MainActivity main = startApp(null, null);
        waitForText(main, "期末家长会通知");
        clickText(main, "期末家长会通知");
        NoticeActivity list = open(nextStarted(NoticeActivity.class));
        waitForText(list, "期末家长会通知");
        // Only this month's notices are listed, so the older training notice must be absent.
        assertFalse(screenText(list).contains("家长学校第一期培训"));
        clickText(list, "期末家长会通知");
        nextStarted(NoticeDetailsActivity.class);
        // The refresh check takes the list's root view to search.
        refreshFailsAndEnds(list.getWindow().getDecorView());
    }

    @Test
    public void noticeDetailsShowContentTimeRangeAndAttachments() {
        startApp(null, null);
        // openNotice goes through the notice list the way a user would, instead of building the
        // details Intent by hand.
        NoticeDetailsActivity details = openNotice("家庭教育线下培训报名");
        waitForText(details, "面向全区家长的线下培训，名额有限。");
        String screen = screenText(details);
        assertTrue(screen.contains("培训须知.txt"));
        // The start and end times are shown joined by a tilde.
        assertTrue(screen.contains("~"));
    }

    @Test
    public void parentSignsUpForAnOfflineTraining() {
        startApp("parent", "123456");
        NoticeDetailsActivity details = openNotice("家庭教育线下培训报名");
        // Places left read 29 out of a maximum of 30, one already taken; waiting for this shows
        // the details have loaded before the tap.
        waitUntil(() -> "29".equals(text(details, R.id.tv_join_down_num)));
        details.findViewById(R.id.rtv_join_down).performClick();
        assertEquals("报名成功", toast());
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_joined_down).getVisibility());
        // A fresh details screen reloads from the server, so the joined state must have been
        // stored there, not only in the first screen.
        NoticeDetailsActivity again = openNotice("家庭教育线下培训报名");
        waitUntil(() -> again.findViewById(R.id.ll_joined_down).getVisibility() == View.VISIBLE);
        // Once joined, the sign-up row is gone and only the joined row shows.
        assertEquals(View.GONE, again.findViewById(R.id.ll_join_down).getVisibility());
    }

    @Test
    public void signUpChecksLoginPlacesAndServerRefusal() throws Exception {
        startApp(null, null);
        NoticeDetailsActivity guest = openNotice("家庭教育线下培训报名");
        waitUntil(() -> "29".equals(text(guest, R.id.tv_join_down_num)));
        guest.findViewById(R.id.rtv_join_down).performClick();
        // A guest's tap opens a dialog asking them to log in instead of signing up.
        waitUntil(() -> dialogText().contains("登录后可参与"));

        // Starting the app again switches to the parent within the same test.
        startApp("parent", "123456");
        // With a maximum of 1 and one place already taken, 1 - 1 = 0 places remain, and the
        // sign-up button must be hidden.
        admin("notify/102", "{\"maximum\":1}");
        NoticeDetailsActivity full = openNotice("家庭教育线下培训报名");
        waitUntil(() -> "0".equals(text(full, R.id.tv_join_down_num)));
        assertEquals(View.GONE, full.findViewById(R.id.rtv_join_down).getVisibility());

        // Setting the maximum back to 30 shows 29 again, but an end time in the past makes the tap
        // end in the closed-sign-up toast.
        admin("notify/102", "{\"maximum\":30,\"endTime\":\"2000/01/01 00:00:00\"}");
        NoticeDetailsActivity ended = openNotice("家庭教育线下培训报名");
        waitUntil(() -> "29".equals(text(ended, R.id.tv_join_down_num)));
        ended.findViewById(R.id.rtv_join_down).performClick();
        assertEquals("报名已结束", toast());
    }

    @Test
    public void parentEntersAnOnlineTrainingRoom() throws Exception {
        // The room URL points at the local server, so the web view's load can be checked without
        // the outside network.
        admin("notify/102", "{\"roomName\":\"线上课堂\",\"roomUrl\":\"" + base() + "h5/detail?id=102\"}");
        startApp("parent", "123456");
        NoticeDetailsActivity details = openNotice("家庭教育线下培训报名");
        waitForText(details, "线上课堂");
        details.findViewById(R.id.rll_join_up).performClick();
        Intent room = nextStarted(ZhiboXiangqingActivity.class);
        // The room URL is passed on unchanged as the Url extra.
        assertEquals(base() + "h5/detail?id=102", room.getStringExtra("Url"));
        Activity screen = open(room);
        WebView web = findWeb(screen.getWindow().getDecorView());
        // The WebView loads after the activity opens, so the shadow's last loaded URL is polled.
        waitUntil(() -> (base() + "h5/detail?id=102").equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void teacherSeesATrainingsParticipation() {
        startApp("teacher0", "123456");
        NoticeDetailsActivity details = openNotice("家庭教育线下培训报名");
        waitForText(details, "参与情况：");
        // Participation is shown against the maximum of 30.
        assertTrue(screenText(details).contains("/30"));
        // A teacher only sees participation and has no sign-up button.
        assertEquals(View.GONE, details.findViewById(R.id.rtv_join_down).getVisibility());
    }

    @Test
    public void teacherDeletesAPublishedNotice() {
        MainActivity main = startApp("teacher0", "123456");
        myTab(main).findViewById(R.id.ll_huodon).performClick();
        NoticeActivity list = open(nextStarted(NoticeActivity.class));
        waitForText(list, "期末家长会通知");
        selectForDelete(list, "期末家长会通知");
        clickText(list, "取消");
        // After a cancel, entering delete mode again must not bring back the earlier tick.
        assertFalse(pressedAgainIsChecked(list, "期末家长会通知", "期末家长会通知"));
        selectForDelete(list, "期末家长会通知");
        clickText(list, "删除");
        // The delete asks for confirmation; nothing is removed until it is accepted.
        confirm();
        waitUntil(() -> !screenText(list).contains("期末家长会通知"));
        // A guest read of up to 99 notices from the server must no longer include the deleted one.
        assertFalse(get("notify?limit=99").contains("期末家长会通知"));
        refreshFailsAndEnds(list.getWindow().getDecorView());
    }

    @Test
    public void noticeTabsShowMineAndAll() {
        MainActivity main = startApp("teacher1", "123456");
        main.findViewById(R.id.ll_progress_2).performClick();
        NoticePublicshActivity tabs = open(nextStarted(NoticePublicshActivity.class));
        waitForText(tabs, "家庭教育线下培训报名");
        waitForText(tabs, "期末家长会通知");
        // The 全部 page lists the user's own notices too, so the 我的 page may still be loading.
        waitUntil(() -> pageText(tabs, "isMy", true).contains("家庭教育线下培训报名"));
        // The 我的 page shows only this teacher's notices, so another teacher's notice must be
        // missing there but present under 全部.
        assertFalse(pageText(tabs, "isMy", true).contains("期末家长会通知"));
        assertTrue(pageText(tabs, "isMy", false).contains("期末家长会通知"));
        assertTrue(pageText(tabs, "isMy", true).contains("家庭教育线下培训报名"));
        // notNull makes the check fail plainly if no 我的 page view exists.
        refreshFailsAndEnds(notNull(page(tabs, "isMy", true)));
    }

    @Test
    public void guestBrowsesPublicityAndOpensAnItem() throws Exception {
        // The stored file URL carries a "0-" prefix, and the details must show the file name
        // without it.
        admin("broadcast/301", "{\"fileArray\":[\"" + base() + "files/0-培训须知.txt\"]}");
        MainActivity main = startApp(null, null);
        waitForText(main, "家长开放日精彩回顾");
        main.findViewById(R.id.ll_xuanchuan_more).performClick();
        PublicityDisplayActivity list = open(nextStarted(PublicityDisplayActivity.class));
        waitForText(list, "优秀家长学校表彰");
        // This item belongs in no guest publicity list, so it must be absent.
        assertFalse(screenText(list).contains("运动会家长志愿者招募"));
        clickText(list, "家长开放日精彩回顾");
        PublicityDisplayDetailsActivity details = open(nextStarted(PublicityDisplayDetailsActivity.class));
        waitForText(details, "培训须知.txt");
        WebView web = details.findViewById(R.id.tv_content);
        // Publicity content is loaded from App.BASE_WEB_URL plus the id and "&ty=b"; for id 301
        // that gives App.BASE_WEB_URL + "301&ty=b".
        assertEquals(App.BASE_WEB_URL + "301&ty=b", shadowOf(web).getLastLoadedUrl());
        refreshFailsAndEnds(list.getWindow().getDecorView());
    }

    @Test
    public void teacherManagesAndDeletesOwnPublicity() {
        MainActivity main = startApp("teacher0", "123456");
        myTab(main).findViewById(R.id.ll_xuanchuan).performClick();
        PublicityDisplayActivity list = open(nextStarted(PublicityDisplayActivity.class));
        waitForText(list, "运动会家长志愿者招募");
        // The teacher's own list leaves out items they did not publish.
        assertFalse(screenText(list).contains("亲子阅读月活动启动"));
        clickText(list, "班级风采展示");
        // Opening their own item shows its review remark.
        waitForText(open(nextStarted(PublicityDisplayDetailsActivity.class)), "图片不清晰");
        selectForDelete(list, "运动会家长志愿者招募");
        clickText(list, "删除");
        confirm();
        waitUntil(() -> !screenText(list).contains("运动会家长志愿者招募"));
        selectForDelete(list, "家长开放日精彩回顾");
        clickText(list, "取消");
        // The long press here enters delete mode from a different row, and the cancelled tick on
        // the other row must stay cleared.
        assertFalse(pressedAgainIsChecked(list, "班级风采展示", "家长开放日精彩回顾"));
        refreshFailsAndEnds(list.getWindow().getDecorView());
    }

    @Test
    public void publicityTabsShowMineAndAll() throws Exception {
        // Giving item 305 to teacher1 puts it on that teacher's 我的 page.
        admin("broadcast/305", "{\"_owner\":\"u-teacher1\"}");
        MainActivity main = startApp("teacher1", "123456");
        waitForText(main, "赵主任老师，您好");
        main.findViewById(R.id.tv_main_more).performClick();
        PublicityDisplayPublicshActivity tabs = open(nextStarted(PublicityDisplayPublicshActivity.class));
        waitForText(tabs, "亲子阅读月活动启动");
        waitForText(tabs, "家长开放日精彩回顾");
        waitForText(tabs, "班级风采展示");
        // The 全部 page lists the user's own items too, so the 我的 page may still be loading.
        waitUntil(() -> pageText(tabs, "isMy", true).contains("班级风采展示"));
        String mine = pageText(tabs, "isMy", true);
        // The 我的 page shows approved and rejected items but no pending ones, and none owned by
        // others.
        assertTrue(mine.contains("通过") && mine.contains("拒绝") && !mine.contains("待审核") && !mine.contains("家长开放日精彩回顾"));
        String all = pageText(tabs, "isMy", false);
        // 全部 lists everyone's items except this one.
        assertTrue(all.contains("亲子阅读月活动启动") && !all.contains("运动会家长志愿者招募"));
        refreshFailsAndEnds(notNull(page(tabs, "isMy", true)));
    }

    @Test
    public void guestBrowsesPoliciesByTagAndReadsOne() {
        MainActivity main = startApp(null, null);
        waitForText(main, "家庭教育促进法");
        main.findViewById(R.id.ll_zhengche_more).performClick();
        PolicyActivity tabs = open(nextStarted(PolicyActivity.class));
        waitForText(tabs, "家庭教育促进法");
        // The 法律法规 tag page must not list a policy filed under another tag.
        assertFalse(pageText(tabs, "tag", "法律法规").contains("区家校共育实施办法"));
        clickText(tabs, "家庭教育促进法");
        PolicyDetailsActivity details = open(nextStarted(PolicyDetailsActivity.class));
        waitForText(details, "国家和社会为家庭教育提供指导、支持和服务。");
        assertTrue(screenText(details).contains("政策解读.txt"));
        refreshFailsAndEnds(notNull(page(tabs, "tag", "法律法规")));
    }

    @Test
    public void teacherManagesAndDeletesOwnPolicies() {
        MainActivity main = startApp("teacher0", "123456");
        myTab(main).findViewById(R.id.ll_zhengche).performClick();
        PolicyActivity tabs = open(nextStarted(PolicyActivity.class));
        // The teacher's policy sits on the 地方政策 tab, which must be chosen before its title can be
        // found.
        clickText(tabs, "地方政策");
        waitForText(tabs, "校园开放日安排");
        clickText(tabs, "校园开放日安排");
        // The rejected policy's details show the reviewer's remark.
        waitForText(open(nextStarted(PolicyDetailsActivity.class)), "内容不完整，请补充时间安排");
        selectForDelete(tabs, "校园开放日安排");
        clickText(tabs, "删除");
        confirm();
        waitUntil(() -> !screenText(tabs).contains("校园开放日安排"));
        refreshFailsAndEnds(notNull(page(tabs, "tag", "地方政策")));
    }

    @Test
    public void guestBrowsesFamilyResourcesAndOpensARecommendation() throws Exception {
        admin("resource/405", "{\"phase\":\"小学\"}");
        MainActivity main = startApp(null, null);
        waitForText(main, "十个好习惯养成小妙招");
        // Several home sections share the ll_ziyuan_more id, so the card is found as the nearest
        // ancestor of its title that holds that id.
        View card = parentWith(main.getWindow().getDecorView(), R.id.ll_ziyuan_more, "家教锦囊");
        card.findViewById(R.id.ll_ziyuan_more).performClick();
        PublicityDisplayActivity list = open(nextStarted(PublicityDisplayActivity.class));
        waitForText(list, "家庭阅读环境的营造");
        clickText(list, "十个好习惯养成小妙招");
        LiveResourceDataDetailsActivity details = open(nextStarted(LiveResourceDataDetailsActivity.class));
        waitForText(details, "家庭阅读环境的营造");
        WebView web = details.findViewById(R.id.tv_content);
        // A resource's content URL ends in "&ty=r"; id 403 gives App.BASE_WEB_URL + "403&ty=r".
        assertEquals(App.BASE_WEB_URL + "403&ty=r", shadowOf(web).getLastLoadedUrl());
        // A recommendation inside the details opens another details screen of the same class.
        clickText(details, "家庭阅读环境的营造");
        nextStarted(LiveResourceDataDetailsActivity.class);
        refreshFailsAndEnds(list.getWindow().getDecorView());
    }

    @Test
    public void teacherOpensAndDeletesASharedResource() {
        MainActivity main = startApp("teacher1", "123456");
        myTab(main).findViewById(R.id.ll_ziyuan).performClick();
        ZiyuanfenxiangActivity tabs = open(nextStarted(ZiyuanfenxiangActivity.class));
        waitForText(tabs, "社区与学校协同育人案例");
        clickText(tabs, "社区与学校协同育人案例");
        open(nextStarted(LiveResourceDataDetailsActivity.class));
        selectForDelete(tabs, "社区与学校协同育人案例");
        clickText(tabs, "删除");
        confirm();
        // This delete shows two confirmation dialogs in turn, and confirm's memory of the last one
        // makes the second call wait for the new dialog.
        confirm();
        // The server is polled until a guest read no longer lists the deleted resource.
        waitUntil(() -> !get("resource?limit=99").contains("社区与学校协同育人案例"));
        refreshFailsAndEnds(notNull(page(tabs, "tag", "社会协同")));
    }

    // ---------------------------------------------------------------- helpers

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) {
        try {
            // The target class is resolved by name from the Intent's component, and the unchecked
            // cast trusts the caller's expected type; a missing class becomes an unchecked
            // exception.
            return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Opens the notice list as a user does and taps the notice with this title. */
    private static NoticeDetailsActivity openNotice(String title) {
        // The list is launched directly rather than from the home, so this works after any login.
        NoticeActivity list = launch(NoticeActivity.class);
        waitForText(list, title);
        clickText(list, title);
        return open(nextStarted(NoticeDetailsActivity.class));
    }

    /** Shows the 我的 tab and returns its content. */
    private static View myTab(MainActivity main) {
        CommonTabLayout tabs = find(main.getWindow().getDecorView(), CommonTabLayout.class);
        // Child 2 of the tab layout is the 我的 tab.
        tabs.getChildAt(2).performClick();
        // ll_huodon exists only once the 我的 page has been built, so its presence shows the tab has
        // switched.
        waitUntil(() -> main.findViewById(R.id.ll_huodon) != null);
        // The whole window is returned rather than the tab's fragment, so later findViewById calls
        // search every view.
        return main.getWindow().getDecorView();
    }

    /** Long-presses the row of this title, then ticks it. */
    private static void selectForDelete(Activity activity, String title) {
        View row = clickable(textView(activity.getWindow().getDecorView(), title));
        row.performLongClick();
        waitUntil(() -> true);
        // The text is looked up again instead of reusing row, so a row view replaced after the
        // long press is not the one tapped.
        clickable(textView(activity.getWindow().getDecorView(), title)).performClick();
    }

    /** Long-presses the row of this title to enter delete mode again; tells whether the row of the other title shows checked. */
    private static boolean pressedAgainIsChecked(Activity activity, String title, String other) {
        clickable(textView(activity.getWindow().getDecorView(), title)).performLongClick();
        waitUntil(() -> true);
        // The nearest ancestor of the other title that holds cb_delete is that row, so its own
        // checkbox is the one read.
        return ((CheckBox) parentWith(activity.getWindow().getDecorView(), R.id.cb_delete, other).findViewById(R.id.cb_delete)).isChecked();
    }

    /**
     * The dialog confirm last accepted; it is static, so it carries across tests in this class and
     * starts as null.
     */
    private static Dialog shown;

    /** Confirms the dialog that is showing now (a newer one than the last confirmed). */
    private static void confirm() {
        // The latest dialog must differ from the one already accepted and must be showing, so a
        // dialog that stays latest after its confirm is never clicked twice.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != shown
                && ShadowDialog.getLatestDialog().isShowing());
        shown = ShadowDialog.getLatestDialog();
        shown.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> true);
    }

    private static String text(Activity activity, int id) {
        // The view with this id is assumed to be a TextView; any other view fails the cast.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // No dialog yet gives an empty string, so a polling caller keeps waiting instead of
        // failing on null.
        return d == null ? "" : String.join("\n", texts(d.getWindow().getDecorView()));
    }

    /** The texts of the tab page whose fragment has this argument (tabs keep their neighbours alive). */
    private static String pageText(FragmentActivity activity, String key, Object value) {
        View page = page(activity, key, value);
        // A missing page gives an empty string, so callers can poll until it has loaded.
        return page == null ? "" : String.join("\n", texts(page));
    }

    /** The view of the tab page whose fragment has this argument, or null. */
    private static View page(FragmentActivity activity, String key, Object value) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only fragments that still have a view count, and the first whose argument equals the
            // value wins; a Boolean value such as true compares by equals with the stored
            // argument.
            if (f.getView() != null && value.equals(f.getArguments().get(key))) {
                return f.getView();
            }
        }
        return null;
    }

    private static void clickText(Activity activity, String text) {
        clickable(textView(activity.getWindow().getDecorView(), text)).performClick();
        waitUntil(() -> true);
    }

    private static View clickable(View view) {
        // The climb stops at the first clickable view or at the root, whose parent is not a View,
        // so an unclickable root can be returned.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static TextView textView(View root, String text) {
        TextView[] found = new TextView[1];
        // The one-slot array carries the result out of the lambda, which cannot assign a local
        // variable.
        waitUntil(() -> (found[0] = findText(root, text)) != null);
        return found[0];
    }

    private static TextView findText(View view, String text) {
        // A hidden or gone view ends the search of its whole subtree, so text on inactive pages
        // never matches.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is on the exact full text, not on a part of it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search is depth-first in child order and returns the first match.
                TextView t = findText(((ViewGroup) view).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The nearest ancestor of the text that holds a view with this id. */
    private static View parentWith(View root, int id, String text) {
        View v = textView(root, text);
        // The climb assumes some ancestor holds the id; parents are cast to View without a check.
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The root itself is tested first, then its children depth-first, and the first match is
        // returned.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T t = find(((ViewGroup) view).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static WebView findWeb(View root) {
        WebView[] w = new WebView[1];
        // The web view may be added after the activity starts, so the search is repeated until one
        // is found.
        waitUntil(() -> (w[0] = find(root, WebView.class)) != null);
        return w[0];
    }

    private static String base() {
        // URLs are built on the loopback address with the base class's server port.
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** A later read of the server's data, as a guest. */
    private static String get(String path) {
        try {
            // No login details are sent, so the server is read as a guest would read it.
            HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
            // The whole body is read as UTF-8; an HTTP error status makes getInputStream throw,
            // and that is wrapped in an unchecked exception.
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
