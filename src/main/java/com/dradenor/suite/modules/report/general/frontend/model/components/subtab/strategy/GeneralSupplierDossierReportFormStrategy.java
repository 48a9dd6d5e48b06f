/*
 * Builds the parameter form for a supplier dossier report from three groups of controls. The first
 * is a required supplier select inside a labelled layout, the second a settings chapter with a
 * time period, and the third a scope chapter where the material group and organization selects
 * each come with an "include children" checkbox. Every control is bound by a PropertyModel to a
 * property of the report returned by getReport(). Each checkbox is kept usable only while its
 * select has a value, through two mechanisms: a state evaluator made in the constructor, and an
 * immediate value-changed command on the select. getForm creates the controls, so it must run
 * before processHtmlGenerateOnOpen reads the supplier select.
 */
package com.dradenor.suite.modules.report.general.frontend.model.components.subtab.strategy;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy.AbstractReportFormStrategy;
import com.dradenor.suite.modules.report.general.domain.GeneralSupplierDossierReport;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.chapter.flexible.CFlexibleChapterImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.period.CTimePeriodImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.utils.validators.TimePeriodMinimumValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;

/**
 * The constructor is protected, so instances come from subclasses or this package; the controls
 * stay null until getForm builds them.
 */
public class GeneralSupplierDossierReportFormStrategy extends AbstractReportFormStrategy<GeneralSupplierDossierReport> {

    private CSupplierSingleSelectImpl cSupplierSingleSelect;

    private CMaterialGroupSingleSelectImpl cMaterialGroupSingleSelect;
    private COrganizationSingleSelectImpl cOrganizationSingleSelect;
    private CCheckBox cMaterialGroupIncludeChildren;
    private CCheckBox cOrganizationIncludeChildren;

    /**
     * Both evaluators are created once in the constructor and are attached to a fresh checkbox
     * each time the init methods run.
     */
    private IStateEvaluator seMaterialGroupCheckboxStateEvaluator = null;
    private IStateEvaluator seOrganizationCheckboxStateEvaluator = null;

