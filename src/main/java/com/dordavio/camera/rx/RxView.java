/*
 * Turns view clicks into RxJava streams so that an action fires at most once per time window,
 * which guards against rapid repeated taps. setOnClickListeners subscribes one stream per view.
 * Each stream installs its own click listener when subscribed, and clicks flow through
 * throttleFirst to the given action.
 */
package com.dordavio.camera.rx;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.concurrent.TimeUnit;

public class RxView {
    public interface OnClickAction<T> {
        void onClick(T t);
    }

    public static void setOnClickListeners(OnClickAction<View> onClickListener, View... views) {
        // The default window is 500 ms.
        setOnClickListeners(500, onClickListener, views);
    }

    public static void setOnClickListeners(int time, OnClickAction<View> onClickListener, View... views) {
        for (View v : views) {
            if (time > 0) {
                // throttleFirst lets the first click through and drops the rest within its window,
                // e.g. clicks at 0, 200 and 600 ms deliver 0 and 600.
                onClick(v).throttleFirst(time, TimeUnit.MILLISECONDS)
                        .subscribe(onClickListener::onClick);
            } else {
                // A time of 0 or less delivers every click.
                onClick(v).subscribe(onClickListener::onClick);
            }
        }
    }

    private static Observable<View> onClick(View view) {
        androidx.core.util.Preconditions.checkNotNull(view, "view == null");
        return Observable.create(new ViewClickOnSubscribe(view));
    }

    private static class ViewClickOnSubscribe implements ObservableOnSubscribe<View> {

        private View view;

        public ViewClickOnSubscribe(View view) {
            this.view = view;
        }

        @Override
        public void subscribe(final ObservableEmitter<View> emitter) throws Exception {
            Preconditions.checkUiThread();
            // This replaces any click listener already on the view, so subscribing twice leaves
            // only the newest stream receiving clicks.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that arrive after disposal are dropped.
                    if (!emitter.isDisposed()) {
                        emitter.onNext(view);
                    }
                }
            });
        }
    }
}
