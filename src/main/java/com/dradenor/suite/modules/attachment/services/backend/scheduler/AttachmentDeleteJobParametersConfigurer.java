/*
 * Holds the settings AttachmentDeleteJob reads: a Document DAO for the flagged-document query, the
 * deleter that receives those documents, and the loose-document staleness in minutes.
 */
package com.dradenor.suite.modules.attachment.services.backend.scheduler;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementDeleter;
import com.dradenor.suite.modules.scheduler.domain.configuration.BaseJobParametersConfigurer;

public class AttachmentDeleteJobParametersConfigurer extends
BaseJobParametersConfigurer {
	/**
	 * 24 * 60 = 1440 minutes, one day, used both as the initial value and as the fallback.
	 */
	private static final int DEFAULT_TIMEOUT = 24 * 60;

	DAO<Document> dao = DAOImpl.createDAO(Document.class);
	
	IDocumentManagementDeleter documentManagementDeleter;

	int looseFilesStaleMin = DEFAULT_TIMEOUT;


	public IDocumentManagementDeleter getDocumentManagementDeleter() {
		return documentManagementDeleter;
	}

	public void setDocumentManagementDeleter(
			IDocumentManagementDeleter documentManagementDeleter) {
		this.documentManagementDeleter = documentManagementDeleter;
	}

	public DAO<Document> getDao() {
		return dao;
	}

	public int getLooseFilesStaleMin() {
		// Any value of zero or below falls back to the one-day default, so setting 0 or -5 yields
		// 1440 minutes.
		return looseFilesStaleMin<=0 ? DEFAULT_TIMEOUT : looseFilesStaleMin;
	}

	public void setLooseFilesStaleMin(int looseFilesStaleMin) {
		this.looseFilesStaleMin = looseFilesStaleMin;
	}
}
