/*
 * Builds the controls that edit one post-function condition of a CLA template, and writes each
 * choice straight back into that condition. A score-source dropdown always comes first. Changing
 * it clears the stored comparison, empties the container and rebuilds the controls that depend on
 * the source. For the class source, a level-sorted class dropdown stores the chosen class as a
 * dynamic reference and fixes the comparison to equals. For any other source, a filter dropdown
 * and a number field bind to the condition, preceded by a criterion dropdown when the source is
 * criterion and the template has a scorecard.
 */
package com.dradenor.suite.modules.cla.postfunction.newapproach;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaCriterionReference;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionCondition;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionConditionFilter;
import com.dradenor.suite.postfunction.configuration.PostFunctionSharedData;
import com.dradenor.suite.postfunction.services.IPostFunctionConditionScoreFrom;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.checkable.CCheckable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluatorNew;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;

public class ClaConditionSection {

    /**
     * Translation key for the filter label when a criterion dropdown exists but nothing is
     * selected in it.
     */
    public static final String FILTER_TITLE_CRITERION = "modalPanel.eva.postFunctions.filter.name.dropDown.default";

    /**
     * Replaced on every buildDependentControls call; the state evaluator always reads whichever
     * instance is current.
     */
    private CDropDown<PostFunctionConditionFilter> filterDropDown;
    /**
     * Null unless the source is criterion and the template has a scorecard; the evaluator chooses
     * the filter label from it.
     */
    private CCheckable conditionTypeControl;

    /**
     * Besides computing the state, relabels the filter dropdown on each evaluation: the selected
     * criterion's title translation, the default key when a criterion dropdown is present but
     * empty, or the result key when there is no criterion dropdown.
     */
    private class FilterStateEvaluator implements IStateEvaluatorNew {
        @Override
        public CControl.ControlState evaluate(final IValueHolder<BoxMode> boxModeHolder) {
            if (conditionTypeControl != null) {
                if (conditionTypeControl.getValue() != null) {
                    filterDropDown.setLabel(new TranslatableLabel(((ClaCriterion) conditionTypeControl.getValue()).getTitle()
                            .getTranslation(), false));
                } else {
                    filterDropDown.setLabelKey(FILTER_TITLE_CRITERION);
                }
            } else {
                filterDropDown.setLabelKey("subtab.claTemplate.postFunctions.filter.result");
            }
            // Active in EDIT or NONE mode, read-only in any other mode; the holder's value must
            // not be null, because equals is called on it.
            return (boxModeHolder.getValue().equals(BoxMode.EDIT) || boxModeHolder.getValue().equals(BoxMode.NONE)) ? CControl.ControlState.ACTIVE
                    : CControl.ControlState.READONLY;
        }
    }

    /**
     * One evaluator per section, attached to each newly created filter dropdown.
     */
    private ClaConditionSection.FilterStateEvaluator filterStateEvaluator = new ClaConditionSection.FilterStateEvaluator();
    private PostFunctionSharedData sharedData;
    private Loader<ClaScorecard> scorecardLoader;

    /**
     * Package-private; ClaEditConditionsChapter creates one section per condition being edited.
     */
    ClaConditionSection(final PostFunctionSharedData sharedData, final Loader<ClaScorecard> scorecardLoader) {
        this.sharedData = sharedData;
        this.scorecardLoader = scorecardLoader;
    }

