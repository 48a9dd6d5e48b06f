/*
 * Builds the connection settings of a question chapter: a prefilling-rule dropdown, an update-rule
 * dropdown, a business-object attribute dropdown and a default-value field, each bound by a
 * PropertyModel to the question DTO and added to the chapter control. Subclasses supply the
 * allowed prefilling rules and the default-value control, and must call init() before adding the
 * other controls, because the update-rule options and the default-value state both read the
 * prefilling dropdown's model. Changing the prefilling rule re-evaluates the default value and
 * rebuilds the update-rule options; when that resets the update rule, the attribute options are
 * reloaded too. Changing the update rule reloads the attribute options for supplier or person
 * master data.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.qlf.domain.process.enums.PrefillingRule;
import com.dradenor.suite.modules.qlf.domain.process.enums.UpdateRule;
import com.dradenor.suite.modules.qlf.domain.question.QLFAttribute;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.RegionSubType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.modules.qlf.services.utils.BusinessAttributeUtil;
import com.dradenor.suite.modules.qlf.services.utils.BusinessAttributeUtil.BusinessObjectType;
import com.dradenor.suite.view.controls.base.CControl.ControlState;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.single.CSingleSelectable;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * {@link CDropDownImpl "Update rule" and "Default Value"} according to selected "Prefilling rule"
 */
@Configurable
public abstract class ConnectionsStrategy extends BaseUnitStrategy {

    /**
     * Created by init(); the other controls and the update-rule list read its model value, so it
     * must exist before them.
     */
    CDropDownImpl prefillingRuleDropDown;

    CDropDownImpl updateRuleDropDown;
    /**
     * Filled by the subclass in definePrefillingRules() and offered as the prefilling dropdown's
     * options.
     */
    protected List<PrefillingRule> prefillingRules;
    /**
     * Stays null until a subclass calls addUpdateAttributesDropDown(); the refresh methods skip it
     * while null.
     */
    CDropDownImpl<QLFAttribute> updateAttributesDropDown;
    /**
     * Null until addDefaultValueControl() runs, and stays null if the subclass creates no
     * default-value control.
     */
    CEditable defaultValueField;

    BusinessAttributeUtil businessAttributeUtil;
    
    /**
     * The list made here is replaced in init(), so this one only covers the time before init() is
     * called.
     */
    public ConnectionsStrategy(final QuestionChapterUnit chapterUnit) {
        super(chapterUnit);
        prefillingRules = new ArrayList<PrefillingRule>();

        businessAttributeUtil = new BusinessAttributeUtil();
    }

    public void init() {
        // A fresh list is needed because definePrefillingRules() appends with addAll; without it,
        // reinitialize() would duplicate every rule.
        prefillingRules = new ArrayList<PrefillingRule>();

        definePrefillingRules();
        addPrefillingRules();
    }

    protected abstract void definePrefillingRules();

    /**
     * The control for setting prefilling rules of the question.
     */
    private void addPrefillingRules() {
        // Replaces any earlier dropdown, so the change handlers always read the prefilling rule
        // from the current control.
        prefillingRuleDropDown = new CDropDownImpl();

        prefillingRuleDropDown.setLabel(new TranslatableLabel("characterQuestion.subtab.connections.prefillingRule"));
        prefillingRuleDropDown.setAvailableValues(prefillingRules);

        prefillingRuleDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // Runs on every change, right away because of the IMMEDIATELY processing moment set above.
        prefillingRuleDropDown.setOnValueChangedCommand(new ICommand() {

            @Override
            public void execute() {
                // The default value goes first; then the update rule is checked, and the attribute
                // options are reloaded only when that check reset the update rule to NONE.
                refreshDefaultValueControl();
                if (mustRefreshUpdateRuleControl()) {
                    refreshObjectAttributeControlForPrefill();
                }
            }
        });

        prefillingRuleDropDown.setAllowedNullSelection(false);

        prefillingRuleDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        prefillingRuleDropDown.setModel(new PropertyModel(getQuestionDTO(), "prefillingRule"));

        // A stored rule this question type does not offer, such as a null one, is replaced with
        // NONE so the dropdown always shows one of its options.
        if (!prefillingRules.contains(prefillingRuleDropDown.getObjectFromModel())) {
            prefillingRuleDropDown.setObjectToModel(PrefillingRule.NONE);
        }

        getChapterControl().addControl(prefillingRuleDropDown);
    }

