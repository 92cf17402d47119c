/*
 * Holds the string constants for push handling: the extra keys that carry a push type and a vlog
 * id in push payloads and intents, and the type codes stored under those keys.
 */
package com.dordavio.camera.receive;

public class PushConfig {
    /**
     * Type codes are strings compared with equals. The codes 1 through 28 each appear exactly
     * once, so a new type needs an unused number.
     */
    public interface Constants {

        //通用消息键值
        String KEY_PUSH_TYPE ="pushType";
        /**
         * Key read from a UMessage's extra map by both NotifyManagerUtil and PushMessageManager,
         * and written by NotifyManagerUtil into the MainActivity intent.
         */
        String KEY_PUSH = "KEY_PUSH";
        /**
         * Intent key under which NotifyManagerUtil forwards the push's vtopicid extra.
         */
        String KEY_VLOG_ID ="KEY_V_LOG_ID";

        /* 综合页：*/
        //三个周围消息通知 (包含：评论、点赞、关注)
        String PUSH_TYPE_COMMENT ="1";
        /**
         * PushMessageManager treats codes 1 to 3 as one group. A new message in this group is
         * dropped while a banner shows and one of these codes is already queued.
         */
        String PUSH_TYPE_LIKE ="2";
        String PUSH_TYPE_FOLLOWED ="3";

        //响应模块
        String PUSH_TYPE_RESPONDED ="25";

        //解锁新好友 => 跳转到新朋友页
        String PUSH_TYPE_UNLOCK_MY_PAGE ="26";

        //情侣邀请
        String PUSH_TYPE_LOVER_INVITE ="13";
        String PUSH_TYPE_LOVER_BIND ="14";
        String PUSH_TYPE_LOVER_UNBIND ="15";

        /****************************************************************************************/
        ///////  相机页：  模块1：天空之城
        /***************************************************************************************/
        //准点营业通知
        String PUSH_TYPE_ALERT_MORNING ="27";
        String PUSH_TYPE_ALERT_NIGHT ="28";

        //倒数提醒
        String PUSH_TYPE_TIPS_COUNTDOWN ="12";

        //收取Tps, 和接收Tps
        String PUSH_TYPE_RECEIVE_TIPS ="23";

        //模块1.1 发现
        String PUSH_TYPE_SEND_MISS ="16";

        //模块1.2 有回响对方可以前往查看(即别人回复你的miss)
        String PUSH_TYPE_REPLAY_MISS ="17";

        //送vlog成功推送
        String PUSH_TYPE_SEND_DIARY ="18";

        //模块2.1 我的VLOG 即此图文关联之vLog准备完毕，可以前往查看了
        String PUSH_TYPE_SEND_VLOG ="19";

        /***************************************************************************************/
        // 模块2：日记本 ：vLog详情页
        /***************************************************************************************/
        String PUSH_TYPE_HAPPY_QINGRENJIE ="20"; //情人节快乐
        String PUSH_TYPE_HAPPY_JINIANRI ="21"; //纪念日
        String PUSH_TYPE_HAPPY_BIRTHDAY ="22"; //生日

        /* 云通知，生日消息通知 , 目前是展示一条TIPS消息,点击tips消息可以跳转到发布Tips中.
         * 推送后点击跳转到发现Vlog视频播放直接播放生日Vlog.
         * 生日提醒（生日枫叶rose，用户配置了自己生日，然后到了自己生日当天收到云通知->跳转至发送哭脸vlog页面）
         * 1,赠言生日快乐[在线祝福]
         * 收到Vlog+Tips生日快乐[发现Vlog播放自动播放Vlog,展示的条的Vlog]*/
        String PUSH_TYPE_CLOUD_MSG ="24";

        //旧配置
        @Deprecated
        String PUSH_TYPE_IM_MSG ="11";

        /*申请加入圈子的结果消息  申请者收到此消息
          5:拒绝 6:同意 */
        @Deprecated
        String PUSH_TYPE_APPLY_REFUSE = "5";
        /**
         * Deprecated only marks these codes. Their values stay taken, and no current type reuses
         * them.
         */
        @Deprecated
        String PUSH_TYPE_APPLY_AGREE = "6";

        @Deprecated
        String PUSH_TYPE_JOIN_CIRCLE = "4";
        //老朋友 申请 圈子的信息
        @Deprecated
        String PUSH_TYPE_REPLIED = "7";

        //申请加入圈子的结果消息  邀请者收到此消息
        @Deprecated
        String PUSH_TYPE_INVITED = "8";

        @Deprecated
        String PUSH_TYPE_JOIN_MYCIRCLE = "10";


        //我的朋友向我的家庭申请加入（只有拥有者和准圈圈会收到； 通过三种方式进入小助手页）
        @Deprecated
        String PUSH_TYPE_EXPEL = "9";


    }
}
