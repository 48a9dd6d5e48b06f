/*
 * Copies values from a submitted answer sheet DTO onto existing answer domain objects. fillAnswers
 * pairs each answer with the first DTO that has the same question id, copies visibility, then
 * routes the answer. Complex answers recurse through included answers by position. Roll-over
 * number answers split their included DTOs into past, current and future slots. All other answers
 * go to a per-class strategy, which reads one DTO field (text, number, date, possible-answer code
 * or entity id) and writes it to the answer.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.AnswerDto;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.AnswerSheetDto;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * Handles procedure of filling primitive type and complex type answers.
 */
class AnswerFiller {

  /**
   * One strategy per answer kind, each reading the matching DTO field and setting it on the
   * answer; a new answer class needs both a constant here and an entry in strategyMap.
   */
  private enum AnswerFillingStrategy {

    CHARACTER {

      @Override
      void fillAnswer(IAbstractAnswer answer, AnswerDto dto) {
        answer.setAnswer(dto.getTextValue());
      }
    },

    NUMBER {

      @Override
      void fillAnswer(IAbstractAnswer answer, AnswerDto dto) {
        answer.setAnswer(dto.getNumberValue());
      }
    },

    DATE {

      @Override
      void fillAnswer(IAbstractAnswer answer, AnswerDto dto) {
        answer.setAnswer(dto.getDateValue());
      }
    },

    MULTIPLE_CHOICE {

      @Override
      void fillAnswer(IAbstractAnswer answer, AnswerDto dto) {
        // For a complex question, the code is looked up in every constituent that has a set of
        // possible answers. Each hit overwrites the previous one, so the last matching constituent
        // wins, and a code found nowhere leaves the answer unchanged.
        if (answer.getQuestion() instanceof QLFComplexQuestion) {
          for (Constituent constituent : ((QLFComplexQuestion) answer.getQuestion()).getComplexType().getConstituents()) {
            if (constituent.getAnswerConstraint() instanceof QLFSetOfPossibleAnswers) {
              IPossibleAnswer constraintAnswerCodeValue = ((ISetOfPossibleAnswers) constituent.getAnswerConstraint()).getValueByCode(String.valueOf(dto.getPossibleAnswerCode()));
              if (constraintAnswerCodeValue != null) {
                answer.setAnswer(constraintAnswerCodeValue);
              }
            }
          }
        } else {
          // Plain questions are cast to a set of possible answers, and whatever getValueByCode
          // returns is set without a null check, unlike the complex branch.
          ISetOfPossibleAnswers constraint = (ISetOfPossibleAnswers) answer.getQuestion().getExpectedFormatForAnswer();
          IPossibleAnswer value = constraint.getValueByCode(String.valueOf(dto.getPossibleAnswerCode()));
          answer.setAnswer(value);
        }
      }
    },

    ENTITY {

      @Override
      void fillAnswer(IAbstractAnswer answer, AnswerDto dto) {
        Class<?> entityClass = null;
        // The entity class comes from the constituent whose id equals the DTO's constituent id;
        // the answer itself is cast to QLFObjectAnswer.
        if (answer.getQuestion() instanceof QLFComplexQuestion) {
          for (Constituent constituent : ((QLFComplexQuestion) answer.getQuestion()).getComplexType().getConstituents()) {
            if (constituent.getId().equals(dto.getConstituentId())) {
              entityClass = ((IObjectSelection) constituent.getAnswerConstraint()).getTypeOfSelectedObject().getEntityClass();
              break;
            }
          }
        } else {
          entityClass = ((IObjectSelection) answer.getQuestion().getExpectedFormatForAnswer()).getTypeOfSelectedObject().getEntityClass();
        }
        ((QLFObjectAnswer) answer).setEntityID(dto.getEntityId());
        ((QLFObjectAnswer) answer).setEntityClass(entityClass);

      }
    };

    abstract void fillAnswer(IAbstractAnswer answer, AnswerDto dto);
  }

  /**
   * The map already exists here because field initializers run before the constructor body, even
   * though strategyMap is declared below.
   */
  AnswerFiller() {
    strategyMap.put(QLFCharacterAnswer.class, AnswerFillingStrategy.CHARACTER);
    strategyMap.put(QLFNumberAnswer.class, AnswerFillingStrategy.NUMBER);
    strategyMap.put(QLFDateAnswer.class, AnswerFillingStrategy.DATE);
    strategyMap.put(QLFSelectedAnswer.class, AnswerFillingStrategy.MULTIPLE_CHOICE);
    strategyMap.put(QLFObjectAnswer.class, AnswerFillingStrategy.ENTITY);
  }

  /**
   * Keyed by concrete class, so lookups match exactly and a subclass of a listed answer class
   * finds no strategy.
   */
  private Map<Class, AnswerFillingStrategy> strategyMap = Maps.newHashMap();

