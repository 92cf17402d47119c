/*
 * Holds an integer event code that subclasses pass in through the constructor and that cannot
 * change afterwards.
 */
package com.dordavio.camera.rx.event;

public abstract class BaseEvent {
    private int event;

    public BaseEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }

}
