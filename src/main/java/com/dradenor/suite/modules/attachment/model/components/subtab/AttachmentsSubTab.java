/*
 * Shows the documents attached to the domain object on screen, as one attachment control per
 * document, and lets the user download, create, edit and delete them through modal panels and a
 * confirmation dialog. The lifecycle hooks refresh the isAttachmentsAllowed flag and decide
 * whether the tab starts expanded. drawAttachments rebuilds the single-column layout from the
 * attachmentControls map, and loadAttachments refills that map from the document management
 * facade. Each create, edit or delete callback calls the facade first, then updates the map, then
 * redraws. In first-init-on-expand mode only the document count is fetched at open, and loading
 * waits for the first expand.
 */
package com.dradenor.suite.modules.attachment.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.BaseHisrorizableEntity;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.UploadedFileContent;
import com.dradenor.suite.modules.attachment.model.common.DownloadDocumentCommand;
import com.dradenor.suite.modules.attachment.services.configuration.IDocumentConfigurationRegister;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.services.permission.IDocumentPermissionService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.view.controls.attachment.CAttachment;
import com.dradenor.suite.view.controls.attachment.CAttachmentImpl;
import com.dradenor.suite.view.controls.attachment.container.CAttachmentContainerImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.text.upload.FileInfo;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.DialogReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.DeleteToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.EditToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Attachments sub tab.
 *
 * @param <DO> object.
 */
