package com.dradenor.suite.view.model.components.async;

/** The component anticipates data that are being loaded asynchronously. */
public interface IAsyncDataAnticipant {

    /**
     * Called repeatedly until the result reports no pending data; each call returns the components
     * loaded since loading began.
     */
    AsyncDataCheckingResult checkData();
}
