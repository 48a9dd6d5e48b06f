/*
 * Turns a fork operation status into a background action message for the frontend. A download
 * action is attached only when the operation completed successfully. buildMessage copies the
 * identity, translated title and info, put time, state and read flag into the message builder, and
 * takes the action from createCommandForDownloadIfPossible. For completed operations that action
 * searches for the operation's document only when it is executed, so the facade service must be
 * set through its setter before then.
 */
package com.dradenor.suite.forks.oper.export.frontend;

import com.google.common.base.Supplier;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.EmptyCommand;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.NotThreadSafeLazyCacheableGetter;
import com.dradenor.suite.forks.api.ForkOperationStatus;
import com.dradenor.suite.forks.frontend.msgs.BackgroundActionMessage;
import com.dradenor.suite.forks.frontend.msgs.BackgroundActionMessageBuilder;
import com.dradenor.suite.forks.internal.domain.DomainForkOperation;
import com.dradenor.suite.forks.internal.domain.ForkOperationState;
import com.dradenor.suite.forks.internal.util.ForksUtils;
import com.dradenor.suite.forks.obj.INotificationMessageBuilder;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.common.DownloadDocumentCommand;
import com.dradenor.suite.modules.attachment.services.management.impl.DocumentManagementFacadeServiceImpl;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;

public class ExportBackgroundMessageBuilder implements INotificationMessageBuilder<BackgroundActionMessage> {

	@Autowired
	private IDocumentAttributesFactory documentAttributesFactory;

	/**
	 * This field is set only by setDocumentManagementFacadeService and is read inside the download
	 * command at execute time, so a null here fails only when the action runs.
	 */
	private DocumentManagementFacadeServiceImpl documentManagementFacadeService;

	@Override
	public BackgroundActionMessage buildMessage(final ForkOperationStatus forkOperationStatus) {
		final ICommand command = createCommandForDownloadIfPossible(forkOperationStatus);
		// The description is the translated title and translated info joined by one space, for
		// example "Export" and "finished" give "Export finished". A null read flag counts as
		// unread.
		final BackgroundActionMessageBuilder bld = BackgroundActionMessageBuilder.create(forkOperationStatus
				.getIdentity())
				.actionDescription(String.format("%s %s",
				new TranslatableLabel(forkOperationStatus.getTitle()).getTranslation(),
				new TranslatableLabel(forkOperationStatus.getInfo()).getTranslation()))
				.actionTimestamp(forkOperationStatus.getPutTime()).actionExecutable(command)
				.actionState(forkOperationStatus.getStatus())
				.actionMarkRead(forkOperationStatus.isRead() != null && forkOperationStatus.isRead());
		return bld.build();
	}

	private ICommand createCommandForDownloadIfPossible(final ForkOperationStatus forkOperationStatus) {
		final ICommand command;
		// Every state other than COMPLETED_OK gets an EmptyCommand, so the action does nothing.
		if (forkOperationStatus.getStatus() != ForkOperationState.COMPLETED_OK) {
			command = new EmptyCommand();
		} else {
			command = createCommandForDownloadIfDocumentExists(forkOperationStatus);
		}
		return command;
	}

	private ICommand createCommandForDownloadIfDocumentExists(final ForkOperationStatus forkOperationStatus) {

		return new ICommand() {

			private final NotThreadSafeLazyCacheableGetter<ICommand> downloadCommand;
			{
				// The supplier is reached only through downloadCommand.get() in execute, so
				// building a message never triggers a document search.
				downloadCommand = new NotThreadSafeLazyCacheableGetter<>(new Supplier<ICommand>() {

					@Override
					@NotNull
					public ICommand get() {
						final IDocumentAttributesContainer attributes = documentAttributesFactory
								.createDocumentAttributes();
						// Documents are searched by business entity, which is the id parsed from
						// the status identity paired with the DomainForkOperation class.
						attributes.setBusinessEntity(new IdClassPair(ForksUtils.getIdFromIdentity(forkOperationStatus
								.getIdentity()), DomainForkOperation.class));
						final DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
						searchAttributes.setDocumentAttributes(attributes.getDocumentAttributes());
						final List<IDocumentAttributes> itemAttributesList = documentManagementFacadeService
								.listDocuments(searchAttributes);
						ICommand command;
						// Only a single match yields a download. Zero or several matches fall back
						// to an EmptyCommand rather than picking one.
						if (itemAttributesList.size() == 1) {
							command = new DownloadDocumentCommand(documentManagementFacadeService,
									itemAttributesList.get(0));
						} else {
							command = new EmptyCommand();
						}
						return command;
					}
				});
			}

			@Override
			public void execute() {
				downloadCommand.get().execute();
			}
		};
	}

	public void setDocumentManagementFacadeService(final DocumentManagementFacadeServiceImpl documentManagementFacadeService) {
		this.documentManagementFacadeService = documentManagementFacadeService;
	}
}
