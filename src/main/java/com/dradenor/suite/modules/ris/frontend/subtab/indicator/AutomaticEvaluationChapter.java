/*
 * Builds the automatic-evaluation chapter of the indicator-type form. initControls lays out a left
 * and a right column of controls, each bound to an indicatorType property. Each control gets a
 * state evaluator, and each parent control also gets an immediate value-changed action. The
 * evaluators read the shared ChoiceType and return DISABLED, ACTIVE or READONLY, with
 * getControlState allowing editing only for a new type in EDIT mode. The actions apply the same
 * rules as soon as a value changes: switching hard facts off or clearing the hard-fact type
 * disables and resets the dependent controls, and each parent match checkbox enables or resets its
 * children. The aggregation-method options are rebuilt from the view model whenever the hard-fact
 * type changes.
 */
package com.dradenor.suite.modules.ris.frontend.subtab.indicator;

import com.google.common.collect.Lists;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.hardfact.domain.DataTypeNameEnum;
import com.dradenor.suite.modules.hardfact.domain.component.CalculationMethod;
import com.dradenor.suite.modules.hardfact.frontend.controls.select.single.CHardFactTypeSingleSelectImpl;
import com.dradenor.suite.modules.ris.domain.indicator.ChoiceType;
import com.dradenor.suite.modules.ris.domain.indicator.CommentOptions;
import com.dradenor.suite.modules.ris.frontend.util.UIUtil;
import com.dradenor.suite.modules.ris.util.datasource.HardFactTypeDataTypeRestrictionsCallback;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluatorNew;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.selectable.renderer.EnumValueRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.Arrays;
import java.util.List;

/**
 * Chapter of the indicator-type form that configures automatic evaluation from hard facts. It has
 * two columns of checkboxes and dropdowns bound to "indicatorType.*" properties, and their enabled
 * state follows the "use hardfacts" flag, the chosen hard-fact type and the parent match
 * checkboxes.
 */
class AutomaticEvaluationChapter extends CDoubleColumnsChapterImpl {

    /**
     * Controls are kept as fields because the actions and evaluators of other controls read or
     * change them; the use-hardfacts checkbox is a local variable because nothing else refers to
     * it.
     */
    private CCheckBox matchSuppliers = new CCheckBoxImpl();
    private CCheckBox matchSupplierChildren = new CCheckBoxImpl();
    private CCheckBox matchContracts = new CCheckBoxImpl();
    private CCheckBox matchCategories = new CCheckBoxImpl();
    private CCheckBox matchCategoryChildren = new CCheckBoxImpl();
    private CCheckBox allowOverwrite = new CCheckBoxImpl();
    private CCheckBox requiresRelease = new CCheckBoxImpl();
    private CCheckBox matchOrganizations = new CCheckBoxImpl();
    private CCheckBox matchOrgChildren = new CCheckBoxImpl();
    private CCheckBox matchRegions = new CCheckBoxImpl();
    private CCheckBox matchRegionChildren = new CCheckBoxImpl();
    /**
     * The hard-fact type selector. The rest of the chapter never reads this control's value
     * directly; it tests type.getHardFactType() instead.
     */
    private CHardFactTypeSingleSelectImpl typeSingleSelect = new CHardFactTypeSingleSelectImpl();
    /**
     * The raw casts let CDropDownImpl be held under the generic CDropDown type. They are
     * unchecked, so only values of the named enum are set on these dropdowns in this class.
     */
    private CDropDown<CommentOptions> reasonForOverWrite = (CDropDown) new CDropDownImpl();
    private CDropDown<CalculationMethod> aggregationMethod = (CDropDown) new CDropDownImpl();

    /**
     * The domain object whose flags every evaluator and action reads. It must be set through
     * setType before initControls runs.
     */
    private ChoiceType type;
    /**
     * The source of the calculation methods offered for the chosen hard-fact type;
     * updateAvailableAggregationMethods is its only reader.
     */
    private ChoiceTypeViewModel typeViewModel;

