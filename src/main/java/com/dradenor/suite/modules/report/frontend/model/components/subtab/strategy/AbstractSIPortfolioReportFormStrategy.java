/*
 * Builds the shared form pieces for SI portfolio reports. X-axis setting controls and the X-axis
 * organization and category checks are delegated to the SI portfolio module data for the current
 * report. Single-select controls for material group, organization and region each read and write
 * the first element of a collection on the report. The material group and organization selects
 * drive their include-children controls: clearing the selection locks that control and sets it to
 * false, and choosing a value unlocks it.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.domain.BaseSIPortfolioReport;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import java.util.List;

public abstract class AbstractSIPortfolioReportFormStrategy<SR extends BaseSIPortfolioReport> extends AbstractPortfolioReportFormStrategy<SR> {

    @Override
    protected List<CEditable> getXEntitySettingControls() {
        // The X axis is always configured from SI module data, whatever concrete report subclass
        // is in use; Y-axis behaviour is left to subclasses.
        return getPortfolioReportModuleData(PortfolioReportModuleName.SI).getAxisSettingControls(getReport(), IPortfolioReport.PortfolioAxis.X);
    }

    @Override
    protected boolean isXEntityAllowOrganizations(Object object) {
        // Both X-axis checks ask the same SI module data, so they stay consistent with the
        // controls returned above.
        return getPortfolioReportModuleData(PortfolioReportModuleName.SI).isSelectableObjectAllowsOrganizations(object);
    }

    @Override
    protected boolean isXEntityAllowCategories(Object object) {
        return getPortfolioReportModuleData(PortfolioReportModuleName.SI).isSelectableObjectAllowsCategories(object);
    }

    @Override
    protected CMaterialGroupSingleSelectImpl getMaterialGroupSingleSelect() {
        final CMaterialGroupSingleSelectImpl cMaterialGroupSingleSelect = new CMaterialGroupSingleSelectImpl();
        cMaterialGroupSingleSelect.setLabelKey("report.parameter.cla.title.select.category");
        // The change command below runs at once, so the include-children control reacts to each
        // pick or clear of a group.
        cMaterialGroupSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        cMaterialGroupSingleSelect.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                // With no group selected, unsaved input is dropped first so the forced false value
                // is not overwritten, and the control is made read-only so include-children cannot
                // stay true without a group.
                if (cMaterialGroupSingleSelect.getObjectFromModel() == null) {
                    cMaterialGroupIncludeChildren.clearUnsavedUserInput();
                    cMaterialGroupIncludeChildren.setValue(false);
                    cMaterialGroupIncludeChildren.setState(CControl.ControlState.READONLY);
                } else {
                    // The state is read before it is set to ACTIVE, so true is applied only when
                    // the control was not already active. Example: after a clear (READONLY,
                    // false), picking a group gives ACTIVE and true; switching between groups
                    // while it is ACTIVE with false keeps the user's false.
                    boolean wasActive = cMaterialGroupIncludeChildren.getState().equals(CControl.ControlState.ACTIVE);
                    cMaterialGroupIncludeChildren.setState(CControl.ControlState.ACTIVE);
                    if (!wasActive) {
                        cMaterialGroupIncludeChildren.setValue(true);
                    }
                }
            }
        });
        // The single selection is stored as the first element of the report's materialGroups
        // collection.
        cMaterialGroupSingleSelect.setModel(new FirstCollectionElementPropertyModel(getReport(), "materialGroups"));
        return cMaterialGroupSingleSelect;
    }

    @Override
    protected COrganizationSingleSelectImpl getOrganizationSingleSelect() {
        final COrganizationSingleSelectImpl cOrganizationSingleSelect = new COrganizationSingleSelectImpl();
        cOrganizationSingleSelect.setLabelKey("report.parameter.cla.title.select.organization");
        cOrganizationSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        cOrganizationSingleSelect.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                // Same rules as the material group select, applied to the organization
                // include-children control.
                if (cOrganizationSingleSelect.getObjectFromModel() == null) {
                    cOrganizationIncludeChildren.clearUnsavedUserInput();
                    cOrganizationIncludeChildren.setValue(false);
                    cOrganizationIncludeChildren.setState(CControl.ControlState.READONLY);
                } else {
                    boolean wasActive = cOrganizationIncludeChildren.getState().equals(CControl.ControlState.ACTIVE);
                    cOrganizationIncludeChildren.setState(CControl.ControlState.ACTIVE);
                    if (!wasActive) {
                        cOrganizationIncludeChildren.setValue(true);
                    }
                }
            }
        });
        // The selection maps onto the first element of the report's organizations collection.
        cOrganizationSingleSelect.setModel(new FirstCollectionElementPropertyModel(getReport(), "organizations"));
        return cOrganizationSingleSelect;
    }

    protected CRegionSingleSelectImpl getRegionSingleSelect() {

        // The anonymous subclass replaces the default modal panel with the SI-specific region
        // panel.
        final CRegionSingleSelectImpl cCountrySingleSelect = new CRegionSingleSelectImpl() {
            @Override
            protected NewEntitySingleSelectionModalPanel<Region> createFormModalPanel() {
                final NewEntitySingleSelectionModalPanel<Region> formModalPanel =
                        (NewEntitySingleSelectionModalPanel<Region>) applicationContext.getBean("siCountrySingleSelectModalPanel");
                formModalPanel.setTargetModelHolder(this);

                return formModalPanel;
            }
        };
        // Unlike the other selects, the label key is in the si namespace.
        cCountrySingleSelect.setLabelKey("report.parameter.si.title.select.region");
        // The region maps onto the first element of the report's regions collection.
        final FirstCollectionElementPropertyModel model = new FirstCollectionElementPropertyModel(getReport(), "regions");
        cCountrySingleSelect.setModel(model);

        return cCountrySingleSelect;
    }
}
