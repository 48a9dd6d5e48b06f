/*
 * Shows one start button for each configured bulk action that accepts the bulk objects held by the
 * form panel's bulk action processor and is visible to the current user. Pressing a button
 * validates the objects again, closes the current form panel and opens the action's wizard with
 * the same objects. The whole subtab is hidden when the application runs restricted.
 */
package com.dradenor.suite.modules.workflow.frontend.model.components.subtab;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.SimpleTaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.ccc.BulkActionDescriptor;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.controls.button.CButton;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

public class WorkflowNextBulkStepsSubTab extends WorkflowNextStepsSubTab {

	/**
	 * A null list means no buttons are offered.
	 */
	private List<BulkActionDescriptor> bulkActionDefinitions;

	/**
	 * Creates the wizard processor used on button click; this is a factory separate from the form
	 * panel's own processor factory.
	 */
	@Resource(name = "newProcessorFactory")
	private ProcessorFactory processorFactory;

	@Override
	@SuppressWarnings("unchecked")
	protected List<CButton> createActionButtons() {
		Set bulkObjects = ((WorkflowWizardBulkActionFormPanel) this.getFormPanel()).getBulkActionProcessor().getBulkObjects();
		// An empty bulk set yields no buttons even when actions are configured.
		if (bulkActionDefinitions == null || bulkObjects.size() <= 0) {
			return Collections.<CButton> emptyList();
		} else {
			List<CButton> bulkActionButtons = new ArrayList<>();

			for (BulkActionDescriptor bulkActionDescriptor : bulkActionDefinitions) {
				boolean validObjects = false;

				// A ValidationBusinessException is swallowed and leaves validObjects false, so
				// that action is skipped rather than failing the whole subtab.
				try {
					validObjects = bulkActionDescriptor.getBulkActionService().validateInputObjects(bulkObjects);
				} catch (ValidationBusinessException e) {
				}

				// An action is also dropped when the user cannot see a menu item with its
				// protected permission levels.
				if (!validObjects || !getPermissionService().isMenuItemVisibleFor(CurrentUser.get(), bulkActionDescriptor.getProtectedObjectPermissionLevels())) {
					continue;
				}

				final SimpleTaskButton startActionButton = new SimpleTaskButton(WicketUtility.getInstance().getTranslation(bulkActionDescriptor.getActionTranslationKey()), new ICommand() {
					@Override
					public void execute() {
						// Validation runs again at click time. Here a ValidationBusinessException
						// is not caught and reaches the caller, and a false result raises a
						// BusinessException.
						boolean validData = bulkActionDescriptor.getBulkActionService().validateInputObjects(bulkObjects);

						if (validData) {
							// The current form panel is closed before the wizard is initialised.
							// If the factory returns no wizard processor, the panel stays closed
							// and nothing opens.
							getFormPanel().getProcessorFactory().createCloseProcessor().process(getFormPanel(), getFormPanel(), false, false);

							final InitProcessor initWizardProcessor = processorFactory.createInitWizardProcessor(getFormPanel().getMainFrame());

							if (initWizardProcessor != null) {
								initWizardProcessor.process(bulkActionDescriptor.getFormPanelName(), bulkObjects);
							}
						} else {
							throw new BusinessException(new TranslatableLabel("validation.exception.bulkAction.inputData"));
						}
					}
				}, getFormPanel());

				startActionButton.setTitle(new TranslatableLabel(bulkActionDescriptor.getActionTranslationKey(), true));
				startActionButton.setIcon(TaskIcon.START_RESUME);
				// Related grid panels are marked out of date only after the command finishes
				// executing.
				startActionButton.setMarkRelatedGridPanelsAsOutOfDateMoment(SimpleTaskButton.MarkRelatedGridPanelsAsOutOfDateMoment.ON_AFTER_COMMAND_EXECUTION);

				CTaskButtonImpl startActionButtonControl = new CTaskButtonImpl();

				startActionButtonControl.setObjectToModel(startActionButton);

				bulkActionButtons.add(startActionButtonControl);
			}

			return bulkActionButtons;
		}
	}

	@Override
	public boolean isVisible() {
		// Restricted mode hides the subtab regardless of the parent's visibility rules.
		if (ApplicationUtil.isRestricted()) {
			return false;
		} else {
			return super.isVisible();
		}
	}

	/**
	 * Accepts a raw list, so each element must be a BulkActionDescriptor, or the loop in
	 * createActionButtons fails with a ClassCastException.
	 */
	public void setBulkActionDefinitions(List bulkActionDefinitions) {
		this.bulkActionDefinitions = bulkActionDefinitions;
	}
}
