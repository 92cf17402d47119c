/*
 * Base for the app's activities: it pins resources to a default configuration, draws under a
 * transparent status bar and wires each activity into the RxBus. A LawEvent subscription, made in
 * onCreate and removed in onDestroy, lets any code close activities, switch MainActivity's tabs or
 * refresh one activity by class name. A PageLoadEvent subscription, held from onStart until the
 * activity stops while no longer on top, shows and hides a loading dialog. It also hides the
 * keyboard on taps outside a focused EditText when enabled, and applies a chosen animation when
 * starting or finishing activities.
 */
package com.dordavio.camera.newui.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.dordavio.camera.R;
import com.dordavio.camera.app.AppUtil;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.newui.dialog.LoadingDialog;
import com.dordavio.camera.rx.RxBus;
import com.dordavio.camera.rx.event.LawEvent;
import com.dordavio.camera.rx.event.PageLoadEvent;
import com.dordavio.camera.utils.StringUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public abstract class BaseActivity extends AppCompatActivity {
    private View mContentView;
    private Disposable pageLoadDisposable;
    private LoadingDialog loadingDialog;
    private InputMethodManager mInputMethodManager;
    /**
     * Reused buffer for getLocationInWindow, so touch checks allocate nothing.
     */
    private int[] mOutLocation = {0, 0};
    private boolean isNeedHideKeyboard = false;
    /**
     * Exit animation used by finish() and back presses; it stays SLIDE_SIDE unless a subclass
     * changes it.
     */
    private int mFinishTransitionType = TransitionType.SLIDE_SIDE;

    @Override
    public Resources getResources() {
        // Every call applies a fresh default Configuration to the resources, so settings such as
        // the user's font scale are reset to their defaults rather than followed.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mContentView = getWindow().getDecorView().findViewById(android.R.id.content);

        setStatusBarTransparent();

        //  ====================  法律事件监听处理  ====================
        registerRxBus(LawEvent.class, (law) -> {
            // SHUT_DOWN_APP and BACK_TO_MAIN close activities through super.finish(), which skips
            // this class's exit transition. BACK_TO_MAIN keeps MainActivity open.
            switch (law.getEvent()) {
                case LawEvent.Events.SHUT_DOWN_APP:
                    if (!isFinishing()) {
                        super.finish();
                    }
                    break;
                case LawEvent.Events.BACK_TO_MAIN:
                    if (!isFinishing() && !(this instanceof MainActivity)) {
                        super.finish();
                    }
                    break;
                // Every activity gets the event: MainActivity switches to the named tab while each
                // other activity finishes, so the stack unwinds back to MainActivity showing that
                // tab.
                case LawEvent.Events.JUMP_TO_INTERACTION:
                    checkChange(this, R.id.r_btn_interaction, law.isNeedRefresh());
                    break;
                case LawEvent.Events.JUMP_TO_DAIRY:
                    checkChange(this, R.id.r_btn_dairy, law.isNeedRefresh());
                    break;
                case LawEvent.Events.JUMP_TO_SQUARE:
                    checkChange(this, R.id.r_btn_square, law.isNeedRefresh());
                    break;
                case LawEvent.Events.JUMP_TO_ME:
                    checkChange(this, R.id.r_btn_me, law.isNeedRefresh());
                    break;
                case LawEvent.Events.REFRESH:
                    // REFRESH targets one activity: only the one whose class name matches the
                    // event's runs onLawRefresh().
                    if (StringUtils.equals(getClass().getName(), law.getClassName())) {
                        onLawRefresh();
                    }
                    break;
            }
        });
    }

    /**
     * Unlike the shutdown cases, this uses the overridden finish(), so the activity leaves with
     * its exit transition.
     */
    private void checkChange(Activity activity, @IdRes int btnId, boolean isRefresh) {
        if (activity instanceof MainActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.setCheckedTab(btnId, isRefresh);
        } else {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent() calls return it instead of the one that
        // first created the activity.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        //  ====================  注册页面加载RxBus  ====================
        if (pageLoadDisposable == null) {
            pageLoadDisposable = registerRxBus(PageLoadEvent.class, new Consumer<PageLoadEvent>() {
                @Override
                public void accept(PageLoadEvent event) throws Exception {
                    // Other codes are ignored.
                    if (event.getEvent() == PageLoadEvent.Events.SHOW) {
                        showPageLoad();
                    } else if (event.getEvent() == PageLoadEvent.Events.HIDE) {
                        hidePageLoad();
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //  ====================  注销页面加载RxBus  ====================
        String topActivityName = AppUtil.getTopActivityName();
        // The subscription is dropped only when another activity is on top, so only the foreground
        // activity answers page-load events; an activity stopped while still on top, as when the
        // app goes to the background, keeps listening.
        if (!StringUtils.equals(topActivityName, this.getClass().getName())) {
            unregisterRxBus(pageLoadDisposable);
            pageLoadDisposable = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every subscription registered under this activity, including the LawEvent one
        // from onCreate.
        unregisterRxBus();
        loadingDialog = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only active after setHideKeyboard(true) and only on ACTION_DOWN; the event is still
        // passed on, so the tap reaches its target.
        if (isNeedHideKeyboard && event.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                if (currentFocus instanceof EditText && !isTouchView(currentFocus, event)) {
                    currentFocus.clearFocus();
                    hideKeyboard();
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void showKeyboard() {
        if (mInputMethodManager != null) {
            // toggleSoftInput flips the current state, so calling this while the keyboard is up
            // hides it.
            mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void hideKeyboard() {
        if (mInputMethodManager != null) {
            mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public void setHideKeyboard(boolean needHideKeyboard) {
        isNeedHideKeyboard = needHideKeyboard;
    }

    protected boolean isTouchView(View view, MotionEvent event) {
        // Both the event and getLocationInWindow use window coordinates here. The bounds are
        // exclusive: a 300x50 view at (100, 200) counts touches with x in (100, 400) and y in
        // (200, 250), so its edge pixels count as outside.
        view.getLocationInWindow(mOutLocation);
        int left = mOutLocation[0];
        int top = mOutLocation[1];
        int bottom = top + view.getHeight();
        int right = left + view.getWidth();
        return event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom;
    }

    /**
     * 显示加载框
     */
    public void showPageLoad() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        // A request started from another one's reply asks to show it while it still shows.
        if (!loadingDialog.isAdded()) {
            // isAdded keeps the same fragment from being shown twice, which the fragment manager
            // rejects.
            loadingDialog.show(getSupportFragmentManager());
        }
    }

    /**
     * 隐藏加载框
     */
    public void hidePageLoad() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected <T> Disposable registerRxBus(Class<T> clazz, Consumer<T> consumer) {
        // Subscriptions are filed under this activity, so the no-argument unregisterRxBus() in
        // onDestroy removes them all; the returned Disposable lets a single one be removed.
        return RxBus.getInstance().addSubscription(this,
                RxBus.getInstance().doSubscribe(clazz, consumer, null));
    }

    private void unregisterRxBus() {
        RxBus.getInstance().unSubscribe(this);
    }

    public void unregisterRxBus(Disposable disposable) {
        RxBus.getInstance().unSubscribe(this, disposable);
    }

    protected void setContentBackgroundColor(@ColorRes int resId) {
        if (null != mContentView) {
            mContentView.setBackgroundColor(ContextCompat.getColor(this, resId));
        }
    }

    /**
     * 设置状态栏沉浸
     */
    public void setStatusBarTransparent() {
        // From M the light-status-bar flag gives dark icons over light content; LOLLIPOP gets the
        // same transparent bar without it, KITKAT only a translucent one, and JELLY_BEAN only lets
        // content lay out under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public void startActivity(@TransitionType int type, final Intent intent) {
        ActivityOptionsCompat animationCompat = null;
        // Each type picks the new activity's enter animation while this one plays default_anim;
        // SHARE_ELEMENT and unknown values pass no options, which leaves the system transition.
        switch (type) {
            case TransitionType.PUSH_BOTTOM:
                animationCompat = ActivityOptionsCompat
                        .makeCustomAnimation(this, R.anim.push_bottom_in, R.anim.default_anim);
                break;
            case TransitionType.FADE:
                animationCompat = ActivityOptionsCompat
                        .makeCustomAnimation(this, android.R.anim.fade_in, R.anim.default_anim);
                break;
            case TransitionType.SLIDE_SIDE:
                animationCompat = ActivityOptionsCompat
                        .makeCustomAnimation(this, R.anim.slide_in, R.anim.default_anim);
                break;
        }
        ActivityCompat.startActivity(this, intent, animationCompat != null ? animationCompat.toBundle() : null);
    }

    public void startActivityByElement(final Intent intent, final View element, final String transitionName) {
        ActivityOptionsCompat options;
        options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, element, transitionName);
        ActivityCompat.startActivity(this, intent, options.toBundle());
    }

    @Override
    public void finish() {
        finish(mFinishTransitionType);
    }

    public void finish(@TransitionType int type) {
        super.finish();
        // overridePendingTransition has to follow finish(); the 0 leaves the revealed activity
        // without an enter animation, and SHARE_ELEMENT keeps the system exit.
        switch (type) {
            case TransitionType.PUSH_BOTTOM:
                overridePendingTransition(0, R.anim.push_bottom_out);
                break;
            case TransitionType.FADE:
                overridePendingTransition(0, android.R.anim.fade_out);
                break;
            case TransitionType.SLIDE_SIDE:
                overridePendingTransition(0, R.anim.slide_out);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go through finish() so that they use mFinishTransitionType.
        finish();
    }

    protected void setFinishTransitionType(@TransitionType int type) {
        this.mFinishTransitionType = type;
    }

    /**
     * Empty hook for MainActivity to override; LawEvent tab jumps call it only on MainActivity.
     */
    protected void setCheckedTab(@IdRes int btnId, boolean needRefresh) {

    }

    /**
     * Empty hook, called for REFRESH when the class name matches.
     */
    protected void onLawRefresh() {

    }
}
