/*
 * Builds the CLA-specific controls for a portfolio report parameter form. The X-axis setting
 * controls and the two allow checks are delegated to the CLA portfolio module data. The material
 * group, organization and region selectors are each bound by PropertyModel to a property of the
 * current report. The material group and organization selectors process changes immediately.
 * Clearing either selection resets and locks its matching include-children checkbox, choosing a
 * value unlocks it, and the parameter subtab box is then refreshed. Each getter builds a new
 * control on every call, so the caller must keep the instance it places in the form.
 */
package com.dradenor.suite.modules.cla.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.cla.report.domain.ClaPortfolioReport;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy.AbstractPortfolioReportFormStrategy;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;

import java.util.List;

import org.apache.wicket.model.PropertyModel;

public abstract class AbstractClaPortfolioReportFormStrategy<R extends ClaPortfolioReport> extends AbstractPortfolioReportFormStrategy<R> {
    /**
     * Asks the CLA module data for the X-axis setting controls of the current report; what the
     * list holds and its order are decided there.
     */
    protected List<CEditable> getXEntitySettingControls() {
        return getPortfolioReportModuleData(PortfolioReportModuleName.CLA).getAxisSettingControls(getReport(), IPortfolioReport.PortfolioAxis.X);
    }

    /**
     * Both allow checks hand the object picked as the X entity to the CLA module data, which
     * decides whether organization or category filters can apply to it.
     */
    protected boolean isXEntityAllowOrganizations(Object object) {
        return getPortfolioReportModuleData(PortfolioReportModuleName.CLA).isSelectableObjectAllowsOrganizations(object);
    }

    protected boolean isXEntityAllowCategories(Object object) {
        return getPortfolioReportModuleData(PortfolioReportModuleName.CLA).isSelectableObjectAllowsCategories(object);
    }


    protected CMaterialGroupSingleSelectImpl getMaterialGroupSingleSelect() {
        final CMaterialGroupSingleSelectImpl cMaterialGroupSingleSelect = new CMaterialGroupSingleSelectImpl();
        cMaterialGroupSingleSelect.setLabelKey("report.parameter.cla.title.select.category");
        cMaterialGroupSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        cMaterialGroupSingleSelect.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                // An empty selection discards any unsaved checkbox input, forces the value to
                // false and makes the checkbox read-only, so including children cannot be
                // requested without a material group.
                if(cMaterialGroupSingleSelect.getObjectFromModel() == null) {
                    cMaterialGroupIncludeChildren.clearUnsavedUserInput();
                    cMaterialGroupIncludeChildren.setValue(false);
                    cMaterialGroupIncludeChildren.setState(CControl.ControlState.READONLY);
                } else {
                    // The previous state is read before the checkbox is activated, because only a
                    // move from inactive to active defaults the value to true. For example, a
                    // READONLY checkbox becomes checked when a group is picked, but switching to
                    // another group while it is ACTIVE keeps whatever the user chose.
                    final boolean isActiveBefore = cMaterialGroupIncludeChildren.getState().equals(CControl.ControlState.ACTIVE);
                    cMaterialGroupIncludeChildren.setState(CControl.ControlState.ACTIVE);
                    if(!isActiveBefore) {// the checkbox wasn't previously active
                        cMaterialGroupIncludeChildren.setValue(true);
                    }
                }
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[]{new BoxReference(getReportParameterSubTab())}));
        cMaterialGroupSingleSelect.setModel(new PropertyModel(getReport(), "materialGroup"));
        return cMaterialGroupSingleSelect;
    }

    protected COrganizationSingleSelectImpl getOrganizationSingleSelect() {
        final COrganizationSingleSelectImpl cOrganizationSingleSelect = new COrganizationSingleSelectImpl();
        cOrganizationSingleSelect.setLabelKey("report.parameter.cla.title.select.organization");
        cOrganizationSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        cOrganizationSingleSelect.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                // The organization include-children checkbox follows the same rules: empty means
                // false and read-only, and the first non-empty selection after that means active
                // and checked.
                if(cOrganizationSingleSelect.getObjectFromModel() == null) {
                    cOrganizationIncludeChildren.clearUnsavedUserInput();
                    cOrganizationIncludeChildren.setValue(false);
                    cOrganizationIncludeChildren.setState(CControl.ControlState.READONLY);
                } else {
                    // As for material groups, only a transition into ACTIVE sets the checkbox to
                    // true; an organization change while it is already active leaves the user's
                    // value alone.
                    final boolean isActiveBefore = cOrganizationIncludeChildren.getState().equals(CControl.ControlState.ACTIVE);
                    cOrganizationIncludeChildren.setState(CControl.ControlState.ACTIVE);
                    if(!isActiveBefore) {// the checkbox wasn't previously active
                        cOrganizationIncludeChildren.setValue(true);
                    }
                }
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[]{new BoxReference(getReportParameterSubTab())}));
        cOrganizationSingleSelect.setModel(new PropertyModel(getReport(), "organization"));
        return cOrganizationSingleSelect;
    }

    protected CRegionSingleSelectImpl getRegionSingleSelect() {
        // The region selector overrides its modal panel factory to use the
        // claCountrySingleSelectModalPanel bean and registers itself as the target model holder
        // that receives the chosen region.
        final CRegionSingleSelectImpl cRegionSingleSelect = new CRegionSingleSelectImpl() {
            @Override
            protected NewEntitySingleSelectionModalPanel<Region> createFormModalPanel() {
                final NewEntitySingleSelectionModalPanel<Region> formModalPanel = (NewEntitySingleSelectionModalPanel<Region>) applicationContext.getBean("claCountrySingleSelectModalPanel");
                formModalPanel.setTargetModelHolder(this);
                return formModalPanel;
            }
        };
        cRegionSingleSelect.setLabelKey("report.parameter.cla.title.select.region");
        // Unlike the other two selectors, this one sets no change action or immediate processing,
        // so a region change refreshes nothing else.
        cRegionSingleSelect.setModel(new PropertyModel(getReport(), "region"));
        return cRegionSingleSelect;
    }
}
