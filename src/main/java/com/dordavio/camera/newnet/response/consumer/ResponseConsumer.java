/*
 * Last success-side consumer: it may trigger a token re-login, records the response time, then
 * passes only bodies with content to onResp.
 */
package com.dordavio.camera.newnet.response.consumer;

import android.os.SystemClock;

import com.dordavio.camera.app.APPConfigs;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.response.model.BaseModel;

import io.reactivex.functions.Consumer;

/**
 * disc:  最后一层消费者，负责数据出口
 */
public abstract class ResponseConsumer<M extends BaseModel> implements Consumer<M> {

    @Override
    public void accept(M tBaseModel) throws Exception {

        //每隔两小时重新登录
        if (SystemClock.elapsedRealtimeNanos() - APPConfigs.Variables.elapseTime >= 7200000000000L) {
            RxHttp.loginByToken(null, null);
        }

        APPConfigs.Variables.elapseTime = SystemClock.elapsedRealtimeNanos();

        if (tBaseModel != null && tBaseModel.content != null) {
            onResp(tBaseModel);
        }
    }

    public abstract void onResp(M tBaseModel);
}
