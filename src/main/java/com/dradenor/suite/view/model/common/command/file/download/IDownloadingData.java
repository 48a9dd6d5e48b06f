package com.dradenor.suite.view.model.common.command.file.download;

import java.io.Serializable;

import org.apache.wicket.util.resource.IResourceStream;

/**
 * A downloadable payload, meaning a stream plus the suggested file name. It is Serializable, so
 * implementations must keep only serializable state.
 */
public interface IDownloadingData extends Serializable {

    IResourceStream getStream();

    String getFileName();
    
    // do some customised operations after file downloaded
    void onDownloadFinished();

}
