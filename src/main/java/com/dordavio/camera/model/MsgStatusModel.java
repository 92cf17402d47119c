/*
 * Response model with four new-message counters. Gson uses the default constructor, so any counter
 * missing from the JSON stays 0.
 */
package com.dordavio.camera.model;

import com.dordavio.camera.newnet.response.model.BaseModel;

public class MsgStatusModel extends BaseModel<MsgStatusModel.Content> {
    public static class Content{
        public int fansMsgNew = 0;//粉丝消息
        public int privateMsgNew = 0;//私聊新消息
        public int commentMsgNew = 0;//评论新消息
        public int likeMsgNew = 0;//点赞新消息
    }
}
