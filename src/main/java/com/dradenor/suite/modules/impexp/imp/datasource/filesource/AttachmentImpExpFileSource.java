/*
 * Serves the attachment stored for an import/export object as a file source. The impExp must be
 * set before open, which looks up the attachment attributes. Every getter goes through checkState,
 * so calling one before a successful open raises IllegalStateException. Each stream handed out is
 * recorded in the base class so that close can shut them all together.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.filesource;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;
import com.dradenor.suite.modules.impexp.util.ImpExpAttachmentUtils;

import java.io.InputStream;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;

public class AttachmentImpExpFileSource extends BaseImpExpFileSource {
    private static Logger log = Log.getLogger(AttachmentImpExpFileSource.class);

    @Autowired
    private ImpExpAttachmentUtils impExpAttachmentUtils;

    private IDocumentAttributes attachmentAttributes;
    private IImpExp impExp;

    public void setImpExp(IImpExp impExp) {
        this.impExp = impExp;
    }

    @Override
    public void open() {
        // A null result means the object has no attachment, so open fails with a translatable
        // error and the source stays unusable.
        attachmentAttributes = impExpAttachmentUtils.getAttachmentAttributes(impExp);
        if (attachmentAttributes == null) {
            throw new ImpExpFileSourceException(new TranslatableLabel("exception.imp.fds.open.attachment.not.exist"));
        }
    }

    @Override
    public void close() {
        closeAllOpenStreams();
    }

    protected void checkState() {
        if (attachmentAttributes == null) {
            throw new IllegalStateException("File data source not initialized");
        }
    }

    @Override
    public InputStream getFileStream() {
        checkState();
        // Each call fetches a fresh stream from the attachment store. Registering it lets close
        // release it even when the caller does not.
        InputStream attachmentStream = impExpAttachmentUtils.getAttachmentStream(attachmentAttributes);
        addStream(attachmentStream);
        return attachmentStream;
    }

    @Override
    public String getFileName() {
        checkState();
        return attachmentAttributes.getFilename();
    }

	@Override
	public Long getFileSize() {
		checkState();
		return attachmentAttributes.getFilesize();
	}

    @Override
	public Date getUploadedDate() {
		checkState();
		return attachmentAttributes.getUploadedDate();
	}

}