    /**
     * setType and setTypeViewModel must be called before this, because evaluators and
     * updateAvailableAggregationMethods read both fields. The left column is filled first, then
     * UIUtil.newColumn starts the right column, so the order of the install calls is the layout
     * order.
     */
    void initControls() {
        this.installLeftColumn();

        UIUtil.newColumn(this);

        this.installRightColumn();

        // A brand-new type that does not use hard facts starts with every dependent control
        // disabled. Types that are already saved rely only on their state evaluators.
        if (this.type.isNew() && !this.type.isUseHardfacts()) {
            // Only states are set here, and the bound values stay as loaded. The use-hardfacts
            // checkbox is not in this list, so it stays usable for switching hard facts on.
            this.typeSingleSelect.setState(CControl.ControlState.DISABLED);
            this.aggregationMethod.setState(CControl.ControlState.DISABLED);
            this.matchSuppliers.setState(CControl.ControlState.DISABLED);
            this.matchSupplierChildren.setState(CControl.ControlState.DISABLED);
            this.matchCategories.setState(CControl.ControlState.DISABLED);
            this.matchCategoryChildren.setState(CControl.ControlState.DISABLED);
            this.matchOrganizations.setState(CControl.ControlState.DISABLED);
            this.matchOrgChildren.setState(CControl.ControlState.DISABLED);
            this.matchRegions.setState(CControl.ControlState.DISABLED);
            this.matchRegionChildren.setState(CControl.ControlState.DISABLED);
            this.matchContracts.setState(CControl.ControlState.DISABLED);
            this.allowOverwrite.setState(CControl.ControlState.DISABLED);
            this.requiresRelease.setState(CControl.ControlState.DISABLED);
            this.reasonForOverWrite.setState(CControl.ControlState.DISABLED);
        }
    }

    /**
     * Nine rows from top to bottom: the master flag, the aggregation method, the supplier,
     * contract and category match group, then the overwrite and release flags.
     */
    private void installLeftColumn() {
        this.installUseHardFactsCheckBox();
        this.installAggregationMethodDropDown();
        this.installMatchSupplierCheckBox();
        this.installSupplierChildrenCheckBox();
        this.installMatchContractCheckBox();
        this.installMatchCategoryCheckBox();
        this.installCategoryChildrenCheckBox();
        this.installAllowOverwriteCheckBox();
        this.installHardFactRequiresReleaseCheckBox();
    }

    /**
     * Eight rows: the type selector, a spacer, the organization pair, a spacer, the region pair,
     * then the reason dropdown.
     */
    private void installRightColumn() {
        this.installHardFactTypeSingleSelect();
        // Spacer rows keep the organization and region groups level with the rows of the left
        // column.
        UIUtil.emptySpace(this);
        this.installMatchOrganizationCheckBox();
        this.installOrganizationChildrenCheckBox();
        UIUtil.emptySpace(this);
        this.installMatchRegionCheckBox();
        this.installRegionChildrenCheckBox();

        // The reason dropdown is the eighth row here, the same index as allowOverwrite in the left
        // column (row 8 of 9 there).
        this.installReasonForOverwriteDropDown();
    }

