package com.dordavio.camera.model;

/**
 * -1 means the server has not set a type yet, which keeps it apart from 0 and 1.
 */
public class NFCModel {
    //服务器给 通用卡 虹卫通
    public int hongNfcType = -1;//0:通用 ,1:虹卫通
    public NFCModel() {
    }
}
