/*
 * Builds the project master-data form as four captioned two-column sections: general info,
 * objective, project scope and timeline. In each section a separator splits a left and a right
 * chapter. Most fields are bound by property path either to the project or to its calculation. The
 * four scope multi-selects override setState so they can't become editable, and the four date
 * boxes are fixed read-only. Building can be deferred: when the sub-tab starts collapsed, the
 * constructor arranges for initControlContainer to run on first expansion. A project that is
 * present and not new first has its scopes loaded, and a missing calculation is created on the
 * object before the timeline fields are bound.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.CEntitySelect;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CRegionMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CSupplierMultiSelectImpl;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.domain.MctProjectCalculation;
import com.dradenor.suite.modules.meacontrolling.domain.MctProjectStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatus;
import com.dradenor.suite.modules.meacontrolling.frontend.controls.status.CMctTimeStatusFieldImpl;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctProjectLoaderImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.EnumValueRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;

import java.util.Arrays;
import java.util.Collection;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;

/**
 * The subTab content for {@link MctProjectMasterDataSubTab}.
 */
public class MctProjectMasterDataSubTab extends AbstractDomainObjectSubTab<MctProject> {

	// ----------------------------------------------------------------------------------
	// FIELDS
	// ----------------------------------------------------------------------------------

	@Operator(MctProject.class)
	Loader projectLoader;

	// ----------------------------------------------------------------------------------
	// CONSTRUCTORS
	// ----------------------------------------------------------------------------------

	public MctProjectMasterDataSubTab() {
		// When the sub-tab starts collapsed, the content is not built up front; building waits for
		// a manual activation of the sub-tab.
		if (!isExpanded()) {
			setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
			setOnExpandCommand(new ICommand() {
				@Override
				public void execute() {
					// The controls are built only when the sub-tab is first expanded.
					initControlContainer();
					// Reapplying the current box mode hands it to the controls just created, which
					// did not exist when the mode was last set.
					setBoxMode(getBoxMode());
					// Clearing the command stops later expansions from building a second set of
					// controls.
					setOnExpandCommand(null);
				}
			});
		}
	}

	// ----------------------------------------------------------------------------------
	// OVERRIDEN METHODS
	// ----------------------------------------------------------------------------------

