/*
 * Shows two columns of scope selectors for material groups, regions and organizations. The data
 * comes from a ScopeViewModel, which setViewModel must supply before rebuildScopeChapter is
 * called. A rebuild clears all controls and sets the chapter to active or invisible. When scope is
 * visible it installs one control per visible kind: material groups and regions go in the first
 * column, organizations in the second. Each control's value-change command sets scopeChanged,
 * which callers read through isScopeChanged and which is cleared whenever controls are built.
 */
package com.dradenor.suite.modules.ris.frontend.control.scope;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.ris.domain.ScopeConfiguration;
import com.dradenor.suite.modules.ris.domain.ScopeContainer;
import com.dradenor.suite.modules.ris.frontend.util.UIUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.select.CSelect;

import org.apache.commons.collections.CollectionUtils;

public class ScopeChapter extends CDoubleColumnsChapterImpl {

    /**
     * Must be set before rebuildScopeChapter, which reads it right away.
     */
    private ScopeViewModel viewModel;

    /**
     * The builders are created once per chapter and reused by every rebuild; the getters below let
     * callers set them up before building.
     */
    private ScopeControlBuilder organizationScopeBuilder = new OrganizationControlBuilder();
    private ScopeControlBuilder regionScopeBuilder = new RegionControlBuilder();
    private ScopeControlBuilder materialGroupScopeBuilder = new MaterialGroupControlBuilder();

    /**
     * True once any installed control reports a value change after the last build.
     */
    private boolean scopeChanged = false;

    /**
     * Forwarded to every builder at each install; the builders' own flags also stay set after
     * that.
     */
    private boolean mandatoryControlsDisallowed = false;

    /*===============================================================================================================*/
    public void rebuildScopeChapter() {
        // Clearing first keeps repeated rebuilds from stacking duplicate controls.
        removeAllControls();
        resolveChapterState();
        if (viewModel.isScopeVisible()) {
            buildScopeControls();
        }
    }

    /*===============================================================================================================*/
    public boolean isScopeChanged() {
        return scopeChanged;
    }

    /*===============================================================================================================*/
    public void disallowMandatoryControls() {
        mandatoryControlsDisallowed = true;
    }

    /*===============================================================================================================*/
    private void resolveChapterState() {
        // A visible chapter maps state with MappingStateEvaluator; a hidden one is fixed
        // invisible.
        if (viewModel.isScopeVisible()) {
            setStateEvaluator(new MappingStateEvaluator());
            setState(CControl.ControlState.ACTIVE);
        } else {
            setStateEvaluator(FixedStateEvaluator.INVISIBLE);
            setState(CControl.ControlState.INVISIBLE);
        }
    }

    /*===============================================================================================================*/
    private void buildScopeControls() {
        // Cleared only here, so a rebuild with scope hidden keeps the earlier value.
        scopeChanged = false;
        ScopeContainer scopeContainer = viewModel.getScopeContainer();
        ScopeConfiguration configuration = viewModel.getScopeConfiguration();

        if (viewModel.areMaterialGroupsVisible()) {
            installControl(materialGroupScopeBuilder, scopeContainer, configuration.getMaterialGroupMultiplicity());
        }

        if (viewModel.areRegionsVisible()) {
            // A spacer goes before regions only when a control already exists, that is when
            // material groups were installed above.
            addEmptySpaceIfNecessary();
            installControl(regionScopeBuilder, scopeContainer, configuration.getRegionMultiplicity());
        }

        // The column break is always added, so organizations always start the second column, even
        // when the first is empty.
        UIUtil.newColumn(this);

        if (viewModel.areOrganizationsVisible()) {
            installControl(organizationScopeBuilder, scopeContainer, configuration.getOrganizationMultiplicity());
        }
    }

    /*===============================================================================================================*/
    private void installControl(final ScopeControlBuilder builder, final ScopeContainer scopeContainer,
                                final Multiplicity multiplicity) {
        // Must come before buildScopeControl, because the builder decides required-ness while
        // building.
        if (mandatoryControlsDisallowed) {
            builder.disallowMandatoryControls();
        }
        CSelect control = builder.buildScopeControl(scopeContainer, multiplicity);
        // Value-change handling is set to LATER, and the command records that scope changed.
        control.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        control.setOnValueChangedCommand(getScopeChangedCommand());
        // The cast relies on each built CSelect also being a CMControl.
        addControl((CMControl) control);
    }

    /*===============================================================================================================*/
    private void addEmptySpaceIfNecessary() {
        // Spacing depends on whether any control has been added since removeAllControls cleared
        // them.
        if (CollectionUtils.isNotEmpty(getControls())) {
            UIUtil.emptySpace(this);
        }
    }

    /*===============================================================================================================*/
    private ICommand getScopeChangedCommand() {
        // The anonymous command writes the outer chapter's field, so each control's change marks
        // this chapter.
        return new ICommand() {
            @Override
            public void execute() {
                scopeChanged = true;
            }
        };
    }

    /*===============================================================================================================*/
    public void setViewModel(ScopeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /*===============================================================================================================*/
    public ScopeControlBuilder getOrganizationScopeBuilder() {
        return organizationScopeBuilder;
    }

    /*===============================================================================================================*/
    public ScopeControlBuilder getRegionScopeBuilder() {
        return regionScopeBuilder;
    }

    /*===============================================================================================================*/
    public ScopeControlBuilder getMaterialGroupScopeBuilder() {
        return materialGroupScopeBuilder;
    }
}
