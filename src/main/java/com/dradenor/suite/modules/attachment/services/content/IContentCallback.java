package com.dradenor.suite.modules.attachment.services.content;

/**
 *
 * Run the callback to trigger for example delete
 */
public interface IContentCallback {

    /**
     * Called by the caller once the surrounding work is done; the file service returns one that
     * deletes the stored file after its record is removed.
     */
    void execute();
}