	@Override
	protected void initControlContainer() {
		// Load scopes
		if (getObject() != null && !getObject().isNew()) 
		{
			((MctProjectLoaderImpl)projectLoader).loadMctProjectScopes(getObject());
		}

		// The outer single-column layout becomes the sub-tab's control container, and every
		// section below is added to it in this order.
		CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
		setControlContainer((IMControlContainer) controlsContainer);

		// General Info
		CMAutoControlsContainer<CMControl> generalInfoContainer = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
		// Each section gets a caption from a label key, then receives a left chapter, a separator
		// and a right chapter, in that order.
		generalInfoContainer.setLabelKey("subtab.mctProject.masterData.generalInfoContainer");
		controlsContainer.addControl(generalInfoContainer);
		CMChapter<CMControl> leftGeneralInfoChapter = (CMChapter) new CChapterImpl();
		generalInfoContainer.addControl(leftGeneralInfoChapter);
		generalInfoContainer.addControl(new CSeparatorImpl());
		CMChapter<CMControl> rightGeneralInfoChapter = (CMChapter) new CChapterImpl();
		generalInfoContainer.addControl(rightGeneralInfoChapter);

		CTextField<String> codeField = (CTextField) new CTextFieldImpl();
		codeField.bindToDomainObject("code");
		// The code is required and capped at 256 characters, while the name, scope, time and
		// budget texts below are capped at 1000.
		codeField.addValidators(new IValidator[]{StringValidator.MaximumLengthValidator.maximumLength(256)});
		codeField.setRequired(true);
		leftGeneralInfoChapter.addControl(codeField);

		CTextField<String> titleField = (CTextField) new CTextFieldImpl();
		titleField.bindToDomainObject("name");
		titleField.addValidators(new IValidator[]{new StringValidator.MaximumLengthValidator(1000)});
		leftGeneralInfoChapter.addControl(titleField);
		// Required is set after the field has been added to its chapter; the name is mandatory
		// like the code.
		titleField.setRequired(true);		

		CCheckBox confidentialCheckBox = new CCheckBoxImpl();
		confidentialCheckBox.bindToDomainObject("confidential");
		leftGeneralInfoChapter.addControl(confidentialCheckBox);

		CDropDown<MctProjectStatus> statusDropDown = new CDropDownImpl();
		statusDropDown.setLabelKey("formPanel.mctProject.status");
		// Null selection is not allowed, so a status must always be chosen; the choices are all
		// MctProjectStatus constants in declaration order, shown through the enum renderer.
		statusDropDown.setAllowedNullSelection(false);
		statusDropDown.setAvailableValues(Arrays.asList(MctProjectStatus.values()));
		statusDropDown.setValueRenderer(EnumValueRenderer.get());
		statusDropDown.bindToDomainObject("status");
		rightGeneralInfoChapter.addControl(statusDropDown);

		// Objective
		CMAutoControlsContainer<CMControl> objectiveContainer = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
		objectiveContainer.setLabelKey("subtab.mctProject.masterData.objectiveContainer");
		controlsContainer.addControl(objectiveContainer);
		CMChapter<CMControl> leftObjectiveChapter = (CMChapter) new CChapterImpl();
		objectiveContainer.addControl(leftObjectiveChapter);
		objectiveContainer.addControl(new CSeparatorImpl());
		CMChapter<CMControl> rightObjectiveChapter = (CMChapter) new CChapterImpl();
		objectiveContainer.addControl(rightObjectiveChapter);

		// Scope stands alone in the left chapter, while time and budget share the right chapter.
		CTextArea<String> scopeField = (CTextArea) new CTextAreaImpl();
		scopeField.bindToDomainObject("scope");
		scopeField.addValidators(new IValidator[]{new StringValidator.MaximumLengthValidator(1000)});
		leftObjectiveChapter.addControl(scopeField);

		CTextArea<String> timeField = (CTextArea) new CTextAreaImpl();
		timeField.bindToDomainObject("time");
		timeField.addValidators(new IValidator[]{new StringValidator.MaximumLengthValidator(1000)});
		rightObjectiveChapter.addControl(timeField);

		CTextArea<String> budgetField = (CTextArea) new CTextAreaImpl();
		budgetField.bindToDomainObject("budget");
		budgetField.addValidators(new IValidator[]{new StringValidator.MaximumLengthValidator(1000)});
		rightObjectiveChapter.addControl(budgetField);

		// Project Scope
		CMAutoControlsContainer<CMControl> projectScopeContainer = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
		projectScopeContainer.setLabelKey("subtab.mctProject.masterData.projectScopeContainer");
		controlsContainer.addControl(projectScopeContainer);
		CMChapter<CMControl> leftProjectScopeChapter = (CMChapter) new CChapterImpl();
		projectScopeContainer.addControl(leftProjectScopeChapter);

		// The setState override keeps the supplier list from becoming editable. A control that is
		// already INVISIBLE stays INVISIBLE whatever is requested, and an INACTIVE request passes
		// through. Any other request, ACTIVE included, becomes READONLY. For example, requesting
		// ACTIVE on a READONLY control leaves it READONLY.
		CEntityMultiSelect supplierMultiSelect = new CSupplierMultiSelectImpl() {
			@Override
			public CControl<Collection<Supplier>> setState(CControl.ControlState state) {
				if (getState() == CControl.ControlState.INVISIBLE) {
					return super.setState(CControl.ControlState.INVISIBLE);
				}
				if (CControl.ControlState.INACTIVE == state) {
					return super.setState(state);
				}
				return super.setState(CControl.ControlState.READONLY);
			}
		};
		// The path runs through the project's calculation, so the selected suppliers are held on
		// the calculation object, not directly on the project.
		supplierMultiSelect.bindToDomainObject("calculation.suppliers");
		// Adds the mode-based evaluator from setControlSelectState; any state that reaches
		// setState still goes through the override above.
		setControlSelectState(supplierMultiSelect);
		leftProjectScopeChapter.addControl(supplierMultiSelect);
		// An empty label follows the supplier list in the left chapter, just as one follows the
		// organization list in the right chapter.
		leftProjectScopeChapter.addControl(new CLabelImpl());

		// Same state rule as the supplier list: only INVISIBLE (kept) and INACTIVE (passed
		// through) escape READONLY.
		CEntityMultiSelect materialGroupMultiSelect = new CMaterialGroupMultiSelectImpl() {
			@Override
			public CControl<Collection<MaterialGroup>> setState(CControl.ControlState state) {
				if (getState() == CControl.ControlState.INVISIBLE) {
					return super.setState(CControl.ControlState.INVISIBLE);
				}
				if (CControl.ControlState.INACTIVE == state) {
					return super.setState(state);
				}
				return super.setState(CControl.ControlState.READONLY);
			}
		};
		// Material groups are bound under the calculation path as well.
		materialGroupMultiSelect.bindToDomainObject("calculation.materialGroups");
		setControlSelectState(materialGroupMultiSelect);
		leftProjectScopeChapter.addControl(materialGroupMultiSelect);

		projectScopeContainer.addControl(new CSeparatorImpl());
		CMChapter<CMControl> rightProjectScopeChapter = (CMChapter) new CChapterImpl();
		projectScopeContainer.addControl(rightProjectScopeChapter);

		// Same state rule as the supplier list, applied to organizations.
		CEntityMultiSelect organizationMultiSelect = new COrganizationMultiSelectImpl() {
			@Override
			public CControl<Collection<Organization>> setState(CControl.ControlState state) {
				if (getState() == CControl.ControlState.INVISIBLE) {
					return super.setState(CControl.ControlState.INVISIBLE);
				}
				if (CControl.ControlState.INACTIVE == state) {
					return super.setState(state);
				}
				return super.setState(CControl.ControlState.READONLY);
			}
		};
		organizationMultiSelect.bindToDomainObject("calculation.organizations");
		setControlSelectState(organizationMultiSelect);
		rightProjectScopeChapter.addControl(organizationMultiSelect);
		rightProjectScopeChapter.addControl(new CLabelImpl());

		// Same state rule as the supplier list, applied to regions.
		CEntityMultiSelect regionMultiSelect = new CRegionMultiSelectImpl() {
			@Override
			public CControl<Collection<Region>> setState(CControl.ControlState state) {
				if (getState() == CControl.ControlState.INVISIBLE) {
					return super.setState(CControl.ControlState.INVISIBLE);
				}
				if (CControl.ControlState.INACTIVE == state) {
					return super.setState(state);
				}
				return super.setState(CControl.ControlState.READONLY);
			}
		};
		// Regions, like the other three lists, are bound under the calculation path.
		regionMultiSelect.bindToDomainObject("calculation.regions");
		setControlSelectState(regionMultiSelect);
		rightProjectScopeChapter.addControl(regionMultiSelect);

		// Timeline
		CMAutoControlsContainer<CMControl> timelineContainer = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
		timelineContainer.setLabelKey("subtab.mctProject.masterData.timelineContainer");
		controlsContainer.addControl(timelineContainer);
		CMChapter<CMControl> leftTimelineChapter = (CMChapter) new CChapterImpl();
		timelineContainer.addControl(leftTimelineChapter);

		// Creates an empty calculation when the project has none, so the calculation.* paths of
		// the date boxes below have an object to resolve against. This changes the domain object
		// itself.
		if (getObject().getCalculation() == null) {
			getObject().setCalculation(new MctProjectCalculation());
		}

		CDateBox plannedStartField = new CDateBoxImpl();
		plannedStartField.bindToDomainObject("calculation.plannedStartDate");
		// All four dates use a fixed READONLY evaluator, so they are shown but can't be edited in
		// any box mode.
		plannedStartField.setStateEvaluator(FixedStateEvaluator.READONLY);
		leftTimelineChapter.addControl(plannedStartField);

		CDateBox actualStartField = new CDateBoxImpl();
		actualStartField.bindToDomainObject("calculation.actualStartDate");
		actualStartField.setStateEvaluator(FixedStateEvaluator.READONLY);
		leftTimelineChapter.addControl(actualStartField);

		CStatusField<MctTimeStatus> timeStatusField = new CMctTimeStatusFieldImpl();
		timeStatusField.setLabelKey("formPanel.mctProject.timeStatus");
		// The time status is not bound by path like the other fields. Instead, a PropertyModel and
		// a related-object holder both point at timeStatus on the object instance returned at this
		// moment, and they keep reading that instance.
		timeStatusField.setModel(new PropertyModel(getObject(), "timeStatus"));
		timeStatusField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "timeStatus"));
		// The enum renderer turns the MctTimeStatus value into display text, as for the status
		// drop-down.
		timeStatusField.setValueRenderer(EnumValueRenderer.get());
		leftTimelineChapter.addControl(timeStatusField);

		timelineContainer.addControl(new CSeparatorImpl());
		CMChapter<CMControl> rightTimelineChapter = (CMChapter) new CChapterImpl();
		timelineContainer.addControl(rightTimelineChapter);

		// The planned end date goes in the right chapter next to the planned start date on the
		// left.
		CDateBox plannedEndField = new CDateBoxImpl();
		plannedEndField.bindToDomainObject("calculation.plannedEndDate");
		plannedEndField.setStateEvaluator(FixedStateEvaluator.READONLY);
		rightTimelineChapter.addControl(plannedEndField);

		CDateBox actualEndField = new CDateBoxImpl();
		actualEndField.bindToDomainObject("calculation.actualEndDate");
		actualEndField.setStateEvaluator(FixedStateEvaluator.READONLY);
		rightTimelineChapter.addControl(actualEndField);
	}

	/**
	 * Gives a multi-select an evaluator driven by the box mode. EDIT maps to ACTIVE and VIEW to
	 * READONLY. Any other mode falls back to the default mapping of MappingStateEvaluator.
	 */
	private void setControlSelectState(CEntitySelect  entitySelect)
	{
		// State readOnly for VIEW, Active for EDIT
		entitySelect.setStateEvaluator(
					new MappingStateEvaluator() {
					@Override
						public CControl.ControlState evaluate(BoxMode mode) {
							if (BoxMode.EDIT.equals(mode)) {
								return CControl.ControlState.ACTIVE;
							} else if (BoxMode.VIEW.equals(mode)) {
								return CControl.ControlState.READONLY;
							}
							return super.evaluate(mode);
						}
			});
	}	

}
