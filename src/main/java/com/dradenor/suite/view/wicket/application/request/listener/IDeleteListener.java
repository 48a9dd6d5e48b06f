package com.dradenor.suite.view.wicket.application.request.listener;

import org.apache.wicket.IRequestListener;
import org.apache.wicket.RequestListenerInterface;

/**
 * Describes the behavior of wicket link or another listener event.
 */
public interface IDeleteListener extends IRequestListener {

    /**
     * The mapper of {@link IDeleteListener#onDelete()}.
     */
    public static final RequestListenerInterface INTERFACE = new RequestListenerInterface(IDeleteListener.class);

    /**
     * The listener event.
     */
    void onDelete();
}
