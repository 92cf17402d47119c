// Stand-in for Umeng push IUmengRegisterCallback (the served jar fails Java 17's verifier).
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
