/*
 * Builds the right file source for an import/export object and runs work against it with cleanup
 * in a finally block. An attachment-backed source is always created first. When the attachment's
 * content is detected as a zip archive, that source is wrapped in a zip source that reads the
 * archive through it. Subclasses supply both instances through the two factory methods.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.filesource;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;
import com.dradenor.suite.modules.impexp.imp.util.ZipFileUtils;
import com.dradenor.suite.modules.impexp.util.ImpExpAttachmentUtils;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class ImpExpFileSourceManager {
    private static Logger log = Log.getLogger(ImpExpFileSourceManager.class);
        
    @Autowired
    private ImpExpAttachmentUtils impExpAttachmentUtils;
    
    public IImpExpFileSource getImpExpFileSource(IImpExp impExp) {
        // A missing attachment yields a null source rather than an error, so callers of
        // doWithFileSourceSafe receive null in their callback.
        if (!impExpAttachmentUtils.isAttachmentExist(impExp)) {
            log.info("Attachment is not found for impexp object: " + impExp);
            return null;
        }
        
        AttachmentImpExpFileSource attachmentImpExpFileSource = createAttachmentImpExpFileSource();
        attachmentImpExpFileSource.setImpExp(impExp);
        
        IImpExpFileSource impExpFileSource = attachmentImpExpFileSource;
        
        try {
            if (isAttachmentZipFile(impExp)) {
                ZipImpExpFileSource zipImpExpFileSource = createZipImpExpFileSource();
                zipImpExpFileSource.setAttachmentImpExpFileSource(attachmentImpExpFileSource);
                impExpFileSource = zipImpExpFileSource;
            }
        } catch (IOException e) {
            throw new ImpExpFileSourceException(new TranslatableLabel("exception.imp.open.stream"), e);
        }

        return impExpFileSource;
    }
    
    /**
     * Opens a separate throwaway stream only to detect the format and closes it in finally, so the
     * source's own streams are not touched.
     */
    private boolean isAttachmentZipFile(IImpExp impExp) throws IOException {
        boolean res = false;
        InputStream attachmentStream = impExpAttachmentUtils.getAttachmentStream(impExp);
        try {
            res = ZipFileUtils.isZipFile(attachmentStream);
        } finally {
            if (attachmentStream != null) {
                attachmentStream.close();
            }
        }
        return res;
    }
    
    /**
     * Opens the source before the callback and closes it in finally, so streams and temp files are
     * released even if the callback throws. The callback still runs, with null, when no attachment
     * exists.
     */
    public <T> T doWithFileSourceSafe(IImpExp impExp, IFileSourceCallback<T> callback) {
        IImpExpFileSource impExpFileSource = null;
        try {
            impExpFileSource = getImpExpFileSource(impExp);
            
            if (impExpFileSource != null) {
                impExpFileSource.open();
            }
            
            return callback.execute(impExpFileSource);
        } finally {
            if (impExpFileSource != null) {
                impExpFileSource.close();
            }
        }
    }
    
    protected abstract AttachmentImpExpFileSource createAttachmentImpExpFileSource();
    protected abstract ZipImpExpFileSource createZipImpExpFileSource();
}
