/*
 * Pairs an int type code with any message object; the constructor sets both together.
 */
package com.oblarel.NewCloudApp.javabean;

/**
 * 事件封装类
 */
public class Event {
    /**
     * type can be changed after construction, while message is final and stays the object passed
     * in.
     */
    public int type;
    public final Object message;

    @Override
    public String toString() {
        return "Event{" +
                "message=" + message +
                ", type=" + type +
                '}';
    }

    public Event(int type, Object message) {
        this.type = type;
        this.message = message;
    }
}
