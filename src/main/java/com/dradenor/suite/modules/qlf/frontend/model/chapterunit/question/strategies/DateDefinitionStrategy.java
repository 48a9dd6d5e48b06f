/*
 * Builds the extra editing control for a date-answer question: init adds one checkbox bound to the
 * onlyAllowFutureDates flag of the question's expected answer format, and each toggle sends a
 * structure change to the chapter unit's listeners. It also switches off multiple answers and
 * clears both repetition bounds, so after init the question is single-valued.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.StructureChangeAction;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;

import org.apache.wicket.model.PropertyModel;

public class DateDefinitionStrategy extends AnswerDefinitionStrategy {

    // ******************************************************************************************
    // Constructor
    // ******************************************************************************************

    public DateDefinitionStrategy(QuestionChapterUnit chapterUnit) {
        super(chapterUnit);
    }

    // ******************************************************************************************
    // Methods
    // ******************************************************************************************

    @Override
    public void init() {

        // only allow future date
        CCheckBoxImpl allowFutureDatesCheckbox = new CCheckBoxImpl();
        allowFutureDatesCheckbox.setLabel(new TranslatableLabel("qlfQuestion.allowOnlyFutureDates.label"));
        // The model targets the format object returned at this moment, while the holder on the
        // next line reaches the same flag through a path that starts at the question itself.
        allowFutureDatesCheckbox.setModel(new PropertyModel<Boolean>(getQuestionDTO().getExpectedFormatForAnswer(), "onlyAllowFutureDates"));
        allowFutureDatesCheckbox.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getQuestionDTO(), "expectedFormatForAnswer.onlyAllowFutureDates"));
        getChapterControl().addControl((CMControl) allowFutureDatesCheckbox);
        allowFutureDatesCheckbox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        allowFutureDatesCheckbox.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                // EntityConnectionsStrategy.onChange, for example, inspects a
                // StructureChangeAction's flags to decide whether to rebuild its controls.
                notifyStructureChange(new StructureChangeAction(false));
            }
        });

        // The reset only runs when multiple answers were on, and it clears min and max repetitions
        // too so no stale bounds stay behind; a second init finds the flag already false and
        // changes nothing.
        if (getQuestionDTO().isAllowMultipleAnswers()) {
            getQuestionDTO().setAllowMultipleAnswers(false);
            getQuestionDTO().setMinNumberOfRepetitions(null);
            getQuestionDTO().setMaxNumberOfRepetitions(null);
        }
    }

}
