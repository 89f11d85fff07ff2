/*
 * Gives Robolectric screen tests a shared harness: one StubServer per test class, whose address is
 * published as the system property parentschools.baseUrl, plus a per-test reset of the server
 * data, of App's login fields and of today's check-in flag. Tests drive screens through launch and
 * startApp, and wait for asynchronous results with waitUntil, which nextStarted, waitForText,
 * toast and waitForView all build on. Screen content is read back as text by walking only the
 * visible view tree. refreshFailsAndEnds briefly points FastRetrofit at a port with no server,
 * then restores the address from the property.
 */
package com.tormeto.parentschools;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.aries.library.fast.retrofit.FastRetrofit;
import com.aries.library.fast.util.SPUtil;
import com.blankj.utilcode.util.TimeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tormeto.parentschools.activity.MainActivity;
import com.tormeto.parentschools.activity.SplashActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Runs the app's screens under Robolectric against the server stand-in, started in-process on a free port
 * and reloaded from its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    /**
     * Shared by every test in the class; it exists only between startServer and stopServer.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port; getPort then reports the bound one, so the
        // property below must be built after start returns.
        server = StubServer.start(0);
        // Retrofit base URLs must end in a slash. refreshFailsAndEnds reads this property back to
        // restore FastRetrofit.
        System.setProperty("parentschools.baseUrl", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetServer() throws Exception {
        // Runs before every test, so deletions or field changes made by one test never reach the
        // next. App's static login fields outlive activities in the same process, so they are
        // cleared here too.
        server.reset();
        App.isLogin = false;
        App.isTeacher = false;
        App.user = null;
        // Today's check-in counts as done, so that its dialog covers no other job's screen.
        SPUtil.put(RuntimeEnvironment.getApplication(), checkInKey(), true);
    }

    /** The app's flag for today's check-in. */
    protected static String checkInKey() {
        // The key depends on the current date, so it is computed each time it is used rather than
        // stored.
        return "###" + TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"));
    }

    /** Sets stored fields of an item (path "kind/id") through the server stand-in's review route, which the app never calls. */
    protected static void admin(String path, String json) throws Exception {
        // Uses a plain HttpURLConnection to the server's /admin/ route, not the app's Retrofit
        // client. The path is appended exactly as given.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/admin/" + path).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // Reading the response sends the request and checks the body in one step. A body without
        // 成功 fails the test, and an error status makes getInputStream throw.
        assertTrue(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("成功"));
    }

    /** Runs the main looper until the condition holds; the app's requests answer on other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The budget is 15 seconds of wall-clock time, polled every 20 ms. A condition that holds
        // on the first pass returns without sleeping, so waitUntil(() -> true) just drains the
        // main looper once.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling first runs callbacks that request threads have posted to the main looper, so
            // the check sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected static Intent nextStarted(Class<? extends Activity> type) {
        // A one-element array lets the lambda hand back its result, since lambdas capture only
        // effectively final locals.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents for other activity types are consumed and dropped. Callers must therefore
            // wait for started activities in the order the app starts them.
            while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            found[0] = intent;
            return intent != null;
        });
        return found[0];
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible before
        // it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the app again (not its first run) with these saved credentials (none: a guest) and opens MainActivity. */
    protected static MainActivity startApp(String user, String password) {
        // The key is used exactly as spelled; any other spelling would be a separate preference.
        SPUtil.put(RuntimeEnvironment.getApplication(), "isFristLogin", false);
        if (user != null) {
            SPUtil.put(RuntimeEnvironment.getApplication(), "Phone", user);
            SPUtil.put(RuntimeEnvironment.getApplication(), "Password", password);
        }
        // SplashActivity is built only so that it starts MainActivity. That intent is then used to
        // build MainActivity, which keeps any extras it carries.
        launch(SplashActivity.class);
        MainActivity main = launch(MainActivity.class, nextStarted(MainActivity.class));
        // Drains the looper once, so work MainActivity posted while starting runs before the
        // caller inspects it.
        waitUntil(() -> true);
        return main;
    }

    /** The texts of every shown TextView under the view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Non-VISIBLE subtrees are pruned whole, so text under a hidden parent is never collected.
        // Empty TextViews are skipped below.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static String screenText(Activity activity) {
        // Texts are joined with newlines in depth-first child order, so callers match with
        // contains rather than by position.
        return String.join("\n", texts(activity.getWindow().getDecorView()));
    }

    protected static void waitForText(Activity activity, String text) {
        waitUntil(() -> screenText(activity).contains(text));
    }

    /** The latest toast's text; utilcodex's ToastUtils shows it in the toast's own view. */
    protected static String toast() {
        // Any toast counts, including one shown before. Callers that need a fresh toast reset
        // ShadowToast first, as refreshFailsAndEnds does.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        View view = ShadowToast.getLatestToast().getView();
        // If the toast has no custom view, the shadow's recorded text is used instead.
        return view != null ? String.join("\n", texts(view)) : ShadowToast.getTextOfLatestToast();
    }

    /** The view of the n-th fragment of this class in the activity, once it has one. */
    protected static View waitForView(FragmentActivity activity, Class<? extends Fragment> type, int n) {
        View[] found = new View[1];
        waitUntil(() -> {
            List<Fragment> all = new ArrayList<>();
            collect(activity.getSupportFragmentManager(), type, all);
            // n is zero-based, in the order collect visits fragments. A fragment without a view
            // yet yields null, so polling continues until its view exists.
            found[0] = all.size() > n ? all.get(n).getView() : null;
            return found[0] != null;
        });
        return found[0];
    }

    private static void collect(FragmentManager manager, Class<? extends Fragment> type, List<Fragment> out) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                out.add(f);
            }
            // Recurses into each fragment's child manager, parent before children, so fragments
            // nested in other fragments are found too.
            collect(f.getChildFragmentManager(), type, out);
        }
    }

    /** Pulls the list under the view to refresh while no server answers: the failed load must end the refresh. */
    protected static void refreshFailsAndEnds(View list) {
        SmartRefreshLayout layout = notNull(list.findViewById(R.id.smartLayout_rootFastLib));
        // Nothing listens on port 1 here, so every request fails and the list takes its failure
        // path.
        FastRetrofit.getInstance().setBaseUrl("http://127.0.0.1:1/");
        try {
            ShadowToast.reset();
            layout.autoRefresh();
            // Advances the main looper's clock by a second, so delayed work posted by the layout
            // for the refresh runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Waits for the failure toast; the reset above ensures it belongs to this refresh.
            toast();
            waitUntil(() -> !layout.isRefreshing());
        } finally {
            // Restoring in finally keeps a failed assertion from leaving later steps pointed at
            // the dead address.
            FastRetrofit.getInstance().setBaseUrl(System.getProperty("parentschools.baseUrl"));
        }
    }

    protected static <T> T notNull(T value) {
        assertNotNull(value);
        return value;
    }
}
