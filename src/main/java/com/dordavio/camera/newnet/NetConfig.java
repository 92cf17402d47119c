/*
 * Holds shared network constants: the base URL, which the sycamera.host system property can
 * override, a timeout in seconds, page links, and one Gson that writes null fields and
 * pretty-prints.
 */
package com.dordavio.camera.newnet;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public interface NetConfig{

    String BASE_URL = System.getProperty("sycamera.host", "https://app.camera-app.example");  // 域名

    int TIME_OUT = 25;  // 超时时间 25s

    String DEBBUG_URL = "http://192.168.0.110:17888";
    String RELEASE_URL = "https://app.camera-app.example";

    String USER_AGREEMENT_URL = "https://www.camera-app.example/yhxy.html";  // 用户协议(服务协议)
    String USER_PRIVACY_URL = "https://www.camera-app.example/privacy.html";  // 隐私政策
    String USER_BUY_VIP_URL = "https://www.camera-app.example/index.html"; // 购买 VIP

    Gson GSON = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
}
