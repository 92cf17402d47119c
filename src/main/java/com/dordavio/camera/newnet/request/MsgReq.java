/*
 * Declares the message endpoints as a Retrofit interface, plus a static factory that turns it into
 * a callable client. Every method is a POST returning HttpObservable. Methods with arguments are
 * form-encoded, and each parameter becomes the named form field. Methods without arguments send no
 * fields. The class keeps no state, so callers get an implementation through Api() and invoke one
 * method per request.
 */
package com.dordavio.camera.newnet.request;

import com.dordavio.camera.model.ChannelModel;
import com.dordavio.camera.model.FilterSettingModel;
import com.dordavio.camera.model.InteractionModel;
import com.dordavio.camera.model.MsgListModel;
import com.dordavio.camera.model.MsgStatusModel;
import com.dordavio.camera.newnet.ApiGenerator;
import com.dordavio.camera.newnet.response.model.BaseModel;
import com.dordavio.camera.newnet.rx_adapter.HttpObservable;
import com.dordavio.camera.ui.msg.model.TopicCommentInfo;
import com.dordavio.camera.ui.msg.model.TopicFansInfo;
import com.dordavio.camera.ui.msg.model.TopicLikedInfo;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class MsgReq {

    /**
     * Calls ApiGenerator.withToken() on every use and creates the interface from it, so nothing is
     * cached in this class.
     */
    public static Api Api() {
        return ApiGenerator.withToken().create(Api.class);
    }

    /**
     * Paths start with a slash, which Retrofit treats as absolute: only the host of the base URL
     * is kept, and any path on it is dropped.
     */
    public interface Api {
        @POST("/message/conversation/list")
        HttpObservable<MsgListModel> getMsgList();

        @POST("/message/status")
        HttpObservable<MsgStatusModel> getMsgStatus();

        @POST("/message/get/cloud")
        HttpObservable<InteractionModel> getInteractionData();

        @POST("/message/get/profile")
        HttpObservable<FilterSettingModel> getProfile();

        /**
         * The page index and size are sent exactly as given, with no range check here; for
         * example, getCommentList(1, 20) posts pagenum=1&size=20.
         */
        @FormUrlEncoded
        @POST("/message/list/comment")
        HttpObservable<BaseModel<ArrayList<TopicCommentInfo>>> getCommentList(@Field("pagenum") int pageNum, @Field("size") int pageSize);

        @FormUrlEncoded
        @POST("/message/list/like")
        HttpObservable<BaseModel<ArrayList<TopicLikedInfo>>> getLikeList(@Field("pagenum") int pageNum, @Field("size") int pageSize);

        @FormUrlEncoded
        @POST("/message/list/fans")
        HttpObservable<BaseModel<ArrayList<TopicFansInfo>>> getFollowList(@Field("pagenum") int pageNum, @Field("size") int pageSize);

        /**
         * channelId goes under the key channel; a null id makes Retrofit leave the field out
         * rather than send it empty.
         */
        @FormUrlEncoded
        @POST("/message/get/channel")
        HttpObservable<ChannelModel> getChannel(@Field("channel") String channelId);

        /**
         * The int is written as decimal text under msgtype, so 2 becomes msgtype=2.
         */
        @FormUrlEncoded
        @POST("/message/send/cloud")
        HttpObservable<BaseModel> sendCloud(@Field("msgtype") int type);

        @POST("/message/click/cloud")
        HttpObservable<BaseModel> removeCloud();

        /**
         * All three delete calls identify the message by the guid field and reply with a bare
         * BaseModel.
         */
        @FormUrlEncoded
        @POST("/message/delete/fans")
        HttpObservable<BaseModel> deleteFansMsg(@Field("guid") String msgId);

        @FormUrlEncoded
        @POST("/message/delete/comment")
        HttpObservable<BaseModel> deleteComment(@Field("guid") String msgId);

        @FormUrlEncoded
        @POST("/message/delete/like")
        HttpObservable<BaseModel> cancelLike(@Field("guid") String msgId);

        /**
         * Gender, tag type and channel are saved together in one form body.
         */
        @FormUrlEncoded
        @POST("/message/set/profile")
        HttpObservable<BaseModel> saveProfile(@Field("gender") int gender, @Field("tagtype") int tagType, @Field("channel") String channelId);
    }

}
