package com.dordavio.camera.rx.event;

/**
 * Posted by ExceptionConsumer when a request fails; the code is an Exceptions value.
 */
public class NetExceptionEvent extends BaseEvent {

    public NetExceptionEvent(int event) {
        super(event);
    }
}
