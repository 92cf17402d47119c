/*
 * Callback that signals success or failure only; neither method passes any result data or error
 * code.
 */
package com.dordavio.camera.ui.user;

public interface IUpdateLoginNameCallback {
    void OnSuccess();
    void onFaile();
}
