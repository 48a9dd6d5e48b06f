package com.dradenor.suite.modules.workflow.frontend.model.components.buttons;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.notification.NotificationEventProcessor;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.kernel.notification.event.WorkflowEvent;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.model.controls.button.base.Button;

import java.util.Collection;

/**
 * Button is used by some {@link WorkflowEvent} to notify a person/group about handling it. <br/>
 * When creating an instance of the class, the workflow event must be provided.
 */
public class RemindButton extends CButtonImpl {

	private WorkflowEvent event;

	private NotificationEventProcessor notificationEventProcessor;

	/**
	 * Creates a new RemindButton. <br/>
	 * 
	 * @param event
	 *            Workflow event
	 * @param notificationEventProcessor
	 *            Notification event processor
	 */
	public RemindButton(WorkflowEvent event, NotificationEventProcessor notificationEventProcessor) {
		this.event = event;
		this.notificationEventProcessor = notificationEventProcessor;
		initModel();
	}

	/**
	 * Leaves event and processor null, so setState hides the button and initModel must be called
	 * only after both setters.
	 */
	protected RemindButton() {
	}

	/**
	 * Sets the state of the button. <br/>
	 * Invisible without an event; active if at least one active notification
	 * template allows a manual reminder; inactive otherwise.
	 * 
	 * @param state
	 *            Button state
	 * @return State
	 */
	@Override
	public CControl<Button> setState(CControl.ControlState state) {
		// Without an event there is nothing to remind about, so the button is hidden rather than
		// disabled.
		if (event == null) {
			return super.setState(CControl.ControlState.INVISIBLE);
		} else {
			// Only templates that are both active and allow a manual reminder enable the button; a
			// null or empty collection leaves it inactive.
			Collection<NotificationTemplate> notificationTemplates = notificationEventProcessor.getEventNotificationTemplates(event);
			if (notificationTemplates != null) {
				for (NotificationTemplate tmpl : notificationTemplates) {
					if (tmpl.isManualRemind() && tmpl.isActive()) {
						return super.setState(CControl.ControlState.ACTIVE);
					}
				}
			} else {
				return super.setState(CControl.ControlState.INACTIVE);
			}
		}
		// Reached when templates exist but none qualifies; the requested state is never used.
		return super.setState(CControl.ControlState.INACTIVE);
	}

	/**
	 * Assigns a new Button to the "Button" model.
	 */
	protected void initModel() {
		setObjectToModel(new Button("formPanel.subTab.workflowFollowingActionsSubTab.button.remind", new ICommand() {
			@Override
			public void execute() {
				// Reads the fields at click time, so a later setEvent or
				// setNotificationEventProcessor changes what gets processed.
				notificationEventProcessor.process(event);
			}
		}) {
			@Override
			public boolean isVisible() {
				// Delegates visibility to the control so the model follows the state chosen in
				// setState.
				return RemindButton.this.isVisible();
			}
		});
	}

	/**
	 * Sets the {@link NotificationEventProcessor}.
	 * 
	 * @param notificationEventProcessor
	 *            NotificationEventProcessor
	 */
	public void setNotificationEventProcessor(NotificationEventProcessor notificationEventProcessor) {
		this.notificationEventProcessor = notificationEventProcessor;
	}

	/**
	 * Sets the {@link WorkflowEvent}.
	 * 
	 * @param event
	 *            WorkflowEvent
	 */
	public void setEvent(WorkflowEvent event) {
		this.event = event;
	}
}
