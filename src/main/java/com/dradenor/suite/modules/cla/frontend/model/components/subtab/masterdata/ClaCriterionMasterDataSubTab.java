/*
 * Builds the master-data form for a criterion: a fixed key-data section (code, title, status,
 * description) followed by sections whose contents depend on the criterion's type. Those dependent
 * sections are filled by a strategy object chosen from the runtime class of the criterion's
 * current type object. The type drop-down drives a rebuild: on change it puts a fresh type object
 * and a matching strategy on the edited criterion, removes the dependent containers and recreates
 * them, then refreshes the box. The strategy field and the container fields are state shared
 * between the init and clear methods. Code and type become read-only once the criterion is no
 * longer new.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab.masterdata;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.BaseHistorizableObjectBox;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.modules.cla.domain.ClaMultilanguageString;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerChoiceType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCalculatedType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionTypes;
import com.dradenor.suite.modules.cla.domain.criterion.ClaNumberType;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.util.Arrays;

import org.apache.wicket.model.Model;
import org.apache.wicket.validation.validator.StringValidator;

public class ClaCriterionMasterDataSubTab extends BaseHistorizableObjectBox<ClaCriterion> {

    /**
     * Null until initAnswerDefinition picks it from the type object, and replaced whenever the
     * type drop-down changes; the later section builders test its concrete class to decide whether
     * their section appears at all.
     */
    private ClaCriterionInitStrategy criterionInitStrategy = null;

    /**
     * Root layout of the box; key data is added first, and dynamic sections are appended after it,
     * so a rebuild keeps key data on top.
     */
    private CMAutoControlsContainer<CMControl> controlsContainer = null;

    /**
     * Kept so clearDynamicContainers can remove exactly these sections from the root layout; each
     * stays null until its section has been built once.
     */
    private CMAutoControlsContainer<CMControl> answerDefinitionContainer = null;
    private CMAutoControlsContainer<CMControl> answerStepsContainer = null;
    private CMAutoControlsContainer<CMControl> translatedValuesContainer = null;
    private CMAutoControlsContainer<CMControl> automaticEvaluationContainer = null;

    private CDropDown<ClaCriterionTypes> criterionTypeDropDown = null;

    @Override
    protected void initControlContainer() {
        // The root layout must be registered and assigned before the init methods run, because
        // they all add to controlsContainer.
        controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);
        initKeyData();
        initDynamicContainers();
    }

    private void initKeyData() {
        CMAutoControlsContainer<CMControl> keyDataContainer = new CSingleColumnLayoutImpl();
        controlsContainer.addControl(keyDataContainer);

        CMDoubleColumnsChapter<CMControl> keyDataChapter = new CDoubleColumnsChapterImpl();
        keyDataChapter.setLabelKey("subtab.claCriterion.masterData.keyData");
        keyDataContainer.addControl(keyDataChapter);

        CTextFieldImpl<String> codeField = new CTextFieldImpl<String>();
        codeField.bindToDomainObject("historyDescription.historizableObjectPointer.code");
        codeField.addValidators(StringValidator.maximumLength(50));
        keyDataChapter.addControl(codeField);
        codeField.setRequired(true);
        // For an existing criterion an ACTIVE state is lowered to READONLY, so the code can only
        // be entered at creation; any other state from the mapping (for example READONLY) passes
        // through unchanged.
        codeField.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (!ClaCriterionMasterDataSubTab.this.getObject().isNew()
                        && super.evaluate(mode).equals(CControl.ControlState.ACTIVE)) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(mode);
            }
        });

        CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(
                ClaMultilanguageString.class);
        titleField.bindToDomainObject("title");
        titleField.setRequired(true);
        keyDataChapter.addControl(titleField);

        CStatusField<HistorizableObjectStatus> statusField = new CStatusFieldImpl<>();
        statusField.setLabelKey("formPanel.claCriterion.status");
        // The model reads the status from the current object each time it is asked, so the field
        // follows status changes without being rebuilt.
        statusField.setModel(new Model<HistorizableObjectStatus>() {
            @Override
            public HistorizableObjectStatus getObject() {
                return ClaCriterionMasterDataSubTab.this.getObject().getHistoryDescription().getStatus();
            }
        });

        statusField.setValue(getObject().getHistoryDescription().getStatus());
        statusField.setRelatedObjectHolder(new SimpleRelatedObjectHolder<>(getObject(), "historyDescription.status"));
        statusField.setState(CControl.ControlState.READONLY);
        keyDataChapter.addControl((CMControl) statusField);

        keyDataChapter.addControl(new CSeparatorImpl());

        CSmartMultiLanguageAreaImpl descriptionField = new CSmartMultiLanguageAreaImpl(
                ClaMultilanguageString.class);
        descriptionField.bindToDomainObject("description");
        // The validator is applied to the multi-language description with a limit of 1000, in the
        // same way the code field has a plain length limit of 50.
        descriptionField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));
        keyDataChapter.addControl(descriptionField);

    }

    private void initAnswerDefinition() {
        answerDefinitionContainer = new CDoubleColumnsChapterImpl();
        answerDefinitionContainer.setLabelKey("subtab.claCriterion.masterData.answerDefinition");
        controlsContainer.addControl(answerDefinitionContainer);
        // A new drop-down is built on every rebuild, so this field always refers to the one in the
        // current answer-definition section.
        criterionTypeDropDown = getCriterionTypeDropDown();
        answerDefinitionContainer.addControl(criterionTypeDropDown);

        // The strategy follows the type object: after the drop-down handler sets a ClaNumberType,
        // for example, this branch creates a fresh ClaNumberCriterionInitStrategy during the
        // rebuild.
        if (this.getObject().getCriterionType() instanceof ClaNumberType) {
            criterionInitStrategy = new ClaNumberCriterionInitStrategy(this);
        } else if (this.getObject().getCriterionType() instanceof ClaAnswerChoiceType) {
            criterionInitStrategy = new ClaAnswerChoiceCriterionInitStrategy(this);
        } else if (this.getObject().getCriterionType() instanceof ClaCalculatedType) {
            criterionInitStrategy = new ClaCalculatedCriterionInitStrategy(this);
        }

        criterionInitStrategy.initAnswerDefinition(answerDefinitionContainer);
    }

    private void initAnswerSteps() {
        // Answer steps exist only for answer-choice criteria; for number and calculated types the
        // container is not created and its field keeps its previous value.
        if (criterionInitStrategy != null && criterionInitStrategy instanceof ClaAnswerChoiceCriterionInitStrategy) {
            answerStepsContainer = new CSingleColumnLayoutImpl();
            answerStepsContainer.setLabelKey("subtab.claCriterion.masterData.answerStep.title");
            controlsContainer.addControl(answerStepsContainer);
            criterionInitStrategy.initAnswerSteps(answerStepsContainer);
        }
    }

    private void initTranslatedValues() {
        // Translated values apply to number and calculated criteria, the complement of the
        // answer-choice sections.
        if (criterionInitStrategy != null && (criterionInitStrategy instanceof ClaNumberCriterionInitStrategy
                || criterionInitStrategy instanceof ClaCalculatedCriterionInitStrategy)) {
            translatedValuesContainer = new CDoubleColumnsChapterImpl();
            translatedValuesContainer.setLabelKey("subtab.claCriterion.masterData.translatedValues");
            controlsContainer.addControl(translatedValuesContainer);
            criterionInitStrategy.initTranslatedValues(translatedValuesContainer);
        }

    }

    private void initAutomaticEvaluation() {
        if (criterionInitStrategy != null && criterionInitStrategy instanceof ClaAnswerChoiceCriterionInitStrategy) {
            automaticEvaluationContainer = new CSingleColumnLayoutImpl();
            automaticEvaluationContainer.setLabelKey("subtab.claCriterion.masterData.automaticEvaluation");
            controlsContainer.addControl(automaticEvaluationContainer);
            // The cast depends on the strategy and the type object being set together, as they are
            // in initAnswerDefinition and in the drop-down handler.
            criterionInitStrategy.initAutomaticEvaluation(automaticEvaluationContainer,
                    (ClaAnswerChoiceType) getObject().getCriterionType());
        }

    }

    /**
     * Order matters: initAnswerDefinition sets the strategy that the following section builders
     * test.
     */
    private void initDynamicContainers() {
        initAnswerDefinition();
        initAnswerSteps();
        initAutomaticEvaluation();
    }

    /**
     * Each container is removed only if it has been built; the fields keep their references after
     * removal.
     */
    private void clearDynamicContainers() {
        if (answerDefinitionContainer != null) {
            controlsContainer.removeControl(answerDefinitionContainer);
        }
        if (answerStepsContainer != null) {
            controlsContainer.removeControl(answerStepsContainer);
        }
        if (automaticEvaluationContainer != null) {
            controlsContainer.removeControl(automaticEvaluationContainer);
        }
    }

    /**
     * All enum constants are offered and null cannot be chosen; the preselection mirrors the type
     * object, and anything that is neither a number nor an answer-choice type, including a missing
     * type, shows CALCULATED.
     */
    private CDropDown<ClaCriterionTypes> getCriterionTypeDropDown() {
        CDropDown<ClaCriterionTypes> criterionTypeDropDown = new CDropDownImpl<>();
        criterionTypeDropDown.setLabelKey("subtab.claCriterion.masterData.type");
        criterionTypeDropDown.setAllowedNullSelection(false);
        criterionTypeDropDown.setAvailableValues(Arrays.asList(ClaCriterionTypes.values()));

        if (this.getObject().getCriterionType() instanceof ClaNumberType) {
            criterionTypeDropDown.setValue(ClaCriterionTypes.NUMBER);
        } else if (this.getObject().getCriterionType() instanceof ClaAnswerChoiceType) {
            criterionTypeDropDown.setValue(ClaCriterionTypes.ANSWER_CHOICE);
        } else {
            criterionTypeDropDown.setValue(ClaCriterionTypes.CALCULATED);
        }

        // IMMEDIATELY makes the change handler run as soon as a new type is picked, so the form
        // rebuilds without waiting for a submit.
        criterionTypeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

        // switching the type replaces the criterion type object and rebuilds the dependent containers
        criterionTypeDropDown.setOnValueChangedAction(
                new Action(new ICommand() {
                    @Override
                    public void execute() {
                        // Choosing ANSWER_CHOICE, for example, replaces the type object with a new
                        // empty ClaAnswerChoiceType, dropping the values held by the old one. The
                        // dependent sections are then rebuilt, and the BoxReference refreshes this
                        // box after success so the new controls appear.
                        if (criterionTypeDropDown.getValue().equals(ClaCriterionTypes.NUMBER)) {
                            getObject().setCriterionType(new ClaNumberType());
                            criterionInitStrategy = new ClaNumberCriterionInitStrategy(ClaCriterionMasterDataSubTab.this);
                        } else if (criterionTypeDropDown.getValue().equals(ClaCriterionTypes.ANSWER_CHOICE)) {
                            getObject().setCriterionType(new ClaAnswerChoiceType());
                            criterionInitStrategy = new ClaAnswerChoiceCriterionInitStrategy(ClaCriterionMasterDataSubTab.this);
                        } else if (criterionTypeDropDown.getValue().equals(ClaCriterionTypes.CALCULATED)) {
                            getObject().setCriterionType(new ClaCalculatedType());
                            criterionInitStrategy = new ClaCalculatedCriterionInitStrategy(ClaCriterionMasterDataSubTab.this);
                        }
                        clearDynamicContainers();
                        initDynamicContainers();
                    }
                }).setRelatedComponentsOnSuccess(new BoxReference(this)));

        // Enum values are shown as they are, not looked up as translation keys.
        criterionTypeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        // Uses the same rule as the code field: once the criterion exists, an ACTIVE type selector
        // is shown READONLY.
        criterionTypeDropDown.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (!ClaCriterionMasterDataSubTab.this.getObject().isNew()
                        && super.evaluate(mode).equals(CControl.ControlState.ACTIVE)) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(mode);
            }
        });

        // This also sets READONLY directly on an existing criterion, in addition to the state
        // evaluator.
        if (!getObject().isNew()) {
            criterionTypeDropDown.setState(CControl.ControlState.READONLY);
        }

        return criterionTypeDropDown;
    }

}
