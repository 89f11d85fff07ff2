/*
 * Drives the app's live, course, video, lecture-hall and article screens end to end against
 * StubServer, each test starting the app afresh through startApp as a guest or a named account.
 * Screens are navigated by their visible text. find walks only visible views, shown keeps only
 * TextViews that have an on-screen rectangle so pager pages beside the current one are ignored,
 * and tap climbs from a matched label to the nearest ancestor with a click listener. Activities
 * the app starts are caught with nextStarted and then built with launch. Most tests end by running
 * refreshFailsAndEnds on each list they visited.
 */
package com.tormeto.parentschools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JzvdStd;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tormeto.parentschools.activity.ArticleDetailsActivity;
import com.tormeto.parentschools.activity.LiveCouresDetailsActvity;
import com.tormeto.parentschools.activity.LiveCouresPublicshDetailsActvity;
import com.tormeto.parentschools.activity.LiveDetailsActivity;
import com.tormeto.parentschools.activity.LiveResourceDataDetailsActivity;
import com.tormeto.parentschools.activity.LiveResourcesActivity;
import com.tormeto.parentschools.activity.LiveVideoDetailsActivity;
import com.tormeto.parentschools.activity.MainActivity;
import com.tormeto.parentschools.activity.ParentClassActivity;
import com.tormeto.parentschools.activity.ParentClassPublicshActivity;
import com.tormeto.parentschools.activity.ShipinActivity;
import com.tormeto.parentschools.activity.ShipinDetailsActvity;
import com.tormeto.parentschools.activity.ZhiboXiangqingActivity;
import com.tormeto.parentschools.entity.CourseDataListEntity;
import com.tormeto.parentschools.fragment.AHomeFragment2a;
import com.tormeto.parentschools.fragment.AHomeFragment3;
import com.tormeto.parentschools.fragment.ArticleDataFragment;
import com.tormeto.parentschools.fragment.LiveCouresFragment;
import com.tormeto.parentschools.fragment.LiveCouresPublicshDetailsFragment;
import com.tormeto.parentschools.fragment.LiveResourcesFragment;
import com.tormeto.parentschools.fragment.LiveShareFragment;
import com.tormeto.parentschools.fragment.ParentClassFragment2;
import com.tormeto.parentschools.fragment.ShipinFragment;
import com.tormeto.parentschools.witget.ConfirmEvaluationDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.Predicate;

/** Jobs 30-37: lives, courses, videos, the lecture hall and articles. A tall screen shows whole lists. */
@Config(qualifiers = "w360dp-h1600dp")
public class LiveCourseJobsTest extends JobTestBase {

