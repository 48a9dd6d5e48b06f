/*
 * Builds the RIS-specific parameter controls for portfolio report forms. The X-axis helpers pass
 * each question to the RISK module data of the report. The material group, organization and region
 * selects are each bound to a collection property of the current report. The first two also drive
 * their include-children checkbox, so the checkbox is editable only while a value is selected.
 */
package com.dradenor.suite.modules.report.frontend.model.components.strategy;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.domain.process.RiskBasePortfolioReport;
import com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy.AbstractPortfolioReportFormStrategy;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import java.util.List;

@SuppressWarnings("unchecked")
public abstract class AbstractRisPortfolioReportFormStrategy<R extends RiskBasePortfolioReport> extends AbstractPortfolioReportFormStrategy<R>{
	
	/**
	 * The X-axis setting controls come from the RISK module data for the current report.
	 */
	protected List<CEditable> getXEntitySettingControls() {
		return getPortfolioReportModuleData(PortfolioReportModuleName.RISK).getAxisSettingControls(getReport(), IPortfolioReport.PortfolioAxis.X);
	}
	
	/**
	 * Lets the RISK module data decide whether the chosen X-axis object allows filtering by
	 * organization.
	 */
	protected boolean isXEntityAllowOrganizations(Object object) {
		return getPortfolioReportModuleData(PortfolioReportModuleName.RISK).isSelectableObjectAllowsOrganizations(object);
	}
	
	protected boolean isXEntityAllowCategories(Object object){
		return getPortfolioReportModuleData(PortfolioReportModuleName.RISK).isSelectableObjectAllowsCategories(object);
	}
	
	protected CMaterialGroupSingleSelectImpl getMaterialGroupSingleSelect() {
		CMaterialGroupSingleSelectImpl cMaterialGroupSingleSelect = new CMaterialGroupSingleSelectImpl();

		cMaterialGroupSingleSelect.setLabelKey("report.parameter.ris.title.select.category");
		
		// With IMMEDIATELY, the command below runs as soon as the selection changes, so the
		// checkbox follows each change.
		cMaterialGroupSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		cMaterialGroupSingleSelect.setOnValueChangedCommand(new ICommand() {
			@Override
			public void execute() {
				// On clearing, pending input is discarded first, then the checkbox is forced to
				// false and made read-only, so an empty category never keeps "include children"
				// set.
				if (cMaterialGroupSingleSelect.getObjectFromModel() == null) {
					cMaterialGroupIncludeChildren.clearUnsavedUserInput();
					cMaterialGroupIncludeChildren.setValue(false);
					cMaterialGroupIncludeChildren.setState(CControl.ControlState.READONLY);
				} else {
					// Example: the first pick after an empty state finds the checkbox READONLY, so
					// it becomes ACTIVE and defaults to true. Switching from one group to another
					// finds it already ACTIVE, so the user's earlier choice is kept.
					boolean isActiveBefore = cMaterialGroupIncludeChildren.getState().equals(CControl.ControlState.ACTIVE);
					cMaterialGroupIncludeChildren.setState(CControl.ControlState.ACTIVE);
					if (!isActiveBefore) {
						cMaterialGroupIncludeChildren.setValue(true);
					}
				}
			}
		});
		// Binds the select to the report's "materialGroups" property, so a selection writes into
		// the report.
		cMaterialGroupSingleSelect.setModel(new FirstCollectionElementPropertyModel<>(getReport(), "materialGroups"));
		return cMaterialGroupSingleSelect;
	}
	
	protected COrganizationSingleSelectImpl getOrganizationSingleSelect() {
		COrganizationSingleSelectImpl cOrganizationSingleSelect = new COrganizationSingleSelectImpl();
		cOrganizationSingleSelect.setLabelKey("report.parameter.ris.title.select.organization");
		
		cOrganizationSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		cOrganizationSingleSelect.setOnValueChangedCommand(new ICommand() {
			@Override
			public void execute() {
				// Same rule as for material groups: an empty organization makes
				// cOrganizationIncludeChildren false and read-only, and a first selection
				// activates it with true.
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
		// Binds the select to the report's "organizations" property.
		cOrganizationSingleSelect.setModel(new FirstCollectionElementPropertyModel<>(getReport(), "organizations"));
		return cOrganizationSingleSelect;
	}
	
	protected CRegionSingleSelectImpl getRegionSingleSelect() {
		// The anonymous subclass swaps the default dialog for the
		// "risCountrySingleSelectModalPanel" bean from the application context. This bean lookup
		// is the unchecked cast covered by the class-level @SuppressWarnings.
		CRegionSingleSelectImpl cRegionSingleSelect = new CRegionSingleSelectImpl() {
			@Override
			protected NewEntitySingleSelectionModalPanel<Region> createFormModalPanel() {
				NewEntitySingleSelectionModalPanel<Region> formModalPanel = 
						(NewEntitySingleSelectionModalPanel<Region>) AbstractRisPortfolioReportFormStrategy.this.applicationContext.getBean("risCountrySingleSelectModalPanel");
				// Making this select the target model holder sends the region picked in the dialog
				// back into this control.
				formModalPanel.setTargetModelHolder(this);
				return formModalPanel;
			}
		};
		cRegionSingleSelect.setLabelKey("report.parameter.ris.title.select.region");
		// Unlike the other two selects, the region has no value-changed command and no
		// include-children checkbox to keep in step.
		cRegionSingleSelect.setModel(new FirstCollectionElementPropertyModel<>(getReport(), "regions"));
		return cRegionSingleSelect;
	}
	
}
