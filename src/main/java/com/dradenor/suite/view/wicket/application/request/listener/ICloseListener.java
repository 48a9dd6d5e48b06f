package com.dradenor.suite.view.wicket.application.request.listener;

import org.apache.wicket.IRequestListener;
import org.apache.wicket.RequestListenerInterface;

/**
 * Describes the behavior of wicket link or another listener event.
 */
public interface ICloseListener extends IRequestListener {

    /**
     * The mapper of {@link ICloseListener#onClose()}.
     */
    public static final RequestListenerInterface INTERFACE = new RequestListenerInterface(ICloseListener.class);

    /**
     * The listener event.
     */
    void onClose();
}
