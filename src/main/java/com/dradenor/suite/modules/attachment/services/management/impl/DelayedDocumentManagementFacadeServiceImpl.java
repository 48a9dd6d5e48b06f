/*
 * Keeps an in-memory change set of document attachments so that additions, edits and deletions
 * made in a session reach the underlying document management service only when applyChanges runs.
 * The documents map, keyed by document id, holds one ActionedAttributes per document, each with a
 * DocumentState. listDocuments fills it from the search service on its first call, storeDocument
 * adds ADDED entries whose content is already saved to a file, and deleteDocument and
 * modifyDocument switch states. applyChanges lets each entry's state make its own backend call,
 * while rollback drops the map and deletes files of unsaved additions. The map stays null until a
 * list or store call, and deleteDocument, modifyDocument, downloadDocumentContent, rollback and
 * getDocumentLinkIdentity need one of those calls to have run first.
 */
package com.dradenor.suite.modules.attachment.services.management.impl;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.EncodingUtils;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.hibernate.ITransactionListenersManager;
import com.dradenor.suite.kernel.hibernate.TransactionListener;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.FileUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.model.DocumentAttributes;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.UploadedContent;
import com.dradenor.suite.modules.attachment.model.UploadedFileContent;
import com.dradenor.suite.modules.attachment.services.converter.IDocumentAttributesConverter;
import com.dradenor.suite.modules.attachment.services.management.IDelayedDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.services.permission.IDocumentPermissionService;
import com.dradenor.suite.modules.attachment.services.search.IDocumentSearchService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

public class DelayedDocumentManagementFacadeServiceImpl implements IDelayedDocumentManagementFacadeService {
	/**
	 * Change set keyed by document id. Null means nothing has been listed or stored yet:
	 * getDocumentsCount then asks the backend, and applyChanges does nothing.
	 */
	Map<Long, ActionedAttributes> documents = null;
	
	@Autowired
	IDocumentAttributesConverter documentAttributesConverter;
	@Autowired
	IDocumentSearchService documentSearchService;
	
	@Autowired
	private IDocumentManagementFacadeService documentManagementFacadeService;
	
	@Autowired
	@Qualifier("documentAttributesFactory")
	IDocumentAttributesFactory documentAttributesFactory;
	
	@Autowired
	@Qualifier("documentPermissionService")
	IDocumentPermissionService permissionService;

	private Logger logger = Log.getLogger(DelayedDocumentManagementFacadeServiceImpl.class);
	
	/**
	 * Used by applyChanges to put the previous change set back when the transaction does not
	 * commit.
	 */
	@Autowired private ITransactionListenersManager transactionListenersManager;
	
	/**
	 * Shared by both public store methods; validated only picks which backend store method runs,
	 * and the document is then recorded as ADDED.
	 */
	private void storeDocument(IDocumentAttributes documentAttributes, UploadedContent uploadedContent, boolean validated) {
		// Only the content goes to the backend now; the metadata is written later by
		// ADDED.onApplyChanges, which passes SAVE_WITHOUT_CONTENT with the stored filename.
		uploadedContent.setSavingPolicy(UploadedContent.SAVING_POLICY.SAVE_CONTENT_ONLY);
		
		if (validated) {
			documentManagementFacadeService.storeDocument(documentAttributes, uploadedContent);
		} else {
			documentManagementFacadeService.storeDocumentWithoutValidation(documentAttributes, uploadedContent);
		}

		IDocumentAttributesContainer container = documentAttributesFactory.createDocumentAttributes();
		// The entry is keyed by id, so a missing id is filled from DomainObjectUtil; the cast
		// requires the concrete DocumentAttributes type.
		if (documentAttributes.getId() == null) {
			((DocumentAttributes)documentAttributes).setId(DomainObjectUtil.instance().getNextId());
		}
		container.setDocumentAttributes(documentAttributes);
		// When the attributes carry no uploader, the current principal is used.
		container.setUploaderAccount(documentAttributes.getUploaderAccount() != null ? documentAttributes.getUploaderAccount() : CurrentUser.getPrincipal());

		ActionedAttributes actionedAttributes = null;
		if (uploadedContent instanceof UploadedFileContent) {
			// The new entry's order number is one above the highest in the map, so it sorts after
			// every known document.
			actionedAttributes = createActionedAttributes(container.getDocumentAttributes(), DocumentState.ADDED, getNextOrderNum());
			((FileActionedAttributes)actionedAttributes).setFilename(((UploadedFileContent) uploadedContent).getStoredFilename());
		}
		// Only UploadedFileContent yields an entry; any other content type ends here, after the
		// backend store call has already run.
		if (actionedAttributes == null) {
			throw new IllegalStateException("New variety of uploaded content store is not supported");
		}
		// Created here when neither list nor store has run yet. This is a HashMap, unlike the
		// LinkedHashMap that listDocuments creates.
		if (documents == null) {
			documents = new HashMap<Long, ActionedAttributes>();
		}
		// A second store with the same id replaces the earlier entry.
		documents.put(actionedAttributes.getAttributes().getId(), actionedAttributes);
	}

