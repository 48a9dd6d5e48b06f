/*
 * Copies question data from a QLFAbstractQuestionDTO onto a QLFAbstractQuestion entity through the
 * public Transfer helper, and resets DTO fields that no longer fit the question's kind through the
 * public Clear helper. Both helpers ask the private Rules object which feature groups a question
 * kind supports, so a field that Transfer copies is one that Clear keeps. The Transfer methods
 * cast the entity to QLFQuestion or QLFComplexQuestion based on flags read from the DTO, so the
 * entity's concrete type must match the kind the DTO reports.
 */
package com.dradenor.suite.modules.qlf.domain.question.dto.util;

import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.process.enums.UpdateRule;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.RolloverOptions;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionDTO;
import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.QLFQuestionPresentmentType;

import org.springframework.stereotype.Component;

/**
 * Utility class for QLFAbstractQuestion converters.
 */
@Component
public class QLFAbstractQuestionConverterUtil {

    /**
     * Transfer and Clear are inner classes, so each instance reaches the rules field of the
     * enclosing component.
     */
    public Transfer transfer = new Transfer();
    public Clear clear = new Clear();
    private Rules rules = new Rules();

    /**
     * Each predicate maps one feature group to the DTO's kind flags; the predicates look only at
     * the DTO, never at the entity.
     */
    private class Rules {

        public boolean questionSupportsMultipleAnswers(QLFAbstractQuestionDTO questionDTO) {
            // True when any one of the five kind flags is set, so a number question that is none
            // of these kinds gets false.
            return questionDTO.isComplex()
                    || questionDTO.isCharacter()
                    || questionDTO.isSetOfPossibleAnswers()
                    || questionDTO.isObjectSelection()
                    || questionDTO.isAttachment();
        }

        public boolean questionSupportsRolloverOptions(QLFAbstractQuestionDTO questionDTO) {
            return questionDTO.isNumber();
        }

        public boolean questionSupportsExpectedFormatForAnswer(QLFAbstractQuestionDTO questionDTO) {
            return questionDTO.isSimple();
        }

        public boolean questionSupportsAnswerConstraint(QLFAbstractQuestionDTO questionDTO) {
            return questionDTO.isComplex();
        }

        public boolean questionSupportsBusinessObjectAttribute(QLFAbstractQuestionDTO questionDTO) {
            return questionDTO.isSimple();
        }

        public boolean questionSupportsContentRestrictions(QLFAbstractQuestionDTO questionDTO) {
            return questionDTO.isCharacter();
        }

    }

    public class Transfer {

        /**
         * A number DTO copies the rollover flag and options; another simple DTO resets them to
         * false and an empty RolloverOptions; any other kind leaves the entity untouched. Both
         * casts assume the entity is a QLFQuestion whenever the DTO reports number or simple.
         */
        public void transferRolloverOptionsData(QLFAbstractQuestionDTO questionDTO, QLFAbstractQuestion qlfAbstractQuestion) {
            if (rules.questionSupportsRolloverOptions(questionDTO)) {
                ((QLFQuestion) qlfAbstractQuestion).setUseRollOverOptions(questionDTO.isUseRollOverOptions());
                ((QLFQuestion) qlfAbstractQuestion).setOptions(questionDTO.getOptions());
            } else if (questionDTO.isSimple()) {
                ((QLFQuestion) qlfAbstractQuestion).setUseRollOverOptions(false);
                ((QLFQuestion) qlfAbstractQuestion).setOptions(new RolloverOptions());
            }
        }

        public void transferExpectedFormatForAnswer(QLFAbstractQuestionDTO questionDTO, QLFAbstractQuestion qlfAbstractQuestion) {
            // Unsupported kinds leave the entity's value as it was, unlike the multiple-answers
            // transfer, which overwrites it.
            if (rules.questionSupportsExpectedFormatForAnswer(questionDTO)) {
                ((QLFQuestion) qlfAbstractQuestion).setExpectedFormatForAnswer(questionDTO.getExpectedFormatForAnswer());
            }
        }

        public void transferMultipleAnswersData(QLFAbstractQuestionDTO questionDTO, QLFAbstractQuestion qlfAbstractQuestion) {
            // These setters need no cast because the fields live on the abstract question. For
            // unsupported kinds the entity is forced to false, null, null, so a DTO with
            // allowMultipleAnswers true and a minimum of 2 still leaves no repetition limits on
            // the entity.
            if (rules.questionSupportsMultipleAnswers(questionDTO)) {
                qlfAbstractQuestion.setAllowMultipleAnswers(questionDTO.isAllowMultipleAnswers());
                qlfAbstractQuestion.setMinNumberOfRepetitions(questionDTO.getMinNumberOfRepetitions());
                qlfAbstractQuestion.setMaxNumberOfRepetitions(questionDTO.getMaxNumberOfRepetitions());
            } else {
                qlfAbstractQuestion.setAllowMultipleAnswers(false);
                qlfAbstractQuestion.setMinNumberOfRepetitions(null);
                qlfAbstractQuestion.setMaxNumberOfRepetitions(null);
            }
        }

        public void transferAnswerConstraint(QLFAbstractQuestionDTO questionDTO, QLFAbstractQuestion qlfAbstractQuestion) {
            // The cast requires the entity to be a QLFComplexQuestion whenever the DTO reports
            // complex.
            if (rules.questionSupportsAnswerConstraint(questionDTO)) {
                ((QLFComplexQuestion) qlfAbstractQuestion).setAnswerConstraint(questionDTO.getAnswerConstraint());
            }
        }