    /**
     * Returns a two-column chapter whose controls take their initial values from the condition and
     * update it as the user edits.
     */
    public CMAutoControlsContainer createContainerForEditCondition(final PostFunctionCondition condition) {
        final CDoubleColumnsChapterImpl editConditionContainer = new CDoubleColumnsChapterImpl();

        final CDropDown<IPostFunctionConditionScoreFrom> scoreFromDropDown = new CDropDownImpl<IPostFunctionConditionScoreFrom>();
        scoreFromDropDown.setLabelKey("postFunctions.scoreFrom.dropDown");
        // The configurer supplies the sources for the current template;
        // getPostFunctionConditionScoreFrom searches the same list to turn the stored name back
        // into an option.
        scoreFromDropDown.setAvailableValues(sharedData.getConfigurer().getConditionScoreFrom(sharedData.getTemplate()));
        scoreFromDropDown.setModel(new Model<IPostFunctionConditionScoreFrom>(
                getPostFunctionConditionScoreFrom(condition.getScoreFrom())));
        scoreFromDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        scoreFromDropDown.setAllowedNullSelection(true);
        scoreFromDropDown.setRequired(true);
        scoreFromDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // The change is processed at once, and on success the shared sub box is named as the
        // related component, so the rebuilt controls appear.
        scoreFromDropDown.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                // The condition stores only the option's name, or null when the selection is
                // cleared.
                condition.setScoreFrom(scoreFromDropDown.getObjectFromModel() != null ? scoreFromDropDown.getObjectFromModel().getName() : null);
                // Clearing the comparison keeps a filter chosen for one source from carrying over;
                // the class branch then sets it to EQUALS again.
                condition.setCondition(null);
                // The container is emptied and the source dropdown re-added before the rebuild, so
                // it stays above the new dependent controls.
                editConditionContainer.removeAllControls();
                editConditionContainer.addControl(scoreFromDropDown);
                buildDependentControls(editConditionContainer, condition);
            }
        }).setRelatedComponentsOnSuccess(
                new IViewComponentReference[]{new BoxReference(sharedData.getSubBox())}));
        editConditionContainer.addControl(scoreFromDropDown);
        buildDependentControls(editConditionContainer, condition);

        return editConditionContainer;
    }

    /**
     * Maps a stored name back to an option by exact match. A null name or no match gives null,
     * which leaves the dropdown empty; for example, "CLASS" finds the CLASS constant only if the
     * configurer lists it.
     */
    private IPostFunctionConditionScoreFrom getPostFunctionConditionScoreFrom(String scoreFrom) {
        if (scoreFrom == null) {
            return null;
        }
        for (IPostFunctionConditionScoreFrom sc : sharedData.getConfigurer().getConditionScoreFrom(sharedData.getTemplate())) {
            if (sc.getName().equals(scoreFrom)) {
                return sc;
            }
        }
        return null;
    }

    private void buildDependentControls(final CDoubleColumnsChapterImpl editConditionContainer, final PostFunctionCondition condition) {
        // Replaced before anything else, so buildResultControl configures a fresh dropdown rather
        // than re-adding the one from the previous build.
        filterDropDown = new CDropDownImpl();

        // The shared template must be a ClaTemplate; any other type throws a ClassCastException
        // here.
        final ClaTemplate template = (ClaTemplate) sharedData.getTemplate();
        String scoreFromValue = condition.getScoreFrom();

        buildConditionTypeControlIfRequired(editConditionContainer, scoreFromValue, template, condition);

        editConditionContainer.addControl(new CSeparatorImpl());
        // The constant's name is compared against the value, so a null source is handled and falls
        // into the result branch; a condition with no source yet therefore shows the filter and
        // number field.
        if (ClaPostFunctionConditionScoreFrom.CLASS.getName().equals(scoreFromValue)) {
            // Class conditions only test equality, so the comparison is fixed instead of being
            // offered as a control.
            condition.setCondition(PostFunctionConditionFilter.EQUALS);
            buildClassControl(editConditionContainer, template, condition);
        } else {
            buildResultControl(editConditionContainer, condition);
        }
    }

    private void buildConditionTypeControlIfRequired(final CMAutoControlsContainer<CMControl> editConditionContainer, String scoreFromValue,
            ClaTemplate template, final PostFunctionCondition condition) {
        // Also resets the field to null when no criterion dropdown is needed, which makes the
        // evaluator use the result label.
        conditionTypeControl = getConditionTypeControl(condition, scoreFromValue, template);
        if (conditionTypeControl != null) {
            conditionTypeControl.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
            // On success the whole container is named as the related component, so the filter
            // label the evaluator derives from this selection is redrawn.
            conditionTypeControl.setOnValueChangedAction(new Action(new ICommand() {
                @Override
                public void execute() {
                    IDomainObject value = (IDomainObject) conditionTypeControl.getValue();
                    if (value == null) {
                        // Clearing the criterion also clears the condition's reference.
                        condition.setXgo(null);
                    } else {
                        // historizable objects are referenced through their pointer
                        if (value instanceof IHistorizable) {
                            value = (IDomainObject) ((IHistorizable) value).getHistoryDescription().getHistorizableObjectPointer();
                        }
                        // The reference holds the pointer's class name and id rather than those of
                        // the displayed version, which is why getCriterionFromCondition compares
                        // pointer ids.
                        final IdClassPair idClassPair = value.toIdClassPair();
                        condition.setXgo(new DynamicReference(idClassPair.getClazz().getName(), idClassPair.getId()));
                    }
                }
            }).setRelatedComponentsOnSuccess(
                    new IViewComponentReference[]{new ControlReference(editConditionContainer)}));

            editConditionContainer.addControl(conditionTypeControl);
        }
    }

    /**
     * Returns a criterion dropdown only when the template has a scorecard and the source is
     * CRITERION, otherwise null. The scorecard is loaded before the source is checked, so a load
     * also happens for the other sources.
     */
    private CEntityDropDownImpl getConditionTypeControl(final PostFunctionCondition condition, final String scoreFromValue, final ClaTemplate template) {
        final CEntityDropDownImpl conditionTypeControl;
        final ClaScorecard scorecardWithCriteria = getScorecardFromTemplateIfExist(template);
        if ((scorecardWithCriteria != null)
                && ClaPostFunctionConditionScoreFrom.CRITERION.getName().equals(scoreFromValue)) {
            conditionTypeControl = createCriterionConditionType(condition, scorecardWithCriteria);
        } else {
            conditionTypeControl = null;
        }
        return conditionTypeControl;
    }

    private CEntityDropDownImpl createCriterionConditionType(final PostFunctionCondition condition, final ClaScorecard scorecard) {
        final CEntityDropDownImpl conditionTypeControl;
        // One list serves both as the dropdown's options and as the lookup for the preselected
        // criterion.
        final List<ClaCriterion> criteria = getCriteriaFromScorecard(scorecard);
        conditionTypeControl = new CEntityDropDownImpl<ClaCriterion>();
        conditionTypeControl.setLabelKey("subtab.claTemplate.postFunctions.conditions.criterion");
        conditionTypeControl.setSelectableObjectType(ClaCriterion.class);
        conditionTypeControl.setModel(new Model(getCriterionFromCondition(condition, criteria)));
        conditionTypeControl.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        conditionTypeControl.setAvailableValues(criteria);
        conditionTypeControl.setAllowedNullSelection(true);
        conditionTypeControl.setRequired(true);
        return conditionTypeControl;
    }

    /**
     * Matches on each criterion's historizable pointer id, because that id is what the change
     * action stores. The first match wins; a null reference or no match returns null.
     */
    private ClaCriterion getCriterionFromCondition(final PostFunctionCondition condition, final List<ClaCriterion> criteria) {
        if (condition.getXgo() != null) {
            for (final ClaCriterion criterion : criteria) {
                if (criterion.getHistoryDescription().getHistorizableObjectPointer().getId().equals(
                        condition.getXgo().getDomainObjectId())) {
                    return criterion;
                }
            }
        }

        return null;
    }

    /**
     * Keeps scorecard order and skips criteria whose delete flag is set, so a condition referring
     * to a deleted criterion preselects nothing.
     */
    private List<ClaCriterion> getCriteriaFromScorecard(final ClaScorecard scorecard) {
        final List<ClaCriterion> criteria = new ArrayList<ClaCriterion>();
        for (final ClaCriterionReference ref : scorecard.getCriterionReferences()) {
            if (!ref.getCriterion().isDeleteFlag()) {
                criteria.add(ref.getCriterion());
            }
        }
        return criteria;
    }

    /**
     * The template holds only a scorecard reference, so the full scorecard is loaded by id to
     * reach its criterion references; no scorecard gives null.
     */
    private ClaScorecard getScorecardFromTemplateIfExist(final ClaTemplate template) {
        if (template.getScorecard() != null) {
            return scorecardLoader.load(template.getScorecard().getId());
        }
        return null;
    }

    private void buildClassControl(final CMAutoControlsContainer<CMControl> editConditionContainer, final ClaTemplate template, final PostFunctionCondition condition) {
        // Copied into a new list so the sort does not reorder the type's own class collection.
        List<ClaClass> classes = new ArrayList<ClaClass>(template.getType().getClasses());
        Collections.sort(classes,
                new Comparator<ClaClass>() {
                    @Override
                    public int compare(ClaClass class1, ClaClass class2) {
                        // Ascending by level; Collections.sort is stable, so equal levels keep
                        // their order. For example, levels 3, 1, 2 come out as 1, 2, 3.
                        return class1.getLevel() > class2.getLevel() ? 1 : class1.getLevel() < class2.getLevel() ? -1 : 0;
                    }
                });
        final CDropDown<ClaClass> classesDropDown = new CDropDownImpl();
        classesDropDown.setLabelKey("subtab.claTemplate.postFunctions.conditions.class");

        classesDropDown.setValueRenderer(new DefaultOptionRenderer<ClaClass>() {
            @Override
            protected String representForDisplaying(final ClaClass value) {
                // Shows the class name's translation, so localization of the display text is
                // switched off.
                return value.getName().getTranslation();
            }
        }.setLocalizeDisplayingRepresentation(false));
        classesDropDown.setAvailableValues(classes);
        // Preselects the class the condition already refers to, if that class is still among the
        // type's classes.
        classesDropDown.setModel(new Model<ClaClass>(getClassFromConditionBasedOnAvailableList(condition, classes)));
        classesDropDown.setAllowedNullSelection(true);
        classesDropDown.setRequired(true);
        classesDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        classesDropDown.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                final IDomainObject domainObject = classesDropDown.getValue();
                if (domainObject == null) {
                    condition.setXgo(null);
                } else {
                    // Classes are stored by their own id and class name, with no pointer lookup as
                    // done for criteria.
                    final IdClassPair idClassPair = domainObject.toIdClassPair();
                    condition.setXgo(new DynamicReference(idClassPair.getClazz().getName(), idClassPair.getId()));
                }
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[]{new ControlReference(classesDropDown)}));

        editConditionContainer.addControl(classesDropDown);
    }

    /**
     * Compares each class id with the reference's domain object id; a null reference or no match
     * returns null.
     */
    private ClaClass getClassFromConditionBasedOnAvailableList(final PostFunctionCondition condition, final List<ClaClass> classes) {
        if (condition.getXgo() != null) {
            for (final ClaClass claClass : classes) {
                if (claClass.getId().equals(condition.getXgo().getDomainObjectId())) {
                    return claClass;
                }
            }
        }

        return null;
    }

    private void buildResultControl(final CMAutoControlsContainer<CMControl> editConditionContainer,
            final PostFunctionCondition condition) {
        // Bound by property name to the condition's comparison, so a selection is written into the
        // condition without a custom command.
        filterDropDown.setModel(new PropertyModel(condition,
                "condition"));
        filterDropDown.setAvailableValues(sharedData.getConfigurer().getPostFunctionConditionFilters());
        filterDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // The action carries no command; it only names the dropdown itself as related on success,
        // so its label and state are evaluated again after a change.
        filterDropDown.setOnValueChangedAction(new Action()
                .setRelatedComponentsOnSuccess(new IViewComponentReference[]{new ControlReference(
                        filterDropDown)}));
        filterDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        filterDropDown.setAllowedNullSelection(true);
        filterDropDown.setRequired(true);
        filterDropDown.setStateEvaluator(filterStateEvaluator);

        final CNumberFieldImpl<BigDecimal> numberField = new CNumberFieldImpl();
        // Bound by property name to the condition's numeric value.
        numberField.setModel(new PropertyModel(condition,
                "conditionValueNumber"));
        numberField.setLabelKey("subtab.claTemplate.postFunctions.filter.value");
        numberField.setRequired(true);
        // Accepts up to 12 decimal places.
        numberField.setMaximumFractionDigits(12);

        // Placed after the separator, in the order filter then value.
        editConditionContainer.addControl(filterDropDown);
        editConditionContainer.addControl(numberField);
    }
}