    protected GeneralSupplierDossierReportFormStrategy() {
        // The evaluator reads cOrganizationSingleSelect through the outer instance each time it is
        // evaluated, not when it is built, so it needs initOrganizationSettings to have assigned
        // that field first.
        seOrganizationCheckboxStateEvaluator = new IStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                // In EDIT mode the checkbox is ACTIVE only while an organization is chosen; in any
                // other mode it is READONLY whatever the select holds.
                if (mode.equals(BoxMode.EDIT)) {
                    if (GeneralSupplierDossierReportFormStrategy.this.cOrganizationSingleSelect.getObjectFromModel() == null) {
                        return CControl.ControlState.READONLY;
                    }
                    return CControl.ControlState.ACTIVE;
                }
                return CControl.ControlState.READONLY;
            }
        };
        // This mirrors the organization evaluator but checks the material group select.
        seMaterialGroupCheckboxStateEvaluator = new IStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (mode.equals(BoxMode.EDIT)) {
                    if (GeneralSupplierDossierReportFormStrategy.this.cMaterialGroupSingleSelect.getObjectFromModel() == null) {
                        return CControl.ControlState.READONLY;
                    }
                    return CControl.ControlState.ACTIVE;
                }
                return CControl.ControlState.READONLY;

            }
        };
    }

    /**
     * The select is made before the checkbox, yet its change command refers to
     * cMaterialGroupIncludeChildren; that field is assigned on the next lines, before any user
     * change can fire.
     */
    private void initMaterialGroupSettings() {
        cMaterialGroupSingleSelect = getMaterialGroupSingleSelect();
        cMaterialGroupIncludeChildren = new CCheckBoxImpl();
        cMaterialGroupIncludeChildren.setLabelKey("report.parameter.cla.title.checkbox.category.include.children");
        // The checkbox writes straight to the report's includeMaterialGroupChildren property.
        cMaterialGroupIncludeChildren.setModel(new PropertyModel(getReport(), "includeMaterialGroupChildren"));
        cMaterialGroupIncludeChildren.setStateEvaluator(seMaterialGroupCheckboxStateEvaluator);
    }

    /**
     * This follows the same order and binding as initMaterialGroupSettings, but for the
     * organization and its includeOrganizationChildren property.
     */
    private void initOrganizationSettings() {
        cOrganizationSingleSelect = getOrganizationSingleSelect();
        cOrganizationIncludeChildren = new CCheckBoxImpl();
        cOrganizationIncludeChildren.setLabelKey("report.parameter.cla.title.checkbox.org.include.children");
        cOrganizationIncludeChildren.setModel(new PropertyModel(getReport(), "includeOrganizationChildren"));
        cOrganizationIncludeChildren.setStateEvaluator(seOrganizationCheckboxStateEvaluator);
    }

    /**
     * The method returns a new flexible chapter holding the time period followed by an empty
     * label; getForm labels it and adds it to the form.
     */
    public CMAutoControlsContainer<CMControl> getSettingChapter() {
        CMAutoControlsContainer<CMControl> doubleColumnsChapter = new CFlexibleChapterImpl();

        CTimePeriodImpl timePeriod = new CTimePeriodImpl() {
            @Override
            protected List getAvailableDimentions() {
                return Arrays.asList(TimeScaleDimension.DAY, TimeScaleDimension.WEEK, TimeScaleDimension.MONTH, TimeScaleDimension.YEAR);
            }
        };
        // The validator is given a one-day TimePeriod as its minimum.
        timePeriod.addValidators(new TimePeriodMinimumValidator(new TimePeriod(1, TimeScaleDimension.DAY)));
        timePeriod.setModel(new PropertyModel(getReport(), "timePeriod"));
        timePeriod.setLabelKey("report.general.settings.chapter.timePeriod");

        doubleColumnsChapter.addControl(timePeriod);
        doubleColumnsChapter.addControl(new CLabelImpl());

        return doubleColumnsChapter;
    }

    /**
     * Each call replaces the select and checkbox fields with new controls, so the evaluators and
     * change commands always act on the latest instances.
     */
    private CMControl createScopeSettingChapter() {
        CMAutoControlsContainer<CMControl> scopeChapter = new CDoubleColumnsChapterImpl();
        //manage Material Group
        initMaterialGroupSettings();

        //manage Organization
        initOrganizationSettings();

        // The controls are added in a fixed order: material group, its checkbox, a separator,
        // organization, then its checkbox; the separator is added even when a select is absent.
        if (cMaterialGroupSingleSelect != null) {
            scopeChapter.addControl(cMaterialGroupSingleSelect);
            scopeChapter.addControl(cMaterialGroupIncludeChildren);
        }

        scopeChapter.addControl(new CSeparatorImpl());

        if (cOrganizationSingleSelect != null) {
            scopeChapter.addControl(cOrganizationSingleSelect);
            scopeChapter.addControl(cOrganizationIncludeChildren);
        }

        return scopeChapter;
    }

    private CMaterialGroupSingleSelectImpl getMaterialGroupSingleSelect() {
        CMaterialGroupSingleSelectImpl cMaterialGroupSingleSelect = new CMaterialGroupSingleSelectImpl();
        cMaterialGroupSingleSelect.setLabelKey("report.general.settings.chapter.category");
        // IMMEDIATELY makes the command below run as soon as the selection changes, so the
        // checkbox reacts without waiting for a form submit.
        cMaterialGroupSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // When the select is cleared, the checkbox is reset to false and made read-only. When it
        // gets a value, the checkbox becomes active; it is set to true only if it was not already
        // active. For example, picking a first group while the box is read-only checks it, but
        // switching from one group to another keeps whatever the user chose.
        cMaterialGroupSingleSelect.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                if (cMaterialGroupSingleSelect.getObjectFromModel() == null) {
                    // The checkbox's unsaved input is discarded before its value is forced to
                    // false.
                    cMaterialGroupIncludeChildren.clearUnsavedUserInput();
                    cMaterialGroupIncludeChildren.setValue(false);
                    cMaterialGroupIncludeChildren.setState(CControl.ControlState.READONLY);
                }
                else {
                    // The previous state is captured before setState overwrites it; otherwise the
                    // first-selection case could not be told apart.
                    boolean isActiveBefore = cMaterialGroupIncludeChildren.getState().equals(CControl.ControlState.ACTIVE);
                    cMaterialGroupIncludeChildren.setState(CControl.ControlState.ACTIVE);
                    if (!isActiveBefore) {
                        cMaterialGroupIncludeChildren.setValue(true);
                    }
                }
            }
        });
        // The select is bound to the report's materialGroup property.
        cMaterialGroupSingleSelect.setModel(new PropertyModel(getReport(), "materialGroup"));

        return cMaterialGroupSingleSelect;
    }

    private COrganizationSingleSelectImpl getOrganizationSingleSelect() {
        COrganizationSingleSelectImpl cOrganizationSingleSelect = new COrganizationSingleSelectImpl();
        cOrganizationSingleSelect.setLabelKey("report.general.settings.chapter.organization");
        cOrganizationSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // The same reset and activate logic is applied to the organization checkbox.
        cOrganizationSingleSelect.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                if (cOrganizationSingleSelect.getObjectFromModel() == null) {
                    cOrganizationIncludeChildren.clearUnsavedUserInput();
                    cOrganizationIncludeChildren.setValue(false);
                    cOrganizationIncludeChildren.setState(CControl.ControlState.READONLY);
                }
                else {
                    boolean isActiveBefore = cOrganizationIncludeChildren.getState().equals(CControl.ControlState.ACTIVE);
                    cOrganizationIncludeChildren.setState(CControl.ControlState.ACTIVE);
                    if (!isActiveBefore) {
                        cOrganizationIncludeChildren.setValue(true);
                    }
                }
            }
        });
        // The select is bound to the report's organization property.
        cOrganizationSingleSelect.setModel(new PropertyModel(getReport(), "organization"));

        return cOrganizationSingleSelect;
    }

    /**
     * The method assigns the field and also returns it; getForm ignores the return value and uses
     * the field.
     */
    private CSupplierSingleSelectImpl initSupplierSingleSelect() {
        cSupplierSingleSelect = new CSupplierSingleSelectImpl();
        cSupplierSingleSelect.setLabelKey("report.general.settings.chapter.supplier");
        cSupplierSingleSelect.setModel(new PropertyModel(getReport(), "supplier"));
        return cSupplierSingleSelect;
    }

    @Override
    public Class forReportClass() {
        return GeneralSupplierDossierReport.class;
    }

    /**
     * The result list holds, in order, the transparent layout wrapping the supplier chapter, then
     * the settings chapter, then the scope chapter. With the getSettingChapter shown, the list
     * always has three entries; an override returning null would leave out both the settings and
     * the scope chapters.
     */
    @Override
    public List<CMControl> getForm() {
        List<CMControl> resultList = new ArrayList<>();

        CMTransparentLayout transparentLayoutBO = new CTransparentLayoutImpl();
        transparentLayoutBO.setLabelKey("subtab.report.parameter.bo.title");
        resultList.add(transparentLayoutBO);

        CMSingleColumnLayout<CMControl> controlsContainerBO = new CSingleColumnLayoutImpl();
        transparentLayoutBO.addControl(controlsContainerBO);
        CMExtensibleControlsChapter<CMControl> chapterBO = new CExtensibleControlsChapterImpl();
        controlsContainerBO.addControl(chapterBO);

        // The supplier select must exist before it is added to the chapter and marked required.
        initSupplierSingleSelect();
        chapterBO.addControl(cSupplierSingleSelect);
        cSupplierSingleSelect.setRequired(true);

        CMAutoControlsContainer<CMControl> chapterSettingEx = getSettingChapter();
        if (chapterSettingEx != null) {
            // The settings chapter gets its title here rather than inside getSettingChapter.
            chapterSettingEx.setLabelKey("subtab.report.parameter.setting.title");
            resultList.add(chapterSettingEx);
            resultList.add(createScopeSettingChapter());
        }

        return resultList;
    }

    @Override
    public boolean processHtmlGenerateOnOpen() {
        // The report is generated on open as soon as the bound report already names a supplier;
        // otherwise the decision falls back to the superclass. This reads the field set by
        // getForm, so getForm must have run first.
        if (cSupplierSingleSelect.getObjectFromModel() != null) {
            return true;
        }
        return super.processHtmlGenerateOnOpen();
    }
}
