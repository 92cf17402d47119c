/*
 * Response model whose content is a list of ReplyListModel itself; each element pairs a post, a
 * reply and a nullable lock status.
 */
package com.dordavio.camera.model;

import com.dordavio.camera.newnet.response.model.BaseModel;

import java.util.List;

public class ReplyListModel extends BaseModel<List<ReplyListModel>> {
    public StrangerPostModel vTopicDatingDto;
    public ReplyStrangerModel vTopicRespondDto;
    public Integer lockStatus;
}
