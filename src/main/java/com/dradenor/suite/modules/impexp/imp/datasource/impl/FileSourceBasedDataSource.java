/*
 * Base for data sources that read from an IImpExpFileSource set before init. init checks the
 * source, opens it, calls its onInit, and then runs the subclass's initInternal. If initInternal
 * throws ImpExpException, the source is closed before the exception is rethrown. release closes
 * the source. Subclasses read data through getFileContent.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exception.ImpExpException;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.datasource.filesource.IImpExpFileSource;

import java.io.File;
import java.io.InputStream;

public abstract class FileSourceBasedDataSource<ImpDefinition extends ImportDefinition> extends BaseDataSource<ImpDefinition> {

    private static Logger log = Log.getLogger(FileSourceBasedDataSource.class);

    private IImpExpFileSource fileSource;

    /**
     * Final so that subclasses cannot change the open, onInit and initInternal order;
     * setFileSource must come first, or this throws IllegalArgumentException.
     */
    @Override
    public final void init() {
        super.init();

        if (fileSource == null) {
            throw new IllegalArgumentException("File source can't be null");
        }

        fileSource.open();
        fileSource.onInit();

        // Only ImpExpException triggers this close; other exception types pass through without it.
        try {
            initInternal();
        } catch (ImpExpException e) {
            fileSource.close();
            throw e;
        }
    }

    /**
     * Use this method instead of {@link #init()}
     */
    protected abstract void initInternal();

    @Override
    public void release() {
        super.release();

        // The null check lets release run even when no file source was ever set.
        if (fileSource != null) {
            fileSource.close();
        }
    }

    public IImpExpFileSource getFileSource() {
        return fileSource;
    }

    public void setFileSource(IImpExpFileSource fileSource) {
        this.fileSource = fileSource;
    }

    /**
     * Asks the file source for a stream on each call, and turns a null stream into a
     * DataSourceException with a translatable label.
     */
    protected InputStream getFileContent() {
        if (fileSource == null) {
            throw new IllegalStateException("FileSource can't be null here");
        }
        InputStream is = fileSource.getFileStream();
        if (is == null) {
            throw new DataSourceException(new TranslatableLabel("Can't get input stream for import file", false));
        }
        return is;
    }

    /**
     * Delegates straight to the file source, so a file source must already be set.
     */
    @Override
    public File getUnpackedAttachmentFileByName(String fileName) {
        return fileSource.getUnpackedAttachmentFileByName(fileName);
    }
}
