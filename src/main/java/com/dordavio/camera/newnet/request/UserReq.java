/*
 * Declares the user endpoints and two factories. The no-argument Api() delegates with hasToken
 * true, while Api(false) builds the interface from ApiGenerator.withoutToken(). The interface is
 * the same either way, so which generator a call goes through depends only on the factory the
 * caller picks.
 */
package com.dordavio.camera.newnet.request;

import com.dordavio.camera.model.LoginModel;
import com.dordavio.camera.model.UserExistModel;
import com.dordavio.camera.model.UserListModel;
import com.dordavio.camera.newnet.ApiGenerator;
import com.dordavio.camera.newnet.response.model.BaseModel;
import com.dordavio.camera.newnet.rx_adapter.HttpObservable;
import com.dordavio.camera.ui.user.model.UserStatusBlack;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class UserReq {

    public static Api Api() {
        return Api(true);
    }

    /**
     * Creates the interface on every call from one of the two generators, and nothing is cached.
     */
    public static Api Api(boolean hasToken) {
        if (hasToken) {
            return ApiGenerator.withToken().create(Api.class);
        } else {
            return ApiGenerator.withoutToken().create(Api.class);
        }
    }

    public interface Api {
        @FormUrlEncoded
        @POST("/user/status/blacklist")
        HttpObservable<BaseModel<UserStatusBlack>> getBlackStatus(@Field("blackid") String userId);

        /**
         * Only the keys put in profileMap are posted, each as its own form field. A null key or
         * value makes Retrofit throw before any request is sent.
         */
        @FormUrlEncoded
        @POST("/user/update")
        HttpObservable<BaseModel> updateUserProfile(@FieldMap Map<String, Object> profileMap);

        /**
         * The key here is userName with a capital N, unlike the username key used by resetPsd, and
         * the two are distinct form fields.
         */
        @FormUrlEncoded
        @POST("/user/exist")
        HttpObservable<UserExistModel> checkUserExist(@Field("userName") String userName);

        @FormUrlEncoded
        @POST("/user/unlock")
        HttpObservable<LoginModel> unlockMyPage(@Field("relationid") String userId);

        /**
         * Phone number, new password and SMS code go together in one form body under username,
         * password and smscode.
         */
        @FormUrlEncoded
        @POST("/user/password/reset")
        HttpObservable<BaseModel> resetPsd(@Field("username") String phoneNumber, @Field("password") String password, @Field("smscode") String verifyCode);

        @POST("/user/get/list")
        HttpObservable<UserListModel> getUserList();

        @POST("/user/exchange/free")
        HttpObservable<BaseModel> getFreeMember();

        /**
         * Both ids are sent as given, and type goes as decimal text under opertype; for example,
         * ("a", "b", 1) posts concernid=a&followerid=b&opertype=1.
         */
        @FormUrlEncoded
        @POST("/user/concern")
        HttpObservable<BaseModel> concernUser(@Field("concernid") String userId, @Field("followerid") String followerId, @Field("opertype") int type);
    }
}
