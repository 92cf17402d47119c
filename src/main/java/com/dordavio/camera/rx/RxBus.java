/*
 * Process-wide event bus in which post pushes any object into a single serialized PublishSubject.
 * Subscribers pick events by class through getObservable or doSubscribe, and doSubscribe delivers
 * on the main thread. Subscriptions can be grouped per subscriber class with addSubscription, then
 * dropped one at a time or all together with unSubscribe. Only subscribers attached at the moment
 * of a post receive it, and nothing is replayed.
 */
package com.dordavio.camera.rx;

import com.dordavio.camera.utils.Logger;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;

public class RxBus {

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * bus.
     */
    private static volatile RxBus mRxBus;
    private Subject<Object> mSubject;

    private RxBus() {
        // Serialized so that posts from several threads reach subscribers one at a time instead of
        // concurrently.
        mSubject = PublishSubject.create().toSerialized();
    }

    public static RxBus getInstance() {
        if (mRxBus == null) {
            synchronized (RxBus.class) {
                if (mRxBus == null) {
                    mRxBus = new RxBus();
                }
            }
        }
        return mRxBus;
    }

    public void post(Object o) {
        mSubject.onNext(o);
    }

    public <T> Flowable<T> getObservable(Class<T> type) {
        // ofType passes only instances of type, including subclasses, and BUFFER keeps events
        // queued without limit when a subscriber falls behind.
        return mSubject.toFlowable(BackpressureStrategy.BUFFER).ofType(type);
    }

    public <T> Disposable doSubscribe(Class<T> type, Consumer<T> next, Consumer<Throwable> error) {
        // A null error consumer is replaced with one that logs the throwable, so callers may pass
        // null.
        if (error == null) {
            error = new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Logger.e(getClass().getName() + " registerRxBus", throwable.toString());
                    throwable.printStackTrace();
                }
            };
        }
        return getObservable(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, error);
    }

    public boolean hasObservers() {
        return mSubject.hasObservers();
    }

    /**
     * Keyed by the subscriber's class name, so all instances of one class share one
     * CompositeDisposable; the map is created lazily on the first add.
     */
    private HashMap<String, CompositeDisposable> mSubscriptionMap;

    /**
     * 按订阅者类名保存订阅，便于之后统一取消
     */
    public Disposable addSubscription(Object o, Disposable subscription) {
        if (mSubscriptionMap == null) {
            mSubscriptionMap = new HashMap<>();
        }
        String key = o.getClass().getName();
        CompositeDisposable disposable = mSubscriptionMap.get(key);
        if (disposable != null) {
            disposable.add(subscription);
        } else {
            disposable = new CompositeDisposable();
            disposable.add(subscription);
            mSubscriptionMap.put(key, disposable);
        }
        // Returns the same disposable so a caller can wrap doSubscribe inline.
        return subscription;
    }

    /**
     * remove() also disposes the given disposable. The class entry is dropped once no other
     * disposables remain in it.
     */
    public void unSubscribe(Object o, Disposable disposable) {
        if (mSubscriptionMap == null) {
            return;
        }
        String key = o.getClass().getName();
        if (!mSubscriptionMap.containsKey(key)) {
            return;
        }
        CompositeDisposable d = mSubscriptionMap.get(key);
        if (d != null) {
            d.remove(disposable);
        }
        // The entry is dropped once it is empty, so a later add starts a fresh container.
        if (d == null || d.size() == 0) {
            mSubscriptionMap.remove(key);
        }
    }

    public void unSubscribe(Object o) {
        if (mSubscriptionMap == null) {
            return;
        }
        String key = o.getClass().getName();
        if (!mSubscriptionMap.containsKey(key)) {
            return;
        }
        CompositeDisposable d = mSubscriptionMap.get(key);
        if (d != null) {
            // This disposes every subscription of that class; the key must be removed as well,
            // because a disposed CompositeDisposable would immediately dispose anything added to
            // it later.
            d.dispose();
        }
        mSubscriptionMap.remove(key);
    }
}
