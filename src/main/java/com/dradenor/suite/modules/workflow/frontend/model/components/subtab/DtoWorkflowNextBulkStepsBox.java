/*
 * Next-steps box for bulk actions: instead of follow-up tasks, it offers one start button per
 * configured bulk action descriptor that the current user may see and whose service accepts the
 * form panel's current set of bulk objects. Clicking a button re-validates the objects, closes the
 * current panel and opens the descriptor's form panel as a bulk wizard. Descriptors come through
 * setBulkActionDefinitions; without them no buttons are built.
 */
package com.dradenor.suite.modules.workflow.frontend.model.components.subtab;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.SimpleTaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoIInitProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.DtoBaseWorklflowWizardBulkActionFormPanel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.ccc.BulkActionDescriptor;
import com.dradenor.suite.view.controls.button.CButton;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

/**
 * Next bulk steps subtab.
 * 
 */
public class DtoWorkflowNextBulkStepsBox extends DtoWorkflowNextStepsBox {

	/**
	 * List of bulk action descriptors
	 */
	private List<BulkActionDescriptor> bulkActionDefinitions;

	@Resource(name = "permissionService")
	private PermissionService permissionService;

	@Resource(name = "newProcessorFactory")
	private ProcessorFactory processorFactory;

	/**
	 * @see com.dradenor.suite.modules.workflow.frontend.model.components.subtab.DtoWorkflowNextStepsBox#createActionButtons()
	 */
	@Override
	protected List<CButton> createActionButtons() {
		// The form panel must be a bulk action wizard panel or this cast throws; the bulk object
		// set is captured here and shared by every button's command.
		DtoBaseWorklflowWizardBulkActionFormPanel wizardFormPanel = (DtoBaseWorklflowWizardBulkActionFormPanel) getFormPanel();
		final Set bulkObjects = wizardFormPanel.getBulkActionProcessor().getBulkObjects();
		// With no descriptors or no bulk objects the result is an empty list, so the inherited
		// layout shows its no-tasks text.
		if (bulkActionDefinitions != null && bulkObjects.size() > 0) {
			List<CButton> bulkActionButtons = new ArrayList<CButton>();
			for (final BulkActionDescriptor bulkActionDescriptor : bulkActionDefinitions) {
				boolean vallidObjects = false;
				// A validation exception counts as invalid input: the flag stays false and the
				// descriptor gets no button.
				try {
					vallidObjects = bulkActionDescriptor.getBulkActionService().validateInputObjects(bulkObjects);
				} catch (ValidationBusinessException ex) { // NOSONAR
					// Do nothing
				}

				// Both menu-item visibility for the current user and valid input are required; a
				// descriptor failing either is skipped.
				if (permissionService.isMenuItemVisibleFor(CurrentUser.get(), bulkActionDescriptor.getProtectedObjectPermissionLevels()) && vallidObjects) {
					SimpleTaskButton startActionButton = new SimpleTaskButton(WicketUtility.getInstance().getTranslation(bulkActionDescriptor.getActionTranslationKey()),
							new ICommand() {
								@Override
								public void execute() {
									// Validation runs again at click time on the same captured
									// set; a false result throws a business exception, and a
									// validation exception propagates.
									boolean validData = bulkActionDescriptor.getBulkActionService().validateInputObjects(bulkObjects);
									if (validData) {
										// The current panel is closed before the wizard opens; if
										// no init processor is created, the panel stays closed
										// with nothing opened.
										getFormPanel().getProcessorFactory().createDtoCloseProcessor().process(getFormPanel(), false);
										DtoIInitProcessor initWizardProcessor = processorFactory.createDtoInitWizardProcessor(getFormPanel().getMainFrame());
										if (initWizardProcessor != null) {
											initWizardProcessor.processBulk(bulkActionDescriptor.getFormPanelName(), bulkObjects);
										}
									} else {
										throw new BusinessException(new TranslatableLabel("validation.exception.bulkAction.inputData"));
									}
								}
							}, getFormPanel());
					// The title replaces the translated text passed to the constructor with a
					// label built from the same key.
					startActionButton.setTitle(new TranslatableLabel(bulkActionDescriptor.getActionTranslationKey(), true));
					startActionButton.setIcon(TaskIcon.START_RESUME);
					CTaskButtonImpl startActionButtonControl = new CTaskButtonImpl();
					startActionButtonControl.setObjectToModel(startActionButton);
					((List) bulkActionButtons).add(startActionButtonControl);

				}
			}
			return bulkActionButtons;
		}
		return Collections.emptyList();
	}

	/**
	 * @param bulkActionDefinitions
	 */
	public void setBulkActionDefinitions(final List bulkActionDefinitions) {
		this.bulkActionDefinitions = bulkActionDefinitions;
	}

}