    /**
     * Clears the chosen attribute. When the prefilling rule is MASTER_DATA, it loads the supplier
     * attributes for the answer format and auto-selects the only one if there is exactly one.
     */
    private void refreshObjectAttributeControlForPrefill() {
        if (updateAttributesDropDown != null) {
            updateAttributesDropDown.setObjectToModel(null);
            
            if (((PrefillingRule) prefillingRuleDropDown.getObjectFromModel()).name().equals(PrefillingRule.MASTER_DATA.name())) {

                if (((PrefillingRule) prefillingRuleDropDown.getObjectFromModel()).name().equals(PrefillingRule.MASTER_DATA.name())) {
                    updateAttributesDropDown.setAvailableValues(businessAttributeUtil.getAttributesByBusinessObject(BusinessObjectType.SUPPLIER_BUSINESS_OBJECT, getQuestionDTO()
                            .getExpectedFormatForAnswer()));
                }
                setSingleValueToSelectableControl(updateAttributesDropDown);
            }
        }
    }

    /**
     * Rebuilds the update-rule options for the new prefilling rule. It returns true when the rule
     * ends up as NONE and false when the earlier rule is still allowed and kept, or when the
     * dropdown does not exist.
     */
    private boolean mustRefreshUpdateRuleControl() {
        if (updateRuleDropDown != null) {
            UpdateRule prevUpdateRule = (UpdateRule) updateRuleDropDown.getObjectFromModel();

            List<UpdateRule> updateRules = getAvailableUpdateRules();
            // For example, switching the prefilling rule to MASTER_DATA narrows the options to
            // NONE and MASTER_DATA, so an earlier PERSON_MASTER_DATA is dropped and reset to NONE.
            if (prevUpdateRule.equals(UpdateRule.NONE) || !updateRules.contains(prevUpdateRule)) {
                updateRuleDropDown.setObjectToModel(UpdateRule.NONE);
                updateRuleDropDown.setAvailableValues(getAvailableUpdateRules());

                return true;
            } else {
                updateRuleDropDown.setObjectToModel(prevUpdateRule);
                updateRuleDropDown.setAvailableValues(getAvailableUpdateRules());

                return false;
            }
        }
        return false;
    }

    /**
     * Only the DEFAULT_VALUE prefilling rule enables the field; any other rule clears its value
     * and makes it inactive.
     */
    private void refreshDefaultValueControl() {
        if (defaultValueField != null) {
            if (((PrefillingRule) prefillingRuleDropDown.getObjectFromModel()).name().equals(PrefillingRule.DEFAULT_VALUE.name())) {
                defaultValueField.setState(ControlState.ACTIVE);
            } else {
                defaultValueField.setObjectToModel(null);
                defaultValueField.setState(ControlState.INACTIVE);
            }
        }
    }

    /**
     * Must run after init(), since the options and state below read the prefilling dropdown.
     */
    protected void addUpdateRuleDropDown() {
        updateRuleDropDown = new CDropDownImpl();

        updateRuleDropDown.setLabel(new TranslatableLabel("characterQuestion.subtab.connections.updateRule"));
        updateRuleDropDown.setAvailableValues(getAvailableUpdateRules());

        updateRuleDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        updateRuleDropDown.setOnValueChangedCommand(new ICommand() {

            @Override
            public void execute() {
                refreshObjectAttributesControlForUpdate();
            }
        });

        updateRuleDropDown.setAllowedNullSelection(false);

        updateRuleDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        updateRuleDropDown.setModel(new PropertyModel(getQuestionDTO(), "updateRule"));

        // if the model value is not one of the available update rules, fall back to NONE
        if (!getAvailableUpdateRules().contains(updateRuleDropDown.getObjectFromModel())) {
            updateRuleDropDown.setObjectToModel(UpdateRule.NONE);
        }

        // The question-type check in isUpdateRuleActive() overrides the normal mapping, so the
        // control is inactive whatever the box mode is.
        updateRuleDropDown.setStateEvaluator(new MappingStateEvaluator() {
            public ControlState evaluate(BoxMode mode) {
                if (!isUpdateRuleActive()) {
                    return ControlState.INACTIVE;
                }

                return super.evaluate(mode);
            }
        });

        // Applies the same rule at once, so the state is right before the evaluator is first run.
        if (!isUpdateRuleActive()) {
            updateRuleDropDown.setState(ControlState.INACTIVE);
        }

        getChapterControl().addControl(updateRuleDropDown);
    }

