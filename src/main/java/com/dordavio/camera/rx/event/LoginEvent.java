package com.dordavio.camera.rx.event;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Login result, posted on RxBus and also passed as the "_login" Intent extra, hence Serializable.
 * It keeps its own code field instead of extending BaseEvent, which has no no-arg constructor and
 * so could not be restored from a serialized form.
 */
public class LoginEvent implements Serializable {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Events {
        int LOGIN_SUCCESS = 0x111;
        int TOKEN_LOGIN_FAIL = 0x222;
        int LOGIN_CANCEL = 0x333;
        int NOT_LOGIN = 0x444;
    }

    private int event;

    public LoginEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
