/*
 * Opens the phone-number login screen with a slide-in animation and holds shared intent extra
 * keys; checkLogin lets callers gate an action on the stored login state.
 */
package com.dordavio.camera.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.dordavio.camera.R;
import com.dordavio.camera.app.AppUtil;
import com.dordavio.camera.newui.login.LoginInputPhoneNumActivity;

public class IntentUtil {

    public static final String KEY_PARAMS = "params";
    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_INDEX = "index";
    public static final String KEY_DATA = "data";
    public static final String KEY_MAP = "map";
    public static final String KEY_LIST = "list";
    public static final String KEY_LOGIN = "_login";

    public static void startLoginActivity() {
        Activity activity = AppUtil.getCurrentActivity();
        // Does nothing when no current activity is tracked or the app is not in the foreground.
        if (activity != null && AppUtil.isForeground()) {
            startLoginActivity(activity);
        }
    }

    public static void startLoginActivity(Activity activity) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(activity,
                R.anim.bottom_in, R.anim.default_anim);
        Intent intent = new Intent(activity, LoginInputPhoneNumActivity.class);
        // The KEY_TYPE extra tells the login screen to use its phone-login mode.
        intent.putExtra(KEY_TYPE, LoginInputPhoneNumActivity.PHONE_LOGIN);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    public static boolean checkLogin(Activity activity) {
        // When the user is not logged in, the login screen is launched and false is returned so
        // the caller stops; true means proceed.
        if (!SharedPreferenceUtil.isLogin()) {
            IntentUtil.startLoginActivity(activity);
            return false;
        }
        return true;
    }
}
