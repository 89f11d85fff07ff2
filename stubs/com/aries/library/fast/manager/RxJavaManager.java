// Stand-in for the app framework's RxJavaManager (com.aries.library.fast.manager): own code written from the app's
// callers.
package com.aries.library.fast.manager;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Delayed single emissions, delivered on the main thread.
 */
public class RxJavaManager {

    private static volatile RxJavaManager sInstance;

    public static RxJavaManager getInstance() {
        if (sInstance == null) {
            synchronized (RxJavaManager.class) {
                if (sInstance == null) {
                    sInstance = new RxJavaManager();
                }
            }
        }
        return sInstance;
    }

    /** Emits 0 once after the delay in milliseconds. */
    public Observable<Long> setTimer(long delayMillis) {
        return Observable.timer(delayMillis, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
    }

    /** Emits the value once after the delay. */
    public <T> Observable<T> getDelayObservable(T value, long delay, TimeUnit unit) {
        return Observable.just(value).delay(delay, unit).observeOn(AndroidSchedulers.mainThread());
    }
}
