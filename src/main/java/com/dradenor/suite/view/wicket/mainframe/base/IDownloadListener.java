package com.dradenor.suite.view.wicket.mainframe.base;

import org.apache.wicket.IRequestListener;
import org.apache.wicket.RequestListenerInterface;

/**
 * Interface that all downloading components should implement.
 */
public interface IDownloadListener extends IRequestListener {
    /**
     * Registering this interface lets Wicket build and dispatch listener URLs to onDownload; the
     * registration is done in WBaseFrame's static initializer.
     */
    public static final RequestListenerInterface INTERFACE = new RequestListenerInterface(IDownloadListener.class);

    /**
     * Method that fetches downloaded file and provide to client side.
     */
    void onDownload();
}
