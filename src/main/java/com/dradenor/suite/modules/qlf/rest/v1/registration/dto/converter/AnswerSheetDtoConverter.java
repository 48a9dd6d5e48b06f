package com.dradenor.suite.modules.qlf.rest.v1.registration.dto.converter;

import com.google.common.collect.Maps;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.AnswerDto;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.AnswerSheetDto;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * This class converts a registration template to an answer sheet DTO.
 * Prefills the answer sheet with the default values from the registration template.
 */
public class AnswerSheetDtoConverter {

    /**
     * This enum represents the strategy to fill out an answer DTO based on the associated abstract answer domain object type.
     */
    private enum DtoFillingStrategy {

        /**
         * Strategy for {@link QLFCharacterAnswer}.
         */
        CHARACTER {
            // Each strategy casts the raw answer value to the type its answer class holds; a
            // mismatch between strategyMap and the value type surfaces as a ClassCastException.
            @Override
            void fillAnswerDto(AnswerDto dto, IAbstractAnswer<?> answer) {
                String value = (String) answer.getAnswer();
                dto.setTextValue(value);
            }
        },

        /**
         * Strategy for {@link QLFNumberAnswer}.
         */
        NUMBER {
            @Override
            void fillAnswerDto(AnswerDto dto, IAbstractAnswer<?> answer) {
                BigDecimal value = (BigDecimal) answer.getAnswer();
                dto.setNumberValue(value);
            }
        },

        /**
         * Strategy for {@link QLFDateAnswer}.
         */
        DATE {
            @Override
            void fillAnswerDto(AnswerDto dto, IAbstractAnswer<?> answer) {
                Date value = (Date) answer.getAnswer();
                dto.setDateValue(value);
            }
        },

        /**
         * Strategy for {@link QLFSelectedAnswer}.
         */
        MULTIPLE_CHOICE {
            @Override
            void fillAnswerDto(AnswerDto dto, IAbstractAnswer<?> answer) {
                // Throws a null pointer if the selected answer is null; callers only reach here
                // for answers that passed isAnswerFilled.
                IPossibleAnswer value = (IPossibleAnswer) answer.getAnswer();
                dto.setPossibleAnswerCode(value.getCode());
            }
        },

        /**
         * Strategy for {@link QLFObjectAnswer}.
         */
        ENTITY {
            @Override
            void fillAnswerDto(AnswerDto dto, IAbstractAnswer<?> answer) {
                // Unlike the other strategies this casts the answer object itself, not its value,
                // to read the entity ID.
                dto.setEntityId(((QLFObjectAnswer) answer).getEntityID());
            }
        };

        /**
         * Fills the given DTO with data from the answer domain object.
         *
         * @param dto The DTO to fill.
         * @param answer The domain object to read the data from.
         */
        abstract void fillAnswerDto(AnswerDto dto, IAbstractAnswer<?> answer);
    }

    /**
     * Default constructor.
     */
    public AnswerSheetDtoConverter() {
        // Keys are exact runtime classes; lookups use equality, so subclasses of these answer
        // types find no strategy.
        strategyMap.put(QLFCharacterAnswer.class, DtoFillingStrategy.CHARACTER);
        strategyMap.put(QLFNumberAnswer.class, DtoFillingStrategy.NUMBER);
        strategyMap.put(QLFDateAnswer.class, DtoFillingStrategy.DATE);
        strategyMap.put(QLFSelectedAnswer.class, DtoFillingStrategy.MULTIPLE_CHOICE);
        strategyMap.put(QLFObjectAnswer.class, DtoFillingStrategy.ENTITY);
    }

    /**
     * Map of strategies.
     */
    private final Map<Class, DtoFillingStrategy> strategyMap = Maps.newHashMap();

    /**
     * Converts the given registration template together with its questionnaire and answers to an answer sheet DTO.
     *
     * @param template The spontaneous registration template.
     * @param answers All answers related to the given questionnaire.
     * @return The converted answer sheet.
     */
    public AnswerSheetDto convert(SpontaneousRegistrationTemplate template, Collection<IAbstractAnswer> answers) {
        AnswerSheetDto dto = new AnswerSheetDto();
        dto.setTemplateId(template.getId());
        dto.setQuestionnaireId(template.getQuestionnaire().getId());
        dto.setTemplateCode(template.getCode());
        // Creation time is the moment of conversion, not anything stored on the template.
        dto.setCreationDate(new Date());
        addPrefilledAnswersToDto(dto, answers);
        return dto;
    }

