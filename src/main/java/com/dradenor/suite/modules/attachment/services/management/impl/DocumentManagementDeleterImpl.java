/*
 * Implements the abstract deleter's operations through a Document DAO. delete removes the document
 * outright, while markDeleteDocument only sets its delete flag and saves it in a transaction.
 */
package com.dradenor.suite.modules.attachment.services.management.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.services.management.AbstractDocumentManagementDeleter;

import org.hibernate.LockMode;
import org.springframework.transaction.annotation.Transactional;

public class DocumentManagementDeleterImpl extends AbstractDocumentManagementDeleter {
	DAO<Document> dao;
	
	public void setDao(DAO<Document> dao) {
		this.dao = dao;
	}

	@Override
	protected void delete(Document document) {
		dao.delete(document);
	}

	@Override
	@Transactional
	public void markDeleteDocument(Document document) {
		document.setDeleteFlag(true);
		// The update is issued with Hibernate's PESSIMISTIC_WRITE lock mode.
		dao.update(document, LockMode.PESSIMISTIC_WRITE);
	}
}
