/*
 * Response model whose content carries two avatar strings, a level, days until upgrade, a
 * new-message flag, a daily pairing limit, and totals of pairings sent and replies received.
 */
package com.dordavio.camera.model;

import com.dordavio.camera.newnet.response.model.BaseModel;

public class InteractionModel extends BaseModel<InteractionModel.Content> {
    public static class Content{
        public int upgradeDays;//距离升级天数
        public String loverAvatar;//对方头像
        public String myAvatar;//自己头像
        public int newMsg;//有无新信息
        public int level;//坚持等级
        public int interactions;//每日最大配对数
        public int receivedNum;//已收到回复总数
        public int sendedNum;//发送配对总数
    }
}
