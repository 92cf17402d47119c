/*
 * Shows one push message as a banner popup pinned to the top of the current screen, and lets the
 * user swipe it away or tap it to open the push page. showPushMsgPop builds the banner on the UI
 * thread, and a touch listener turns the finished gesture into either a close or a jump to
 * MainActivity. If the user does nothing, a 5-second timer closes the banner. Every close goes
 * through the dismiss listener, which asks PushMessageManager for the next message, so banners
 * appear one after another. The singleton keeps the latest popup and the touch coordinates shared
 * between the listener's callbacks.
 */
package com.dordavio.camera.receive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.app.AppUtil;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.rx.RxBus;
import com.dordavio.camera.rx.event.NotificationEvent;
import com.dordavio.camera.utils.LogUtil;
import com.umeng.message.entity.UMessage;

public class PushMsgBanner {
    /**
     * Created on the first getInstance call and reused afterwards, so every banner shares the
     * fields below.
     */
    public static PushMsgBanner instance;
    /**
     * Points at the most recently shown banner, and the touch handler dismisses through this
     * field.
     */
    private PopupWindow mPopUpWindow;

    public PopupWindow getmPopUpWindow() {
        return mPopUpWindow;
    }

    private PushMsgBanner() {
    }

    /**
     * rawX and rawY hold the latest touch position, while touchX and startY hold where the gesture
     * went down; all four are reset to 0 each time a banner is shown.
     */
    private float rawX, rawY;
    private float touchX = 0f, startY = 0f;
    private boolean isClicked = false;

    public static PushMsgBanner getInstance() {
        if (null == instance) {
            instance = new PushMsgBanner();
        }
        return instance;
    }

    public void showPushMsgPop(final Activity ctx, final UMessage message) {
        // If either activity is missing, nothing is shown and this call does not ask for the next
        // queued message.
        if (ctx == null || AppUtil.getCurrentActivity() == null) {
            return;
        }
        // PopupWindow and view work must run on the main thread, so the whole build is posted to
        // the current activity's UI thread.
        AppUtil.getCurrentActivity().runOnUiThread(new Runnable() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void run() {
                rawX = 0f;
                rawY = 0f;
                touchX = 0f;
                startY = 0f;
                View view = LayoutInflater.from(ctx).inflate(R.layout.custom_banner_notification, null);
                TextView notice_content = (TextView) view.findViewById(R.id.notice_content);
                notice_content.setText(message.text);
                view.findViewById(R.id.parent_layout).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        rawX = event.getRawX();
                        rawY = event.getRawY();

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                touchX = event.getRawX();
                                startY = event.getRawY();
                                isClicked = false;
                                LogUtil.i("DOWN");
                                break;
                            case MotionEvent.ACTION_UP:
                                // A horizontal travel of more than 100 px closes the banner, e.g.
                                // down at x=200 and up at x=350 gives 150.
                                if (Math.abs(rawX - touchX) > 100) {
                                    mPopUpWindow.dismiss();
                                } else if (startY - rawY > 50) {//上滑关闭
                                    mPopUpWindow.dismiss();
                                } else {
                                    //跳转消息页面
                                    Activity ctx = AppUtil.getCurrentActivity();
                                    // Anything shorter counts as a tap, which opens MainActivity
                                    // with RES_PUSH plus the push type and topic id from the
                                    // message extras.
                                    String notification_type = message.extra.get("KEY_PUSH");
                                    Intent intent = new Intent();
                                    intent.setClass(ctx, MainActivity.class);
                                    intent.putExtra(MainActivity.RES_INDEX, MainActivity.RES_PUSH);
                                    intent.putExtra("KEY_V_LOG_ID", message.extra.get("vtopicid"));
                                    intent.putExtra("KEY_PUSH", notification_type);
                                    ctx.startActivity(intent);
                                    mPopUpWindow.dismiss();
                                    // A missing type becomes the empty string because switching on
                                    // a null String throws; only the lover-unbind type also posts
                                    // a NotificationEvent.
                                    switch (notification_type == null ? "" : notification_type) {
                                        case PushConfig.Constants.PUSH_TYPE_LOVER_UNBIND:
                                            RxBus.getInstance().post(new NotificationEvent(message.extra.get("KEY_PUSH"), ""));
                                            break;
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                LogUtil.i("MOVE");
                                LogUtil.i("touchX " + touchX + " startY " + startY + " rawX " + rawX + " rawY " + rawY);
                                break;
                            default:
                                break;
                        }
                        // Returning true claims the DOWN event, and that is what lets MOVE and UP
                        // reach this listener at all.
                        return true;
                    }
                });
                mPopUpWindow = new PopupWindow(view,
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mPopUpWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopUpWindow.setOutsideTouchable(false);
                // The popup is not focusable, so key input keeps going to the activity underneath.
                mPopUpWindow.setFocusable(false);
                mPopUpWindow.showAtLocation(ctx.getWindow().getDecorView(), Gravity.TOP, 0, 0);

                // Captures this banner so the timer closes exactly this one, even if a later
                // banner reassigns mPopUpWindow in the meantime.
                final PopupWindow shownPopUpWindow = mPopUpWindow;
                // The Handler is created on the UI thread, so the delayed dismiss also runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shownPopUpWindow.dismiss();
                    }
                }, 5000);//此处设置消息显示的时间，单位是毫秒


                //消失的监听
                mPopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    // This fires for every way the banner closes (timer, swipe or tap) and is the
                    // only place here that moves the message queue forward.
                    @Override
                    public void onDismiss() {
                        //后续的消息此时显示
                        PushMessageManager.getInstance().showNextMsg(message);
                    }
                });
            }
        });
    }
}
