/*
 * Declares the topic endpoints and a factory that creates them from ApiGenerator.withToken(). Most
 * calls address one topic through the vtopicid form field, and the list calls page with pagenum
 * and size. sendVideo, replyVideo and remakeVideo each send subject, cover and video URL as
 * separate fields, while postVideo takes an arbitrary field map. Reply shapes differ: some lists
 * come wrapped in BaseModel, while getMyReplies, getTags and getBGMList use their own models.
 */
package com.dordavio.camera.newnet.request;

import com.dordavio.camera.model.BgmDetModel;
import com.dordavio.camera.model.ReceivedListModel;
import com.dordavio.camera.model.ReplyListModel;
import com.dordavio.camera.model.StrangerPostModel;
import com.dordavio.camera.model.TagModel;
import com.dordavio.camera.model.TopicInfoModel;
import com.dordavio.camera.newnet.ApiGenerator;
import com.dordavio.camera.newnet.response.model.BaseModel;
import com.dordavio.camera.newnet.rx_adapter.HttpObservable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class TopicReq {
    public static Api Api() {
        return ApiGenerator.withToken().create(Api.class);
    }

    public interface Api {
        @FormUrlEncoded
        @POST("/topic/d/tag")
        HttpObservable<TagModel> getTags(@Field("type") int type);

        @POST("/topic/list/bgm")
        HttpObservable<BgmDetModel> getBGMList();

        /**
         * Pages within one topic: vTopicId selects it and pagenum and size select the slice, so
         * ("t1", 2, 10) posts vtopicid=t1&pagenum=2&size=10.
         */
        @FormUrlEncoded
        @POST("/topic/d/get/respond")
        HttpObservable<BaseModel<ReceivedListModel>> checkResp(@Field("vtopicid") String vTopicId, @Field("pagenum") int pageNum, @Field("size") int pageSize);

        @FormUrlEncoded
        @POST("/topic/d/read")
        HttpObservable<BaseModel> read(@Field("vtopicid") String vTopicId);

        @FormUrlEncoded
        @POST("/topic/d/recall")
        HttpObservable<BaseModel> recall(@Field("vtopicid") String vTopicId);

        @FormUrlEncoded
        @POST("/topic/play")
        HttpObservable<BaseModel> played(@Field("vtopicid") String vTopicId);

        @FormUrlEncoded
        @POST("/topic/d/delete")
        HttpObservable<BaseModel> deleteVideo(@Field("vtopicid") String vTopicId);

        /**
         * opertype carries the int as decimal text next to the topic id, and this interface does
         * not check which values are allowed.
         */
        @FormUrlEncoded
        @POST("/topic/d/switch")
        HttpObservable<BaseModel> setPrivacy(@Field("vtopicid") String vTopicId, @Field("opertype") int type);

        @FormUrlEncoded
        @POST("/topic/d/list/dating")
        HttpObservable<BaseModel<List<StrangerPostModel>>> getCloudWall(@Field("pagenum") int pageNum, @Field("size") int pageSize);

        @FormUrlEncoded
        @POST("/topic/d/my/dating")
        HttpObservable<BaseModel<List<ReceivedListModel>>> getMyReceived(@Field("pagenum") int pageNum, @Field("size") int pageSize);

        @FormUrlEncoded
        @POST("/topic/d/list/respond")
        HttpObservable<ReplyListModel> getMyReplies(@Field("pagenum") int pageNum, @Field("size") int pageSize);

        /**
         * All five fields go in one form body, with type under tagtype. A null string among them
         * is omitted by Retrofit rather than sent empty.
         */
        @FormUrlEncoded
        @POST("/topic/d/save")
        HttpObservable<BaseModel> sendVideo(@Field("subject") String topic, @Field("cover") String icon, @Field("videourl") String videoUrl, @Field("tagtype") int type, @Field("question") String question);

        @FormUrlEncoded
        @POST("/topic/d/respond")
        HttpObservable<BaseModel> replyVideo(@Field("responseid") String replyId, @Field("subject") String topic, @Field("cover") String icon, @Field("videourl") String videoUrl);

        /**
         * Parameter names and form keys differ here: replyId is sent as vtopicid and receiverId as
         * responseid. Swapping the two arguments therefore swaps the keys they travel under.
         */
        @FormUrlEncoded
        @POST("/topic/d/resend")
        HttpObservable<BaseModel> remakeVideo(@Field("vtopicid") String replyId, @Field("responseid") String receiverId, @Field("subject") String topic, @Field("cover") String icon, @Field("videourl") String videoUrl);

        /**
         * Fields come only from the map, so the caller decides which keys are sent, and a null key
         * or value is rejected by Retrofit.
         */
        @FormUrlEncoded
        @POST("/topic/v/save")
        HttpObservable<TopicInfoModel> postVideo(@FieldMap Map<String, Object> map);
    }
}