  /**
   * Answers without a DTO for their question keep their current values; when several DTOs share a
   * question id, only the first is used.
   */
  void fillAnswers(AnswerSheetDto dto, Collection<IAbstractAnswer> answers) {
    for (IAbstractAnswer<?> answer : answers) {
      Optional<AnswerDto> answerDto = findDtoForAnswer(dto, answer);
      if (answerDto.isPresent()) {
        fillCommonAttributes(answer, answerDto.get());
        fillAnswer(answer, answerDto.get());
      }
    }
  }

  /**
   * Complex answers are tested first and roll-over answers before the plain path, so a roll-over
   * number answer is never filled by fillUsualAnswer as a whole.
   */
  private void fillAnswer(IAbstractAnswer<?> answer, AnswerDto answerDto) {
    if (isComplexAnswer(answer)) {
      fillComplexAnswer(answer, answerDto);
    } else if (isRollOverAnswer(answer)) {
      fillRollOverAnswer(answer, answerDto);
    } else {
      fillUsualAnswer(answer, answerDto);
    }
  }

  /**
   * Past slots are written only when the question allows editing them; the current and future
   * slots are written in every case.
   */
  private void fillRollOverAnswer(IAbstractAnswer<?> answer, AnswerDto answerDto) {
    if (isPastRollOverAnswersEditable(answer.getQuestion())) {
      fillPastRollOverAnswers(answer, answerDto);
    }
    fillCurrentRollOverAnswer(answer, answerDto);
    fillFutureRollOverAnswers(answer, answerDto);
  }

  /**
   * The DTO slot right after the past ones holds the current value and fills the outer answer
   * itself: with 2 past answers shown, the DTO at position 2 is used.
   */
  private void fillCurrentRollOverAnswer(IAbstractAnswer<?> answer, AnswerDto answerDto) {
    Class<?> type = getUnwrappedType(answer);
    QLFQuestion question = (QLFQuestion) answer.getQuestion();
    Integer pastAnswers = question.getOptions().getPastAnswersShown();
    Optional<AnswerDto> inclDto = findIncludedAnswerByPosition(answerDto, Long.valueOf(pastAnswers));
    if (inclDto.isPresent()) {
      strategyMap.get(type).fillAnswer(answer, inclDto.get());
    }
  }

  private void fillPastRollOverAnswers(IAbstractAnswer<?> answer, AnswerDto answerDto) {
    QLFQuestion question = (QLFQuestion) answer.getQuestion();
    Integer pastAnswers = question.getOptions().getPastAnswersShown();
    // DTO positions count forward while answer positions count backward: with 2 past answers, DTO
    // 0 fills answer 1 and DTO 1 fills answer 0.
    for (long i = 0; i < pastAnswers; i++) {
      Optional<AnswerDto> inclDto = findIncludedAnswerByPosition(answerDto, Long.valueOf(i));
      Optional<IAbstractAnswer> inclAnswer = findIncludedAnswerByPosition(answer, Long.valueOf(pastAnswers - i - 1));
      if (inclDto.isPresent() && inclAnswer.isPresent()) {
        fillUsualAnswer(inclAnswer.get(), inclDto.get());
      }
    }
  }

  private void fillFutureRollOverAnswers(IAbstractAnswer<?> answer, AnswerDto answerDto) {
    QLFQuestion question = (QLFQuestion) answer.getQuestion();
    Integer pastAnswers = question.getOptions().getPastAnswersShown();
    Integer futureAnswers = question.getOptions().getPredicativeAnswersShown();
    // Future slots start after the current one and use the same position on both sides: with 2
    // past and 3 future answers, positions 3, 4 and 5 are filled.
    for (long i = pastAnswers + 1; i <= pastAnswers + futureAnswers; i++) {
      Optional<AnswerDto> inclDto = findIncludedAnswerByPosition(answerDto, Long.valueOf(i));
      Optional<IAbstractAnswer> inclAnswer = findIncludedAnswerByPosition(answer, Long.valueOf(i));
      if (inclDto.isPresent() && inclAnswer.isPresent()) {
        fillUsualAnswer(inclAnswer.get(), inclDto.get());
      }
    }
  }

  private boolean isPastRollOverAnswersEditable(IAbstractQuestion<?> question) {
    QLFQuestion qlfQuestion = (QLFQuestion) question;
    return qlfQuestion.getOptions().isPastAnswersEditable();
  }


  private boolean isRollOverAnswer(IAbstractAnswer<?> answer) {
    if (answer instanceof QLFNumberAnswer && answer.getQuestion().isUseRollOverOptions()) {
      return true;
    }
    return false;
  }

