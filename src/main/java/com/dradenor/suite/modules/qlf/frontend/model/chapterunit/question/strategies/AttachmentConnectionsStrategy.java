/*
 * Connections strategy for attachment questions: it supplies no default-value control and offers
 * two prefilling rules, NONE and PREVIOUS_QUESTIONNAIRE.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies;

import com.dradenor.suite.modules.qlf.domain.process.enums.PrefillingRule;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.view.controls.base.editable.CEditable;

import java.util.Arrays;

public class AttachmentConnectionsStrategy extends ConnectionsStrategy {

    public AttachmentConnectionsStrategy( QuestionChapterUnit chapterUnit ) {
        super( chapterUnit );
    }

    /**
     * Returns null instead of an editable control for the default value.
     */
    @Override
    protected CEditable instantiateDefaultValueControl() {
        return null;
    }

    /**
     * Appends to the inherited prefillingRules collection rather than replacing it.
     */
    @Override
    protected void definePrefillingRules() {
        this.prefillingRules.addAll( Arrays.asList( new PrefillingRule[] { PrefillingRule.NONE, PrefillingRule.PREVIOUS_QUESTIONNAIRE } ) );
    }

} // EOC
