/*
 * Before a domain object is deleted, finds the documents attached to it and marks each one
 * deleted, but only when the configuration register allows attachments for that object's class. It
 * builds a search keyed by the object's id-class pair, lists the matches through the management
 * facade, then marks each result through the same facade. A NoSuchObjectException raised anywhere
 * in that path is logged as a warning and swallowed, so the method returns normally. All three
 * collaborators must be set before beforeDeleteDO is called.
 */
package com.dradenor.suite.modules.attachment.services.backend;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.services.configuration.IDocumentConfigurationRegister;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DocumentDeleteHelper {
	@Autowired
	private IDocumentConfigurationRegister documentConfigurationRegister;

	private IDocumentManagementFacadeService documentManagementFacadeService;

	@Autowired
	private IDocumentAttributesFactory documentAttributesFactory;

	public void beforeDeleteDO(IDomainObject DO) {

		try {
			if (documentConfigurationRegister.isAttachmentForBusinessObjectAllowed(DO.getClass(), null)) {

				// The search carries only the document attributes, with the business entity set on
				// them through a freshly created container.
				DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
				IDocumentAttributesContainer container = documentAttributesFactory.createDocumentAttributes();
				container.setBusinessEntity(DO.toIdClassPair());
				searchAttributes.setDocumentAttributes(container.getDocumentAttributes());
				List<IDocumentAttributes> attrList = documentManagementFacadeService.listDocuments(searchAttributes);
				for (IDocumentAttributes attr : attrList) {
					// A fresh container for each listed document, stamped again with the business
					// entity before the document is marked deleted.
					container = documentAttributesFactory.createDocumentAttributes();
					container.setDocumentAttributes(attr);
					container.setBusinessEntity(DO.toIdClassPair());
					documentManagementFacadeService.markDeletedDocument(container.getDocumentAttributes());
				}
			}
		} catch (NoSuchObjectException nsoe) {
			Log.getLogger(getClass()).warn("Object already deleted or/and does not exist", nsoe);
		}
		
	}

	public void setDocumentConfigurationRegister(IDocumentConfigurationRegister documentConfigurationRegister) {
		this.documentConfigurationRegister = documentConfigurationRegister;
	}

	public void setDocumentManagementFacadeService(IDocumentManagementFacadeService documentManagementFacadeService) {
		this.documentManagementFacadeService = documentManagementFacadeService;
	}

	public void setDocumentAttributesFactory(IDocumentAttributesFactory documentAttributesFactory) {
		this.documentAttributesFactory = documentAttributesFactory;
	}
}
