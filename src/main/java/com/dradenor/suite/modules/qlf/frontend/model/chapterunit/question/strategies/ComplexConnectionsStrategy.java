/*
 * Connections strategy for complex questions, offering only the NONE and PREVIOUS_QUESTIONNAIRE
 * prefilling rules and no default-value control.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies;

import com.dradenor.suite.modules.qlf.domain.process.enums.PrefillingRule;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.view.controls.base.editable.CEditable;

import java.util.Arrays;

public class ComplexConnectionsStrategy extends ConnectionsStrategy {

    public ComplexConnectionsStrategy( QuestionChapterUnit chapterUnit ) {
        super( chapterUnit );
    }

    /**
     * Returns null, so this strategy builds no editable default-value control.
     */
    @Override
    protected CEditable instantiateDefaultValueControl() {
        return null;
    }

    /**
     * Appends both rules to the inherited prefillingRules collection.
     */
    @Override
    protected void definePrefillingRules() {
        this.prefillingRules.addAll( Arrays.asList( new PrefillingRule[] { PrefillingRule.NONE, PrefillingRule.PREVIOUS_QUESTIONNAIRE } ) );
    }

} // EOC
