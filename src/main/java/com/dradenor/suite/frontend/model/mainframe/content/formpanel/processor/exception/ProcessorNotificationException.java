package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.subtab.ISubTabGroup;

/**
 * This throwable is an exception that holds a translatable message {@linkplain TranslatableLabel} and exception cause {@linkplain Throwable}.
 * Used by {@linkplain com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorHandler#onCreateMessage}
 * <p/>
 */
public class ProcessorNotificationException extends ProcessorException {
    /**
     * The destination to show a message.
     */
    private ISubTabGroup subTabGroup;

    /**
     * Constructor.
     * The {@linkplain TranslatableLabel} is set <code>null</code> and {@linkplain Throwable} cause is set <code>null</code>.
     *
     * @param subTabGroup
     */
    public ProcessorNotificationException(final ISubTabGroup subTabGroup) {
        // With no message and no cause, the only payload is the sub tab group where the message is
        // to be shown.
        super();
        this.subTabGroup = subTabGroup;
    }

    /**
     * Constructor.
     *
     * @param message     translatable message
     * @param subTabGroup
     */
    public ProcessorNotificationException(TranslatableLabel message, final ISubTabGroup subTabGroup) {
        // The sub tab group is stored as given; a null is accepted, and getSubTabGroup then
        // returns null.
        super(message);
        this.subTabGroup = subTabGroup;
    }

    /**
     * Constructor.
     *
     * @param cause       cause
     * @param subTabGroup
     */
    public ProcessorNotificationException(Throwable cause, final ISubTabGroup subTabGroup) {
        super(cause);
        this.subTabGroup = subTabGroup;
    }

    /**
     * Constructor.
     *
     * @param message     translatable message
     * @param cause       cause
     * @param subTabGroup
     */
    public ProcessorNotificationException(TranslatableLabel message, Throwable cause, final ISubTabGroup subTabGroup) {
        super(message, cause);
        this.subTabGroup = subTabGroup;
    }

    /**
     * Returns the destination set at construction; it cannot change afterwards because no setter
     * exists.
     */
    public ISubTabGroup getSubTabGroup() {
        return subTabGroup;
    }
}