    /**
     * Acts only for MASTER_DATA or PERSON_MASTER_DATA. The options are reloaded and the selection
     * cleared only when the prefilling rule has a different name. When both are MASTER_DATA, the
     * supplier list that is already loaded and its selection are kept.
     */
    private void refreshObjectAttributesControlForUpdate() {
        if(updateAttributesDropDown != null){
            UpdateRule updateRuleObject = (UpdateRule) updateRuleDropDown.getObjectFromModel();
            PrefillingRule prefillRuleObject = (PrefillingRule) prefillingRuleDropDown.getObjectFromModel();

            if (updateRuleObject != null
                    && (updateRuleObject.name().equals(UpdateRule.MASTER_DATA.name()) || updateRuleObject.name().equals(UpdateRule.PERSON_MASTER_DATA.name()))) {
                if (prefillRuleObject != null && !prefillRuleObject.name().equals(updateRuleObject.name())) {
                    updateAttributesDropDown.setObjectToModel(null);
                    if (updateRuleObject.name().equals(UpdateRule.MASTER_DATA.name())) {
                        updateAttributesDropDown.setAvailableValues(businessAttributeUtil.getAttributesByBusinessObject(BusinessObjectType.SUPPLIER_BUSINESS_OBJECT, getQuestionDTO()
                                .getExpectedFormatForAnswer()));
                    } else if (updateRuleObject.name().equals(UpdateRule.PERSON_MASTER_DATA.name())) {
                        updateAttributesDropDown.setAvailableValues(businessAttributeUtil.getAttributesByBusinessObject(BusinessObjectType.PERSON_BUSINESS_OBJECT, getQuestionDTO()
                                .getExpectedFormatForAnswer()));
                    }
                }

                // Runs even when the list was not reloaded, so a single offered attribute still
                // gets picked.
                setSingleValueToSelectableControl(updateAttributesDropDown);
            }
        }
    }

    /**
     * The update rules allowed by the current prefilling rule and the question's answer type,
     * checked in order: MASTER_DATA prefilling, then set-of-answers, number or date answers, then
     * object selection without a region subtype, then all rules.
     */
    private List<UpdateRule> getAvailableUpdateRules() {
        if (((PrefillingRule) prefillingRuleDropDown.getObjectFromModel()).name().equals(PrefillingRule.MASTER_DATA.name())) {
            return Arrays.asList(UpdateRule.NONE, UpdateRule.MASTER_DATA);
        } else {
            // These answer types allow master-data updates only; person master data is not
            // offered.
            if (getQuestionDTO().isSetOfPossibleAnswers() || getQuestionDTO().isNumber() || getQuestionDTO().isDate()) {
                return Arrays.asList(UpdateRule.NONE, UpdateRule.MASTER_DATA);
            } else {
                // An object selection with RegionSubType.NONE allows no update at all.
                if (getQuestionDTO().getExpectedFormatForAnswer() instanceof QLFObjectSelection
                        && RegionSubType.NONE.equals(((QLFObjectSelection) getQuestionDTO().getExpectedFormatForAnswer()).getRegionSubType())) {
                    return Arrays.asList(UpdateRule.NONE);
                }

                // Any other answer type offers every UpdateRule constant.
                return Arrays.asList(UpdateRule.values());
            }
        }
    }

