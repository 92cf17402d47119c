/*
 * Lets a signed-in user pick a VIP plan (month, quarter or year, stored in buyVipType as 1, 2 or
 * 3) and pay for it through Alipay or WeChat. It also shows the user's avatar, nickname and
 * current VIP expiry, read from shared preferences. Tapping buy opens PaymentOptionsDialog; the
 * chosen provider's order request goes to the server, and the order it returns is handed to that
 * provider's SDK. On a confirmed payment the code extends the stored expiry date, sets
 * is_vip_user, returns RESULT_OK to the caller and finishes. Push tips are suppressed from
 * onCreate until onDestroy, and a separate button opens a web page whose URL carries a timestamped
 * signature from getSign.
 */
package com.dordavio.camera.ui.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.topic.AlipayOrderRequest;
import com.dordavio.camera.net.request.topic.WechatOrderRequest;
import com.dordavio.camera.net.request.user.SurePayOrder;
import com.dordavio.camera.receive.UmPushMessageHandler;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.WebActivity;
import com.dordavio.camera.ui.user.PayResult;
import com.dordavio.camera.ui.user.dialog.PaymentOptionsDialog;
import com.dordavio.camera.ui.user.model.WechatModel;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.MD5Utils;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;
import com.dordavio.camera.wxapi.WxPayManager;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * desc: 开通vip
 */
public class BuyVipActivity extends BaseActivity implements View.OnClickListener ,Handler.Callback{
    /**
     * Request code for the transaction-record screen; a RESULT_OK that comes back under it makes
     * this screen finish with RESULT_OK as well.
     */
    public static final int REQUEST_BUY_VIP = 1;

    private CircleImageView user_photo;
    private LinearLayout user_photo_bg;
    private LinearLayout user_photo_gender;
    private TextView date_tips,nick_name;
    private TextView vip_status;

    private LinearLayout month_layout;
    private TextView month_text;
    private ImageView month_checked;
    private LinearLayout quarter_layout;
    private TextView quarter_text;
    private ImageView quarter_checked;
    private LinearLayout year_layout;
    private TextView year_text;
    private ImageView year_checked;
    //当前购买vip的类型
    private int buyVipType;
    /**
     * Builds the views and selects the monthly plan by default inside initView, then fills the
     * user header. It then turns on UmPushMessageHandler.isCannotShowTips, which stays true until
     * onDestroy resets it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip);

        initView();

        showUserInfo();

        //vip 开通页面不弹出友盟推送
        UmPushMessageHandler.isCannotShowTips = true;
    }

    /**
     * Binds views and listeners; it must run before showUserInfo, which writes into the header
     * views bound here. It ends by selecting the monthly plan, so buyVipType is already set when
     * the buy button is tapped.
     */
    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        //交易记录
        TextView title_right_text = findViewById(R.id.title_right_text);
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setText("交易记录");
        title_right_text.setOnClickListener(this);

        user_photo_bg = findViewById(R.id.user_photo_bg);
        user_photo_gender = findViewById(R.id.user_photo_gender);
        user_photo = findViewById(R.id.user_photo);

        date_tips = findViewById(R.id.date_tips);
        vip_status = findViewById(R.id.vip_status);
        nick_name = findViewById(R.id.nick_name);

        //vip
        month_layout = findViewById(R.id.month_layout);
        month_text = findViewById(R.id.month_text);
        month_checked = findViewById(R.id.month_checked);

        quarter_layout = findViewById(R.id.quarter_layout);
        quarter_text = findViewById(R.id.quarter_text);
        quarter_checked = findViewById(R.id.quarter_checked);

        year_layout = findViewById(R.id.year_layout);
        year_text = findViewById(R.id.year_text);
        year_checked = findViewById(R.id.year_checked);

        month_layout.setOnClickListener(this);
        quarter_layout.setOnClickListener(this);
        year_layout.setOnClickListener(this);

        //个人相机码
        findViewById(R.id.user_code).setOnClickListener(this);

        findViewById(R.id.buy_text).setOnClickListener(this);//购买