	@Override
	public void storeDocumentWithoutValidation(IDocumentAttributes documentAttributes, UploadedContent uploadedContent) {
		storeDocument(documentAttributes, uploadedContent, false);
	}
	
	@Override
	public void storeDocument(IDocumentAttributes documentAttributes, UploadedContent uploadedContent) {
		storeDocument(documentAttributes, uploadedContent, true);
	}

	@Override
	public List<IDocumentAttributes> listDocuments(final DocumentSearchAttributes documentSearchAttributes) {
		// The first call loads from the search service and caches the results. Later calls ignore
		// the search filters and return every cached entry not marked DELETED, sorted by the
		// search's sort order.
		List<IDocumentAttributes> resultDocAttrs = new ArrayList<IDocumentAttributes>();
		if (documents == null) {
			documents = new LinkedHashMap<Long, ActionedAttributes>();
			//security check as it done in documentManagementFacadeService
			if (documentSearchAttributes != null && documentSearchAttributes.getDocumentAttributes() != null) {
				// Permissions are checked unless the additional properties contain the key
				// LIST_IGNOREPERMISION.
				boolean checkPermissions = (documentSearchAttributes.getAdditionalPropertiesMap() == null) || (documentSearchAttributes.getAdditionalPropertiesMap().containsKey("LIST_IGNOREPERMISION") == false);
				// The map is already set to an empty LinkedHashMap at this point, so after a
				// refusal later calls take the cached branch and also return nothing.
				if (checkPermissions && !permissionService.canViewDocument(null, documentSearchAttributes.getDocumentAttributes().getBusinessEntity())) {
					return Collections.emptyList();
				}
			}
			
			
			// Each backend document enters the map as LOADED with its stored order number and the
			// search's business entity.
			for (Document document : documentSearchService.getDocuments(documentSearchAttributes)) {

				IDocumentAttributesContainer container = documentAttributesFactory.createDocumentAttributes();
				IdClassPair businessEntity = documentSearchAttributes.getDocumentAttributes().getBusinessEntity();
				IDocumentAttributes attributes = documentAttributesConverter.convertToMetaData(document, businessEntity);
				container.setDocumentAttributes(attributes);
				container.setBusinessEntity(businessEntity);
				documents.put(attributes.getId(), createActionedAttributes(attributes, DocumentState.LOADED, document.getOrderNum()));
				resultDocAttrs.add(attributes);
			}
		} else {
			//Sorting of all documents locally
			List<ActionedAttributes> actionedAttributesList = new ArrayList<DelayedDocumentManagementFacadeServiceImpl.ActionedAttributes>(this.documents.values());
			// Sorting uses the comparator returned by the search attributes' sort order, applied
			// to the entries themselves.
			Collections.sort(actionedAttributesList, 
					new Comparator<ActionedAttributes>() {
						@Override
						public int compare(ActionedAttributes o1, ActionedAttributes o2) {
							return documentSearchAttributes.getSortOrder().compare(o1,o2);
						}
					});

			for (ActionedAttributes actionedAttributes : actionedAttributesList) {
				// DELETED entries stay in the map until applyChanges but are hidden from listings.
				if (!actionedAttributes.getDocumentState().equals(DocumentState.DELETED)) {
					//TODO: Filtering source list by filters from specifications.
					resultDocAttrs.add(actionedAttributes.getAttributes());
				}
			}
		}
		
		return resultDocAttrs;
	}

