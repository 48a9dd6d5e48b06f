/*
 * Sets up the connections tab for a question whose answer is picked from a set of possible
 * answers. The default value is a dropdown whose options are that set's sorted answers, each shown
 * by its translated title. The prefilling rules offered depend on whether multiple answers are
 * allowed. init adds the update rule dropdown, a separator, the default value dropdown and the
 * update attributes dropdown, in that order. onChange keeps the default value dropdown in step
 * with the answer set before the superclass handles the action.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies;

import com.dradenor.suite.modules.qlf.domain.process.enums.PrefillingRule;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.PossibleAnswersChangedAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.StructureChangeAction;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;

import java.util.ArrayList;
import java.util.Arrays;

public class SetOfPossibleAnswersConnectionsStrategy extends ConnectionsStrategy {

    public SetOfPossibleAnswersConnectionsStrategy(QuestionChapterUnit chapterUnit) {
        super(chapterUnit);
    }

    @Override
    protected CEditable instantiateDefaultValueControl() {
        // A dropdown is used so that the default can only be one of the answers loaded into it in
        // addDefaultValueControl.
        return new CDropDownImpl();
    }

    @Override
    public void init() {
        super.init();

        // The separator is added between the update rule dropdown and the default value dropdown,
        // so this order fixes where each control appears.
        addUpdateRuleDropDown();
        getChapterControl().addControl((CMControl) new CSeparatorImpl());
        addDefaultValueControl();
        addUpdateAttributesDropDown();

    }

    @Override
    protected void addDefaultValueControl() {
        // The casts below assume defaultValueField holds the CDropDownImpl returned by
        // instantiateDefaultValueControl. The options are a fresh ArrayList of the set's sorted
        // answers, and each answer is displayed by its translated title.
        super.addDefaultValueControl();
        ((CDropDownImpl) defaultValueField)
                .setAvailableValues(new ArrayList<>(((ISetOfPossibleAnswers) getQuestionDTO().getExpectedFormatForAnswer()).getSortedPossibleAnswers()));
        ((CDropDownImpl) defaultValueField).setValueRenderer(new DefaultOptionRenderer<IPossibleAnswer>() {
            @Override
            protected String representForDisplaying(IPossibleAnswer value) {
                return value.getTitle().getTranslation();
            }
        });
    }

    @Override
    protected void definePrefillingRules() {
        // Single-answer questions get four rules. Multi-answer questions get three, because
        // MASTER_DATA is left out.
        if (getQuestionDTO().isAllowMultipleAnswers()) {
            prefillingRules.addAll(Arrays.asList(PrefillingRule.NONE, PrefillingRule.PREVIOUS_QUESTIONNAIRE, PrefillingRule.DEFAULT_VALUE));
        } else {
            prefillingRules.addAll(Arrays.asList(PrefillingRule.NONE, PrefillingRule.MASTER_DATA, PrefillingRule.PREVIOUS_QUESTIONNAIRE, PrefillingRule.DEFAULT_VALUE));
        }
    }

    @Override
    public CMAutoControlsContainer onChange(IChangeAction action) {
        // The prefilling rules depend on isAllowMultipleAnswers, so toggling that setting triggers
        // reinitialize.
        if ((action instanceof StructureChangeAction)
                && (((StructureChangeAction) action).isMultipleChanged())) {
            reinitialize();
        }

        if (action instanceof PossibleAnswersChangedAction) {
            // The old default may no longer be among the answers; then it is cleared before the
            // option list is replaced.
            ArrayList<IPossibleAnswer> possibleAnswers = new ArrayList<>(((ISetOfPossibleAnswers) getQuestionDTO().getExpectedFormatForAnswer()).getSortedPossibleAnswers());
            // The check uses the answers' equals. For example, if the default was answer B and B
            // has been removed, contains is false and the default becomes null.
            if (!possibleAnswers.contains(defaultValueField.getObjectFromModel())) {
                defaultValueField.setObjectToModel(null);
            }
            ((CDropDownImpl) defaultValueField).setAvailableValues(possibleAnswers);
        }

        // The superclass result is returned for every action, including those handled above.
        return super.onChange(action);
    }
}
