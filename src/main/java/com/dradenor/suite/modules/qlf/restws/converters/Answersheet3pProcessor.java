/*
 * Walks an answer sheet's question/answer pairs, routes each one by question kind, and leaves the
 * actual value conversion to subclasses. A question that is multi-select or a rollover numeric
 * goes through a two-stage path: a subclass first pre-processes the whole value list, then decides
 * whether per-value processing follows. Any other question takes only the first value of its
 * container and hands it to a processor from getQuestionProcessor in SINGLE_QUESTION mode. Helpers
 * for multi and complex answers iterate values or sub-answers and report each result, with an
 * identifier, through a callback.
 */
package com.dradenor.suite.modules.qlf.restws.converters;

import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pDefinition;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Attachment3pValue;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.BaseAnswer3pValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Numeric3pValue;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.PositionAware3pValue;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Possible3pValue;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Text3pValue;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.complex.ComplexSubAnswer3pContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.complex.ComplexSubAnswer3pDefinition;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.complex.SubAnswer3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Answer3pEntityOrganizationValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Answer3pEntityPersonValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Answer3pEntityRegionValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Answer3pEntityVsmIdValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.AttachmentQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.BaseQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.ComplexQustion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.MultiQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.NumericQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.Question3pType;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.SubQuestion3p;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;

/**
 * @param <R> тип возвращаемого значения
 * @param <P> тип вспомогательного класса-процессора типов вопросов
 */
public abstract class Answersheet3pProcessor<R, P extends Answersheet3pProcessor.QuestionProcessor3p> {
    private static Logger log = Log.getLogger(Answersheet3pProcessor.class);

    /**
     * Receives each top-level definition together with the result computed for it;
     * process3pAnswerDefinitions invokes it once per list element.
     */
    public interface IOnAnswer3pProcessed<R> {
        void execute(Answer3pDefinition answer3pDefinition, R processResult);
    }

    /**
     * Receives one result per value or sub-answer, keyed by an identifier that may be null: a
     * position-derived string or a constituent identifier.
     */
    public interface IOnValueFomMultiAnswer3pProcessed<R> {
        void execute(String identifier, BaseQuestion3p questionDescription, R processResult);
    }

    /**
     * Definitions are processed in list order, and a null or empty list does nothing; with a null
     * callback each result is still computed but then dropped.
     */
    protected void process3pAnswerDefinitions(List<Answer3pDefinition> answerDefinitions3p, IOnAnswer3pProcessed<R> onAnswer3pProcessed) {
        if (CollectionUtils.isNotEmpty(answerDefinitions3p)) {
            for (Answer3pDefinition answer3pDefinition : answerDefinitions3p) {
                final R processResult = process3pDefinition(answer3pDefinition.getQuestion(), answer3pDefinition.getAnswer());
                if (onAnswer3pProcessed != null) {
                    onAnswer3pProcessed.execute(answer3pDefinition, processResult);
                }
            }
        }
    }

    /**
     * The answer is dereferenced in both branches, so a null answer3p fails here whichever path is
     * chosen.
     */
    protected R process3pDefinition(final BaseQuestion3p question3p, final Answer3p answer3p) {
        final R processResult;
        if (isMultiQuestion(question3p) || isRolloverQuestion(question3p)) {
            processResult = processMultiQuestion(question3p, answer3p.getAnswer3pValueContainer());
        } else {
            //TODO: it is possible to use generics to specify processed value type
            Object value3pWrapper = findFirstAnswer3pValueWrapper(answer3p.getAnswer3pValueContainer());
            // The processor is looked up before processSingleQuestion checks for a missing value,
            // so the lookup happens even when the answer is empty.
            final P questionProcessor = getQuestionProcessor(question3p.getType(), QuestionProcessingMode.SINGLE_QUESTION);
            processResult = processSingleQuestion(question3p, answer3p.getAnswer3pValueContainer(), value3pWrapper, questionProcessor);
        }
        return processResult;
    }

