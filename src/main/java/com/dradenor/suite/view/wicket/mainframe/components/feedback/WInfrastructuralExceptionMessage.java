/*
 * Marks a feedback message as infrastructural, so filters can tell it apart by type: the error
 * dialog accepts it and the ordinary error pane rejects it.
 */
package com.dradenor.suite.view.wicket.mainframe.components.feedback;

import java.io.Serializable;

public class WInfrastructuralExceptionMessage extends WAbstractMessage{  
    
    /**
     * Constructor.
     * 
     * @param message
     *            the message to wrap
     */
    public WInfrastructuralExceptionMessage(final Serializable message)
    {
        super(message);
    }

}