    /**
     * Loads the first options from the DTO's stored rules: supplier attributes for MASTER_DATA
     * prefilling or updating, person attributes for PERSON_MASTER_DATA updating, and otherwise no
     * options.
     */
    protected void addUpdateAttributesDropDown() {
        updateAttributesDropDown = new CDropDownImpl();
        updateAttributesDropDown.setLabel(new TranslatableLabel("characterQuestion.subtab.connections.updateAttribute"));

        if (getQuestionDTO().getPrefillingRule().equals(PrefillingRule.MASTER_DATA) || getQuestionDTO().getUpdateRule().equals(UpdateRule.MASTER_DATA)) {
            updateAttributesDropDown.setAvailableValues(businessAttributeUtil.getAttributesByBusinessObject(BusinessObjectType.SUPPLIER_BUSINESS_OBJECT, getQuestionDTO()
                    .getExpectedFormatForAnswer()));
        } else if (getQuestionDTO().getUpdateRule().equals(UpdateRule.PERSON_MASTER_DATA)) {
            updateAttributesDropDown.setAvailableValues(businessAttributeUtil.getAttributesByBusinessObject(BusinessObjectType.PERSON_BUSINESS_OBJECT, getQuestionDTO()
                    .getExpectedFormatForAnswer()));
        }

        updateAttributesDropDown.setModel(new PropertyModel(getQuestionDTO(), "businessObjectAttribute"));

        // Inactive unless the DTO uses supplier or person master data; when it does, EDIT mode
        // makes it active and other modes fall back to the default evaluation.
        updateAttributesDropDown.setStateEvaluator(new DefaultStateEvaluator() {

            public ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                if (!isPersonMasterDataAttribute() && !isSupplierMasterDataAttribute()) {
                    return ControlState.INACTIVE;
                } else if (boxModeHolder.getValue().equals(BoxMode.EDIT) && (isPersonMasterDataAttribute() || isSupplierMasterDataAttribute())) {
                    return ControlState.ACTIVE;
                }
                return super.evaluate(boxModeHolder);
            }
        });

        // Shows each attribute through a translation key and shows null as an empty string.
        updateAttributesDropDown.setValueRenderer(new DefaultOptionRenderer<QLFAttribute>() {

            @Override
            public String representForDisplaying(QLFAttribute value) {
                if (value != null) {

                    // For example, an attribute named name whose business class is REGION gives
                    // the key formPanel.region.businessObjectAttribute.name.
                    return WicketUtility.getInstance().getTranslation(
                            new StringBuilder().append("formPanel.").append(value.getBusinessObject().getBusinessClass().name().toLowerCase()).append(".businessObjectAttribute.")
                                    .append(value.getAttributeName()).toString());
                }
                return "";
            };
        });

        // Sets the starting state the evaluator would give, before the control is added.
        if (!isPersonMasterDataAttribute() && !isSupplierMasterDataAttribute()) {
            updateAttributesDropDown.setState(ControlState.INACTIVE);
        }

