/*
 * Base for store-phase services, which saves the attachments of an imported domain object. The
 * import context must be set through setImportContext first, since processAttachments builds a new
 * AttachmentsUtil from it on every call.
 */
package com.dradenor.suite.modules.impexp.imp.services.impl;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.attachments.AttachmentData;
import com.dradenor.suite.modules.impexp.util.AttachmentsUtil;

import java.util.Collection;

public abstract class BaseProcessToStoreService {

    protected IImportContext importContext;

    public void setImportContext(IImportContext importContext) {
        this.importContext = importContext;
    }

    /**
     * Save attached files.
     *
     * @param importedObject
     * @param attachments
     */
    protected final void processAttachments(IDomainObject importedObject,
                                            Collection<AttachmentData> attachments) {
        AttachmentsUtil importAttachmentUtil = new AttachmentsUtil(importContext);
        for (AttachmentData attachmentData : attachments) {
            // Each attachment is saved against the object's id and class pair; an empty collection
            // saves nothing, and a null one throws NullPointerException.
            importAttachmentUtil.saveAttachment(importedObject.toIdClassPair(), attachmentData);
        }
    }
}
