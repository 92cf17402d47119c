package com.dordavio.camera.ui.user.model;

/**
 * Plain data holder for a user's profile and counters. Int fields left unset stay 0, which reads
 * as 男 for gender, 未关注 for concernStatus, BANDING_STATUS_NOBAND for bandingStatus and 集团研发人员 for
 * userType. Unset String and UserInfo fields stay null.
 */
public class UserSocialInfo {

    // 用户个性签名
    private String introduction;

    private String avatar;

    private String nickname;
    /**
     * 圈子数量
     */
    private int circleNum;

    /**
     * 动态数量
     */
    private int postsNum;

    /**
     * 关注的人数
     */
    private int concernerNum;

    /**
     * 关注我的人数
     */
    private int followerNum;

    // 用户编号
    private String guid;

    /**
     * 注册时间
     */
    private String registetime;

    // 真实姓名
    private String realname;

    private String username;

    /**
     * 用户关注状态: 0 :未关注 1 :主动关注对方 9:双方关注
     */

    private int concernStatus;

    /**
     * 用户身份:0-集团研发人员, 1-上帝, 2-运营人员,  3-用户 4:付费用户 9:超级智能会员
     */
    private int userType;

    // 未发送消息
    private int unsentRemind;

    /**
     * 家庭封面图  CameraMonitorApplication.getCoverUrl()+ bgimage
     */
    private String bgimage;

    /**
     * 职业
     */
    private String profession;

    /*
     * 性别:0 :男 1:女
    */
    private int gender;

    /**
     * 绑定状态
     * 0 未绑定 、 1 已绑定
     */
    private int bandingStatus;

    /**
     * 另一半 对象信息
     */
    private UserInfo lover;

    /**
     * Dates are kept as the strings given; nothing here parses them or checks their format.
     */
    private String expirydate;

    private String bindingdate;


    private String eventInfo;
    // 我的生日
    private String myBirthDay;
    // 另一半生日
    private String loverBirthyDay;
    // 纪念日
    private String commemorationDay;

    /**
     * Values for bandingStatus. The userType constant below matches value 9 in that field's
     * documented list, so a check against it matches only that exact code.
     */
    public static final int BANDING_STATUS_NOBAND = 0;
    public static final int BANDING_STATUS_BANDED = 1;
    // 超级会员
    public static final int USERTYPE_HONG = 9;

    /**
     * Counters are stored exactly as given; nothing here keeps them non-negative or ties them to
     * any list.
     */
    public int getConcernerNum() {
        return concernerNum;
    }

    public void setConcernerNum(int concernerNum) {
        this.concernerNum = concernerNum;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public void setFollowerNum(int followerNum) {
        this.followerNum = followerNum;
    }

    public String getRegistetime() {
        return registetime;
    }

    public void setRegistetime(String registetime) {
        this.registetime = registetime;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getPostsNum() {
        return postsNum;
    }

    public void setPostsNum(int postsNum) {
        this.postsNum = postsNum;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getConcernStatus() {
        return concernStatus;
    }

    public void setConcernStatus(int concernStatus) {
        this.concernStatus = concernStatus;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getCircleNum() {
        return circleNum;
    }

    public void setCircleNum(int circleNum) {
        this.circleNum = circleNum;
    }

    public String getBgimage() {
        return bgimage;
    }

    public void setBgimage(String bgimage) {
        this.bgimage = bgimage;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public int getBandingStatus() {
        return bandingStatus;
    }

    public void setBandingStatus(int bandingStatus) {
        this.bandingStatus = bandingStatus;
    }

    /**
     * Nothing in this class links lover to bandingStatus, so either can be set without the other.
     */
    public UserInfo getLover() {
        return lover;
    }

    public void setLover(UserInfo lover) {
        this.lover = lover;
    }

    public String getEventInfo() {
        return eventInfo;
    }

    public void setEventInfo(String eventInfo) {
        this.eventInfo = eventInfo;
    }

    public String getMyBirthDay() {
        return myBirthDay;
    }

    public void setMyBirthDay(String myBirthDay) {
        this.myBirthDay = myBirthDay;
    }

    public String getLoverBirthyDay() {
        return loverBirthyDay;
    }

    public void setLoverBirthyDay(String loverBirthyDay) {
        this.loverBirthyDay = loverBirthyDay;
    }

    public String getCommemorationDay() {
        return commemorationDay;
    }

    public void setCommemorationDay(String commemorationDay) {
        this.commemorationDay = commemorationDay;
    }

    public int getUnsentRemind() {
        return unsentRemind;
    }

    public void setUnsentRemind(int unsentRemind) {
        this.unsentRemind = unsentRemind;
    }

    public String getExpirydate() {
        return expirydate;
    }

    public void setExpirydate(String expirydate) {
        this.expirydate = expirydate;
    }

    public String getBindingdate() {
        return bindingdate;
    }

    public void setBindingdate(String bindingdate) {
        this.bindingdate = bindingdate;
    }
}
