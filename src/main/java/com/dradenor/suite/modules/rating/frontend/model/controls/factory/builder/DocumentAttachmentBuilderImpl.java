/*
 * Builds and maintains the attachment panel for one answer. buildControlContainer stores the
 * answer, the form panel and the edit flag, and checks whether the answer's class may have
 * attachments. It then turns the documents listed by the delayed document service into
 * per-document controls and paints them, adding an add button in edit mode. The edit, delete and
 * add actions open dialogs whose callbacks call the service, update the control map, repaint the
 * same layout and mark it changed. Uploaded files are also recorded in a side map that
 * getDocumentAttributesContainer exposes, and getSaveCommand applies the service's pending
 * changes.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.UploadedFileContent;
import com.dradenor.suite.modules.attachment.model.common.DownloadDocumentCommand;
import com.dradenor.suite.modules.attachment.model.components.subtab.Attachment;
import com.dradenor.suite.modules.attachment.model.components.subtab.AttachmentModalPanel;
import com.dradenor.suite.modules.attachment.services.configuration.IDocumentConfigurationRegister;
import com.dradenor.suite.modules.attachment.services.management.IDelayedDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.services.permission.IDocumentPermissionService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.view.controls.attachment.CAttachment;
import com.dradenor.suite.view.controls.attachment.CAttachmentImpl;
import com.dradenor.suite.view.controls.attachment.container.CAttachmentContainerImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.flat.CFlatButtonImpl;
import com.dradenor.suite.view.controls.button.toolbar.CToolbarButton;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.text.upload.FileInfo;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.DialogReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.DeleteToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.EditToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.envers.tools.ArgumentsTools;
import org.springframework.beans.factory.annotation.Autowired;

public class DocumentAttachmentBuilderImpl implements DocumentAttachmentBuilder {

	/**
	 * Set by buildControlContainer. Every document search, permission check and new attributes
	 * container is bound to its id-class pair.
	 */
	private IAbstractAnswer answer;
	@Autowired
	private IDocumentConfigurationRegister documentConfigurationRegister;
	@Autowired
	private IDocumentPermissionService documentPermissionService;
	@Autowired
	private IDocumentAttributesFactory documentAttributesFactory;
	@Autowired
	private IDelayedDocumentManagementFacadeService delayedDocumentManagementFacadeService;
	@Resource(name = "accountPresentationUtil")
	private AccountPresentationUtil accountPresentationUtil;
	/**
	 * Maps a document id to its control. A LinkedHashMap draws controls in listing order, and
	 * re-putting an existing id after an edit keeps that item in its place.
	 */
	private LinkedHashMap<Long, CAttachment> attachmentControls = new LinkedHashMap<Long, CAttachment>();
	/**
	 * Stays true until initAttachmentService asks the configuration register.
	 */
	private boolean isAttachmentsAllowed = true;
	private IDomainObjectFormPanel formPanel;
	/**
	 * Null until buildControlContainer runs, so the label setter and every repaint need that call
	 * first.
	 */
	private CMTransparentLayout attachmentColumnLayout = null;
	/**
	 * Translation key for the attachment container label, read at each repaint.
	 */
	private String attachmentSubTabHeader = "documents.tab.title";
	/**
	 * Maps a document id to the container and file info of a file uploaded through the add dialog.
	 * The delete action removes the entry for the deleted document.
	 */
	private Map<Long, DocumentAttachmentInfo> documentArrtributesMap = new HashMap<Long, DocumentAttachmentInfo>();
	/**
	 * Read when the save command runs, not when getSaveCommand is called.
	 */
	private boolean deleteAttachment = false;

	/**
	 * Gates the add button, the enabled state of the edit and delete buttons, and whether the
	 * layout may enter EDIT mode.
	 */
	private boolean modeEdit;

	@Override
	public CMAutoControlsContainer<CMControl> buildControlContainer(IAbstractAnswer answer, IDomainObjectFormPanel formPanel, boolean modeEdit) {
		this.answer = answer;
		this.formPanel = formPanel;
		this.modeEdit = modeEdit;
		// Must come after the field assignments, because it reads the answer through getAnswer().
		initAttachmentService();
		// The anonymous layout lowers EDIT to VIEW when the answer is answered as not applicable
		// or this call's edit flag is false. It uses the parameters captured from this call.
		attachmentColumnLayout = new CTransparentLayoutImpl<CMControl>() {
			@Override
			public void setControlsMode(BoxMode mode) {
				BoxMode newMode = mode;
				if (mode.equals(BoxMode.EDIT) && (answer.isAnsweredNotApplicable() || !modeEdit)) {
					newMode = BoxMode.VIEW;
				}
				super.setControlsMode(newMode);
			}
		};
		// Initial label key, which setLabelKeyAttachmentLayout can replace later.
		attachmentColumnLayout.setLabelKey("subtab.evaCriterion.attachment");
		// Loads the controls before the repaint so that drawAttachments has them to add.
		loadAttachments();
		repaintControlContainer();
		return attachmentColumnLayout;
	}

	/**
	 * Requires an earlier buildControlContainer call, since the layout field is null before it.
	 */
	@Override
	public void setLabelKeyAttachmentLayout(String name) {
		attachmentColumnLayout.setLabelKey(name);

	}

	@SuppressWarnings("unused")
	private void initAttachmentService() {
		IDocumentAttributesContainer attributes = documentAttributesFactory.createDocumentAttributes();
		attributes.setBusinessEntity(this.getAnswer().toIdClassPair());
		DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
		searchAttributes.setDocumentAttributes(attributes.getDocumentAttributes());
		if (getAnswer() != null) {
			// The result decides whether drawAttachments shows the loaded attachments or only the
			// no-attachments label.
			isAttachmentsAllowed = documentConfigurationRegister.isAttachmentForBusinessObjectAllowed(getAnswer().getClass(), null);
		}
	}

	public IAbstractAnswer getAnswer() {
		return answer;
	}

	/**
	 * Rebuilds the container from scratch. drawAttachments empties it first, so repeated calls do
	 * not stack controls, and the add-button column is appended after it only in edit mode.
	 */
	protected void repaintControlContainer() {
		drawAttachments(attachmentColumnLayout);
		if (modeEdit) {
			addListButtons(attachmentColumnLayout);
		}
	}

	/*
	 * Populate control container with attachments.
	 */
	@SuppressWarnings("rawtypes")
	private void drawAttachments(CMAutoControlsContainer container) {
		container.removeAllControls();
		CAttachmentContainerImpl attachmentControlContainer = new CAttachmentContainerImpl();
		container.addControl(attachmentControlContainer);
		// When attachments are not allowed, only the explanatory label is shown, even if controls
		// were loaded.
		if (!isAttachmentsAllowed) {
			attachmentControlContainer.setLabel(new TranslatableLabel("document.noattachments.configured"));
			return;
		}
		attachmentControlContainer.setLabel(new TranslatableLabel(getAttachmentSubTabHeader()));
		if (attachmentControls.isEmpty()) {
			return;
		}
		for (Map.Entry<Long, CAttachment> entry : attachmentControls.entrySet()) {
			attachmentControlContainer.addControl(entry.getValue());
		}
	}

	/*
	 * Method-loader of the answer's attachments from the document service.
	 */
	private void loadAttachments() {
		// Cleared first so that ids no longer listed do not survive a reload.
		attachmentControls.clear();
		IDocumentAttributesContainer attributes = documentAttributesFactory.createDocumentAttributes();
		attributes.setBusinessEntity(this.getAnswer().toIdClassPair());
		DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
		searchAttributes.setDocumentAttributes(attributes.getDocumentAttributes());
		// Lists the documents bound to the answer's id-class pair.
		List<IDocumentAttributes> itemAttributesList = delayedDocumentManagementFacadeService.listDocuments(searchAttributes);
		for (IDocumentAttributes itemAttributes : itemAttributesList) {
			attributes = documentAttributesFactory.createDocumentAttributes();
			attributes.setDocumentAttributes(itemAttributes);
			attributes.setBusinessEntity(this.getAnswer().toIdClassPair());
			// Each item gets a fresh container bound to the answer. If two listed items share an
			// id, the later one replaces the earlier control.
			attachmentControls.put(itemAttributes.getId(), initAttachmentItemContainer(attributes.getDocumentAttributes()));
		}
	}

	/*
	 * Supplementary method for loader-method loadAttachments.
	 */
	private CAttachment initAttachmentItemContainer(IDocumentAttributes attributes) {
		CAttachment attachmentItemContainer = new CAttachmentImpl();
		Attachment attachment = new Attachment(attributes, getAccountPresentationUtil());
		// The edit button is added before the delete button, which fixes their order on each item.
		attachment.setDownloadCommand(createDownloadCommand(attributes));
		attachment.addButton(createAttachmentItemEditButton(attributes));
		attachment.addButton(createAttachmentItemDeleteButton(attributes));
		attachmentItemContainer.setObjectToModel(attachment);

		return attachmentItemContainer;
	}

	/*
	 * Supplementary method for initAttachmentItemContainer.
	 */
	private ICommand createDownloadCommand(final IDocumentAttributes itemAttributes) {
		ICommand command = new ICommand() {
			@Override
			public void execute() {
				// Builds a new download command on every click from the attributes captured when
				// the item was created.
				ICommand command = new DownloadDocumentCommand(delayedDocumentManagementFacadeService, itemAttributes);
				command.execute();
			}
		};
		return command;
	}

	/*
	 * Supplementary method for initAttachmentItemContainer.
	 */
	private IToolbarButton createAttachmentItemEditButton(final IDocumentAttributes itemAttributes) {

		// A click opens an update dialog filled with a container that holds this item's attributes
		// and is bound to the answer. The save callback is attached before the dialog is shown.
		EditToolbarButton modifyButton = new EditToolbarButton("document.link.edit", new ICommand() {
			@Override
			public void execute() {
				final AttachmentModalPanel modalPanel = new AttachmentModalPanel(AttachmentModalPanel.AttachmentAction.UPDATE);
				modalPanel.setOnSaveCommand(new ICommand() {
					public void execute() {
						// Call delayed document service facade
						IDocumentAttributesContainer attributesContainer = modalPanel.getDocumentAttributes();
						delayedDocumentManagementFacadeService.modifyDocument(attributesContainer.getDocumentAttributes());
						// Putting the new control under the same id keeps the item's position, and
						// the new control shows the modified attributes.
						attachmentControls.put(attributesContainer.getDocumentAttributes().getId(), initAttachmentItemContainer(attributesContainer.getDocumentAttributes()));

						repaintControlContainer();
						// Marks the layout changed only when the dialog's controls report an edit.
						if (modalPanel.getControlContainer().isChanged()) {
							attachmentColumnLayout.setModelChanged(true);
						}
					}
				});
				// Set values in document attributes container
				IDocumentAttributesContainer attributesContainer = documentAttributesFactory.createDocumentAttributes();
				attributesContainer.setDocumentAttributes(itemAttributes);
				attributesContainer.setBusinessEntity(getAnswer().toIdClassPair());
				modalPanel.setDocumentAttributes(attributesContainer);
				modalPanel.show(getFormPanel());

			}

		});
		// Permission is checked once, when the item's control is built. Outside edit mode the
		// button stays disabled whatever the permission says.
		modifyButton.setEnabled(documentPermissionService.canEditDocument(itemAttributes.getId(), this.answer.toIdClassPair()) && modeEdit);
		return modifyButton;
	}

	/*
	 * Supplementary method for initAttachmentItemContainer.
	 */
	private IToolbarButton createAttachmentItemDeleteButton(final IDocumentAttributes itemAttributes) {
		// Only the confirmation dialog's approve command performs the delete.
		DeleteToolbarButton deleteButton = new DeleteToolbarButton("document.link.delete", new ICommand() {
			@Override
			public void execute() {
				ConfirmationDialog confirmation = new ConfirmationDialog("document.delete.confirmation");
				confirmation.getApproveButton().setOnClickCommand(new ICommand() {
					public void execute() {
						// Delegate delete call to facade
						delayedDocumentManagementFacadeService.deleteDocument(itemAttributes);

						// Remove attachment
						attachmentControls.remove(itemAttributes.getId());
						// Also drops the upload record, so getDocumentAttributesContainer no
						// longer reports the deleted file.
						if (documentArrtributesMap.containsKey(itemAttributes.getId())) {
							documentArrtributesMap.remove(itemAttributes.getId());
						}
						repaintControlContainer();
						// Unlike an edit, a delete always marks the layout changed.
						attachmentColumnLayout.setModelChanged(true);
					}
				});
				getFormPanel().getMainFrame().showModalDialog(confirmation);
			}
		});
		// Follows the same rule as the edit button, using the delete permission instead.
		deleteButton.setEnabled(documentPermissionService.canDeleteDocument(itemAttributes.getId(), this.answer.toIdClassPair()) && modeEdit);
		deleteButton.setRelatedComponentsOnSuccess(new IViewComponentReference[] { new DialogReference() });
		return deleteButton;
	}

	/**
	 * drawAttachments reads this key, so a new value shows at the next repaint.
	 */
	public String getAttachmentSubTabHeader() {
		return attachmentSubTabHeader;
	}

	public void setAttachmentSubTabHeader(String attachmentSubTabHeader) {
		this.attachmentSubTabHeader = attachmentSubTabHeader;
	}

	protected IDomainObjectFormPanel getFormPanel() {
		return this.formPanel;
	}

	/**
	 * The add button sits in its own single-column layout, appended after the attachment
	 * container.
	 */
	private void addListButtons(CMAutoControlsContainer container) {
		CMSingleColumnLayout<CMControl> addButtonColumnLayout = new CSingleColumnLayoutImpl();
		container.addControl(addButtonColumnLayout);
		addNewButtons(addButtonColumnLayout);
	}

	private void addNewButtons(CMAutoControlsContainer<CMControl> buttonChapter) {
		// The flat button is placed in the container first and receives its AddToolbarButton model
		// at the end of this method.
		CToolbarButton addToolbarButton = new CFlatButtonImpl();
		buttonChapter.addControl(addToolbarButton);

		AddToolbarButton addButton = new AddToolbarButton("document.link.new", new ICommand() {
			@Override
			public void execute() {
				final AttachmentModalPanel modalPanel = new AttachmentModalPanel(AttachmentModalPanel.AttachmentAction.CREATE);

				// The dialog starts with an empty container bound to the answer, so the stored
				// document is linked to that answer.
				IDocumentAttributesContainer attributesContainer = documentAttributesFactory.createDocumentAttributes();
				attributesContainer.setBusinessEntity(getAnswer().toIdClassPair());
				modalPanel.setDocumentAttributes(attributesContainer);
				modalPanel.show(getFormPanel());

				// Create-new stores the current entry and then gives the dialog a fresh container,
				// so the next entry starts empty. The save command below stores without resetting.
				// Both mark the layout changed.
				modalPanel.setCreateNewCommand(new ICommand() {
					public void execute() {
						executeOnModalNew(modalPanel);
						IDocumentAttributesContainer attributesContainer = documentAttributesFactory.createDocumentAttributes();
						attributesContainer.setBusinessEntity(getAnswer().toIdClassPair());
						modalPanel.setDocumentAttributes(attributesContainer);
						attachmentColumnLayout.setModelChanged(true);
					}
				});
				modalPanel.setOnSaveCommand(new ICommand() {
					public void execute() {
						executeOnModalNew(modalPanel);

						attachmentColumnLayout.setModelChanged(true);
					}
				});

			}

		});
		addToolbarButton.setObjectToModel(addButton);
	}

	private void executeOnModalNew(final AttachmentModalPanel modalPanel) {
		// Call delayed document service facade
		IDocumentAttributesContainer attributesContainer = modalPanel.getDocumentAttributes();

		// The upload date is the local time at the moment of storing.
		attributesContainer.setUploadedDate(new Date());

		FileInfo fileInfo = modalPanel.getFileInfo();
		// Rejects a null file path or file name before anything is stored.
		ArgumentsTools.checkNotNull(fileInfo.getFilePath(), "exception.attachment.upload.empty");
		ArgumentsTools.checkNotNull(fileInfo.getFileName(), "exception.attachment.upload.empty");

		// The size comes from the local file, and File.length returns 0 for a path that does not
		// exist.
		File file = new File(fileInfo.getFilePath());
		attributesContainer.setFilesize(file.length());

		attributesContainer.setFilename(fileInfo.getFileName());
		// The document content is read from the file's absolute path.
		delayedDocumentManagementFacadeService.storeDocument(attributesContainer.getDocumentAttributes(), new UploadedFileContent(file.getAbsolutePath()));
		// Records the upload, then reloads and repaints so the new document appears in the panel.
		stroreAttachments(attributesContainer, fileInfo);
		loadAttachments();
		repaintControlContainer();

	}

	/*
	 * Supplementary method for executeOnModalNew: records every listed document that is
	 * not yet in documentArrtributesMap together with the given container and file info.
	 */
	private void stroreAttachments(IDocumentAttributesContainer attributesConteainer, FileInfo fileInfo) {
		// The search uses the new document's attributes rather than a container bound only to the
		// answer.
		DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
		searchAttributes.setDocumentAttributes(attributesConteainer.getDocumentAttributes());
		List<IDocumentAttributes> itemAttributesList = delayedDocumentManagementFacadeService.listDocuments(searchAttributes);
		for (IDocumentAttributes itemAttributes : itemAttributesList) {
			// Ids already in the map keep their first record. If the map holds 5 and the listing
			// returns 5 and 9, only 9 is added, paired with this upload's container and file info.
			if (!documentArrtributesMap.containsKey(itemAttributes.getId())) {
				DocumentAttachmentInfo attachmentInfo = new DocumentAttachmentInfo(attributesConteainer, fileInfo);
				documentArrtributesMap.put(itemAttributes.getId(), attachmentInfo);
			}
		}
	}

	/**
	 * Returns the command that applies the pending document changes. It depends on the value of the flag deleteAttachment: if it is set, all
	 * listed documents are deleted before the changes are applied and the attachments are reloaded afterwards.
	 */
	@Override
	public ICommand getSaveCommand() {
		// The deleteAttachment flag is read when execute runs, so setDeleteAttachment still takes
		// effect after this command was obtained.
		ICommand command = new ICommand() {

			@Override
			public void execute() {
				if (deleteAttachment) {
					// The search container is bound to the answer, as in loadAttachments.
					IDocumentAttributesContainer attributes = documentAttributesFactory.createDocumentAttributes();
					attributes.setBusinessEntity(getAnswer().toIdClassPair());
					DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
					searchAttributes.setDocumentAttributes(attributes.getDocumentAttributes());
					List<IDocumentAttributes> itemAttributesList = delayedDocumentManagementFacadeService.listDocuments(searchAttributes);
					for (IDocumentAttributes attributesDelete : itemAttributesList) {
						delayedDocumentManagementFacadeService.deleteDocument(attributesDelete);
					}
				}

				delayedDocumentManagementFacadeService.applyChanges();

				// Reloads and repaints only after applyChanges, so the panel shows the listing as
				// it stands after the changes.
				if (deleteAttachment) {
					loadAttachments();
					repaintControlContainer();
				}

			}

		};
		return command;
	}

	/**
	 * Method define the necessity to delete attachments previously loaded to the server
	 * 
	 */
	@Override
	public void setDeleteAttachment(boolean value) {
		this.deleteAttachment = value;

	}

	/**
	 * @return collection of attachments added through this builder
	 */
	@Override
	public Collection<DocumentAttachmentInfo> getDocumentAttributesContainer() {
		// Returns the map's live values view, so later uploads and deletes show through it. Its
		// order follows the HashMap, not the upload order.
		return documentArrtributesMap.values();
	}

	/**
	 * Each Attachment model receives this instance when its item control is built.
	 */
	public AccountPresentationUtil getAccountPresentationUtil() {
		return accountPresentationUtil;
	}
}
