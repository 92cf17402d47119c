/*
 * Consumer that accepts any value and does nothing with it.
 */
package com.dordavio.camera.newnet.response.consumer;

import io.reactivex.functions.Consumer;

public class PreHandleConsumer<T> implements Consumer<T> {
    @Override
    public void accept(T t) throws Exception {

    }
}
