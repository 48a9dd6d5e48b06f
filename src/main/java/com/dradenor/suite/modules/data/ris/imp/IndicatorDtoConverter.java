/*
 * Builds a new Indicator entity from an exported indicator DTO. convert instantiates the entity
 * and records the exported code against the new code in codeRegistry. It then copies the title and
 * description translations and hands the DTO's type to fillType. fillType picks one of three
 * builders by the DTO's runtime class. The choice builder links default and threshold answers by
 * matching exported answer codes, and the calculated builder rewrites its formula through
 * formulaHelper and the same registry, so formulaHelper must be injected before convert runs.
 */
package com.dradenor.suite.modules.data.ris.imp;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.modules.data.imp.EntityDtoConverter;
import com.dradenor.suite.modules.data.imp.FormulaImportHelper;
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

import org.springframework.beans.factory.annotation.Required;

class IndicatorDtoConverter extends EntityDtoConverter<IndicatorDto> {

    private FormulaImportHelper formulaHelper;

    @Override
    public Indicator convert(IndicatorDto dto) {
        final Indicator indicator = instantiate(Indicator.class);
        // The registry maps the exported code to the new entity's code so that later lookups can
        // translate old codes, such as formula rewriting here and getRegisteredCode for Indicator
        // in the scorecard converter.
        codeRegistry.registerCodeChange(Indicator.class, dto.getCode(), indicator.getCode());
        translationFiller.fillTranslations(indicator.getTitle(), dto.getTitle());
        translationFiller.fillTranslations(indicator.getDescription(), dto.getDescription());
        fillType(indicator, dto.getType());
        return indicator;
    }

    /**
     * A null typeDto matches no instanceof branch and then fails on typeDto.getClass() with a
     * NullPointerException, not the InfrastructureException.
     */
    public void fillType(Indicator indicator, IndicatorTypeDto typeDto) {
        final IndicatorType indicatorType;
        if (typeDto instanceof NumberTypeDto) {
            indicatorType = createNumberType((NumberTypeDto) typeDto);
        } else if (typeDto instanceof CalculatedTypeDto) {
            indicatorType = createCalculatedType((CalculatedTypeDto) typeDto);
        } else if (typeDto instanceof ChoiceTypeDto) {
            indicatorType = createChoiceType((ChoiceTypeDto) typeDto);
        } else {
            throw new InfrastructureException("Unsupported type: " + typeDto.getClass());
        }
        // This is set after the branch because it is common to all three subtypes.
        indicatorType.setCommentOptions(typeDto.getCommentOptions());
        indicator.setIndicatorType(indicatorType);
    }

    /**
     * Answers are added in DTO order. Each one is matched against the type's reference codes as
     * soon as it is created, because createPossibleAnswer does not copy the exported code onto the
     * new answer.
     */
    private ChoiceType createChoiceType(ChoiceTypeDto typeDto) {
        final ChoiceType type = new ChoiceType();
        for (PossibleAnswerDto answerDto : typeDto.getPossibleAnswers()) {
            final PossibleAnswer answer = createPossibleAnswer(answerDto);
            type.addPossibleAnswer(answer);
            // fill reference attributes
            fillDefaultValue(type, typeDto, answer, answerDto);
            fillThreshold(type, typeDto, answer, answerDto);
        }
        return type;
    }

    private void fillDefaultValue(ChoiceType type, ChoiceTypeDto typeDto, PossibleAnswer answer, PossibleAnswerDto answerDto) {
        Long oldCode = answerDto.getCode();
        Long defaultValueCode = typeDto.getDefaultValueCode();
        // A null default code leaves the default unset. If two answers carry the same code, the
        // later one wins because the setter runs again. For example, with default code 7 and
        // answers coded 3 and 7, the second answer becomes the default.
        if ((defaultValueCode != null) && defaultValueCode.equals(oldCode)) {
            type.setDefaultValue(answer);
        }
    }

    /**
     * Every threshold whose exported code matches the answer code is set to this answer, so one
     * answer may serve as several thresholds.
     */
    private void fillThreshold(ChoiceType type, ChoiceTypeDto typeDto, PossibleAnswer answer, PossibleAnswerDto answerDto) {
        // Each of the four checks is independent, and a null code leaves that threshold unset. If
        // several answers share a code, the last one iterated overwrites the earlier ones.
        Long oldCode = answerDto.getCode();
        Long minToleranceCode = typeDto.getMinToleranceCode();
        Long minTargetCode = typeDto.getMinTargetCode();
        Long maxTargetCode = typeDto.getMaxTargetCode();
        Long maxToleranceCode = typeDto.getMaxToleranceCode();
        if ((minToleranceCode != null) && minToleranceCode.equals(oldCode)) {
            type.setMinTolerance(answer);
        }
        if ((minTargetCode != null) && minTargetCode.equals(oldCode)) {
            type.setMinTarget(answer);
        }
        if ((maxTargetCode != null) && maxTargetCode.equals(oldCode)) {
            type.setMaxTarget(answer);
        }
        if ((maxToleranceCode != null) && maxToleranceCode.equals(oldCode)) {
            type.setMaxTolerance(answer);
        }
    }

    /**
     * Only the translated value and the title translations are copied. The exported answer code
     * stays on the DTO and is used by the callers above.
     */
    private PossibleAnswer createPossibleAnswer(PossibleAnswerDto answerDto) {
        final PossibleAnswer answer = new PossibleAnswer();
        answer.setTranslatedValue(answerDto.getTranslatedValue());
        translationFiller.fillTranslations(answer.getTitle(), answerDto.getTitle());
        return answer;
    }

    private CalculatedType createCalculatedType(CalculatedTypeDto typeDto) {
        final CalculatedType type = new CalculatedType();
        // fill formula attribute
        fillFormula(typeDto, type);
        // copy plain attributes
        type.setFractionalDigits(typeDto.getFractionalDigits());
        // The four thresholds are copied as given, with no check of their order against one
        // another.
        type.setMinTolerance(typeDto.getMinTolerance());
        type.setMinTarget(typeDto.getMinTarget());
        type.setMaxTarget(typeDto.getMaxTarget());
        type.setMaxTolerance(typeDto.getMaxTolerance());
        return type;
    }

    /**
     * The formula's old indicator codes are translated through codeRegistry, which is filled by
     * convert calls. Only indicators converted before this one therefore have a new code
     * registered.
     */
    private void fillFormula(CalculatedTypeDto typeDto, CalculatedType type) {
        final String formula = typeDto.getFormula();
        final String newFormula = formulaHelper.replaceOldCodes(formula, codeRegistry, Indicator.class);
        type.setFormula(newFormula);
    }

    private NumberType createNumberType(NumberTypeDto typeDto) {
        final NumberType type = new NumberType();
        // copy plain attributes
        type.setMinTolerance(typeDto.getMinTolerance());
        type.setMinTarget(typeDto.getMinTarget());
        type.setMaxTarget(typeDto.getMaxTarget());
        type.setMaxTolerance(typeDto.getMaxTolerance());
        // Bounds, thresholds and the default value are copied without any check that the default
        // lies within the minimum and maximum.
        type.setMinimumValue(typeDto.getMinimumValue());
        type.setMaximumValue(typeDto.getMaximumValue());
        type.setDefaultValue(typeDto.getDefaultValue());
        type.setFractionalDigits(typeDto.getFractionalDigits());
        return type;
    }

    /**
     * This property is marked mandatory for Spring wiring. fillFormula dereferences formulaHelper
     * without a null check.
     */
    @Required
    public void setFormulaHelper(FormulaImportHelper formulaHelper) {
        this.formulaHelper = formulaHelper;
    }

}
