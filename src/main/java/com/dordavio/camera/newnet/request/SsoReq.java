/*
 * Declares the sso endpoints and a factory that creates them from ApiGenerator.withToken() on each
 * call. The login and registration calls all reply with LoginModel. verifyCode returns only a
 * BaseModel. getAliyunOss is the one GET in the interface and carries no parameters.
 */
package com.dordavio.camera.newnet.request;

import com.dordavio.camera.model.LoginModel;
import com.dordavio.camera.model.OSSModel;
import com.dordavio.camera.newnet.ApiGenerator;
import com.dordavio.camera.newnet.response.model.BaseModel;
import com.dordavio.camera.newnet.rx_adapter.HttpObservable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public class SsoReq {
    public static SsoReq.Api Api() {
        return ApiGenerator.withToken().create(SsoReq.Api.class);
    }

    public interface Api {
        @POST("/sso/token")
        HttpObservable<LoginModel> loginByToken();

        @FormUrlEncoded
        @POST("/sso/third")
        HttpObservable<LoginModel> loginByThird(@Field("thirdId") String tokenId, @Field("loginType") int platform);

        /**
         * The password is placed in the form body as given, and deviceType goes as decimal text
         * under devicetype.
         */
        @FormUrlEncoded
        @POST("/sso/plogin")
        HttpObservable<LoginModel> loginByPsd(@Field("username") String userName, @Field("password") String password, @Field("devicetype") int deviceType);

        @FormUrlEncoded
        @POST("/sso/sms/validate")
        HttpObservable<BaseModel> verifyCode(@Field("username") String userName, @Field("smscode") String verifyCode);

        @FormUrlEncoded
        @POST("/sso/register")
        HttpObservable<LoginModel> register(@Field("username") String userName, @Field("password") String password, @Field("smscode") String verifyCode);

        /**
         * Each map entry becomes one form field named by its key, holding the value's string form.
         * Retrofit rejects a null key or value with IllegalArgumentException, so callers must drop
         * absent entries before the call.
         */
        @FormUrlEncoded
        @POST("/sso/third/register")
        HttpObservable<LoginModel> registerByThird(@FieldMap Map<String, Object> params);

        @GET("/sso/osstoken")
        HttpObservable<OSSModel> getAliyunOss();
    }
}
