/*
 * Rebuilds a ClaScorecard from its imported DTO in three steps: register the DTO's old code
 * against the new scorecard's code, fill the multilanguage texts, then rewrite the formula and
 * link criteria. Both the formula and the references translate old criterion codes through the
 * code registry, so the criteria a scorecard uses are expected to be converted before it.
 */
package com.dradenor.suite.modules.data.cla.imp;

import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionPointer;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaCriterionReference;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;
import com.dradenor.suite.modules.data.cla.dto.ClaScorecardDto;
import com.dradenor.suite.modules.data.imp.EntityDtoConverter;
import com.dradenor.suite.modules.data.imp.FormulaImportHelper;

import org.springframework.beans.factory.annotation.Required;

public class ClaScorecardDtoConverter extends EntityDtoConverter<ClaScorecardDto> {

    private FormulaImportHelper formulaHelper;

    @Override
    public ClaScorecard convert(ClaScorecardDto dto) {
        ClaScorecard scorecard = instantiate(ClaScorecard.class);
        String newCode = scorecard.getHistoryDescription().getHistorizableObjectPointer().getCode();
        // Registering the scorecard's code lets a later template DTO find this scorecard by its
        // old code.
        codeRegistry.registerCodeChange(ClaScorecard.class, dto.getCode(), newCode);
        translationFiller.fillTranslations(scorecard.getName(), dto.getName());
        translationFiller.fillTranslations(scorecard.getDescription(), dto.getDescription());
        translationFiller.fillTranslations(scorecard.getFormulaDescription(), dto.getFormulaDescription());
        fillFormula(scorecard, dto);
        fillReferences(scorecard, dto);
        return scorecard;
    }

    private void fillReferences(ClaScorecard scorecard, ClaScorecardDto dto) {
        for (String code : dto.getCriterionCodes()) {
            ClaCriterionReference ref = new ClaCriterionReference();
            String newCode = codeRegistry.getRegisteredCode(ClaCriterion.class, code);
            // Each listed code yields one reference holding a pointer proxy looked up by the new
            // code, rather than a criterion loaded here.
            ClaCriterionPointer pointer = dependencyProvider.getProxyByCode(ClaCriterionPointer.class, newCode);
            ref.setCriterionPointer(pointer);
            scorecard.addReference(ref);
        }
    }

    private void fillFormula(ClaScorecard scorecard, ClaScorecardDto dto) {
        String newFormula = formulaHelper.replaceOldCodes(dto.getFormula(), codeRegistry, ClaCriterion.class);
        scorecard.setFormula(newFormula);
    }

    /**
     * Required by Spring configuration; fillFormula uses it.
     */
    @Required
    public void setFormulaHelper(FormulaImportHelper formulaHelper) {
        this.formulaHelper = formulaHelper;
    }
}
