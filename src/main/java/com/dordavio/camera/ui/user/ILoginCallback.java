/*
 * Receives the result of a login attempt: success with a LoginModel, cancellation, or failure.
 */
package com.dordavio.camera.ui.user;

import com.dordavio.camera.ui.user.model.LoginModel;

public interface ILoginCallback {
    void onLoginSuccess(LoginModel model) ;
    void onLoginCancle() ;
    void onLoginFail();
}
