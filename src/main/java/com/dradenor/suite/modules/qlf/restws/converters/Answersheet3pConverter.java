/*
 * Turns an externally submitted answer sheet into a set of ProvidedAnswer objects for the answer
 * queue. `toProvidedAnswers` passes the sheet's answer definitions to the inherited
 * `process3pAnswerDefinitions` together with a callback, and that callback wraps each converted
 * value with its question code and answer type. The hook overrides plug into that walk:
 * `getQuestionProcessor` picks a per-type inner converter, `processSingleValue` runs it, and multi
 * or complex questions are gathered into AnswerTreeValue trees through
 * `createAndAppendProvidedAnswer`. The inner converters are non-static, so they use the injected
 * date format and lookup helper and the outer class's helper methods. Any value that converts to
 * null is silently left out of the result.
 */
package com.dradenor.suite.modules.qlf.restws.converters;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.answerq.request.answer.AnswerAttachmentValue;
import com.dradenor.suite.modules.answerq.request.answer.AnswerEntityValue;
import com.dradenor.suite.modules.answerq.request.answer.AnswerSimpleValue;
import com.dradenor.suite.modules.answerq.request.answer.AnswerTreeValue;
import com.dradenor.suite.modules.answerq.request.answer.IAnswerValue;
import com.dradenor.suite.modules.answerq.request.answer.ProvidedAnswer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.AnswerSheet3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pDefinition;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Attachment3pValue;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.BaseAnswer3pValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Numeric3pValue;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Possible3pValue;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Text3pValue;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.BaseAnswer3pEntityValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.BaseQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.DateQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.NumericQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.PossibleQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.Question3pType;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class Answersheet3pConverter extends
        Answersheet3pProcessor<IAnswerValue, Answersheet3pConverter.Answer3pConverter> {

    private static Logger log = Log.getLogger(Answersheet3pConverter.class);

    /**
     * Resolves the domain object behind an entity answer. It is used only by
     * EntityAnswer3pConverter.
     */
    @Autowired
    @Qualifier("qlfAnswersheet3pConverterUtil")
    Answersheet3pConverterUtil qlfAnswersheet3pConverterUtil;

    /**
     * The date pattern used when a date question declares no format of its own.
     */
    @Autowired
    @Qualifier("restDateFormat")
    private SimpleDateFormat dateFormat;

    /**
     * The mode argument is ignored. A fresh converter is created on every call, and a question
     * type with no branch here yields null.
     */
    @Override
    protected Answer3pConverter getQuestionProcessor(final Question3pType question3pType,
                                                          final QuestionProcessingMode mode) {
        Answer3pConverter converter = null;
        if (question3pType == Question3pType.TEXT) {
            converter = new TextAnswer3pConverter();
        } else if (question3pType == Question3pType.NUMBER) {
            converter = new NumberAnswer3pConverter();
        } else if (question3pType == Question3pType.DATE) {
            converter = new DateAnswer3pConverter();
        } else if (question3pType == Question3pType.SET_OF_POSSIBLE_VALUES) {
            converter = new PossibleAnswer3pConverter();
        } else if (question3pType == Question3pType.ENTITY) {
            converter = new EntityAnswer3pConverter();
        } else if (question3pType == Question3pType.ATTACHMENT) {
            converter = new AttachmentAnswer3pConverter();
        } else if (question3pType == Question3pType.COMPLEX) {
            converter = new ComplexAnswer3pConverter();
        }
        return converter;
    }

    /**
     * A null sheet gives an empty set rather than null. An answer whose question code or converted
     * value is null produces no ProvidedAnswer, because instantiateProvidedAnswer returns null and
     * addIgnoreNull skips it.
     */
    public Set<ProvidedAnswer> toProvidedAnswers(final AnswerSheet3p answerSheet3p) {
        log.info("Converting AnswerSheet3p to the set of ProvidedAnswers:" + answerSheet3p);
        final Set<ProvidedAnswer> providedAnswers = new HashSet<>();
        if (answerSheet3p != null) {
            final List<Answer3pDefinition> answers3pDefinition = answerSheet3p.getAnswerDefinitions();
            process3pAnswerDefinitions(answers3pDefinition, new IOnAnswer3pProcessed<IAnswerValue>() {
                @Override
                public void execute(final Answer3pDefinition answer3pDefinition, final IAnswerValue processResult) {
                    // The question's SLM code becomes the answer code. The answer type comes from
                    // getQuestionType, not from the runtime type of the converted value.
                    final ProvidedAnswer providedAnswer = instantiateProvidedAnswer(answer3pDefinition.getQuestion().getSlmCode(),
                            processResult, getQuestionType(answer3pDefinition));
                    CollectionUtils.addIgnoreNull(providedAnswers, providedAnswer);
                }
            });
        }
        return providedAnswers;
    }


    /**
     * A single value is converted by the type-specific converter alone, and the container is not
     * consulted.
     */
    @Override
    protected IAnswerValue processSingleValue(final Answer3pConverter converter3p, final BaseQuestion3p question3p,
                                                  final BaseAnswer3pValueContainer answer3pValueContainer, final Object value3pWrapper) {
        return converter3p.convert3pAnswer(question3p, value3pWrapper);
    }

    /**
     * No preprocessing is done. Together with isMultiValueProcessingAllowed always returning true,
     * every multi question goes on to processMultiQuestionInternal whatever this null result is.
     */
    @Override
    protected IAnswerValue preProcessMultiQuestionValues(final List values, final BaseQuestion3p question3p,
                                                              final  BaseAnswer3pValueContainer answer3pValueContainer) {
        return null;
    }

    @Override
    protected boolean isMultiValueProcessingAllowed(final IAnswerValue preProcessResult) {
        return true;
    }

    /**
     * Each sub-value of a multi question becomes its own ProvidedAnswer, keyed by its position and
     * collected into one tree. If nothing survives, null is returned, so the parent question is
     * dropped instead of being sent as an empty tree.
     */
    @Override
    protected IAnswerValue processMultiQuestionInternal(final BaseQuestion3p question3p,
                                                             final BaseAnswer3pValueContainer answer3pValueContainer,
                                                             final IAnswerValue preProcessResult) {
        final Set<ProvidedAnswer> providedAnswers = new HashSet<>();
        iterateMultiQuestionValues(question3p, answer3pValueContainer,
                                    new IOnValueFomMultiAnswer3pProcessed<IAnswerValue>() {
                                        @Override
                                        public void execute(final String position,
                                                            final BaseQuestion3p questionDescription,
                                                            final IAnswerValue answerValue) {
                                            // A value without a position cannot get an answer
                                            // code, so it is skipped.
                                            if (position != null) {
                                                createAndAppendProvidedAnswer(providedAnswers, position, question3p, answerValue);
                                            }
                                        }
                                    });

        return CollectionUtils.isNotEmpty(providedAnswers) ? new AnswerTreeValue(providedAnswers) : null;
    }

    /**
     * The type is chosen from the converted value and then from the question. A tree value is
     * COMPLEX for a complex question, ATTACHMENT for an attachment question, and MULTIPLE
     * otherwise. An attachment value is ATTACHMENT, and anything else is SINGLE. For example, a
     * nested complex question inside a multi question comes back as a tree and is marked COMPLEX.
     */
    private void createAndAppendProvidedAnswer(final Set<ProvidedAnswer> providedAnswers,
                                               final String position,
                                               final BaseQuestion3p questionDescription,
                                               final IAnswerValue answerValue) {
        final ProvidedAnswer.AnswerType answerType;
        if (answerValue instanceof AnswerTreeValue) {
            if (isComplexQuestion(questionDescription)) {
                answerType = ProvidedAnswer.AnswerType.COMPLEX;
            } else if (isAttachmentQuestion(questionDescription)) {
                answerType = ProvidedAnswer.AnswerType.ATTACHMENT;
            } else {
                answerType = ProvidedAnswer.AnswerType.MULTIPLE;
            }
        } else if  (answerValue instanceof AnswerAttachmentValue) {
            answerType = ProvidedAnswer.AnswerType.ATTACHMENT;
        } else {
            answerType = ProvidedAnswer.AnswerType.SINGLE;
        }

        final ProvidedAnswer singleProvidedAnswer = instantiateProvidedAnswer(position, answerValue, answerType);
        CollectionUtils.addIgnoreNull(providedAnswers, singleProvidedAnswer);
    }

    /**
     * Returns null when the code or the value is missing, and callers depend on this to drop
     * incomplete answers.
     */
    private ProvidedAnswer instantiateProvidedAnswer(final String code, final IAnswerValue answerValue,
                                                     final ProvidedAnswer.AnswerType answerType) {
        return (code != null && answerValue != null)
                     ? new ProvidedAnswer(new ProvidedAnswer.AnswerCode(code), answerValue, answerType)
                     : null;
    }

    /**
     * The checks run in order and the first match wins. A question that satisfies several
     * predicates, such as attachment and multi, is typed by the earliest one, and SINGLE is the
     * fallback.
     */
    private ProvidedAnswer.AnswerType getQuestionType(final Answer3pDefinition answer3pDefinition) {
        final BaseQuestion3p question3p = answer3pDefinition.getQuestion();
        if (isAttachmentQuestion(question3p)) {
            return ProvidedAnswer.AnswerType.ATTACHMENT;
        } else if (isMultiQuestion(question3p)) {
            return ProvidedAnswer.AnswerType.MULTIPLE;
        } else if (isComplexQuestion(question3p)) {
            return ProvidedAnswer.AnswerType.COMPLEX;
        } else if (isRolloverQuestion(question3p)) {
            return ProvidedAnswer.AnswerType.ROLLOVER;
        }
        return ProvidedAnswer.AnswerType.SINGLE;
    }

    /**
     * Base for the per-type converters. convert3pAnswer logs the input and delegates to
     * convertInternal. createSimpleAnswer turns a null string into a null value, and that null
     * later causes the answer to be dropped.
     */
    public abstract class Answer3pConverter extends QuestionProcessor3p {

        public IAnswerValue convert3pAnswer(final BaseQuestion3p question3p, final Object value3pWrapper) {
            log.info("Trying to convert 3pquestion: '" + question3p + "', " +
                    "with value: '" + value3pWrapper + "'");
            return convertInternal(question3p, value3pWrapper);
        }

        protected abstract IAnswerValue convertInternal(final BaseQuestion3p question3p, final Object value3pWrapper);

        protected IAnswerValue createSimpleAnswer(final String answerValue) {
            return answerValue != null ? new AnswerSimpleValue(answerValue) : null;
        }
    }

    private class TextAnswer3pConverter extends Answer3pConverter {
        @Override
        public IAnswerValue convertInternal(final BaseQuestion3p question3p, final Object value3pWrapper) {
            // The value is cast directly, so a wrapper of another type throws ClassCastException.
            return createSimpleAnswer(((Text3pValue) value3pWrapper).getValue());
        }
    }

    private class NumberAnswer3pConverter extends Answer3pConverter {
        @Override
        public IAnswerValue convertInternal(final BaseQuestion3p question3p, final Object value3pWrapper) {
            String answerValue3p = null;
            // With a decimal count, the value is rescaled using NumberUtil's rounding mode. For
            // example, 5 with two decimals becomes "5.00". Without a decimal count, the number is
            // kept as sent.
            final Integer numberOfDecimals = ((NumericQuestion3p) question3p).getNumberOfDecimals();
            BigDecimal numeric3pValue = ((Numeric3pValue) value3pWrapper).getValue();
            if (numeric3pValue != null) {
                if (numberOfDecimals != null) {
                    numeric3pValue = numeric3pValue.setScale(numberOfDecimals, NumberUtil.DEFAULT_ROUNDING_MODE);
                }
                answerValue3p = numeric3pValue.toString();
            }
            return createSimpleAnswer(answerValue3p);
        }
    }

    private class DateAnswer3pConverter extends Answer3pConverter {
        @Override
        public IAnswerValue convertInternal(final BaseQuestion3p question3p, final Object value3pWrapper) {
            String answerValue3p = null;
            // The question's own pattern wins when it is non-empty. Otherwise the injected format
            // is used.
            final String format = ((DateQuestion3p) question3p).getFormat();
            final SimpleDateFormat df = StringUtils.isNotEmpty(format) ? new SimpleDateFormat(format) : dateFormat;
            try {
                // The value is parsed and then formatted again, so the stored text always follows
                // the chosen pattern. A parse failure is logged as a warning and yields null,
                // which drops the answer.
                final Date date = df.parse((String) value3pWrapper);
                answerValue3p = df.format(date);
            } catch (ParseException e) {
                log.warn(e.getMessage(), e);
            }
            return createSimpleAnswer(answerValue3p);
        }
    }

    private class PossibleAnswer3pConverter extends Answer3pConverter {
        /**
         * For possible-value answers the position id is resolved by PossibleQuestionHelper from
         * the answer index, the question and the value.
         */
        @Override
        protected String findUniquePositionId(final long possibleValueAnswerIndex, final BaseQuestion3p question3p,
                                              final Object value3pWrapper) {
            return PossibleQuestionHelper.findUniquePositionId(possibleValueAnswerIndex, question3p, value3pWrapper);
        }

        @Override
        public IAnswerValue convertInternal(final BaseQuestion3p question3p, final Object value3pWrapper) {
            String answerValue3p = null;
            // The submitted title is matched against the question's possible values to get the
            // stored code. A missing title, or a question without possible values, yields no
            // answer.
            final String possibleTitle = ((Possible3pValue) value3pWrapper).getTitle();
            final List<Possible3pValue> possibleValues = ((PossibleQuestion3p) question3p).getPossibleValues();
            if (possibleTitle != null && CollectionUtils.isNotEmpty(possibleValues)) {
                answerValue3p = PossibleQuestionHelper.findPossibleValueCodeByTitle(possibleValues, possibleTitle);
            }
            return createSimpleAnswer(answerValue3p);
        }
    }

    private class AttachmentAnswer3pConverter extends Answer3pConverter {
        /**
         * An attachment's position is its identifier. Any other wrapper type has no position.
         */
        @Override
        protected String findUniquePositionId(final long possibleValueAnswerIndex, final BaseQuestion3p question3p,
                                              final Object value3pWrapper) {
            return (value3pWrapper instanceof Attachment3pValue) ? ((Attachment3pValue) value3pWrapper).getAttachmentIdentifier() : null;
        }

        @Override
        public IAnswerValue convertInternal(final BaseQuestion3p question3p, final Object value3pWrapper) {
            final Attachment3pValue attachmentValue = ((Attachment3pValue) value3pWrapper);
            // Only a wrapper with a non-empty identifier becomes an attachment value. Casting null
            // succeeds, so a null wrapper returns null here instead of failing.
            if (attachmentValue != null && StringUtils.isNotEmpty(attachmentValue.getAttachmentIdentifier())) {
                return new AnswerAttachmentValue(new AnswerAttachmentValue.AttachmentData(attachmentValue.getAttachmentIdentifier(),
                        attachmentValue.getNewAttachment(),
                        attachmentValue.getDescription(), attachmentValue.getTitle()));
            }
            return null;
        }
    }

    private class EntityAnswer3pConverter extends Answer3pConverter {
        @Override
        public IAnswerValue convertInternal(final BaseQuestion3p question3p, final Object value3pWrapper) {
            // The domain object lookup is delegated to the util. When nothing is found, no value
            // is produced. The stored pair uses the runtime class of the object that was found.
            final BaseAnswer3pEntityValueHolder entityValueHolder = (BaseAnswer3pEntityValueHolder) value3pWrapper;
            final IDomainObject domainObject = qlfAnswersheet3pConverterUtil.findDomainObjectForEntityAnswer(entityValueHolder);
            return domainObject != null ? new AnswerEntityValue(new IdClassPair(domainObject.getId(), domainObject.getClass()))
                                        : null;
        }
    }

    private class ComplexAnswer3pConverter extends Answer3pConverter {

        /**
         * The inherited processComplexQuestion walks the nested values and reports each one with
         * its position and its own question description. Each becomes a ProvidedAnswer typed by
         * createAndAppendProvidedAnswer. Entries with a null position or value are dropped there,
         * and an empty result yields null.
         */
        @Override
        public IAnswerValue convertInternal(final BaseQuestion3p question3p, final Object value3pWrapper) {
            final Set<ProvidedAnswer> providedAnswers = new HashSet<>();
            processComplexQuestion(value3pWrapper, new IOnValueFomMultiAnswer3pProcessed<IAnswerValue>() {
                @Override
                public void execute(final String position, final BaseQuestion3p questionDescription, final IAnswerValue answerValue) {
                    createAndAppendProvidedAnswer(providedAnswers, position, questionDescription, answerValue);
                }
            });
            return CollectionUtils.isNotEmpty(providedAnswers) ? new AnswerTreeValue(providedAnswers) : null;
        }
    }
}
