// Stand-in for the Aliyun short-video SDK's AliyunIComposeCallBack (not served): compose progress and result.
package com.aliyun.qupai.editor;

public interface AliyunIComposeCallBack {

    void onComposeError(int errorCode);

    void onComposeProgress(int progress);

    void onComposeCompleted();
}
