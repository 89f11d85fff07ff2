// Stand-in for the app framework's FastLoadingObserver (com.aries.library.fast.retrofit): own code written from the
// app's callers.
package com.aries.library.fast.retrofit;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.aries.library.fast.util.FastStackUtil;
import com.aries.library.fast.widget.FastLoadDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * FastObserver that shows a loading dialog from subscription until the result, the end or an
 * error. Without a dialog of its own it opens one on the top activity. Subscribers that
 * override onError without super still get the dialog closed: each one is wrapped at subscribe
 * time by a hook installed with this class.
 */
public abstract class FastLoadingObserver<T> extends FastObserver<T> {

    static {
        installDismissHook();
    }

    private FastLoadDialog mDialog;
    private final CharSequence mMessage;

    public FastLoadingObserver(FastLoadDialog dialog) {
        mDialog = dialog;
        mMessage = null;
    }

    public FastLoadingObserver(String message) {
        mMessage = message;
    }

    public FastLoadingObserver() {
        this("加载中...");
    }

    @Override
    public void onSubscribe(Disposable d) {
        runOnMain(this::fastShowDialog);
        super.onSubscribe(d);
    }

    @Override
    public void onNext(T value) {
        fastDismissDialog();
        super.onNext(value);
    }

    @Override
    public void onError(Throwable e) {
        fastDismissDialog();
        super.onError(e);
    }

    @Override
    public void onComplete() {
        fastDismissDialog();
        super.onComplete();
    }

    private void fastShowDialog() {
        if (mDialog == null) {
            Activity top = FastStackUtil.getInstance().getCurrent();
            if (top == null || top.isFinishing()) {
                return;
            }
            mDialog = new FastLoadDialog(top);
            if (mMessage != null) {
                mDialog.setMessage(mMessage);
            }
        }
        mDialog.show();
    }

    final void fastDismissDialog() {
        runOnMain(() -> {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void installDismissHook() {
        BiFunction<? super io.reactivex.Observable, ? super Observer, ? extends Observer> previous =
                RxJavaPlugins.getOnObservableSubscribe();
        RxJavaPlugins.setOnObservableSubscribe((observable, observer) -> {
            Observer result = previous != null ? previous.apply(observable, observer) : observer;
            return result instanceof FastLoadingObserver ? new DismissOnEnd((FastLoadingObserver) result) : result;
        });
    }

    /** Closes the dialog before the subscriber's own onError/onComplete run. */
    private static final class DismissOnEnd<T> implements Observer<T> {
        private final FastLoadingObserver<T> mObserver;

        DismissOnEnd(FastLoadingObserver<T> observer) {
            mObserver = observer;
        }

        @Override
        public void onSubscribe(Disposable d) {
            mObserver.onSubscribe(d);
        }

        @Override
        public void onNext(T value) {
            mObserver.onNext(value);
        }

        @Override
        public void onError(Throwable e) {
            mObserver.fastDismissDialog();
            mObserver.onError(e);
        }

        @Override
        public void onComplete() {
            mObserver.fastDismissDialog();
            mObserver.onComplete();
        }
    }
}
