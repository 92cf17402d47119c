/*
 * Reactive error handler that turns a failure into one error code, gives default feedback for it,
 * then hands both to the subclass. accept picks the code in a fixed order: no network, then socket
 * timeout, then a ResponseException's own code, else UNKNOWN. onError logs, toasts, posts RxBus
 * events or opens login per code, and every case ends in a call to the abstract onErr. An override
 * of onError that skips super also skips onErr.
 */
package com.dordavio.camera.newnet.response.consumer;

import com.dordavio.camera.app.AppUtil;
import com.dordavio.camera.newnet.response.Exceptions;
import com.dordavio.camera.newnet.response.ResponseException;
import com.dordavio.camera.rx.RxBus;
import com.dordavio.camera.rx.event.NetExceptionEvent;
import com.dordavio.camera.utils.IntentUtil;
import com.dordavio.camera.utils.Logger;
import com.dordavio.camera.utils.NetUtil;
import com.dordavio.camera.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.net.SocketTimeoutException;

/**
 * disc:  网络请求异常处理消费者
 */
public abstract class ExceptionConsumer<T extends Throwable> implements Consumer<T> {

    private static final String TAG = "NetException";

    @Override
    public void accept(T throwable) throws Exception {
        // Connectivity is checked before the throwable's type, so any failure while offline, even
        // a timeout or a server error, is reported as NET_NOT_AVAILABLE.
        if (!NetUtil.isNetworkAvailable()) {
            // Network and timeout events are posted here, before onError, while the server-error
            // event is posted inside onError.
            RxBus.getInstance().post(new NetExceptionEvent(Exceptions.NET_NOT_AVAILABLE));
            onError(throwable, Exceptions.NET_NOT_AVAILABLE);
        } else if (throwable instanceof SocketTimeoutException) {
            RxBus.getInstance().post(new NetExceptionEvent(Exceptions.TIME_OUT));
            onError(throwable, Exceptions.TIME_OUT);
        } else if (throwable instanceof ResponseException) {
            // The code passes through unchanged: a body with errcode 11051 reaches the BLOCKED
            // case, and a 404 response reaches the default case.
            int code = ((ResponseException) throwable).code();
            onError(throwable, code);
        } else {
            onError(throwable, Exceptions.UNKNOWN);
        }
    }


    /**
     * @param throwable
     * @param code      用户可以重写当前方法处理异常
     *                  默认逻辑会处理多种异常类型
     */
    public void onError(Throwable throwable, int code) {
        switch (code) {
            case Exceptions.NET_NOT_AVAILABLE:
                Logger.e(TAG, "checked that net is not available ! ----" + throwable.toString());
                ToastUtil.showShortToast("未检测到有网络连接，请检查网络设置");

                break;
            case Exceptions.SERVICE_ERR:
                // Server errors only post an event; no toast is shown here.
                RxBus.getInstance().post(new NetExceptionEvent(Exceptions.SERVICE_ERR));

                break;
            case Exceptions.TIME_OUT:
                Logger.e(TAG, throwable.toString());
                ToastUtil.showShortToast("连接超时，请稍后重试");
                break;
            case Exceptions.SIGNATURE_ERR:
                Logger.e("verify signature fail !");
                Logger.e(TAG, throwable.getMessage());
                if (throwable instanceof ResponseException) {
                    ToastUtil.showShortToast(throwable.getMessage());
                } else {
                    ToastUtil.showShortToast("网络加载出错，请稍后再试");
                }
                break;
            // Both token codes and BLOCKED show the same toast, and the login screen opens only
            // while the app is in the foreground.
            case Exceptions.TOKEN_ERR:
            case Exceptions.TOKEN_NONE:
                ToastUtil.showShortToast("登录状态异常，请重新登录");

                if (AppUtil.isForeground()) {
                    IntentUtil.startLoginActivity();
                }

                break;
            case Exceptions.BLOCKED:
                ToastUtil.showShortToast("登录状态异常，请重新登录");

                if (AppUtil.isForeground()) {
                    IntentUtil.startLoginActivity();
                }

                break;
            // These two codes get no default feedback; only onErr sees them.
            case Exceptions.FOLLOWED:
                break;
            case Exceptions.UNBIND_THIRD_LOGIN:
                break;
            case Exceptions.UNKNOWN:
            default:
                Logger.e(TAG, throwable.getMessage());
                // A ResponseException's message has the form "HTTP <code> <message>", and that
                // whole text is toasted; other throwables get a generic text.
                if (throwable instanceof ResponseException) {
                    ToastUtil.showShortToast(throwable.getMessage());
                } else {
                    ToastUtil.showShortToast("网络加载出错，请稍后再试");
                }
                break;
        }

        onErr(throwable, code);
    }

    public abstract void onErr(Throwable throwable, int code);
}
