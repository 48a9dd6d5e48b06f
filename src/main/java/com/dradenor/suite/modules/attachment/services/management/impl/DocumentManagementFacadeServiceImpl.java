/*
 * Acts as the single entry point for document attachment operations. Each public method checks the
 * incoming attributes and asks the permission service whether the current user may act on the
 * owning business entity. It then delegates to the search, loader, persister, updater or deleter
 * collaborators and converts results back into attribute objects. Collaborators arrive through
 * setters and the service register through autowiring, so all must be set before any call. Store,
 * replace and delete also load and re-save the owning business object through the register.
 * Denials raise a translatable permission exception carrying the user login, the permission level
 * and the entity metadata.
 */
package com.dradenor.suite.modules.attachment.services.management.impl;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.model.DocumentAttributes;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.UploadedContent;
import com.dradenor.suite.modules.attachment.model.UploadedFileContent;
import com.dradenor.suite.modules.attachment.services.converter.IDocumentAttributesConverter;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementDeleter;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementLoader;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementPersister;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementUpdator;
import com.dradenor.suite.modules.attachment.services.permission.IDocumentPermissionService;
import com.dradenor.suite.modules.attachment.services.search.IDocumentSearchService;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class DocumentManagementFacadeServiceImpl implements IDocumentManagementFacadeService {

    IDocumentAttributesConverter documentAttributesConverter;

    IDocumentSearchService searchService;

    IDocumentManagementPersister documentManagementPersister;

    IDocumentManagementLoader documentManagementLoader;

    IDocumentManagementUpdator documentManagementUpdater;

    IDocumentManagementDeleter documentManagementDeleter;

    IDocumentPermissionService permissionService;
    
    /**
     * Looked up by entity class to find the Loader and Updator of a document's owner object; the
     * only autowired field, though it also has a setter.
     */
    @Autowired
    NServiceRegister nServiceRegister;

    /**
     * Order matters: attributes are checked before the permission lookup, because that lookup
     * reads the business entity, and the owner is re-saved before the document is persisted; the
     * validated flag only chooses which persister method runs.
     */
    @Transactional
    private void storeDocument(IDocumentAttributes documentAttributes, UploadedContent uploadedContent, boolean validated) {
        verifyIncomingAttributes(documentAttributes);

        checkCreateDocumentPermission(documentAttributes);

        Document document = documentAttributesConverter.convertToDocument(documentAttributes);
        // updateOwnerDomainObjectForAudit already catches NoSuchObjectException itself, so a
        // missing owner object never stops the store.
        try {
            updateOwnerDomainObjectForAudit(documentAttributes);
        } catch (NoSuchObjectException ex) {
        }
        if (validated) {
            documentManagementPersister.persistDocument(document, uploadedContent);

        } else {
            documentManagementPersister.persistDocumentWithoutValidation(document, uploadedContent);
        }
    }

    @Override
    public void storeDocumentWithoutValidation(IDocumentAttributes documentAttributes, UploadedContent uploadedContent) {
        storeDocument(documentAttributes, uploadedContent, false);
    }

    @Override
    public void storeDocument(IDocumentAttributes documentAttributes, UploadedContent uploadedContent) {
        storeDocument(documentAttributes, uploadedContent, true);
    }

    /**
     * Checks if current user is allowed to create a document for the given business entity.
     *
     * @param documentAttributes
     */
    private void checkCreateDocumentPermission(IDocumentAttributes documentAttributes) {
        // The check is made against the owning entity rather than a document id, because the
        // document does not exist yet; a denial reports the EDIT level.
        if (!permissionService.canCreateDocument(documentAttributes.getBusinessEntity())) {
            throw new PermissionDeniedDataAccessException(
                    new TranslatableLabel("exception.business.permissionDenied")
                    .setSubstitutor(
                            new SimpleSubstitutor(new Object[]{CurrentUser.getPrincipal().getLogin(),
                                        PermissionLevel.EDIT,
                                        MetadataUtil.getStaticEntityByClass(
                                            documentAttributes.getBusinessEntity().getClazz())})));
        }
    }

    /**
     * Loads the owner by id through the Loader registered for its class and passes it unchanged to
     * the matching Updator, so the owner is saved again with every document write; a missing owner
     * is only printed, never rethrown, so callers carry on.
     */
    private void updateOwnerDomainObjectForAudit(IDocumentAttributes documentAttributes) {
        try {
            Loader loader = nServiceRegister.getService(
                    documentAttributes.getBusinessEntity().getClazz(),
                    Loader.class);
            IDomainObject domainBusinessObject
                    = loader.load(documentAttributes.getBusinessEntity().getId());

            Updator updator = nServiceRegister.getService(
                    documentAttributes.getBusinessEntity().getClazz(),
                    Updator.class);
            updator.update(domainBusinessObject);
        } catch (NoSuchObjectException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public List<IDocumentAttributes> listDocuments(DocumentSearchAttributes documentSearchAttributes) {
        // Null search attributes, or document attributes without a business entity, are rejected
        // before any lookup.
        if (documentSearchAttributes == null) {
            throw new IllegalArgumentException();
        }
        verifyIncomingAttributes(documentSearchAttributes.getDocumentAttributes());
        // Permission checking is skipped only when the additional properties map exists and holds
        // the LIST_IGNOREPERMISION key; its value is never read, so any value, even null, turns
        // the check off.
        boolean checkPermissions
                = documentSearchAttributes.getAdditionalPropertiesMap()
                == null || !documentSearchAttributes.getAdditionalPropertiesMap().containsKey(
                        "LIST_IGNOREPERMISION");

        // A null document id asks whether the user may view documents of the entity at all;
        // without that right the caller gets an empty, immutable list rather than an exception.
        if (checkPermissions && !permissionService.canViewDocument(null, documentSearchAttributes.getDocumentAttributes().getBusinessEntity())) {
            return Collections.emptyList();
        }

        List<Document> documentList = searchService.getDocuments(documentSearchAttributes);

        // The list is presized to the hit count, and each document is converted against the
        // requested entity, keeping the search order.
        final List<IDocumentAttributes> result = new ArrayList<IDocumentAttributes>(documentList.size());

        for (Document doc : documentList) {
            result.add(documentAttributesConverter.convertToMetaData(doc, documentSearchAttributes.getDocumentAttributes().getBusinessEntity()));
        }

        return result;
    }

    @Transactional(readOnly = true)
    @Override
    public UploadedContent downloadDocumentContent(IDocumentAttributes documentAttributes, boolean checkPermissions) {
        verifyIncomingAttributes(documentAttributes);
        // The id is required because these same attributes become the search filter; without it
        // the search would not single out one document.
        if (documentAttributes.getId() == null) {
            throw new IllegalArgumentException();
        }
        List<Document> documentList
                = searchService.getDocuments(new DocumentSearchAttributes(documentAttributes));
        if (documentList.isEmpty()) {
            throw new BusinessException(new TranslatableLabel("exception.attachment.document.notfound"));
        }
        // If the search returns several documents, only the first one is served.
        Document document = documentList.get(0);

        // Unlike listing, this checks the specific document id and reports VIEWALL; callers
        // passing checkPermissions as false get the content with no check at all.
        if (checkPermissions && !permissionService.canViewDocument(document.getId(), documentAttributes.getBusinessEntity())) {
            throw new PermissionDeniedDataAccessException(
                    new TranslatableLabel("exception.business.permissionDenied")
                    .setSubstitutor(
                            new SimpleSubstitutor(new Object[]{CurrentUser.getPrincipal().getLogin(),
                                        PermissionLevel.VIEWALL,
                                        MetadataUtil.getStaticEntityByClass(
                                            documentAttributes.getBusinessEntity().getClazz())})));
        }

        return documentManagementLoader.loadContent(document, null);
    }

    /**
     * Shared by both delete paths: it validates, reloads the stored document by id so the
     * permission check and the deleter work on the persisted entity rather than on caller data,
     * and throws with the EDIT level on denial.
     */
    private Document onDeleteAction(final IDocumentAttributes documentAttributes) {
        verifyIncomingAttributes(documentAttributes);
        if (documentAttributes.getId() == null) {
            throw new IllegalArgumentException();
        }
        Document document = documentManagementLoader.load(documentAttributes.getId());
        if (!permissionService.canDeleteDocument(document.getId(), documentAttributes.getBusinessEntity())) {
            throw new PermissionDeniedDataAccessException(
                    new TranslatableLabel("exception.business.permissionDenied")
                    .setSubstitutor(
                            new SimpleSubstitutor(new Object[]{CurrentUser.getPrincipal().getLogin(),
                                        PermissionLevel.EDIT,
                                        MetadataUtil.getStaticEntityByClass(
                                            documentAttributes.getBusinessEntity().getClazz())})));
        }

        return document;
    }

    @Override
    @Deprecated
    public void deleteDocument(IDocumentAttributes documentAttributes) {
        try {
            // The owner is re-saved first; onDeleteAction then validates and checks permission,
            // and only after that is the document removed outright.
            updateOwnerDomainObjectForAudit(documentAttributes);
        } catch (NoSuchObjectException ex) {
        }
        documentManagementDeleter.deleteDocument(onDeleteAction(documentAttributes));
    }

    @Transactional
    @Override
    public void markDeletedDocument(IDocumentAttributes documentAttributes) {

        updateOwnerDomainObjectForAudit(documentAttributes);

        // Unlike deleteDocument, the loaded document goes to markDeleteDocument, and the work runs
        // inside a transaction.
        documentManagementDeleter.markDeleteDocument(onDeleteAction(documentAttributes));
    }

    @Transactional
    @Override
    public void modifyDocument(IDocumentAttributes documentAttributes) {
        // Reuses replaceDocument with null content, so the same id check, edit permission check
        // and owner update apply to an attribute-only change.
        replaceDocument(documentAttributes, null);
    }

    @Transactional
    @Override
    public void replaceDocument(IDocumentAttributes documentAttributes, UploadedContent uploadedContent) {
        verifyIncomingAttributes(documentAttributes);
        if (documentAttributes.getId() == null) {
            throw new IllegalArgumentException();
        }
        IDomainObject parentObject = null;

        // The stored document is loaded first so the permission check uses its real id; the
        // caller's attributes are then projected onto that loaded entity, which is what the
        // updater saves.
        Document document = documentManagementLoader.load(documentAttributes.getId());
        if (!permissionService.canEditDocument(document.getId(), documentAttributes.getBusinessEntity())) {
            throw new PermissionDeniedDataAccessException(
                    new TranslatableLabel("exception.business.permissionDenied")
                    .setSubstitutor(
                            new SimpleSubstitutor(new Object[]{CurrentUser.getPrincipal().getLogin(),
                                        PermissionLevel.EDIT,
                                        MetadataUtil.getStaticEntityByClass(
                                            documentAttributes.getBusinessEntity().getClazz())})));
        }
        // The owner is re-saved only after the edit permission has been granted.
        updateOwnerDomainObjectForAudit(documentAttributes);
        documentAttributesConverter.projectAttributesOnDocument(documentAttributes, document);
        documentManagementUpdater.updateDocument(document, uploadedContent);
    }

    @Transactional(readOnly = true)
    @Override
    public int getDocumentsCount(DocumentSearchAttributes documentSearchAttributes) {
        // Unlike listDocuments, bad input here raises a BusinessException rather than
        // IllegalArgumentException.
        if (documentSearchAttributes == null
                || documentSearchAttributes.getDocumentAttributes() == null
                || documentSearchAttributes.getDocumentAttributes().getBusinessEntity() == null) {
            throw new BusinessException(
                    new TranslatableLabel("attachment.exception.wrong.searchattributes"));
        }
        if (!permissionService.canViewDocument(null, documentSearchAttributes.getDocumentAttributes().getBusinessEntity())) {
            // A missing view right yields -1 rather than 0, so callers can tell "not allowed" from
            // "none found".
            return -1;
        }
        return searchService.getDocumentsCount(documentSearchAttributes);
    }

    @Override
    public final InputStream getInputStreamFromContent(UploadedContent uploadedContent) {
        // Only file-backed content is supported: the file named by its input source is opened and
        // the open stream is handed to the caller, who must close it.
        if (uploadedContent instanceof UploadedFileContent) {
            FileInputStream downloadStream = null;
            try {
                downloadStream = new FileInputStream(uploadedContent.getInputSource());
                return downloadStream;
            } catch (IOException ioe) {
                // A missing or unreadable file surfaces as a BusinessException wrapping the
                // IOException.
                throw new BusinessException(ioe);
            }
        } else {
            throw new IllegalArgumentException("New variety of uploaded content store is not supported");
        }
    }

    /**
     * Protected so subclasses can extend the checks; every entry point that takes document
     * attributes, except getDocumentsCount, runs it before touching the business entity.
     */
    protected void verifyIncomingAttributes(IDocumentAttributes documentAttributes) {
        if (documentAttributes == null) {
            throw new IllegalArgumentException();
        }
        if (documentAttributes.getBusinessEntity() == null) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Setter injection for the collaborators; none is checked for null, so an unset one fails at
     * its first use.
     */
    public void setDocumentAttributesConverter(IDocumentAttributesConverter documentAttributesConverter) {
        this.documentAttributesConverter = documentAttributesConverter;
    }

    public void setSearchService(IDocumentSearchService searchService) {
        this.searchService = searchService;
    }

    public void setDocumentManagementPersister(IDocumentManagementPersister storeService) {
        this.documentManagementPersister = storeService;
    }

    public void setDocumentManagementLoader(IDocumentManagementLoader storeService) {
        this.documentManagementLoader = storeService;
    }

    public void setDocumentManagementUpdater(IDocumentManagementUpdator updateService) {
        this.documentManagementUpdater = updateService;
    }

    public void setDocumentManagementDeleter(IDocumentManagementDeleter deleteService) {
        this.documentManagementDeleter = deleteService;
    }

    public void setPermissionService(IDocumentPermissionService permissionService) {
        this.permissionService = permissionService;
    }

    public void setnServiceRegister(NServiceRegister nServiceRegister) {
        this.nServiceRegister = nServiceRegister;
    }

    @Override
    public String getDocumentLinkIdentity(IDocumentAttributes attributes) {
        // The link identity is the decimal document id, e.g. id 42 gives "42";
        // getDocumentAttributesByLinkIdentity turns it back into 42.
        return String.valueOf(attributes.getId());
    }

    @Override
    public IDocumentAttributes getDocumentAttributesByLinkIdentity(String linkIdentity) {
        // Builds a search filtered only by id, with no business entity, because the owner is taken
        // from the found document instead.
        DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
        IDocumentAttributesContainer container = new DocumentAttributes();
        // Long.valueOf throws NumberFormatException for a non-numeric identity.
        container.setId(Long.valueOf(linkIdentity));
        searchAttributes.setDocumentAttributes(container.getDocumentAttributes());
        List<Document> docs = searchService.getDocuments(searchAttributes);
        // Returns null, not an exception, when nothing matches, when the first entry is null, or
        // when the owner class named on the document cannot be loaded.
        if (docs.isEmpty()) {
            return null;
        }
        Document doc = docs.get(0);
        if (doc == null) {
            return null;
        }
        IdClassPair classPair = null;
        try {
            // The owner class and id come from the document's dynamic reference, so the permission
            // check and the conversion use the stored owner rather than one supplied by the
            // caller.
            Class clazz = Class.forName(doc.getDynamicReference().getDomainObjectClassName());
            classPair = new IdClassPair(doc.getDynamicReference().getDomainObjectId(), clazz);
        } catch (ClassNotFoundException ex) {
            return null;
        }
        // A document that is found but may not be viewed throws with the VIEWALL level instead of
        // returning null.
        if (!permissionService.canViewDocument(doc.getId(), classPair)) {
            throw new PermissionDeniedDataAccessException(
                    new TranslatableLabel("exception.business.permissionDenied")
                    .setSubstitutor(
                            new SimpleSubstitutor(new Object[]{CurrentUser.getPrincipal().getLogin(),
                                        PermissionLevel.VIEWALL,
                                        MetadataUtil.getStaticEntityByClass(classPair.getClazz())})));
        }
        return documentAttributesConverter.convertToMetaData(doc, classPair);
    }
}
