/*
 * Holds the networking constants the request code reads: two host strings, relative endpoint
 * paths, a timeout, paging defaults and two arrays of server error codes. HOST and SHARE_HOST
 * start empty and get values only from initEnv, so that call has to come before any code that
 * joins a path to them. No request is built or sent here; every member is plain data or a setter
 * for the hosts. Response.getNetTips and Response.currencyError act on several of the same codes
 * listed in the arrays.
 */
package com.dordavio.camera.net;

public class RequestUtils {
    /**
     * A mutable static, unlike ISDEBUG below, so it can be switched while the app runs; nothing in
     * this class reads it.
     */
    public static  boolean ISSHOWLOG = false;
    /**
     * A static final boolean set to a literal is a compile-time constant, which javac copies into
     * every class that reads it, so changing it only takes effect in code compiled against the new
     * value.
     */
    public final static boolean ISDEBUG = false;

    // 不弹出错误提示的错误码
    public static int[] noToastErrorCode = new int[]{
            401,
            10006,
            11005,
            10301,
            18009,
            17018
    };

    /**
     * Shares 401, 10006 and 10301 with noToastErrorCode, and those three are also the codes
     * Response.currencyError checks. 10002 and 10003 appear only here. Of noToastErrorCode, 401
     * has no case in Response.getNetTips, which returns an empty string for it.
     */
    public static int[] requestFailCode = new int[]{
        401,
        10002,
        10003,
        10301,
        10006
    };



    /**
     * Stays empty until initEnv assigns it, so a share link built before that call has no host
     * part.
     */
    public static String SHARE_HOST = "";

    /**
     * Follows the same rule as SHARE_HOST. It is also a non-final public static, so an assignment
     * from anywhere changes the host for every request built after it.
     */
    public static String HOST = "";

    /**
     * A compile-time constant, copied into callers the same way as ISDEBUG.
     */
    public static final int TIME_OUT = 15000;
    /**
     * Interface fields are implicitly public static final, so each path below is a String constant
     * with no host part. Every entry except sysconfig starts with a slash.
     */
    public interface RequestString{
        // 系统配置
        String sysconfig = "sysconfig";

        // 校验码
        String sms = "/sms/txsms/send";

        //注册
        String register = "/sso/register";
        // 登录接口
        String vlogin = "/sso/vlogin";
        // 第三方登录接口
        String thirdLogin = "/sso/third";
        // 第三方注册
        String thirdRegister = "/sso/third/register";
        // 密码登录接口
        String plogin = "/sso/plogin";
        // token
        String token = "/sso/token";



        // 重置密码接口
        String resetPassword = "/user/password/reset";

        // 校验码验证接口
        String smsValidate = "/sso/sms/validate";

        // 用户详情
        String userList = "/user/get/list";
        // 搜索用户
        String userSearch = "/user/search";
        // 关注列表
        String concernUserList = "/user/concerns";
        /**
         * Each ...Out constant in this interface is the path of the constant just above it with
         * "/out" appended. Nothing derives one from the other, so editing a base path leaves its
         * /out twin unchanged.
         */
        String concernUserListOut = "/user/concerns/out";
        // 粉丝列表
        String userFansList = "/user/followers";
        String userFansListOut = "/user/followers/out";
        // 获取推荐用户
        String getRecommendUser = "/user/recommend";

        /**
         * Same /out pairing as concernUserListOut, and likewise kept in step only by hand.
         */
        String getRecommendUserOut = "/user/recommend/out";
        // 搜索用户（昵称）
        String searchUserByNick = "/user/search";
        // 关注用户
        String concernUser = "/user/concern";
        // 是否存在当前用户
        String userExist = "/user/exist";
        // 通讯录中已注册的用户
        String registedContacts = "/user/get/register";
        // 通讯录中未注册的用户
        String noRegistedContacts = "/user/get/unregister";

        // 用户个人时空
        String userSocialDetail = "/user/social/detail";

        String userSocialDetailOut = "/user/social/detail/out";
        //  拉黑
        String joinToBlackList = "/user/set/blacklist";
        // 黑名单列表
        String userBlackList = "/user/blacklist";
        // 黑名单状态
        String blackList = "/user/status/blacklist";
        //删除黑名单
        String deleteBlackUser = "/user/delete/blacklist";
        // 我的数字币
        String exchangeFree = "/user/exchange/free";
        // 我的支付记录
        String userPayRecord = "/pay/get/record";
        // 支付宝充值
        String alipayOrder = "/pay/alipay/order";
        // 微信充值
        String wechatOrder = "/pay/wx/order";

