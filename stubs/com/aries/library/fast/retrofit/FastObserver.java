// Stand-in for the app framework's FastObserver (com.aries.library.fast.retrofit): own code written from the app's
// callers.
package com.aries.library.fast.retrofit;

import com.aries.library.fast.FastManager;
import com.aries.library.fast.i.IHttpRequestControl;
import com.aries.library.fast.manager.LoggerManager;
import com.aries.library.fast.util.ToastUtil;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Observer for requests: each value goes to _onNext. A failure is logged and shown as a short
 * toast; with a list's request control it also stops that list's indicators.
 */
public abstract class FastObserver<T> implements Observer<T> {

    private final IHttpRequestControl mHttpRequestControl;

    public FastObserver() {
        this(null);
    }

    public FastObserver(IHttpRequestControl httpRequestControl) {
        mHttpRequestControl = httpRequestControl;
    }

    public abstract void _onNext(T entity);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T value) {
        _onNext(value);
    }

    @Override
    public void onError(Throwable e) {
        LoggerManager.e("FastObserver onError: " + e);
        ToastUtil.show(readableMessage(e));
        FastManager.getInstance().getHttpRequestControl().httpRequestError(mHttpRequestControl, e);
    }

    @Override
    public void onComplete() {
    }

    static String readableMessage(Throwable e) {
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return "网络连接失败,请检查网络";
        }
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时,请稍后重试";
        }
        if (e instanceof HttpException) {
            return "服务器错误(" + ((HttpException) e).code() + ")";
        }
        if (e instanceof JsonParseException) {
            return "数据解析错误";
        }
        if (e instanceof IOException) {
            return "网络错误,请稍后重试";
        }
        return e.getMessage() != null ? e.getMessage() : "请求失败";
    }
}
