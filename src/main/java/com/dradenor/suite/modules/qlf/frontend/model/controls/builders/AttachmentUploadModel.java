/*
 * Model for an upload control, whose value is the container's filename. Setting a value records a
 * new upload. It deletes any earlier document of the container, copies the size, name, builder
 * document type and current time into the attributes, records the file's absolute path in the
 * builder's attachments map for AttachmentSaveCommand, and recounts the answer.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.builders;

import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.view.controls.text.upload.FileInfo;

import java.io.File;
import java.util.Calendar;

import org.apache.wicket.model.Model;

class AttachmentUploadModel extends Model<String> {

    final AttachmentUploadControl owner;

    private final IDocumentAttributesContainer attributesContainer;

    AttachmentUploadModel(AttachmentUploadControl o, IDocumentAttributesContainer container) {
        owner = o;
        attributesContainer = container;
    }

    @Override
    public String getObject() {
        return attributesContainer.getDocumentAttributes().getFilename();
    }

    @Override
    public void setObject(String object) {
        // The delete is issued only when the container already had a non-empty filename.
        if (attributesContainer.getDocumentAttributes().getFilename() != null &&
                !attributesContainer.getDocumentAttributes().getFilename().isEmpty()) {
            // new file - delete the previous file content if any
            owner.builder.delayedDocumentManagementFacadeService.deleteDocument(attributesContainer.getDocumentAttributes());
        }
        FileInfo fileInfo = owner.retrieveUploadFileInfo(object);
        // The assertions only run with JVM assertions enabled; without them, a null path fails
        // with a NullPointerException in the File constructor.
        assert fileInfo.getFilePath() != null : "exception.attachment.upload.empty";
        assert fileInfo.getFileName() != null : "exception.attachment.upload.empty";
        File file = new File(fileInfo.getFilePath());
        // set the attributes
        attributesContainer.setFilesize(file.length());
        attributesContainer.setFilename(fileInfo.getFileName());
        attributesContainer.setDocumentType(owner.builder.documentType);
        attributesContainer.setUploadedDate(Calendar.getInstance().getTime());

        // remember the uploaded file path until the attachment is saved
        owner.builder.attachments.put(attributesContainer, file.getAbsolutePath());

        // The container now has a filename and a path, so it is counted in the answer value.
        owner.builder.adjustAttachmentsCount();
    }
}