	@Override
	public void deleteDocument(IDocumentAttributes documentAttributes) {
		// Unknown ids are ignored. An ADDED document was never persisted, so its file is deleted
		// and its entry dropped. Any other entry is marked DELETED for applyChanges.
		if (documents.containsKey(documentAttributes.getId())) {
			ActionedAttributes actionedAttributes = documents.get(documentAttributes.getId());
			if (actionedAttributes.getDocumentState().equals(DocumentState.ADDED)) {
				deleteUnusedFile(actionedAttributes);
				documents.remove(documentAttributes.getId());
			} else {
				actionedAttributes.setDocumentState(DocumentState.DELETED);
			}
		}
	}

	@Override
	public void modifyDocument(IDocumentAttributes documentAttributes) {
		if (documents.containsKey(documentAttributes.getId())) {
			ActionedAttributes actionedAttributes = documents.get(documentAttributes.getId());
			// Only LOADED becomes MODIFIED. An ADDED entry stays ADDED, so the new values go out
			// with the store at apply time, and a DELETED entry stays DELETED.
			if (actionedAttributes.getDocumentState().equals(DocumentState.LOADED)) {
				actionedAttributes.setDocumentState(DocumentState.MODIFIED);
			}
			//Attributes can be modified up to actioned attributes
			IDocumentAttributesContainer container = documentAttributesFactory.createDocumentAttributes();
			container.setDocumentAttributes(documentAttributes);
			// The attributes are replaced whatever the state.
			actionedAttributes.setAttributes(container.getDocumentAttributes());
		}
	}

	@Override
	public UploadedContent downloadDocumentContent(IDocumentAttributes documentAttributes, boolean checkPermissions) {
		if (documents.containsKey(documentAttributes.getId())) {
			ActionedAttributes actionedAttributes = documents.get(documentAttributes.getId());
			// Persisted documents are downloaded from the backend. An ADDED document is served
			// from its stored file. A DELETED or unknown id falls through to the BusinessException
			// below.
			if (actionedAttributes.getDocumentState().equals(DocumentState.LOADED)
					|| actionedAttributes.getDocumentState().equals(DocumentState.MODIFIED)) {
				return documentManagementFacadeService.downloadDocumentContent(documentAttributes, checkPermissions);
			} else if (!actionedAttributes.getDocumentState().equals(DocumentState.DELETED)) {
				//Only for new documents. 
				if (actionedAttributes instanceof FileActionedAttributes)
					return new UploadedFileContent(((FileActionedAttributes) actionedAttributes).getFilename());
					
				throw new IllegalStateException("New variety of uploaded content store is not supported");
			}
		}
		//CHEK: Behaviour in case, when documentState is for example ADDED and filename wasn't set.
		throw new BusinessException(new TranslatableLabel("exception.attachment.download.empty"));
	}

	@Override
	public int getDocumentsCount(DocumentSearchAttributes documentSearchAttributes) {
		// Before any list or store call the backend count is returned. Afterwards entries not
		// marked DELETED are counted: three entries with one DELETED give 2.
		if (documents == null)
			return documentManagementFacadeService.getDocumentsCount(documentSearchAttributes);
		
		return CollectionUtils.countMatches(documents.values(), new Predicate() {
			public boolean evaluate(Object object) {
				return !((ActionedAttributes) object).getDocumentState().equals(DocumentState.DELETED);
			}
		});
	}

	@Override
	public void replaceDocument(IDocumentAttributes documentAttributes, UploadedContent uploadedContent) {
		// replaceDocument, markDeletedDocument and getInputStreamFromContent bypass the change set
		// and act on the backend at once.
		documentManagementFacadeService.replaceDocument(documentAttributes, uploadedContent);
	}

