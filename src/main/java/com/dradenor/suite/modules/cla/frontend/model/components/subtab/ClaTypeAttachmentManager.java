/*
 * Tracks the attachments of ClaClass objects in memory and only writes them out through the
 * attachment facade when saveChangesInAttachments is called. Each Document sits in one or more of
 * four lists (already saved, newly uploaded, edited, queued for deletion), and a map holds the
 * stored file name of each new upload. A document belongs to a class when its dynamic reference's
 * domain object id equals the class id. Uploads must go through saveContentForAttachment, which
 * stores the content and records the result, before they can be downloaded or persisted.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab;

import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.model.DocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.components.subtab.Attachment;
import com.dradenor.suite.modules.attachment.services.converter.IDocumentAttributesConverter;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.frontend.util.IClaAttachmentFacade;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ClaTypeAttachmentManager {

    @Autowired
    private IClaAttachmentFacade attachmentFacade;

    @Autowired
    private IDocumentAttributesConverter documentAttributesConverter;

    /**
     * Holds the saved documents; edited entries are the same objects, also listed in
     * editDocuments.
     */
    private List<Document> existDocuments;
    private List<Document> newDocuments;
    private List<Document> editDocuments;
    private List<Document> deleteDocuments;
    /**
     * Maps the id of each uploaded document to the file name returned by storeDocumentContent;
     * both persisting and downloading a new document read it.
     */
    private Map<Long, String> documentFiles;

    public ClaTypeAttachmentManager() {
        existDocuments = new ArrayList<>();
        newDocuments = new ArrayList<>();
        editDocuments = new ArrayList<>();
        deleteDocuments = new ArrayList<>();
        documentFiles = new HashMap<>();
    }

    /**
     * Stores the caller's list itself, so later removals and the addAll at save time change that
     * same list.
     */
    public void setExistDocuments(List<Document> existDocuments) {
        this.existDocuments = existDocuments;
    }

    /**
     * Only saved documents are checked, so a class whose file was uploaded but not yet saved
     * reports false.
     */
    public boolean hasAttachment(ClaClass claClass) {
        for (Document document : existDocuments) {
            if (document.getDynamicReference().getDomainObjectId().equals(claClass.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Edited entries are searched first, then saved, then new; the first document whose reference
     * matches the class id wins, and null is returned when none does.
     */
    public Document getDocumentByClaClassId(Long id) {
        Document documentFind = getDocumentFromCollectionByClassId(id, editDocuments);
        if (documentFind == null) {
            documentFind = getDocumentFromCollectionByClassId(id, existDocuments);
        }
        if (documentFind == null) {
            documentFind = getDocumentFromCollectionByClassId(id, newDocuments);
        }
        return documentFind;
    }

    /**
     * A new document was never persisted, so it is simply dropped. A saved one is queued for
     * deletion and removed from the edit list, so saving deletes it but does not also update it. A
     * document in neither list is ignored.
     */
    public void deleteDocument(Document document) {
        if (newDocuments.contains(document)) {
            newDocuments.remove(document);
        } else if (existDocuments.contains(document)) {
            deleteDocuments.add(document);
            existDocuments.remove(document);
            editDocuments.remove(document);
        }
    }


    /**
     * The converted Document only supplies the id, description, title and change date to copy. The
     * target is looked up by id in the edit list, then the new list, then the saved list. For
     * example, the first edit of saved document 7 adds it to the edit list, and a second edit
     * finds it there directly. If no list holds the id, nothing changes.
     */
    public void modifyDocument(IDocumentAttributes documentAttributes) {
        Document document = documentAttributesConverter.convertToDocument(documentAttributes);
        Document documentToEdit = getDocumentFromCollectionById(document.getId(), editDocuments);

        if (documentToEdit == null) {
            documentToEdit = getDocumentFromCollectionById(document.getId(), newDocuments);
            if (documentToEdit == null) {
                documentToEdit = getDocumentFromCollectionById(document.getId(), existDocuments);
                if (documentToEdit != null) {
                    if (!editDocuments.contains(documentToEdit)) {
                        editDocuments.add(documentToEdit);
                    }
                }
            }
        }

        if (documentToEdit != null) {
            documentToEdit.setDescription(document.getDescription());
            documentToEdit.setTitle(document.getTitle());
            documentToEdit.setChangeDate(document.getChangeDate());
        }
    }

    /**
     * Deletes run before updates, and updates before inserts. Each new document is persisted with
     * its stored file name from documentFiles. Afterwards the new documents join the saved list
     * and the pending lists are emptied, so a second call does not repeat the same facade calls.
     */
    public void saveChangesInAttachments() {
        for (Document documentToDelete : deleteDocuments) {
            attachmentFacade.deleteDocument(documentToDelete);
        }
        for (Document documentToEdit : editDocuments) {
            attachmentFacade.updateDocument(documentToEdit);
        }
        for (Document documentToSaveNew : newDocuments) {
            attachmentFacade.persistDocument(documentToSaveNew, documentFiles.get(documentToSaveNew.getId()));
        }
        existDocuments.addAll(newDocuments);
        editDocuments.clear();
        deleteDocuments.clear();
        newDocuments.clear();
    }

    /**
     * Only an unsaved upload has its content under a stored file name, so only then is a file
     * reference passed; for saved documents, and when no document matches the class, the reference
     * stays null.
     */
    public Attachment initializeDownloadableAttachment(ClaClass resultClass) {
        Document document = getDocumentByClaClassId(resultClass.getId());
        String fileReference = null;
        if (newDocuments.contains(document)) {
            fileReference = documentFiles.get(document.getId());
        }
        Attachment attachment = attachmentFacade.initializeDownloadableAttachmentByDocument(resultClass, document, fileReference);
        return attachment;
    }

    /**
     * Size, name and upload date are set on the container before conversion so the Document
     * carries them; File.length gives 0 if the path does not exist. The content is stored first
     * because its returned file name is recorded under the document's id.
     */
    public void saveContentForAttachment(IDocumentAttributesContainer attributesContainer, String fileName, String filePath) {
        File file = new File(filePath);
        attributesContainer.setFilesize(file.length());
        attributesContainer.setFilename(fileName);
        attributesContainer.setUploadedDate(new Date());
        Document document = documentAttributesConverter.convertToDocument(attributesContainer.getDocumentAttributes());
        String storedFilename = attachmentFacade.storeDocumentContent(document, file.getAbsolutePath());
        newDocuments.add(document);
        documentFiles.put(document.getId(), storedFilename);
    }

    /**
     * Uses the same edited-first lookup, so the form shows pending edits rather than the last
     * saved values.
     */
    public IDocumentAttributesContainer getDocumentAttributesForEdit(ClaClass claClass) {
        Document documentForEdit = getDocumentByClaClassId(claClass.getId());
        IDocumentAttributes documentAttributesForEdit = documentAttributesConverter.convertToMetaData(documentForEdit,
                claClass.toIdClassPair());
        IDocumentAttributesContainer documentAttributes = new DocumentAttributes();
        documentAttributes.setDocumentAttributes(documentAttributesForEdit);
        return documentAttributes;
    }

    /**
     * Returns the first document whose reference id equals classId, or null for an empty list or
     * no match.
     */
    private Document getDocumentFromCollectionByClassId(Long classId, List<Document> documentList) {
        Document documentFind = null;
        for (Document document : documentList) {
            if (document.getDynamicReference().getDomainObjectId().equals(classId)) {
                documentFind = document;
                break;
            }
        }
        return documentFind;
    }

    /**
     * Matches on the document's own id rather than on the class it is attached to; returns null
     * when nothing matches.
     */
    private Document getDocumentFromCollectionById(Long documentId, List<Document> documentList) {
        Document documentFind = null;
        for (Document document : documentList) {
            if (document.getId().equals(documentId)) {
                documentFind = document;
                break;
            }
        }
        return documentFind;
    }
}
