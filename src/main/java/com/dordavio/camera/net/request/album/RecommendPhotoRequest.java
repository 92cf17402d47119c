/*
 * Builds the comment add request used both to recommend a photo and to reply to a comment, passing
 * every argument through unchanged, including a user id supplied by the caller.
 */
package com.dordavio.camera.net.request.album;

import com.dordavio.camera.net.request.Request;

//推荐图片接口

public class RecommendPhotoRequest extends Request {
    /**
     * These int codes are not read in this class; recommendType is a String, so a type reaches the
     * request only as text the caller supplies.
     */
    public static final int RECOMMENT_PHOTO = 0;//推荐图片
    public static final int REPLY_COMMENT = 1;//回复评论

    public RecommendPhotoRequest(String photoid, String replyid,String replyuserid, String recommendType, String province,
                                 String city, String cityCode, String district, String street, String userid,
                                 String replyContent) {
        super("/comment/add");
        parameters.put("photoid", photoid);
        parameters.put("replyid", replyid);
        parameters.put("replyuserid", replyuserid);
        // The type argument is sent under the replytype key.
        parameters.put("replytype", recommendType);
        parameters.put("province", province);
        parameters.put("city", city);
        parameters.put("citycode", cityCode);
        parameters.put("district", district);
        parameters.put("userid", userid);
        parameters.put("street", street);
        parameters.put("replycontent", replyContent);

    }


}