	@Override
	public void markDeletedDocument(IDocumentAttributes documentAttributes) {
		documentManagementFacadeService.markDeletedDocument(documentAttributes);
	}

	@Override
	public InputStream getInputStreamFromContent(UploadedContent uploadedContent) {
		return documentManagementFacadeService.getInputStreamFromContent(uploadedContent);
	}

	//TODO: Add refresh DAO sessions
	@Override
	public void rollback() {
		//Remove added files from storage.
		for (ActionedAttributes actionedAttributes : documents.values()) {
			// Only ADDED files are deleted, since the other states refer to documents the backend
			// already holds.
			if (actionedAttributes.getDocumentState().equals(DocumentState.ADDED)) {
				deleteUnusedFile(actionedAttributes);
			}
		}
		// Resetting to null makes the next listDocuments reload from the backend.
		documents = null;
	}

	@Transactional
	@Override
	public void applyChanges() {
		// No document was listed or stored (a task run without its screens): nothing to apply.
		if (documents == null) {
			return;
		}
		// Each entry is copied before any state changes, because applying turns ADDED and MODIFIED
		// into LOADED and removes DELETED entries.
		final Map<Long, ActionedAttributes> prevState = currentStateCopy();
		
		//TODO: change to thread safe changeset if long-operated.
		Map<Long, ActionedAttributes> changedEntriesMap = new HashMap<Long, ActionedAttributes>(this.documents);
		
		//Perform before-commit logic (process actual content)
		for (Map.Entry<Long, ActionedAttributes> documentEntry : changedEntriesMap.entrySet()) {
			ActionedAttributes actionedAttributes = documentEntry.getValue();
			// Any entry type other than FileActionedAttributes stops the apply with
			// IllegalStateException.
			if (actionedAttributes instanceof FileActionedAttributes) {
				actionedAttributes.onApplyChanges(documentEntry.getKey(), this);
			} else {
				throw new IllegalStateException("New variety of uploaded content store is not supported");
			}
		}
		
		//Restore the previous state if the transaction is not committed
		transactionListenersManager.addListener(new TransactionListener() {
			@Override
			public void beforeTransactionCompletion() {
			}
			
			@Override
			public void afterTransactionCompletion(boolean success) {
				if (!success) {
					documents = prevState;
				}
			}

			@Override
			public int getOrder() {
				return 0;
			}
		});
	}

	/**
	 * Builds a map with the same keys whose values come from copy(), so later state changes on the
	 * live entries do not reach it.
	 */
	private Map<Long, ActionedAttributes> currentStateCopy() {
		Map<Long, ActionedAttributes> value = new HashMap<Long, ActionedAttributes>();
		for (Map.Entry<Long, ActionedAttributes> entry : documents.entrySet()) {
			value.put(entry.getKey(), entry.getValue().copy());
		}
		return value;
	}
		

	/**
	 * Removes the stored content file of an entry and logs its absolute path. Entries that are not
	 * file-based throw IllegalArgumentException.
	 */
	private void deleteUnusedFile(ActionedAttributes actionedAttributes) {
		if (actionedAttributes instanceof FileActionedAttributes) {
			FileActionedAttributes att = (FileActionedAttributes)actionedAttributes;
			File file = new File(att.getFilename());
			logger.debug("Delete file {} because of unused in delayed service", file.getAbsolutePath());
			FileUtil.delete(file);
		} else {
			//Another type of ActionedAttributes is prohibited.
			throw new IllegalArgumentException("New variety of uploaded content store is not supported");
		}
	}

	/**
	 * Every entry is a FileActionedAttributes; callers set the filename afterwards where one
	 * exists.
	 */
	ActionedAttributes createActionedAttributes(IDocumentAttributes documentAttributes, DocumentState documentState, Integer orderNum) {
		ActionedAttributes actionedAttributes = new FileActionedAttributes(documentAttributes, documentState, orderNum);
		return actionedAttributes;
	}
	
