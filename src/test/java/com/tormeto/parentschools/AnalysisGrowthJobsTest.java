/*
 * Drives the app under Robolectric through teacher jobs: the Shujufenxi analysis charts for a
 * school teacher and a city teacher, the headline counts on the home and 我的 tabs, and the growth
 * record lists with their month and tag pickers. Each test logs in through startApp, taps views
 * found by their shown text, opens started screens with launch(nextStarted(...)) and polls with
 * waitUntil until server-loaded data shows. Charts are read through ys, which turns one data set's
 * bar heights into a string such as "[0, 1, 0, 0]", so a single assertEquals checks a whole chart.
 * Popup pickers are driven through wheels, pick and turn.
 */
package com.tormeto.parentschools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.tormeto.parentschools.activity.ContentDetailsActivity;
import com.tormeto.parentschools.activity.MainActivity;
import com.tormeto.parentschools.activity.MyEducationTeachingActivity;
import com.tormeto.parentschools.activity.MyOtherTypeActivity;
import com.tormeto.parentschools.activity.PictureActivity;
import com.tormeto.parentschools.activity.ShujufenxiActivity;
import com.tormeto.parentschools.fragment.CHomeTeacherFragment;
import com.tormeto.parentschools.fragment.HomeFragment2;
import com.tormeto.parentschools.fragment.MyOtherTypeFragment;
import com.tormeto.parentschools.fragment.ShujufenxiFragment1;
import com.tormeto.parentschools.fragment.ShujufenxiFragment2a;
import com.tormeto.parentschools.fragment.ShujufenxiFragment2b;
import com.tormeto.parentschools.fragment.ShujufenxiFragment2c;
import com.tormeto.parentschools.fragment.ShujufenxiFragment2d;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AnalysisGrowthJobsTest extends JobTestBase {

    @Test
    public void schoolTeacherSeesAnalysisCharts() {
        // Page 0 of ShujufenxiFragment1 carries the consult charts checked below; page 1 carries
        // the count chart.
        ShujufenxiActivity screen = openAnalysis("teacher0");
        View consult = waitForView(screen, ShujufenxiFragment1.class, 0);
        BarChart satisfaction = chart(consult, R.id.chart_manyi);
        // 满意 per phase 学前/小学/初中/高中 at the teacher's school: one satisfied consult in 小学.
        assertEquals("[0, 1, 0, 0]", ys(satisfaction, 0));
        // Two gender bars, with both consults on the first; the count label below must agree with
        // that 2.
        assertEquals("[2, 0]", ys(chart(consult, R.id.chart_sex), 0));
        assertEquals("2", text(consult, R.id.tv_sex_count));
        assertEquals("[1, 1, 0, 0]", ys(chart(consult, R.id.chart_problem), 0));
        View educate = waitForView(screen, ShujufenxiFragment1.class, 1);
        assertEquals("[1]", ys(chart(educate, R.id.chart_count), 0));
        // The label can be filled after the chart, so it is polled rather than read once.
        waitUntil(() -> "1".equals(text(educate, R.id.tv_num)));
        // The x-axis formatter labels bar 0 with the name, so the one counted entry belongs to 张明.
        assertEquals("张明", chart(educate, R.id.chart_count).getXAxis().getValueFormatter().getFormattedValue(0));
    }

    /** On a device whose locale writes decimals with a comma. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void cityTeacherPicksDistrictAndSchool() {
        // teacher2 gets the ShujufenxiFragment2a to 2d pages, where the district and the school
        // are chosen from popup list pickers.
        ShujufenxiActivity screen = openAnalysis("teacher2");
        View asks = waitForView(screen, ShujufenxiFragment2a.class, 0);
        // 东城区 first: consults per phase, per school and by gender.
        assertEquals("[0, 1, 2, 1]", ys(chart(asks, R.id.chart_xueduan), 0));
        assertEquals("[2, 2]", ys(chart(asks, R.id.chart_sex), 0));
        waitUntil(() -> "4".equals(text(asks, R.id.tv_xuexiao_count)));
        // Tapping the district label opens the list picker; pick then selects 西城区 by its shown
        // text.
        click(asks, "东城区");
        pick("西城区");
        // The count label and the phase chart reload separately, so both are polled in one
        // condition; the new district has one school and one consult in 学前.
        waitUntil(() -> "1".equals(text(asks, R.id.tv_xuexiao_count)) && ys(chart(asks, R.id.chart_xueduan), 0).equals("[1, 0, 0, 0]"));

        View answers = waitForView(screen, ShujufenxiFragment2b.class, 0);
        waitUntil(() -> "4".equals(text(answers, R.id.tv_xuexiao_count)));
        // Satisfaction of the first school, 实验小学, then of the picked 第一中学 (一般 in 高中).
        assertEquals("[0, 1, 0, 0]", ys(chart(answers, R.id.chart_manyi), 0));
        click(answers, "实验小学");
        pick("第一中学");
        // After the school change data set 1, not 0, is read.
        waitUntil(() -> ys(chart(answers, R.id.chart_manyi), 1).equals("[0, 0, 0, 1]"));

        View types = waitForView(screen, ShujufenxiFragment2c.class, 0);
        assertEquals("[1, 1, 0, 0]", ys(chart(types, R.id.chart_wenti), 0));

        // The 协同育人 tab is searched from the window's root, since it lies outside the fragment
        // views.
        click(screen.getWindow().getDecorView(), "协同育人");
        View joins = waitForView(screen, ShujufenxiFragment2d.class, 0);
        waitUntil(() -> "2".equals(text(joins, R.id.tv_num)) && texts(joins).containsAll(Arrays.asList("实验小学", "第一中学")));
    }

    @Test
    public void districtWithoutSchoolsShowsNoData() throws Exception {
        // Both schools are moved to district d9 before login, so every count on the screen is
        // expected to read 0.
        admin("school/s1", "{\"districtId\":\"d9\"}");
        admin("school/s2", "{\"districtId\":\"d9\"}");
        ShujufenxiActivity screen = openAnalysis("teacher1");
        View asks = waitForView(screen, ShujufenxiFragment2a.class, 0);
        waitUntil(() -> "0".equals(text(asks, R.id.tv_xuexiao_count)));
        View joins = waitForView(screen, ShujufenxiFragment2d.class, 0);
        waitUntil(() -> "0".equals(text(joins, R.id.tv_num)));
        // An empty district sends no chart data; the pause gives any late response time to arrive,
        // so the null checks below show the charts stayed empty rather than not loaded yet.
        Thread.sleep(500);
        waitUntil(() -> true);
        // findViewById is used instead of chart(), because chart() waits for bar data and that
        // wait is never met by an empty chart.
        BarChart satisfaction = waitForView(screen, ShujufenxiFragment2b.class, 0).findViewById(R.id.chart_manyi);
        BarChart questions = waitForView(screen, ShujufenxiFragment2c.class, 0).findViewById(R.id.chart_wenti);
        assertNull(satisfaction.getBarData());
        assertNull(questions.getBarData());
    }

    @Test
    public void teacherSeesHeadlineCounts() {
        MainActivity main = startApp("teacher0", "123456");
        // Home management block: parents, notices and courses in the teacher's school.
        View home = waitForView(main, HomeFragment2.class, 0);
        // Only the first count is polled; the other two are read right after it, so they must be
        // filled no later than it.
        waitUntil(() -> "1".equals(text(home, R.id.tv_progress_1)));
        assertEquals("2", text(home, R.id.tv_progress_2));
        assertEquals("1", text(home, R.id.tv_progress_3));
        click(main.getWindow().getDecorView(), "我的");
        View mine = waitForView(main, CHomeTeacherFragment.class, 0);
        // Both values on the 我的 card are polled in one condition since either may arrive last.
        waitUntil(() -> "1".equals(text(mine, R.id.tv_renshu)) && "30".equals(text(mine, R.id.tv_num)));
    }

    @Test
    public void teachingRecordsByMonthOpenAndDelete() {
        MyEducationTeachingActivity list = openGrowth("教育教学", MyEducationTeachingActivity.class);
        View root = list.getWindow().getDecorView();
        // Only the current month's records load first, so 听了四年级语文阅读课。 stays hidden until its month
        // is picked.
        waitForText(list, "听了三年级数学公开课。");
        waitUntil(() -> "2".equals(text(root, R.id.tv_listen)));
        assertFalse(screenText(list).contains("听了四年级语文阅读课。"));

        click(root, "听了三年级数学公开课。");
        // The intent is kept so that the details screen's result can be routed back to the list
        // below.
        Intent open = nextStarted(ContentDetailsActivity.class);
        ContentDetailsActivity details = launch(ContentDetailsActivity.class, open);
        waitForText(details, "听了三年级数学公开课。");
        RecyclerView pictures = details.findViewById(R.id.rv_picture);
        waitUntil(() -> pictures.getChildCount() == 1);
        // Tapping the only picture must start PictureActivity with a one-item preview list.
        pictures.getChildAt(0).findViewById(R.id.fiv).performClick();
        assertEquals(1, nextStarted(PictureActivity.class).getStringArrayListExtra("previewSelectList").size());
        click(details.getWindow().getDecorView(), "删除");
        waitUntil(details::isFinishing);
        // details was launched on its own, so its delete result is handed to the list by hand;
        // only then does the list drop the record.
        shadowOf(list).receiveResult(open, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        waitUntil(() -> !screenText(list).contains("听了三年级数学公开课。"));

        // Going back 45 days always lands in an earlier month and may cross a year: from 10
        // January it gives 26 November of the year before, so both wheels are turned.
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DAY_OF_MONTH, -45);
        // The month button shows the current month as two digits plus 月, such as 03月 in March.
        click(root, new SimpleDateFormat("MM", Locale.CHINA).format(new Date()) + "月");
        View wheelsRoot = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Depth-first order puts the year wheel at index 0 and the month wheel at index 1.
        List<NumberPicker> wheels = wheels(wheelsRoot);
        turn(wheels.get(0), before.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so 1 is added: November is 10 and turns the wheel to 11.
        turn(wheels.get(1), before.get(Calendar.MONTH) + 1);
        click(wheelsRoot, "确定");
        waitForText(list, "听了四年级语文阅读课。");
        assertTrue(screenText(list).contains(new SimpleDateFormat("MM", Locale.CHINA).format(before.getTime()) + "月"));
        // After the pick only one record is listed, so the first 删除 found belongs to it.
        click(root, "删除");
        waitUntil(() -> !screenText(list).contains("听了四年级语文阅读课。"));
    }

    @Test
    public void tutoringRecordsHideTeachingCounts() {
        MyEducationTeachingActivity list = openGrowth("课后辅导", MyEducationTeachingActivity.class);
        waitForText(list, "我的课后辅导");
        // Tutoring records use the same screen as teaching but hide the ll_title block with its
        // counts.
        assertEquals(View.GONE, list.findViewById(R.id.ll_title).getVisibility());
        // The refresh layout is polled until it has been laid out before the refresh check runs on
        // it.
        waitUntil(() -> list.findViewById(R.id.smartLayout_rootFastLib).getHeight() > 0);
        refreshFailsAndEnds(list.getWindow().getDecorView());
    }

    @Test
    public void otherTypeRecordsByTagAndDelete() {
        MyOtherTypeActivity screen = openGrowth("家校沟通", MyOtherTypeActivity.class);
        waitForText(screen, "我的家校沟通");
        // Pages 0 and 1 of MyOtherTypeFragment each hold one tag's records; 电话沟通期末复习安排。 must show
        // only on page 1.
        View visits = waitForView(screen, MyOtherTypeFragment.class, 0);
        View calls = waitForView(screen, MyOtherTypeFragment.class, 1);
        waitUntil(() -> texts(visits).contains("走访了张明同学家。") && texts(calls).contains("电话沟通期末复习安排。"));
        assertFalse(texts(visits).contains("电话沟通期末复习安排。"));
        click(visits, "删除");
        waitUntil(() -> !texts(visits).contains("走访了张明同学家。"));
    }

    // ---------------------------------------------------------------- helpers

    /** Turns the wheel of the shown list picker to the item and confirms. */
    private static void pick(String item) {
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        NumberPicker wheel = wheels(root).get(0);
        // The item's index in the displayed values is set as the value, which picks that item only
        // while the wheel's minimum is 0.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(item));
        click(root, "确定");
    }

    /**
     * Collects NumberPickers depth first in child order, so index 0 is the first wheel in the
     * popup.
     */
    private static List<NumberPicker> wheels(View view) {
        List<NumberPicker> out = new ArrayList<>();
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(wheels(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Taps teacher0's 成长值 card on the 我的 tab, picks the growth type by name and opens the screen it starts. */
    private static <T extends Activity> T openGrowth(String name, Class<T> screen) {
        MainActivity main = startApp("teacher0", "123456");
        click(main.getWindow().getDecorView(), "我的");
        // The 我的 tab builds its views after the tap, so the 成长值 card is polled for before it is
        // clicked.
        waitUntil(() -> main.findViewById(R.id.rll) != null);
        main.findViewById(R.id.rll).performClick();
        // The type dialog can show before its items are filled, so both the dialog and the named
        // item are waited for.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name) != null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name);
        return launch(screen, nextStarted(screen));
    }

    /** Turns a wheel as a user does, so that the picker hears of it. */
    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        // NumberPicker.setValue does not call the value-change listener, so the listener is called
        // here by hand with the old and new values.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    /**
     * Logs the teacher in with the shared password, opens 我的, taps ll_tongji and returns the
     * started ShujufenxiActivity.
     */
    private ShujufenxiActivity openAnalysis(String teacher) {
        MainActivity main = startApp(teacher, "123456");
        click(main.getWindow().getDecorView(), "我的");
        waitUntil(() -> main.findViewById(R.id.ll_tongji) != null);
        main.findViewById(R.id.ll_tongji).performClick();
        return launch(ShujufenxiActivity.class, nextStarted(ShujufenxiActivity.class));
    }

    private static BarChart chart(View root, int id) {
        // Waits until bar data is set, so callers always get a loaded chart.
        BarChart chart = root.findViewById(id);
        waitUntil(() -> chart.getBarData() != null);
        return chart;
    }

    private static String ys(BarChart chart, int set) {
        List<Integer> out = new ArrayList<>();
        // Bar heights are cast to int, so 1.0 becomes 1 and the list prints as [0, 1, 0, 0].
        for (BarEntry e : chart.getBarData().getDataSets().get(set).getEntries()) {
            out.add((int) e.getY());
        }
        return out.toString();
    }

    private static String text(View root, int id) {
        // The id must name a TextView under root; any other view fails the cast.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the shown text, or the nearest clickable view holding it. */
    private static void click(View root, String text) {
        View view = find(root, text);
        // Walks up from the matching label to the first clickable ancestor, the way a tap on a
        // row's text reaches the row.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // An always-met wait after the click lets queued work run before the next step.
        waitUntil(() -> true);
    }

    private static View find(View view, String text) {
        // Visibility is checked only on the TextView itself, so a visible label inside a hidden
        // group still matches; the first match in child order wins.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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
}
