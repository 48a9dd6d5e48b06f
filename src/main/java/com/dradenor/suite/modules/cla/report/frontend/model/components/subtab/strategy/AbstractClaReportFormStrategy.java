/*
 * Base form strategy for CLA reports, holding the controls, state evaluators and services that
 * concrete forms share. Subclasses supply the material group selector, the organization selector
 * and the settings chapter. initMaterialGroupSettings and initOrganizationSettings pair each
 * selector with a new include-children checkbox bound to the report, applying whatever evaluators
 * the fields hold at that moment. getForm wraps the settings chapter into the form list.
 * Generating HTML on open requires both a most-used active type and a report type, and validation
 * errors are reported when the parent declines.
 */
package com.dradenor.suite.modules.cla.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.report.domain.ClaReport;
import com.dradenor.suite.modules.cla.services.impl.ClaTypeServiceImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy.AbstractReportFormStrategy;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public abstract class AbstractClaReportFormStrategy extends AbstractReportFormStrategy<ClaReport> implements ApplicationContextAware {
    @Autowired
    protected ClaTypeServiceImpl claTypeService;

    protected ApplicationContext applicationContext;

    /**
     * A ClaType DAO is created for each instance at construction and kept for criteria queries on
     * CLA types.
     */
    protected DAO daoForCriteria = DAOImpl.createDAO(ClaType.class);
    protected CEntityDropDownImpl<ClaType> cTypeDropDown;

    protected CRegionSingleSelectImpl cRegionSingleSelect;
    protected CMaterialGroupSingleSelectImpl cMaterialGroupSingleSelect;
    protected COrganizationSingleSelectImpl cOrganizationSingleSelect;
    protected CCheckBox cMaterialGroupIncludeChildren;
    protected CCheckBox cOrganizationIncludeChildren;

    /**
     * All four evaluators start as null and are read only when the init methods run. A subclass
     * must assign them before calling those methods, because assigning them afterwards does not
     * reach controls that are already built.
     */
    protected IStateEvaluator seMaterialGroupStateEvaluator = null;
    protected IStateEvaluator seMaterialGroupCheckboxStateEvaluator = null;
    protected IStateEvaluator seOrganizationStateEvaluator = null;
    protected IStateEvaluator seOrganizationCheckboxStateEvaluator = null;

    /**
     * While this stays null, processHtmlGenerateOnOpen never generates anything on open.
     */
    protected ClaType mostUsedActiveType = null;

    protected AbstractClaReportFormStrategy() {
        super();
    }

    //region private or protected methods

    protected abstract CMaterialGroupSingleSelectImpl getMaterialGroupSingleSelect();

    protected abstract COrganizationSingleSelectImpl getOrganizationSingleSelect();

    protected abstract CMAutoControlsContainer<CMControl> getSettingChapter();

    /**
     * These are hooks for two-column chapters; both default to adding nothing.
     */
    protected void addControlsToLeftPartOfDoubleColumnsChapter(CMAutoControlsContainer<CMControl> doubleColumnsChapter) {
        // nothing to add
    }

    protected void addControlsToRightPartOfDoubleColumnsChapter(CMAutoControlsContainer<CMControl> doubleColumnsChapter) {
        // nothing to add
    }

    //endregion

    //region private or protected methods
    protected void initMaterialGroupSettings() {
        cMaterialGroupSingleSelect = getMaterialGroupSingleSelect();
        // The selector and its checkbox get separate evaluators, so the checkbox can be locked
        // independently of the selector.
        cMaterialGroupSingleSelect.setStateEvaluator(seMaterialGroupStateEvaluator);

        cMaterialGroupIncludeChildren = new CCheckBoxImpl();
        cMaterialGroupIncludeChildren.setLabelKey("report.parameter.cla.title.checkbox.category.include.children");
        // The checkbox writes the report's includeMaterialGroupChildren flag, which pairs with the
        // selected material group.
        cMaterialGroupIncludeChildren.setModel(new PropertyModel<>(getReport(), "includeMaterialGroupChildren"));
        cMaterialGroupIncludeChildren.setStateEvaluator(seMaterialGroupCheckboxStateEvaluator);
    }

    protected void initOrganizationSettings() {
        cOrganizationSingleSelect = getOrganizationSingleSelect();
        cOrganizationSingleSelect.setStateEvaluator(seOrganizationStateEvaluator);

        cOrganizationIncludeChildren = new CCheckBoxImpl();
        cOrganizationIncludeChildren.setLabelKey("report.parameter.cla.title.checkbox.org.include.children");
        // The checkbox writes the report's includeOrganizationChildren flag, which pairs with the
        // selected organization.
        cOrganizationIncludeChildren.setModel(new PropertyModel<>(getReport(), "includeOrganizationChildren"));
        cOrganizationIncludeChildren.setStateEvaluator(seOrganizationCheckboxStateEvaluator);
    }


    //endregion

    @Override
    public List<CMControl> getForm() {
        // The form holds at most one element: the labelled settings chapter, or nothing when the
        // subclass returns null, which yields an empty list.
        List<CMControl> resultList = new ArrayList<>();
        CMAutoControlsContainer<CMControl> chapterSettingEx = getSettingChapter();
        if(chapterSettingEx != null)
        {
            chapterSettingEx.setLabelKey("subtab.report.parameter.setting.title");
            resultList.add(chapterSettingEx);
        }
        return resultList;
    }

    @Override
    public boolean processHtmlGenerateOnOpen() {
        // Generation is skipped silently, before the parent's checks run, when no most-used active
        // type is known or the report has no type yet.
        if (mostUsedActiveType == null || getReport().getType() == null) {
            return false;
        } else {
            boolean processHtml = super.processHtmlGenerateOnOpen();
            // When the parent declines and has left validation errors, each one is sent to the
            // shared feedback reporter so the user sees why nothing was generated. A null or empty
            // error list reports nothing.
            if (!processHtml && validationErrors != null && !validationErrors.isEmpty()) {
                for (TranslatableLabel reportError : validationErrors) {
                    FeedbackReporter.INSTANCE.error(reportError);
                }
            }
            return processHtml;
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Spring calls this when it sets up the bean; the stored context is then available for
        // looking up beans by name.
        this.applicationContext = applicationContext;
    }
}
