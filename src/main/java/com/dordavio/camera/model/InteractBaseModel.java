package com.dordavio.camera.model;

import java.io.Serializable;

/**
 * 对应模型的一些基础信息。
 */
public class InteractBaseModel extends VideoBaseModel implements Serializable {
    /**
     * guid, cover, videourl and createtime come from VideoBaseModel. Redeclaring one of them here
     * or in a subclass makes Gson reject the class.
     */
    public String userid;
    public String relationid;
    //职业
    public String tagname;
    //是否需要买入框：0 为免费，1为需要买入框
    public int lockstatus;
    //发帖头像
    public String avatar;
    //是否审核过：1为审核过，其他为审核中或不通过
    public int isenabled=0;//默认0
    //发帖人职业tagtype，（-10到-1用xxx替代职业名称）
    public int tagtype;
    /**
     * tagname, tagtype and question match the fields of TagModel.Tag.
     */
    public String question;
    //是否是列表撤回
    public int recall=0;
    //非 model 字段， 是否显示遮罩图片
    public boolean isShowCover = true;
}
