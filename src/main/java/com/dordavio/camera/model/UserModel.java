package com.dordavio.camera.model;

public class UserModel {
    public String guid;
    public String username;//用户名
    public String nickname;//昵称
    public int gender;//性别
    public String profession;//职业
    public String realname;//备注名
    public String avatar;//头像
    public String bgimage;//背景图片
    public String registetime;//注册时间
    public String introduction;//个性签名
    /**
     * A missing key reads as 0, which is outside the listed values 1 to 3.
     */
    public int usertype;//用户角色类型：1非会员，2常规用户，3非常规用户
    public String expirydate;//会员过期时间

}