    private R processSingleQuestion(BaseQuestion3p question3p, BaseAnswer3pValueContainer answer3pValueContainer,
                                    Object value3pWrapper, P questionProcessor) {
        final R processResult;
        // The value is checked before the processor, so an unsupported question type with an empty
        // answer yields null rather than an exception.
        if (value3pWrapper == null || question3p == null) {
            processResult = null; //TODO: here also can be returned special value - ANSWER_NOT_PRESENTED = "";
        } else if (questionProcessor != null) {
            processResult = processSingleValue(questionProcessor, question3p, answer3pValueContainer, value3pWrapper);
        } else {
            //TODO: intercept 3p processing via strategy
            log.info("Can't find 3p process strategy for type: " + question3p.getType());
            // The exception propagates out of every caller, so inside process3pAnswerDefinitions
            // one unsupported type stops the whole loop.
            throw new NotImplementedException("3pProcessing strategy not found for question type = '" + question3p.getType() + "'");
        }
        return processResult;
    }

    /**
     * Where the result feeds iterateMultiQuestionValues it must not be null, because
     * findUniquePositionId is called on it directly.
     */
    protected abstract P getQuestionProcessor(Question3pType type, QuestionProcessingMode mode);

    /**
     * Only reached with a non-null question, a non-null value wrapper and a non-null processor.
     */
    protected abstract R processSingleValue(P questionProcessor, BaseQuestion3p question3p, BaseAnswer3pValueContainer answer3pValueContainer, Object value3pWrapper);

    /**
     * Gets the container's raw value list unchecked, so the list can be null or empty; what it
     * returns decides whether the second stage runs.
     */
    protected abstract R preProcessMultiQuestionValues(List values, BaseQuestion3p question3p, BaseAnswer3pValueContainer answer3pValueContainer);

    /**
     * When this returns true, processMultiQuestionInternal builds the final result from the
     * pre-processing result; when false, the pre-processing result is itself final.
     */
    protected abstract boolean isMultiValueProcessingAllowed(R processResult);

    protected abstract R processMultiQuestionInternal(BaseQuestion3p question3p, BaseAnswer3pValueContainer answer3pValueContainer, R preProcessResult);

    protected R processMultiQuestion(BaseQuestion3p question3p, BaseAnswer3pValueContainer answer3pValueContainer) {
        // The container must be non-null here, because getValues is called on it without a check.
        final R preProcessResult = preProcessMultiQuestionValues(answer3pValueContainer.getValues(), question3p, answer3pValueContainer);

        if (isMultiValueProcessingAllowed(preProcessResult)) {
            return processMultiQuestionInternal(question3p, answer3pValueContainer, preProcessResult);
        }

        return preProcessResult;
    }

    /**
     * Only PositionAware3pValue wrappers are processed; other wrappers are logged and skipped. The
     * index counts only wrappers that received a non-null identifier. For example, positions 3,
     * null, 7 produce the identifiers "3", null, "7" and pass the indexes 0, 1, 1.
     */
    protected void iterateMultiQuestionValues(BaseQuestion3p question3p, BaseAnswer3pValueContainer answer3pValueContainer, IOnValueFomMultiAnswer3pProcessed<R> onValueFomMultiAnswer3pProcessed) {
        final List values3p = answer3pValueContainer.getValues();

        if (CollectionUtils.isNotEmpty(values3p)) {
            long possibleValueAnswerIndex = 0;
            for (Object value3pWrapper : values3p) {
                if (value3pWrapper instanceof PositionAware3pValue) {
                    // The processor is looked up again for every value, in COMPLEX_QUESTION mode.
                    final P questionProcessor = getQuestionProcessor(question3p.getType(), QuestionProcessingMode.COMPLEX_QUESTION);
                    final String identifier = questionProcessor.findUniquePositionId(possibleValueAnswerIndex, question3p, value3pWrapper);
                    // A null identifier leaves the index unchanged, but that value is still
                    // processed and reported with a null identifier.
                    if (identifier != null) {
                        possibleValueAnswerIndex++;
                    }
                    processAnswerOfMultiOrComplexQuestion(identifier, question3p, answer3pValueContainer, value3pWrapper, questionProcessor, onValueFomMultiAnswer3pProcessed);
                } else {
                    log.info("Trying to process 'multi' answer but valueWrapper is not PositionAware: " + value3pWrapper);
                }
            }
        }
    }

