package com.dradenor.suite.view.wicket.mainframe.components.feedback;

import java.io.Serializable;

/**
 * The subclass type is what filters match on; the wrapped text is identical to the base class.
 */
public class WBusinessExceptionMessage extends WAbstractMessage{

    /**
     * Constructor.
     * 
     * @param message
     *            the message to wrap
     */
    public WBusinessExceptionMessage(final Serializable message)
    {
        super(message);
    }

}
