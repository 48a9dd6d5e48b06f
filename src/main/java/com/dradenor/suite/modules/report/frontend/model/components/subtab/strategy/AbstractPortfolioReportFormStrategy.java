/*
 * Builds the parameter form of a portfolio report that is laid out against an X entity and a Y
 * entity, with region, material group and organization scope filters. getForm first calls
 * getSettingChapter, which takes the X and Y setting controls from subclasses, lays them out with
 * the region select, creates the scope selects and include-children checkboxes, and wires
 * value-change actions on the X and Y selects; only then does createScopeSettingChapter place the
 * scope controls. Whether the scope controls are visible follows subclass predicates on whether
 * the currently selected X or Y entity allows organizations or categories. Changing X or Y clears
 * every scope value and resets the scope control states, and opening the report generates HTML
 * only when both X and Y objects are set and the base validation passes.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReportModuleData;
import com.dradenor.suite.modules.report.domain.process.Report;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.IOnValueChangedHandler;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.flexible.CFlexibleChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * The Class AbstractPortfolioReportFormStrategy.
 * 
 * @param <R> the generic type
 */
public abstract class AbstractPortfolioReportFormStrategy<R extends Report> extends AbstractReportFormStrategy<R> implements
                ApplicationContextAware
{
    /**
     * Set through setApplicationContext when the strategy is created as a Spring bean; protected
     * so subclasses can read it.
     */
    protected ApplicationContext applicationContext;

    /**
     * First element of the X and Y setting lists, assigned in getSettingChapter; every state
     * evaluator and filterScopeControls read their model objects, so none of those may run before
     * getSettingChapter.
     */
    protected CEditable cXEntitySingleSelect;
    protected CEditable cYEntitySingleSelect;
    /**
     * Filled from getRegionSingleSelect in getSettingChapter; filterScopeControls clears it
     * without a null check, so it has to be non-null once X or Y can change.
     */
    protected CRegionSingleSelectImpl cRegionSingleSelect;

    /**
     * Assigned in initMaterialGroupSettings and initOrganizationSettings;
     * createScopeSettingChapter and filterScopeControls skip a select and its checkbox when the
     * select is null.
     */
    protected CMaterialGroupSingleSelectImpl cMaterialGroupSingleSelect;
    protected COrganizationSingleSelectImpl cOrganizationSingleSelect;

    /**
     * Created anew by each init method and bound to a boolean property of the report; their
     * evaluators make them ACTIVE only when the matching select holds a value in edit mode.
     */
    protected CCheckBox cMaterialGroupIncludeChildren;
    protected CCheckBox cOrganizationIncludeChildren;

    protected AbstractPortfolioReportFormStrategy()
    {
    }

    /**
     * Must not be empty: getSettingChapter takes element 0 as the X entity select, and the last
     * element is always placed just before the region select.
     */
    protected abstract List<CEditable> getXEntitySettingControls();

    /**
     * Must not be empty: getSettingChapter takes element 0 as the Y entity select.
     */
    protected abstract List<CEditable> getYEntitySettingControls();

    protected abstract CMaterialGroupSingleSelectImpl getMaterialGroupSingleSelect();

    /**
     * These four predicates receive the object currently in the model of the X or Y select; a true
     * result from either side makes the matching organization or material group controls visible.
     */
    protected abstract boolean isXEntityAllowOrganizations(Object entity);

    protected abstract boolean isXEntityAllowCategories(Object entity);

    protected abstract boolean isYEntityAllowOrganizations(Object entity);

    protected abstract boolean isYEntityAllowCategories(Object entity);

    protected abstract COrganizationSingleSelectImpl getOrganizationSingleSelect();

    protected abstract CRegionSingleSelectImpl getRegionSingleSelect();

    /**
     * Delegates to the injected registry util.
     */
    protected IPortfolioReportModuleData getPortfolioReportModuleData(PortfolioReportModuleName moduleName)
    {
        return reportRegistryUtil.getPortfolioReportModuleData(moduleName);
    }

    /**
     * Empty hooks that subclasses override to add scope controls: the left one runs before the
     * separator, the right one after the organization controls.
     */
    protected void addControlsToLeftPartOfDoubleColumnsChapter(CMAutoControlsContainer<CMControl> doubleColumnsChapter)
    {
    };

    protected void addControlsToRightPartOfDoubleColumnsChapter(CMAutoControlsContainer<CMControl> doubleColumnsChapter)
    {
    }

    @Override
    public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException
    {
        this.applicationContext = applicationContext;
    }

    /**
     * Returns either an empty list or the setting chapter followed by the scope chapter; the call
     * order matters because getSettingChapter creates the material group and organization controls
     * that createScopeSettingChapter adds. The null check only matters for an override, since the
     * version here always returns a new chapter.
     */
    @Override
    public List<CMControl> getForm()
    {
        final List<CMControl> resultList = new ArrayList<CMControl>();

        CMAutoControlsContainer<CMControl> chapterSettingEx = this.getSettingChapter();
        if (chapterSettingEx != null)
        {
            chapterSettingEx.setLabelKey("subtab.report.parameter.setting.title");
            resultList.add(chapterSettingEx);
            resultList.add(this.createScopeSettingChapter());
        }

        return resultList;
    }

    public CMAutoControlsContainer<CMControl> getSettingChapter()
    {
        CFlexibleChapterImpl doubleColumnsChapter = new CFlexibleChapterImpl();

        // Both lists are read at element 0, so an empty list throws IndexOutOfBoundsException.
        List<CEditable> xControlsSettings = this.getXEntitySettingControls();
        List<CEditable> yControlsSettings = this.getYEntitySettingControls();
        cXEntitySingleSelect = xControlsSettings.get(0);
        cYEntitySingleSelect = yControlsSettings.get(0);

        // The evaluators created here read cXEntitySingleSelect and cYEntitySingleSelect when they
        // are evaluated, which is why those fields are assigned first.
        initOrganizationSettings();
        initMaterialGroupSettings();

        cRegionSingleSelect = getRegionSingleSelect();

        // Y list at least as long: each Y control is preceded by the next X control while that is
        // not the last X, otherwise by an empty label, and the last X follows the loop. Example
        // X=[x0,x1], Y=[y0,y1,y2] gives x0, y0, label, y1, label, y2, x1, region.
        if (xControlsSettings.size() <= yControlsSettings.size())
        {
            ListIterator<CEditable> xIterator = xControlsSettings.listIterator();
            Iterator<CEditable> yIterator = yControlsSettings.iterator();

            while (yIterator.hasNext())
            {
                if (xIterator.hasNext())
                {
                    // At the last X index a label is added without advancing the iterator, so the
                    // last X control is kept for after the loop; with a single X control every Y
                    // control gets a label.
                    if (xIterator.nextIndex() != xControlsSettings.size() - 1)
                    {
                        doubleColumnsChapter.addControl(xIterator.next());
                    }
                    else
                    {
                        doubleColumnsChapter.addControl(new CLabelImpl());
                    }
                }
                doubleColumnsChapter.addControl(yIterator.next());
            }
            if (xIterator.hasNext())
            {
                doubleColumnsChapter.addControl(xIterator.next());
            }

            doubleColumnsChapter.addControl(this.cRegionSingleSelect);
        }
        else if (xControlsSettings.size() > yControlsSettings.size())
        {
            ListIterator<CEditable> xIterator = xControlsSettings.listIterator();
            Iterator<CEditable> yIterator = yControlsSettings.iterator();

            while (xIterator.hasNext() && (xIterator.nextIndex() != xControlsSettings.size() - 1))
            {
                doubleColumnsChapter.addControl(xIterator.next());
                if (yIterator.hasNext())
                {

                    doubleColumnsChapter.addControl(yIterator.next());
                }
                else
                {
                    doubleColumnsChapter.addControl(new CLabelImpl());
                }
            }
            if (xIterator.hasNext())
            {
                doubleColumnsChapter.addControl(xIterator.next());
            }

            doubleColumnsChapter.addControl(this.cRegionSingleSelect);
        }

        // A change of X or Y runs ProcessFilterCommand and names the report parameter subtab as
        // the related component on success; the subtab is read here, so setReportParameterSubTab
        // has to be called before this method.
        if (cXEntitySingleSelect instanceof IOnValueChangedHandler)
        {
            ((IOnValueChangedHandler)cXEntitySingleSelect).setOnValueChangedAction(new Action(new ProcessFilterCommand())
                            .setRelatedComponentsOnSuccess(new BoxReference(this.getReportParameterSubTab())));
        }

        if (cYEntitySingleSelect instanceof IOnValueChangedHandler)
        {
            ((IOnValueChangedHandler)cYEntitySingleSelect).setOnValueChangedAction(new Action(new ProcessFilterCommand())
                            .setRelatedComponentsOnSuccess(new BoxReference(this.getReportParameterSubTab())));
        }

        return doubleColumnsChapter;
    }

    /**
     * Adds, in order, the material group select and its checkbox, the left-part hook, a separator,
     * the organization select and its checkbox, then the right-part hook.
     */
    public CMAutoControlsContainer<CMControl> createScopeSettingChapter()
    {
        CMAutoControlsContainer<CMControl> scopeChapter = new CDoubleColumnsChapterImpl();

        if (cMaterialGroupSingleSelect != null)
        {
            scopeChapter.addControl(cMaterialGroupSingleSelect);
            scopeChapter.addControl(cMaterialGroupIncludeChildren);
        }
        this.addControlsToLeftPartOfDoubleColumnsChapter(scopeChapter);

        // separator
        scopeChapter.addControl(new CSeparatorImpl());

        if (cOrganizationSingleSelect != null)
        {
            scopeChapter.addControl(cOrganizationSingleSelect);
            scopeChapter.addControl(cOrganizationIncludeChildren);
        }
        this.addControlsToRightPartOfDoubleColumnsChapter(scopeChapter);

        return scopeChapter;
    }

    /**
     * getMaterialGroupSingleSelect must return non-null here because setStateEvaluator is called
     * on it; the checkbox is bound to includeMaterialGroupChildren on the report returned by
     * getReport at this moment, so setReport must come first.
     */
    protected void initMaterialGroupSettings()
    {
        cMaterialGroupSingleSelect = this.getMaterialGroupSingleSelect();
        if (getSeMaterialGroupStateEvaluator() != null)
        {
            cMaterialGroupSingleSelect.setStateEvaluator(getSeMaterialGroupStateEvaluator());
        }
        this.cMaterialGroupIncludeChildren = new CCheckBoxImpl();
        this.cMaterialGroupIncludeChildren.setLabelKey("report.parameter.cla.title.checkbox.category.include.children");
        this.cMaterialGroupIncludeChildren.setModel(new PropertyModel<Boolean>(getReport(), "includeMaterialGroupChildren"));
        if (getSeMaterialGroupCheckboxStateEvaluator() != null)
        {
            this.cMaterialGroupIncludeChildren.setStateEvaluator(getSeMaterialGroupCheckboxStateEvaluator());
        }
    }

    /**
     * Same pattern as the material group settings, bound to includeOrganizationChildren;
     * getSettingChapter runs this one first.
     */
    protected void initOrganizationSettings()
    {
        cOrganizationSingleSelect = this.getOrganizationSingleSelect();
        if (getSeOrganizationStateEvaluator() != null)
        {
            cOrganizationSingleSelect.setStateEvaluator(getSeOrganizationStateEvaluator());
        }
        this.cOrganizationIncludeChildren = new CCheckBoxImpl();
        this.cOrganizationIncludeChildren.setLabelKey("report.parameter.cla.title.checkbox.org.include.children");
        this.cOrganizationIncludeChildren.setModel(new PropertyModel<Boolean>(getReport(), "includeOrganizationChildren"));
        if (getSeOrganizationCheckboxStateEvaluator() != null)
        {
            this.cOrganizationIncludeChildren.setStateEvaluator(getSeOrganizationCheckboxStateEvaluator());
        }
    }

    /**
     * Each call returns a new evaluator that reads the fields at evaluation time, so it follows
     * the current X and Y selections: when either entity allows categories the select is ACTIVE in
     * EDIT mode and READONLY in any other mode, otherwise INVISIBLE.
     */
    public IStateEvaluator getSeMaterialGroupStateEvaluator()
    {
        return new IStateEvaluator()
        {

            @Override
            public CControl.ControlState evaluate(BoxMode boxMode)
            {
                if (isXEntityAllowCategories(cXEntitySingleSelect.getObjectFromModel())
                                || isYEntityAllowCategories(cYEntitySingleSelect.getObjectFromModel()))
                {
                    return BoxMode.EDIT.equals(boxMode) ? CControl.ControlState.ACTIVE : CControl.ControlState.READONLY;
                }
                return CControl.ControlState.INVISIBLE;
            }
        };
    }

    /**
     * With categories allowed, the checkbox is ACTIVE only when a material group is selected and
     * the mode is EDIT; for example EDIT mode with no group selected gives READONLY.
     */
    public IStateEvaluator getSeMaterialGroupCheckboxStateEvaluator()
    {
        return new IStateEvaluator()
        {

            @Override
            public CControl.ControlState evaluate(BoxMode boxMode)
            {
                if (isXEntityAllowCategories(cXEntitySingleSelect.getObjectFromModel())
                                || isYEntityAllowCategories(cYEntitySingleSelect.getObjectFromModel()))
                {
                    return cMaterialGroupSingleSelect.getObjectFromModel() != null && BoxMode.EDIT.equals(boxMode) ? CControl.ControlState.ACTIVE
                                    : CControl.ControlState.READONLY;
                }
                return CControl.ControlState.INVISIBLE;
            }
        };
    }

    /**
     * Same rule as the material group select, driven by the organization predicates.
     */
    public IStateEvaluator getSeOrganizationStateEvaluator()
    {
        return new IStateEvaluator()
        {

            @Override
            public CControl.ControlState evaluate(BoxMode boxMode)
            {
                if (isXEntityAllowOrganizations(cXEntitySingleSelect.getObjectFromModel())
                                || isYEntityAllowOrganizations(cYEntitySingleSelect.getObjectFromModel()))
                {
                    return BoxMode.EDIT.equals(boxMode) ? CControl.ControlState.ACTIVE : CControl.ControlState.READONLY;
                }
                return CControl.ControlState.INVISIBLE;
            }
        };
    }

    /**
     * Same rule as the material group checkbox, requiring a selected organization to become
     * ACTIVE.
     */
    public IStateEvaluator getSeOrganizationCheckboxStateEvaluator()
    {
        return new IStateEvaluator()
        {

            @Override
            public CControl.ControlState evaluate(BoxMode boxMode)
            {
                if (isXEntityAllowOrganizations(cXEntitySingleSelect.getObjectFromModel())
                                || isYEntityAllowOrganizations(cYEntitySingleSelect.getObjectFromModel()))
                {
                    return cOrganizationSingleSelect.getObjectFromModel() != null && BoxMode.EDIT.equals(boxMode) ? CControl.ControlState.ACTIVE
                                    : CControl.ControlState.READONLY;
                }
                return CControl.ControlState.INVISIBLE;
            }
        };
    }

    /**
     * The Class ProcessFilterCommand.
     */
    private class ProcessFilterCommand implements ICommand
    {
        /**
         * Runs as the value-changed action of the X and Y selects.
         */
        @Override
        public void execute()
        {
            filterScopeControls();
        }
    }

    /**
     * Process filter.
     */
    private void filterScopeControls()
    {
        // Every X or Y change clears the region, organization and material group values and
        // unchecks both include-children boxes, so no scope chosen under the previous X or Y
        // remains.
        cRegionSingleSelect.setValue(null);
        if (cOrganizationSingleSelect != null)
        {
            cOrganizationSingleSelect.setValue(null);
            this.cOrganizationIncludeChildren.setValue(false);
            // The states set here match what the evaluators give in edit mode right after
            // clearing: select ACTIVE, checkbox READONLY because no organization is chosen yet, or
            // both INVISIBLE when neither entity allows organizations.
            if (isXEntityAllowOrganizations(cXEntitySingleSelect.getObjectFromModel())
                            || isYEntityAllowOrganizations(cYEntitySingleSelect.getObjectFromModel()))
            {
                cOrganizationSingleSelect.setState(CControl.ControlState.ACTIVE);
                this.cOrganizationIncludeChildren.setState(CControl.ControlState.READONLY);
            }
            else
            {
                cOrganizationSingleSelect.setState(CControl.ControlState.INVISIBLE);
                this.cOrganizationIncludeChildren.setState(CControl.ControlState.INVISIBLE);
            }
        }
        if (cMaterialGroupSingleSelect != null)
        {
            cMaterialGroupSingleSelect.setValue(null);
            this.cMaterialGroupIncludeChildren.setValue(false);
            if (isXEntityAllowCategories(cXEntitySingleSelect.getObjectFromModel())
                            || isYEntityAllowCategories(cYEntitySingleSelect.getObjectFromModel()))
            {
                cMaterialGroupSingleSelect.setState(CControl.ControlState.ACTIVE);
                this.cMaterialGroupIncludeChildren.setState(CControl.ControlState.READONLY);
            }
            else
            {
                cMaterialGroupSingleSelect.setState(CControl.ControlState.INVISIBLE);
                this.cMaterialGroupIncludeChildren.setState(CControl.ControlState.INVISIBLE);
            }
        }
    }

    @Override
    public boolean processHtmlGenerateOnOpen()
    {
        // The cast requires the report to implement IPortfolioReport.
        IPortfolioReport portfolioReport = (IPortfolioReport)getReport();

        // Short-circuits: when the X or Y object is null the base validation does not run, and
        // validationErrors keeps whatever an earlier run stored.
        return portfolioReport.getObjectX() != null && portfolioReport.getObjectY() != null && super.processHtmlGenerateOnOpen();
    }
}