        // Month (1) is the default plan; keep this value in step with the setItemCheckedStatus
        // call so the highlighted row matches the type sent to the server.
        buyVipType = 1;
        setItemCheckedStatus(month_layout,month_text,month_checked);
    }

    /**
     * Plan rows only change buyVipType and the highlight. No network call happens until buy_text
     * is tapped and a provider is chosen in the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right_text://交易记录
                // Opened for a result, so a RESULT_OK from the records screen closes this screen
                // too (see onActivityResult).
                startActivityForResult(new Intent(this,TransactionRecordActivity.class),REQUEST_BUY_VIP);
                break;
            case R.id.month_layout://月
                buyVipType = 1;
                setItemCheckedStatus(month_layout,month_text,month_checked);
                break;
            case R.id.quarter_layout://季
                buyVipType = 2;
                setItemCheckedStatus(quarter_layout,quarter_text,quarter_checked);
                break;
            case R.id.year_layout://年
                buyVipType = 3;
                setItemCheckedStatus(year_layout,year_text,year_checked);
                break;
            case R.id.buy_text://购买
                // The dialog callback reads buyVipType when the user picks a provider, so the plan
                // selected at that moment is the one ordered. Any other PayType does nothing.
                new PaymentOptionsDialog(this, new PaymentOptionsDialog.IPaymentCheckedCallback() {
                    @Override
                    public void onUserChecked(PaymentOptionsDialog.PayType payType) {
                        if (payType == PaymentOptionsDialog.PayType.ALI){//阿里
                            buyVipByAli();
                        }else if (payType == PaymentOptionsDialog.PayType.WECHAT){//微信
                            buyVipByWechat();
                        }
                    }
                }).show();
                break;
            case R.id.user_code:
                Intent intent = new Intent(BuyVipActivity.this, WebActivity.class);
                intent.putExtra("web_header_text", "");
                // One timestamp feeds both getSign and the URL's timestamp parameter, so the
                // signature and the query refer to the same instant.
                long currentTimeMillis = System.currentTimeMillis();
                intent.putExtra("web_url", "https://www.app.example/index.html"+"?userid="+getStringFromSp("user_id")+"&sign="+getSign(currentTimeMillis)+"&timestamp="+currentTimeMillis);
                startActivity(intent);
        }
    }

    /**
     * Builds a short signature from the user id and timestamp. The parameters are sorted by key,
     * URL-encoded and joined as key=value pairs with &; the result is hashed with
     * MD5Utils.encrypt, cut to a range, hashed again with the timestamp appended, and cut again.
     * With the two keys here the joined string is "timestamp=<millis>&userid=<id>", since
     * "timestamp" sorts before "userid".
     */
    private String getSign(long currentTimeMillis) {
        Map<String, String> params = new HashMap<>();

        params.put("userid", SharedPreferenceUtil.getUserId());
        params.put("timestamp", String.valueOf(currentTimeMillis));
        // Sorting gives a fixed key order that does not depend on HashMap iteration order, so the
        // same inputs always produce the same string.
        Set<String> keySet = params.keySet();
        List<String> lists = new ArrayList<String>(keySet);
        Collections.sort(lists);

        String data = "";
        for (int i = 0; i < lists.size(); i++) {// 拼接sign数据
            String key = lists.get(i);

            if (key == null) {
                App.getInstance().showDebugToast("key传了Null");
                return "";
            }
            String value = params.get(key);
            // A null user id becomes an empty value instead of failing, and the encode step below
            // is skipped for it.
            if (value == null) {
                value = "";
            }
            try {
                if (params.get(key) != null){
                    // 将value进行url
                    value = URLEncoder.encode(params.get(key), "UTF-8")
                            .replace("+", "%20")
                            .replace("*", "%2A");
                    Log.i("CommonModel", "key ******************* = " + key + "，value ******************* = " + value);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (key.equals("token")){
                Log.i("CommonModel", "token ******************* = " + value);
            }
            // The last pair gets no trailing &, so with two keys the result has exactly one &.
            if (i == (lists.size() - 1)) {
                data += key + "=" + value;// 拼接时，不包括最后一个&字符
            } else {
                data += key + "=" + value + "&";
            }
        }

        String md5Data = MD5Utils.encrypt(data);
        // The cut range comes from the "appSfromto" preference as "start,end" and falls back to
        // "8,24" when that is null. With the default, substring(8, 24) keeps 16 characters. Both
        // cuts use the same range, so end must not exceed the length of MD5Utils.encrypt's output,
        // or substring throws.
        String appSfromto = TextUtils.nullStrToStr(SharedPreferenceUtil.getStringFromSp("appSfromto"), "8,24");
        Log.i("CommonModel", "截取前 **** = " + md5Data);
        String[] split = appSfromto.split(",");

        String substring = md5Data.substring(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
        Log.i("CommonModel", "截取后 **** = " + substring);

        // The second hash mixes in the timestamp after the cut, so the same user id gives a
        // different sign for each timestamp.
        String finalDate = MD5Utils.encrypt(substring + currentTimeMillis);
        Log.i("CommonModel", "最终加密结果 **** = " + finalDate);

        String resData = finalDate.substring(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
        Log.i("CommonModel", "最终加密结果截取 **** = " + resData);
        return resData;
    }

    /**
     * 微信购买
     */
    private void buyVipByWechat() {
        // Asks the server for a WeChat order for the current buyVipType, parses the response's
        // "content" string into WechatModel and copies it into a PayReq. A null model or a failed
        // request leaves the screen as it is.
        dispatchNetWork(new WechatOrderRequest(String.valueOf(buyVipType)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(final Response response) {
                final WechatModel wechatModel = JSON.parseObject(response.getResultObj().getString("content"), WechatModel.class);
                if (null == wechatModel) return;
                PayReq req = new PayReq();
                req.partnerId = wechatModel.getMch_id();
                req.appId = wechatModel.getAppid();
                req.prepayId = wechatModel.getPrepay_id();
                // A fixed package value sent with every request; it is not taken from the server
                // response.
                req.packageValue = "Sign=WXPay";
                req.nonceStr = wechatModel.getNonce_str();
                req.timeStamp = wechatModel.getTimestamp();
                req.sign = wechatModel.getSign();

                // The callback is stored in the static WxPayManager.iPayCallback before sendReq,
                // so it is in place before the request goes out. It holds a reference to this
                // activity and reads buyVipType when it runs.
                WxPayManager.iPayCallback = new WxPayManager.IPayCallback() {
                    @Override
                    public void paySuccess() {
                        //支付成功
                        //1:确认支付订单并更新数据库,将支付信息更新至数据库，标记订单为已支付
                        dispatchNetWork(new SurePayOrder(wechatModel.getOut_trade_no()), new NetWorkCallBackWraper() {
                            @Override
                            public void onSuccess(Response response) {
                                // Uses the stored expiry in millis, or now when none is saved. For
                                // a trial user (usertype 7) the new term counts from now instead.
                                // For example, a trial user buying a quarter gets
                                // getVipExpirtDay(now, 2), while a member with saved expiry E gets
                                // getVipExpirtDay(E, 2).
                                long expireTime = Long.parseLong(TextUtils.nullStrToStr(getStringFromSp("expirydate"), String.valueOf(System.currentTimeMillis())));
                                long toTime = DateUtils.getVipExpirtDay(getIntFromSp("usertype") == 7 ? System.currentTimeMillis() : expireTime, buyVipType);
                                saveToSp("is_vip_user",true);
                                saveToSp("expirydate",String.valueOf(toTime));

                                setResult(RESULT_OK);
                                BuyVipActivity.this.finish();
                            }

                            @Override
                            public void onFail(int code, String message) {
                                setResult(RESULT_OK);
                                BuyVipActivity.this.finish();
                            }
                        });
                    }

                    // Failure and cancel leave the screen open with no state change, so the user
                    // can pick a plan and try again.
                    @Override
                    public void payFail() {
                        //支付失败

                    }

                    @Override
                    public void payCancle() {
                        //取消支付

                    }
                };
                App.getInstance().iwxapi.sendReq(req);
            }

            @Override
            public void onFail(int code, String message) {

            }
        });
    }
    /**
     * Message.what value that tags the Alipay result posted to mHandler; handleMessage ignores any
     * other value.
     */
    public static final int SDK_PAY_FLAG = 1;
    /**
     * Created while the activity is constructed on the main thread. Messages sent from the pay
     * thread are therefore handled on the main looper through handleMessage, where touching views
     * and finishing the activity are allowed.
     */
    private Handler mHandler = new Handler(this);
    /**
     * 支付宝购买
     */
    private void buyVipByAli() {

        // Asks the server for an Alipay order string for the current buyVipType and passes it to
        // PayTask.payV2 on a new thread, because payV2 blocks until the payment flow ends. The
        // result map returns to the main thread through mHandler.
        dispatchNetWork(new AlipayOrderRequest(String.valueOf(buyVipType)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                final String orderInfo = response.getResultObj().getJSONObject("content").getString("order");

                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(BuyVipActivity.this);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onFail(int code, String message) {

            }
        });
    }

    /**
     * Resets all three plan rows to enabled, grey text and a hidden tick, then marks the given
     * row. The chosen row is disabled, so tapping it again fires no click.
     */
    private void setItemCheckedStatus(LinearLayout itemlayout,TextView itemtv,ImageView itemiv) {
        month_layout.setEnabled(true);
        quarter_layout.setEnabled(true);
        year_layout.setEnabled(true);

        month_text.setTextColor(Color.parseColor("#333333"));
        quarter_text.setTextColor(Color.parseColor("#333333"));
        year_text.setTextColor(Color.parseColor("#333333"));

        month_checked.setVisibility(View.INVISIBLE);
        quarter_checked.setVisibility(View.INVISIBLE);
        year_checked.setVisibility(View.INVISIBLE);

        itemlayout.setEnabled(false);
        itemtv.setTextColor(Color.parseColor("#74161D"));
        itemiv.setVisibility(View.VISIBLE);
    }
    /**
     * 显示用户信息
     */
    private void showUserInfo() {
        // Gender 2 and gender 1 pick the female and male backgrounds; any other value, including a
        // missing one, gets the default.
        int gender = getIntFromSp("gender");
        if (gender == 2){//女
            user_photo_gender.setBackgroundResource(R.mipmap.userinfo_supple_gender_female_bg);
        }else if (gender == 1){
            user_photo_gender.setBackgroundResource(R.mipmap.userinfo_supple_gender_male_bg);
        }else {
            user_photo_gender.setBackgroundResource(R.mipmap.userinfo_supple_gender_default_bg);
        }

        GlideHelp.downloadImage(this,getStringFromSp("avatar"),user_photo);
        nick_name.setText(getStringFromSp("nickname"));

        // usertype 7 is treated as a trial: its label says trial, and date_tips shows the days
        // left between expirydate and now. Other types show only the expiry date, and date_tips
        // keeps what the layout sets. A missing expirydate falls back to the current time, so the
        // date shown is today.
        int vip_state = getIntFromSp("usertype");
        if (vip_state == 7){//试用期
            vip_status.setText("VIP试用期"+DateUtils.getDay(Long.parseLong(TextUtils.nullStrToStr(getStringFromSp("expirydate"), String.valueOf(System.currentTimeMillis()))))+"到期");
            date_tips.setText(Html.fromHtml("<font color=#999999>试用期仅剩<font/><font color=#74161D><big><big> "+DateUtils.daysBetweenDays(getStringFromSp("expirydate"),String.valueOf(System.currentTimeMillis()))+"</big></big> <font/><font color=#999999>天<font/>"));
        }else {
            vip_status.setText("VIP会员"+DateUtils.getDay(Long.parseLong(TextUtils.nullStrToStr(getStringFromSp("expirydate"), String.valueOf(System.currentTimeMillis()))))+"到期");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, as are request codes other than
        // REQUEST_BUY_VIP.
        if (resultCode != RESULT_OK) return;
        switch (requestCode){
            case REQUEST_BUY_VIP:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == SDK_PAY_FLAG){
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            LogUtil.i("resultStatus = "+resultStatus+"  resultInfo = "+resultInfo.toString());
            if (android.text.TextUtils.equals(resultStatus, "9000")) {
                //支付成功
                long expireTime = Long.parseLong(TextUtils.nullStrToStr(getStringFromSp("expirydate"), String.valueOf(System.currentTimeMillis())));
                expireTime = DateUtils.getVipExpirtDay(getIntFromSp("usertype") == 7 ? System.currentTimeMillis() : expireTime, buyVipType);
                saveToSp("expirydate",String.valueOf(expireTime));
                saveToSp("is_vip_user",true);
                setResult(RESULT_OK);
                BuyVipActivity.this.finish();
            }
        }
        return false;
    }

    /**
     * Clears the flag set in onCreate, so push tips show again after the user leaves this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //离开vip开通页面，恢复友盟推送弹出
        UmPushMessageHandler.isCannotShowTips = false;
    }
}
