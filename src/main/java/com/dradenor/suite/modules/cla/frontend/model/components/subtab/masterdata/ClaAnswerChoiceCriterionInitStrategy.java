/*
 * Builds the editing form for an answer-choice criterion: a comment-option dropdown, a grid of
 * answer steps with its own menu and modal panels, and an "automatic evaluation" section of
 * hard-fact controls. The grid reads its rows from the criterion type on every render, and its
 * menu, double-click handler and panels change that type directly before marking the model
 * changed. The automatic section depends on shared fields: initAutomaticEvaluation creates every
 * control first, then wires value-changed actions and state evaluators. Those actions and
 * evaluators read the use-hardfacts flag, the chosen hard fact type, the parent checkbox values,
 * whether the type is new, and the box mode.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab.masterdata;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerChoiceType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerStep;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCommentOptions;
import com.dradenor.suite.modules.cla.frontend.model.mainframe.content.AnswerStepCriterionCellRepresenter;
import com.dradenor.suite.modules.cla.frontend.model.mainframe.content.modalpanel.ClaAnswerStepModalPanel;
import com.dradenor.suite.modules.cla.frontend.model.mainframe.content.modalpanel.ClaAnswerStepReadonlyModalPanel;
import com.dradenor.suite.modules.hardfact.domain.DataType;
import com.dradenor.suite.modules.hardfact.domain.DataTypeCalculationMethod;
import com.dradenor.suite.modules.hardfact.domain.DataTypeNameEnum;
import com.dradenor.suite.modules.hardfact.domain.component.CalculationMethod;
import com.dradenor.suite.modules.hardfact.frontend.controls.select.single.CHardFactTypeSingleSelectImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.selectable.renderer.EnumValueRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.IGridRow;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.transaction.annotation.Transactional;

/**
 * Strategy used by a sub tab to fill its containers; each init method adds controls to the
 * container it is given and keeps the ones later callbacks need in fields.
 */
public class ClaAnswerChoiceCriterionInitStrategy extends ClaCriterionInitStrategy {

    /**
     * The context sub tab supplies the box mode, the form panel that hosts the modal panels, and
     * the control container whose model-changed flag is set after step edits.
     */
    public ClaAnswerChoiceCriterionInitStrategy(AbstractDomainObjectSubTab contextSubTab) {
        super(contextSubTab);
    }

    /**
     * Property names shown as grid columns, in display order; the caption mapper built in
     * getAnswerStepsGrid turns each one into a column heading.
     */
    private static final String[] ANSWER_STEPS_COLUMNS = {"title", "hardfactMin", "hardfactMax", "hardfactText",
            "translatedValue", "defaultValue"};
    /**
     * Set by initAnswerSteps, and read by the menu commands and the open/edit command to find the
     * selected row, so those commands require initAnswerSteps to have run first.
     */
    private CGridImpl answerStepsGrid;

    /**
     * The criterion type passed to initAutomaticEvaluation; the state evaluators and the overwrite
     * command read its isNew, isUseHardfacts and isAllowOverwrite flags each time they are
     * evaluated.
     */
    private ClaAnswerChoiceType answerChoiceType;

    /**
     * Shared by the open/edit menu item and the grid's double-click handler, so both go through
     * the same selection check and the same choice between the edit and read-only panels.
     */
    private ICommand openAnswerStepCommand = new ICommand() {
        @Override
        public void execute() {
            showOpenOrEditAnswerStepPanel();
        }
    };

    /**
     * All ten automatic-evaluation controls: the six independent ones plus the three "children"
     * checkboxes and the overwrite reason; used only to disable them all when a new type is first
     * opened.
     */
    private List<CMControl> hftControls;

    /**
     * The six controls whose state depends only on the use-hardfacts flag, the new/existing status
     * and the box mode, not on another checkbox.
     */
    private List<CMControl> independentHftControls;

    private CDropDown<CalculationMethod> aggregationMethod;

    private CCheckBox matchSuppliers;

    private CCheckBox matchCategories;

    private CCheckBox matchSupplierChildren;

    private CCheckBox matchCategoryChildren;

    private CCheckBox allowOverwrite;

    private CHardFactTypeSingleSelectImpl typeSingleSelect;

    private CCheckBox matchOrganizations;

    private CCheckBox matchOrganizationChildren;

    private CDropDown<ClaCommentOptions> reasonForOverWrite;