        // 确认订单
        String surePayOrder = "/pay/confirm/order";
        // 登出
        String logout = "/sso/logout";
        // 用户绑定
        String userBind = "/user/binding";
        // 用户解除绑定
        String userUnbinding = "/user/unbinding";
        // 搜索算法
        String topicSearchComplex = "/topic/search/complex";
        // 关注列表
        String followedTopic = "/topic/list/concern";
        // 个性化标签
        String searchTopicTags = "/tag/query/topic";
        // 话题列表
        String topicList = "/topic/v/list";
        /**
         * Another /out twin; topicVHotOut, hotTopicOut, recommendAroundOut and getTopicDetailOut
         * below follow the same pattern.
         */
        String topicListOut = "/topic/v/list/out";

        String topicVHot = "/topic/v/hot";
        String topicVHotOut = "/topic/v/hot/out";
        // 热门话题
        String hotTopic = "/topic/hot";
        String hotTopicOut = "/topic/hot/out";

        String topicVListConcern = "/topic/v/list/concern";

        String recommendAround = "/topic/recommend/around";
        String recommendAroundOut = "/topic/recommend/around/out";

        String getRecommendNearBy = "/topic/recommend/nearby";
        String NearNewTopicList = "/topic/list/new";
        // 话题详情
        String getTopicDetail = "/topic/v/detail";
        String getTopicDetailOut = "/topic/v/detail/out";

        /**
         * Unlike getTopicDetail just above, this path has no /out twin.
         */
        String getTopicExtend = "/topic/v/extend";
        // 转播
        String topicShare = "/topic/share";
        // 创建话题
        String createTopic = "/topic/save";
        // 点赞服务
        String topicLike = "/topic/like";
        // 举报话题
        String topicReport = "/topic/report";
        // 话题的拉黑
        String topicSetBlacklist = "/topic/set/blacklist";
        // 播放次数

        String topicPlay = "/topic/play";
        //评论
        String sendTopicComment = "/comment/topic/save";
        String sendTopicCommentReply = "/comment/reply/save";

        String topicCommentList = "/comment/topic/list";
        String toipcReplyMore = "/comment/topic/reply/more";
        // 设置评论点赞
        String setTopicRecommentStatus = "/topic/v/comment/set";
        String commentDelete = "/comment/delete";
        //获取背景音乐
        String bgmList = "/topic/list/bgm";
        // 删除话题
        String delTopic = "/topic/v/delete";
        // 标签
        String topicTagQuery = "/tag/query/topic";
        // 创建标签
        String topicTagCreate = "/tag/set/topic";
        // 创建VLOG
        String createVlog = "/topic/v/save";

        String createCircle = "/circle/save";
        // 更新圈子
        String circleUpdate = "/circle/update";

        String circleList = "/circle/list";
        // 圈子的话题列表
        String circleTopicList = "/topic/list/circle";
        String getUserDefaultCirlce = "/circle/get/default";
        // 检验是否能创建圈子
        String createVerifi = "/circle/check/user";
        // 加入圈子申请
        String joinCircle = "/circle/apply";
        // 圈子详情
        String circleDetail = "/circle/get";
        // 我的圈子
        @Deprecated
        String userCircleList = "/circle/list/user";
        // 圈子是否包含用户
        @Deprecated
        String circleHasUser = "/circle/has/user";
        // 删除圈子
        String deleteCircle = "/circle/delete";
        // 验证密码
        String checkCircleByPsd = "/circle/secret/check";
        // 圈子邀请
        String inviteFollowedMe = "/circle/invite/user";
        // 手机邀请
        String inviteContacts = "/circle/invite/mobile";
        // 圈子移除人员
        String removeCircleMember = "/circle/remove/member";
        // 搜索圈子成员
        String circleMembers = "/circle/member";
        // 通过id搜索圈子
        String searchCircleById = "/circle/search";
        // 删除圈子的话题
        String circleRemoveTopic = "/circle/remove/topic";
        // 隐藏
        String circleHidden = "/circle/hide";
        // 退出圈子
        String exitCircle = "/circle/exit";


        String setAlbumCover = "/album/cover";
        // 注册推送 device token
        String pushDeviceToken = "/push/device/token";
        // 邀请用户使用APP
        String inviteUserToApp = "/sms/ypsms/send/invite";

        // 分享相册
        String shareAlbum = "/album/share";

        // 查询话题
        String searchTopic = "/topic/search";

        // 反馈
        String feedBack = "/user/set/suggestion";

        // 消息分类
        String msgList = "/message/list";
        // 发送消息
        String sendMsg = "/message/save";
        // 申请圈子
        @Deprecated
        String msgCircleJudgeApply = "/circle/judge/apply";

