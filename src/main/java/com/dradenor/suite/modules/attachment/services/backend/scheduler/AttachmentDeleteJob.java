/*
 * Purges deleted and abandoned attachments on each scheduled run. executeInternal casts the
 * parameters to AttachmentDeleteJobParametersConfigurer and copies the loose-file staleness into a
 * field. It then passes every Document whose deleteFlag is true to the configured deleter. Next it
 * removes, by token, each LooseDocument the management service reports as marked deleted, and
 * finally each LooseDocument whose upload date is older than the staleness window. The field must
 * be set before that last step, because the step reads it.
 */
package com.dradenor.suite.modules.attachment.services.backend.scheduler;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.domain.LooseDocument;
import com.dradenor.suite.modules.attachment.services.management.LooseDocumentManagementService;
import com.dradenor.suite.modules.scheduler.domain.SystemJob;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;

import java.util.Calendar;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * On scheduled job, deletes in database and in storage all attachments marked
 * as to be deleted.
 * 
 */
public class AttachmentDeleteJob extends SystemJob {
	private Logger log = Log.getLogger(AttachmentDeleteJob.class);

	@Autowired
	protected LooseDocumentManagementService looseDocumentManagementService;

	/**
	 * Built once per job instance rather than injected, and read only by the stale-upload query.
	 */
	protected DAO<LooseDocument> daoLooseDocs = DAOImpl
			.createDAO(LooseDocument.class);

	// Configurable members
	protected int looseFilesStaleMin;

	@Override
	public void executeInternal(IJobParametersConfigurer parametersConfigurer) {
		AttachmentDeleteJobParametersConfigurer configurer = (AttachmentDeleteJobParametersConfigurer) parametersConfigurer;

		this.looseFilesStaleMin = configurer.getLooseFilesStaleMin();

		// 0. look for documents flagged for deletion
		List<Document> docList = configurer
				.getDao()
				.findByCriteria(
						configurer
								.getDao()
								.getDetachedCriteria()
								.add(Restrictions.eq("deleteFlag", true)));

		// 1. delete them through the document deleter
		for (Document doc : docList) {
			// There is no exception handling here, so a failure from the deleter ends the run
			// before the loose-document steps.
			configurer.getDocumentManagementDeleter().deleteDocument(doc);
		}
		
		// 2. Remove from DB (LooseDocument) documents marked as deleted (Loose Documents only)
		 deleteLooseDocsThatAskedToDelete();
		// 3. Remove from DB (LooseDocument) to avoid gathering abandoned documents not used anymore. (Loose Documents only)
		 deleteLooseTooLongUnusedDocsFromDb();
		 

	}

	private void deleteLooseDocsThatAskedToDelete() {

		final List<LooseDocument> toDeletes = looseDocumentManagementService
				.getAllDocumentsMarkedAsDeleted();

		if (CollectionUtils.isEmpty(toDeletes)) {
			return;
		}

		// Each token is deleted on its own, so a failing deletion is logged and the remaining
		// tokens are still processed.
		for (LooseDocument toDelete : toDeletes) {
			final String token = toDelete.getToken();
			try {
				looseDocumentManagementService.deleteByToken(token);
			} catch (Exception e) {
				log.warn("unable to delete marked as deleted document with token: "
						+ token, e);
			}
		}

	}

	private void deleteLooseTooLongUnusedDocsFromDb() {
		// The cutoff is now minus looseFilesStaleMin minutes. With the default of 1440, a document
		// uploaded 25 hours ago falls before the cutoff and is deleted, while one uploaded 23
		// hours ago is kept.
		final Calendar cc = Calendar.getInstance();
		cc.add(Calendar.MINUTE, (-1) * looseFilesStaleMin);

		final List<LooseDocument> staleDocs = daoLooseDocs
				.findByCriteria(DetachedCriteria
						.forClass(LooseDocument.class)
						.add(Restrictions.lt("uploadDate",
								cc.getTime())));

		if (CollectionUtils.isEmpty(staleDocs)) {
			return;
		}

		for (LooseDocument staleDoc : staleDocs) {
			final String token = staleDoc.getToken();
			try {
				looseDocumentManagementService.deleteByToken(token);
			} catch (Exception e) {
				log.warn("unable to delete abandoned document with token: "
						+ token, e);
			}

		}

	}

}
