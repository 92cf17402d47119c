/*
 * Models one topic entry of a feed as a mutable bean: location strings, text and media fields,
 * counters, owner and recommended users, comment previews and three optional diary payloads,
 * together with UI flags such as isLoadMoreInfo and isShowLine. Integer status fields are paired
 * with public constants that name their values, but no setter checks its argument against them, so
 * any int can be stored. Each getter returns the field as stored, including list and object
 * references, and no method derives one field from another.
 */
package com.dordavio.camera.ui.topic.model;

import com.dordavio.camera.ui.diary.model.DiaryLogInfo;
import com.dordavio.camera.ui.diary.model.DiaryMissInfo;
import com.dordavio.camera.ui.diary.model.DiaryRemindInfo;
import com.dordavio.camera.ui.user.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicInfo implements Serializable {
    /**
     * Coordinates are kept as strings, so any parsing or range checks happen outside this class;
     * both start null.
     */
    private String latitude; // 纬度
    private String longitude; // 经度
    private String guid; // 话题id
    private String userid; // 用户id
    private String content; // 内容
    private String zipcode; // 邮政编码
    private String city; // 城市
    private String photourl; // 照片
    private String citycode; // 城市code
    private String province; // 省份
    private String street; // 街道
    private String district; // 区县
    /**
     * createtime and publishtime are separate strings with no parsing here; setting one never
     * changes the other.
     */
    private String createtime; // 发表日期
    private String publishtime; // 发布时间
    /**
     * The default 0 equals COMMENT_STATUS_OPEN, so a topic built with either constructor has
     * comments open until setCommentstatus(1) is called.
     */
    private int commentstatus; // 评论是否关闭 0 打开 1 关闭
    private int topicLikeSum; // 点赞数
    /**
     * commentSum is only stored; adding entries to comments does not change it.
     */
    private int commentSum; // 评论数
    /**
     * 0 and 1 match TOPIC_NO_LIKED and TOPIC_LIKED; recording a like takes two separate writes,
     * this field and topicLikeSum, since neither setter touches the other.
     */
    private int likestatus; // 是否点赞,0:未点赞 1:已点赞
    private int nearbyNewTopicStatus; // 附近是否有最新话题
    private boolean isNeedOpen; // 判断是否需要展开
    private boolean isOpenDetail; // 判断是否展开全文
    private boolean isLoadMoreInfo; // 判断是否为加载更多
    private boolean isShowLine; // 是否显示分割线
    private UserInfo owner; // 话题发布者信息
    /**
     * photosum and nearbyPhotoSum are independent counters; nothing here updates either one from
     * photourl or from the other.
     */
    private int photosum; // 图片数量
    private int nearbyPhotoSum; // 周围图片数量
    /**
     * Kept as an int, not a boolean, with no named constants in this class.
     */
    private int isenabled; // 是否有效
    /**
     * visible holds the range as an int and isShowVisibility only says whether the UI shows it;
     * neither setter reads the other field.
     */
    private int visible; // 可见范围
    private boolean isShowVisibility; // 是否显示可见性
    /**
     * Stored as one joined string; this class does no splitting.
     */
    private String avatars; // 缩略图拼接串
    private ArrayList<UserInfo> recommendInfos; // 推荐信息
    private int recommendType; // 推荐类型
    /**
     * Values 1 and 2 are declared next to recommendType, while a separate infoType field also
     * exists; setRecommendType and setInfoType both store whatever int they get.
     */
    public static final int INFOTYPE_NODATA = 1; //无数据推荐图片
    public static final int INFOTYPE_INVITE = 2; //有数据邀请看最新更多图片
    /**
     * Only the followed value 1 has a constant, COMCERN_STATUS_CONCERNED; the not-followed value 0
     * is also the default.
     */
    private int ownerConcernStatus; // 是否关注了发布者 0:未关注 1:已关注
    /**
     * The default 0 is PUBLISH_TYPE_PUBLIC, so an unset topic reads as public.
     */
    private int publishtype; // 发布范围 0:public 1:circle 2:所有人
    public static final int PUBLISH_TYPE_PUBLIC = 0; //public
    public static final int PUBLISH_TYPE_CIRCLE = 1; //circle
    public static final int PUBLISH_TYPE_ALL = 2; //all:所有人
    /**
     * The default 0 is CONTENT_TYPE_IMAGE; cover and videourl are independent fields, so an image
     * topic may still carry them and a video topic may have them null.
     */
    private int contenttype; // 区分照片与视频图文 0:照片   1:视频
    public static final int CONTENT_TYPE_IMAGE = 0; //照片图文
    public static final int CONTENT_TYPE_RECORD = 1; //视频图文
    private String subject; // 标题
    private String cover; // 视频封面
    private String videourl; // 视频地址
    private String tag; // 标签
    private int playSum; // 播放数
    /**
     * Preview comments as TopicListCommentsInfo; the getter returns this list itself, so edits
     * made through it change the topic.
     */
    private ArrayList<TopicListCommentsInfo> comments;

    public static final int COMMENT_STATUS_OPEN = 0; //打开
    public static final int COMMENT_STATUS_CLOSE = 1; //关闭

    public static final int TOPIC_LIKED = 1; //已点赞
    public static final int TOPIC_NO_LIKED = 0; //未点赞

    public static final int COMCERN_STATUS_CONCERNED = 1; //已关注

    private int infoType;
    public static final int TOPIC_TYPE_DEFAULT = 0; //普通消息
    public static final int TOPIC_TYPE_DIARY = 1; //日记消息
    public static final int TOPIC_TYPE_MISS = 2; //走失消息
    public static final int TOPIC_TYPE_TIPS = 3; //提示消息
    /**
     * Value 4 continues the topic type numbering after TOPIC_TYPE_TIPS.
     */
    public static final int TOPIC_VISIABLE_ONLYSELF = 4; //仅自己可见消息

    /**
     * The default 0 is TOPIC_TYPE_DEFAULT; setting a diary, miss or tips type does not fill
     * remindDto, eventInfoDto or missDto, which stay null until they are set separately.
     */
    private int topictype; // 消息类型 0->普通消息, 1->日记, 2-> 走失, 3->提示
    private DiaryRemindInfo remindDto;
    private DiaryLogInfo eventInfoDto;
    private DiaryMissInfo missDto;

    /**
     * title is separate from subject; both are plain strings with no link between them.
     */
    private String title; // Topic title

    /**
     * Sets only isLoadMoreInfo, so new TopicInfo(true) gives an entry with that flag true and
     * every other field at its default, null, 0 or false.
     */
    public TopicInfo(boolean isLoadMoreInfo) {
        this.isLoadMoreInfo = isLoadMoreInfo;
    }

    /**
     * Declaring the boolean constructor removes the implicit no-arg one, so this empty constructor
     * is what keeps new TopicInfo() compiling; it leaves every field at its default.
     */
    public TopicInfo() {}

    public UserInfo getOwner() {
        return owner;
    }

    public void setOwner(UserInfo owner) {
        this.owner = owner;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getCommentstatus() {
        return commentstatus;
    }

    public void setCommentstatus(int commentstatus) {
        this.commentstatus = commentstatus;
    }

    public int getTopicLikeSum() {
        return topicLikeSum;
    }

    public void setTopicLikeSum(int topicLikeSum) {
        this.topicLikeSum = topicLikeSum;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getPhotosum() {
        return photosum;
    }

    public void setPhotosum(int photosum) {
        this.photosum = photosum;
    }

    public int getNearbyPhotoSum() {
        return nearbyPhotoSum;
    }

    public void setNearbyPhotoSum(int nearbyPhotoSum) {
        this.nearbyPhotoSum = nearbyPhotoSum;
    }

    public int getCommentSum() {
        return commentSum;
    }

    public void setCommentSum(int commentSum) {
        this.commentSum = commentSum;
    }

    public int getIsenabled() {
        return isenabled;
    }

    public void setIsenabled(int isenabled) {
        this.isenabled = isenabled;
    }

    public int getLikestatus() {
        return likestatus;
    }

    public void setLikestatus(int likestatus) {
        this.likestatus = likestatus;
    }

    /**
     * By JavaBean rules the isX/setX pair names the property needOpen, while the field is
     * isNeedOpen; the same holds for the other boolean flags in this class.
     */
    public boolean isNeedOpen() {
        return isNeedOpen;
    }

    public void setNeedOpen(boolean needOpen) {
        isNeedOpen = needOpen;
    }

    public boolean isOpenDetail() {
        return isOpenDetail;
    }

    public void setOpenDetail(boolean openDetail) {
        isOpenDetail = openDetail;
    }

    public boolean isLoadMoreInfo() {
        return isLoadMoreInfo;
    }

    public void setLoadMoreInfo(boolean loadMoreInfo) {
        isLoadMoreInfo = loadMoreInfo;
    }

    /**
     * Returns the stored list reference, which is null until setRecommendInfos is called.
     */
    public ArrayList<UserInfo> getRecommendInfos() {
        return recommendInfos;
    }

    public void setRecommendInfos(ArrayList<UserInfo> recommendInfos) {
        this.recommendInfos = recommendInfos;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public boolean isShowLine() {
        return isShowLine;
    }

    public void setShowLine(boolean showLine) {
        isShowLine = showLine;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    public int getNearbyNewTopicStatus() {
        return nearbyNewTopicStatus;
    }

    public void setNearbyNewTopicStatus(int nearbyNewTopicStatus) {
        this.nearbyNewTopicStatus = nearbyNewTopicStatus;
    }

    public int getOwnerConcernStatus() {
        return ownerConcernStatus;
    }

    public void setOwnerConcernStatus(int ownerConcernStatus) {
        this.ownerConcernStatus = ownerConcernStatus;
    }

    public int getPublishtype() {
        return publishtype;
    }

    public void setPublishtype(int publishtype) {
        this.publishtype = publishtype;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public int getContenttype() {
        return contenttype;
    }

    public void setContenttype(int contenttype) {
        this.contenttype = contenttype;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getPlaySum() {
        return playSum;
    }

    public void setPlaySum(int playSum) {
        this.playSum = playSum;
    }

    public ArrayList<TopicListCommentsInfo> getComments() {
        return comments;
    }

    public void setComments(ArrayList<TopicListCommentsInfo> comments) {
        this.comments = comments;
    }

    public int getTopictype() {
        return topictype;
    }

    public void setTopictype(int topictype) {
        this.topictype = topictype;
    }

    public DiaryRemindInfo getRemindDto() {
        return remindDto;
    }

    public void setRemindDto(DiaryRemindInfo remindDto) {
        this.remindDto = remindDto;
    }

    public DiaryLogInfo getEventInfoDto() {
        return eventInfoDto;
    }

    public void setEventInfoDto(DiaryLogInfo eventInfoDto) {
        this.eventInfoDto = eventInfoDto;
    }

    public DiaryMissInfo getMissDto() {
        return missDto;
    }

    public void setMissDto(DiaryMissInfo missDto) {
        this.missDto = missDto;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public boolean isShowVisibility() {
        return isShowVisibility;
    }

    public void setShowVisibility(boolean showVisibility) {
        isShowVisibility = showVisibility;
    }

    public String getAvatars() {
        return avatars;
    }

    public void setAvatars(String avatars) {
        this.avatars = avatars;
    }
}
