/*
 * Extends the assessment master data sub tab for editing an assessment's master data. After the
 * parent builds its controls, a chapter with a finish button is added; the button calls
 * finishManageAction when the host is a WizardManageActionFormPanel. Each resolve*State override
 * keeps the parent's state logic and then pins an ACTIVE template, supplier, organisation or
 * category control to READONLY. The contract control becomes read-only in edit mode for a
 * persisted object and inactive with no value when no supplier is chosen. Both onOpen overloads
 * are empty, so this tab does nothing on open.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardManageActionFormPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.dropdown.info.CInfoDropDown;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.models.IValueHolder;

public class EditAssessmentMasterDataSubTab extends AssessmentMasterDataSubTab {

	@Override
	protected void initControlContainer() {
		// The parent must run first so the container exists; the cast assumes the parent created a
		// CMAutoControlsContainer.
		super.initControlContainer();

		CMExtensibleControlsChapter<CMControl> applyChapter = new CExtensibleControlsChapterImpl();
		((CMAutoControlsContainer) getControlContainer()).addControl(applyChapter);
		initApplyChapter(applyChapter);
	}

	private void initApplyChapter(CMExtensibleControlsChapter<CMControl> container) {

		CTaskButtonImpl finishButton = new CTaskButtonImpl();
		finishButton.setObjectToModel(getTaskButton());
		finishButton.setLabel(new TranslatableLabel("qlf.edit.master.data.assessment.button.label"));
		// The button is added in INVERTED view mode within the chapter.
		container.addControl(finishButton, CMChapter.ControlViewMode.INVERTED);
	}

	@Override
	protected void processContractControlState() {
		// supplierSingleSelect and contractControl are parent fields; a missing select or a select
		// with no value both take the else branch.
		if (supplierSingleSelect != null && supplierSingleSelect.getValue() != null) {

			contractControl.setStateEvaluator(new DefaultStateEvaluator() {
				@Override
				public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
					// Evaluated against the current box mode on each check: a persisted object in
					// EDIT gets READONLY, while a new object or any other mode gets the default
					// evaluation.
					if (!getObject().isNew() && (boxModeHolder.getValue().equals(BoxMode.EDIT))) {
						return CControl.ControlState.READONLY;
					}
					return super.evaluate(boxModeHolder);
				}
			});
		} else {
			// Without a supplier the contract is fixed INACTIVE and its value is cleared.
			contractControl.setStateFixed(CControl.ControlState.INACTIVE);
			setNullValueToContractControl();
		}
	}

	private TaskButton getTaskButton() {
		TaskButton taskButton = new TaskButton("qlf.edit.master.data.button", new ICommand() {
			@Override
			public void execute() {
				IDomainObjectFormPanel formPanel = getFormPanel();
				// On any other form panel the command does nothing.
				if (formPanel instanceof WizardManageActionFormPanel) {
					((WizardManageActionFormPanel) formPanel).finishManageAction();
				}
			}
		}, true, getFormPanel());

		taskButton.setIcon(TaskIcon.START_RESUME);
		return taskButton;
	}

	@Override
	protected void resolveTemplateDropDownState(CInfoDropDown<ITemplate> templateDropDown) {
		super.resolveTemplateDropDownState(templateDropDown);
		setReadonlyIfActive(templateDropDown);
	}

	@Override
	protected void resolveSupplierSingleSelectState(CSupplierSingleSelectImpl supplierSingleSelect) {
		super.resolveSupplierSingleSelectState(supplierSingleSelect);
		setReadonlyIfActive(supplierSingleSelect);
	}

	@Override
	protected void resolveOrganizationMultiSelectState(COrganizationMultiSelectImpl organizationMultiSelect) {
		super.resolveOrganizationMultiSelectState(organizationMultiSelect);
		setReadonlyIfActive(organizationMultiSelect);
	}

	@Override
	protected void resolveOrganizationSingleSelectState(COrganizationSingleSelectImpl organizationSingleSelect) {
		super.resolveOrganizationSingleSelectState(organizationSingleSelect);
		setReadonlyIfActive(organizationSingleSelect);
	}

	@Override
	protected void resolveCategorySingleSelectState(CMaterialGroupSingleSelectImpl categorySingleSelect) {
		super.resolveCategorySingleSelectState(categorySingleSelect);
		setReadonlyIfActive(categorySingleSelect);
	}

	@Override
	protected void resolveCategoriesMultiSelectState(CMaterialGroupMultiSelectImpl categoriesMultiSelect) {
		super.resolveCategoriesMultiSelectState(categoriesMultiSelect);
		setReadonlyIfActive(categoriesMultiSelect);
	}

	/**
	 * Only ACTIVE controls change; INACTIVE or READONLY states set by the parent stay as they are.
	 * Example: a supplier select left ACTIVE by the parent becomes fixed READONLY.
	 */
	private void setReadonlyIfActive(CMControl control) {
		if (control.getState() == CControl.ControlState.ACTIVE) {
			control.setStateFixed(CControl.ControlState.READONLY);
		}
	}

	/**
	 * Empty on purpose in effect: the id or object passed on open is ignored by both overloads.
	 */
	@Override
	public void onOpen(Long id) {}

	@Override
	public void onOpen(IDomainObject object) {}
}
