/*
 * Pages through professions matching a text, through one form-encoded POST created from
 * ApiGenerator.withToken().
 */
package com.dordavio.camera.newnet.request;

import com.dordavio.camera.model.ProfessionModel;
import com.dordavio.camera.newnet.ApiGenerator;
import com.dordavio.camera.newnet.rx_adapter.HttpObservable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class TagReq {

    public static Api Api() {
        return ApiGenerator.withToken().create(Api.class);
    }

    public interface Api {
        /**
         * The three arguments become three form fields, each URL-encoded; for example, ("a", 1,
         * 20) posts context=a&pagenum=1&size=20.
         */
        @FormUrlEncoded
        @POST("/tag/get/profession")
        HttpObservable<ProfessionModel> getProfessions(@Field("context") String context, @Field("pagenum") int pageNum, @Field("size") int pageSize);
    }
}
