/*
 * Turns an Indicator entity into an IndicatorDto for export, with its code, multilingual title and
 * description, and a type DTO chosen by the indicator's kind. convert fills the common fields
 * first. fillType then builds a number, calculated or choice DTO and adds the comment options they
 * share. fillDependsOn adds the codes a calculated formula refers to. Related objects such as
 * answers and bounds are written as codes, not nested objects, and formulaUtil must be injected
 * through its setter before a calculated indicator is converted.
 */
package com.dradenor.suite.modules.data.ris.exp;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.modules.data.exp.EntityConverter;
import com.dradenor.suite.modules.data.ris.dto.CalculatedTypeDto;
import com.dradenor.suite.modules.data.ris.dto.ChoiceTypeDto;
import com.dradenor.suite.modules.data.ris.dto.IndicatorDto;
import com.dradenor.suite.modules.data.ris.dto.IndicatorTypeDto;
import com.dradenor.suite.modules.data.ris.dto.NumberTypeDto;
import com.dradenor.suite.modules.data.ris.dto.PossibleAnswerDto;
import com.dradenor.suite.modules.ris.domain.indicator.CalculatedType;
import com.dradenor.suite.modules.ris.domain.indicator.ChoiceType;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorType;
import com.dradenor.suite.modules.ris.domain.indicator.NumberType;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;
import com.dradenor.suite.modules.ris.util.FormulaUtil;
import com.dradenor.suite.modules.ris.util.IndicatorUtil;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

class IndicatorConverter extends EntityConverter<Indicator> {

    /**
     * Extracts the codes referenced by a calculated formula; set by setFormulaUtil and read only
     * by fillDependsOn.
     */
    private FormulaUtil formulaUtil;


    @Override
    public IndicatorDto convert(Indicator entity) {

        final IndicatorDto dto = new IndicatorDto();
        // The code comes from the pointer held by the indicator's history description.
        dto.setCode(entity.getHistoryDescription().getHistorizableObjectPointer().getCode());
        // Multilingual texts go through the inherited mlStringConverter.
        dto.setTitle(mlStringConverter.convert(entity.getTitle()));
        dto.setDescription(mlStringConverter.convert(entity.getDescription()));

        // The type is filled before dependencies; fillDependsOn leaves dependsOn unset for any
        // indicator that is not calculated.
        fillType(dto, entity);
        fillDependsOn(dto, entity);
        
        return dto;
    }

    private void fillType(IndicatorDto dto, Indicator ind) {
        final IndicatorType type = ind.getIndicatorType();
        IndicatorTypeDto typeDto;
        // The checks run in this order, so the first kind that matches decides the DTO; any other
        // kind stops the export with an InfrastructureException that names the type.
        if (IndicatorUtil.isNumberIndicator(ind))
            typeDto = convertNumberType(ind);
        else if (IndicatorUtil.isCalculatedIndicator(ind))
            typeDto = convertCalculatedType(ind);
        else if (IndicatorUtil.isChoiceIndicator(ind))
            typeDto = convertChoiceType(ind);
        else
            throw new InfrastructureException("Unsupported indicator type " + type + ".");

        // Comment options belong to all three kinds, so they are set once here on whichever DTO
        // was built.
        typeDto.setCommentOptions(type.getCommentOptions());
        dto.setType(typeDto);
    }

    private void fillDependsOn(IndicatorDto dto, final Indicator indicator) {
        if (!IndicatorUtil.isCalculatedIndicator(indicator))
            return;

        final CalculatedType type = IndicatorUtil.getCalculatedType(indicator);
        // Only the codes the formula utility reports as non-special become the dependsOn set.
        final Set<String> codes = formulaUtil.findNonSpecialCodes(type.getFormula());
        dto.setDependsOn(codes);
    }

    /**
     * Copies the four target and tolerance bounds of a numeric indicator, plus its minimum,
     * maximum, default value and fractional digits.
     */
    private NumberTypeDto convertNumberType(final Indicator indicator) {
        final NumberType type = IndicatorUtil.getNumberType(indicator);

        final NumberTypeDto typeDto = new NumberTypeDto();
        typeDto.setMinTolerance(type.getMinTolerance());
        typeDto.setMinTarget(type.getMinTarget());
        typeDto.setMaxTarget(type.getMaxTarget());
        typeDto.setMaxTolerance(type.getMaxTolerance());
        typeDto.setMinimumValue(type.getMinimumValue());
        typeDto.setMaximumValue(type.getMaximumValue());
        typeDto.setDefaultValue(type.getDefaultValue());
        typeDto.setFractionalDigits(type.getFractionalDigits());
        
        return typeDto;
    }
    
    /**
     * Copies the same bounds and fractional digits as the number type, but carries the formula in
     * place of minimum, maximum and default value.
     */
    private CalculatedTypeDto convertCalculatedType(final Indicator indicator) {
        final CalculatedType type = IndicatorUtil.getCalculatedType(indicator);
        final CalculatedTypeDto typeDto = new CalculatedTypeDto();
        
        typeDto.setFormula(type.getFormula());
        typeDto.setFractionalDigits(type.getFractionalDigits());
        typeDto.setMinTolerance(type.getMinTolerance());
        typeDto.setMinTarget(type.getMinTarget());
        typeDto.setMaxTarget(type.getMaxTarget());
        typeDto.setMaxTolerance(type.getMaxTolerance());
        
        return typeDto;
    }
    
    private ChoiceTypeDto convertChoiceType(final Indicator indicator) {
        final ChoiceType type = IndicatorUtil.getChoiceType(indicator);
        final ChoiceTypeDto typeDto = new ChoiceTypeDto();

        // Answers are added before the bounds, and the bounds refer to answers only by code.
        fillPossibleAnswers(typeDto, type.getSortedPossibleAnswers());

        // The default answer is read without a null check, so a choice type must have one; each of
        // the four bounds is optional, and its code is left unset when it is absent.
        typeDto.setDefaultValueCode(type.getDefaultValue().getCode());
        if (type.getMinTolerance() != null)
            typeDto.setMinToleranceCode(type.getMinTolerance().getCode());
        if (type.getMinTarget() != null)
            typeDto.setMinTargetCode(type.getMinTarget().getCode());
        if (type.getMaxTarget() != null)
            typeDto.setMaxTargetCode(type.getMaxTarget().getCode());
        if (type.getMaxTolerance() != null)
            typeDto.setMaxToleranceCode(type.getMaxTolerance().getCode());
        
        return typeDto;
    }

    /**
     * Appends one PossibleAnswerDto per answer to the collection returned by getPossibleAnswers,
     * in the iteration order of the given set; an empty set adds nothing.
     */
    private void fillPossibleAnswers(ChoiceTypeDto typeDto, final Set<PossibleAnswer> possibleAnswers) {
        for (PossibleAnswer answer : possibleAnswers) {
            final PossibleAnswerDto answerDto = convertPossibleAnswer(answer);
            typeDto.getPossibleAnswers().add(answerDto);
        }
    }

    private PossibleAnswerDto convertPossibleAnswer(final PossibleAnswer answer) {
        final PossibleAnswerDto answerDto = new PossibleAnswerDto();
        answerDto.setTitle(mlStringConverter.convert(answer.getTitle()));
        answerDto.setTranslatedValue(answer.getTranslatedValue());
        answerDto.setCode(answer.getCode());
        
        return answerDto;
    }

    @Required
    public void setFormulaUtil(FormulaUtil formulaUtil) {
        this.formulaUtil = formulaUtil;
    }
    
    
}
