/*
 * Posts a phone number and an SMS type to the send endpoint and reads the reply as LoginModel,
 * using a client from ApiGenerator.withToken().
 */
package com.dordavio.camera.newnet.request;

import com.dordavio.camera.model.LoginModel;
import com.dordavio.camera.newnet.ApiGenerator;
import com.dordavio.camera.newnet.rx_adapter.HttpObservable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class SmsReq {

    public static SmsReq.Api Api() {
        return ApiGenerator.withToken().create(SmsReq.Api.class);
    }

    public interface Api {
        /**
         * codeType is sent as decimal text under smstype, so 1 becomes smstype=1.
         */
        @FormUrlEncoded
        @POST("/sms/txsms/send")
        HttpObservable<LoginModel> getVerificationCode(@Field("username") String phoneNumber, @Field("smstype") int codeType);
    }
}
