/*
 * Plain holder for a resource stream and the file name it is downloaded under; the getters return
 * both unchanged. Its onDownloadFinished does nothing, so subclasses such as FileData add
 * post-download work by overriding it.
 */
package com.dradenor.suite.view.model.common.command.file.download;

import org.apache.wicket.util.resource.IResourceStream;

public class StreamData implements IDownloadingData {

    //=========================================================================
    // STATE
    //=========================================================================

    private String fileName;
    private IResourceStream stream;

    //=========================================================================
    // INSTANTIATION
    //=========================================================================

    public StreamData(IResourceStream stream, String fileName) {
        this.stream   = stream;
        this.fileName = fileName;
    }

    //=========================================================================
    // BUSINESS
    //=========================================================================

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public IResourceStream getStream() {
        return stream;
    }

    /**
     * Left empty so that FileData can call super with no side effects; override to act after a
     * download.
     */
    @Override
    public void onDownloadFinished() {
        // nothing to do by default
    }

}
