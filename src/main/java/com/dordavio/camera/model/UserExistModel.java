/*
 * Response model whose content holds a single integer field, exist.
 */
package com.dordavio.camera.model;

import com.dordavio.camera.newnet.response.model.BaseModel;

//用户是否被注册
public class UserExistModel extends BaseModel<UserExistModel.Data>{
    public static class Data{
        public int exist;
    }
}
