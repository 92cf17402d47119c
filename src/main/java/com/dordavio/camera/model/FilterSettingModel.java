/*
 * Response model whose content carries one filter-setting record: string guid, user id and
 * channel, plus integer matches, gender and tag type.
 */
package com.dordavio.camera.model;

import com.dordavio.camera.newnet.response.model.BaseModel;

public class FilterSettingModel extends BaseModel<FilterSettingModel.Data>{
    public static class Data{
        public String guid;
        public String userid;
        public String channel;
        public int matches;
        public int gender;
        public int tagtype;
    }
}