	/**
	 * Returns 1 for a null or empty map, otherwise the highest order number plus one: orders 1, 4
	 * and 2 give 5.
	 */
	private Integer getNextOrderNum() {
		if (this.documents == null || this.documents.values().isEmpty()) {
			return 1;
		} else {
			ActionedAttributes actionedAttributes = Collections.max(this.documents.values(), new Comparator<ActionedAttributes>(){
				
				public int compare(ActionedAttributes o1, ActionedAttributes o2) {
					return o1.getOrderNum().compareTo(o2.getOrderNum());
				}
			});
			return actionedAttributes.getOrderNum() + 1;
		}
	}
	
	public void setDocumentManagementFacadeService(IDocumentManagementFacadeService documentManagementFacadeService) {
		this.documentManagementFacadeService = documentManagementFacadeService;
	}

	public void setDocumentAttributesFactory(IDocumentAttributesFactory documentAttributesFactory) {
		this.documentAttributesFactory = documentAttributesFactory;
	}

	public void setDocumentSearchService(IDocumentSearchService documentSearchService) {
		this.documentSearchService = documentSearchService;
	}

	public void setDocumentAttributesConverter(IDocumentAttributesConverter documentAttributesConverter) {
		this.documentAttributesConverter = documentAttributesConverter;
	}

	/**
	 * Inner, not static, so that copy can use the outer factory and createActionedAttributes.
	 */
	abstract class ActionedAttributes {
		private Integer orderNum;
		private IDocumentAttributes attributes;
		/**
		 * The LOADED default is always overwritten by the constructor.
		 */
		private DocumentState documentState = DocumentState.LOADED;
		
		protected ActionedAttributes(IDocumentAttributes attributes, DocumentState documentState, Integer orderNum) {
			this.attributes = attributes;
			this.documentState = documentState;
			this.orderNum = orderNum;
		}
		
		public IDocumentAttributes getAttributes() {
			return attributes;
		}
		
		
		public Date getUploadedDate() {
			return attributes.getUploadedDate();
		}

		public void setAttributes(IDocumentAttributes attributes) {
			this.attributes = attributes;
		}
		
		public DocumentState getDocumentState() {
			return documentState;
		}
		
		public Integer getOrderNum() {
			return orderNum;
		}
		
		public void setDocumentState(DocumentState documentState) {
			this.documentState = documentState;
		}
		
		
		
		/**
		 * When invoked, It's the process of application selected actions: like Delete, Put, etc.
		 * @param attributeID key of the document entry, for which changes are performed.
		 * @param delayedDocumentManagementFacadeService service, that performs the changes.
		 */
		public void onApplyChanges(Long attributeID, DelayedDocumentManagementFacadeServiceImpl delayedDocumentManagementFacadeService) {
			// Hands the work to the entry's current state, so behaviour follows the state at apply
			// time.
			getDocumentState().onApplyChanges(attributeID, this, delayedDocumentManagementFacadeService );
		}
		
		/**
		 * Returns a new entry with the same state and order number, created through
		 * createActionedAttributes and so always file-based.
		 */
		public ActionedAttributes copy() {
			//if no converting, equal objects will be compared.
			IDocumentAttributesContainer documentAttributesContainer = documentAttributesFactory.createDocumentAttributes();
			documentAttributesContainer.setDocumentAttributes(attributes);
			
			ActionedAttributes actionedAttributes = createActionedAttributes(documentAttributesContainer.getDocumentAttributes(), documentState, orderNum);
			
			return actionedAttributes;
		}
	}
	
	/**
	 * Adds the path of the stored content file, which is used for downloads, link identities and
	 * file deletion.
	 */
	class FileActionedAttributes extends ActionedAttributes {
		private String filename;
		
		FileActionedAttributes(IDocumentAttributes attributes, DocumentState documentState, Integer orderNum) {
			super(attributes, documentState, orderNum);
		}

		public String getFilename() {
			return filename;
		}

		public void setFilename(String filename) {
			this.filename = filename;
		}
		
		@Override
		public ActionedAttributes copy() {
			// The cast holds because super.copy builds the copy through createActionedAttributes.
			FileActionedAttributes faa = (FileActionedAttributes)super.copy();
			faa.setFilename(filename);
			return faa;
		}
	}
	
