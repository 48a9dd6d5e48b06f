/*
 * Rebuilds a ClaCriterion from its imported DTO. A fresh criterion is instantiated, the DTO's old
 * code is mapped in the code registry to the criterion's new code, translations are filled, and
 * the DTO's type subclass picks one of three fill paths. Each path creates the matching domain
 * type, attaches it to the criterion, copies the attributes shared by all types and then its own.
 * Calculated formulas have their criterion codes rewritten through the same registry, so criteria
 * named in a formula need to have been converted, and registered, before.
 */
package com.dradenor.suite.modules.data.cla.imp;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerChoiceType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerStep;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCalculatedType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaNumberType;
import com.dradenor.suite.modules.data.cla.dto.ClaAnswerChoiceTypeDto;
import com.dradenor.suite.modules.data.cla.dto.ClaAnswerStepDto;
import com.dradenor.suite.modules.data.cla.dto.ClaCalculatedTypeDto;
import com.dradenor.suite.modules.data.cla.dto.ClaCriterionDto;
import com.dradenor.suite.modules.data.cla.dto.ClaCriterionTypeDto;
import com.dradenor.suite.modules.data.cla.dto.ClaNumberTypeDto;
import com.dradenor.suite.modules.data.imp.EntityDtoConverter;
import com.dradenor.suite.modules.data.imp.FormulaImportHelper;

import org.springframework.beans.factory.annotation.Required;

public class ClaCriterionDtoConverter extends EntityDtoConverter<ClaCriterionDto> {

    private FormulaImportHelper formulaHelper;

    @Override
    public ClaCriterion convert(ClaCriterionDto dto) {
        ClaCriterion criterion = instantiate(ClaCriterion.class);
        // The new code is read from the history pointer of the fresh criterion, and the old-to-new
        // pair is registered so later formulas and scorecard references can translate the DTO's
        // code.
        String newCode = criterion.getHistoryDescription().getHistorizableObjectPointer().getCode();
        codeRegistry.registerCodeChange(ClaCriterion.class, dto.getCode(), newCode);
        translationFiller.fillTranslations(criterion.getTitle(), dto.getTitle());
        translationFiller.fillTranslations(criterion.getDescription(), dto.getDescription());
        fillType(criterion, dto);
        return criterion;
    }

    private void fillType(ClaCriterion criterion, ClaCriterionDto dto) {
        ClaCriterionTypeDto typeDto = dto.getCriterionType();
        if (typeDto instanceof ClaNumberTypeDto) {
            fillNumberType(criterion, (ClaNumberTypeDto) typeDto);
        } else if (typeDto instanceof ClaCalculatedTypeDto) {
            fillCalculatedType(criterion, (ClaCalculatedTypeDto) typeDto);
        } else if (typeDto instanceof ClaAnswerChoiceTypeDto) {
            fillChoiceType(criterion, (ClaAnswerChoiceTypeDto) typeDto);
        } else {
            // A null type DTO matches no instanceof test and also ends here, with null in the
            // message.
            throw new InfrastructureException(String.format("Unsupported criterion type: %s.", typeDto));
        }
    }

    private void fillNumberType(ClaCriterion criterion, ClaNumberTypeDto typeDto) {
        ClaNumberType type = new ClaNumberType();
        criterion.setCriterionType(type);
        fillCommonTypeAttributes(typeDto, type);
        type.setMinimum(typeDto.getMinimum());
        type.setMaximum(typeDto.getMaximum());
        type.setDefaultValue(typeDto.getDefaultValue());
    }

    private void fillCalculatedType(ClaCriterion criterion, ClaCalculatedTypeDto typeDto) {
        ClaCalculatedType type = new ClaCalculatedType();
        criterion.setCriterionType(type);
        fillCommonTypeAttributes(typeDto, type);
        // Old criterion codes inside the formula are swapped for the codes registered under
        // ClaCriterion, which ties the result to the order in which criteria are converted.
        String newFormula = formulaHelper.replaceOldCodes(typeDto.getFormula(), codeRegistry, ClaCriterion.class);
        type.setFormula(newFormula);
    }

    private void fillChoiceType(ClaCriterion criterion, ClaAnswerChoiceTypeDto typeDto) {
        ClaAnswerChoiceType type = new ClaAnswerChoiceType();
        criterion.setCriterionType(type);
        fillCommonTypeAttributes(typeDto, type);
        fillAnswerSteps(typeDto, type);
        type.setReasonForOverwrite(typeDto.getReasonForOverwrite());
        type.setAllowOverwrite(typeDto.isAllowOverwrite());
    }

    private void fillAnswerSteps(ClaAnswerChoiceTypeDto typeDto, ClaAnswerChoiceType type) {
        // The step DTO's code is not copied onto the step; it is used only to pick the default. If
        // two step DTOs share the default code, setDefaultStep runs for both and the later one
        // stays default: codes A, B, A with default A make the third step the default.
        for (ClaAnswerStepDto stepDto : typeDto.getAnswerSteps()) {
            ClaAnswerStep step = new ClaAnswerStep();
            translationFiller.fillTranslations(step.getTitle(), stepDto.getTitle());
            step.setTranslatedValue(stepDto.getTranslatedValue());
            // The default step code is compared with equals on the DTO value; a choice type
            // without a default step code gets no default step. Steps are added in
            // DTO order.
            if (typeDto.getDefaultStepCode() != null && typeDto.getDefaultStepCode().equals(stepDto.getCode())) {
                type.setDefaultStep(step);
            }
            type.addAnswerStep(step);
        }
    }

    private void fillCommonTypeAttributes(ClaCriterionTypeDto typeDto, ClaCriterionType type) {
        type.setCommentOptions(typeDto.getCommentOptions());
        type.setFractionalDigits(typeDto.getFractionalDigits());
    }

    @Required
    public void setFormulaHelper(FormulaImportHelper formulaHelper) {
        this.formulaHelper = formulaHelper;
    }
}
