/*
 * Converts in both directions between the persistent Document and the IDocumentAttributes view
 * that callers use. Metadata is built in a container from the attributes factory, and new
 * documents come from the document factory. Edits are copied onto an existing document. Both
 * convertToDocument and projectAttributesOnDocument first run verifyAttributes, which rejects a
 * missing type and any type the configuration register does not allow for the business entity's
 * class.
 */
package com.dradenor.suite.modules.attachment.services.converter.impl;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.domain.components.DocumentContentData;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.services.configuration.IDocumentConfigurationRegister;
import com.dradenor.suite.modules.attachment.services.converter.IDocumentAttributesConverter;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentFactory;

import java.util.Date;

import javax.annotation.Resource;

public class DocumentAttributesConverterImpl implements IDocumentAttributesConverter {

    IDocumentFactory documentFactory;

    IDocumentAttributesFactory documentAttributesFactory;

    /**
     * Assigned only through its setter, never by the constructor; convertToDocument calls it, so
     * it must be set before that method runs.
     */
    IFileExtensionService fileExtensionService;

    /**
     * Injected by bean name rather than through the constructor or a setter, and read only by
     * verifyAttributes.
     */
    @Resource(name = "documentConfigurationRegister")
    IDocumentConfigurationRegister documentConfigurationRegister;

    private DocumentAttributesConverterImpl() {}

    public DocumentAttributesConverterImpl(IDocumentFactory documentFactory,
                                           IDocumentAttributesFactory documentAttributesFactory) {
        this.documentFactory = documentFactory;
        this.documentAttributesFactory = documentAttributesFactory;
    }

    @Override
    public IDocumentAttributes convertToMetaData(Document document,
                                                 IdClassPair businessEntity) {
        // The container is filled field by field and then asked for its IDocumentAttributes.
        // Filename and size are read from the content data, so the document's content data must be
        // set.
        final IDocumentAttributesContainer attributes = documentAttributesFactory.createDocumentAttributes();
        attributes.setDocumentType(document.getDocumentType());
        attributes.setUploadedDate(document.getUploadedDate());
        attributes.setId(document.getId());
        attributes.setBusinessEntity(businessEntity);
        attributes.setTitle(document.getTitle());
        attributes.setFilename(document.getContentData().getFilename());
        attributes.setFilesize(document.getContentData().getSize());
        attributes.setDescription(document.getDescription());
        attributes.setUploaderAccount(document.getUploaderAccount());
        attributes.setConfidential(document.isConfidential());
        return attributes.getDocumentAttributes();
    }


    @Override
    public Document convertToDocument(IDocumentAttributes documentAttributes) {
        verifyAttributes(documentAttributes);
        final Document document =
            documentFactory.createDocument(documentAttributes
                .getDocumentType(), documentAttributes.getBusinessEntity());
        // Only a non-null id overrides the id of the entity the factory produced.
        if (documentAttributes.getId() != null) {
            document.setId(documentAttributes.getId());
        }
        document.setTitle(documentAttributes.getTitle());
        document.setDescription(documentAttributes.getDescription());
        // A missing upload date defaults to the current time and a missing uploader to
        // CurrentUser.getPrincipal(), so attributes from a fresh upload need neither.
        document.setUploadedDate(documentAttributes.getUploadedDate() != null
            ? documentAttributes.getUploadedDate() : new Date());
        document
            .setUploaderAccount(documentAttributes.getUploaderAccount() != null
                ? documentAttributes.getUploaderAccount()
                : CurrentUser.getPrincipal());
        // A new DocumentContentData is attached. Its extension is derived from the attribute
        // filename, so for example 'Report.final.pdf' gives 'PDF'.
        final DocumentContentData contentData = new DocumentContentData();
        document.setContentData(contentData);
        contentData.setExtension(fileExtensionService
            .getExtension(documentAttributes));
        contentData.setFilename(documentAttributes.getFilename());
        contentData.setSize(documentAttributes.getFilesize());
        document.setConfidential(documentAttributes.isConfidential());
        return document;
    }

    public void setDocumentAttributesFactory(IDocumentAttributesFactory documentAttributesFactory) {
        this.documentAttributesFactory = documentAttributesFactory;
    }

    public void setDocumentFactory(IDocumentFactory documentFactory) {
        this.documentFactory = documentFactory;
    }

    public void setFileExtensionService(IFileExtensionService fileExtensionService) {
        this.fileExtensionService = fileExtensionService;
    }

    @Override
    public void projectAttributesOnDocument(IDocumentAttributes documentAttributes, Document document) {
        verifyAttributes(documentAttributes);
        // The type is replaced only when the ids differ, so equal ids keep the document's current
        // type object. The document's own type must be non-null here.
        if (!document.getDocumentType().getId().equals(documentAttributes.getDocumentType().getId())) {
            document.setDocumentType(documentAttributes.getDocumentType());
        }
        // Only title, description and confidentiality are projected; the existing document's id,
        // filename, size, upload date and uploader stay as they are.
        document.setTitle(documentAttributes.getTitle());
        document.setDescription(documentAttributes.getDescription());
        document.setConfidential(documentAttributes.isConfidential());
    }

    /**
     * The null check comes first, so the register is never asked about a missing type.
     * getBusinessEntity() must be non-null because its class is read. Either failure throws a
     * BusinessException with a translatable label.
     */
    private void verifyAttributes(IDocumentAttributes documentAttributes) {
        if (documentAttributes.getDocumentType() == null) {
            throw new BusinessException(new TranslatableLabel("exception.attachment.documenttype.empty"));
        }
        if (!documentConfigurationRegister.isAttachmentForBusinessObjectAllowed(documentAttributes.getBusinessEntity()
            .getClazz(), documentAttributes.getDocumentType())) {
            throw new BusinessException(new TranslatableLabel("exception.attachment.notallowed"));
        }
    }
}