    /**
     * No other code reads this checkbox; the rest of the chapter checks the flag through
     * type.isUseHardfacts().
     */
    private void installUseHardFactsCheckBox() {
        final CCheckBox useHardfacts = new CCheckBoxImpl();
        // The master checkbox ignores the hard-fact conditions itself; it is limited only by
        // whether the type is new and the box is in edit mode.
        useHardfacts.setStateEvaluator(new IStateEvaluatorNew() {
            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                // This is a qualified call to the outer getControlState, so a saved type shows the
                // flag READONLY whatever its value is.
                return AutomaticEvaluationChapter.this.getControlState(boxModeHolder.getValue());
            }
        });
        useHardfacts.bindToDomainObject("indicatorType.useHardfacts");
        useHardfacts.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        useHardfacts.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                // Reads the flag from the bound domain object rather than from the checkbox, so
                // the check relies on the binding having written the new value before this action
                // runs. IMMEDIATELY processing is what makes that happen in the same request.
                if (AutomaticEvaluationChapter.this.type.isUseHardfacts()) {
                    // Only the type selector is switched on here. The other controls stay disabled
                    // until a hard-fact type is chosen, which the selector's own action handles.
                    AutomaticEvaluationChapter.this.typeSingleSelect.setState(CControl.ControlState.ACTIVE);
                } else {
                    // The resets below write defaults into the bound properties. matchSuppliers
                    // and the category, organization and region children become true. Supplier
                    // children, categories, organizations, regions, contracts and allowOverwrite
                    // become false. requiresRelease becomes true and the reason becomes NONE.
                    AutomaticEvaluationChapter.this.typeSingleSelect.setState(CControl.ControlState.DISABLED);
                    // clearUnsavedUserInput after setValue drops any input still held by the
                    // control, which would otherwise be shown instead of the value just set.
                    AutomaticEvaluationChapter.this.typeSingleSelect.setValue(null);
                    AutomaticEvaluationChapter.this.typeSingleSelect.clearUnsavedUserInput();

                    // The method is cleared to null because it belongs to the hard-fact type that
                    // was cleared just above.
                    AutomaticEvaluationChapter.this.aggregationMethod.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.aggregationMethod.setValue(null);
                    AutomaticEvaluationChapter.this.aggregationMethod.clearUnsavedUserInput();

                    // matchSuppliers is reset to true rather than false, so supplier matching is
                    // already ticked when hard facts are switched back on.
                    AutomaticEvaluationChapter.this.matchSuppliers.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.matchSuppliers.setValue(true);
                    AutomaticEvaluationChapter.this.matchSuppliers.clearUnsavedUserInput();

                    AutomaticEvaluationChapter.this.matchSupplierChildren.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.matchSupplierChildren.setValue(false);
                    AutomaticEvaluationChapter.this.matchSupplierChildren.clearUnsavedUserInput();

                    AutomaticEvaluationChapter.this.matchCategories.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.matchCategories.setValue(false);
                    AutomaticEvaluationChapter.this.matchCategories.clearUnsavedUserInput();

                    AutomaticEvaluationChapter.this.matchCategoryChildren.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.matchCategoryChildren.setValue(true);
                    AutomaticEvaluationChapter.this.matchCategoryChildren.clearUnsavedUserInput();

                    AutomaticEvaluationChapter.this.matchOrganizations.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.matchOrganizations.setValue(false);
                    AutomaticEvaluationChapter.this.matchOrganizations.clearUnsavedUserInput();

                    AutomaticEvaluationChapter.this.matchOrgChildren.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.matchOrgChildren.setValue(true);
                    AutomaticEvaluationChapter.this.matchOrgChildren.clearUnsavedUserInput();

                    AutomaticEvaluationChapter.this.matchRegions.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.matchRegions.setValue(false);
                    AutomaticEvaluationChapter.this.matchRegions.clearUnsavedUserInput();

                    AutomaticEvaluationChapter.this.matchRegionChildren.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.matchRegionChildren.setValue(true);
                    AutomaticEvaluationChapter.this.matchRegionChildren.clearUnsavedUserInput();

                    AutomaticEvaluationChapter.this.matchContracts.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.matchContracts.setValue(false);
                    AutomaticEvaluationChapter.this.matchContracts.clearUnsavedUserInput();

                    AutomaticEvaluationChapter.this.allowOverwrite.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.allowOverwrite.setValue(false);
                    AutomaticEvaluationChapter.this.allowOverwrite.clearUnsavedUserInput();

                    AutomaticEvaluationChapter.this.requiresRelease.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.requiresRelease.setValue(true);
                    AutomaticEvaluationChapter.this.requiresRelease.clearUnsavedUserInput();

                    // This is the same reset the allowOverwrite action applies, so both paths
                    // leave the reason at NONE.
                    AutomaticEvaluationChapter.this.reasonForOverWrite.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.reasonForOverWrite.setValue(CommentOptions.NONE);
                    AutomaticEvaluationChapter.this.reasonForOverWrite.clearUnsavedUserInput();
                }
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[]{new ControlReference(this)}));

        // The checkboxes and the type selector are cast to CMControl before being added; the two
        // dropdowns are passed to addControl as they are.
        this.addControl((CMControl) useHardfacts);
    }

    private void installAggregationMethodDropDown() {
        this.aggregationMethod.setStateEvaluator(this.getDefaultStateEvaluator());
        this.aggregationMethod.bindToDomainObject("indicatorType.aggregationMethod");
        // Filled before a hard-fact type is known, so the list is empty for a type with no
        // hard-fact type yet.
        this.updateAvailableAggregationMethods();
        // The options are enum constants shown through the shared enum renderer; the raw
        // IOptionRenderer cast fits the renderer to the dropdown's generic type.
        this.aggregationMethod.setValueRenderer((IOptionRenderer) EnumValueRenderer.get());

        this.addControl(this.aggregationMethod);
        // Marked required after being added; a null value fails validation whenever the control is
        // active.
        this.aggregationMethod.setRequired(true);
    }

    private void installMatchSupplierCheckBox() {
        // The default rule requires hard facts on and a type chosen. The dependants of this
        // checkbox add a test for its own tick on top of that rule.
        this.matchSuppliers.setStateEvaluator(this.getDefaultStateEvaluator());
        this.matchSuppliers.bindToDomainObject("indicatorType.matchSuppliers");
        this.matchSuppliers.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        this.matchSuppliers.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                // The Boolean cast and equals call assume the checkbox value is never null; a null
                // value would throw here.
                if (type.isUseHardfacts() && matchSuppliers.getValue().equals(true)) {
                    // Contracts and supplier children both depend on the supplier match, so they
                    // are enabled together. Neither is given a value here, so each keeps what was
                    // stored.
                    matchContracts.setState(CControl.ControlState.ACTIVE);
                    matchSupplierChildren.setState(CControl.ControlState.ACTIVE);
                } else {
                    // Unlike the category, organization and region groups, which reset their
                    // children to true, both supplier dependants are reset to false here. Example:
                    // unticking matchSuppliers leaves matchContracts=false and
                    // matchSupplierChildren=false, the same values the use-hardfacts reset gives
                    // them.
                    matchContracts.setState(CControl.ControlState.DISABLED);
                    matchContracts.setValue(false);
                    matchContracts.clearUnsavedUserInput();

                    matchSupplierChildren.setState(CControl.ControlState.DISABLED);
                    matchSupplierChildren.setValue(false);
                    matchSupplierChildren.clearUnsavedUserInput();
                }
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[]{
                new ControlReference((CControl) this.matchContracts),
                new ControlReference((CControl) this.matchSupplierChildren),
                new ControlReference((CControl) this.matchSuppliers)}));
        // On success, the related components are exactly the parent and its two dependants.
        this.addControl((CMControl) this.matchSuppliers);
    }

    private void installSupplierChildrenCheckBox() {
        this.matchSupplierChildren.setStateEvaluator(
                new MappingStateEvaluator() {
                    @Override
                    public CControl.ControlState evaluate(BoxMode mode) {
                        // A child checkbox is editable only when hard facts are used, a hard-fact
                        // type is chosen and its parent box is ticked. The same three-part rule is
                        // repeated for each child control, with a different parent in each.
                        if (type.isUseHardfacts() &&
                                type.getHardFactType() != null &&
                                matchSuppliers.getValue()) {
                            // matchSuppliers.getValue() is unboxed in the condition above. It is
                            // only evaluated when the first two tests pass, because && stops at
                            // the first false operand.
                            return getControlState(mode);
                        } else {
                            return CControl.ControlState.DISABLED;
                        }
                    }
                });

        this.matchSupplierChildren.bindToDomainObject("indicatorType.matchSupplierChildren");
        this.addControl((CMControl) this.matchSupplierChildren);
    }

    /**
     * Contracts use the same rule as supplier children, and both are gated by matchSuppliers, so
     * the two evaluators move together if the rule changes.
     */
    private void installMatchContractCheckBox() {
        this.matchContracts.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (type.isUseHardfacts() &&
                        type.getHardFactType() != null &&
                        matchSuppliers.getValue()) {
                    return getControlState(mode);
                } else {
                    return CControl.ControlState.DISABLED;
                }
            }
        });
        this.matchContracts.bindToDomainObject("indicatorType.matchContracts");
        this.addControl((CMControl) this.matchContracts);
    }

    private void installMatchCategoryCheckBox() {
        this.matchCategories.setStateEvaluator(this.getDefaultStateEvaluator());
        this.matchCategories.bindToDomainObject("indicatorType.matchCategories");
        this.matchCategories.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        this.matchCategories.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                if (type.isUseHardfacts() && matchCategories.getValue().equals(true)) {
                    // Only the state changes here, so categoryChildren keeps its current value
                    // when it is enabled.
                    matchCategoryChildren.setState(CControl.ControlState.ACTIVE);
                } else {
                    // Unticking categories forces categoryChildren to true, the same default the
                    // use-hardfacts and hard-fact-type resets give it.
                    matchCategoryChildren.setState(CControl.ControlState.DISABLED);
                    matchCategoryChildren.setValue(true);
                    matchCategoryChildren.clearUnsavedUserInput();
                }
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[]{
                new ControlReference((CControl) this.matchCategoryChildren),
                new ControlReference((CControl) this.matchCategories)}));
        this.addControl((CMControl) this.matchCategories);
    }

    private void installCategoryChildrenCheckBox() {
        this.matchCategoryChildren.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                // Gated by matchCategories. The parent itself follows only the default rule, so
                // with hard facts on and a type chosen, an unticked parent is active while this
                // child is disabled.
                if (type.isUseHardfacts() &&
                        type.getHardFactType() != null &&
                        matchCategories.getValue()) {
                    return getControlState(mode);
                } else {
                    return CControl.ControlState.DISABLED;
                }
            }
        });
        this.matchCategoryChildren.bindToDomainObject("indicatorType.matchCategoryChildren");
        this.addControl((CMControl) this.matchCategoryChildren);
    }

    private void installAllowOverwriteCheckBox() {
        this.allowOverwrite.setStateEvaluator(this.getDefaultStateEvaluator());
        this.allowOverwrite.bindToDomainObject("indicatorType.allowOverwrite");
        this.allowOverwrite.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        this.allowOverwrite.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                // Reads allowOverwrite through the domain object, while the evaluator for
                // reasonForOverWrite reads the checkbox value; both need to agree once binding has
                // taken place.
                if (type.isUseHardfacts() && type.isAllowOverwrite()) {
                    // The dropdown is enabled without a value change, so a reason stored earlier
                    // stays selected.
                    reasonForOverWrite.setState(CControl.ControlState.ACTIVE);
                } else {
                    // When overwriting is not allowed, the reason is forced to NONE. Because null
                    // selection is disallowed, this is the neutral value.
                    reasonForOverWrite.setState(CControl.ControlState.DISABLED);
                    reasonForOverWrite.setValue(CommentOptions.NONE);
                    reasonForOverWrite.clearUnsavedUserInput();
                }
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[]{
                new ControlReference(this.reasonForOverWrite),
                new ControlReference((CControl) this.allowOverwrite)}));
        this.addControl((CMControl) this.allowOverwrite);
    }

    /**
     * The release flag gets only the default evaluator and no action, because no other control's
     * state depends on it.
     */
    private void installHardFactRequiresReleaseCheckBox() {
        this.requiresRelease.setStateEvaluator(this.getDefaultStateEvaluator());
        this.requiresRelease.bindToDomainObject("indicatorType.requiresRelease");
        this.addControl((CMControl) this.requiresRelease);
    }

    private void installHardFactTypeSingleSelect() {
        // The type selector needs only the hard-facts flag. The other controls also need a chosen
        // type, which would make this selector impossible to enable.
        this.typeSingleSelect.setStateEvaluator(new DefaultStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                if (AutomaticEvaluationChapter.this.type.isUseHardfacts()) {
                    return getControlState(boxModeHolder.getValue());
                } else {
                    return CControl.ControlState.DISABLED;
                }
            }
        });

        // The evaluators and actions in this chapter test type.getHardFactType(), never this
        // control's value.
        this.typeSingleSelect.bindToDomainObject("indicatorType.hardFactType");
        // Only hard-fact types with a SINGLE_NUMBER or SINGLE_TEXT data type are offered.
        this.typeSingleSelect.addRestrictionsCriteria(
                new HardFactTypeDataTypeRestrictionsCallback(DataTypeNameEnum.SINGLE_NUMBER, DataTypeNameEnum.SINGLE_TEXT));
        // IMMEDIATELY processing makes the action below run as soon as the selection changes.
        this.typeSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        this.typeSingleSelect.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                // The aggregation method is cleared before the available list is rebuilt. A method
                // picked for the previous hard-fact type may not be offered for the new one.
                AutomaticEvaluationChapter.this.aggregationMethod.setValue(null);
                // The rebuild reads type.getHardFactType(): with a type set it loads the view
                // model's methods, and once the type has been cleared it sets an empty list.
                AutomaticEvaluationChapter.this.updateAvailableAggregationMethods();

                // A selected hard-fact type turns on only the top-level checkboxes; it also sets
                // supplier children directly. The other children, category, org and region, are
                // left alone, and so is the reason-for-overwrite dropdown. Their parent checkbox's
                // own action and their evaluators control them.
                if (AutomaticEvaluationChapter.this.type.getHardFactType() != null) {
                    // States are set straight to ACTIVE here, not through getControlState. Values
                    // are left untouched, so earlier ticks survive a change of type.
                    // matchSupplierChildren and matchContracts are activated whatever the value of
                    // matchSuppliers.
                    AutomaticEvaluationChapter.this.aggregationMethod.setState(CControl.ControlState.ACTIVE);
                    AutomaticEvaluationChapter.this.matchSuppliers.setState(CControl.ControlState.ACTIVE);
                    AutomaticEvaluationChapter.this.matchSupplierChildren.setState(CControl.ControlState.ACTIVE);
                    AutomaticEvaluationChapter.this.matchCategories.setState(CControl.ControlState.ACTIVE);
                    AutomaticEvaluationChapter.this.matchOrganizations.setState(CControl.ControlState.ACTIVE);
                    AutomaticEvaluationChapter.this.matchRegions.setState(CControl.ControlState.ACTIVE);
                    AutomaticEvaluationChapter.this.matchContracts.setState(CControl.ControlState.ACTIVE);
                    AutomaticEvaluationChapter.this.allowOverwrite.setState(CControl.ControlState.ACTIVE);
                    AutomaticEvaluationChapter.this.requiresRelease.setState(CControl.ControlState.ACTIVE);
                } else {
                    // Clearing the type applies the same resets as switching hard facts off,
                    // except for the selector itself, whose value is already null here.
                    AutomaticEvaluationChapter.this.aggregationMethod.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.aggregationMethod.setValue(null);
                    AutomaticEvaluationChapter.this.aggregationMethod.clearUnsavedUserInput();

                    AutomaticEvaluationChapter.this.matchSuppliers.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.matchSuppliers.setValue(true);
                    AutomaticEvaluationChapter.this.matchSuppliers.clearUnsavedUserInput();

                    AutomaticEvaluationChapter.this.matchSupplierChildren.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.matchSupplierChildren.setValue(false);
                    AutomaticEvaluationChapter.this.matchSupplierChildren.clearUnsavedUserInput();

                    AutomaticEvaluationChapter.this.matchCategories.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.matchCategories.setValue(false);
                    AutomaticEvaluationChapter.this.matchCategories.clearUnsavedUserInput();

                    AutomaticEvaluationChapter.this.matchCategoryChildren.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.matchCategoryChildren.setValue(true);
                    AutomaticEvaluationChapter.this.matchCategoryChildren.clearUnsavedUserInput();

                    AutomaticEvaluationChapter.this.matchOrganizations.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.matchOrganizations.setValue(false);
                    AutomaticEvaluationChapter.this.matchOrganizations.clearUnsavedUserInput();

                    AutomaticEvaluationChapter.this.matchOrgChildren.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.matchOrgChildren.setValue(true);
                    AutomaticEvaluationChapter.this.matchOrgChildren.clearUnsavedUserInput();

                    AutomaticEvaluationChapter.this.matchRegions.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.matchRegions.setValue(false);
                    AutomaticEvaluationChapter.this.matchRegions.clearUnsavedUserInput();

                    AutomaticEvaluationChapter.this.matchRegionChildren.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.matchRegionChildren.setValue(true);
                    AutomaticEvaluationChapter.this.matchRegionChildren.clearUnsavedUserInput();

                    AutomaticEvaluationChapter.this.matchContracts.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.matchContracts.setValue(false);
                    AutomaticEvaluationChapter.this.matchContracts.clearUnsavedUserInput();

                    AutomaticEvaluationChapter.this.allowOverwrite.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.allowOverwrite.setValue(false);
                    AutomaticEvaluationChapter.this.allowOverwrite.clearUnsavedUserInput();

                    AutomaticEvaluationChapter.this.requiresRelease.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.requiresRelease.setValue(true);
                    AutomaticEvaluationChapter.this.requiresRelease.clearUnsavedUserInput();

                    AutomaticEvaluationChapter.this.reasonForOverWrite.setState(CControl.ControlState.DISABLED);
                    AutomaticEvaluationChapter.this.reasonForOverWrite.setValue(CommentOptions.NONE);
                    AutomaticEvaluationChapter.this.reasonForOverWrite.clearUnsavedUserInput();
                }
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[]{new ControlReference(this)}));
        this.addControl((CMControl) this.typeSingleSelect);
        // Marked required after addControl, the same order used for the aggregation dropdown.
        this.typeSingleSelect.setRequired(true);
    }

    private void installMatchOrganizationCheckBox() {
        this.matchOrganizations.setStateEvaluator(this.getDefaultStateEvaluator());
        this.matchOrganizations.bindToDomainObject("indicatorType.matchOrganizations");
        this.matchOrganizations.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        this.matchOrganizations.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                if (type.isUseHardfacts() && matchOrganizations.getValue().equals(true)) {
                    // Same pattern as categories: ticking enables the children, and unticking
                    // disables them and forces matchOrgChildren to true.
                    matchOrgChildren.setState(CControl.ControlState.ACTIVE);
                } else {
                    matchOrgChildren.setState(CControl.ControlState.DISABLED);
                    matchOrgChildren.setValue(true);
                    matchOrgChildren.clearUnsavedUserInput();
                }
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[]{
                new ControlReference((CControl) this.matchOrgChildren),
                new ControlReference((CControl) this.matchOrganizations)}));
        this.addControl((CMControl) this.matchOrganizations);
    }

    private void installOrganizationChildrenCheckBox() {
        this.matchOrgChildren.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (type.isUseHardfacts() &&
                        type.getHardFactType() != null &&
                        matchOrganizations.getValue()) {
                    return getControlState(mode);
                } else {
                    return CControl.ControlState.DISABLED;
                }
            }
        });
        // The property name, matchOrganizationChildren, differs from the field name
        // matchOrgChildren.
        this.matchOrgChildren.bindToDomainObject("indicatorType.matchOrganizationChildren");
        this.addControl((CMControl) this.matchOrgChildren);
    }

    private void installMatchRegionCheckBox() {
        this.matchRegions.setStateEvaluator(this.getDefaultStateEvaluator());
        this.matchRegions.bindToDomainObject("indicatorType.matchRegions");
        this.matchRegions.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        this.matchRegions.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                if (type.isUseHardfacts() && matchRegions.getValue().equals(true)) {
                    // Same pattern as categories and organizations: unticking matchRegions
                    // disables matchRegionChildren and sets it to true.
                    matchRegionChildren.setState(CControl.ControlState.ACTIVE);
                } else {
                    matchRegionChildren.setState(CControl.ControlState.DISABLED);
                    matchRegionChildren.setValue(true);
                    matchRegionChildren.clearUnsavedUserInput();
                }
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[]{
                new ControlReference((CControl) this.matchRegionChildren),
                new ControlReference((CControl) this.matchRegions)}));
        this.addControl((CMControl) this.matchRegions);
    }

    private void installRegionChildrenCheckBox() {
        this.matchRegionChildren.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                // Gated by matchRegions, in the same way the organization children are gated by
                // matchOrganizations.
                if (type.isUseHardfacts() &&
                        type.getHardFactType() != null &&
                        matchRegions.getValue()) {
                    return getControlState(mode);
                } else {
                    return CControl.ControlState.DISABLED;
                }
            }
        });
        this.matchRegionChildren.bindToDomainObject("indicatorType.matchRegionChildren");
        this.addControl((CMControl) this.matchRegionChildren);
    }

    private void installReasonForOverwriteDropDown() {
        // This is the only dropdown with a custom evaluator. allowOverwrite gates it the way each
        // parent checkbox gates its children.
        this.reasonForOverWrite.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (type.isUseHardfacts() &&
                        type.getHardFactType() != null &&
                        allowOverwrite.getValue()) {
                    return getControlState(mode);
                } else {
                    return CControl.ControlState.DISABLED;
                }
            }
        });
        this.reasonForOverWrite.bindToDomainObject("indicatorType.reasonForOverwrite");
        // null is not allowed, so CommentOptions.NONE stands for "no reason".
        this.reasonForOverWrite.setAllowedNullSelection(false);
        // Offers every CommentOptions constant, NONE included, in declaration order.
        this.reasonForOverWrite.setAvailableValues(Arrays.asList(CommentOptions.values()));

        // Not marked required; its value is kept non-null by the null-selection setting and by the
        // NONE resets.
        this.addControl(this.reasonForOverWrite);
    }

    /**
     * Returns a new instance on each call, so each control gets its own evaluator. Controls using
     * it are disabled until hard facts are on and a hard-fact type is chosen.
     */
    private MappingStateEvaluator getDefaultStateEvaluator() {
        return new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                // Worked cases: hard facts on, a type chosen, a new type and EDIT mode give
                // ACTIVE; the same with a saved type gives READONLY; hard facts off gives DISABLED
                // in any mode.
                if (AutomaticEvaluationChapter.this.type.isUseHardfacts() &&
                        AutomaticEvaluationChapter.this.type.getHardFactType() != null) {
                    return getControlState(mode);
                } else {
                    return CControl.ControlState.DISABLED;
                }
            }
        };
    }

    /**
     * Every evaluator ends here once its own conditions, if it has any, have passed. This method
     * returns only ACTIVE or READONLY, never DISABLED.
     */
    private CControl.ControlState getControlState(final BoxMode mode) {
        // Controls are editable only while the indicator type is still new and the box is in EDIT
        // mode; in every other case they become READONLY. This makes the hard-fact settings fixed
        // once the type has been saved, even when "use hardfacts" is on.
        return (this.type.isNew() && mode == BoxMode.EDIT) ? CControl.ControlState.ACTIVE : CControl.ControlState.READONLY;
    }

    /**
     * Called once at install time and again after each change of hard-fact type. It replaces the
     * whole option list but does not change the current value.
     */
    private void updateAvailableAggregationMethods() {
        List<CalculationMethod> values;
        // Without a hard-fact type the dropdown gets an empty list rather than null, so it shows
        // no options.
        if (this.type.getHardFactType() != null) {
            // The view model's list is passed on as it is; which methods it holds for the chosen
            // type is decided there.
            values = this.typeViewModel.getAvailableCalculationMethods();
        } else {
            values = Lists.newArrayList();
        }
        this.aggregationMethod.setAvailableValues(values);
    }

    /**
     * Plain setter with no null check. A null type would throw during initControls, when
     * updateAvailableAggregationMethods first reads it.
     */
    void setType(final ChoiceType type) {
        this.type = type;
    }

    /**
     * Read only by updateAvailableAggregationMethods, and only when a hard-fact type is set,
     * either at install time or after a selection.
     */
    void setTypeViewModel(final ChoiceTypeViewModel typeViewModel) {
        this.typeViewModel = typeViewModel;
    }

}