        // Required even though it is often inactive.
        updateAttributesDropDown.setRequired(true);
        getChapterControl().addControl(updateAttributesDropDown);
    }

    /**
     * True when the DTO's update rule or prefilling rule is MASTER_DATA; a null rule counts as no
     * match.
     */
    private boolean isSupplierMasterDataAttribute() {
        if (getQuestionDTO().getUpdateRule() != null && getQuestionDTO().getUpdateRule().name().equals(UpdateRule.MASTER_DATA.name())
                || (getQuestionDTO().getPrefillingRule() != null && getQuestionDTO().getPrefillingRule().name().equals(PrefillingRule.MASTER_DATA.name()))) {
            return true;
        }
        return false;
    }

    /**
     * True only for the PERSON_MASTER_DATA update rule; prefilling rules are not checked.
     */
    private boolean isPersonMasterDataAttribute() {
        if (getQuestionDTO().getUpdateRule() != null && getQuestionDTO().getUpdateRule().name().equals(UpdateRule.PERSON_MASTER_DATA.name())) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing if the subclass returns no control.
     */
    protected void addDefaultValueControl() {
        defaultValueField = instantiateDefaultValueControl();

        if (defaultValueField != null) {
            defaultValueField.setLabel(new TranslatableLabel("characterQuestion.subtab.connections.defaultValue"));
            // Binds to defaultValue on the answer-format object that exists now, while the
            // related-object holder names the same value by a path from the DTO.
            defaultValueField.setModel(new PropertyModel(getQuestionDTO().getExpectedFormatForAnswer(), "defaultValue"));
            defaultValueField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getQuestionDTO(), "expectedFormatForAnswer.defaultValue"));

            defaultValueField.setStateEvaluator(new DefaultStateEvaluator() {

                public ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                    // Clears the stored default value on every evaluation while the prefilling
                    // rule is not DEFAULT_VALUE, so a hidden value is never kept.
                    if (!getQuestionDTO().getPrefillingRule().name().equals(PrefillingRule.DEFAULT_VALUE.name())) {
                        defaultValueField.setObjectToModel(null);
                        return ControlState.INACTIVE;
                    }

                    return super.evaluate(boxModeHolder);
                }
            });

            getChapterControl().addControl((CMControl) defaultValueField);

            // Sets the first state from the prefilling dropdown in the same way as
            // refreshDefaultValueControl().
            if (((PrefillingRule) prefillingRuleDropDown.getObjectFromModel()).name().equals(PrefillingRule.DEFAULT_VALUE.name())) {
                defaultValueField.setState(ControlState.ACTIVE);
            } else {
                defaultValueField.setState(ControlState.INACTIVE);
                defaultValueField.setObjectToModel(null);
            }

            defaultValueField.setRequired(true);
        }
    }

    /**
     * Instantiates the control for default value for the question DTO.
     * 
     * @return an {@link CEditable editable control}
     */
    protected abstract CEditable instantiateDefaultValueControl();

    /**
     * The update rule is disabled for multiple-answer or roll-over questions, for object
     * selections other than regions, and for object selections whose region subtype is NONE.
     */
    private boolean isUpdateRuleActive() {
        if (getQuestionDTO().isAllowMultipleAnswers() || getQuestionDTO().isUseRollOverOptions()
                || (getQuestionDTO().isObjectSelection() && !isRegionQuestion()) || isRegionNoneSubTypeQuestion()) {
            return false;
        }
        return true;
    }

    /**
     * Leaves inactive controls alone. For example, if the list has exactly one value, that value
     * is selected; if it has more or none, the selection is cleared only when the control allows a
     * null selection.
     */
    private void setSingleValueToSelectableControl(CSingleSelectable control) {
        if (control.getState() != ControlState.INACTIVE) {
            List values = control.getAvailableValues();

            if (values.size() == 1) {
                control.setObjectToModel(values.get(0));
            } else if (control.isAllowedNullSelection()) {
                control.setObjectToModel(null);
            }
        }
    }

    /**
     * True for an object-selection question whose selected object type is BusinessClass.REGION.
     */
    protected boolean isRegionQuestion() {
        if (getQuestionDTO().isObjectSelection()
                && ((IObjectSelection) getQuestionDTO().getExpectedFormatForAnswer()).getTypeOfSelectedObject() == BusinessClass.REGION) {
            return true;
        }

        return false;
    }

    /**
     * True for an object-selection question whose answer format has RegionSubType.NONE.
     */
    protected boolean isRegionNoneSubTypeQuestion() {
        if (getQuestionDTO().isObjectSelection() && RegionSubType.NONE.equals(((QLFObjectSelection) getQuestionDTO().getExpectedFormatForAnswer()).getRegionSubType())) {
            return true;
        }

        return false;
    }

    /**
     * Removes every control from the chapter and then builds them again through init(). This calls
     * the subclass's init() too, so its extra controls are added again.
     */
    protected void reinitialize() {
        getChapterControl().removeAllControls();
        init();
    }
}
