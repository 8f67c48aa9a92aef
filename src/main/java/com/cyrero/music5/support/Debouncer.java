package com.cyrero.music5.support;

import android.util.Log;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

/**
 * Class to refactor debounce code from helpers, as this kind of protection applicable for different models.
 */

public class Debouncer {

    private static final String TAG = Debouncer.class.getSimpleName();
    /**
     * Used when init receives a threshold of zero or less.
     */
    private static final int DEBOUNCE_DEFAULT_TIMEOUT = 800;

    private static Debouncer instance;

    /**
     * Replaced on every debounceEvent, so a debounced emission runs whichever callback was set
     * last.
     */
    ActionCallback actionCallback;

    private Debouncer() {
    }

    public static Debouncer getInstance() {
        if (instance == null) {
            instance = new Debouncer();
        }
        return instance;
    }

    private Disposable disposable;
    private PublishSubject<Object> publishSubject;

    private long lastRequestMillis;

    /**
     * Call this method to init publish-subject to perform events debounce, before actual requests ahead further.
     */
    public void init(long debounceTimeThresholdMillis) {
        // Must run before debounceEvent, which pushes into this subject.
        publishSubject = PublishSubject.create();

        Log.i(TAG, "[DEBOUNCE]  initSubject ");

        // Emits only the last queued item once no new item arrives within the period, and runs the
        // callback on a computation thread.
        disposable = publishSubject
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .debounce(debounceTimeThresholdMillis > 0 ? debounceTimeThresholdMillis : DEBOUNCE_DEFAULT_TIMEOUT,
                        TimeUnit.MILLISECONDS)
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object debounceObject) throws Exception {
                        Log.i(TAG, "[DEBOUNCE]  previous accept - debounce");
                        if (actionCallback != null) {
                            actionCallback.doAction(debounceObject);
                        }
                    }
                })
                .subscribe();
    }

    public void deinit() {
        if ((disposable != null) && (!disposable.isDisposed())) {
            disposable.dispose();
        }
    }
    /**
     * Runs the action at once, or debounces it if the previous request came within the threshold.
     *
     * @param inputObject input object of any common type, can be null.
     */
    public void debounceEvent(long debounceTimeThresholdMillis, Object inputObject,
                                        ActionCallback actionCallback) {

        this.actionCallback = actionCallback;

        // lastRequestMillis starts at 0, so the first call always runs directly.
        long timeIntervalMillis = System.currentTimeMillis() - lastRequestMillis;

        // RxJava 2 subjects reject null items, so a placeholder object is sent instead.
        if (inputObject == null) {
            inputObject = new Object();
        }

        // This threshold only decides immediate versus queued; the quiet period comes from init.
        // Example: threshold 500 ms, calls at 0 and 300 ms. The first runs at once, the second
        // fires after the quiet period.
        if (timeIntervalMillis < debounceTimeThresholdMillis) {
            publishSubject.onNext(inputObject);
        } else {
            if (actionCallback != null) {
                actionCallback.doAction(inputObject);
            }
        }

        // Updated on every call, so calls kept closer than the threshold all stay queued.
        lastRequestMillis = System.currentTimeMillis();
    }

    public interface ActionCallback {
        void doAction(Object debounceObject);
    }
}
