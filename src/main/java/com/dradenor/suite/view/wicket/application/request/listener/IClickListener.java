package com.dradenor.suite.view.wicket.application.request.listener;

import org.apache.wicket.IRequestListener;
import org.apache.wicket.RequestListenerInterface;

/**
 * Describes the behavior of wicket link or another listener event.
 */
public interface IClickListener extends IRequestListener {

    /**
     * The mapper of {@link IClickListener#onClick()}.
     */
    public static final RequestListenerInterface INTERFACE = new RequestListenerInterface(IClickListener.class);

    /**
     * The listener event.
     */
    void onClick();
}
