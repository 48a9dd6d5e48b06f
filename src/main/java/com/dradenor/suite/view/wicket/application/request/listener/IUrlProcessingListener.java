package com.dradenor.suite.view.wicket.application.request.listener;

import org.apache.wicket.IRequestListener;
import org.apache.wicket.RequestListenerInterface;

/**
 * Describes the behavior of wicket link or another listener event.
 */
public interface IUrlProcessingListener extends IRequestListener {

    /**
     * The mapper of {@link IUrlProcessingListener#onProcessUrl()}.
     */
    public static final RequestListenerInterface INTERFACE = new RequestListenerInterface(IUrlProcessingListener.class);

    /**
     * The listener event.
     */
    void onProcessUrl();
}
