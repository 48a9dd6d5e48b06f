/*
 * Builds the presentment tab for a set-of-possible-answers question. It contains a choice-type
 * dropdown, a separator, and a field-length text field that accepts 0 to 100 and carries a "%"
 * trailing label. Both controls edit the question's presentment type through Wicket
 * PropertyModels. The dropdown options depend on whether multiple answers are allowed. The length
 * field is invisible unless the choice type is DROP_DOWN or LIST_BOX. A StructureChangeAction
 * makes onChange recompute the dropdown options before the superclass handles it.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.ChoiseType;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.StructureChangeAction;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.Arrays;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.NumberValidator;

public class SetOfPossibleAnswersPresentmentStrategy extends DefaultPresentmentStrategy {

    /**
     * Kept as a field so onChange can reset its available values after init.
     */
    CDropDown<ChoiseType> choiseTypeDropDown;

    public SetOfPossibleAnswersPresentmentStrategy(QuestionChapterUnit chapterUnit) {
        super(chapterUnit);
    }

    @Override
    public void init() {
        // The stored choice type may be replaced inside addChoiceType, and this happens before the
        // length field, whose visibility depends on it, is added.
        addChoiceType();
        getChapterControl().addControl((CMControl) new CSeparatorImpl());
        addFieldLength();
    }

    private void addFieldLength() {
        CTextField fileldLengthField = new CTextFieldImpl();
        fileldLengthField.setLabel(new TranslatableLabel("characterQuestion.subtab.presentment.fieldLength"));
        // The PropertyModel binds to the presentment type object fetched at this moment and reads
        // and writes its "length" property.
        fileldLengthField.setModel(new PropertyModel(getQuestionDTO().getPresentmentType(), "length"));
        fileldLengthField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getQuestionDTO(), "presentmentType.length"));
        fileldLengthField.setTrailingLabel(new TranslatableLabel(
                new CustomTranslationHolder() {
                    @Override
                    public String getTranslation() {
                        // The trailing label is the fixed text "%" in every language.
                        return "%";
                    }
                }
        ));
        // Both bounds are inclusive: 0 and 100 pass, while -1 and 101 fail.
        fileldLengthField.addValidators(NumberValidator.minimum(0));
        fileldLengthField.addValidators(NumberValidator.maximum(100));
        fileldLengthField.setStateEvaluator(new DefaultStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                // For example, RADIO_BUTTONS or CHECK_BOX make the field invisible, while
                // DROP_DOWN or LIST_BOX fall through to the default state evaluation.
                if (!isLengthFieldAvailable()) {
                    return CControl.ControlState.INVISIBLE;
                }
                return super.evaluate(boxModeHolder);
            }
        });
        getChapterControl().addControl(fileldLengthField);
    }

    private void addChoiceType() {
        choiseTypeDropDown = new CDropDownImpl();
        // The options are set first so that the check below compares the stored choice type
        // against them.
        setUpChoiceDropDown();
        // define available choise type for this question
        if (!choiseTypeDropDown.getAvailableValues().contains(getQuestionDTO().getPresentmentType().getChoiseType())) {
            // A stored choice type outside the current options is replaced by the first option of
            // the matching list. For example, a single-answer question stored with CHECK_BOX
            // becomes RADIO_BUTTONS, and a multi-answer question stored with DROP_DOWN becomes
            // LIST_BOX.
            getQuestionDTO().getPresentmentType().setChoiseType(getQuestionDTO().isAllowMultipleAnswers() ? ChoiseType.LIST_BOX : ChoiseType.RADIO_BUTTONS);
        }
        // No empty entry is offered, so the user can only pick one of the listed choice types.
        choiseTypeDropDown.setAllowedNullSelection(false);
        choiseTypeDropDown.setLabel(new TranslatableLabel("question.subtab.presentment.style"));
        choiseTypeDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getQuestionDTO(), "presentmentType.choiseType"));
        choiseTypeDropDown.setModel(new PropertyModel(getQuestionDTO().getPresentmentType(), "choiseType"));
        // A value change is processed as soon as it is made instead of waiting for a later submit.
        choiseTypeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        choiseTypeDropDown.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {

            }
        });
        getChapterControl().addControl(choiseTypeDropDown);
    }

    private void setUpChoiceDropDown() {
        if (getQuestionDTO().isAllowMultipleAnswers()) {
            // Multi-answer questions offer LIST_BOX and CHECK_BOX, and single-answer questions
            // offer RADIO_BUTTONS and DROP_DOWN.
            choiseTypeDropDown.setAvailableValues(Arrays.asList(ChoiseType.LIST_BOX, ChoiseType.CHECK_BOX));
        } else {
            choiseTypeDropDown.setAvailableValues(Arrays.asList(ChoiseType.RADIO_BUTTONS, ChoiseType.DROP_DOWN));
        }
    }

    private boolean isLengthFieldAvailable() {
        // Only DROP_DOWN and LIST_BOX show the length field.
        if (getQuestionDTO().getPresentmentType().getChoiseType().equals(ChoiseType.DROP_DOWN) || getQuestionDTO().getPresentmentType().getChoiseType().equals(ChoiseType.LIST_BOX))
            return true;
        return false;
    }

    @Override
    public CMAutoControlsContainer onChange(IChangeAction action) {
        if (action instanceof StructureChangeAction) {
            // Only the option list is refreshed here; the stored choice type is not checked
            // against the new options as it is in addChoiceType.
            setUpChoiceDropDown();
        }
        return super.onChange(action);
    }
}