  /**
   * True only when the unwrapped class is exactly QLFAbstractAnswer, not one of its subclasses.
   */
  private boolean isComplexAnswer(IAbstractAnswer<?> answer) {
    Class<?> type = getUnwrappedType(answer);
    return type.equals(QLFAbstractAnswer.class);
  }

  /**
   * Answers whose class has no strategy are left untouched. A multiple answer has each included
   * answer filled by position with the same strategy, and the parent gets no value of its own.
   */
  private void fillUsualAnswer(IAbstractAnswer<?> answer, AnswerDto answerDto) {
    Class<?> type = getUnwrappedType(answer);
    if (!strategyMap.containsKey(type)) {
      return;
    }
    AnswerFillingStrategy strategy = strategyMap.get(type);
    if (isMultipleAnswer(answer)) {
      fillIncludedAnswers(answerDto, answer, strategy);
    } else {
      strategy.fillAnswer(answer, answerDto);
    }
  }

  /**
   * Each included answer is matched to the included DTO at its own position. Answers that have
   * children of their own recurse, and attachment answers are skipped because no strategy exists
   * for them.
   */
  private void fillComplexAnswer(IAbstractAnswer<?> answer, AnswerDto answerDto) {
    for (IAbstractAnswer inclAnswer : answer.getIncludedAnswers()) {
      Long answerPosition = inclAnswer.getPosition();
      Optional<AnswerDto> inclDto = findIncludedAnswerByPosition(answerDto, answerPosition);
      if (inclDto.isPresent()) {
        if (!inclAnswer.getIncludedAnswers().isEmpty()) {
          fillComplexAnswer(inclAnswer, inclDto.get());
          continue;
        }
        Class<?> type = getUnwrappedType(inclAnswer);
        if (type == QLFAttachmentAnswer.class) {
          continue;
        }
        if (!strategyMap.containsKey(type)) {
          return;
        }
        AnswerFillingStrategy strategy = strategyMap.get(type);
        strategy.fillAnswer(inclAnswer, inclDto.get());
      }
    }
  }

  /**
   * Strategy lookups use the class of the object returned by DomainObjectUtil.unwrapAndCast rather
   * than the class of the reference passed in.
   */
  private Class<?> getUnwrappedType(IAbstractAnswer answer) {
    IAbstractAnswer<?> unwrappedAnswer = DomainObjectUtil.unwrapAndCast(answer, IAbstractAnswer.class);
    return unwrappedAnswer.getClass();
  }

  private void fillIncludedAnswers(AnswerDto answerDto, IAbstractAnswer<?> answer, AnswerFillingStrategy strategy) {
    for (IAbstractAnswer inclAnswer : answer.getIncludedAnswers()) {
      Optional<AnswerDto> inclAnswerDto = findIncludedAnswerByPosition(answerDto, inclAnswer.getPosition());
      if (inclAnswerDto.isPresent()) {
        strategy.fillAnswer(inclAnswer, inclAnswerDto.get());
      }
    }
  }

  /**
   * Returns the first included DTO at the given position; calling equals on the argument means a
   * DTO with a null position simply does not match.
   */
  private Optional<AnswerDto> findIncludedAnswerByPosition(AnswerDto answerDto, Long position) {
    for (AnswerDto dto : answerDto.getIncludedAnswers()) {
      if (position.equals(dto.getPosition())) {
        return Optional.of(dto);
      }
    }
    return Optional.absent();
  }

  private Optional<IAbstractAnswer> findIncludedAnswerByPosition(IAbstractAnswer<?> parent, Long position) {
    for (IAbstractAnswer answer : parent.getIncludedAnswers()) {
      if (answer.getPosition().equals(position)) {
        return Optional.of(answer);
      }
    }
    return Optional.absent();
  }

  /**
   * Any included answers mark the answer as multiple; a null list and an empty list both count as
   * not multiple.
   */
  private boolean isMultipleAnswer(IAbstractAnswer<?> answer) {
    return CollectionUtils.isNotEmpty(answer.getIncludedAnswers());
  }

  /**
   * A null visibility in the DTO keeps the answer's current visibility.
   */
  private void fillCommonAttributes(IAbstractAnswer<?> answer, AnswerDto dto) {
    if (dto.getQuestionVisible() != null) {
      answer.setQuestionVisible(dto.getQuestionVisible());
    }
  }

  private Optional<AnswerDto> findDtoForAnswer(AnswerSheetDto dto, IAbstractAnswer<?> answer) {
    Long questionId = answer.getQuestion().getId();
    for (AnswerDto answerDto : dto.getAnswers()) {
      if (answerDto.getQuestionId().equals(questionId)) {
        return Optional.of(answerDto);
      }
    }
    return Optional.absent();
  }
}
