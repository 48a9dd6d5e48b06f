package com.dradenor.suite.view.wicket.mainframe.components.feedback;

import java.io.Serializable;

/**
 * Wraps messages to avoid ambiguity while filtering messages.
 */
public abstract class WAbstractMessage implements Serializable
{

    private Serializable message;

    /**
     * Constructor.
     * 
     * @param message
     *            the message to wrap
     */
    public WAbstractMessage(final Serializable message)
    {
        this.message = message;
    }

    @Override
    public String toString()
    {
        // A null wrapped message yields null rather than the text "null", so the level filters in
        // WNewFeedback reject it as empty.
        return message != null ? message.toString() : null;
    }
}
