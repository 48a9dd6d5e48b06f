/*
 * Runs a second pass over a map from question pointers to already built question controls and
 * wires up the controls whose behaviour depends on another control. configureControls reads each
 * control's expected answer format and picks at most one setup for it, after a recursive descent
 * for complex questions. A country selection gets country-only criteria and an on-change action
 * that resets its linked state controls. A state selection is limited to its linked country's
 * answer or is disabled. A character question restricted by another question gets validators
 * comparing the two inputs. The state criteria objects live in an instance map, so one
 * configurator instance keeps updating the same criteria object per state control.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.builders;

import com.google.common.base.Optional;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.hibernate.datasource.FormPanelRegionRestrictions;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.qlf.domain.hibernate.datasource.projections.AvailableCountryStatesCriteria;
import com.dradenor.suite.modules.qlf.domain.hibernate.datasource.projections.RegionTypeCriteria;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.RegionSubType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestion;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.character.CMultipleCharacterQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.character.CSingleCharacterQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.complex.CComplexQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.complex.CInnerComplexQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.entity.CEntityQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.entity.CSingleEntityQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.model.components.common.reference.QuestionControlReference;
import com.dradenor.suite.modules.qlf.services.utils.ContentRestrictionMatcher;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.checkable.CCheckable;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.validator.AbstractValidator;

/**
 * Configures various options of controls that are created from questions, e.g. based on linked question or business rule.
 * the configuration is performed as a second pass, when all controls are built.
 */
public class AdditionalControlsConfigurator {
    /**
     * One matcher is shared by every validator built here; it decides whether a restricted input
     * fits the restrictor's input under a QLFCharacter constraint.
     */
    ContentRestrictionMatcher contentMatcher = new ContentRestrictionMatcher();

    /**
     * Holds one criteria object per state control. The object handed to the control is later
     * changed in place on each country change rather than replaced. Entries are only added, never
     * removed.
     */
    private Map<CEntityQuestionImpl, AvailableCountryStatesCriteria> controlStateCriteriaMap = new HashMap<CEntityQuestionImpl, AvailableCountryStatesCriteria>();

//    Options needs to be configured:
//    - control state
//    - callbacks
//    - other options that depend on other controls.

    /**
     * Configures the controls of the given map whose options depend on other controls.
     * @param questionToConrolMap
     */
    public void configureControls(Map<IHistorizableObjectPointer, CAbstractQuestion> questionToConrolMap, final CComplexQuestionImpl complexContainerQuestion) {
        // Entries are raw, so key and value are cast. The if/else chain means each control
        // receives at most one kind of configuration.
        for(Map.Entry entry : questionToConrolMap.entrySet()) {
            final CAbstractQuestion<?> questionControl = (CAbstractQuestion<?>) entry.getValue();
            QLFQuestionPointer questionPointer = (QLFQuestionPointer) entry.getKey();
            final QLFAnswerConstraint answerConstraint = (QLFAnswerConstraint) ((IAbstractQuestion)questionControl.getReference().getQuestion()).getExpectedFormatForAnswer();
            //complex
            if (((IAbstractQuestion)questionControl.getReference().getQuestion()) instanceof QLFComplexQuestion && complexContainerQuestion != null) {
                // Recurses into the included controls of each included control, casting each one
                // to CComplexQuestionImpl, and passes the same container down.
                Map<IHistorizableObjectPointer, CAbstractQuestion> innerQuestions = ((CComplexQuestionImpl) questionControl).getIncludedControlsMap();
                for (CAbstractQuestion innerComplexQuestion : innerQuestions.values()) {
                    configureControls(((CComplexQuestionImpl) innerComplexQuestion).getIncludedControlsMap(), complexContainerQuestion);
                }

            //country question restricts its linked state questions
            } else if (requiresCountiesOnlyConfiguration(answerConstraint)) {
                // Linked state controls are found by scanning this same map, so only state
                // questions present in it are reset when the country changes.
                configureCountriesOnlyControl((CEntityQuestionImpl) questionControl, getCountryDependentQuestionControls(questionPointer, questionToConrolMap), complexContainerQuestion);
                //states are restricted by country
            } else if (requiresStatesOnlyConfiguration(answerConstraint)) {
                // Guava's Optional.get throws when the constraint has neither a linked question
                // pointer nor a linked constituent. If no key in the map has the linked id, a null
                // country control is passed, which disables the state control.
                configureStatesOnlyControl((CEntityQuestionImpl) questionControl, getStateLinkedCountryControl(linkedCountryPointer((QLFObjectSelection) answerConstraint).get().getId(), questionToConrolMap));

            //there is a requirement for restricting input of this character by another question
            } else if (requiresRestrictedCharacterConfiguration(answerConstraint)) {
                // The restrictor control is looked up by using the constraint pointer itself as
                // the map key. When it is not found, null is passed and no validator is added.
                configureRestrictedCharacterControl(questionControl, (CAbstractQuestionImpl) questionToConrolMap.get(((QLFCharacter)answerConstraint).getConstraintPointer()), (QLFCharacter) answerConstraint);
            }
        }
    }