    /**
     * Выполняет обработку ответа на single, multi или rollover-quetion.
     */
    protected void processAnswerOfMultiOrComplexQuestion(String identifier, BaseQuestion3p questionDescription,
                                                         BaseAnswer3pValueContainer answer3pValueContainer, Object answer3pValueWrapper, P questionProcessor,
                                                         IOnValueFomMultiAnswer3pProcessed<R> onValueFomMultiAnswer3pProcessed) {
        // This applies the same null checks and dispatch as a top-level single question. An empty
        // value is therefore reported as a null result, while a missing processor throws before
        // the callback runs.
        final R processResult = processSingleQuestion(questionDescription, answer3pValueContainer, answer3pValueWrapper, questionProcessor);

        if (onValueFomMultiAnswer3pProcessed != null) {
            onValueFomMultiAnswer3pProcessed.execute(identifier, questionDescription, processResult);
        }
    }

    protected void processComplexQuestion(Object value3pWrapper, IOnValueFomMultiAnswer3pProcessed<R> onValueFomMultiAnswer3pProcessed) {
        // The wrapper is cast without a check, so any other wrapper type raises
        // ClassCastException.
        final ComplexSubAnswer3pContainer complexSubAnswer3pContainer = (ComplexSubAnswer3pContainer) value3pWrapper;
        final List<ComplexSubAnswer3pDefinition> subAnswerDefinitions = complexSubAnswer3pContainer.getSubAnswers();

        // When every sub-answer counts as empty under isComplexQuestionEmpty, the callback is
        // never invoked for this container.
        if (CollectionUtils.isNotEmpty(subAnswerDefinitions) && !isComplexQuestionEmpty(subAnswerDefinitions)) {
            for (ComplexSubAnswer3pDefinition subAnswerDefinition : subAnswerDefinitions) {
                final SubQuestion3p subQuestion = subAnswerDefinition.getSubQuestion();
                final SubAnswer3p subAnswer = subAnswerDefinition.getSubAnswer();

                // A pair that lacks either its sub-question or its sub-answer is skipped without
                // logging.
                if (subQuestion != null && subAnswer != null) {
                    final String constituentIdentifier = subQuestion.getConstituentIdentifier() != null ? String.valueOf(subQuestion.getConstituentIdentifier()) : null;
                    final BaseQuestion3p subQuestionDescription = subQuestion.getQuestionDescription();
                    final BaseAnswer3pValueContainer subAnswer3pValueContainer = subAnswer.getAnswer3pValueContainer();
                    if (isMultiQuestion(subQuestionDescription) || isRolloverQuestion(subQuestionDescription)) {
                        // Without a callback a multi or rollover sub-question is not processed at
                        // all, whereas the single branch below still runs processSingleValue.
                        if (onValueFomMultiAnswer3pProcessed != null) {
                            final R processResult = processMultiQuestion(subQuestionDescription, subAnswer3pValueContainer);
                            onValueFomMultiAnswer3pProcessed.execute(constituentIdentifier, subQuestionDescription, processResult);
                        }
                    } else {
                        final P questionProcessor = getQuestionProcessor(subQuestionDescription.getType(), QuestionProcessingMode.COMPLEX_QUESTION);
                        processAnswerOfMultiOrComplexQuestion(constituentIdentifier, subQuestionDescription, subAnswer3pValueContainer,
                                findFirstAnswer3pValueWrapper(subAnswer3pValueContainer), questionProcessor, onValueFomMultiAnswer3pProcessed);
                    }
                }
            }
        }
    }

