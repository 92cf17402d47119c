/*
 * Sends a Request asynchronously through one shared xUtils HttpUtils and relays start, progress
 * and cancel events to the caller's INetWorkCallBack. The request type picks GET or POST, and any
 * other type is sent as PUT. Replies go to parseResult, which reads the JSON errcode and calls
 * onSuccess with a Response or onFail; transport errors go to parseFail. Both paths can hand a
 * code to parseRequestFail, which dismisses the loading dialog and then either runs
 * Response.currencyError or shows a tip toast. requestStack links sent requests to their
 * HttpHandler so cancel can stop them, and every cancel, success or failure callback removes the
 * entry.
 */
package com.dordavio.camera.net;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dordavio.camera.app.App;
import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class XUtilNetWork implements INetWork{

    /**
     * Shared by every request, so all calls use the RequestUtils.TIME_OUT set in the constructor.
     */
    private HttpUtils httpUtils;

    /**
     * Keyed by the Request object, so lookups depend on Request's equals and hashCode; cancel
     * should receive the same instance that was sent.
     */
    private Map<Request,HttpHandler> requestStack;

    public XUtilNetWork() {
        httpUtils = new HttpUtils(RequestUtils.TIME_OUT);
        requestStack = new HashMap<>();
    }

    @Override
    public void netRequestAsync(Context mContext, final Request request, final INetWorkCallBack callBack) {
         // GET builds its full address from getRequestUrl and sends empty params, while POST and
         // PUT send getUrl together with getParams.
         if(request.getType() == Request.Type.GET) {
             String requestUrl = request.getRequestUrl();
             RequestParams params = new RequestParams();
             httpUtils.send(HttpRequest.HttpMethod.GET, requestUrl, params, new RequestCallBack<String> () {
                 @Override
                 public void onStart() {
                     if ( callBack != null ) callBack.onStart(request);
                 }

                 @Override
                 public void onLoading(long total, long current, boolean isUploading) {
                     // Progress is a whole percent: 512 of 2048 bytes gives 0.25, sent as 25.
                     float prs = (float)current / (float) total;
                     if ( callBack != null ) callBack.onProgress( (int) (prs  * 100) );
                 }

                 @Override
                 public void onCancelled() {
                     // The entry is dropped before the callback runs, so a cancel issued from
                     // inside the callback finds no handler to stop.
                     requestStack.remove(request);
                     if( callBack != null ) callBack.onCancel(request);
                 }

                 @Override
                 public void onSuccess(ResponseInfo<String> responseInfo) {
                     requestStack.remove(request);
                     // Success is decided by parseResult from the errcode in the body string, not
                     // from the HTTP status.
                     parseResult(mContext , responseInfo.result , callBack , request );
                 }

                 @Override
                 public void onFailure(HttpException error, String errorMsg) {
                     requestStack.remove(request);
                     LogUtil.i("error request url:" + request.getUrl() );
                     parseFail(mContext, error.getExceptionCode(), errorMsg, callBack, request);
                 }
             } );
         }else if(request.getType() == Request.Type.POST){
             HttpHandler handler = httpUtils.send(HttpRequest.HttpMethod.POST, request.getUrl(), request.getParams(), new RequestCallBack<String>() {
                 @Override
                 public void onStart() {
                     if ( callBack != null ) callBack.onStart(request);
                 }

                 @Override
                 public void onCancelled() {
                     requestStack.remove(request);
                     if ( callBack != null ) callBack.onCancel(request);
                 }

                 @Override
                 public void onLoading(long total, long current, boolean isUploading) {
                     float prs = (float)current / (float) total;
                     if ( callBack != null ) callBack.onProgress( (int) (prs  * 100) );
                 }

                 @Override
                 public void onSuccess(ResponseInfo<String> responseInfo) {
                     requestStack.remove(request);
                     parseResult(mContext , responseInfo.result , callBack , request );
                 }

                 @Override
                 public void onFailure(HttpException error, String errorMsg) {
                     requestStack.remove(request);
                     parseFail(mContext, error.getExceptionCode(), errorMsg, callBack, request);
                 }
             } );
             // Stored only after send returns the handler, so cancel can reach this request until
             // one of its callbacks removes the entry.
             requestStack.put(request, handler);
         }else{
             HttpHandler handler = httpUtils.send(HttpRequest.HttpMethod.PUT, request.getUrl(), request.getParams(), new RequestCallBack<String> () {
                 @Override
                 public void onStart() {
                     if ( callBack != null ) callBack.onStart(request);
                 }

                 @Override
                 public void onCancelled() {
                     requestStack.remove(request);
                     if ( callBack != null )  callBack.onCancel(request);
                 }

                 @Override
                 public void onLoading(long total, long current, boolean isUploading) {
                     float prs = (float)current / (float) total;
                     if ( callBack != null ) callBack.onProgress( (int) (prs  * 100) );
                 }

                 @Override
                 public void onSuccess(ResponseInfo<String> responseInfo) {
                     requestStack.remove(request);
                     parseResult(mContext , responseInfo.result , callBack , request );
                 }

                 @Override
                 public void onFailure(HttpException error, String errorMsg) {
                     requestStack.remove(request);
                     parseFail(mContext, error.getExceptionCode(), errorMsg, callBack, request);
                 }
             } );
             requestStack.put(request, handler);
         }
    }

    /**
     * A reply counts as success only when errcode is present and equal to 0. A missing or unreadable
     * errcode is reported as -1. A non-zero errcode goes to onFail once, here or in the shared
     * handling in parseRequestFail. callBack is used here without a null check, so it must not be
     * null on this path.
     */
    private void parseResult(Context context, String result, INetWorkCallBack callBack, Request request){
        JSONObject jsonObject;
        Integer errcode;
        try {
            jsonObject = JSONObject.parseObject(result);
            // A null parse result leaves errcode null instead of throwing, so the reply ends in
            // onFail(-1).
            errcode = jsonObject == null ? null : jsonObject.getInteger("errcode");
        } catch (Exception e) {
            jsonObject = null;
            errcode = null;
        }
        // getParameters must be non-null, because toString is called on it for the log.
        LogUtil.i("request url:" + request.getUrl() +"\nrequestParams   "+ request.getParameters().toString());
        LogUtil.i("\nresult: " + result);
        if(errcode != null) {
            int resultCode = errcode;
            if(resultCode == 0){
                Response response = new Response(jsonObject);
                callBack.onSuccess(response);
            }else{
                if(!isNoToastCode(resultCode)) callBack.onFail(resultCode,"");
                parseRequestFail(context,resultCode, callBack);
            }
        }else{
            callBack.onFail(-1,"");
        }
    }

    /**
     * 统一处理业务错误
     */
    private void parseRequestFail(Context context,int errorCode, INetWorkCallBack callBack) {
        ((BaseActivity)context).dismissLoadingDialog();
        // context must be a BaseActivity because of the cast just above; otherwise a
        // ClassCastException is thrown before any callback runs.
        boolean isNoToast = false;
        // A code found in noToastErrorCode goes to onFail and Response.currencyError and skips the
        // toast; any other code shows the tip from Response.getNetTips.
        for(int code: RequestUtils.noToastErrorCode){
            if(code == errorCode){
                callBack.onFail(code,"");
                Response.currencyError(context,errorCode);
                isNoToast = true;
                break;
            }
        }
        if(!isNoToast){
            App.getInstance().showToast(Response.getNetTips(errorCode));
        }
    }



    /**
     * Linear scan that returns true on the first match and false when the list is empty.
     */
    private boolean isNoToastCode(int errorCode) {
        for(int code: RequestUtils.noToastErrorCode){
            if(code == errorCode) return true;
        }
        return false;
    }

    /**
     * Handles transport failures: it logs the request, always shows the network-check toast, then
     * sends a code listed in RequestUtils.requestFailCode to parseRequestFail, or else reports the
     * raw code and message through onFail.
     */
    private void parseFail(Context context,int code, String errorMsg, INetWorkCallBack callBack, Request request){
        LogUtil.i("request url:" + request.getUrl() +"\nrequestParams   "+ request.getParameters().toString());
        LogUtil.i("code:  " + code +" errorMsg: " + errorMsg );
                App.getInstance().showToast("请检查网络并重试");
        // A listed code returns early, so its raw code and errorMsg are never passed to onFail
        // from here.
        for(int code_temp : RequestUtils.requestFailCode){
            if(code_temp == code){
                ((BaseActivity)context).dismissLoadingDialog();
                parseRequestFail(context,code, callBack);
                return;
            }
        }
        ((BaseActivity)context).dismissLoadingDialog();
        // Unlisted codes reach the caller with errorMsg intact, after the loading dialog on the
        // BaseActivity context has been dismissed.
        if ( callBack != null ) callBack.onFail(code, errorMsg);
    }

    @Override
    public void cancel(Request request) {
        // Only a request whose handler is stored in requestStack is actually stopped, and its
        // entry stays until one of its callbacks removes it; otherwise remove does nothing when
        // the key is absent.
        HttpHandler handler = requestStack.get(request);
        if ( handler != null ) {
            handler.cancel();
        }else{
            requestStack.remove(request);
        }
    }
}
