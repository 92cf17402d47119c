package com.dordavio.camera.ui.aliyun.util;

/**
 * Placeholder for extra GL processing of the recorder's camera texture. The texture callback only
 * declares a field of this type and passes textures through unchanged, so it does nothing.
 */
public class OpenGLTest {
}
