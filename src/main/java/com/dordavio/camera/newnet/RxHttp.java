/*
 * Runs HttpObservable requests and hands their results to callbacks. Each path subscribes on the
 * io scheduler and runs PreHandleConsumer there through doOnNext. It then switches to the main
 * thread, where ResponseConsumer and ExceptionConsumer call the given callbacks. The public call
 * overloads store the resulting Disposable in RequestManager, keyed by a Context's hashCode, so
 * removeRequest with that same hash cancels it. realCall can also post PageLoadEvent SHOW and HIDE
 * on RxBus around a request.
 */
package com.dordavio.camera.newnet;

import android.content.Context;

import androidx.core.util.Preconditions;

import com.dordavio.camera.model.LoginModel;
import com.dordavio.camera.newnet.request.SsoReq;
import com.dordavio.camera.newnet.response.callback.ExceptionCallback;
import com.dordavio.camera.newnet.response.callback.ResponseCallback;
import com.dordavio.camera.newnet.response.consumer.ExceptionConsumer;
import com.dordavio.camera.newnet.response.consumer.PreHandleConsumer;
import com.dordavio.camera.newnet.response.consumer.ResponseConsumer;
import com.dordavio.camera.newnet.response.model.BaseModel;
import com.dordavio.camera.newnet.rx_adapter.HttpObservable;
import com.dordavio.camera.newui.login.util.LoginHandler;
import com.dordavio.camera.newui.widget.refresh.SwipedRefreshRecyclerView;
import com.dordavio.camera.rx.RxBus;
import com.dordavio.camera.rx.event.PageLoadEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RxHttp {

    /**
     * Same as the full call with isPageLoad false, so no PageLoadEvent is posted.
     */
    public static <M extends BaseModel> void call(Context context, HttpObservable<M> httpObservable, ResponseCallback<M> callback, ExceptionCallback exceptionCallback){
        // 默认不是页面加载请求
        call(context, false, httpObservable, callback, exceptionCallback);
    }

    /**
     *  完整 call
     * @param context       保存 Disposable 到 RequestManager
     * @param isPageLoad    是否是页面加载
     * @param httpObservable  被观察者
     * @param callback      onResponse 成功回调
     * @param exceptionCallback     onError 失败回调
     * @param <M>
     */
    public static <M extends BaseModel> void call(Context context, boolean isPageLoad, HttpObservable<M> httpObservable,
                                                  ResponseCallback<M> callback, ExceptionCallback exceptionCallback){
       // The key is context.hashCode(), so removeRequest must be called with the hash of this same
       // Context to cancel the request.
       RequestManager.addRequest(context.hashCode(), realCall(isPageLoad, httpObservable, callback, exceptionCallback));
    }

    /**
     * Variant tied to a pull-to-refresh view: it posts no PageLoadEvent and stops the refresh
     * indicator on both success and error.
     */
    public static <M extends BaseModel> void call(SwipedRefreshRecyclerView swipeView, HttpObservable<M> httpObservable, ResponseCallback<M> callback, ExceptionCallback exceptionCallback){
        // Fails at once with a NullPointerException, because swipeView is needed both for the
        // request key and for stopping the refresh.
        Preconditions.checkNotNull(swipeView, "swipeView == null");
        // PreHandleConsumer runs on the io thread before the switch to the main thread, so it sees
        // each response before the callback does.
        Disposable disposable = httpObservable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .doOnNext(new PreHandleConsumer<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseConsumer<M>() {
                    @Override
                    public void onResp(M m) {
                        // Refreshing stops before the callback, so the indicator clears even when
                        // callback is null.
                        swipeView.stopRefreshing();
                        if(callback != null){
                            callback.onResponse(m);
                        }
                    }
                }, new ExceptionConsumer<Throwable>() {
                    @Override
                    public void onErr(Throwable throwable, int code) {
                        swipeView.stopRefreshing();
                        if(exceptionCallback != null){
                            exceptionCallback.onError(throwable, code);
                        }
                    }
                });
        // Keyed by the view's own Context, so the request is cancelled along with others
        // registered under that Context.
        RequestManager.addRequest(swipeView.getContext().hashCode(), disposable);
    }

    /**
     * Returns the Disposable without registering it. The public call overloads add it to
     * RequestManager, but loginByToken does not.
     */
    private static <M extends BaseModel> Disposable realCall(boolean isPageLoad ,HttpObservable<M> httpObservable,
                                                             ResponseCallback<M> callback, ExceptionCallback exceptionCallback){
        // With isPageLoad set, a SHOW PageLoadEvent is posted on subscribe and a HIDE one when
        // finished. On success it is posted after the callback, on error before it.
        return httpObservable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    if (isPageLoad) {
                        RxBus.getInstance().post(new PageLoadEvent(PageLoadEvent.Events.SHOW));
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())  // 这里的 doOnSubscribe 默认跟随 subscribeOn 的线程，如果希望在io线程操作，必须再次使用 subscribeOn
                .doOnNext(new PreHandleConsumer<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseConsumer<M>() {
                    @Override
                    public void onResp(M resp) {
                        if (callback != null) {
                            callback.onResponse(resp);
                        }
                        if (isPageLoad) {
                            RxBus.getInstance().post(new PageLoadEvent(PageLoadEvent.Events.HIDE));
                        }
                    }
                }, new ExceptionConsumer<Throwable>() {
                    @Override
                    public void onErr(Throwable e, int code) {
                        if (isPageLoad) {
                            RxBus.getInstance().post(new PageLoadEvent(PageLoadEvent.Events.HIDE));
                        }
                        if(exceptionCallback != null){
                            exceptionCallback.onError(e, code);
                        }
                    }
                });

    }

    /**
     * sso 一键同步登录，并处理结果
     */
    public static void loginByToken(ResponseCallback<LoginModel> callback, ExceptionCallback exceptionCallback){
        // The returned Disposable is dropped, so removeRequest cannot cancel this login request.
        realCall(false, SsoReq.Api().loginByToken(), loginModel -> {
            // 登录逻辑处理
            LoginHandler.saveUserInfoByLogin(loginModel.content, true);
            if(callback != null){
                callback.onResponse(loginModel);
            }
        }, exceptionCallback);
    }

}
