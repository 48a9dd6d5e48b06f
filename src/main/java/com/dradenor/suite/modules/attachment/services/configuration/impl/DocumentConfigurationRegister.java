/*
 * Caches, for each business-object class and document type, which DocumentManagementConfiguration
 * applies and which document types may be attached, and answers size and extension checks from the
 * parsed file limits. initialize, which refresh also calls, rebuilds these caches from the
 * database and the XML parser; it must run before any lookup, because the cache maps and the
 * limits start null. The configuration a document resolves to selects a storage type, and that
 * type picks the store, load or delete service from maps injected through setters. Documents
 * without a specific configuration fall back to the default configuration, and initialize fails if
 * the database flags none as default.
 */
package com.dradenor.suite.modules.attachment.services.configuration.impl;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;
import com.dradenor.suite.modules.attachment.domain.AttachmentType;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.domain.DocumentManagementConfiguration;
import com.dradenor.suite.modules.attachment.domain.DocumentType;
import com.dradenor.suite.modules.attachment.domain.conf.DocumentSupport;
import com.dradenor.suite.modules.attachment.model.StorageType;
import com.dradenor.suite.modules.attachment.services.configuration.AttachmentsLimitations;
import com.dradenor.suite.modules.attachment.services.configuration.IDocumentConfigurationRegister;
import com.dradenor.suite.modules.attachment.services.content.IDocumentContentDeleteService;
import com.dradenor.suite.modules.attachment.services.content.IDocumentContentLoadService;
import com.dradenor.suite.modules.attachment.services.content.IDocumentContentStoreService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.FetchMode;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public final class DocumentConfigurationRegister implements IDocumentConfigurationRegister, ISubsystemInitializer {
	/**
	 * Must be injected before initialize, which calls it on every run.
	 */
	AttachmentFileLimitsXMLConfigParser attachmentFileLimitsXMLConfigParser;
	Map<StorageType, IDocumentContentStoreService> registeredContentStoreServices = new HashMap<StorageType, IDocumentContentStoreService>();
	Map<StorageType, IDocumentContentLoadService> registeredContentLoadServices = new HashMap<StorageType, IDocumentContentLoadService>();
	Map<StorageType, IDocumentContentDeleteService> registeredContentDeleteServices = new HashMap<StorageType, IDocumentContentDeleteService>();
	AttachmentsLimitations attachmentsLimitations;
	DAO<DocumentManagementConfiguration> dao;
	DocumentManagementConfiguration defaultDocumentManagementConfiguration;
	/**
	 * Keyed by "businessObjectClassName#documentTypeId"; filled only for pairs that have a
	 * configuration.
	 */
	Map<String, DocumentManagementConfiguration> registeredDocumentManagementConfigurations;
	/**
	 * Keyed by exact business-object class name; the values are the document types that may be
	 * attached to that class.
	 */
	Map<String, Set<DocumentType>> allowedTypesForBusinessObjectsMap;

	protected DocumentConfigurationRegister() {
	}

	/**
	 * Runs the same query as initialize: attachment types with at least one supported business
	 * entity, inner-joined to their document type, so types without a document type are excluded.
	 */
	public List<AttachmentType> getList() {
		DetachedCriteria criteria1 = DetachedCriteria.forClass(AttachmentType.class, "atype").add(Restrictions.isNotEmpty("supportedBusinessEntities"))
				.createAlias("documentType", "dtype", CriteriaSpecification.INNER_JOIN);

		DAO<AttachmentType> adao = DAOImpl.createDAO(AttachmentType.class);
		return adao.loadByCriteria(criteria1);
	}

	@Override
	public void initialize() {
		// Clearing the default forces initDefaultDocumentManagementConfiguration to reload it;
		// without this, a refresh would keep the previous default.
		this.defaultDocumentManagementConfiguration = null;
		this.registeredDocumentManagementConfigurations = new HashMap<String, DocumentManagementConfiguration>();
		this.allowedTypesForBusinessObjectsMap = new HashMap<String, Set<DocumentType>>();

		this.dao = DAOImpl.createDAO(DocumentManagementConfiguration.class);

		// Caches the configurations loaded during this run by id, so each is queried once, with
		// allowedFileExtensionList joined, even when many attachment types share it.
		Map<Long, DocumentManagementConfiguration> dmc_map = new HashMap<Long, DocumentManagementConfiguration>();
		DetachedCriteria criteria1 = DetachedCriteria.forClass(AttachmentType.class, "atype").add(Restrictions.isNotEmpty("supportedBusinessEntities"))
				.createAlias("documentType", "dtype", CriteriaSpecification.INNER_JOIN);
		DAO<AttachmentType> adao = DAOImpl.createDAO(AttachmentType.class);
		for (AttachmentType atype : adao.loadByCriteria(criteria1)) {
			for (DocumentSupport support : atype.getSupportedBusinessEntities()) {
				// Used only if the class has no set yet; otherwise it is replaced below by the
				// existing set.
				Set<DocumentType> dtype_set = new HashSet<DocumentType>();
				String boClass = support.getBusinessObjectClass();

				// A configuration on the attachment type takes precedence over the one on its
				// document type.
				DocumentManagementConfiguration dmc = (atype.getDocumentManagementConfiguration() != null ? atype.getDocumentManagementConfiguration() : atype
						.getDocumentType().getDmc());
				if (dmc != null) {
					DocumentManagementConfiguration loadedDMC = null;
					if (dmc_map.containsKey(dmc.getId()))
						loadedDMC = dmc_map.get(dmc.getId());
					else {
						// Takes the first row of the id lookup; if the id matched no row, get(0)
						// would throw IndexOutOfBoundsException.
						loadedDMC = dao.loadByCriteria(dao.getDetachedCriteria().add(Restrictions.idEq(dmc.getId()))
								.setFetchMode("allowedFileExtensionList", FetchMode.JOIN)).get(0);
						dmc_map.put(dmc.getId(), loadedDMC);
					}

					// Example: class com.example.Invoice with document type 7 gives key
					// "com.example.Invoice#7"; a later attachment type with the same pair
					// overwrites the entry.
					this.registeredDocumentManagementConfigurations.put(boClass + "#" + atype.getDocumentType().getId(), loadedDMC);
				}
				// Document types are recorded even when no configuration was found, so such a type
				// is still allowed and resolves to the default configuration.
				if (this.allowedTypesForBusinessObjectsMap.containsKey(boClass)) {
					dtype_set = this.allowedTypesForBusinessObjectsMap.get(boClass);
				}
				dtype_set.add(atype.getDocumentType());
				this.allowedTypesForBusinessObjectsMap.put(boClass, dtype_set);
			}
		}

		// The limits are replaced on every run, so changes to the XML file take effect on refresh.
		this.attachmentsLimitations = this.attachmentFileLimitsXMLConfigParser.parseAttachmentsConfig();

		// Runs last; if nothing is flagged default it throws, after the maps have already been
		// replaced, leaving the default null.
		initDefaultDocumentManagementConfiguration();
	}

	@Override
	public boolean isAttachmentForBusinessObjectAllowed(Class<? extends IDomainObject> bObject, DocumentType type) {
		// Matches on the exact class name, so a subclass of a registered class is allowed only if
		// it is registered itself. A null type means "any type": the call returns true if the
		// class has at least one type.
		if (this.allowedTypesForBusinessObjectsMap.containsKey(bObject.getName())) {
			if (type != null) {
				return this.allowedTypesForBusinessObjectsMap.get(bObject.getName()).contains(type);
			}
			return true;
		}

		return false;
	}

	@Override
	public DocumentManagementConfiguration getConfigurationForDocument(Document document) {
		// Builds the same key format as initialize; both the dynamic reference and the document
		// type must be non-null.
		String dmc_key = document.getDynamicReference().getDomainObjectClassName() + "#" + document.getDocumentType().getId();

		if (this.registeredDocumentManagementConfigurations.containsKey(dmc_key)) {
			return this.registeredDocumentManagementConfigurations.get(dmc_key);
		}

		return this.defaultDocumentManagementConfiguration;
	}

	private void initDefaultDocumentManagementConfiguration() {
		if (this.defaultDocumentManagementConfiguration == null) {
			// If several rows are flagged default, the first one returned is used.
			List<DocumentManagementConfiguration> dmc_list = dao.loadByCriteria(dao.getDetachedCriteria().add(Restrictions.eq("isDefault", Boolean.valueOf(true)))
					.setFetchMode("allowedFileExtensionList", FetchMode.JOIN));
			if (dmc_list.isEmpty()) {
				throw new BusinessException(new TranslatableLabel("exception.attachment.configuration.failure"));
			}
			this.defaultDocumentManagementConfiguration = dmc_list.get(0);
		}
	}

	@Override
	public IDocumentContentStoreService getDocumentContentStoreServiceForDocument(Document document) {
		DocumentManagementConfiguration documentManagementConfiguration = getConfigurationForDocument(document);
		// The storage type of the resolved configuration picks the service; a storage type with no
		// registered service fails with "storage not supported".
		IDocumentContentStoreService storeService = this.registeredContentStoreServices.get(documentManagementConfiguration.getStorageType());
		if (storeService == null) {
			throw new InfrastructureException(new TranslatableLabel("exception.attachment.storage.notsupported"));
		}
		return storeService;
	}

	@Override
	public IDocumentContentLoadService getDocumentContentLoadServiceForDocument(Document document) {
		DocumentManagementConfiguration documentManagementConfiguration = getConfigurationForDocument(document);
		// Same resolution as for the store service, but against the load-service map.
		IDocumentContentLoadService loadService = this.registeredContentLoadServices.get(documentManagementConfiguration.getStorageType());
		if (loadService == null) {
			throw new InfrastructureException(new TranslatableLabel("exception.attachment.storage.notsupported"));
		}
		return loadService;
	}

	@Override
	public IDocumentContentDeleteService getDocumentContentDeleteServiceForDocument(Document document) {
		DocumentManagementConfiguration documentManagementConfiguration = getConfigurationForDocument(document);
		// Same resolution again, against the delete-service map.
		IDocumentContentDeleteService deleteService = this.registeredContentDeleteServices.get(documentManagementConfiguration.getStorageType());
		if (deleteService == null) {
			throw new InfrastructureException(new TranslatableLabel("exception.attachment.storage.notsupported"));
		}
		return deleteService;
	}

	@Override
	public boolean isAttachmentSizeAllowed(String fileExtension, Long fileSize) {
		// A per-extension limit overrides the overall one. Example, with limits {pdf: 10} and an
		// overall limit of 5: "REPORT.PDF" with size 8 is looked up as "pdf", and 8 <= 10 allows
		// it even though it exceeds 5.
		if (fileExtension != null) {
			Long allowedSize = this.attachmentsLimitations.getMaxFileSizeForExtensionMap().get(fileExtension.toLowerCase());
			if (allowedSize != null) {
				if (fileSize.longValue() <= allowedSize.longValue()) {
					return true;
				}

				return false;
			}
		}

		// Reached when there is no extension or no entry for it. Example, same limits: "txt" with
		// size 8 is checked against 5 and rejected. When neither limit exists, any size passes.
		// fileSize must be non-null whenever a limit applies.
		if (this.attachmentsLimitations.getMaxAttachmentSize() != null) {
			if (fileSize.longValue() <= this.attachmentsLimitations.getMaxAttachmentSize().longValue()) {
				return true;
			}

			return false;
		}

		return true;
	}

	@Override
	public Long getMaxAllowedFileSizeByExtension(String fileExtension) {
		if (fileExtension != null) {
			Long allowedSize = this.attachmentsLimitations.getMaxFileSizeForExtensionMap().get(fileExtension.toLowerCase());
			if (allowedSize != null) {
				return allowedSize;
			}
		}

		if (this.attachmentsLimitations.getMaxAttachmentSize() != null) {
			return this.attachmentsLimitations.getMaxAttachmentSize();
		}

		return null;
	}

	@Override
	public boolean isAttachmentExtensionAllowed(String fileExtension) {
		// A null extension is always allowed; otherwise, only extensions that have a size-limit
		// entry pass, so an empty map rejects all of them.
		if (fileExtension == null) {
			return true;
		}
		return this.attachmentsLimitations.getMaxFileSizeForExtensionMap().containsKey(fileExtension.toLowerCase());
	}

	/**
	 * Each setter replaces the empty default map; entries are keyed by the StorageType that
	 * configurations report.
	 */
	public void setRegisteredContentStoreServices(Map<StorageType, IDocumentContentStoreService> registeredContentStoreServices) {
		this.registeredContentStoreServices = registeredContentStoreServices;
	}

	public void setRegisteredContentLoadServices(Map<StorageType, IDocumentContentLoadService> registeredContentLoadServices) {
		this.registeredContentLoadServices = registeredContentLoadServices;
	}

	public void setRegisteredContentDeleteServices(Map<StorageType, IDocumentContentDeleteService> registeredContentDeleteServices) {
		this.registeredContentDeleteServices = registeredContentDeleteServices;
	}

	public void setAttachmentFileLimitsXMLConfigParser(AttachmentFileLimitsXMLConfigParser attachmentFileLimitsXMLConfigParser) {
		this.attachmentFileLimitsXMLConfigParser = attachmentFileLimitsXMLConfigParser;
	}

	@Override
	public void refresh() {
		initialize();
	}

	@Override
	public Set<String> getSupportedBusinessObjectClasses() {
		// Returns a live view of the current map; a later refresh assigns a new map, so a set
		// returned earlier keeps the old contents.
		return this.allowedTypesForBusinessObjectsMap.keySet();
	}
}
