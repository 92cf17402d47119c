/*
 * Response model whose content is an ArrayList of UserInfo; it declares no fields of its own.
 */
package com.dordavio.camera.model;

import com.dordavio.camera.newnet.response.model.BaseModel;
import com.dordavio.camera.ui.user.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class UserListModel extends BaseModel<ArrayList<UserInfo>> implements Serializable {
}
