/*
 * Lets the current user write a broadcast message, with a text and a validity given either as a
 * deadline date or as a period string. Every input is bound through a model straight onto one
 * BroadcastMessage instance, so nothing is copied when the form is approved. A radio group chooses
 * the validity mode, and its change action swaps which of the date box and the period field is
 * active and which is invisible. The approve button stamps the sender and sent time on the message
 * and then hands it to the message service together with the session id.
 */
package com.dradenor.suite.view.wicket.mainframe.components.feedback.dialog;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.administration.object.BroadcastMessage;
import com.dradenor.suite.modules.administration.services.IBroadcastMessageService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.radio.CRadioGroup;
import com.dradenor.suite.view.controls.radio.CRadioGroupImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.common.reference.DialogReference;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.input.InputDialog;

import java.util.Arrays;
import java.util.Date;

import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class BroadcastMessageSendDialog extends InputDialog {

	@Autowired
	IBroadcastMessageService messageService;

	/**
	 * Single instance read and written by every control model and sent unchanged by approve; the
	 * second constructor lets a caller prefill it.
	 */
	private BroadcastMessage broadcastMessage;

	public BroadcastMessageSendDialog(TranslatableLabel title) {
		// Starts from an empty message.
		this(title, new BroadcastMessage());
	}

	public BroadcastMessageSendDialog(TranslatableLabel title,
			final BroadcastMessage broadcastMessage) {
		super(title);
		this.broadcastMessage = broadcastMessage;
	}

	@SuppressWarnings("serial")
	@Override
	protected IMControlContainer createControlsContainer() {
		// Like the receive dialog's container, it always reports itself as changed.
		CMSingleColumnLayout controlsContainer = new CSingleColumnLayoutImpl() {
			@Override
			public boolean isChanged() {
				return true;
			}
		};

		CTextArea<String> textArea = new CTextAreaImpl<String>();
		textArea.setLabelKey("dialog.broadcast.message.text");
		// Overrides both accessors so the area writes into the message instead of holding its own
		// value.
		textArea.setModel(new Model<String>() {
			@Override
			public void setObject(String text) {
				broadcastMessage.setMessageText(text);
			}

			@Override
			public String getObject() {
				return broadcastMessage.getMessageText();
			}

		});
		controlsContainer.addControl(textArea);
		// Two-column container holding the validity chapter below the text area.
		CMAutoControlsContainer validityContainer = new CDoubleColumnsLayoutImpl();
		controlsContainer.addControl(validityContainer);

		CMChapter validityChapter = new CChapterImpl();
		validityContainer.addControl(validityChapter);

		final CRadioGroup<Boolean> activator = new CRadioGroupImpl<Boolean>();
		activator.setLabel(new TranslatableLabel(
				"dialog.broadcast.message.validity"));

		// TRUE shows the period label; FALSE, and also null, shows the date label.
		activator.setValueRenderer(new DefaultOptionRenderer<Boolean>() {
			@Override
			protected String representForDisplaying(Boolean value) {
				if (Boolean.TRUE.equals(value))
					return new TranslatableLabel(
							"dialog.broadcast.message.period")
							.getTranslation();
				else
					return new TranslatableLabel("dialog.broadcast.message.date")
							.getTranslation();

			}
		});

		activator.setAvailableValues(Arrays.asList(Boolean.FALSE, Boolean.TRUE));
		// Marks the change for immediate processing, so the toggle action below follows each
		// selection change.
		activator
				.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		validityChapter.addControl(activator);

		final CDateBox dateBox = new CDateBoxImpl();
		dateBox.setRequired(true);

		dateBox.setLabelKey("dialog.broadcast.message.validity.date");
		dateBox.setLabelPlacement(CControl.LabelPlacement.NONE);

		dateBox.setModel(new Model<Date>() {
			@Override
			public void setObject(Date date) {
				broadcastMessage.setDeadlineTime(date);
			}

			@Override
			public Date getObject() {
				return broadcastMessage.getDeadlineTime();
			}

		});
		validityChapter.addControl(dateBox);

		final CTextField<String> periodField = new CTextFieldImpl<String>();
		periodField.setLabelKey("dialog.broadcast.message.validity.period");
		periodField.setLabelPlacement(CControl.LabelPlacement.NONE);
		periodField.setTooltip(new TranslatableLabel(
				"dialog.broadcast.message.validity.period.desc"));
		periodField.setRequired(true);
		// Setter takes the raw period string; the getter shows the message's string form of its
		// stored period.
		periodField.setModel(new Model<String>() {
			@Override
			public void setObject(String period) {
				broadcastMessage.setDeadlinePeriod(period);
			}

			@Override
			public String getObject() {
				return broadcastMessage.getStrDeadlinePeriod();
			}

		});
		validityChapter.addControl(periodField);

		// TRUE activates the period field and hides the date box; any other value, null included,
		// does the reverse. The dialog is named as the component related to a successful run.
		activator.setOnValueChangedAction(new Action(new ICommand() {

			@Override
			public void execute() {
				if (Boolean.TRUE.equals(activator.getObjectFromModel())) {
					dateBox.setState(CControl.ControlState.INVISIBLE);
					periodField.setState(CControl.ControlState.ACTIVE);
				} else {
					dateBox.setState(CControl.ControlState.ACTIVE);
					periodField.setState(CControl.ControlState.INVISIBLE);
				}
			}
		}).setRelatedComponentsOnSuccess(new DialogReference()));

		// Starts with the date option selected.
		activator.setObjectToModel(Boolean.FALSE);

		return controlsContainer;
	}

	@Override
	protected IMButton createApproveButton() {
		// Sender and sent time are set at click time, after all edits, just before the message is
		// stored for this session.
		ICommand onClickCommand = new ICommand() {

			@Override
			public void execute() {

				broadcastMessage.setMessageSender(getMessageSender());
				broadcastMessage.setSentTime(new Date());

				messageService.storeMessageInRegistry(broadcastMessage,
						CurrentUser.getSessionId());
			}
		};

		return super.createApproveButton()
				.setTitle("dialog.broadcast.message.button.send")
				.setOnClickCommand(onClickCommand);

	}

	/**
	 * Builds a reference from the account's id and reference class; CurrentUser.get() must return
	 * an account, since its id is read directly.
	 */
	private IReference<? extends Account> getMessageSender() {
		Account currentAccount = CurrentUser.get();
		return new ObjectReference<Account>(currentAccount.getId(),
				currentAccount.getReferenceClass());
	}

	public void setMessageService(IBroadcastMessageService messageService) {
		this.messageService = messageService;
	}

}
