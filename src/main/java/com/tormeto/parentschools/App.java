package com.tormeto.parentschools;

import android.app.Application;
import android.os.Environment;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.retrofit.FastRetrofit;
import com.aries.library.fast.util.SPUtil;
import com.tormeto.parentschools.entity.LoginEntity;

import java.io.File;

/**
 * The application: holds the signed-in user and the shared settings, and sets up the framework
 * and the request client before any screen starts.
 */
public class App extends Application {

    /**
     * Server address; the system property parentschools.baseUrl overrides the default.
     */
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";
    /**
     * Authorization value sent before anyone logs in.
     */
    public static final String GUEST_TOKEN = "YOUR_PUBLIC_AUTH_TOKEN";

    public static boolean isLogin = false;
    public static boolean isTeacher = false;
    public static LoginEntity.DataBean user;
    public static int pageSize = 10;
    /**
     * Web page of a published item; the caller appends the id and "&ty=b" or "&ty=r".
     */
    public static String BASE_WEB_URL;
    /**
     * Folder that downloads are saved in.
     */
    public static String filePath;

    @Override
    public void onCreate() {
        super.onCreate();
        String baseUrl = System.getProperty("parentschools.baseUrl", DEFAULT_BASE_URL);
        BASE_WEB_URL = baseUrl + "h5/detail?id=";

        FastManager.init(this);
        FastManager.getInstance().setPageSize(pageSize);
        FastRetrofit.getInstance().setBaseUrl(baseUrl);
        FastRetrofit.getInstance().removeHeader();
        FastRetrofit.getInstance().addHeader("Authorization", GUEST_TOKEN);

        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        filePath = dir.getPath();

        // The splash screen shows the welcome pages while this is true, and leaving them sets it
        // false; only the first start finds it unset.
        if ((boolean) SPUtil.get(this, "isFristLogin", true)) {
            SPUtil.put(this, "isFristLogin", true);
        }
    }
}
