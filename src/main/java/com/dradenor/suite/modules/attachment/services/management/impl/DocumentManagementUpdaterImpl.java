/*
 * Writes changes to an existing Document through a Document DAO, asking Hibernate for an upgrade
 * lock on the update.
 */
package com.dradenor.suite.modules.attachment.services.management.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.model.UploadedContent;
import com.dradenor.suite.modules.attachment.services.management.AbstractDocumentManagement;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementUpdator;

import org.hibernate.LockMode;

public class DocumentManagementUpdaterImpl extends AbstractDocumentManagement implements IDocumentManagementUpdator {

    DAO<Document> dao;

    @Override
    public void updateDocument(Document doc, UploadedContent uploadedContent) {
        // LockMode.UPGRADE asks Hibernate for a pessimistic row lock, so concurrent writers of the
        // same row wait until this transaction ends.
        dao.update(doc, LockMode.UPGRADE);
    }

    public void setDao(DAO<Document> dao) {
        this.dao = dao;
    }

}
