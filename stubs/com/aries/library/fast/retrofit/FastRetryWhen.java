// Stand-in for the app framework's FastRetryWhen (com.aries.library.fast.retrofit): own code written from the
// app's callers.
package com.aries.library.fast.retrofit;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * retryWhen handler: a request that failed on the network (an IOException) is tried again up
 * to twice, half a second apart; any other error is passed on at once.
 */
public class FastRetryWhen implements Function<Observable<Throwable>, ObservableSource<?>> {

    private static final int MAX_RETRIES = 2;
    private static final long RETRY_DELAY_MS = 500;

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        AtomicInteger retries = new AtomicInteger();
        return errors.flatMap(error -> {
            if (error instanceof IOException && retries.incrementAndGet() <= MAX_RETRIES) {
                return Observable.timer(RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
            }
            return Observable.error(error);
        });
    }
}