    /**
     * Created at the start of initAutomaticEvaluation and passed as the related component of the
     * use-hardfacts and type-select actions, so it must exist before those actions are built.
     */
    CMDoubleColumnsChapter<CMControl> automaticChapter;

    /**
     * Narrows the base type to the answer-choice type so step methods such as addAnswerStep and
     * getSortedSteps can be called; this fails with a ClassCastException if the base holds another
     * type.
     */
    @Override
    protected ClaAnswerChoiceType getType() {
        return (ClaAnswerChoiceType) super.getType();
    }

    /**
     * Adds a separator and a required comment-option dropdown bound to
     * criterionType.commentOptions; null cannot be selected and every ClaCommentOptions constant
     * is offered.
     */
    @Override
    public void initAnswerDefinition(CMAutoControlsContainer<CMControl> container) {
        container.addControl(new CSeparatorImpl());
        CDropDown commentOptionsDropDown = new CDropDownImpl();
        commentOptionsDropDown.bindToDomainObject("criterionType.commentOptions");
        commentOptionsDropDown.setAllowedNullSelection(false);
        commentOptionsDropDown.setAvailableValues(Arrays.asList(ClaCommentOptions.values()));
        container.addControl(commentOptionsDropDown);
    }

    /**
     * Creates the steps grid control and gives it the collection grid model, which includes the
     * bottom menu and double-click handler.
     */
    @Override
    public void initAnswerSteps(CMAutoControlsContainer<CMControl> container) {
        answerStepsGrid = new CGridImpl();
        answerStepsGrid.setObjectToModel(getAnswerStepsGrid());
        container.addControl(answerStepsGrid);
    }

    /**
     * Order matters here: the chapter is created before the controls so the actions can refer to
     * it; the controls are created before evaluators are set; the new-type disable pass runs
     * before anything is added to the layout.
     */
    @Override
    public void initAutomaticEvaluation(CMAutoControlsContainer<CMControl> container, ClaAnswerChoiceType choiceType) {
        automaticChapter = new CDoubleColumnsChapterImpl();
        initAutomaticEvaluationControls(choiceType);
        setEvaluatorToIndependentHftControls();
        // Only a new criterion type is affected; an existing one keeps the states from its
        // evaluators.
        setDisabledStateToAllHftControlsOnFirstOpen();

        // The transparent layout holds, in order, the chapter with only the use-hardfacts
        // checkbox, the automatic chapter, an empty label, and the overwrite chapter.
        final CMAutoControlsContainer transparentLayout = new CTransparentLayoutImpl();
        final CMDoubleColumnsChapter invisibleChapter = new CDoubleColumnsChapterImpl();
        transparentLayout.addControl(invisibleChapter);
        container.addControl(transparentLayout);

        invisibleChapter.addControl(initUseHardfactsCheckbox(choiceType));

        transparentLayout.addControl(automaticChapter);

        automaticChapter.addControl(aggregationMethod);
        // The aggregation method and the hard fact type are both marked required once they are
        // placed in the chapter.
        aggregationMethod.setRequired(true);

        automaticChapter.addControl(new CLabelImpl());
        automaticChapter.addControl(matchSuppliers);
        automaticChapter.addControl(matchSupplierChildren);
        automaticChapter.addControl(new CLabelImpl());
        automaticChapter.addControl(matchCategories);
        automaticChapter.addControl(matchCategoryChildren);

        automaticChapter.addControl(new CSeparatorImpl());
        automaticChapter.addControl(typeSingleSelect);
        typeSingleSelect.setRequired(true);
        automaticChapter.addControl(new CLabelImpl());

        automaticChapter.addControl(matchOrganizations);
        automaticChapter.addControl(matchOrganizationChildren);
        // When an existing selection is opened for editing, the type-select action that normally
        // fills the aggregation choices does not run, so the choices are loaded here; the null
        // check is needed because getAvailableCalculationMethods dereferences the selected type.
        if (contextSubTab.getBoxMode().equals(BoxMode.EDIT) && typeSingleSelect.getValue() != null) {
            aggregationMethod.setAvailableValues(getAvailableCalculationMethods());
        }

        final CMDoubleColumnsChapter overwriteChapter = new CDoubleColumnsChapterImpl();
        transparentLayout.addControl(new CLabelImpl());
        transparentLayout.addControl(overwriteChapter);

        overwriteChapter.addControl(allowOverwrite);
        overwriteChapter.addControl(new CSeparatorImpl());
        overwriteChapter.addControl(reasonForOverWrite);
    }

