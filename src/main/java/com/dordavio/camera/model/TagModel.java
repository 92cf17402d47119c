/*
 * Response model whose content is TagModel itself, carrying a list of Tag entries; each Tag's
 * isChecked starts false unless the JSON sets it.
 */
package com.dordavio.camera.model;

import com.dordavio.camera.newnet.response.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class TagModel extends BaseModel<TagModel> implements Serializable {
    //XXX为占位标签。
    public List<Tag> tags;

    public static class Tag implements Serializable{
        public String tagname;
        public int tagtype;
        public String question;
        public boolean isChecked=false;
    }
}
