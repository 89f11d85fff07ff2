/*
 * Runs the app as one Robolectric test that is kept out of the job tests. The class-level setup
 * starts `StubServer` and points the base-URL system property at it before the test creates the
 * app. The test starts through `JobTestBase.startApp`, dumps the screen text and draws the window
 * into a PNG, and the class teardown stops the server.
 */
package com.tormeto.parentschools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tormeto.parentschools.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

/**
 * The README's start command, not one of the tests: starts the server stand-in on 127.0.0.1 (port from -Dserver.port,
 * default 8080), launches SplashActivity under Robolectric (the app's host here) as a guest or with -Duser/-Dpassword,
 * lets it run on to MainActivity, prints what the screen shows and writes target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-w360dp-h640dp-xhdpi")
public class StartApp {
    private static StubServer server;

    /** Runs before Robolectric creates the app, which reads the base URL setting once. */
    @BeforeClass
    public static void startServer() throws Exception {
        // `Integer.getInteger` gives 8080 when the property is absent or not a number.
        server = StubServer.start(Integer.getInteger("server.port", 8080));
        // Built from `getPort()` of the started server rather than from the requested number.
        System.setProperty("parentschools.baseUrl", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // Without `-Duser` and `-Dpassword`, both are `null`, which starts the app as a guest.
        MainActivity main = JobTestBase.startApp(System.getProperty("user"), System.getProperty("password"));
        JobTestBase.waitUntil(() -> true);
        // A real one-second sleep between two waits gives work on other threads time to post back
        // to the main looper before the screen is read.
        Thread.sleep(1000);
        JobTestBase.waitUntil(() -> true);
        System.out.println("== " + main.getClass().getSimpleName());
        System.out.println(JobTestBase.screenText(main));
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Real pixels depend on the `NATIVE`
        // graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/main.png");
        // Creates `target/screenshots` relative to the working directory when it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }
}