    /**
     * Adds prefilled answers from the registration template into the answer sheet DTO.
     *
     * @param dto The answer sheet DTO.
     * @param answers The existing answers for a questionnaire.
     */
    private void addPrefilledAnswersToDto(AnswerSheetDto dto, Collection<IAbstractAnswer> answers) {
        // Answers with no value and no filled included answer are dropped entirely, so the sheet
        // holds only prefilled entries.
        for (IAbstractAnswer<?> answer : answers) {
            if (isAnswerFilled(answer)) {
                AnswerDto answerDto = convertAnswer(answer);
                dto.getAnswers().add(answerDto);
            }
        }
    }

    /**
     * Checks if the given answer is filled.
     * An answer is filled if it is a simple answer having a value or it is an answer having at
     * least one included answer which is filled.
     *
     * @param answer The answer to be checked.
     * @return {@code true} if the answer is filled, {@code false} otherwise.
     */
    private boolean isAnswerFilled(IAbstractAnswer<?> answer) {
        // A direct value wins, even if the answer also has included answers.
        if (answer.getAnswer() != null) {
            return true;
        }
        // Recurses through included answers; an answer with an empty included collection counts as
        // unfilled.
        if (isMultiAnswer(answer)) {
            return isMultiAnswerFilled(answer);
        }
        return false;
    }

    /**
     * Checks if the given answer has at least one included answer which is filled.
     *
     * @param answer The answer to be checked.
     * @return {@code true} if there is at least one included answer which is filled, {@code false} otherwise.
     */
    private boolean isMultiAnswerFilled(IAbstractAnswer<?> answer) {
        Collection<?> includedAnswers = answer.getIncludedAnswers();
        for (Object inclAnswer : includedAnswers) {
            if (isAnswerFilled((IAbstractAnswer) inclAnswer)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if the given answer is a multi answer.
     * An answer is considered as multi answer if it contains at least one included answer.
     *
     * @param answer The answer to be checked.
     * @return {@code true} if the answer is a multi answer or {@code false} otherwise.
     */
    private boolean isMultiAnswer(IAbstractAnswer<?> answer) {
        return CollectionUtils.isNotEmpty(answer.getIncludedAnswers());
    }

    /**
     * Converts a domain answer to a DTO.
     *
     * @param answer The answer to convert.
     * @return The converted {@link AnswerDto} representing the domain answer.
     */
    private AnswerDto convertAnswer(IAbstractAnswer<?> answer) {
        AnswerDto answerDto = new AnswerDto();
        answerDto.setQuestionId(answer.getQuestion().getId());
        // The answer may be a wrapper, so the concrete class is read from the unwrapped object;
        // using answer.getClass() would miss every strategy key.
        IAbstractAnswer<?> unwrappedAnswer = DomainObjectUtil.unwrapAndCast(answer, IAbstractAnswer.class);
        Class<?> answerType = unwrappedAnswer.getClass();
        // For an unknown answer type only the question ID is set and the DTO still gets added to
        // the sheet.
        if (strategyMap.containsKey(answerType)) {
            DtoFillingStrategy strategy = strategyMap.get(answerType);
            // The original, possibly wrapped, answer is passed on; only the type lookup needs the
            // unwrapped one.
            fillAnswer(answerDto, answer, strategy);
        }
        return answerDto;
    }

    /**
     * Fills the given DTO with data from the answer based on the specified filling strategy.
     * Includes also the included answers if the specified answer is a multi answer.
     *
     * @param answerDto The DTO representing the answer.
     * @param answer The domain object representing the answer.
     * @param strategy The filling strategy to apply.
     */
    private void fillAnswer(AnswerDto answerDto, IAbstractAnswer<?> answer, DtoFillingStrategy strategy) {
        // A multi answer writes its values into child DTOs, never into the parent, so the parent
        // carries only the question ID.
        if (isMultiAnswer(answer)) {
            fillIncludedAnswers(answerDto, answer, strategy);
        } else {
            strategy.fillAnswerDto(answerDto, answer);
        }
    }

    /**
     * Fills the given DTO with the included answers of the specified answer based on the given filling strategy.
     *
     * @param answerDto The DTO representing the answer holding the included answers.
     * @param answer The domain object representing the answer holding the included answers.
     * @param strategy The filling strategy to apply.
     */
    private void fillIncludedAnswers(AnswerDto answerDto, IAbstractAnswer<?> answer, DtoFillingStrategy strategy) {
        // The parent's strategy is applied to every child, so all included answers are assumed to
        // share the parent's answer type.
        for (IAbstractAnswer<?> inclAnswer : answer.getSortedIncludedAnswers()) {
            if (isAnswerFilled(inclAnswer)) {
                AnswerDto inclAnswerDto = new AnswerDto();
                // Position keeps the ordering of the sorted included answers recoverable on the
                // client side.
                inclAnswerDto.setPosition(inclAnswer.getPosition());
                strategy.fillAnswerDto(inclAnswerDto, inclAnswer);
                answerDto.getIncludedAnswers().add(inclAnswerDto);
            }
        }
    }
}
