/*
 * Response model whose content holds a single integer, channelNum.
 */
package com.dordavio.camera.model;

import com.dordavio.camera.newnet.response.model.BaseModel;

public class ChannelModel extends BaseModel<ChannelModel.Data>{
    public static class Data{
        public int channelNum;
    }
}