public class AttachmentsSubTab<DO extends IDomainObject> extends
	AbstractDomainObjectSubTab<DO> {
    /**
     * Document management facade service.
     */
    IDocumentManagementFacadeService documentManagementFacadeService;
    /**
     * Document configuration registry.
     */
    @Autowired
    IDocumentConfigurationRegister documentConfigurationRegister;
    /**
     * Document permission service.
     */
    @Autowired
    IDocumentPermissionService documentPermissionService;
    /**
     * Document attributes factory.
     */
    @Autowired
    IDocumentAttributesFactory documentAttributesFactory;
    /**
     * Account presentation util.
     */
    @Resource(name = "accountPresentationUtil")
    private AccountPresentationUtil accountPresentationUtil;
    /**
     * Single column layout.
     */
    CMSingleColumnLayout<CMControl> singleColumnLayout = (CMSingleColumnLayout) new CSingleColumnLayoutImpl();
    /**
     * Attachment controls map.
     */
    private LinkedHashMap<Long, CAttachment> attachmentControls = new LinkedHashMap<Long, CAttachment>();
    /**
     * Is first init on expand.
     */
    private boolean isFirstInitOnExpand = false;
    /**
     * Is attachment allowed.
     */
    private boolean isAttachmentsAllowed = false;

    /**
     * Constructor.
     */
    public AttachmentsSubTab() {
	// The layout made at field initialization becomes the control container, and drawAttachments
	// keeps redrawing into this same instance through the singleColumnLayout field.
	setControlContainer(singleColumnLayout);
	// Starts collapsed. onAfterOpen and onAfterCopy expand it later only when the map holds
	// controls.
	setExpanded(false);
    }

    @Override
    public void onAfterOpen() {
	// Lazy path. It runs only while collapsed and after setFirstInitOnExpand(true). The title
	// shows the count without listing documents, and drawing is deferred to the first expand.
	if (!isExpanded() && isFirstInitOnExpand) {
	    final IDocumentAttributesContainer attributes = documentAttributesFactory.createDocumentAttributes();
	    attributes.setBusinessEntity(getObject().toIdClassPair());
	    final DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
	    searchAttributes.setDocumentAttributes(attributes
		    .getDocumentAttributes());
	    setDocumentsCountAsTitleDetail(searchAttributes);

	    // The expand command draws with a reload, clears itself so later expands do not reload
	    // again, and then sets the current box mode again after the redraw.
	    setOnExpandCommand(new ICommand() {
		@Override
		public void execute() {
		    AttachmentsSubTab.this.initControlContainer();

		    AttachmentsSubTab.this.setOnExpandCommand(null);

		    AttachmentsSubTab.this
		    .setBoxMode(AttachmentsSubTab.this.getBoxMode());
		}
	    });

	}
	// The flag is refreshed before the superclass handler runs, so any draw it causes reads the
	// value for the current object.
	isAttachmentsAllowed();
	super.onAfterOpen();

	// Expansion depends only on whether controls are cached. In the lazy path nothing is loaded
	// before the first expand, so the tab stays collapsed.
	setExpanded(isContainData());
    }

    private void setDocumentsCountAsTitleDetail(
	    final DocumentSearchAttributes searchAttributes) {
	final int count = documentManagementFacadeService
		.getDocumentsCount(searchAttributes);

	// A negative count is treated as unavailable and leaves the title detail unchanged. A count of
	// 3 becomes the untranslated label "3".
	if (count > -1) {
	    setTitleDetail(new TranslatableLabel(count + "", false));
	}
    }

    @Override
    public void onAfterSave() {
	super.onAfterSave();
	isAttachmentsAllowed();
	// Redraws from the cached map without listing documents again.
	drawAttachments(singleColumnLayout, false);
    }

    @Override
    public void onAfterCopy() {
	isAttachmentsAllowed();
	super.onAfterCopy();

	setExpanded(isContainData());
    }

    /**
     * Returns nothing; it stores in the field whether the configuration register allows
     * attachments for the object's runtime class. With no object the flag becomes false.
     */
    private void isAttachmentsAllowed() {
	if (getObject() != null) {
	    isAttachmentsAllowed = this.documentConfigurationRegister.isAttachmentForBusinessObjectAllowed(
		    this.getObject().getClass(), null);
	} else {
	    isAttachmentsAllowed = false;
	}
    }

    @Override
    protected void initControlContainer() {
	drawAttachments(singleColumnLayout, true);
    }

    /**
     * Builds one control per document. The edit and delete buttons get their enabled state once,
     * here, from the permission service for that document id.
     */
    private CAttachment initAttachmentItemContainer(
	    final IDocumentAttributes attributes) {
	final CAttachment attachmentItemContainer = new CAttachmentImpl();
	final Attachment attachment = new Attachment(attributes,
		getAccountPresentationUtil());
	attachment.setDownloadCommand(createDownloadCommand(attributes));
	attachment.addButton(createAttachmentItemEditButton(attributes));
	attachment.addButton(createAttachmentItemDeleteButton(attributes));
	attachmentItemContainer.setObjectToModel(attachment);

	return attachmentItemContainer;
    }

    /**
     * Load attachments.
     */
    public void loadAttachments() {
	// Clearing first drops controls for documents that are no longer listed. The LinkedHashMap
	// then keeps the service's listing order on screen.
	attachmentControls.clear();
	// document attributes creation
	final IDocumentAttributesContainer attributes = this.documentAttributesFactory.createDocumentAttributes();
	attributes.setBusinessEntity(getObject().toIdClassPair());

	// document search attributes creation
	final DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
	searchAttributes.setDocumentAttributes(attributes
		.getDocumentAttributes());

	final List<IDocumentAttributes> itemAttributesList = documentManagementFacadeService
		.listDocuments(searchAttributes);

	// Controls are keyed by document id, so two listed items with the same id leave only the later
	// one.
	for (final IDocumentAttributes itemAttributes : itemAttributesList) {
	    attachmentControls.put(itemAttributes.getId(),
		    initAttachmentItemContainer(itemAttributes));
	}
	// The count comes from a separate service call after the listing, using the same search
	// attributes.
	setDocumentsCountAsTitleDetail(searchAttributes);
    }

    /**
     * Draw attachment control container.
     *
     * @param container
     *            Auto controls container.
     * @param needLoadAttachments need to load attachments
     */
    private void drawAttachments(final CMAutoControlsContainer container, final boolean needLoadAttachments) {
	// Every draw replaces the whole content with a new attachment container, so controls are never
	// added twice.
	container.removeAllControls();
	final CAttachmentContainerImpl attachmentControlContainer = new CAttachmentContainerImpl();
	container.addControl(attachmentControlContainer);
	// The view permission is checked before configuration. A user who cannot view gets the
	// inactive message even when attachments are configured, and only the last branch adds
	// document controls.
	if (!this.documentPermissionService.canViewDocument(null, getObject()
		.toIdClassPair())) {
	    attachmentControlContainer
	    .setNoAttachmentsMessage(new TranslatableLabel(
		    "grid.emptyMessage.inactive"));
	} else if(!isAttachmentsAllowed) {
	    attachmentControlContainer.setLabel(new TranslatableLabel("document.noattachments.configured"));
	} else {
	    // Callers that have just updated the map themselves pass false, so their change is drawn
	    // without querying the service.
	    if (needLoadAttachments) {
		loadAttachments();
	    }
	    if (!attachmentControls.isEmpty()) {
		for (final java.util.Map.Entry<Long, CAttachment> entry : attachmentControls
			.entrySet()) {
		    attachmentControlContainer.addControl(entry.getValue());
		}
	    }
	}
    }

    /**
     * Set document management facade service.
     *
     * @param documentManagementFacadeService
     *            the documentManagementFacadeService to set
     */
    public void setDocumentManagementFacadeService(
	    final IDocumentManagementFacadeService documentManagementFacadeService) {
	this.documentManagementFacadeService = documentManagementFacadeService;
    }

    private ICommand createDownloadCommand(final IDocumentAttributes itemAttributes)
    {
	// The attributes are captured per item, and the DownloadDocumentCommand is built only when the
	// download is triggered.
	return new ICommand() {
	    @Override
	    public void execute()
	    {
		final DownloadDocumentCommand command = new DownloadDocumentCommand(
			documentManagementFacadeService, itemAttributes);
		command.execute();
	    }
	};
    }

    private IToolbarButton createAttachmentItemEditButton(
	    final IDocumentAttributes itemAttributes) {
	final EditToolbarButton modifyButton = new EditToolbarButton(
		"document.link.edit", new ICommand() {
		    @Override
		    public void execute() {
			final AttachmentModalPanel modalPanel = new AttachmentModalPanel(
				AttachmentModalPanel.AttachmentAction.UPDATE);

			// On save, the facade modifies the document, the map entry for that id is rebuilt, the
			// list is redrawn from the map, and the box switches to EDIT.
			modalPanel.setOnSaveCommand(new ICommand() {
			    @Override
			    public void execute() {
				final IDocumentAttributesContainer attributesContainer = modalPanel
					.getDocumentAttributes();

				documentManagementFacadeService
					.modifyDocument(attributesContainer
						.getDocumentAttributes());
				// Putting an existing key into a LinkedHashMap keeps its position, so the edited
				// item stays where it was in the list.
				AttachmentsSubTab.this.attachmentControls.put(
					attributesContainer
					.getDocumentAttributes()
					.getId(),
					initAttachmentItemContainer(attributesContainer
						.getDocumentAttributes()));
				drawAttachments(singleColumnLayout, false);
				AttachmentsSubTab.this
				.setBoxMode(BoxMode.EDIT);
			    }
			});

			// The modal gets a new container that holds this item's attributes and the owning
			// entity, instead of sharing a container between items.
			final IDocumentAttributesContainer attributesContainer = AttachmentsSubTab.this.documentAttributesFactory
				.createDocumentAttributes();

			attributesContainer.setDocumentAttributes(itemAttributes);
			attributesContainer
			.setBusinessEntity(AttachmentsSubTab.this
				.getObject().toIdClassPair());

			modalPanel.setDocumentAttributes(attributesContainer);
			modalPanel.show(getSubTabContainer().getFormPanel());
		    }
		});
	// Enabled state is computed when the button is built. It is refreshed only when the control is
	// rebuilt by a reload or an edit.
	modifyButton
	.setEnabled(this.documentPermissionService
		.canEditDocument(itemAttributes.getId(),
			getObject().toIdClassPair()));

	return modifyButton;
    }

    private IToolbarButton createAttachmentItemDeleteButton(
	    final IDocumentAttributes itemAttributes) {
	final DeleteToolbarButton deleteButton = new DeleteToolbarButton(
		"document.link.delete", new ICommand() {
		    @Override
		    public void execute() {
			final ConfirmationDialog confirmation = new ConfirmationDialog(
				"document.delete.confirmation");
			// Nothing is deleted until the approve button runs. Then the document is marked
			// deleted, its control is removed by id, and the cached map is redrawn.
			confirmation.getApproveButton().setOnClickCommand(
				new ICommand() {
				    @Override
				    public void execute() {
					documentManagementFacadeService
					.markDeletedDocument(itemAttributes);
					AttachmentsSubTab.this.attachmentControls
					.remove(itemAttributes.getId());
					drawAttachments(singleColumnLayout,
						false);
				    }
				});

			getFormPanel().getMainFrame()
			.showModalDialog(confirmation);
		    }
		});
	deleteButton
	.setEnabled(this.documentPermissionService
		.canDeleteDocument(itemAttributes.getId(),
			getObject().toIdClassPair()));
	deleteButton
	.setRelatedComponentsOnSuccess(new IViewComponentReference[] { new DialogReference() });
	return deleteButton;
    }

    @Override
    protected List<IButton> createBoxButtons() {
	final List<IButton> boxRelatedButtons = new ArrayList<IButton>();

	// The add button opens a CREATE modal for the current entity. Both the create-new and save
	// commands store the upload through executeOnModalNew.
	boxRelatedButtons.add(new AddToolbarButton("document.link.new",
		new ICommand() {
	    @Override
	    public void execute() {
		final AttachmentModalPanel modalPanel = new AttachmentModalPanel(
			AttachmentModalPanel.AttachmentAction.CREATE);
		final IDocumentAttributesContainer attributesContainer = AttachmentsSubTab.this.documentAttributesFactory
			.createDocumentAttributes();

		attributesContainer.setBusinessEntity(AttachmentsSubTab.this
			.getObject().toIdClassPair());

		modalPanel.setDocumentAttributes(attributesContainer);
		modalPanel.show(getSubTabContainer().getFormPanel());
		// After storing, create-new gives the modal a new attributes container so that another
		// document can be entered without closing it.
		modalPanel.setCreateNewCommand(new ICommand() {
		    @Override
		    public void execute() {
			executeOnModalNew(modalPanel);
			final IDocumentAttributesContainer attributesContainer = AttachmentsSubTab.this.documentAttributesFactory
				.createDocumentAttributes();

			attributesContainer
			.setBusinessEntity(AttachmentsSubTab.this
				.getObject().toIdClassPair());

			modalPanel.setDocumentAttributes(attributesContainer);
		    }
		});
		// Save stores the document and then puts the box in EDIT mode.
		modalPanel.setOnSaveCommand(new ICommand() {
		    @Override
		    public void execute() {
			executeOnModalNew(modalPanel);
			AttachmentsSubTab.this
			.setBoxMode(BoxMode.EDIT);
		    }
		});
	    }
		}) {
	    @Override
	    public boolean isEnabled() {
		// Evaluated on every query, so the create permission and the base enablement must both
		// allow it.
		if (!AttachmentsSubTab.this.documentPermissionService
			.canCreateDocument(getObject().toIdClassPair())) {
		    return false;
		}

		return super.isEnabled();
	    }
		});

	boxRelatedButtons.add(new CancelToolbarButton("document.return",
		new ICommand() {
	    @Override
	    public void execute() {
		// Returning only switches the box back to VIEW and leaves the attachment list as it is.
		AttachmentsSubTab.this.setBoxMode(BoxMode.VIEW);
	    }
		}));

	return boxRelatedButtons;
    }

    private void executeOnModalNew(final AttachmentModalPanel modalPanel) {
	final IDocumentAttributesContainer attributesContainer = modalPanel
		.getDocumentAttributes();
	final FileInfo fileInfo = modalPanel.getFileInfo();
	// A blank path or file name fails with the message key before anything is stored.
	if (StringUtil.isNullOrBlank(fileInfo.getFilePath())
		|| StringUtil.isNullOrBlank(fileInfo.getFileName())) {
	    throw new IllegalArgumentException(
		    "exception.attachment.upload.empty");
	}
	File file = new File(fileInfo.getFilePath());
	// File.length returns 0 for a path that does not exist, so the stored size comes from the
	// local upload path.
	attributesContainer.setFilesize(file.length());
	attributesContainer.setFilename(fileInfo.getFileName());
	documentManagementFacadeService
		.storeDocument(attributesContainer.getDocumentAttributes(),
			new UploadedFileContent(file.getAbsolutePath()));
	// Redraws with a reload so the stored document appears together with the others from the
	// service.
	drawAttachments(
		(CMSingleColumnLayout<CMControl>) getControlContainer(), true);
    }

    /**
     * Check can edit button be shown.
     *
     * @return True if can edit button be shown, false otherwise.
     */
    @Override
    public boolean isShowEditButton() {
	// The edit button stays hidden when attachments are not configured for this object's class.
	if (!isAttachmentsAllowed) {
	    return false;
	}
	// A historizable object whose status is LAST_RELEASED_SLICE cannot be edited here.
	if (getObject() instanceof BaseHisrorizableEntity && (((BaseHisrorizableEntity) getObject()).getHistoryDescription().getStatus().equals(HistorizableObjectStatus.LAST_RELEASED_SLICE))) {
	    return false;
	}
	// The create, delete and edit permissions are checked in that order, and each later check runs
	// only if the earlier ones passed. Delete and edit are asked with a null document id, meaning
	// for the entity as a whole.
	boolean hasRights = false;
	if (!hasRights) {
	    hasRights = documentPermissionService
		    .canCreateDocument(getObject().toIdClassPair());
	}
	if (hasRights) {
	    hasRights = documentPermissionService.canDeleteDocument(null,
		    getObject().toIdClassPair());
	}
	if (hasRights) {
	    hasRights = documentPermissionService.canEditDocument(null,
		    getObject().toIdClassPair());
	}

	// New, unsaved objects never get the edit button, even when all rights are granted.
	if (hasRights && !getObject().isNew()) {
	    return super.isShowEditButton();
	} else {
	    return false;
	}

    }

    @Override
    public boolean isContainData() {
	return !attachmentControls.isEmpty();
    }

    /**
     * Set first load on expand.
     *
     * @param isFirstInitOnExpand
     *            If true sub tab will be load on expand.
     */
    public void setFirstInitOnExpand(final boolean isFirstInitOnExpand) {
	// Switches content initialization to manual sub-tab activation whatever the argument is. The
	// flag only affects the lazy path in onAfterOpen.
	this.setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
	this.isFirstInitOnExpand = isFirstInitOnExpand;
    }

    @Override
    public boolean isVisible() {
	// External users never see this tab, whatever the superclass decides.
	if (CurrentUser.get().isExternal()) {
	    return false;
	}

	return super.isVisible();
    }

    /**
     * @return account presentation util.
     */
    public AccountPresentationUtil getAccountPresentationUtil() {
	return accountPresentationUtil;
    }

}