    /**
     * Matches the address JobTestBase published, and is used to build the URLs the screens are
     * expected to load.
     */
    private String base() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /**
     * Depth-first search in child order that returns the first match and prunes non-VISIBLE
     * subtrees. A predicate that always returns false visits every visible view only for its side
     * effects, as shown and tap do.
     */
    private static View find(View view, Predicate<View> test) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts on screen (pages of a pager beside the shown one left out). */
    private static String shown(Activity activity) {
        StringBuilder out = new StringBuilder();
        find(root(activity), v -> {
            // getGlobalVisibleRect is false for views clipped out of the window, such as a pager's
            // neighbouring pages. The tall screen set by @Config keeps whole lists inside the
            // window.
            if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) {
                out.append(((TextView) v).getText()).append('\n');
            }
            return false;
        });
        return out.toString();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Taps the text shown on screen: the nearest view around it that listens to taps gets the click. */
    private static void tap(View root, String text) {
        // Requires the exact text and an on-screen rectangle, so a longer label or an off-screen
        // copy on another pager page is never tapped.
        Predicate<View> shown = v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.getGlobalVisibleRect(new Rect());
        waitUntil(() -> find(root, shown) != null);
        View view = find(root, shown);
        // Starting with the TextView itself, the click goes to the first ancestor that has a click
        // listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Lets pagers scroll to a tapped tab: nothing draws here, so their scroll steps are run by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        find(root, v -> {
            if (v instanceof ViewPager) {
                // computeScroll is normally driven by drawing, which does not happen here, so it
                // is called by hand after the one-second idle to move the pager on.
                v.computeScroll();
                v.computeScroll();
            }
            return false;
        });
        // One more looper drain runs whatever the scroll or click posted.
        waitUntil(() -> true);
    }

    /** The row that shows the text: the nearest view around it that listens to long presses. */
    private static View row(View root, String text) {
        View view = find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
        // Climbs to the first ancestor, starting with the TextView itself, that takes long
        // presses; row and select act on that view.
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Long-presses the row that shows the text, then taps it to tick its box. */
    private static void select(View root, String text) {
        // The drain between the long press and the tap lets the selection mode's views appear
        // before the tap ticks the row.
        row(root, text).performLongClick();
        waitUntil(() -> true);
        tap(root, text);
    }

    /** The view of the shown fragment of the class, nested ones included (a pager's other pages left out). */
    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        View[] found = new View[1];
        // The assignment inside the lambda stores the view and tests it in one expression.
        waitUntil(() -> (found[0] = page(activity.getSupportFragmentManager(), type)) != null);
        return found[0];
    }

    private static View page(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            View view = fragment.getView();
            // The view must be shown and on screen, so a same-class fragment on a neighbouring
            // pager page is skipped. A fragment is checked before its nested children, and the
            // first match wins.
            if (type.isInstance(fragment) && view != null && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                return view;
            }
            View nested = page(fragment.getChildFragmentManager(), type);
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }

    /** Confirms the shown 确定删除？ dialog. */
    private static void confirm(FragmentActivity activity) {
        waitUntil(() -> dialog(activity) != null);
        // Clicking the dialog's tv_confirm view is what confirms the deletion; the drain then runs
        // the posted work.
        dialog(activity).getView().findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> true);
    }

    private static ConfirmEvaluationDialog dialog(FragmentActivity activity) {
        // Only top-level fragments are searched, and a dialog counts only once its view exists.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConfirmEvaluationDialog && fragment.getView() != null) {
                return (ConfirmEvaluationDialog) fragment;
            }
        }
        return null;
    }

    /** Picks the entry in the shown picker and confirms it. */
    private static void pick(String entry) {
        // The picker is taken from the most recent popup window Robolectric recorded.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        NumberPicker wheel = (NumberPicker) find(content, v -> v instanceof NumberPicker);
        // The wheel is set by index into its displayed values, so entry must equal one of them
        // exactly.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(entry));
        // The tap searches only the popup's content, so a 确定 elsewhere on screen is not hit.
        tap(content, "确定");
    }

    /** Shows the fragment in MainActivity's page area in place of its tabs' pages, as a tab of its own would. */
    private static void host(MainActivity main, Fragment fragment) {
        FragmentTransaction transaction = main.getSupportFragmentManager().beginTransaction();
        // Hides every fragment already added, so only the new one is on screen and shown and page
        // see just it.
        for (Fragment shown : main.getSupportFragmentManager().getFragments()) {
            transaction.hide(shown);
        }
        // commitNow applies the transaction at once, before the drain below.
        transaction.add(android.R.id.tabcontent, fragment).commitNow();
        waitUntil(() -> true);
    }

    private static String playing(Activity activity) {
        // Reads the URL from the JzvdStd player's data source, rather than what is on screen.
        return ((JzvdStd) activity.findViewById(R.id.jz_video)).jzDataSource.getCurrentUrl().toString();
    }

    @Test
    public void job30_browseLivesOnHomeAndMore_openTheLiveRoom() {
        // A guest: startApp stores no credentials.
        MainActivity main = startApp(null, null);
        tap(root(main), "直播");
        waitForText(main, "主讲人：周专家");
        tap(root(main), "亲子沟通的艺术");
        // The live room is opened with an h5 detail URL on the test server, built from the live's
        // id.
        assertEquals(base() + "h5/detail?id=502", nextStarted(ZhiboXiangqingActivity.class).getStringExtra("Url"));

        tap(root(main), "更多");
        // The app only starts the activity; launch builds it from that intent, so its extras reach
        // it.
        LiveResourcesActivity lives = launch(LiveResourcesActivity.class, nextStarted(LiveResourcesActivity.class));
        waitForText(lives, "如何陪伴孩子写作业");
        assertTrue(screenText(lives).contains("直播中"));
        tap(root(lives), "如何培养孩子的专注力");
        Intent room = nextStarted(ZhiboXiangqingActivity.class);
        assertEquals(base() + "h5/detail?id=501", room.getStringExtra("Url"));
        ZhiboXiangqingActivity page = launch(ZhiboXiangqingActivity.class, room);
        // The WebView shadow records the last URL loaded, showing the page loaded the URL it was
        // given.
        assertEquals(base() + "h5/detail?id=501", shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        refreshFailsAndEnds(root(lives));
        // The home tab's live page is checked as well as the 更多 list.
        refreshFailsAndEnds(page(main, AHomeFragment2a.class));
    }

    @Test
    public void job31_teacherDeletesOwnLive() {
        MainActivity main = startApp("teacher1", "123456");
        tap(root(main), "我的");
        main.findViewById(R.id.ll_zhibo).performClick();
        LiveResourcesActivity lives = launch(LiveResourcesActivity.class, nextStarted(LiveResourcesActivity.class));
        waitForText(lives, "如何陪伴孩子写作业");
        // The 亲子沟通的艺术 live that the guest saw in job30 is not in this account's list.
        assertFalse(shown(lives).contains("亲子沟通的艺术"));
        select(root(lives), "如何陪伴孩子写作业");
        tap(root(lives), "删除");
        confirm(lives);
        waitUntil(() -> !shown(lives).contains("如何陪伴孩子写作业"));
        assertTrue(screenText(lives).contains("如何培养孩子的专注力"));

        // A row ticked and then cancelled shows unticked when the mode comes back.
        select(root(lives), "如何培养孩子的专注力");
        tap(root(lives), "取消");
        // Re-enters selection mode with a long press only, with no tap, so the box reflects what
        // the earlier cancel left.
        row(root(lives), "如何培养孩子的专注力").performLongClick();
        waitUntil(() -> true);
        assertFalse(((CheckBox) row(root(lives), "如何培养孩子的专注力").findViewById(R.id.cb_delete)).isChecked());
        refreshFailsAndEnds(root(lives));
    }

    @Test
    public void job32_coursesByTag_watchAVideo_andMoreVideos() {
        MainActivity main = startApp(null, null);
        tap(root(main), "视频课");
        waitForText(main, "第二讲：有效表扬");
        tap(root(main), "习惯养成");
        // Waits on shown rather than screenText, so a copy on an off-screen page does not keep the
        // wait from ending.
        waitUntil(() -> !shown(main).contains("第二讲：有效表扬"));
        tap(root(main), "作息规律从今天开始");
        LiveVideoDetailsActivity video = launch(LiveVideoDetailsActivity.class, nextStarted(LiveVideoDetailsActivity.class));
        waitForText(video, "东城区");
        assertEquals(base() + "files/0-video.mp4", playing(video));
        assertTrue(screenText(video).contains("22"));

        tap(root(main), "更多");
        ShipinDetailsActvity course = launch(ShipinDetailsActvity.class, nextStarted(ShipinDetailsActvity.class));
        waitForText(course, "作息规律从今天开始");
        tap(root(course), "作息规律从今天开始");
        // The course entity travels as a Serializable extra; its video id is checked instead of
        // the screen.
        assertEquals(621, ((CourseDataListEntity.DataBeanX.DataBean) nextStarted(LiveVideoDetailsActivity.class)
                .getSerializableExtra("CourseDataListEntity.DataBeanX.DataBean")).getVideoId());

        // A row that showed a course of two videos shows one video for a course of one.
        View home = page(main, AHomeFragment3.class);
        tap(home, "家长课堂");
        waitUntil(() -> shown(main).contains("第二讲：有效表扬"));
        tap(home, "习惯养成");
        waitUntil(() -> shown(main).contains("作息规律从今天开始"));
        assertFalse(shown(main).contains("第二讲：有效表扬"));

        // Two tags tapped at once (习惯养成 off, so all courses, then 安全教育): the list ends with the last one's courses only.
        for (String tag : new String[] {"习惯养成", "安全教育"}) {
            // Clicked directly, without tap's looper drains, so both tag changes happen back to
            // back.
            View view = find(home, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(tag));
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            view.performClick();
        }
        waitUntil(() -> shown(main).contains("家庭安全第一课"));
        // After the last tag's course appears, waits two more seconds with the looper idled, so a
        // late answer for the earlier tag would show up before the checks below.
        long settled = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > settled);
        assertFalse(shown(main).contains("做智慧型家长"));
        assertFalse(shown(main).contains("好习惯伴我成长"));
        refreshFailsAndEnds(home);
        refreshFailsAndEnds(root(course));
    }

    @Test
    public void job33_seriesCoursesByPhase_videoMarkedStudied() {
        MainActivity main = startApp("parent", "123456");
        tap(root(main), "家长课堂");
        tap(root(main), "系列课程");
        waitForText(main, "家庭安全第一课");
        tap(root(main), "全部");
        // Picks 小学 in the picker that tapping 全部 opened.
        pick("小学");
        waitUntil(() -> shown(main).contains("做智慧型家长") && !shown(main).contains("家庭安全第一课"));
        tap(root(main), "做智慧型家长");
        LiveCouresDetailsActvity course = launch(LiveCouresDetailsActvity.class, nextStarted(LiveCouresDetailsActvity.class));
        waitForText(course, "第二讲：有效表扬");
        assertTrue(screenText(course).contains("未学"));
        tap(root(course), "第二讲：有效表扬");
        Intent watch = nextStarted(LiveVideoDetailsActivity.class);
        waitForText(launch(LiveVideoDetailsActivity.class, watch), "实验小学");
        // Hands the course screen a result for the watch intent, as the video screen would on
        // closing. The waits below then expect 未学 to give way to 已学.
        shadowOf(course).receiveResult(watch, Activity.RESULT_CANCELED, null);
        waitUntil(() -> !shown(course).contains("未学"));
        assertTrue(screenText(course).contains("已学"));
        refreshFailsAndEnds(root(course));
        refreshFailsAndEnds(page(main, LiveCouresFragment.class));
        // Each tab is shown before page is called, because page only returns views that are on
        // screen.
        tap(root(main), "直播资源");
        refreshFailsAndEnds(page(main, LiveResourcesFragment.class));
        tap(root(main), "资源分享");
        refreshFailsAndEnds(page(main, LiveShareFragment.class));
    }

    @Test
    public void job34_teacherDeletesOwnCourseVideo() {
        MainActivity main = startApp("teacher0", "123456");
        tap(root(main), "我的");
        main.findViewById(R.id.ll_shipin).performClick();
        ShipinActivity videos = launch(ShipinActivity.class, nextStarted(ShipinActivity.class));
        waitForText(videos, "第三讲：情绪管理");
        // The course list shows the 待审核 status.
        assertTrue(screenText(videos).contains("待审核"));
        tap(root(videos), "更多");
        ShipinDetailsActvity course = launch(ShipinDetailsActvity.class, nextStarted(ShipinDetailsActvity.class));
        waitForText(course, "第三讲：情绪管理");
        select(root(course), "第三讲：情绪管理");
        tap(root(course), "删除");
        confirm(course);
        waitUntil(() -> !shown(course).contains("第三讲：情绪管理"));
        assertTrue(screenText(course).contains("第一讲：了解孩子"));

        // A row ticked and then cancelled is not deleted with the next one.
        select(root(course), "第一讲：了解孩子");
        tap(root(course), "取消");
        select(root(course), "第二讲：有效表扬");
        tap(root(course), "删除");
        confirm(course);
        waitUntil(() -> !shown(course).contains("第二讲：有效表扬"));
        assertTrue(shown(course).contains("第一讲：了解孩子"));

        // Back in 视频, a pulled refresh shows the course's one video left and none of the deleted ones.
        View page = page(videos, ShipinFragment.class);
        ((SmartRefreshLayout) page.findViewById(R.id.smartLayout_rootFastLib)).autoRefresh();
        // Advances the clock so delayed work for the automatic refresh runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> !shown(videos).contains("第三讲：情绪管理"));
        assertFalse(shown(videos).contains("第二讲：有效表扬"));
        assertTrue(shown(videos).contains("第一讲：了解孩子"));
        refreshFailsAndEnds(root(course));
        refreshFailsAndEnds(page);
    }

    @Test
    public void job35_lectureHallPublisher_livesCoursesResources() {
        MainActivity main = startApp("teacher2", "123456");
        // The home view may not be built yet, so its id is polled for before the click.
        waitUntil(() -> main.findViewById(R.id.ll_progress_3) != null);
        main.findViewById(R.id.ll_progress_3).performClick();
        ParentClassPublicshActivity hall = launch(ParentClassPublicshActivity.class, nextStarted(ParentClassPublicshActivity.class));
        waitForText(hall, "亲子沟通的艺术");
        assertFalse(shown(hall).contains("如何培养孩子的专注力"));
        tap(root(hall), "亲子沟通的艺术");
        LiveDetailsActivity live = launch(LiveDetailsActivity.class, nextStarted(LiveDetailsActivity.class));
        waitForText(live, "正在直播：亲子沟通技巧。");
        assertEquals(base() + "h5/detail?id=502", playing(live));
        // Tapping 全部 brings in lives that were hidden before, such as 如何培养孩子的专注力.
        tap(root(hall), "全部");
        waitForText(hall, "如何培养孩子的专注力");

        tap(root(hall), "系列课程");
        tap(root(hall), "家庭安全第一课");
        LiveCouresPublicshDetailsActvity course = launch(LiveCouresPublicshDetailsActvity.class, nextStarted(LiveCouresPublicshDetailsActvity.class));
        waitForText(course, "居家用电安全");

        tap(root(hall), "资源分享");
        tap(root(hall), "儿童发展心理学入门");
        LiveResourceDataDetailsActivity resource = launch(LiveResourceDataDetailsActivity.class, nextStarted(LiveResourceDataDetailsActivity.class));
        waitForText(resource, "儿童发展心理学入门");

        // The series-course pages leave the shared course tags as they were: no 全部 tab in 视频.
        tap(root(main), "我的");
        main.findViewById(R.id.ll_shipin).performClick();
        ShipinActivity videos = launch(ShipinActivity.class, nextStarted(ShipinActivity.class));
        waitForText(videos, "安全教育");
        assertFalse(screenText(videos).contains("全部"));
        // Each tab is tapped before its page is refreshed, because page only finds on-screen
        // fragments.
        refreshFailsAndEnds(page(course, LiveCouresPublicshDetailsFragment.class));
        refreshFailsAndEnds(page(hall, LiveShareFragment.class));
        tap(root(hall), "系列课程");
        refreshFailsAndEnds(page(hall, LiveCouresFragment.class));
        tap(root(hall), "直播资源");
        refreshFailsAndEnds(page(hall, LiveResourcesFragment.class));
    }

    @Test
    public void job36_lectureHallParent_coursesPerTag() {
        MainActivity main = startApp("parent", "123456");
        // Waits for the home view to exist before clicking it.
        waitUntil(() -> main.findViewById(R.id.rll_parent_class_room) != null);
        main.findViewById(R.id.rll_parent_class_room).performClick();
        ParentClassActivity hall = launch(ParentClassActivity.class, nextStarted(ParentClassActivity.class));
        waitForText(hall, "做智慧型家长");
        assertFalse(shown(hall).contains("家庭安全第一课"));
        // 安全教育 brings in 家庭安全第一课, which the first tag's list did not show.
        tap(root(hall), "安全教育");
        waitForText(hall, "家庭安全第一课");
        refreshFailsAndEnds(page(hall, ParentClassFragment2.class));
    }

    @Test
    public void job37_articles_openOne_deleteMine() {
        MainActivity main = startApp("teacher0", "123456");
        // The fragment is hosted directly in MainActivity's page area, with its arguments as they
        // stand.
        host(main, ArticleDataFragment.newInstance(1, null, true));
        waitForText(main, "家长如何做好孩子的第一任老师");
        assertFalse(shown(main).contains("寒假生活指南"));
        tap(root(main), "家长如何做好孩子的第一任老师");
        ArticleDetailsActivity article = launch(ArticleDetailsActivity.class, nextStarted(ArticleDetailsActivity.class));
        waitForText(article, "言传身教，以身作则。");
        // 删除 is looked for in MainActivity's window, where the hosted article list is, not in the
        // article screen.
        tap(root(main), "删除");
        // The toast shows its text in a view of its own.
        waitUntil(() -> ShadowToast.getLatestToast() != null && texts(ShadowToast.getLatestToast().getView()).contains("删除成功"));
        // The deleted article must then leave the on-screen list.
        waitUntil(() -> !shown(main).contains("家长如何做好孩子的第一任老师"));
    }
}
