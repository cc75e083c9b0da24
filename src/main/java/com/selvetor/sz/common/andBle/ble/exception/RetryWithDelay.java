package com.selvetor.sz.common.andBle.ble.exception;

import com.selvetor.sz.common.andBle.utils.JLogEx;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

/**
 * RxJava retryWhen handler that resubscribes after a fixed delay, up to maxRetries times, but only
 * for one error class.
 */
public class RetryWithDelay implements Function<Flowable<? extends Throwable>, Publisher<?>> {

    private final int maxRetries;
    private final int retryDelayMillis;
    /**
     * Shared by every subscription that uses this instance and never reset automatically; only
     * resetCount() clears it.
     */
    private int retryCount;

    /**
     * Matched by exact class, so subclasses of this class are not retried. The default,
     * Throwable, matches every error.
     */
    private Class throwableClass;

    public RetryWithDelay(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
        throwableClass = Throwable.class;
        retryCount=0;
    }
    public RetryWithDelay(int maxRetries, int retryDelayMillis,Class throwableClass) {
        this(maxRetries,retryDelayMillis);
        this.throwableClass = throwableClass;
    }


    public void resetCount(){
        this.retryCount = 0;
    }

    @Override
    public Publisher<?> apply(Flowable<? extends Throwable> attempts) throws Exception {
        return attempts.flatMap(new Function<Throwable, Publisher<?>>() {
            @Override
            public Publisher<?> apply(Throwable throwable) throws Exception {
                JLogEx.d("%s, %s",throwable.getClass(),throwableClass);
                // The counter only advances for a matching class. Example: maxRetries 3 and delay
                // 1000 give up to three resubscriptions one second apart, and the fourth matching
                // error is passed on.
                if((throwableClass == Throwable.class || throwable.getClass().equals(throwableClass)) && ++retryCount <= maxRetries) {
                    JLogEx.d();
                    // When this Observable calls onNext, the original Observable will be retried (i.e. re-subscribed).
                    return Flowable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
                }
                // Other error type or max retries hit. Just pass the error along.
                return Flowable.error(throwable);
            }
        });
    }

}
