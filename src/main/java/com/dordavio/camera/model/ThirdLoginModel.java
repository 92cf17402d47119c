/*
 * One third-party login record linking a user id to an external login type and uid; every field is
 * a string.
 */
package com.dordavio.camera.model;

public class ThirdLoginModel {
    public String    userid;             //参考userid
    public String    guid;
    public String    extendname;        //登录方式
    public String    extendid;          //登录的uid，最多255个字符
    public String    createtime;        //创建于
}
