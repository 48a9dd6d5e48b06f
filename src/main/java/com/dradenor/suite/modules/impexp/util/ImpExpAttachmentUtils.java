/*
 * Wraps the attachment utility for import/export code, passing each call straight through and
 * adding a Hibernate session flush after writes. Adds flush when test mode is on, and deletes
 * flush when the caller asks, so pending changes reach the database before later queries in the
 * same session.
 */
package com.dradenor.suite.modules.impexp.util;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.services.management.impl.AttachmentUtil;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;

import java.io.InputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ImpExpAttachmentUtils {

    @Autowired
    private HibernateTemplate template;

    @Autowired
    private AttachmentUtil attachmentUtil;

    /**
     * Defaults to false, so adds do not flush unless a caller switches this on.
     */
    private boolean testMode = false;

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void addAttachment(IDomainObject domainObject, String fileName, String fileResourcePath) {
        attachmentUtil.addAttachment(domainObject, fileName, fileResourcePath);
        if ( isTestMode() ) {
            template.flush();
        }
    }

    /**
     * Removes the object's attachments through the utility; pass doFlush as true to push the
     * deletions to the database at once.
     */
    public void deleteAttachment(IDomainObject domainObject, boolean doFlush) {
        attachmentUtil.deleteAttachments(domainObject);
        if ( doFlush ) {
            template.flush();
        }
    }

    public InputStream getAttachmentStream(IDocumentAttributes attachment) {
        return attachmentUtil.getAttachmentStream(attachment);
    }

    public InputStream getAttachmentStream(IImpExp impExp) {
        return attachmentUtil.getAttachmentStream(impExp);
    }

    public IDocumentAttributes getAttachmentAttributes( IImpExp impExp ) {
        return attachmentUtil.getDocumentAttributes(impExp);
    }

    public boolean isAttachmentExist(IImpExp impExp) {
        return attachmentUtil.hasAttachment(impExp);
    }


}
