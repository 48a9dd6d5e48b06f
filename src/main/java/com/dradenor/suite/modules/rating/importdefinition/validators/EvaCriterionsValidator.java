/*
 * Checks an imported evaluation's criterion data against its template's scorecard questionnaire.
 * Every question the questionnaire references must appear among the file's criterion codes. Each
 * CriterionData under that code has its answer checked against today's criterion slice and its
 * attachment files checked in the import directory. A final pass requires an evaluator on every
 * numbered entry unless that entry answers N/A. Each failure raises ImportBusinessException naming
 * the criterion code, and setImportContext must run before validate because the attachment,
 * numeric and choice checks read the import context.
 */
package com.dradenor.suite.modules.rating.importdefinition.validators;

import com.google.common.collect.ListMultimap;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.imp.config.CsvImportDefinition;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.attachments.AttachmentData;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.IImportContextNeeded;
import com.dradenor.suite.modules.impexp.util.AttachmentsUtil;
import com.dradenor.suite.modules.rating.domain.configuration.RatingModulePreferences;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingNumber;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingSetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.importdefinition.structure.CriterionData;
import com.dradenor.suite.modules.rating.importdefinition.structure.EvaluationInfo;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.importdefinition.utils.EVAImportUtil;
import com.dradenor.suite.modules.rating.services.PresentationScoreUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class EvaCriterionsValidator implements IBasedOnEvaTemplateValidator<EvaluationInfo>, IImportContextNeeded {
    /**
     * EvaImportBasedOnTemplateValidatorsChain sets this before each validate call.
     */
    private IImportContext importContext;
    @Autowired
    private EVAImportUtil evaImportUtil;

    @Override
    public void setImportContext(IImportContext importContext) {
        this.importContext=importContext;
    }

    @Override
    public void validate(EvaluationInfo evaluationInfo, EvaluationTemplate evaluationTemplate) {
        ListMultimap<String, CriterionData> criterionMap = evaluationInfo.getCriterionMap();
        // The keySet of a ListMultimap holds only codes with at least one entry. Codes in the file
        // that the questionnaire does not reference are not checked here.
        Set<String> criterionCodesFromFile = criterionMap.keySet();
        // the criteria of the template's criteria set (the one a scorecard template is based on), as its evaluations have them
        IAbstractQuestionnaire questionnaire = RatingServiceUtil.getRatingScorecard(evaluationTemplate.getQuestionnaire());
        // Questions are processed in questionnaire order, so the first missing code or bad answer
        // in that order is the one reported.
        for (IQuestionReference questionReference : questionnaire.getQuestionReferences()) {
            String questionCode = questionReference.getQuestionPointer().getCode();
            if (!criterionCodesFromFile.contains(questionCode)) {
                throw new ImportBusinessException(new TranslatableLabel("eva.import.validation.criterion.code.missing")
                        .setSubstitutor(new SimpleSubstitutor(questionCode)));
            }
            QuestionPointer questionPointer = (QuestionPointer) questionReference.getQuestionPointer();
            // The criterion slice valid at the moment of import supplies the N/A permission and
            // the presentation-score bounds used below.
            Criterion criterion = questionPointer.selectSliceOnDate(new Date());
            List<CriterionData> criterionDataList = criterionMap.get(questionCode);
            for (CriterionData criterionData : criterionDataList) {
                // Every entry under the code is checked, numbered ones included, so each
                // evaluator's row needs its own valid answer.
                validateScoreValue(questionReference, questionCode, criterionData, criterion);
                validateCriterionAttachments(criterionData);
            }
        }
        // This runs only after every questionnaire code has passed the answer and attachment
        // checks.
        validateEmptyCriterionEvaluator(evaluationInfo);
    }

    /**
     * A null list, which the answers setter produces for an empty Attachment cell, skips the
     * check. Otherwise each file name is passed to AttachmentsUtil.checkFileExistsInDir, which is
     * built from the import context.
     */
    private void validateCriterionAttachments(CriterionData criterionData) {
        if (criterionData.getAttachmentList() == null) {
            return;
        } else {
            AttachmentsUtil importAttachmentUtil = new AttachmentsUtil(importContext);
            for (AttachmentData attachmentData : criterionData.getAttachmentList()) {
                importAttachmentUtil.checkFileExistsInDir(attachmentData.getFileName());

            }
        }
    }

    /**
     * Sequence 0 marks the unnumbered shared entry, which needs no evaluator. A numbered entry
     * with a blank evaluator is accepted only when its answer is N/A, for example "Q1-2-Answer"
     * set to "N/A" with no "Q1-2-Evaluator".
     */
    private void validateEmptyCriterionEvaluator(EvaluationInfo evaluationInfo) {
        for (Map.Entry<String, CriterionData> entry : evaluationInfo.getCriterionMap().entries()) {
            CriterionData criterionData = entry.getValue();
            if (criterionData.getSequenceNumber() != 0) {
                if (StringUtils.isEmpty(criterionData.getEvaluator()) && !evaImportUtil.isNaAnswer(criterionData)) {
                    throw new ImportBusinessException(new TranslatableLabel("eva.import.validation.evaluator.empty.NA")
                            .setSubstitutor(new SimpleSubstitutor(entry.getKey())));
                }
            }
        }
    }

    /**
     * Checks run in this order: a blank answer is rejected, N/A needs permission from both sides,
     * a numeric answer must parse and fall within the presentation range, and a choice answer must
     * match a translated option title. Answer formats other than RatingNumber and
     * RatingSetOfPossibleAnswers get no further check.
     */
    private void validateScoreValue(IQuestionReference questionReference, String code, CriterionData criterionData, Criterion criterion) {
        String scoreValue = criterionData.getAnswer();
        if (StringUtils.isEmpty(scoreValue)) {
            throw new ImportBusinessException(new TranslatableLabel("eva.import.validation.answer.empty")
                    .setSubstitutor(new SimpleSubstitutor(code)));
        } else {
            if (scoreValue.equalsIgnoreCase("N/A")) {
                // N/A needs both the questionnaire's reference and the criterion slice to allow
                // it; if either one refuses, the answer is rejected.
                if (!questionReference.isAllowNA() || !criterion.isAllowNA()) {
                    throw new ImportBusinessException(new TranslatableLabel("eva.import.validation.answer.NA.incorrect")
                            .setSubstitutor(new SimpleSubstitutor(code)));
                }
            } else {
                if (questionReference.getQuestion().getExpectedFormatForAnswer() instanceof RatingNumber) {
                    try {
                        // BigDecimal parsing ignores locale, so "3,5" throws NumberFormatException
                        // and maps to the numeric-incorrect label, while "3.5" parses.
                        BigDecimal value = new BigDecimal(scoreValue);
                        // The import definition is cast to CsvImportDefinition to read its
                        // decimal-place setting. The value returned by formatNumberAnswerValue
                        // with that setting is what gets compared below.
                        int numberOfDecimals = ((CsvImportDefinition) importContext.getImportDefinition()).getCsvNumberFormatDecimalPlaces();
                        value = PresentationScoreUtil.formatNumberAnswerValue(value, numberOfDecimals);
                        // Bounds are inclusive and compared as doubles. With a presentation range
                        // of 1 to 5, "5" passes while "7" or "0" fails.
                        if ((value.doubleValue() > criterion.getMaxPresentationScore().doubleValue()) || (value.doubleValue() < criterion.getMinPresentationScore().doubleValue())) {
                            throw new ImportBusinessException(new TranslatableLabel("eva.import.validation.answer.numeric.incorrect.presentation")
                                    .setSubstitutor(new SimpleSubstitutor(code)));
                        }
                    } catch (NumberFormatException ex) {
                        throw new ImportBusinessException(new TranslatableLabel("eva.import.validation.answer.numeric.incorrect")
                                .setSubstitutor(new SimpleSubstitutor(code)));
                    }
                } else if (questionReference.getQuestion().getExpectedFormatForAnswer() instanceof RatingSetOfPossibleAnswers) {
                    RatingSetOfPossibleAnswers answerType = ((RatingSetOfPossibleAnswers) questionReference.getQuestion().getExpectedFormatForAnswer());
                    Set<IPossibleAnswer> possibleAnswers = answerType.getPossibleAnswers();
                    Account importUser = importContext.getImpExp().getAccount();
                    // Option titles are compared in the language set in the importing account's
                    // "rating-module" preferences.
                    RatingModulePreferences modulePreferences = (RatingModulePreferences) LanguageUtil.getInstance().getAccountModulesPreferences(importUser).get("rating-module");
                    Language language = modulePreferences.getLanguage();
                    boolean choiceExist = false;
                    for (IPossibleAnswer possibleAnswer : possibleAnswers) {
                        String translation = possibleAnswer.getTitle().getTranslation(language);
                        // Matching is exact and case-sensitive. With a title "Good" in that
                        // language, "good" or " Good" is rejected.
                        if (translation.equals(scoreValue)) {
                            choiceExist = true;
                            break;
                        }
                    }
                    if (!choiceExist) {
                        throw new ImportBusinessException(new TranslatableLabel("eva.import.validation.answer.choice.incorrect")
                                .setSubstitutor(new SimpleSubstitutor(code)));
                    }
                }
            }
        }
    }
}