	/**
	 * Each constant carries what applyChanges does for an entry in that state.
	 */
	enum DocumentState {
		//TODO: !Note order of states
		ADDED {
			@Override
			void onApplyChanges(Long attributeID, ActionedAttributes actionedAttributes, DelayedDocumentManagementFacadeServiceImpl delayedDocumentManagementFacadeService) {
				// Writes the metadata without validation, pointing to the file already saved by
				// storeDocument, then turns the entry LOADED so a second apply does not store it
				// again.
				delayedDocumentManagementFacadeService.documentManagementFacadeService
					.storeDocumentWithoutValidation(
						actionedAttributes.getAttributes(), 
						new UploadedFileContent(UploadedContent.SAVING_POLICY.SAVE_WITHOUT_CONTENT, ((FileActionedAttributes)actionedAttributes).getFilename()));
				
				actionedAttributes.setDocumentState(LOADED);
			}
		},
		DELETED {
			@Override
			void onApplyChanges(Long attributeID, ActionedAttributes actionedAttributes, DelayedDocumentManagementFacadeServiceImpl delayedDocumentManagementFacadeService) {
				// Marks the document deleted in the backend, then removes the entry; applyChanges
				// iterates a copy of the map, so this removal does not disturb its loop.
				delayedDocumentManagementFacadeService.documentManagementFacadeService
					.markDeletedDocument(actionedAttributes.getAttributes());

				delayedDocumentManagementFacadeService.documents.remove(attributeID);
			}
		},
		MODIFIED {
			@Override
			void onApplyChanges(Long attributeID, ActionedAttributes actionedAttributes, DelayedDocumentManagementFacadeServiceImpl delayedDocumentManagementFacadeService) {
				// Sends the edited attributes to the backend, then turns the entry LOADED.
				delayedDocumentManagementFacadeService.documentManagementFacadeService
					.modifyDocument(actionedAttributes.getAttributes());

				actionedAttributes.setDocumentState(LOADED);
			}
		},
		LOADED {
			@Override
			void onApplyChanges(Long attributeID, ActionedAttributes actionedAttributes, DelayedDocumentManagementFacadeServiceImpl delayedDocumentManagementFacadeService) {
				//Do nothing
			}
		};

		abstract void onApplyChanges(Long attributeID, ActionedAttributes actionedAttributes, DelayedDocumentManagementFacadeServiceImpl delayedDocumentManagementFacadeService);
	}
	
	
	@Override
	public IDocumentAttributes getDocumentAttributesByLinkIdentity(String linkIdentity) {
		// Returns null for any link identity.
		return null;
	}

	@Override
	public String getDocumentLinkIdentity(IDocumentAttributes attributes) {
		// Persisted documents take their identity from the backend. An ADDED one is built as
		// stored file name, "/" and display filename, each URL-encoded with the request charset:
		// stored file /tmp/abc and name "my doc.pdf" give "abc/my+doc.pdf".
		if (this.documents.containsKey(attributes.getId())) {
			ActionedAttributes actionedAttributes = this.documents.get(attributes.getId());
			
			if ((actionedAttributes.getDocumentState().equals(DocumentState.LOADED) || (actionedAttributes.getDocumentState().equals(DocumentState.MODIFIED)))) {
				return documentManagementFacadeService.getDocumentLinkIdentity(attributes);
			} 
			
			if (!actionedAttributes.getDocumentState().equals(DocumentState.DELETED)) {
				try {
					String fileUUID = new File(((FileActionedAttributes)actionedAttributes).getFilename()).getName();
					return URLEncoder.encode(fileUUID, EncodingUtils.getRequestCharacterEncoding())
						+ "/"
						+ URLEncoder.encode(actionedAttributes.getAttributes().getFilename(), EncodingUtils.getRequestCharacterEncoding());
				} catch (UnsupportedEncodingException ue) {
					// An unsupported request charset is reported as the same download error.
					throw new BusinessException(new TranslatableLabel("exception.attachment.download.empty"));
				}
			}
		} 
		// Reached for DELETED and unknown ids.
		throw new BusinessException(new TranslatableLabel("exception.attachment.download.empty"));
	}
}