        public void transferBusinessObjectAttribute(QLFAbstractQuestionDTO questionDTO, QLFAbstractQuestion qlfAbstractQuestion) {
            if (rules.questionSupportsBusinessObjectAttribute(questionDTO)) {
                ((QLFQuestion) qlfAbstractQuestion).setBusinessObjectAttribute(questionDTO.getBusinessObjectAttribute());
            }
        }

        public void transferMainData(QLFAbstractQuestionDTO questionDTO, QLFAbstractQuestion qlfAbstractQuestion) {
            // Copies every value unconditionally, nulls included, with no kind check; callers that
            // want kind-specific fields set must call the other transfer methods as well.
            qlfAbstractQuestion.setName(questionDTO.getName());
            qlfAbstractQuestion.setDescription(questionDTO.getDescription());
            qlfAbstractQuestion.setReleaser(questionDTO.getReleaser());
            qlfAbstractQuestion.setQuestionAfterAnswer(questionDTO.getQuestionAfterAnswer());
            qlfAbstractQuestion.setPrefillingRule(questionDTO.getPrefillingRule());
            qlfAbstractQuestion.setUpdateRule(questionDTO.getUpdateRule());
            qlfAbstractQuestion.setScopeMaterialGroups(questionDTO.getScopeMaterialGroups());
            qlfAbstractQuestion.setScopeOrganizations(questionDTO.getScopeOrganizations());
            qlfAbstractQuestion.setAllConditionsMustBeMet(questionDTO.getAllConditionsMustBeMet());
            qlfAbstractQuestion.setDependsOnQuestions(questionDTO.getDependsOnQuestions());
            qlfAbstractQuestion.setChapter(questionDTO.getChapter());
            qlfAbstractQuestion.setPresentmentType(questionDTO.getPresentmentType());
        }

    }

    /**
     * Works on the DTO alone, applying each rule inverted: a field is reset only when its feature
     * is not supported, except the unconditional resets further down.
     */
    public class Clear {

        public void clearRolloverOptionsData(QLFAbstractQuestionDTO questionDTO) {
            // A number DTO keeps its rollover data; every other kind gets false and a fresh empty
            // RolloverOptions.
            if (!rules.questionSupportsRolloverOptions(questionDTO)) {
                questionDTO.setUseRollOverOptions(false);
                questionDTO.setOptions(new RolloverOptions());
            }
        }

        public void clearExpectedFormatForAnswer(QLFAbstractQuestionDTO questionDTO) {
            if (!rules.questionSupportsExpectedFormatForAnswer(questionDTO)) {
                // Replaces the value with a new QLFCharacter instead of null.
                questionDTO.setExpectedFormatForAnswer(new QLFCharacter());
            }
        }

        /**
         * Resets only when the question kind does not support multiple answers.
         */
        public void clearMultipleAnswersData(QLFAbstractQuestionDTO questionDTO) {
            if (!rules.questionSupportsMultipleAnswers(questionDTO)) {
                questionDTO.setAllowMultipleAnswers(false);
                questionDTO.setMinNumberOfRepetitions(null);
                questionDTO.setMaxNumberOfRepetitions(null);
            }
        }

        public void clearAnswerConstraint(QLFAbstractQuestionDTO questionDTO) {
            if (!rules.questionSupportsAnswerConstraint(questionDTO)) {
                // Resets to a new empty QLFAnswerConstraint instead of null.
                questionDTO.setAnswerConstraint(new QLFAnswerConstraint());
            }
        }

        public void clearBusinessObjectAttribute(QLFAbstractQuestionDTO questionDTO) {
            if (!rules.questionSupportsBusinessObjectAttribute(questionDTO)) {
                // This reset uses null, unlike the other resets, which install fresh empty
                // objects.
                questionDTO.setBusinessObjectAttribute(null);
            }
        }

        public void clearUnsavedMainData(QLFAbstractQuestionDTO questionDTO) {
            // Runs regardless of kind and resets only these three multilanguage texts; chapter,
            // scopes, rules and dependencies are kept.
            questionDTO.setName(new QLFMultilanguageString());
            questionDTO.setDescription(new QLFMultilanguageString());
            questionDTO.setQuestionAfterAnswer(new QLFMultilanguageString());
        }

        public void clearDataAfterMultipleChange(QLFAbstractQuestionDTO questionDTO) {
            // Sets the update rule to NONE for every kind.
            questionDTO.setUpdateRule(UpdateRule.NONE);
        }

        public void clearDependsOnData(QLFAbstractQuestionDTO questionDTO) {
            // Clears the list in place, so the DTO must return a non-null, modifiable list; the
            // DTO then shares that emptied list with anything else that holds it.
            questionDTO.getDependsOnQuestions().clear();
        }

        public void clearContentRestriction(QLFAbstractQuestionDTO questionDTO) {
            if (!rules.questionSupportsContentRestrictions(questionDTO)) {
                questionDTO.getDependsOnQuestions().clear();
            }
        }

        public void clearPresentment(QLFAbstractQuestionDTO questionDTO) {
            // Replaces the presentment type with a new default instance for every kind.
            questionDTO.setPresentmentType(new QLFQuestionPresentmentType());
        }
    }

}
