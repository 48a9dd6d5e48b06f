/*
 * Checks each attachment file name on an import object with AttachmentsUtil.checkFileExistsInDir,
 * using a helper built from the import context.
 */
package com.dradenor.suite.modules.impexp.importdefinition.business.validator.impl;

import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.BasicImportInfo;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.attachments.AttachmentData;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.IImportContextNeeded;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.IImportValidator;
import com.dradenor.suite.modules.impexp.util.AttachmentsUtil;

public class AttachmentsValidatorImpl<T extends BasicImportInfo> implements IImportValidator<T>, IImportContextNeeded {

    /**
     * Null until setImportContext runs; the validator chain sets it before each validate call.
     */
    private IImportContext importContext;

    @Override
    public void setImportContext(IImportContext importContext) {
        this.importContext = importContext;
    }

    @Override
    public void validate(T object) {
        // A fresh helper per call picks up whichever context was set last.
        AttachmentsUtil importAttachmentUtil = new AttachmentsUtil(importContext);

        for(AttachmentData attachmentData : object.getAttachments()) {
            importAttachmentUtil.checkFileExistsInDir(attachmentData.getFileName());
        }

    }

}
