package com.dradenor.suite.modules.qlf.rest.v1.registration.dto.converter;

import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.services.management.impl.AttachmentUtil;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.AttachmentInfoDto;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

/**
 * This converter extracts the attachments of a domain object and converts each of them to an attachment info DTO.
 */
class AttachmentInfoDtoConverter {

    /**
     * Utility to load attachments and read their details.
     */
    private AttachmentUtil attachmentUtil;

    /**
     * Converts the attachments of the given object to a list of attachment info DTOs.
     *
     * @param object The domain object holding the attachments.
     * @return A list containing an attachment info DTO for each attachment.
     */
    List<AttachmentInfoDto> convert(IDomainObject object) {
        // Returns an empty list when the object has no attachments, never null from this method
        // itself.
        List<AttachmentInfoDto> infoList = Lists.newArrayList();
        // One info DTO per loaded attachment, in the order the util returns them.
        for (IDocumentAttributes attributes : getAttachments(object)) {
            AttachmentInfoDto infoDto = convertAttributes(attributes);
            infoList.add(infoDto);
        }
        return infoList;
    }

    /**
     * Loads the available attachments of the given object.
     *
     * @param object The domain object for which the attachments should be loaded.
     * @return A collection containing the document attributes of all available attachments.
     */
    private List<IDocumentAttributes> getAttachments(IDomainObject object) {
        return attachmentUtil.loadAttachments(object);
    }

    /**
     * Converts a document attribute to an info DTO.
     *
     * @param attributes The document attributes of an attachment.
     * @return An attachment info DTO based on the given document attributes.
     */
    private AttachmentInfoDto convertAttributes(IDocumentAttributes attributes) {
        AttachmentInfoDto dto = new AttachmentInfoDto();
        dto.setTitle(attributes.getTitle());
        dto.setDescription(attributes.getDescription());
        dto.setFilename(attributes.getFilename());
        // The identity is the link used to download the document, not the file name.
        dto.setIdentity(getIdentity(attributes));
        // Size is delivered as text as formatted by the util, not as a byte count.
        dto.setSize(getFileSize(attributes));
        return dto;
    }

    /**
     * Returns the file size of the attachment as text.
     *
     * @param attributes The document attributes for which the file size should be computed.
     * @return The file size as text.
     */
    private String getFileSize(IDocumentAttributes attributes) {
        return attachmentUtil.getFileSize(attributes);
    }

    /**
     * Returns the identity which can be used to download the associated attachment.
     *
     * @param attributes The document attributes describing the attachment.
     * @return The identity of the linked document.
     */
    private String getIdentity(IDocumentAttributes attributes) {
        return attachmentUtil.getDocumentLinkIdentity(attributes);
    }

    /**
     * Setter method for the attachment util which should be called once by Spring framework only.
     *
     * @param attachmentUtil The util to be injected.
     */
    @Required
    public void setAttachmentUtil(AttachmentUtil attachmentUtil) {
        this.attachmentUtil = attachmentUtil;
    }
}
