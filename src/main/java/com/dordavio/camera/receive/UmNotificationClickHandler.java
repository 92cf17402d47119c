/*
 * Handles taps on the system notifications of push messages. launchApp opens MainActivity marked
 * as a push launch and passes the message's push type. URL and activity actions keep the base
 * class behaviour, and custom actions show the message's custom text as a long toast.
 */
package com.dordavio.camera.receive;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dordavio.camera.newui.MainActivity;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * 通知栏点击事件回调
 */

public class UmNotificationClickHandler extends UmengNotificationClickHandler {
    /*
     * 点击通知启动应用，进入主页并带上推送类型
     */
    @Override
    public void launchApp(Context context, UMessage msg) {
        Intent intent = new Intent(context, MainActivity.class);
        // the push service calls this with its own (non-activity) context
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // RES_INDEX set to RES_PUSH is the same marker the in-app banner uses, so both paths land
        // on the push page.
        intent.putExtra(MainActivity.RES_INDEX, MainActivity.RES_PUSH);
        // The type comes from the KEY_PUSH extra; if the message lacks it, the extra is null.
        intent.putExtra("KEY_PUSH", msg.extra.get("KEY_PUSH"));
        context.startActivity(intent);
    }

    @Override
    public void openUrl(Context context, UMessage msg) {
        super.openUrl(context, msg);
    }

    @Override
    public void openActivity(Context context, UMessage msg) {
        super.openActivity(context, msg);
    }

    /*
     * 自定义行为：以长提示显示消息的custom内容
     */
    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        // msg.custom is the message's custom payload, shown as-is.
        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
    }
}
