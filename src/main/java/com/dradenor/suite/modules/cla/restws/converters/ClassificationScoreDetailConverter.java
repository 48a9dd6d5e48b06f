/*
 * Builds a score detail DTO from a classification, copying the result score and the scorecard's
 * formula and description, each only when present.
 */
package com.dradenor.suite.modules.cla.restws.converters;

import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.restws.dto.ClassificationScoreDetail;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

public class ClassificationScoreDetailConverter extends AbstractConverter<ClaClassification, ClassificationScoreDetail> {
    @Override
    public ClassificationScoreDetail convert(ClaClassification domainObject) {
        ClassificationScoreDetail scoreDetail = new ClassificationScoreDetail();
        // Both the result and its score must be non-null, or the score field stays unset instead
        // of failing.
        if (domainObject.getResult() != null && domainObject.getResult().getResultScore() != null) {
            scoreDetail.setScore(domainObject.getResult().getResultScore().toPlainString());
        }
        // Formula and description are checked separately, so a scorecard with only one of them
        // fills just that field.
        if (domainObject.getScorecard() != null) {
            if (domainObject.getScorecard().getFormula() != null) {
                scoreDetail.setFormula(domainObject.getScorecard().getFormula());
            }
            if (domainObject.getScorecard().getFormulaDescription() != null) {
                scoreDetail.setDescription(domainObject.getScorecard().getFormulaDescription().getTranslation());
            }
        }
        return scoreDetail;
    }
}
