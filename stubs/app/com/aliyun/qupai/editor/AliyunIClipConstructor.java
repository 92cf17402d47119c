// Stand-in for the Aliyun short-video SDK's editor source part manager (not served).
package com.aliyun.qupai.editor;

public interface AliyunIClipConstructor {

    int getMediaPartCount();
}
