package com.dordavio.camera.ui.aliyun.enums;

/**
 * Face beauty mode of the recorder.
 */
public enum BeautyMode {
    Advanced
}
