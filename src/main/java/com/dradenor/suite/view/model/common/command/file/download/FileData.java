/*
 * Download data backed by a file on disk. The constructor wraps the file in a Wicket
 * FileResourceStream and hands it, with the download name, to StreamData. When onDownloadFinished
 * is called, it runs the parent hook first. It then removes the file through FileUtil if the
 * delete flag is set; the two-argument constructor always sets that flag.
 */
package com.dradenor.suite.view.model.common.command.file.download;

import com.dradenor.suite.kernel.util.FileUtil;

import java.io.File;

import org.apache.wicket.util.resource.FileResourceStream;

public class FileData extends StreamData {

    //=========================================================================
    // STATE
    //=========================================================================

    private File file;
    private boolean deleteFileAfterDownload;

    //=========================================================================
    // INSTANTIATION
    //=========================================================================

    public FileData(File file, String fileName, boolean deleteFileAfterDownload) {
        super(new FileResourceStream(new org.apache.wicket.util.file.File(file)), fileName);
        this.file                   = file;
        this.deleteFileAfterDownload = deleteFileAfterDownload;
    }

    public FileData(File file, String fileName) {
        // Defaults to deleting, so a file passed here is removed once the download finishes.
        this(file, fileName, true);
    }

    //=========================================================================
    // BUSINESS
    //=========================================================================

    /**
     * Delete file after download if true.
     */
    public boolean shouldDeleteFileAfterDownload() {
        return deleteFileAfterDownload;
    }

    public final File getFile() {
        return file;
    }

    @Override
    public void onDownloadFinished() {
        super.onDownloadFinished();
        // delete downloaded file
        if (shouldDeleteFileAfterDownload()) {
            FileUtil.delete(getFile());
        }
    }

}
