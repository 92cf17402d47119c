package com.dordavio.camera.ui.aliyun.http;

/**
 * Wraps a downloadable effect (such as a music file) with its download state.
 */
public class EffectBody<T> {
    private T data;
    private boolean isLoading;

    public EffectBody(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }
}
