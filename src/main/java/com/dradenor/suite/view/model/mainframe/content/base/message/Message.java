/*
 * Mutable holder that pairs a serializable payload with the object that reported it; the
 * one-argument constructor leaves the reporter null.
 */
package com.dradenor.suite.view.model.mainframe.content.base.message;

import java.io.Serializable;

public class Message implements IMessage {

    private Serializable message;

    /**
     * Typed as Object, so it is not necessarily serializable even though IMessage extends
     * Serializable.
     */
    private Object reporter;

    public Message(Serializable message, Object reporter) {
        this.message = message;
        this.reporter = reporter;
    }

    public Message(Serializable message) {
        this(message, null);
    }

    @Override
    public Serializable getMessage() {
        return message;
    }

    @Override
    public Object getReporter() {
        return reporter;
    }

    public void setMessage(Serializable message) {
        this.message = message;
    }

    public void setReporter(Object reporter) {
        this.reporter = reporter;
    }
}
