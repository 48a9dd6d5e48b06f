/*
 * Saves the attachment chapters of an AttachmentQuestionControlBuilder, but only when the question
 * and every parent answer are visible. Containers with a recorded upload path are stored and given
 * a fresh code; the others are modified. The code string is then rebuilt into the answer and the
 * changes are applied. After saving, every path is cleared, so a file uploaded once is stored
 * once.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.builders;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.UploadedFileContent;
import com.dradenor.suite.modules.qlf.frontend.util.command.QLFAttachmentSaveCommand;

import org.springframework.transaction.annotation.Transactional;

class AttachmentSaveCommand extends QLFAttachmentSaveCommand {

    final AttachmentQuestionControlBuilder builder;

    AttachmentSaveCommand(AttachmentQuestionControlBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void execute() {
        saveAttachments();
        if (builder.attachmentQuestion.isQuestionVisible() && builder.isQuestionVisibleRecursive(builder.answer)) {
            updatePath();
        }
    }

    @Transactional
    private void saveAttachments() {
        saveAttachmentsBody(this);
    }


    private void updatePath() {
        // Putting null for keys that already exist is not a structural change, so it is allowed
        // while iterating the key set and keeps the insertion order.
        for (IDocumentAttributesContainer attributesContainer : builder.attachments.keySet()) {
            builder.attachments.put(attributesContainer, null);
        }
    }

    static final void saveAttachmentsBody(AttachmentSaveCommand owner) {
        // only save the attachments if the question and all its parents are visible
        if (owner.builder.attachmentQuestion.isQuestionVisible() && owner.builder.isQuestionVisibleRecursive(owner.builder.answer)) {
            StringBuilder codeStringBuilder = new StringBuilder();
            for (final IDocumentAttributesContainer attributesContainer : owner.builder.attachments.keySet()) {
                String path = owner.builder.attachments.get(attributesContainer);
                if (path != null) {
                    // newly uploaded file: store its content
                    owner.builder.delayedDocumentManagementFacadeService.storeDocument(
                            attributesContainer.getDocumentAttributes(),
                            new UploadedFileContent(path));
                    // A fresh code from getNextId replaces any previous code for this document id.
                    owner.builder.attachmentCodes.put(attributesContainer.getDocumentAttributes().getId(), DomainObjectUtil.instance().getNextId());
                } else {
                    owner.builder.delayedDocumentManagementFacadeService.modifyDocument(attributesContainer.getDocumentAttributes());
                }
                Long code = owner.builder.attachmentCodes.get(attributesContainer.getDocumentAttributes().getId());
                if (code != null) {
                    // Example: documents 12 and 13 with codes 345 and 678 give "12,345;13,678;",
                    // which parseCodes reads back. Documents without a code are left out.
                    codeStringBuilder.append(attributesContainer.getDocumentAttributes().getId()).append(",").append(code).append(";");
                }

            }
            owner.builder.answer.setAttachmentCodes(codeStringBuilder.toString());
            owner.builder.delayedDocumentManagementFacadeService.applyChanges();
        }

    }
}
