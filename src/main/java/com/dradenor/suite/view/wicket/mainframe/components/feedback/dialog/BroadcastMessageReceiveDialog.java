/*
 * Shows the broadcast messages waiting for the current session in a read-only notification dialog
 * and marks them read when the user closes it. isVisible and getMessages each reload the list from
 * the message service for the session id. initControls rebuilds the container from that list and
 * keeps the list it rendered in displayedMessages. The close button marks exactly that kept list
 * as read. Sender names are resolved once per sender in each rebuild, and the hidden label is
 * shown when the current user has none of the three view permissions on the sender.
 */
package com.dradenor.suite.view.wicket.mainframe.components.feedback.dialog;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.domain.utils.ReferenceConversionUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.administration.object.BroadcastMessage;
import com.dradenor.suite.modules.administration.services.IBroadcastMessageService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class BroadcastMessageReceiveDialog extends NotificationDialog {

	@Autowired
	IBroadcastMessageService messageService;

	/**
	 * Set only by createControlsContainer, so initControls needs that to have run first.
	 */
	CMSingleColumnLayout<CMControl> controlsContainer;

	/**
	 * Every call queries the service again and replaces the field that initControls reads.
	 */
	public List<BroadcastMessage> getMessages() {
		receiveMessages();
		return messages;
	}

	List<BroadcastMessage> messages;

	/**
	 * Holds the list reference taken by the last initControls; a reload that assigns a new list to
	 * messages does not change which list the close command walks.
	 */
	List<BroadcastMessage> displayedMessages;

	@Autowired
	private PermissionService permissionService;

	/**
	 * Read once in the constructor and used as the sender text whenever permissions deny a real
	 * name.
	 */
	private String hiddenLabel;
	private ReferenceConversionUtil referenceConversionUtil;

	private void receiveMessages() {
		messages = messageService.getMessagesFor(CurrentUser.getSessionId());
	}

	/**
	 * Reloads on every visibility check; the dialog is hidden when there are no messages or no
	 * session id.
	 */
	public boolean isVisible() {
		receiveMessages();
		if (messages == null || messages.size() == 0
				|| CurrentUser.getSessionId() == null)
			return false;
		else
			return true;
	}

	@SuppressWarnings("serial")
	public BroadcastMessageReceiveDialog(TranslatableLabel title) {
		super(title);

		hiddenLabel = HiddenLabel.getHiddenTranslation();
		setTitle(title);
		referenceConversionUtil = new ReferenceConversionUtil();

	}

	/**
	 * Relies on messages having been loaded by isVisible or getMessages. Each message adds two
	 * controls: a chapter heading and a read-only text area. The sender map lives only for this
	 * one rebuild, so three messages from two senders give six controls but only two permission
	 * lookups.
	 */
	public void initControls() {
		controlsContainer.removeAllControls();
		displayedMessages = messages;
		Map<Long, String> presentationOfAccounts = new HashMap<Long, String>();

		for (final BroadcastMessage message : messages) {
			CChapterImpl chapter = new CChapterImpl();
			new CLabelImpl();
			TranslatableLabel tlabel = new TranslatableLabel(
					"dialog.broadcast.message.label.wrote");
			// Substitution arguments in order: the sender text, then the sent time formatted for
			// the current user.
			tlabel.setSubstitutor(new SimpleSubstitutor(new Object[] {
					getMessageSender(message, presentationOfAccounts),
					new DateConverter().convertToString(
							message.getSentTime(), CurrentUser.get()) }));
			chapter.setLabel(tlabel);

			controlsContainer.addControl(chapter);

			CTextArea<String> textArea = new CTextAreaImpl<String>();
			// Both the state and a fixed read-only evaluator are set, so later state evaluation
			// keeps the area read-only.
			textArea.setState(CControl.ControlState.READONLY);
			textArea.setStateEvaluator(FixedStateEvaluator.READONLY);

			// Reads the text from the captured loop variable each time the area asks for it.
			textArea.setModel(new Model<String>() {
				@Override
				public String getObject() {
					return message.getMessageText();
				}

			});
			controlsContainer.addControl(textArea);

		}

	}

	/**
	 * Returns a cached text when this sender's id was already resolved in the current rebuild.
	 */
	private String getMessageSender(BroadcastMessage message,
			Map<Long, String> presentationOfAccounts) {

		if (presentationOfAccounts.containsKey(message.getMessageSender()
				.getId()))
			return presentationOfAccounts.get(message.getMessageSender()
					.getId());
		String presentation = hiddenLabel;

		// Any one of VIEWALL, VIEWKEY or VIEWASSIGNED is enough; the checks stop at the first that
		// grants.
		if (permissionService.isAuthorizedFor(
				CurrentUser.get(),
				PermissionLevel.VIEWALL,
				message.getMessageSender()
						.toIdClassPair())
				|| permissionService.isAuthorizedFor(
						CurrentUser.get(),
						PermissionLevel.VIEWKEY,
						message.getMessageSender()
								.toIdClassPair())
				|| permissionService.isAuthorizedFor(
						CurrentUser.get(),
						PermissionLevel.VIEWASSIGNED,
						message.getMessageSender()
								.toIdClassPair()))

			presentation = referenceConversionUtil
					.convertReferenceToString(message.getMessageSender());

		// The hidden label is cached too, so a denied sender is not checked again in this rebuild.
		presentationOfAccounts.put(message.getMessageSender().getId(),
				presentation);
		return presentation;

	}

	@Override
	protected IMButton createCloseButton() {
		ICommand onClickCommand = new ICommand() {

			@Override
			public void execute() {
				// Without a session id nothing is marked, and the messages stay pending.
				if (CurrentUser.getSessionId() == null)
					return;

				for (BroadcastMessage message : displayedMessages)

					messageService.markMessageAsRead(message,
							CurrentUser.getSessionId());
			}
		};

		return super.createCloseButton()
				.setTitle("dialog.broadcast.message.button.receive")
				.setOnClickCommand(onClickCommand);

	}

	@Override
	protected IMControlContainer createControlsContainer() {
		// Kept in a field so initControls can clear and refill the same container.
		controlsContainer = new CSingleColumnLayoutImpl() {
			@Override
			public boolean isChanged() {
				return true;// to render dynamical fields
			}
		};
		return controlsContainer;
	}

	public void setMessageService(IBroadcastMessageService messageService) {
		this.messageService = messageService;
	}

}