    /**
     * The checkbox becomes read-only when an existing type is edited, so the hard-fact mode can be
     * switched only while the type is new.
     */
    private CCheckBox initUseHardfactsCheckbox(final ClaAnswerChoiceType choiceType) {
        final CCheckBox useHardfacts = new CCheckBoxImpl();
        useHardfacts.setStateEvaluator(createStateEvaluatorForUseHftCheckbox());
        useHardfacts.bindToDomainObject("criterionType.useHardfacts");
        useHardfacts.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // The decision uses the bound domain flag, not the checkbox value: turning it on only
        // activates the type selector, while turning it off clears the type, disables the
        // selector, and resets every dependent control to its default.
        useHardfacts.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                if (choiceType.isUseHardfacts()) {
                    typeSingleSelect.setState(CControl.ControlState.ACTIVE);
                } else {
                    typeSingleSelect.setValue(null);
                    clearUserInputAndSetDisabledMode(typeSingleSelect);
                    deactivateAndClearHardfactControls();
                }
            }
        }).setRelatedComponentsOnSuccess(new ControlReference(automaticChapter)));
        return useHardfacts;
    }

    /**
     * Gives the hard-fact controls an explicit DISABLED state for a new type, where no hard-fact
     * type has been picked yet.
     */
    private void setDisabledStateToAllHftControlsOnFirstOpen() {
        if (answerChoiceType.isNew()) {
            // The raw double cast is needed because the list is typed as CMControl while setState
            // is called through CControl; each element must therefore also be a CControl, or the
            // loop throws a ClassCastException.
            for (CControl control : (List<CControl>) (List) hftControls) {
                control.setState(CControl.ControlState.DISABLED);
            }
        }
    }

    /**
     * Each control gets its own evaluator instance, but all of them read the shared
     * answerChoiceType field.
     */
    private void setEvaluatorToIndependentHftControls() {
        for (CMControl control : independentHftControls) {
            control.setStateEvaluator(createStateEvaluatorForIndependentHftControls());
        }
    }

    /**
     * Creates all ten controls before any callback is wired, because the anonymous actions and
     * evaluators below refer to sibling fields, for example matchSuppliers' action changes
     * matchSupplierChildren.
     */
    private void initAutomaticEvaluationControls(final ClaAnswerChoiceType choiceType) {
        answerChoiceType = choiceType;

        aggregationMethod = new CDropDownImpl();
        matchSuppliers = new CCheckBoxImpl();
        matchSupplierChildren = new CCheckBoxImpl();
        matchCategories = new CCheckBoxImpl();
        matchCategoryChildren = new CCheckBoxImpl();
        allowOverwrite = new CCheckBoxImpl();
        typeSingleSelect = new CHardFactTypeSingleSelectImpl();
        matchOrganizations = new CCheckBoxImpl();
        matchOrganizationChildren = new CCheckBoxImpl();
        reasonForOverWrite = new CDropDownImpl();

        // The independent list is filled first and then copied into hftControls, so hftControls
        // holds the same six controls followed by the four dependent ones.
        independentHftControls = new ArrayList<CMControl>();
        hftControls = new ArrayList<CMControl>();
        independentHftControls.add(aggregationMethod);
        independentHftControls.add(matchSuppliers);
        independentHftControls.add(matchCategories);
        independentHftControls.add(allowOverwrite);
        independentHftControls.add(typeSingleSelect);
        independentHftControls.add(matchOrganizations);

        hftControls.addAll(independentHftControls);
        hftControls.add(matchSupplierChildren);
        hftControls.add(matchCategoryChildren);
        hftControls.add(matchOrganizationChildren);
        hftControls.add(reasonForOverWrite);

        aggregationMethod.bindToDomainObject("criterionType.aggregationMethod");
        aggregationMethod.setValueRenderer(EnumValueRenderer.get());

        matchSuppliers.bindToDomainObject("criterionType.matchSuppliers");
        matchSuppliers.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // Checking suppliers while hard facts are used activates the supplier children checkbox;
        // any other change sets children to false and disables it, dropping unsaved input.
        matchSuppliers.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                if (choiceType.isUseHardfacts() && matchSuppliers.getValue().equals(true)) {
                    matchSupplierChildren.setState(CControl.ControlState.ACTIVE);
                } else {
                    matchSupplierChildren.setValue(false);
                    clearUserInputAndSetDisabledMode(matchSupplierChildren);
                }
            }
        }).setRelatedComponentsOnSuccess(new ControlReference((CControl) matchSupplierChildren),
                new ControlReference((CControl) matchSuppliers)));

        matchSupplierChildren.bindToDomainObject("criterionType.matchSupplierChildren");
        // Children can be edited only when hard facts are used, a type is chosen, and suppliers is
        // checked; then getControlState applies, e.g. an existing type in EDIT mode gives READONLY
        // and a new one in EDIT gives ACTIVE.
        matchSupplierChildren.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (choiceType.isUseHardfacts() && choiceType.getHardFactType() != null &&
                        matchSuppliers.getValue()) {
                    return getControlState(mode);
                } else {
                    return CControl.ControlState.DISABLED;
                }
            }
        });

        matchCategories.bindToDomainObject("criterionType.matchCategories");
        matchCategories.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // Same pattern as suppliers, except that the children checkbox is set to true, not false,
        // when it is disabled.
        matchCategories.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                if (choiceType.isUseHardfacts() && matchCategories.getValue().equals(true)) {
                    matchCategoryChildren.setState(CControl.ControlState.ACTIVE);
                } else {
                    matchCategoryChildren.setValue(true);
                    clearUserInputAndSetDisabledMode(matchCategoryChildren);
                }
            }
        }).setRelatedComponentsOnSuccess(new ControlReference((CControl) matchCategoryChildren),
                new ControlReference((CControl) matchCategories)));
        matchCategoryChildren.bindToDomainObject("criterionType.matchCategoryChildren");
        // Category children follow the same rule as supplier children, with matchCategories as the
        // parent checkbox.
        matchCategoryChildren.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (choiceType.isUseHardfacts() && choiceType.getHardFactType() != null &&
                        matchCategories.getValue()) {
                    return getControlState(mode);
                } else {
                    return CControl.ControlState.DISABLED;
                }
            }
        });

        // allowOverwrite has both a value-changed command and a value-changed action; both
        // activate the reason dropdown only when hard facts are used and overwrite is allowed, and
        // otherwise reset it to NONE and disable it.
        allowOverwrite.bindToDomainObject("criterionType.allowOverwrite");
        allowOverwrite.setOnValueChangedCommand(createChangeReasonForOverwriteControlStateCommand(reasonForOverWrite));
        allowOverwrite.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        allowOverwrite.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                if (choiceType.isUseHardfacts() && choiceType.isAllowOverwrite()) {
                    reasonForOverWrite.setState(CControl.ControlState.ACTIVE);
                } else {
                    reasonForOverWrite.setValue(ClaCommentOptions.NONE);
                    clearUserInputAndSetDisabledMode(reasonForOverWrite);
                }
            }
        }).setRelatedComponentsOnSuccess(new ControlReference(reasonForOverWrite),
                new ControlReference((CControl) allowOverwrite)));

        // The hard-fact type selector is bound to criterionType.hardFactType, which is the value
        // the type-select action and the dependent evaluators read back through getHardFactType.
        typeSingleSelect.bindToDomainObject("criterionType.hardFactType");
        // Limits the selectable hard fact types to those whose data type name is SINGLE_NUMBER or
        // SINGLE_TEXT; the same disjunction is added both to a detached criteria and to a criteria
        // builder.
        typeSingleSelect.addRestrictionsCriteria(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {

            @Override
            public Criterion createCriterion(DetachedCriteria criteria) {
                criteria.createAlias("dataType", "dataType");
                criteria.add(AdvancedRestrictions.disjunction().add(AdvancedRestrictions.eq("dataType.name",
                        DataTypeNameEnum.SINGLE_NUMBER)).add(AdvancedRestrictions.eq("dataType.name",
                        DataTypeNameEnum.SINGLE_TEXT)));
                // The filter has already been added to the passed criteria, so no separate
                // criterion is returned.
                return null;
            }

            @Override
            public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
                criteriaBuilder.createAlias("dataType", "dataType");
                criteriaBuilder.add(AdvancedRestrictions.disjunction().add(AdvancedRestrictions.eq("dataType.name",
                        DataTypeNameEnum.SINGLE_NUMBER)).add(AdvancedRestrictions.eq("dataType.name",
                        DataTypeNameEnum.SINGLE_TEXT)));
            }
        });
        // The type selector follows getControlState whenever hard facts are used, regardless of
        // whether a type has already been chosen.
        typeSingleSelect.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (choiceType.isUseHardfacts()) {
                    return getControlState(mode);
                } else {
                    return CControl.ControlState.DISABLED;
                }
            }
        });
        typeSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // Choosing a type activates the independent controls and supplier children; clearing the
        // type resets every hard-fact control to its default.
        typeSingleSelect.setOnValueChangedAction(new Action(new ICommand() {

            @Override
            public void execute() {
                if (choiceType.getHardFactType() != null) {
                    aggregationMethod.setState(CControl.ControlState.ACTIVE);
                    // The old method is cleared before the new list is loaded, so a method picked
                    // for the previous data type does not remain selected.
                    aggregationMethod.setValue(null);
                    aggregationMethod.setAvailableValues(getAvailableCalculationMethods());
                    matchSuppliers.setState(CControl.ControlState.ACTIVE);
                    matchSupplierChildren.setState(CControl.ControlState.ACTIVE);
                    matchCategories.setState(CControl.ControlState.ACTIVE);
                    matchOrganizations.setState(CControl.ControlState.ACTIVE);
                    allowOverwrite.setState(CControl.ControlState.ACTIVE);
                } else {
                    deactivateAndClearHardfactControls();
                }
            }

        }).setRelatedComponentsOnSuccess(new ControlReference(automaticChapter)));

        matchOrganizations.bindToDomainObject("criterionType.matchOrganizations");
        matchOrganizations.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // Same pattern as categories: checking organizations activates its children checkbox, and
        // otherwise children is set to true and disabled.
        matchOrganizations.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                if (choiceType.isUseHardfacts() && matchOrganizations.getValue().equals(true)) {
                    matchOrganizationChildren.setState(CControl.ControlState.ACTIVE);
                } else {
                    matchOrganizationChildren.setValue(true);
                    clearUserInputAndSetDisabledMode(matchOrganizationChildren);
                }
            }
        }).setRelatedComponentsOnSuccess(new ControlReference((CControl) matchOrganizationChildren),
                new ControlReference((CControl) matchOrganizations)));
        matchOrganizationChildren.bindToDomainObject("criterionType.matchOrganizationChildren");
        // Organization children can be edited only when hard facts are used, a type is chosen, and
        // organizations is checked.
        matchOrganizationChildren.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (choiceType.isUseHardfacts() && choiceType.getHardFactType() != null &&
                        matchOrganizations.getValue()) {
                    return getControlState(mode);
                } else {
                    return CControl.ControlState.DISABLED;
                }
            }
        });

        reasonForOverWrite.bindToDomainObject("criterionType.reasonForOverwrite");
        reasonForOverWrite.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (choiceType.isUseHardfacts() && choiceType.getHardFactType() != null && allowOverwrite.getValue()) {
                    return getControlState(mode);
                } else {
                    return CControl.ControlState.DISABLED;
                }
            }
        });
        // Null cannot be selected for the overwrite reason; NONE is the value written whenever
        // overwrite is switched off.
        reasonForOverWrite.setAllowedNullSelection(false);
        reasonForOverWrite.setAvailableValues(Arrays.asList(ClaCommentOptions.values()));
        reasonForOverWrite.setStateEvaluator(createEvaluatorForReasonForOverwrite());
    }

    /**
     * The parameter shadows the field of the same name; the caller passes that field after it has
     * been created.
     */
    private ICommand createChangeReasonForOverwriteControlStateCommand(final CDropDown<ClaCommentOptions>
                                                                               reasonForOverWrite) {
        return new ICommand() {
            @Override
            public void execute() {
                if (answerChoiceType.isUseHardfacts() && answerChoiceType.isAllowOverwrite()) {
                    reasonForOverWrite.setState(CControl.ControlState.ACTIVE);
                } else {
                    reasonForOverWrite.setState(CControl.ControlState.DISABLED);
                    reasonForOverWrite.setValue(ClaCommentOptions.NONE);
                    reasonForOverWrite.clearUnsavedUserInput();
                }
            }
        };
    }

    /**
     * Existing types in EDIT mode get READONLY; every other case falls back to the mapping of the
     * base evaluator.
     */
    private MappingStateEvaluator createStateEvaluatorForUseHftCheckbox() {
        return new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (mode.equals(BoxMode.EDIT) && !answerChoiceType.isNew()) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(mode);
            }
        };
    }

    /**
     * Disables each hard-fact control, writes its default value, and discards unsaved input:
     * aggregation null, suppliers true, supplier children false, categories false, category
     * children true, organizations false, organization children true, overwrite false, reason
     * NONE.
     */
    private void deactivateAndClearHardfactControls() {
        aggregationMethod.setState(CControl.ControlState.DISABLED);
        aggregationMethod.setValue(null);
        aggregationMethod.clearUnsavedUserInput();
        matchSuppliers.setState(CControl.ControlState.DISABLED);
        matchSuppliers.setValue(true);
        matchSuppliers.clearUnsavedUserInput();
        matchSupplierChildren.setState(CControl.ControlState.DISABLED);
        matchSupplierChildren.setValue(false);
        matchSupplierChildren.clearUnsavedUserInput();
        matchCategories.setState(CControl.ControlState.DISABLED);
        matchCategories.setValue(false);
        matchCategories.clearUnsavedUserInput();
        matchCategoryChildren.setState(CControl.ControlState.DISABLED);
        matchCategoryChildren.setValue(true);
        matchCategoryChildren.clearUnsavedUserInput();
        matchOrganizations.setState(CControl.ControlState.DISABLED);
        matchOrganizations.setValue(false);
        matchOrganizations.clearUnsavedUserInput();
        matchOrganizationChildren.setState(CControl.ControlState.DISABLED);
        matchOrganizationChildren.setValue(true);
        matchOrganizationChildren.clearUnsavedUserInput();
        allowOverwrite.setState(CControl.ControlState.DISABLED);
        allowOverwrite.setValue(false);
        allowOverwrite.clearUnsavedUserInput();
        reasonForOverWrite.setState(CControl.ControlState.DISABLED);
        reasonForOverWrite.setValue(ClaCommentOptions.NONE);
        reasonForOverWrite.clearUnsavedUserInput();
    }

    /**
     * For a new type with hard facts: ACTIVE in EDIT mode and READONLY in other modes. For an
     * existing type with hard facts: READONLY in every mode. Without hard facts: always DISABLED.
     */
    private IStateEvaluator createStateEvaluatorForIndependentHftControls() {
        return new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (answerChoiceType.isNew()) {
                    if (answerChoiceType.isUseHardfacts()) {
                        if (mode.equals(BoxMode.EDIT)) {
                            return CControl.ControlState.ACTIVE;
                        } else {
                            return CControl.ControlState.READONLY;
                        }
                    }
                } else {
                    if (answerChoiceType.isUseHardfacts()) {
                        return CControl.ControlState.READONLY;
                    }
                }

                return CControl.ControlState.DISABLED;
            }
        };
    }

    /**
     * For a new type the reason follows the overwrite flag: allowed gives ACTIVE in EDIT and
     * READONLY otherwise. For an existing type the use-hardfacts flag decides between READONLY and
     * DISABLED.
     */
    private MappingStateEvaluator createEvaluatorForReasonForOverwrite() {
        return new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (answerChoiceType.isNew()) {
                    if (answerChoiceType.isAllowOverwrite()) {
                        if (mode.equals(BoxMode.EDIT)) {
                            return CControl.ControlState.ACTIVE;
                        } else {
                            return CControl.ControlState.READONLY;
                        }
                    }
                } else {
                    if (answerChoiceType.isUseHardfacts()) {
                        return CControl.ControlState.READONLY;
                    }
                }

                return CControl.ControlState.DISABLED;
            }
        };
    }

    /**
     * Builds the grid's bottom menu; delete and the two move items act only on the first selected
     * row and do nothing when no row is selected.
     */
    private IMMenu createGridMenu() {
        Menu menu = new Menu();
        menu.addMenuItem(new ClickableMenuItem("button.claCriterion.steps.add", new ICommand() {
            @Override
            public void execute() {
                showAddStepPanelAndAddStepToCriterion();
            }
        }, false));
        // The title is computed on each getTitle call, so the item reads "edit" in EDIT mode and
        // "open" in other modes without the menu being rebuilt.
        ClickableMenuItem openEditStepMenuItem = new ClickableMenuItem("", openAnswerStepCommand, true) {
            @Override
            public TranslatableLabel getTitle() {
                if (contextSubTab.getBoxMode().equals(BoxMode.EDIT)) {
                    return new TranslatableLabel("button.claCriterion.steps.edit");
                }
                return new TranslatableLabel("button.claCriterion.steps.open");
            }
        };
        menu.addMenuItem(openEditStepMenuItem);
        menu.addMenuItem(new ClickableMenuItem("button.claCriterion.steps.delete", new ICommand() {
            @Override
            public void execute() {
                IGrid gridModel = answerStepsGrid.getObjectFromModel();
                // getSelectedRows is checked for both null and empty before the first row's object
                // is cast to ClaAnswerStep.
                if (gridModel.getSelectedRows() != null && gridModel.getSelectedRows().size() > 0) {
                    getType().removeAnswerStep((ClaAnswerStep) ((IGridRow) gridModel.getSelectedRows().get(0)).getObject());
                    // Flags the grid as changed after the type's step list is modified.
                    answerStepsGrid.setModelChanged(true);
                }
            }
        }, false));
        // Moving a step changes its order in the type, and the grid shows the new order through
        // getSortedSteps.
        menu.addMenuItem(new ClickableMenuItem("button.claCriterion.steps.moveUp", new ICommand() {
            @Override
            public void execute() {
                IGrid gridModel = answerStepsGrid.getObjectFromModel();
                if (gridModel.getSelectedRows() != null && gridModel.getSelectedRows().size() > 0) {
                    getType().moveUpAnswerStep((ClaAnswerStep) ((IGridRow) gridModel.getSelectedRows().get(0)).getObject());
                    answerStepsGrid.setModelChanged(true);
                }
            }
        }, false));
        menu.addMenuItem(new ClickableMenuItem("button.claCriterion.steps.moveDown", new ICommand() {
            @Override
            public void execute() {
                IGrid gridModel = answerStepsGrid.getObjectFromModel();
                if (gridModel.getSelectedRows() != null && gridModel.getSelectedRows().size() > 0) {
                    getType().moveDownAnswerStep((ClaAnswerStep) ((IGridRow) gridModel.getSelectedRows().get(0)).getObject());
                    answerStepsGrid.setModelChanged(true);
                }
            }
        }, false));

        return menu;
    }

    /**
     * Edits the step object that is already in the type, so saving does not add it again; it only
     * marks the sub tab's container as changed.
     */
    private void showEditStepPanel(ClaAnswerStep answerStep) {
        final ClaAnswerStepModalPanel answerStepModalPanel = new ClaAnswerStepModalPanel(getType());
        answerStepModalPanel.setTitle(new TranslatableLabel("modalPanel.claCriterion.steps.edit"));
        answerStepModalPanel.setAnswerStep(answerStep);
        answerStepModalPanel.setSaveCommand(new ICommand() {
            @Override
            public void execute() {
                // When the panel asks to show a new step after saving, the add panel is opened
                // next, so one editing session can continue into adding steps.
                if (answerStepModalPanel.isShowNew()) {

                    showAddStepPanelAndAddStepToCriterion();
                }
                contextSubTab.getControlContainer().setModelChanged(true);
            }
        });
        answerStepModalPanel.show(contextSubTab.getSubTabContainer().getFormPanel(), new ControlReference
                ((CControl) answerStepsGrid));
    }


    /**
     * The grid model overrides getVisibleCollection to return the type's sorted steps on each
     * call, so additions, removals and moves show up without the rows being copied.
     */
    private SimpleCollectionGrid<ClaAnswerStep> getAnswerStepsGrid() {
        SimpleCollectionGrid gridModel = new SimpleCollectionGrid<ClaAnswerStep>(ANSWER_STEPS_COLUMNS, null,
                new PrefixCaptionMapper("simpleTableColumn.claCriterion.steps.")) {
            @Override
            public Collection<ClaAnswerStep> getVisibleCollection() {
                return getType().getSortedSteps();
            }
        };

        gridModel.getRepresentersRegistry().add(new AnswerStepCriterionCellRepresenter());
        gridModel.setBottomMenu(createGridMenu());
        // Double-clicking ignores the clicked row argument and runs the shared open/edit command,
        // which uses the grid's current selection.
        gridModel.setGridHandler(new GridHandler() {
            @Override
            public void onRowDblClick(IMGridRow gridRow) {
                openAnswerStepCommand.execute();
            }
        });
        return gridModel;
    }

    /**
     * Shows the selected step in a read-only panel that receives the sub tab and has no save
     * command.
     */
    private void showOpenStepPanel(ClaAnswerStep answerStep) {
        final ClaAnswerStepReadonlyModalPanel answerStepReadonlyModalPanel = new ClaAnswerStepReadonlyModalPanel
                (getType());
        answerStepReadonlyModalPanel.setTitle(new TranslatableLabel("modalPanel.claCriterion.steps.edit"));
        answerStepReadonlyModalPanel.setAnswerStep(answerStep);
        answerStepReadonlyModalPanel.show(contextSubTab.getSubTabContainer().getFormPanel(), contextSubTab, new
                ControlReference((CControl) answerStepsGrid));
    }

    /**
     * Each call builds a fresh panel holding a new ClaAnswerStep; the step is added to the type
     * only when saved, so a cancelled panel leaves the type unchanged.
     */
    private void showAddStepPanelAndAddStepToCriterion() {
        final ClaAnswerStepModalPanel answerStepModalPanel = new ClaAnswerStepModalPanel(getType());
        answerStepModalPanel.setTitle(new TranslatableLabel("modalPanel.claCriterion.steps.new"));
        answerStepModalPanel.setAnswerStep(new ClaAnswerStep());
        answerStepModalPanel.setSaveCommand(new ICommand() {
            @Override
            public void execute() {
                getType().addAnswerStep(answerStepModalPanel.getAnswerStep());
                // Asking for another new step opens this method again, with a new panel and a new
                // step for each save.
                if (answerStepModalPanel.isShowNew()) {

                    showAddStepPanelAndAddStepToCriterion();
                }
                contextSubTab.getControlContainer().setModelChanged(true);
            }
        });
        answerStepModalPanel.show(contextSubTab.getSubTabContainer().getFormPanel(),
                new ControlReference((CControl) answerStepsGrid));
    }

    /**
     * Does nothing when no row is selected; otherwise the box mode decides between the edit panel
     * (EDIT) and the read-only panel (any other mode).
     */
    private void showOpenOrEditAnswerStepPanel() {
        IGrid gridModel = answerStepsGrid.getObjectFromModel();

        if (gridModel.getSelectedRows() != null && gridModel.getSelectedRows().size() > 0) {
            ClaAnswerStep answerStep = (ClaAnswerStep) ((IGridRow) gridModel.getSelectedRows().get(0)).getObject();
            if (contextSubTab.getBoxMode().equals(BoxMode.EDIT)) {
                showEditStepPanel(answerStep);
            } else {
                showOpenStepPanel(answerStep);
            }
        }
    }

    /**
     * ACTIVE only for a new type in EDIT mode; every other combination gives READONLY, e.g. a new
     * type in a non-edit mode or an existing type in EDIT.
     */
    private CControl.ControlState getControlState(BoxMode mode) {
        if (answerChoiceType.isNew()) {
            if (mode == BoxMode.EDIT) {
                return CControl.ControlState.ACTIVE;
            }
        }

        return CControl.ControlState.READONLY;
    }

    /**
     * Callers write the reset value first and then call this, so the control is left disabled with
     * its unsaved input discarded.
     */
    private void clearUserInputAndSetDisabledMode(CMControl control) {
        control.setState(CControl.ControlState.DISABLED);
        control.clearUnsavedUserInput();
    }

    /**
     * A hard fact type must be selected, because it is dereferenced without a null check; callers
     * check for that first.
     */
    @Transactional
    public List<CalculationMethod> getAvailableCalculationMethods() {
        // make sure the calculation methods of the selected data type are loaded
        new DOLoaderImpl(DataType.class).loadAllProperties(typeSingleSelect.getValue().getDataType());
        // Only the method is taken from each data-type calculation method; the transformed
        // collection is copied into a new list, so sorting does not touch the data type's set.
        Set<DataTypeCalculationMethod> dataTypeCalculationMethods = typeSingleSelect.getValue()
                .getDataType().getCalculationMethods();
        Collection<CalculationMethod> calculationMethods = Collections2.transform(dataTypeCalculationMethods,
                getDataTypeCmToCmFunction());
        List<CalculationMethod> sortedCalculationMethods = new ArrayList<>(calculationMethods);
        // Sorts by the natural ordering of CalculationMethod; if two entries map to the same
        // method, it appears twice.
        Collections.sort(sortedCalculationMethods);
        return sortedCalculationMethods;
    }

    /**
     * Maps each data-type calculation method to the method it wraps, for use with
     * Collections2.transform.
     */
    private Function<DataTypeCalculationMethod, CalculationMethod> getDataTypeCmToCmFunction() {
        return new Function<DataTypeCalculationMethod, CalculationMethod>() {
            @Override
            public CalculationMethod apply(DataTypeCalculationMethod input) {
                return input.getMethod();
            }
        };
    }
}
