/*
 * Supplies the QLF side of a portfolio report form. X-axis setting controls and the X-side
 * organization and category checks delegate to the QLF module data, while subclasses provide the Y
 * axis. It also builds single-select controls for material group, organization and region, each
 * bound to the first element of the matching report collection. The material group and
 * organization selects drive the inherited include-children controls, so those fields must be set
 * before a selection change fires.
 */
package com.dradenor.suite.modules.report.frontend.model.component.subtab.strategy;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.domain.process.QlfBasePortfolioReport;
import com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy.AbstractPortfolioReportFormStrategy;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import java.util.List;

public abstract class AbstractQlfPortfolioReportFormStrategy<R extends QlfBasePortfolioReport> extends AbstractPortfolioReportFormStrategy<R> {

	@Override
	protected List<CEditable> getXEntitySettingControls() {
		// The X axis uses the QLF module data no matter which concrete report subclass is in use.
		return getPortfolioReportModuleData(PortfolioReportModuleName.QLF).getAxisSettingControls(getReport(), IPortfolioReport.PortfolioAxis.X);
	}

	@Override
	protected boolean isXEntityAllowOrganizations(Object o) {
		return getPortfolioReportModuleData(PortfolioReportModuleName.QLF).isSelectableObjectAllowsOrganizations(o);
	}

	@Override
	protected boolean isXEntityAllowCategories(Object o) {
		return getPortfolioReportModuleData(PortfolioReportModuleName.QLF).isSelectableObjectAllowsCategories(o);
	}
	
	protected CMaterialGroupSingleSelectImpl getMaterialGroupSingleSelect() {
		final CMaterialGroupSingleSelectImpl cMaterialGroupSingleSelect = new CMaterialGroupSingleSelectImpl();
		cMaterialGroupSingleSelect.setLabelKey("report.parameter.qlf.title.select.category");
		// The change command below is processed immediately, so the include-children control
		// follows each selection change.
		cMaterialGroupSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		cMaterialGroupSingleSelect.setOnValueChangedCommand(new ICommand() {
			@Override
			public void execute() {
				// Clearing the material group resets include-children: pending user input is
				// dropped before the value is forced to false, and the control is made read-only.
				if (cMaterialGroupSingleSelect.getObjectFromModel() == null) {
					cMaterialGroupIncludeChildren.clearUnsavedUserInput();
					cMaterialGroupIncludeChildren.setValue(false);
					cMaterialGroupIncludeChildren.setState(CControl.ControlState.READONLY);
				} else {
					// Choosing a group re-enables include-children, but it is preset to true only
					// when it was not already active. Example: READONLY, pick a group, then it
					// becomes ACTIVE and true. The user unticks it and picks another group: it
					// stays ACTIVE and keeps false.
					boolean isActiveBefore = cMaterialGroupIncludeChildren.getState().equals(CControl.ControlState.ACTIVE);
					cMaterialGroupIncludeChildren.setState(CControl.ControlState.ACTIVE);
					if (!isActiveBefore) {
						cMaterialGroupIncludeChildren.setValue(true);
					}
				}
			}
		});
		// The select edits only the first element of the report's materialGroups collection.
		cMaterialGroupSingleSelect.setModel(new FirstCollectionElementPropertyModel(getReport(), "materialGroups"));
		return cMaterialGroupSingleSelect; 
	}
	
	protected COrganizationSingleSelectImpl getOrganizationSingleSelect() {
		final COrganizationSingleSelectImpl cOrganizationSingleSelect = new COrganizationSingleSelectImpl();
		cOrganizationSingleSelect.setLabelKey("report.parameter.qlf.title.select.organization");
		cOrganizationSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		cOrganizationSingleSelect.setOnValueChangedCommand(new ICommand() {
			@Override
			public void execute() {
				// Same reset and re-enable rules as for material groups, applied to the
				// organization include-children control.
				if (cOrganizationSingleSelect.getObjectFromModel() == null) {
					cOrganizationIncludeChildren.clearUnsavedUserInput();
					cOrganizationIncludeChildren.setValue(false);
					cOrganizationIncludeChildren.setState(CControl.ControlState.READONLY);
				} else {
					boolean isActiveBefore = cOrganizationIncludeChildren.getState().equals(CControl.ControlState.ACTIVE);
					cOrganizationIncludeChildren.setState(CControl.ControlState.ACTIVE);
					if (!isActiveBefore) {
						cOrganizationIncludeChildren.setValue(true);
					}
				}
			}
		});
		// The select edits only the first element of the report's organizations collection.
		cOrganizationSingleSelect.setModel(new FirstCollectionElementPropertyModel(getReport(), "organizations"));
		return cOrganizationSingleSelect; 
	}
	
	protected CRegionSingleSelectImpl getRegionSingleSelect() {
		// This anonymous subclass replaces the modal panel with the
		// qlfCountrySingleSelectModalPanel bean from the application context and registers this
		// control as the panel's target model holder.
		final CRegionSingleSelectImpl cRegionSingleSelect = new CRegionSingleSelectImpl() {
			@Override
			protected NewEntitySingleSelectionModalPanel<Region> createFormModalPanel() {
				final NewEntitySingleSelectionModalPanel<Region> newEntitySingleSelectionModalPanel = (NewEntitySingleSelectionModalPanel<Region>) applicationContext.getBean("qlfCountrySingleSelectModalPanel");
				newEntitySingleSelectionModalPanel.setTargetModelHolder(this);
				return newEntitySingleSelectionModalPanel;
			}
		};
		// Unlike the other two selects, the region select has no change command and no
		// include-children control.
		cRegionSingleSelect.setLabelKey("report.parameter.qlf.title.select.region");
		// Bound to the first element of the report's regions collection.
		cRegionSingleSelect.setModel(new FirstCollectionElementPropertyModel(getReport(), "regions"));
		return cRegionSingleSelect;
	}

}
