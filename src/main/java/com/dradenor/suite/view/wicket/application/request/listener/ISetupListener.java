package com.dradenor.suite.view.wicket.application.request.listener;

import org.apache.wicket.IRequestListener;
import org.apache.wicket.RequestListenerInterface;

/**
 * Describes the behavior of wicket link or another listener event.
 */
public interface ISetupListener extends IRequestListener {

    /**
     * The mapper of {@link ISetupListener#onSetup()}.
     */
    public static final RequestListenerInterface INTERFACE = new RequestListenerInterface(ISetupListener.class);

    /**
     * The listener event.
     */
    void onSetup();
}
