package com.dordavio.camera.ui.user.model;

import java.io.Serializable;

/**
 * Blacklist state between the current user and another one.
 */
public class UserStatusBlack implements Serializable {
    private int result;  // 0 none, 1 blocked by me, 2 blocked me, 3 both

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
