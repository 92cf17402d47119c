/*
 * Fragment base that ties each instance to RxBus: subscriptions made through registerRxBus are
 * filed under the fragment, and all of them are released in onDestroy. In onCreate it subscribes
 * to LawEvent, and a REFRESH event naming this fragment's runtime class calls the onLawRefresh
 * hook, which BaseListFragment uses to start a refresh. It also makes root views clickable and
 * offers a color lookup and a checked cast to BaseActivity.
 */
package com.dordavio.camera.newui.base.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dordavio.camera.app.App;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.rx.RxBus;
import com.dordavio.camera.rx.event.LawEvent;
import com.dordavio.camera.utils.StringUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class BaseFragment extends Fragment {
    private Disposable lastDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only REFRESH events whose class name equals this fragment's runtime class trigger
        // onLawRefresh.
        registerRxBus(LawEvent.class, event -> {
            if (event.getEvent() == LawEvent.Events.REFRESH) {
                if (StringUtils.equals(getClass().getName(), event.getClassName())) {
                    onLawRefresh();
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes touches, so taps on empty areas do not fall through to views
        // lying beneath this fragment.
        view.setClickable(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every subscription registered under this fragment, not only lastDisposable.
        unregisterRxBus();
    }

    public int getColor(int colorRes) {
        // Resolves the color through App rather than getContext, which returns null while the
        // fragment is detached.
        return ContextCompat.getColor(App.getInstance(), colorRes);
    }

    /**
     * Empty hook, called from the LawEvent subscription made in onCreate.
     */
    protected void onLawRefresh() {

    }

    protected BaseActivity getBaseActivity() {
        // Returns null when the fragment is detached or hosted by another activity type, so
        // callers must check.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            return (BaseActivity) getActivity();
        }
        return null;
    }


    /**
     * The returned Disposable can be passed to unregisterRxBus(Disposable) to release this one
     * subscription early.
     */
    protected <T> Disposable registerRxBus(Class<T> eventType, Consumer<T> action) {
        // The subscription is filed under this fragment for bulk removal. lastDisposable holds
        // only the latest one.
        return RxBus.getInstance().addSubscription(this, lastDisposable = RxBus.getInstance().doSubscribe(eventType, action, null));
    }

    private void unregisterRxBus() {
        RxBus.getInstance().unSubscribe(this);
    }

    /**
     * Removes only the given subscription from this fragment's group; the rest stay until
     * onDestroy.
     */
    public void unregisterRxBus(Disposable disposable) {
        RxBus.getInstance().unSubscribe(this, disposable);
    }
}
