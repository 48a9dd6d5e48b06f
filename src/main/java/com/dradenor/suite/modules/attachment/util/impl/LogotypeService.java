/*
 * Looks up an entity's logo by searching for documents of the configured logo type attached to
 * that entity. It takes the first match, downloads its content through the facade and returns it
 * as a stream.
 */
package com.dradenor.suite.modules.attachment.util.impl;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;

import java.io.InputStream;
import java.util.List;

public class LogotypeService extends AbstractLogotypeService {

	@Override
	public InputStream getLogotypeStream(IdClassPair businessEntityIdClass) throws BusinessException {
		
		IDocumentAttributesContainer attributes = documentAttributesFactory.createDocumentAttributes();
		attributes.setBusinessEntity(businessEntityIdClass);
		// Loads the logo type on every call, so logoDocumentTypeId must already be set.
		attributes.setDocumentType(documentTypeService.load(logoDocumentTypeId));
        
         DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
        searchAttributes.setDocumentAttributes(attributes.getDocumentAttributes());
        
        List<IDocumentAttributes> itemAttributesList = documentManagementFacadeService.listDocuments(searchAttributes);
        // When several logos match, only the first one in list order is used.
        if (itemAttributesList.size() > 0) {
            // A new container is built for the found document, and the entity is set on it again.
            attributes = documentAttributesFactory.createDocumentAttributes();
            attributes.setDocumentAttributes(itemAttributesList.get(0));
            attributes.setBusinessEntity(businessEntityIdClass);
            return documentManagementFacadeService.getInputStreamFromContent(
            		documentManagementFacadeService.downloadDocumentContent(attributes.getDocumentAttributes(),true));
        }

        // Returns null rather than throwing when the entity has no logo, so callers must check for
        // null.
        return null;
	}

}
