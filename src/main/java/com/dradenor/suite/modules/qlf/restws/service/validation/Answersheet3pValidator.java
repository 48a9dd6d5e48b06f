/*
 * Checks a third-party answer sheet against the inquiry it belongs to and merges every problem
 * found into one ValidationResult. validate3pAnswers hands the answer definitions to the inherited
 * processing loop, which calls back into process3pDefinition, processSingleValue and the
 * multi-value hooks defined here. Values reach an Answer3pValidator that getQuestionProcessor
 * picks by question type. That validator first checks the question code, the 3P marking and the
 * answer container class, then runs its type-specific validateInternal. Results are gathered into
 * sets and merged by aggregateValidationResult: any collected error means failure, and no errors
 * at all becomes OK.
 */
package com.dradenor.suite.modules.qlf.restws.service.validation;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.attachment.exception.WrongDocumentAccessException;
import com.dradenor.suite.modules.attachment.exception.WrongDocumentTokenException;
import com.dradenor.suite.modules.attachment.services.management.LooseDocumentManagementService;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.restws.converters.Answersheet3pConverterUtil;
import com.dradenor.suite.modules.qlf.restws.converters.Answersheet3pProcessor;
import com.dradenor.suite.modules.qlf.restws.converters.PossibleQuestionHelper;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.AnswerSheet3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pDateValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pDefinition;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pPossibleAnswerValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Attachment3pValue;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.BaseAnswer3pValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Possible3pValue;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Answer3pEntityRegionValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.BaseAnswer3pEntityValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Region3pType;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.BaseQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.DateQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.PossibleQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.Question3pType;
import com.dradenor.suite.modules.qlf.restws.resources.helpers.RestQlfUtil;
import com.dradenor.suite.modules.qlf.restws.resources.helpers.thirdparty.AnswerSheet3pDtoBuilder;
import com.dradenor.suite.modules.restws.core.service.validation.ValidationError;
import com.dradenor.suite.modules.restws.core.service.validation.ValidationResult;
import com.dradenor.suite.modules.restws.core.util.BusinessValidationUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class Answersheet3pValidator extends Answersheet3pProcessor<ValidationResult, Answersheet3pValidator.Answer3pValidator> {

    private static Logger log = Log.getLogger(Answersheet3pValidator.class);
    /**
     * QUESTION_CODE is the message prefix given to BusinessValidationUtil for entity answers.
     * QUESTION_CODE2 is a format fragment with one %s that is concatenated in front of longer
     * format strings, so the question code is always the first format argument.
     */
    public final String QUESTION_CODE = "Question code=";
    public final String QUESTION_CODE2 = "Question code='%s'";

    /**
     * The pattern of this formatter is the only date format a date question may declare, and it is
     * also the base for the strict parse of date answers.
     */
    @Autowired
    @Qualifier("restDateFormat")
    private SimpleDateFormat restDateFormat;

    @Autowired
    @Qualifier("qlfAnswersheet3pConverterUtil")
    Answersheet3pConverterUtil qlfAnswersheet3pConverterUtil;

    @Autowired
    LooseDocumentManagementService looseDocumentManagementService;

    /**
     * The inquiry that single-question checks search for question references; its id appears in
     * their error messages.
     */
    private IInquiry doInquiry;

    public Answersheet3pValidator(IInquiry doInquiry) {
        this.doInquiry = doInquiry;
    }

    /**
     * Builds a fresh validator on each call because Answer3pValidator keeps the current question
     * code and container in fields. A type not listed here yields null, and the mode is set only
     * when a validator was created.
     */
    @Override
    protected Answer3pValidator getQuestionProcessor(Question3pType question3pType, QuestionProcessingMode mode) {
        Answer3pValidator answer3pProcessor = null;
        if (question3pType == Question3pType.TEXT) {
            answer3pProcessor = new TextAnswer3pValidator();
        } else if (question3pType == Question3pType.NUMBER) {
            answer3pProcessor = new NumberAnswer3pValidator();
        } else if (question3pType == Question3pType.DATE) {
            answer3pProcessor = new DateAnswer3pValidator();
        } else if (question3pType == Question3pType.SET_OF_POSSIBLE_VALUES) {
            answer3pProcessor = new PossibleAnswer3pValidator();
        } else if (question3pType == Question3pType.ENTITY) {
            answer3pProcessor = new EntityAnswer3pValidator();
        } else if (question3pType == Question3pType.ATTACHMENT) {
            answer3pProcessor = new AttachmentAnswer3pValidator();
        } else if (question3pType == Question3pType.COMPLEX) {
            answer3pProcessor = new ComplexAnswer3pValidator();
        }
        if (answer3pProcessor != null) {
            answer3pProcessor.setQuestionProcessingMode(mode);
        }
        return answer3pProcessor;
    }

    /**
     * A null sheet adds nothing to the set, so the aggregate is OK. The HashSet drops null results
     * and merges results that ValidationResult.equals treats as equal before they are combined.
     */
    public ValidationResult validate3pAnswers(AnswerSheet3p answerSheet3p) {
        log.info("Validate AnswerSheet3p:" + answerSheet3p);
        final Set<ValidationResult> validationResults = new HashSet<ValidationResult>();
        if (answerSheet3p != null) {
            List<Answer3pDefinition> answers3pDefinition = answerSheet3p.getAnswerDefinitions();
            process3pAnswerDefinitions(answers3pDefinition, new IOnAnswer3pProcessed<ValidationResult>() {
                @Override
                public void execute(Answer3pDefinition answer3pDefinition, ValidationResult validationResult) {
                    CollectionUtils.addIgnoreNull(validationResults, validationResult);
                }
            });
        }
        return aggregateValidationResult(validationResults);
    }

    /**
     * The null check must come before the superclass call, which works on the question; an
     * unmatched answer is reported as a single error instead.
     */
    @Override
    protected ValidationResult process3pDefinition(BaseQuestion3p question3p, Answer3p answer3p) {
        //the answer may refer to a question which is not set in the question definitions
        if (question3p == null) {
            return new ValidationResult("Question is not defined");
        }
        return super.process3pDefinition(question3p, answer3p);
    }

    /**
     * Merges only the error lists; a result's code is not read, so a result without errors adds
     * nothing. Example: a set holding an OK result and a result with errors e1 and e2 gives new
     * ValidationResult([e1, e2]). The order of errors follows the set's iteration order, not the
     * order of the answers.
     */
    private ValidationResult aggregateValidationResult(Set<ValidationResult> validationResults) {
        final List<ValidationError> allValidationErrors = new ArrayList<ValidationError>();
        CollectionUtils.forAllDo(validationResults, new Closure() {
            @Override
            public void execute(Object input) {
                final List<ValidationError> errors = ((ValidationResult) input).getErrors();
                if (CollectionUtils.isNotEmpty(errors)) {
                    allValidationErrors.addAll(errors);
                }
            }
        });
        return CollectionUtils.isNotEmpty(allValidationErrors) ? new ValidationResult(allValidationErrors) : new ValidationResult(ValidationResult.ValidationResultCode.OK);
    }

    /**
     * Every single value goes through validate3pAnswer, so the shared code and container checks
     * run before the type-specific check.
     */
    @Override
    protected ValidationResult processSingleValue(Answer3pValidator answer3pProcessor, final BaseQuestion3p question3p, final BaseAnswer3pValueContainer answer3pValueContainer, final Object value3pWrapper) {
        return answer3pProcessor.validate3pAnswer(question3p, answer3pValueContainer, value3pWrapper);
    }

    /**
     * Multi-value questions get no checks before their values are processed, so this hook always
     * reports OK.
     */
    @Override
    protected ValidationResult preProcessMultiQuestionValues(List values, BaseQuestion3p question3p, BaseAnswer3pValueContainer answer3pValueContainer) {
        return new ValidationResult(ValidationResult.ValidationResultCode.OK);
    }

    /**
     * Returns false only for a non-null result whose code is not OK; a null result lets processing
     * continue.
     */
    @Override
    protected boolean isMultiValueProcessingAllowed(ValidationResult preProcessResult) {
        if (preProcessResult != null && preProcessResult.getCode() != ValidationResult.ValidationResultCode.OK) {
            return false;
        }
        return true;
    }

    /**
     * The pre-processing result is added first so that any errors it holds are merged with the
     * errors of each value.
     */
    @Override
    protected ValidationResult processMultiQuestionInternal(final BaseQuestion3p question3p, final BaseAnswer3pValueContainer answer3pValueContainer, ValidationResult preProcessResult) {
        final Set<ValidationResult> validationResults = new HashSet<ValidationResult>();
        CollectionUtils.addIgnoreNull(validationResults, preProcessResult);
        iterateMultiQuestionValues(question3p, answer3pValueContainer, new IOnValueFomMultiAnswer3pProcessed<ValidationResult>() {
            @Override
            public void execute(String uniquePositionId, BaseQuestion3p questionDescription, ValidationResult validationResult) {
                CollectionUtils.addIgnoreNull(validationResults, validationResult);
            }
        });
        return aggregateValidationResult(validationResults);
    }

    /**
     * These setters let a caller replace the injected collaborators directly.
     */
    public void setQlfAnswersheet3pConverterUtil(Answersheet3pConverterUtil qlfAnswersheet3pConverterUtil) {
        this.qlfAnswersheet3pConverterUtil = qlfAnswersheet3pConverterUtil;
    }

    public void setRestDateFormat(SimpleDateFormat restDateFormat) {
        this.restDateFormat = restDateFormat;
    }

    /**
     * Null or empty text becomes "undefined", so an empty code renders as Question
     * code='undefined' in messages.
     */
    private static String undefinedIfEmpty(String s) {
        return StringUtils.defaultIfEmpty(s, "undefined");
    }

    public void setLooseDocumentManagementService(LooseDocumentManagementService looseDocumentManagementService) {
        this.looseDocumentManagementService = looseDocumentManagementService;
    }

    /**
     * Base for the per-type checks. questionCode and answer3pValueContainer describe the value
     * being checked and are overwritten at the start of each validate3pAnswer call; subclasses
     * read them in validateInternal. The mode decides whether the inquiry lookup runs.
     */
    public abstract class Answer3pValidator extends Answersheet3pProcessor.QuestionProcessor3p {

        String questionCode;

        BaseAnswer3pValueContainer answer3pValueContainer;

        QuestionProcessingMode questionProcessingMode;

        public void setQuestionProcessingMode(QuestionProcessingMode questionProcessingMode) {
            this.questionProcessingMode = questionProcessingMode;
        }

        /**
         * Runs the checks in a fixed order and returns at the first failure with one message. In
         * SINGLE_QUESTION mode, the code must be non-empty, must resolve to a question reference
         * in doInquiry, and that reference must be a 3P question. In every mode, the container
         * class must be the one mapped to the question class. Only then does validateInternal run.
         */
        public ValidationResult validate3pAnswer(BaseQuestion3p question3p, BaseAnswer3pValueContainer answer3pValueContainer, Object value3pWrapper) {
            log.info("Trying to validate 3pquestion: '" + question3p + "', with value: '" + value3pWrapper + "'");
            // Both fields are set before any check so that validateInternal and the inherited
            // helpers see the current call's data.
            this.answer3pValueContainer = answer3pValueContainer;
            this.questionCode = question3p.getSlmCode();
            if (questionProcessingMode == QuestionProcessingMode.SINGLE_QUESTION) {
                if (StringUtils.isEmpty(questionCode)) {
                    return new ValidationResult("Question code is not defined");
                }
                IQuestionReference questionReference = RestQlfUtil.findQuestionReferenceByCode(doInquiry, questionCode);
                if (questionReference == null) {
                    return new ValidationResult(String.format(QUESTION_CODE2 + " is not defined for inquiry id='%s'", undefinedIfEmpty(questionCode), doInquiry.getId()));
                }
                if (!AnswerSheet3pDtoBuilder.is3pQuestion(questionReference)) {
                    return new ValidationResult(String.format(QUESTION_CODE2 + " is not marked as 3P for inquiry id='%s'", undefinedIfEmpty(questionCode), doInquiry.getId()));
                }
            }
            // Looks up the container class by the exact runtime class of the question, so a
            // question class missing from the map is reported as an unexpected type.
            Class<? extends BaseAnswer3pValueContainer> expectedAnswer3pContainerClass = Answersheet3pConverterUtil.QUESTION_TO_ANSWER_TYPES.get(question3p.getClass());
            if (expectedAnswer3pContainerClass == null) {
                return new ValidationResult(String.format(QUESTION_CODE2 + " unexpected question type '%s'", undefinedIfEmpty(questionCode), question3p.getClass()));
            }
            // Uses equals rather than an assignability test, so a subclass of the expected
            // container is also rejected.
            if (!expectedAnswer3pContainerClass.equals(answer3pValueContainer.getClass())) {
                return new ValidationResult(String.format(QUESTION_CODE2 + " has type '%s' expected answer type '%s', but actual is '%s'",
                        undefinedIfEmpty(questionCode), question3p.getClass().getSimpleName(), expectedAnswer3pContainerClass.getSimpleName(), answer3pValueContainer.getClass().getSimpleName()));
            }
            ValidationResult result = validateInternal(question3p, value3pWrapper);
            log.info("Validation Result:" + (result != null ? result.getCode() : null));
            return result;
        }

        protected abstract ValidationResult validateInternal(BaseQuestion3p question3p, Object value3pWrapper);
    }

    private class ComplexAnswer3pValidator extends Answer3pValidator {

        /**
         * processComplexQuestion walks the nested values of the complex answer and passes each
         * result back here. Null results are dropped, and the rest are merged, so the errors of
         * all nested questions are reported together.
         */
        protected ValidationResult validateInternal(BaseQuestion3p question3p, Object value3pWrapper) {
            final Set<ValidationResult> validationResults = new HashSet<ValidationResult>();
            processComplexQuestion(value3pWrapper, new IOnValueFomMultiAnswer3pProcessed<ValidationResult>() {
                @Override
                public void execute(String uniquePositionId, BaseQuestion3p questionDescription, ValidationResult processResult) {
                    CollectionUtils.addIgnoreNull(validationResults, processResult);
                }
            });
            return aggregateValidationResult(validationResults);
        }
    }

    private class EntityAnswer3pValidator extends Answer3pValidator {

        /**
         * An answer without an identifier passes without a lookup. A STATE region without
         * parentCode fails before any lookup. Otherwise the domain object found for the answer is
         * checked by BusinessValidationUtil, starting from an OK result, with the field label
         * "identifier" and a prefix such as Question code='Q1', .
         */
        protected ValidationResult validateInternal(BaseQuestion3p question3p, Object value3pWrapper) {
            BaseAnswer3pEntityValueHolder entityValueHolder = (BaseAnswer3pEntityValueHolder) value3pWrapper;
            final String identifierForEntityAnswer = Answersheet3pConverterUtil.findIdentifierForEntityAnswer(entityValueHolder);
            if (StringUtils.isNotEmpty(identifierForEntityAnswer)) {
                if (validateRegionAnswer(entityValueHolder)) {
                    return new ValidationResult("Element 'parentCode' can't be empty for State answer");
                }
                Object domainObjectForEntityAnswer = qlfAnswersheet3pConverterUtil.findDomainObjectForEntityAnswer(entityValueHolder);
                ValidationResult validationResult = BusinessValidationUtil.validateBasicEntity((BasicEntity) domainObjectForEntityAnswer,
                        new ValidationResult(ValidationResult.ValidationResultCode.OK),
                        "identifier", identifierForEntityAnswer, QUESTION_CODE + "'" + undefinedIfEmpty(questionCode) + "', ");
                return validationResult;
            }
            return new ValidationResult(ValidationResult.ValidationResultCode.OK);
        }

        /**
         * Returns true when the answer is a region of type STATE with an empty parentCode, which
         * is the failing case; other holders and other region types return false.
         */
        private boolean validateRegionAnswer(BaseAnswer3pEntityValueHolder entityValueHolder) {
            if (entityValueHolder instanceof Answer3pEntityRegionValueHolder) {
                Answer3pEntityRegionValueHolder regionValueHolder = (Answer3pEntityRegionValueHolder) entityValueHolder;
                if (regionValueHolder.getType() == Region3pType.STATE && StringUtils.isEmpty(regionValueHolder.getParentCode())) {
                    return true;
                }
            }
            return false;
        }
    }

    private class PossibleAnswer3pValidator extends Answer3pValidator {

        /**
         * Position ids for possible-value answers come from PossibleQuestionHelper, which receives
         * the value counter, the question and the value.
         */
        protected String findUniquePositionId(long valueCounter, BaseQuestion3p question3p, Object value3pWrapper) {
            return PossibleQuestionHelper.findUniquePositionId(valueCounter, question3p, value3pWrapper);
        }

        @Override
        protected ValidationResult validateInternal(BaseQuestion3p question3p, Object value3pWrapper) {
            ValidationResult result = new ValidationResult(ValidationResult.ValidationResultCode.OK);
            PossibleQuestion3p possibleQuestion3p = (PossibleQuestion3p) question3p;
            if (answer3pValueContainer instanceof Answer3pPossibleAnswerValueContainer) {
                Answer3pPossibleAnswerValueContainer possibleAnswerValueContainer = (Answer3pPossibleAnswerValueContainer) answer3pValueContainer;
                List<Possible3pValue> values = possibleAnswerValueContainer.getValues();
                List<Possible3pValue> questionPossibleValues = possibleQuestion3p.getPossibleValues();
                int notEmptyCorrectAnswers = 0;
                if (CollectionUtils.isNotEmpty(values)) {
                    // When answers exist but the question offers no values, this single error is
                    // returned at once and the min and max checks are skipped.
                    if (CollectionUtils.isEmpty(questionPossibleValues)) {
                        result.appendErrors(ValidationError.businessError(String.format(QUESTION_CODE2 + ", questionPossibleValues are empty",
                                undefinedIfEmpty(questionCode))));
                        return result;
                    }
                    for (Possible3pValue actualPossibleValue : values) {
                        if (actualPossibleValue != null && StringUtils.isNotEmpty(actualPossibleValue.getTitle())) {
                            // Each answer value is wrapped in a one-element list, so a mismatch is
                            // reported per value and the remaining values are still checked.
                            if (!containsAll(questionPossibleValues, Arrays.asList(actualPossibleValue))) {
                                result.appendErrors(ValidationError.businessError(String.format(QUESTION_CODE2 + ", value='%s' not in questionPossibleValues='%s'",
                                        undefinedIfEmpty(questionCode), actualPossibleValue, questionPossibleValues)));
                            } else {
                                notEmptyCorrectAnswers++;
                            }
                        }
                    }
                }
                Integer minNumberOfAnswers = possibleQuestion3p.getMinNumberOfAnswers();
                minNumberOfAnswers = minNumberOfAnswers != null && minNumberOfAnswers > 0 ? minNumberOfAnswers : 0;
                if (notEmptyCorrectAnswers < minNumberOfAnswers) {
                    result.appendErrors(ValidationError.businessError(String.format(QUESTION_CODE2 + ", actual not empty correct answers amount=%s, expected min=%s",
                            undefinedIfEmpty(questionCode), notEmptyCorrectAnswers, minNumberOfAnswers)));
                }
                Integer maxNumberOfAnswers = possibleQuestion3p.getMaxNumberOfAnswers();
                if (maxNumberOfAnswers != null && maxNumberOfAnswers > 0) {
                    if (notEmptyCorrectAnswers > maxNumberOfAnswers) {
                        result.appendErrors(ValidationError.businessError(String.format(QUESTION_CODE2 + ", actual not empty correct answers amount=%s, expected max=%s",
                                undefinedIfEmpty(questionCode), notEmptyCorrectAnswers, maxNumberOfAnswers)));
                    }
                }
            }
            return result;
        }

        /**
         * An answer value matches when its title resolves to a non-empty question value code and,
         * if the answer carries its own code, that code is equal to the resolved one. Null entries
         * are skipped. An empty or null answer list returns false.
         */
        private boolean containsAll(List<Possible3pValue> questionPossibleValues, List<Possible3pValue> answerPossibleValues) {
            if (CollectionUtils.isNotEmpty(answerPossibleValues)) {
                for (Possible3pValue answerPossibleValue : answerPossibleValues) {
                    if (answerPossibleValue != null) {
                        String questionPossibleValueCode = PossibleQuestionHelper.findPossibleValueCodeByTitle(questionPossibleValues, answerPossibleValue.getTitle());
                        if (StringUtils.isEmpty(questionPossibleValueCode)) {
                            return false;
                        }
                        if (StringUtils.isNotEmpty(answerPossibleValue.getCode()) && !StringUtils.equals(answerPossibleValue.getCode(), questionPossibleValueCode)) {
                            return false;
                        }
                    }
                }
                return true;
            }
            return false;
        }

    }

    private class AttachmentAnswer3pValidator extends Answer3pValidator {

        @Override
        protected String findUniquePositionId(long valueCounter, BaseQuestion3p question3p, Object value3pWrapper) {
            // The attachment identifier serves as the position id; a wrapper of any other type
            // gives null.
            return value3pWrapper instanceof Attachment3pValue ? ((Attachment3pValue) value3pWrapper).getAttachmentIdentifier() : null;
        }

        @Override
        protected ValidationResult validateInternal(BaseQuestion3p question3p, Object value3pWrapper) {
            Attachment3pValue value = (Attachment3pValue) value3pWrapper;
            final String fileTokenId = value.getAttachmentIdentifier();
            if (StringUtils.isNotEmpty(fileTokenId)) {
                try {
                    if (value.getNewAttachment()) {
                        looseDocumentManagementService.canAccessFile(fileTokenId, CurrentUser.get());
                    }
                    if (StringUtils.isBlank(value.getTitle())) {
                        return new ValidationResult("Title element in attachment answer can't be empty");
                    }
                } catch (WrongDocumentTokenException ex) {
                    return new ValidationResult(ex.getMessage());
                } catch (WrongDocumentAccessException ex) {
                    return new ValidationResult(ex.getMessage());
                }
            }
            return new ValidationResult(ValidationResult.ValidationResultCode.OK);
        }
    }

    private class DateAnswer3pValidator extends Answer3pValidator {
        @Override
        protected ValidationResult validateInternal(BaseQuestion3p question3p, Object value3pWrapper) {
            ValidationResult result = new ValidationResult(ValidationResult.ValidationResultCode.OK);
            DateQuestion3p dateQuestion3p = (DateQuestion3p) question3p;
            String questionDateFormat = dateQuestion3p.getFormat();
            if (!StringUtils.equals(questionDateFormat, restDateFormat.toPattern())) {
                result.appendErrors(ValidationError.businessError(String.format(QUESTION_CODE2 + ", dateFormat='%s' is not equal to slmDateFormat='%s'",
                        undefinedIfEmpty(questionCode), questionDateFormat, restDateFormat.toPattern())));
                return result;
            }
            if (answer3pValueContainer instanceof Answer3pDateValueContainer) {
                Answer3pDateValueContainer dateValueContainer = (Answer3pDateValueContainer) answer3pValueContainer;
                List<String> values = dateValueContainer.getValues();
                if (CollectionUtils.isNotEmpty(values)) {
                    // Only the first element is read, so any later values in the list are not
                    // checked here.
                    String value = values.get(0);
                    try {
                        // Strict parsing turns out-of-range fields into a ParseException instead
                        // of rolling them over, so a value like month 13 is reported as an error
                        // rather than accepted as a later date. The flag is set on a copy of the
                        // shared injected formatter, which other requests use at the same time.
                        SimpleDateFormat strictDateFormat = (SimpleDateFormat) restDateFormat.clone();
                        strictDateFormat.setLenient(false);
                        strictDateFormat.parse(value);
                    } catch (ParseException e) {
                        log.warn(e.getMessage(), e);
                        result.appendErrors(ValidationError.businessError(String.format(QUESTION_CODE2 + ", value='%s' is not suitable to slmDateFormat='%s'",
                                undefinedIfEmpty(questionCode), value, restDateFormat.toPattern())));
                    }
                }
            }
            return result;
        }
    }

    /**
     * Text answers get only the shared checks in validate3pAnswer; this step adds nothing.
     */
    private class TextAnswer3pValidator extends Answer3pValidator {

        @Override
        protected ValidationResult validateInternal(BaseQuestion3p question3p, Object value3pWrapper) {
            return new ValidationResult(ValidationResult.ValidationResultCode.OK);
        }
    }

    /**
     * Number answers get only the shared checks in validate3pAnswer; the value is not parsed here.
     */
    private class NumberAnswer3pValidator extends Answer3pValidator {

        @Override
        protected ValidationResult validateInternal(BaseQuestion3p question3p, Object value3pWrapper) {
            return new ValidationResult(ValidationResult.ValidationResultCode.OK);
        }
    }

}
