// Stand-in for the app framework's FastRetrofit (com.aries.library.fast.retrofit): own code written from the app's
// callers, handing the work to Retrofit, OkHttp, RxJava 2 and Gson.
package com.aries.library.fast.retrofit;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * One OkHttp client and Retrofit for the app. Services are built against a placeholder base
 * that each request swaps for the base URL current at that moment, so services made before
 * setBaseUrl still follow it. The headers from addHeader go on every request sent after the
 * call.
 */
public class FastRetrofit {

    private static final HttpUrl PLACEHOLDER_BASE = HttpUrl.get("http://fast-base-url.invalid/");
    private static volatile FastRetrofit sInstance;

    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private final Map<Class<?>, Object> mServices = new ConcurrentHashMap<>();
    private final Retrofit mRetrofit;
    private volatile HttpUrl mBaseUrl;

    private FastRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(prepare(chain.request())))
                .build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(PLACEHOLDER_BASE)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static FastRetrofit getInstance() {
        if (sInstance == null) {
            synchronized (FastRetrofit.class) {
                if (sInstance == null) {
                    sInstance = new FastRetrofit();
                }
            }
        }
        return sInstance;
    }

    /** Base URL of every service path, ending with "/". */
    public FastRetrofit setBaseUrl(String baseUrl) {
        mBaseUrl = HttpUrl.get(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/");
        return this;
    }

    public FastRetrofit addHeader(String name, String value) {
        synchronized (mHeaders) {
            mHeaders.put(name, value);
        }
        return this;
    }

    /** Removes every header added so far. */
    public FastRetrofit removeHeader() {
        synchronized (mHeaders) {
            mHeaders.clear();
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T createService(Class<T> service) {
        Object created = mServices.get(service);
        if (created == null) {
            created = mRetrofit.create(service);
            mServices.put(service, created);
        }
        return (T) created;
    }

    /**
     * Streams the file at a full URL; the body arrives on an io thread.
     */
    public Observable<ResponseBody> downloadFile(String fileUrl) {
        return createService(DownloadService.class).download(fileUrl).subscribeOn(Schedulers.io());
    }

    private Request prepare(Request request) throws IOException {
        Request.Builder builder = request.newBuilder();
        HttpUrl url = request.url();
        if (url.host().equals(PLACEHOLDER_BASE.host())) {
            HttpUrl base = mBaseUrl;
            if (base == null) {
                throw new IOException("FastRetrofit base URL is not set");
            }
            String relative = url.toString().substring(PLACEHOLDER_BASE.toString().length());
            HttpUrl resolved = base.resolve(relative);
            if (resolved == null) {
                throw new IOException("Bad request path: " + relative);
            }
            builder.url(resolved);
        }
        synchronized (mHeaders) {
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return builder.build();
    }

    interface DownloadService {
        @Streaming
        @GET
        Observable<ResponseBody> download(@Url String fileUrl);
    }
}