    /**
     * With no container, complex questions are not descended into.
     */
    public void configureControls(Map<IHistorizableObjectPointer, CAbstractQuestion> questionToConrolMap) {
        configureControls(questionToConrolMap, null);
    }

    /**
     * The linked question pointer takes precedence over the linked constituent. The result is
     * absent when both are null.
     */
    private static Optional<IDomainObject> linkedCountryPointer (QLFObjectSelection answerConstraint) {
        if(answerConstraint.getLinkedQuestionPointer()!=null) {
            return Optional.of((IDomainObject) (answerConstraint.getLinkedQuestionPointer()));
        } else if (answerConstraint.getLinkedConstituent()!=null) {
            return Optional.of(answerConstraint.getLinkedConstituent());
        }
        return Optional.absent();
    }

    private boolean requiresRestrictedCharacterConfiguration(IAnswerConstraint answerConstraint) {
        if (answerConstraint instanceof QLFCharacter && ((QLFCharacter) answerConstraint).getConstraintPointer() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The sub-type is compared with the constant on the left, so a null sub-type gives false
     * instead of failing.
     */
    private boolean requiresStatesOnlyConfiguration(IAnswerConstraint answerConstraint) {
        if (answerConstraint instanceof QLFObjectSelection
                && ((QLFObjectSelection) answerConstraint).getTypeOfSelectedObject().equals(BusinessClass.REGION)
                && RegionSubType.STATES_ONLY.equals(((QLFObjectSelection) answerConstraint).getRegionSubType())) {
            return true;
        } else {
            return false;
        }
    }

    private boolean requiresCountiesOnlyConfiguration(IAnswerConstraint answerConstraint) {
        if (answerConstraint instanceof QLFObjectSelection
                && ((QLFObjectSelection) answerConstraint).getTypeOfSelectedObject().equals(BusinessClass.REGION)
                && RegionSubType.COUNTRIES_ONLY.equals(((QLFObjectSelection) answerConstraint).getRegionSubType())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds validator to make sure that the other question is answered
     *
     *
     * @param questionControl
     * @param restrictorQuestionControl - the other question
     * @param answerConstraint
     */
    private void configureRestrictedCharacterControl(final CAbstractQuestion questionControl, final CAbstractQuestionImpl restrictorQuestionControl, QLFCharacter answerConstraint) {
        // For example, when the constraint points to a question outside the map, the restricted
        // control is left without a validator.
        if (restrictorQuestionControl!=null) {
            addValidationForRestrictedQuestion(questionControl, answerConstraint, restrictorQuestionControl);
        }
    }

    /**
     * Restricts the available answers of a state control by its linked country control. If the country control is missing
     * or its answer holds no country, the state control is disabled; if there is no answer object, all states are offered.
     * @param questionControl - control of a state question whose available answers should be restricted to the linked country
     * @param linkedCountryControl - control of a country question, by which the state contol/question is restricted
     */
    private void configureStatesOnlyControl(final CEntityQuestionImpl questionControl, final CEntityQuestionImpl linkedCountryControl) {
        // Example: a country answer holding a Region gives criteria for that country's states. A
        // null answer object offers every STATE region. An answer object whose value is null, or a
        // missing country control, disables the control.
        if (linkedCountryControl != null && (linkedCountryControl.getAnswer()==null || linkedCountryControl.getAnswer().getAnswer() != null)) {
            if(linkedCountryControl.getAnswer()!=null && linkedCountryControl.getAnswer().getAnswer()!=null) {
                // The cached criteria object for this control is reused, so a later country change
                // updates this same callback.
                questionControl.setBusinessRuleRestrictionCriteriaCallback(getStatesAvailableForCountryCriteria(questionControl, (Region) linkedCountryControl.getAnswer().getAnswer()));
            } else {
                questionControl.setBusinessRuleRestrictionCriteriaCallback(new RegionTypeCriteria(RegionType.STATE));
            }
        } else {
            questionControl.setStateFixed(CControl.ControlState.DISABLED);
        }
    }

    /**
     * Adding linking between this country control and all state controls, so that when the user changes country, all input in state is cleared.
     * @param questionControl - control of a country question
     * @param stateCountriesControls - linked State controls
     * @param complexContainerQuestion
     */
    private void configureCountriesOnlyControl(final CEntityQuestionImpl questionControl, final List<CEntityQuestionImpl> stateCountriesControls, final CComplexQuestionImpl complexContainerQuestion) {
        //set restriction and linking callback
        questionControl.setRestrictionCriteriaCallback(new FormPanelRegionRestrictions(true));
        // Two restrictions are set: the form-panel region restriction and a business rule limiting
        // choices to regions of type COUNTRY.
        questionControl.setBusinessRuleRestrictionCriteriaCallback(new RegionTypeCriteria(RegionType.COUNTRY));
        //configure onChange to set proper restrictions to state question controls
        questionControl.setOnValueChangedAction(new Action(new ICommand() {

            @Override
            public void execute() {
                // Runs after each change of the country value; a null value means the country was
                // cleared.
                Region answerCountry = (Region) questionControl.getAnswer().getAnswer();
                for (CEntityQuestionImpl stateQuestionControl : stateCountriesControls) {
                    // With a country chosen, each state control gets a default evaluator and the
                    // shared criteria object is moved to the new country.
                    if (answerCountry !=null) {
                        //reset state evaluator
                        stateQuestionControl.setStateEvaluator(new DefaultStateEvaluator());
                        //set proper restriction on state question control
                        stateQuestionControl.setBusinessRuleRestrictionCriteriaCallback(getStatesAvailableForCountryCriteria(stateQuestionControl, answerCountry));
                    } else {
                        // With no country, the state is fixed as disabled and its unsaved input
                        // and any included answers' values are wiped.
                        stateQuestionControl.setStateFixed(CControl.ControlState.DISABLED);
                        stateQuestionControl.clearUnsavedUserInput();
                        if (stateQuestionControl.getAnswer().getIncludedAnswers() != null && !stateQuestionControl.getAnswer().getIncludedAnswers().isEmpty()) {
                            for (IAbstractAnswer inclAnswer : stateQuestionControl.getAnswer().getIncludedAnswers()) {
                                inclAnswer.setAnswer(null);
                            }
                        }
                    }
                    //nullify the state value
                    stateQuestionControl.getAnswer().setAnswer(null);
                    // In both branches the state value and input are cleared, so a state picked
                    // under the previous country never survives the change.
                    stateQuestionControl.clearInput();
                }
                // Any command set on the country control runs last, after all linked states have
                // been reset.
                if(questionControl.getOnValueChangedCommand()!=null) {
                    questionControl.getOnValueChangedCommand().execute();
                }
            }
        }) {
            @Override
            public List<IViewComponentReference> getRelatedComponentsOnSuccess() {
                ArrayList<IViewComponentReference> linkedControls = new ArrayList<IViewComponentReference>();
                // At top level, or inside a complex container that is not an inner one, the states
                // and the country itself are returned for refresh. Inside an inner complex
                // question, only its container question is returned.
                if (complexContainerQuestion==null || !(complexContainerQuestion instanceof CInnerComplexQuestionImpl)) {
                    for (CEntityQuestionImpl stateQuestionControl : stateCountriesControls) {
                        linkedControls.add(new QuestionControlReference(stateQuestionControl));
                    }
                    linkedControls.add(new QuestionControlReference(questionControl));
                } else {
                    linkedControls.add(new QuestionControlReference(((CInnerComplexQuestionImpl)complexContainerQuestion).getContainerQuestion()));
                }
                return linkedControls;
            }
        });
    }

    /**
     *
     * Adds validator to make sure that the restrictorQuestionControl is answered and the answer is allowded by restriction
     *
     * @param restrictedQuestionControl
     * @param answerConstraint
     * @param restrictorQuestionControl
     */
    private void addValidationForRestrictedQuestion(final CAbstractQuestion restrictedQuestionControl, final QLFCharacter answerConstraint, final CAbstractQuestionImpl restrictorQuestionControl) {
        // The restricted question's translated name is captured once, for use as the questionTitle
        // message variable.
        final String restrictedQuestionTitle = ((QLFQuestionReference)restrictedQuestionControl.getReference()).getQuestion().getName().getTranslation();
        // Only single and multiple character controls get validation; other control types are left
        // unchanged. A multiple control gets one validator per text field, each checking only its
        // own field.
        if (restrictedQuestionControl instanceof CSingleCharacterQuestionImpl) {
            final CCheckable<String> textField = ((CSingleCharacterQuestionImpl) restrictedQuestionControl).getTextField();
            textField.addValidators(createValidatorForRestrictedTextField(textField, restrictorQuestionControl, answerConstraint, restrictedQuestionTitle));
        //multiple
        } else if (restrictedQuestionControl instanceof CMultipleCharacterQuestionImpl) {
            for (CCheckable<String> curTextField : ((CMultipleCharacterQuestionImpl) restrictedQuestionControl).getTextFields()) {
                curTextField.addValidators(createValidatorForRestrictedTextField(curTextField, restrictorQuestionControl, answerConstraint, restrictedQuestionTitle));
            }
        }
    }

    /**
     * Creates validator for a restricted question that checks if restrictor question is answered and the input matches it.
     *      You can add a custom variable in wicket.properties - ${titleOfRestrictor} - to display feedback on the tooltip
     * @param restrictedTextField
     * @param restrictorQuestion
     * @param answerConstraint
     * @return
     */
    private AbstractValidator createValidatorForRestrictedTextField(final CCheckable<String> restrictedTextField, final CAbstractQuestionImpl restrictorQuestion, final QLFCharacter answerConstraint, final String questionTitle) {
        return new AbstractValidator() {
            @Override
            public void onValidate(IValidatable validatable) {
                // A hidden restrictor turns the check off entirely, so no error can come from it.
                if (restrictorQuestion.isQuestionVisible()) {
                    String restrictorInput = getRestrictorInput();

                    // Example: restrictor empty and restricted field filled gives an error.
                    // Restrictor empty and restricted field empty also gives an error. Restrictor
                    // "A" and restricted field empty passes. Restrictor "A" and restricted field
                    // filled depends on the matcher.
                    if (restrictorInput != null && !restrictorInput.isEmpty()) {
                        //test if match
                        String restrictedInput = ControlUtility.getConvertedInput(restrictedTextField);

                        // An empty restricted input is accepted; only a non-empty input that the
                        // matcher rejects is an error.
                        if (restrictedInput != null && !restrictedInput.isEmpty() && !contentMatcher.checkAnswerMatch(answerConstraint, restrictedInput, restrictorInput)) {
                            error(validatable);
                        }
                    //no restrictor input
                    } else {
                        error(validatable);
                    }
                }
            }

            // A single character restrictor has its text field converted first and its converted
            // input read. A single entity restrictor yields the selected entity's code. Any other
            // restrictor type, or no selection, yields null, which onValidate reports as an error.
            private String getRestrictorInput() {
                String restrictorInput = null;
                if (restrictorQuestion instanceof CSingleCharacterQuestionImpl) {
                    CCheckable<String> restrictorTextField = ((CSingleCharacterQuestionImpl) restrictorQuestion).getTextField();
                    ControlUtility.convertInput(restrictorTextField);
                    restrictorInput = ControlUtility.getConvertedInput(restrictorTextField);

                    //(single entity question control)
                } else if (restrictorQuestion instanceof CSingleEntityQuestionImpl) {
                    MasterDataEntity entity = (MasterDataEntity) ((CSingleEntityQuestionImpl) restrictorQuestion).getAnswer().getAnswer();
                    restrictorInput = (entity != null) ? entity.getCode() : null;
                }
                return restrictorInput;
            }

            @Override
            protected java.util.Map<String, Object> variablesMap(IValidatable validatable) {
                // Adds questionTitle and titleOfRestrictor to the standard variables, so the
                // message under the resource key can name both questions.
                java.util.Map<String, Object> variablesMap = super.variablesMap(validatable);
                //add the question name as a variable
                variablesMap.put("questionTitle", questionTitle);
                variablesMap.put("titleOfRestrictor", restrictorQuestion.getReference().getQuestion().getName().getTranslation());
                return variablesMap;
            };

            @Override
            public String resourceKey() {
                return "exception.answer.validation.character.match.restrictor";
            }
        };
    }

    /**
     * The first call for a control creates its criteria. Later calls only set the new country on
     * that same object and return it, so every callback already given to the control sees the
     * change.
     */
    protected AvailableCountryStatesCriteria getStatesAvailableForCountryCriteria(CEntityQuestionImpl stateQuestionControl, Region country) {
        if (controlStateCriteriaMap.get(stateQuestionControl) == null) {
            controlStateCriteriaMap.put(stateQuestionControl, new AvailableCountryStatesCriteria(country));
        } else {
            controlStateCriteriaMap.get(stateQuestionControl).setCountry(country);
        }
        return controlStateCriteriaMap.get(stateQuestionControl);
    }

    /**
     * Returns an empty list when no question links to this country, in which case a country change
     * resets nothing.
     */
    private List<CEntityQuestionImpl> getCountryDependentQuestionControls(QLFQuestionPointer countryQuestionPointer, Map<IHistorizableObjectPointer, CAbstractQuestion> questionToConrolMap) {
        List <CEntityQuestionImpl> linkedStateQuestionControls = new ArrayList<CEntityQuestionImpl>();
        for (Map.Entry mapEntry : questionToConrolMap.entrySet()) {
            QLFQuestionPointer questionPointer = (QLFQuestionPointer) mapEntry.getKey();
            if(checkIfQuestionIsKeyOfDependentStateQuestion(questionPointer, countryQuestionPointer.getId())) {
                linkedStateQuestionControls.add((CEntityQuestionImpl) mapEntry.getValue());
            }
        }
        return linkedStateQuestionControls;
    }

    /**
     * A question is dependent when either its linked question pointer or its linked constituent
     * has the country pointer's id.
     */
    private boolean checkIfQuestionIsKeyOfDependentStateQuestion(QLFQuestionPointer questionPointer, Long countryQuestionPointerId) {
        IAnswerConstraint answerConstraint = questionPointer.getQuestion().getExpectedFormatForAnswer();
        if (answerConstraint instanceof QLFObjectSelection) {
            if ((((QLFObjectSelection) answerConstraint).getLinkedQuestionPointer() != null && ((QLFObjectSelection) answerConstraint).getLinkedQuestionPointer().getId().equals(countryQuestionPointerId)) ||
                    (((QLFObjectSelection) answerConstraint).getLinkedConstituent() != null && ((QLFObjectSelection) answerConstraint).getLinkedConstituent().getId().equals(countryQuestionPointerId))) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Matches keys by id rather than by key equality and returns the first hit, or null when none
     * matches.
     */
    private CEntityQuestionImpl getStateLinkedCountryControl(Long countryQuestionPointerId, Map<IHistorizableObjectPointer, CAbstractQuestion> questionToConrolMap) {
        for (IHistorizableObjectPointer pointer : questionToConrolMap.keySet())  {
            if(pointer.getId().equals(countryQuestionPointerId)) {
                return (CEntityQuestionImpl) questionToConrolMap.get(pointer);
            }
        }
        return null;
    }

}
