/*
 * Response model whose content is a TopicInfo; it adds no fields.
 */
package com.dordavio.camera.model;

import com.dordavio.camera.newnet.response.model.BaseModel;
import com.dordavio.camera.ui.topic.model.TopicInfo;

public class TopicInfoModel extends BaseModel<TopicInfo> {
}
