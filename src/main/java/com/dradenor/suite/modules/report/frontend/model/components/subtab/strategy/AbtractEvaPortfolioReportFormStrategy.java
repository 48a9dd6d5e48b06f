/*
 * Supplies the shared controls for EVA portfolio report forms. The X-axis setting controls, and
 * the checks on whether a selected object allows organizations or categories, are delegated to the
 * EVA module data of the portfolio report. The material group and organization single selects are
 * bound to the report's materialGroups and organizations collections through a first-element
 * property model. On every change each one switches its include-children control: read-only and
 * unchecked when nothing is selected, active and checked when a selection first enables it. The
 * region single select swaps in a country modal panel bean and has no include-children control.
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
import com.dradenor.suite.modules.report.domain.process.EvaPortfolioReport;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import java.util.List;

/**
 * Convenience implementation of EVA portfolio report abstract form strategy.
 *
 * @param <R> the type of the portfolio report
 */
public abstract class AbtractEvaPortfolioReportFormStrategy<R extends EvaPortfolioReport>
        extends AbstractPortfolioReportFormStrategy<R> {

    @Override
    protected List<CEditable> getXEntitySettingControls() {
        // Always queries the EVA module data and the X axis, whatever the concrete report subtype
        // R.
        return this.getPortfolioReportModuleData(PortfolioReportModuleName.EVA).getAxisSettingControls(getReport(), IPortfolioReport.PortfolioAxis.X);
    }

    @Override
    protected boolean isXEntityAllowOrganizations(final Object object) {
        // The decision belongs to the EVA module data for the given object; this class adds no
        // rule of its own.
        return this.getPortfolioReportModuleData(PortfolioReportModuleName.EVA).isSelectableObjectAllowsOrganizations(object);
    }

    @Override
    protected boolean isXEntityAllowCategories(final Object object) {
        return this.getPortfolioReportModuleData(PortfolioReportModuleName.EVA).isSelectableObjectAllowsCategories(object);
    }

    protected CMaterialGroupSingleSelectImpl getMaterialGroupSingleSelect() {
        final CMaterialGroupSingleSelectImpl cMaterialGroupSingleSelect = new CMaterialGroupSingleSelectImpl();
        cMaterialGroupSingleSelect.setLabelKey("report.parameter.eva.title.select.category");
        cMaterialGroupSingleSelect
                .setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        cMaterialGroupSingleSelect
                .setOnValueChangedCommand(new ICommand() {
                    public void execute() {

                        // Clearing the selection also clears any unsaved input of the
                        // include-children control and forces it to false, so no child inclusion
                        // remains for an empty choice.
                        if (cMaterialGroupSingleSelect.getObjectFromModel() == null) {
                            cMaterialGroupIncludeChildren.clearUnsavedUserInput();
                            cMaterialGroupIncludeChildren.setValue(false);
                            cMaterialGroupIncludeChildren
                                    .setState(CControl.ControlState.READONLY);
                        } else {
                            // The state is read before switching to ACTIVE, so a control that was
                            // already active keeps the user's value.
                            boolean isActiveBefore = cMaterialGroupIncludeChildren
                                    .getState()
                                    .equals(CControl.ControlState.ACTIVE);
                            cMaterialGroupIncludeChildren
                                    .setState(CControl.ControlState.ACTIVE);

                            // Example: going from no group to group A enables and checks the
                            // control; moving on from A to B keeps whatever the user set.
                            if (!isActiveBefore) {
                                cMaterialGroupIncludeChildren.setValue(true);
                            }
                        }
                    }
                });

        // Binds the single select to the report's materialGroups collection rather than to a
        // single-valued property.
        cMaterialGroupSingleSelect.setModel(new FirstCollectionElementPropertyModel(
                this.getReport(),
                "materialGroups"));

        return cMaterialGroupSingleSelect;
    }

    protected COrganizationSingleSelectImpl getOrganizationSingleSelect() {
        final COrganizationSingleSelectImpl cOrganizationSingleSelect = new COrganizationSingleSelectImpl();
        cOrganizationSingleSelect.setLabelKey("report.parameter.eva.title.select.organization");
        cOrganizationSingleSelect
                .setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        cOrganizationSingleSelect
                .setOnValueChangedCommand(new ICommand() {
                    public void execute() {

                        // Same rule as for material groups: with no organization, the
                        // include-children control is reset to false and made read-only.
                        if (cOrganizationSingleSelect.getObjectFromModel() == null) {
                            cOrganizationIncludeChildren.clearUnsavedUserInput();
                            cOrganizationIncludeChildren.setValue(false);
                            cOrganizationIncludeChildren
                                    .setState(CControl.ControlState.READONLY);
                        } else {
                            boolean isActiveBefore = cOrganizationIncludeChildren
                                    .getState()
                                    .equals(CControl.ControlState.ACTIVE);
                            cOrganizationIncludeChildren
                                    .setState(CControl.ControlState.ACTIVE);

                            // Only a newly enabled control is pre-checked; an already active one
                            // keeps its current value.
                            if (!isActiveBefore) {
                                cOrganizationIncludeChildren.setValue(true);
                            }
                        }
                    }
                });

        // Binds to the report's organizations collection through the same first-element model.
        cOrganizationSingleSelect.setModel(new FirstCollectionElementPropertyModel(
                this.getReport(),
                "organizations"));

        return cOrganizationSingleSelect;
    }

    protected CRegionSingleSelectImpl getRegionSingleSelect() {
        final CRegionSingleSelectImpl cRegionSingleSelect = new CRegionSingleSelectImpl() {
            @Override
            protected NewEntitySingleSelectionModalPanel<Region> createFormModalPanel() {
                // The modal panel is looked up by bean name in the Spring context, so that bean
                // must exist and be a NewEntitySingleSelectionModalPanel, or the cast fails.
                NewEntitySingleSelectionModalPanel<Region> formModalPanel =
                        (NewEntitySingleSelectionModalPanel<Region>) applicationContext
                                .getBean("evaCountrySingleSelectModalPanel");
                // Makes this select the panel's target model holder, so the panel's choice goes to
                // this select's model.
                formModalPanel.setTargetModelHolder(this);
                return formModalPanel;
            }
        };
        cRegionSingleSelect.setLabelKey("report.parameter.eva.title.select.region");

        // Unlike the other two selects, the region select has no value-change command and no
        // include-children control.
        cRegionSingleSelect.setModel(new FirstCollectionElementPropertyModel(
                this.getReport(),
                "regions"));

        return cRegionSingleSelect;
    }

}
