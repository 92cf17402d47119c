/*
 * Response model whose content is a list of ConversationInfo; it declares no fields of its own.
 */
package com.dordavio.camera.model;

import com.dordavio.camera.newnet.response.model.BaseModel;
import com.dordavio.camera.ui.msg.model.ConversationInfo;

import java.io.Serializable;
import java.util.List;

public class MsgListModel extends BaseModel<List<ConversationInfo>> implements Serializable {
}