        // 邀请圈子
        @Deprecated
        String msgCirclJudgeInvite = "/circle/judge/invite";

        String msgStatus = "/message/conversation/status";

        // 查看评论
        String topicComemntList = "/message/list/comment";
        // 夸
        String topicLikedList = "/message/list/like";
        // fansList
        String fansList = "/message/list/fans";
        String msgCenterStatus = "/message/status";
        String msgDelete = "/message/delete";
        String deleteCommentMsg = "/message/delete/comment";
        String deleteLikeMsg = "/message/delete/like";
        String deleteFansMsg = "/message/delete/fans";
        String msgOperation = "/message/operation";
        // 设置用户信息
        String updateInfo = "/user/update";
        // 话题搜索
        String searchTopicByTag = "/topic/search/tag";
        String searchTopicByAddress = "/topic/search/address";
        String searchTopicByProfession = "/topic/search/profession";
        String getUserinfoByCode = "/user/get/invitecode";

        String updateUsername = "/user/username/update";

        String getInviteLoverCode = "/user/invitecode/generator";

        String inviteCodeBind = "/user/invitecode/binding/couple";
        // 编辑
        String updateAlubm = "/album/update";
        // 删除相册
        String deleteAlbum = "/album/delete";
        // OSS token
        String osstoken = "/sso/osstoken";
        // 获取相册
        String albumList = "/album/listAll";
        // 相册详情
        String albumDetail = "/album/detail";
        // 新建相册
        String createNewAlbum = "/album/add";
        // 上传照片
        String pushPhoto = "/album/photo/upload";
        String updatePhoto = "/album/photo/update";
        // 帖子详情
        String photoDetail = "/album/photo/detail";
        // 帖子评论
        String commentPhoto = "/comment/add";
        // 修改密码
        String updatePassword = "/user/password/update";

        String delPhoto = "/album/photo/delete";
        // 是否需要密码
        String secretCheck = "/album/secret/check";
        // 版本信息
        String versionInfo = "/sso/version";
        // 更新用户头像
        String userCoverSet = "/user/image/set";
        // 设置隐藏
        String hiddenAlbume = "/album/hidden";
        // 取消分享
        String removeShared = "/album/shared/remove";
        // 跑马灯消息
        String marqueeInfo = "/album/marqueeInfo";
        // 搜索专业列表接口
        String searchProfession = "/tag/get/profession";
        // 拍摄提醒相关
        String diarySaveEvet = "/topic/save/event";
        String diaryEventList = "/topic/event/list";
        String diaryDeleteEvent = "/topic/event/delete";
        String diaryDeleteMiss = "/topic/miss/delete";
        String diarySearchFriend = "/user/search/friend";
        String diarySetCouple = "/user/set/couple";
        String diaryUnbindCouple = "/user/unbinding/couple";
        String diaryBindingCouple = "/user/binding/couple";
        String diarySendBindMsg = "/message/send/binding/invite";
        String diarySendMiss = "/topic/send/miss";
        String diaryReplyMiss = "/topic/reply/miss";
        String diaryVDiaryList = "/topic/v/diary";
        String diarySendRemind = "/topic/send/remind";
        String diaryRemindDelete = "/topic/remind/delete";

        // 删除会话
        String converationDelete = "/message/conversation/delete";
        // 会话列表
        String conversationList = "/message/conversation/list";


        /**
         * Holds the same path as bgmList. searchUserByNick and userSearch, and searchTopicTags and
         * topicTagQuery, are identical pairs too. Each pair is two separate constants, so changing
         * one leaves the other as it was.
         */
        String topicBgmList = "/topic/list/bgm";
        String updateCacheType = "/user/cachetype/update";

    }

    // 分页参数
    public interface IPageInfo {
        /**
         * Like the RequestString paths, these interface fields are implicit constants: a default
         * page size of 20 and a page number of 1, copied into callers at compile time.
         */
        int size = 20;
        int pagenum = 1;
    }

    /**
     * Has to run before any request or share URL is built, because HOST and SHARE_HOST are empty
     * until this method assigns them.
     */
    public static void initEnv() {
        // System.getProperty returns its second argument when sycamera.host is unset, so the
        // built-in host is used unless that property was set before this call. Each call reads the
        // property again.
        RequestUtils.HOST = System.getProperty("sycamera.host", "https://app.camera-app.example");
        // Unlike HOST, this value has no property override, and every call writes the same fixed
        // value.
        RequestUtils.SHARE_HOST = "http://www.camera-app.example/h5/index.html#/";
    }
}
