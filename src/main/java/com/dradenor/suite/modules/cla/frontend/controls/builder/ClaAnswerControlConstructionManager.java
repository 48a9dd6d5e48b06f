/*
 * Chooses and runs the answer builder for an answer's concrete type. A new builder is created per
 * call, so builder state is never shared between answers.
 */
package com.dradenor.suite.modules.cla.frontend.controls.builder;

import com.dradenor.suite.modules.cla.domain.answer.ClaAbstractAnswer;
import com.dradenor.suite.modules.cla.domain.answer.ClaChoiceAnswer;
import com.dradenor.suite.modules.cla.domain.answer.ClaNumberAnswer;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerChoiceType;
import com.dradenor.suite.modules.cla.frontend.controls.criterion.CMClaCriterion;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

public class ClaAnswerControlConstructionManager {

    /**
     * Number answers get the number builder. Choice answers get the hard fact builder when their
     * criterion type uses hard facts, and the plain choice builder otherwise. Any other answer,
     * including null since instanceof is false for it, gets the calculated builder.
     */
    private IClaAnswerBuilder selectBuilder(final ClaAbstractAnswer answer, IMFormPanel formPanel) {
        if (answer instanceof ClaNumberAnswer) {
            return new ClaNumberAnswerBuilder();
        }

        if (answer instanceof ClaChoiceAnswer) {
            if (((ClaAnswerChoiceType) answer.getCriterion().getCriterionType()).isUseHardfacts()) {
                return new ClaAnswerChoiceWithHardfactsAnswerBuilder(formPanel);
            }
            return new ClaAnswerChoiceAnswerBuilder();
        }

        return new ClaCalculatedAnswerBuilder();
    }

    public CMClaCriterion createAnswerControl(final ClaAbstractAnswer answer, IMFormPanel formPanel) {
        final IClaAnswerBuilder builder = this.selectBuilder(answer, formPanel);
        return builder.createCriterionControl(answer);
    }
}
