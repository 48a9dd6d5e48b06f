/*
 * Builds the result panel for an export step as a single-column layout holding one attachment
 * control per document linked to the step's operation. buildResultControlContainer gets the
 * controls from createExportFileControl, which searches the document facade by the operation's
 * business entity. Each document found is wrapped in a CAttachment whose Attachment model carries
 * a download command. The facade and permission service come through @Required setters, while the
 * attributes factory and account presentation helper are autowired.
 */
package com.dradenor.suite.forks.oper.export.frontend;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.forks.internal.domain.DomainForkOperationStep;
import com.dradenor.suite.forks.obj.IResultControlContainerBuilder;
import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.common.DownloadDocumentCommand;
import com.dradenor.suite.modules.attachment.model.components.subtab.Attachment;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.view.controls.attachment.CAttachment;
import com.dradenor.suite.view.controls.attachment.CAttachmentImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public class ExportResultControlContainerBuilder implements IResultControlContainerBuilder<CMControl> {

	private PermissionService permissionService;

	private IDocumentManagementFacadeService documentManagementFacadeService;

	@Autowired
	private IDocumentAttributesFactory documentAttributesFactory;

	@Autowired
	private AccountPresentationUtil accountPresentationUtil;

	@Override
	public CMAutoControlsContainer buildResultControlContainer(final DomainForkOperationStep step) {
		// The raw cast lets the single-column layout be used as a container of CMControl. The
		// panel gets exactly one control per document found, and stays empty when the search
		// returns an empty list.
		final CMAutoControlsContainer<CMControl> resultContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();

		final List<CMControl> attachmentControls = createExportFileControl(step);
		for (final CMControl attachmentControl : attachmentControls) {
			resultContainer.addControl(attachmentControl);
		}

		return resultContainer;
	}

	private List<CMControl> createExportFileControl(final DomainForkOperationStep step) {
		final IDocumentAttributesContainer attributes = documentAttributesFactory.createDocumentAttributes();
		// The search key is the operation that owns the step, so every step of the same operation
		// shows the same documents.
		attributes.setBusinessEntity(step.getOperation().toIdClassPair());
		final DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
		searchAttributes.setDocumentAttributes(attributes.getDocumentAttributes());
		final List<IDocumentAttributes> itemAttributesList = documentManagementFacadeService
				.listDocuments(searchAttributes);

		final List<CMControl> attachmentControls = new ArrayList<>();
		for (final IDocumentAttributes itemAttributes : itemAttributesList) {
			attachmentControls.add(initAttachmentItemContainer(itemAttributes));
		}
		return attachmentControls;
	}

	private CAttachment initAttachmentItemContainer(final IDocumentAttributes attributes) {
		CAttachment attachmentItemContainer = new CAttachmentImpl();
		// The download command is placed on the model before the model is bound to the control
		// with setObjectToModel.
		final Attachment attachment = new Attachment(attributes, accountPresentationUtil);
		attachment.setDownloadCommand(createDownloadCommand(attributes, attachmentItemContainer));
		attachmentItemContainer.setObjectToModel(attachment);
		return attachmentItemContainer;
	}

	/**
	 * Each execute builds a new DownloadDocumentCommand for the captured document attributes and
	 * runs it, reading the facade field at that moment.
	 */
	private ICommand createDownloadCommand(final IDocumentAttributes itemAttributes, final CAttachment attachment) {
		return new ICommand() {

			@Override
			public void execute() {
				final ICommand command = new DownloadDocumentCommand(documentManagementFacadeService, itemAttributes);
				command.execute();
			}
		};
	}

	public PermissionService getPermissionService() {
		return permissionService;
	}

	@Required
	public void setPermissionService(final PermissionService permissionService) {
		this.permissionService = permissionService;
	}

	@Required
	public void setDocumentManagementFacadeService(final IDocumentManagementFacadeService documentManagementFacadeService) {
		this.documentManagementFacadeService = documentManagementFacadeService;
	}
}
