/*
 * Shared JSON envelope of every response, whose content type varies per call; toString renders it
 * back to JSON through NetConfig.GSON.
 */
package com.dordavio.camera.newnet.response.model;

import com.dordavio.camera.newnet.NetConfig;

import java.io.Serializable;

/**
 * desc:  所有接口基础返回model
 */

public class BaseModel<T> implements Serializable{

    public int errcode;
    public String errmsg;
    public String extra;
    public T content;

    @Override
    public String toString() {
        return NetConfig.GSON.toJson(this);
    }
}
