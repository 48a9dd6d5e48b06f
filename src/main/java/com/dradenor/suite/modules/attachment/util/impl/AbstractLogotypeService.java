/*
 * Holds the collaborators and the configured logo document type id that a concrete logo service
 * uses to find a logo. The facade service and the type id are set through setters marked @Required
 * for Spring wiring. The register and the attributes factory are autowired but can also be set by
 * setter.
 */
package com.dradenor.suite.modules.attachment.util.impl;

import com.dradenor.suite.modules.attachment.services.configuration.IDocumentConfigurationRegister;
import com.dradenor.suite.modules.attachment.services.configuration.impl.DocumentTypeService;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.ILogotypeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public abstract class AbstractLogotypeService implements ILogotypeService {
	
	IDocumentManagementFacadeService documentManagementFacadeService;

	@Autowired
	IDocumentConfigurationRegister documentConfigurationRegister;
	
	@Autowired
	IDocumentAttributesFactory documentAttributesFactory;
	
	/**
	 * Created directly with new rather than injected, so no setter can replace it.
	 */
	DocumentTypeService documentTypeService = new DocumentTypeService();
	
	@Required
	public void setDocumentManagementFacadeService(IDocumentManagementFacadeService documentManagementFacadeService) {
		this.documentManagementFacadeService = documentManagementFacadeService;
	}
	
	public void setDocumentConfigurationRegister(IDocumentConfigurationRegister documentConfigurationRegister) {
		this.documentConfigurationRegister = documentConfigurationRegister;
	}
	
	public void setDocumentAttributesFactory(IDocumentAttributesFactory documentAttributesFactory) {
		this.documentAttributesFactory = documentAttributesFactory;
	}
	
	/**
	 * Id of the document type that marks a document as a logo; subclasses load the type by this id
	 * on each lookup.
	 */
	Long logoDocumentTypeId;
	
	@Required
	public void setLogoDocumentTypeId(Long logoDocumentTypeId) {
		this.logoDocumentTypeId = logoDocumentTypeId;
	}

	/**
	 * Protected so that only subclasses create instances.
	 */
	protected AbstractLogotypeService() {
	}
}
