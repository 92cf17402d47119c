/*
 * Turns numeric server error codes into user-facing text and resets the app when a login is
 * reported as lapsed. getNetTips maps a code to a string resource read through the App instance
 * and gives back an empty string for any code without a case. currencyError acts only on 10006 and
 * 401, and only when the context is a BaseActivity. It then hides the keyboard, closes dialogs,
 * wipes the stored login, profile and third-party binding values, and opens the login screen. A
 * Response object itself does nothing but hold the JSONObject passed to its constructor.
 */
package com.dordavio.camera.net;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.utils.DialogManagerUtils;
import com.dordavio.camera.utils.IntentUtil;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class Response {
    /**
     * Held by reference: getResultObj returns this same object, so any change a caller makes to it
     * is seen by every other holder.
     */
    private final JSONObject resultObj;

    /**
     * Stores the argument as given; a null is accepted here and returned later by getResultObj.
     */
    public Response(JSONObject resultObj) {
        this.resultObj = resultObj;
    }

    public JSONObject getResultObj() {
        return resultObj;
    }

    /**
     * Passes an empty string as the fallback, so a code with no case below comes back as an empty
     * string and never as null. Example: getNetTips(10008) matches nothing and returns the empty
     * string, while getNetTips(10007) returns the error_code_10007 resource.
     */
    public static String getNetTips(int code){
        String msg = "";
        return getNetTips(msg, code);
    }

    /**
     * msg doubles as the default. Each matching case overwrites it with a resource string, and a
     * code with no case leaves it unchanged. Every case reads its string through
     * App.getInstance(), so that instance has to be available whenever a listed code arrives. The
     * lookup runs again on each call and reads the application's current resources.
     */
    private static String getNetTips(String msg, int code) {
        switch (code) {
            // -1 is the only negative code here. It gets its own resource rather than the empty
            // fallback.
            case -1:
                msg = App.getInstance().getString(R.string.error_code_product_noerrorcode);
                break;

            case 10000:
                msg = App.getInstance().getString(R.string.error_code_10000);
                break;

            case 10001:
                msg = App.getInstance().getString(R.string.error_code_10001);
                break;

            // 10002 and 10003 appear in requestFailCode, and both still get text here, so a call
            // that list marks as failed has a message to show.
            case 10002:
                msg = App.getInstance().getString(R.string.error_code_10002);
                break;

            case 10003:
                msg = App.getInstance().getString(R.string.error_code_10003);
                break;

            case 10004:
                msg = App.getInstance().getString(R.string.error_code_10004);
                break;


            case 10005:
                msg = App.getInstance().getString(R.string.error_code_10005);
                break;

            // This code has text, but it is also listed in noToastErrorCode, and it is one of the
            // two codes that make currencyError log the user out.
            case 10006:
                msg = App.getInstance().getString(R.string.error_code_10006);
                break;
            case 10007:
                msg = App.getInstance().getString(R.string.error_code_10007);
                break;

            case 10010:
                msg = App.getInstance().getString(R.string.error_code_10010);
                break;
            case 10011:
                msg = App.getInstance().getString(R.string.error_code_10011);
                break;
            case 10014:
                msg = App.getInstance().getString(R.string.error_code_10014);
                break;
            case 10015:
                msg = App.getInstance().getString(R.string.error_code_10015);
                break;
            case 11033:
                msg = App.getInstance().getString(R.string.error_code_11033);
                break;
            case 11034:
                msg = App.getInstance().getString(R.string.error_code_11034);
                break;
            case 10300:
                msg = App.getInstance().getString(R.string.error_code_10300);
                break;
            // This code has text here. In currencyError it passes the outer check but matches
            // neither inner branch, so that method does nothing for it.
            case 10301:
                msg = App.getInstance().getString(R.string.error_code_10301);
                break;
            // The case sits among the 10000s. A switch matches by value, so where a case appears
            // in the list has no effect on the result.
            case 429:
                msg = App.getInstance().getString(R.string.error_code_429);
                break;

            case 11000:
                msg = App.getInstance().getString(R.string.error_code_11000);
                break;

            case 11001:
                msg = App.getInstance().getString(R.string.error_code_11001);
                break;

            case 11002:
                msg = App.getInstance().getString(R.string.error_code_11002);
                break;



            case 11003:
                msg = App.getInstance().getString(R.string.error_code_11003);
                break;
            case 11004:
                msg = App.getInstance().getString(R.string.error_code_11004);
                break;
            // 11005 is in noToastErrorCode yet still maps to text, so this method always returns
            // the message. Holding it back is left to whoever reads that array.
            case 11005:
                msg = App.getInstance().getString(R.string.error_code_11005);
                break;
                case 11006:
                msg = App.getInstance().getString(R.string.error_code_11006);
                break;

            case 11008:
                msg = App.getInstance().getString(R.string.error_code_11008);
                break;

            case 11009:
                msg = App.getInstance().getString(R.string.error_code_11009);
                break;

            case 11010:
                msg = App.getInstance().getString(R.string.error_code_11010);
                break;

            case 11011:
                msg = App.getInstance().getString(R.string.error_code_11011);
                break;

            case 11012:
                msg = App.getInstance().getString(R.string.error_code_11012);
                break;
            case 11013:
                msg = App.getInstance().getString(R.string.error_code_11013);
                break;
            case 11014:
                msg = App.getInstance().getString(R.string.error_code_11014);
                break;
            case 11015:
                msg = App.getInstance().getString(R.string.error_code_11015);
                break;
            case 11016:
                msg = App.getInstance().getString(R.string.error_code_11016);
                break;
            case 11022:
                msg = App.getInstance().getString(R.string.error_code_11022);
                break;

            case 11024:
                msg = App.getInstance().getString(R.string.error_code_11024);
                break;

            case 11027:
                msg = App.getInstance().getString(R.string.error_code_11027);
                break;
            case 11028:
                msg = App.getInstance().getString(R.string.error_code_11028);
                break;
            case 11029:
                msg = App.getInstance().getString(R.string.error_code_11029);
                break;

            case 11030:
                msg = App.getInstance().getString(R.string.error_code_11030);
                break;

            case 11031:
                msg = App.getInstance().getString(R.string.error_code_11031);
                break;

            case 11037:
                msg = App.getInstance().getString(R.string.error_code_11037);
                break;

            case 11038:
                msg = App.getInstance().getString(R.string.error_code_11038);
                break;

            case 11039:
                msg = App.getInstance().getString(R.string.error_code_11039);
                break;

            case 11040:
                msg = App.getInstance().getString(R.string.error_code_11040);
                break;

            case 11041:
                msg = App.getInstance().getString(R.string.error_code_11041);
                break;

            case 11042:
                msg = App.getInstance().getString(R.string.error_code_11042);
                break;

            case 11045:
                msg = App.getInstance().getString(R.string.error_code_11045);
                break;

            case 11047:
                msg = App.getInstance().getString(R.string.error_code_11047);
                break;

            case 11048:
                msg = App.getInstance().getString(R.string.error_code_11048);
                break;

            case 11049:
                msg = App.getInstance().getString(R.string.error_code_11049);
                break;

            case 11050:
                msg = App.getInstance().getString(R.string.error_code_11050);
                break;

            case 11052:
                msg = App.getInstance().getString(R.string.error_code_11052);
                break;

            case 11053:
                msg = App.getInstance().getString(R.string.error_code_11053);
                break;

            case 11054:
                msg = App.getInstance().getString(R.string.error_code_11054);
                break;

            // 12001 is the only code listed in the 12000s. Codes in gaps between cases, such as
            // 12002 or 13002, get the empty fallback.
            case 12001:
                msg = App.getInstance().getString(R.string.error_code_12001);
                break;


            case 13001:
                msg = App.getInstance().getString(R.string.error_code_13001);
                break;

            case 13003:
                msg = App.getInstance().getString(R.string.error_code_13003);
                break;

            case 13004:
                msg = App.getInstance().getString(R.string.error_code_13004);
                break;

            case 13005:
                msg = App.getInstance().getString(R.string.error_code_13005);
                break;

            case 13006:
                msg = App.getInstance().getString(R.string.error_code_13006);
                break;

            case 13007:
                msg = App.getInstance().getString(R.string.error_code_13007);
                break;


            case 13008:
                msg = App.getInstance().getString(R.string.error_code_13008);
                break;
            case 13010:
                msg = App.getInstance().getString(R.string.error_code_13010);
                break;

            case 13011:
                msg = App.getInstance().getString(R.string.error_code_13011);
                break;

            case 13012:
                msg = App.getInstance().getString(R.string.error_code_13012);
                break;

            case 13013:
                msg = App.getInstance().getString(R.string.error_code_13013);
                break;

            case 13014:
                msg = App.getInstance().getString(R.string.error_code_13014);
                break;


            case 17000:
                msg = App.getInstance().getString(R.string.error_code_17000);
                break;

            case 17001:
                msg = App.getInstance().getString(R.string.error_code_17001);
                break;

            case 17002:
                msg = App.getInstance().getString(R.string.error_code_17002);
                break;

            case 17003:
                msg = App.getInstance().getString(R.string.error_code_17003);
                break;

            case 17004:
                msg = App.getInstance().getString(R.string.error_code_17004);
                break;

            case 17005:
                msg = App.getInstance().getString(R.string.error_code_17005);
                break;

            case 17006:
                msg = App.getInstance().getString(R.string.error_code_17006);
                break;


            case 17007:
                msg = App.getInstance().getString(R.string.error_code_17007);
                break;

            case 17008:
                msg = App.getInstance().getString(R.string.error_code_17008);
                break;


            case 17009:
                msg = App.getInstance().getString(R.string.error_code_17009);
                break;

            case 17010:
                msg = App.getInstance().getString(R.string.error_code_17010);
                break;

            case 17011:
                msg = App.getInstance().getString(R.string.error_code_17011);
                break;

            case 17012:
                msg = App.getInstance().getString(R.string.error_code_17012);
                break;

            case 17013:
                msg = App.getInstance().getString(R.string.error_code_17013);
                break;

            case 17014:
                msg = App.getInstance().getString(R.string.error_code_17014);
                break;

            case 17015:
                msg = App.getInstance().getString(R.string.error_code_17015);
                break;

            case 17016:
                msg = App.getInstance().getString(R.string.error_code_17016);
                break;

            case 17017:
                msg = App.getInstance().getString(R.string.error_code_17017);
                break;

            // Like 11005, 17018 is in noToastErrorCode but still returns its resource from this
            // method.
            case 17018:
                msg = App.getInstance().getString(R.string.error_code_17018);
                break;

            case 17019:
                msg = App.getInstance().getString(R.string.error_code_17019);
                break;

            case 17020:
                msg = App.getInstance().getString(R.string.error_code_17020);
                break;

            case 17021:
                msg = App.getInstance().getString(R.string.error_code_17021);
                break;

            case 18001:
                msg = App.getInstance().getString(R.string.error_code_18001);
                break;

            case 18002:
                msg = App.getInstance().getString(R.string.error_code_18002);
                break;

            case 18003:
                msg = App.getInstance().getString(R.string.error_code_18003);
                break;

            case 18004:
                msg = App.getInstance().getString(R.string.error_code_18004);
                break;

            case 18005:
                msg = App.getInstance().getString(R.string.error_code_18005);
                break;
            case 18006:
                msg = App.getInstance().getString(R.string.error_code_18006);
                break;
            case 18007:
                msg = App.getInstance().getString(R.string.error_code_18007);
                break;

            case 18008:
                msg = App.getInstance().getString(R.string.error_code_18008);
                break;

            // Also in noToastErrorCode. It gets text here the same way as 11005 and 17018.
            case 18009:
                msg = App.getInstance().getString(R.string.error_code_18009);
                break;

            case 18010:
                msg = App.getInstance().getString(R.string.error_code_18010);
                break;

            case 18011:
                msg = App.getInstance().getString(R.string.error_code_18011);
                break;

            case 18012:
                msg = App.getInstance().getString(R.string.error_code_18012);
                break;
            case 18014:
                msg = App.getInstance().getString(R.string.error_code_18014);
                break;


            case 18101:
                msg = App.getInstance().getString(R.string.error_code_18101);
                break;

            case 18102:
                msg = App.getInstance().getString(R.string.error_code_18102);
                break;

            case 18103:
                msg = App.getInstance().getString(R.string.error_code_18103);
                break;

            case 18104:
                msg = App.getInstance().getString(R.string.error_code_18104);
                break;

            case 18105:
                msg = App.getInstance().getString(R.string.error_code_18105);
                break;

            case 18106:
                msg = App.getInstance().getString(R.string.error_code_18106);
                break;

            case 18108:
                msg = App.getInstance().getString(R.string.error_code_18108);
                break;

            case 19001:
                msg = App.getInstance().getString(R.string.error_code_19001);
                break;

            case 19002:
                msg = App.getInstance().getString(R.string.error_code_19002);
                break;

            case 19003:
                msg = App.getInstance().getString(R.string.error_code_19003);
                break;

            case 19101:
                msg = App.getInstance().getString(R.string.error_code_19101);
                break;

            case 19102:
                msg = App.getInstance().getString(R.string.error_code_19102);
                break;

            case 19103:
                msg = App.getInstance().getString(R.string.error_code_19103);
                break;

            case 19201:
                msg = App.getInstance().getString(R.string.error_code_19201);
                break;

            case 19202:
                msg = App.getInstance().getString(R.string.error_code_19202);
                break;

            // This is the highest listed code. With no default branch, any larger code, and any
            // other unlisted one, returns msg unchanged.
            case 20001:
                msg = App.getInstance().getString(R.string.error_code_20001);
                break;
        }
        // Returns the passed-in fallback whenever no case matched, which is the empty string on
        // every call through the public overload.
        return msg;
    }

    /**
     * Does something only when context is a BaseActivity and the code is 10006, 10301 or 401; any
     * other code or context returns at once. errorCode is a boxed Integer compared with ==, which
     * unboxes it, so a null code throws NullPointerException at the first comparison.
     */
    public static void currencyError(Context context, Integer errorCode) {
        if ((errorCode == 10006 ||
                errorCode == 10301 ||
                errorCode == 401)
                && context instanceof BaseActivity) {
            // 登录失效：清除登录信息并跳转到登录页
            if(errorCode == 10006 ||
                    errorCode == 401){
            // Hides the keyboard through the static BaseActivity.baseActivity rather than the
            // context passed in, so it acts on whatever activity that field holds at the time.
            App.getInstance().hiddenInputMethod(BaseActivity.baseActivity);
            DialogManagerUtils.clearAllDialog();
            // This and the writes that follow reset the stored login state. The login flag becomes
            // false, gender the int 0, and the token, user id and profile strings become empty.
            SharedPreferenceUtil.saveToSp("is_login",false);
            SharedPreferenceUtil.saveToSp("token","");
            SharedPreferenceUtil.saveToSp("user_id","");
            SharedPreferenceUtil.saveToSp("gender", 0);
            SharedPreferenceUtil.saveToSp("nickname","");
            SharedPreferenceUtil.saveToSp("username","");
            SharedPreferenceUtil.saveToSp("avatar","");
            // Runs between the profile resets and the third-party resets. The writes after it
            // still happen whatever this call clears.
            SharedPreferenceUtil.clearCachedSp();
            // 清除三方登录的绑定状态和名称
            SharedPreferenceUtil.saveToSp("qq_isbind", false);
            // Together with the qq_isbind write above, these reset both third-party logins: the
            // bind flags go to false and the names and ids to empty strings.
            SharedPreferenceUtil.saveToSp("qq_name","");
            SharedPreferenceUtil.saveToSp("qq_thirdid","");
            SharedPreferenceUtil.saveToSp("wx_name","");
            SharedPreferenceUtil.saveToSp("wx_thirdid","");
            SharedPreferenceUtil.saveToSp("wx_isbind", false);
            // Called last, once every stored value above has been reset, so the login screen
            // starts from cleared values. The context argument, not the static baseActivity field,
            // is the activity passed here.
            IntentUtil.startLoginActivity((Activity) context);
            }
        }
    }
}