    /**
     * Returns false at the first recognised value that carries a key field: a title, a numeric
     * value, a non-blank attachment identifier, a text value, a vsmId, an slmCode, a login or a
     * region code. Text is only null-checked, so "" counts as filled, while a blank attachment
     * identifier counts as empty. Unrecognised wrapper types, null sub-answers and null containers
     * all count as empty.
     */
    private boolean isComplexQuestionEmpty(List<ComplexSubAnswer3pDefinition> subAnswerDefinitions) {
        if (CollectionUtils.isNotEmpty(subAnswerDefinitions)) {
            for (ComplexSubAnswer3pDefinition subAnswerDefinition : subAnswerDefinitions) {
                final SubAnswer3p subAnswer = subAnswerDefinition.getSubAnswer();
                if (subAnswer != null) {
                    final BaseAnswer3pValueContainer answer3pValueContainer = subAnswer.getAnswer3pValueContainer();
                    if (answer3pValueContainer != null && CollectionUtils.isNotEmpty(answer3pValueContainer.getValues())) {
                        for (Object o : answer3pValueContainer.getValues()) {
                            if (o instanceof Possible3pValue) {
                                if (((Possible3pValue) o).getTitle() != null) return false;
                            } else if (o instanceof Numeric3pValue) {
                                if (((Numeric3pValue) o).getValue() != null) return false;
                            } else if (o instanceof Attachment3pValue) {
                                Attachment3pValue attachment3pValue = (Attachment3pValue) o;
                                if (StringUtil.notNullOrBlank(attachment3pValue.getAttachmentIdentifier())) return false;
                            } else if (o instanceof Text3pValue) {
                                if (((Text3pValue) o).getValue() != null) return false;
                            } else if (o instanceof Answer3pEntityVsmIdValueHolder) {
                                if (((Answer3pEntityVsmIdValueHolder) o).getVsmId() != null) return false;
                            } else if (o instanceof Answer3pEntityOrganizationValueHolder) {
                                if (((Answer3pEntityOrganizationValueHolder) o).getSlmCode() != null) return false;
                            } else if (o instanceof Answer3pEntityPersonValueHolder) {
                                if (((Answer3pEntityPersonValueHolder) o).getLogin() != null) return false;
                            } else if (o instanceof Answer3pEntityRegionValueHolder) {
                                if (((Answer3pEntityRegionValueHolder) o).getCode() != null) return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns null for a null container or a null or empty list, which makes processSingleQuestion
     * return null; every value after the first is ignored.
     */
    protected Object findFirstAnswer3pValueWrapper(BaseAnswer3pValueContainer answer3pValueContainer) {
        if (answer3pValueContainer != null) {
            final List values = answer3pValueContainer.getValues();
            if (CollectionUtils.isNotEmpty(values)) {
                return values.get(0);
            }
        }
        return null;
    }

    /**
     * A MultiQuestion3p that does not allow multiple answers is treated as a single question; null
     * gives false.
     */
    protected boolean isMultiQuestion(BaseQuestion3p question3p) {
        if (question3p instanceof MultiQuestion3p && ((MultiQuestion3p) question3p).getAllowMultipleAnswers()) {
            return true;
        }
        return false;
    }

    /**
     * A numeric question counts as rollover only when its rollover date format is neither null nor
     * ""; null gives false.
     */
    protected boolean isRolloverQuestion(BaseQuestion3p question3p) {
        if (question3p instanceof NumericQuestion3p && StringUtils.isNotEmpty(((NumericQuestion3p) question3p).getRolloverDateFormat())) {
            return true;
        }
        return false;
    }

    /**
     * These are plain type tests, and null gives false.
     */
    protected boolean isComplexQuestion(BaseQuestion3p question3p) {
        return question3p instanceof ComplexQustion3p;
    }

    protected boolean isAttachmentQuestion(BaseQuestion3p question3p) {
        return question3p instanceof AttachmentQuestion3p;
    }

    /**
     * Returns null for null and for wrappers that are not position-aware; it is static so the
     * inner processor class can call it.
     */
    private static Long getAnswerPosition(Object value3pWrapper) {
        return value3pWrapper instanceof PositionAware3pValue ? ((PositionAware3pValue) value3pWrapper).getPosition() : null;
    }

    /**
     * Inner, non-static class, so every instance is bound to an enclosing processor. The default
     * identifier ignores the index and uses the wrapper's position, so position 4 gives "4".
     */
    public class QuestionProcessor3p {
        protected String findUniquePositionId(long possibleValueAnswerIndex, BaseQuestion3p question3p, Object value3pWrapper) {
            Long identifier = getAnswerPosition(value3pWrapper);
            return identifier != null ? String.valueOf(identifier) : null;
        }
    }

    /**
     * SINGLE_QUESTION is used for top-level single questions; COMPLEX_QUESTION is used for
     * iterated multi values and for complex sub-answers, including single sub-questions.
     */
    public enum QuestionProcessingMode {
        COMPLEX_QUESTION, SINGLE_QUESTION;
    }
}
