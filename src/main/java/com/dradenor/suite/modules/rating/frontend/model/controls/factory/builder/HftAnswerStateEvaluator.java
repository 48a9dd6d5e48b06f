/*
 * Decides a control's state from an answer and an editable flag. It checks in order for hidden
 * hard-fact answers, then not-applicable answers, then editability, and only then defers to the
 * superclass mapping.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.model.common.mode.BoxMode;

public class HftAnswerStateEvaluator extends MappingStateEvaluator {

    private IAbstractAnswer answer;

    private boolean answerEditable;

    public HftAnswerStateEvaluator(IAbstractAnswer answer, boolean answerEditable) {
        this.answer = answer;
        this.answerEditable = answerEditable;
    }

    @Override
    public CControl.ControlState evaluate(BoxMode mode) {
        // In EDIT or VIEW, a hard-fact answer without manual overwrite hides the control. This
        // check runs first, so such an answer is INVISIBLE even when it is also answered not
        // applicable.
        if ((mode.equals(BoxMode.EDIT) || mode.equals(BoxMode.VIEW)) && answer instanceof HardFactAnswer && !((HardFactAnswer) answer).isManualOverwrite())
            return CControl.ControlState.INVISIBLE;
        if ((mode.equals(BoxMode.EDIT) || mode.equals(BoxMode.VIEW)) && answer.isAnsweredNotApplicable()) {
            return CControl.ControlState.DISABLED;
        }
        // Only editable answers reach the superclass mapping; every other answer ends DISABLED.
        if (answerEditable)
            return super.evaluate(mode);
        return CControl.ControlState.DISABLED;
    }
}
