package com.dradenor.suite.modules.qlf.services.utils;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.services.utils.matcher.AnswerMatcher;
import com.dradenor.suite.modules.qlf.services.utils.matcher.AnswerPattern;
import com.dradenor.suite.modules.qlf.services.utils.matcher.CharacterAnswerMatcher;
import com.dradenor.suite.modules.qlf.services.utils.matcher.EntityAnswerMatcher;
import com.dradenor.suite.modules.qlf.services.utils.matcher.SelectedAnswerMatcher;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Entry point for QLF question engine utils. Here you should add your methods or help class
 */
@Configurable
public class Answers {

    @Autowired
    private IDocumentAttributesFactory documentAttributesFactory;

    @Autowired
    @Qualifier("documentManagementFacadeService")
    private IDocumentManagementFacadeService documentManagementFacadeService;

    /**
     * Query matcher for an answer
     *
     * @param answer answer to match
     * @return corresponding AnswerMatcher or throw exception is there is no
     * corresponding implementation of AnswerMatcher
     */
    public static AnswerMatcher matcher(@Nonnull IAbstractAnswer answer) {
        // Dispatch is by runtime type, and only character, selected and object answers have a
        // matcher. Number and attachment answers fall through to the exception below.
        if (answer instanceof QLFCharacterAnswer) {
            return new CharacterAnswerMatcher((QLFCharacterAnswer) answer);
        } else if (answer instanceof QLFSelectedAnswer) {
            return new SelectedAnswerMatcher((QLFSelectedAnswer) answer);
        } else if (answer instanceof QLFObjectAnswer) {
            return new EntityAnswerMatcher((QLFObjectAnswer) answer);
        } else {
            // The message carries the concrete class name, so an unsupported answer type can be
            // identified from the log alone.
            throw new UnsupportedOperationException("This answer type is not supported: " + answer.getClass().getName());
        }
    }

    /**
     * builder method to match charcter value with logical predicate
     *
     * @param value value to match
     * @return pattern for the value
     */
    public static AnswerPattern asValue(@Nonnull Object value) {
        return new AnswerPattern(value);
    }

    /**
     * @param value value to match
     * @param option option of the pattern
     * @return pattern for the value with the option
     */
    public static AnswerPattern asValueWithOption(@Nonnull Object value, @Nonnull Optional option) {
        return new AnswerPattern(value, option);
    }

    /**
     * Resetting answers
     *
     * @param answerToReset answer to reset
     */
    public void resetAnswer(@Nonnull IAbstractAnswer answerToReset) {
        // The common value is cleared first, for every answer type. The type-specific cleanup
        // below only adds to it.
        answerToReset.setAnswer(null);
        // An object answer also keeps the referenced entity as an id and class pair. Both are
        // nulled so the answer no longer points at that entity.
        if (answerToReset instanceof QLFObjectAnswer) {
            ((QLFObjectAnswer) answerToReset).setEntityID(null);
            ((QLFObjectAnswer) answerToReset).setEntityClass(null);
        } else if (answerToReset instanceof QLFAttachmentAnswer) {
            // Attachment cleanup calls the document service and may flush, so resetting an
            // attachment answer is more than an in-memory change.
            resetAttachment((QLFAttachmentAnswer) answerToReset);
        }

        // Included answers are reset recursively, so a whole nested answer tree is cleared. An
        // empty or null collection stops the recursion.
        if (CollectionUtils.isNotEmpty(answerToReset.getIncludedAnswers())) {
            for (IAbstractAnswer curAnswer: (Collection<IAbstractAnswer>) answerToReset.getIncludedAnswers()) {
                resetAnswer(curAnswer);
            }
        }
    }

    /**
     * Attachment fields are reset to an empty string rather than null.
     */
    static final String EMPTY_STRING = "";
    private void resetAttachment(@Nonnull QLFAttachmentAnswer answerToReset) {
        // The code, title, file name and description lists are all cleared together, so none is
        // left describing documents that are about to be marked deleted.
        answerToReset.setAttachmentCodes(EMPTY_STRING);
        answerToReset.setAttachmentsTitles(EMPTY_STRING);
        answerToReset.setAttachmentsFileNames(EMPTY_STRING);
        answerToReset.setAttachmentsDescriptions(EMPTY_STRING);


        // The search is keyed by the answer's own id and class pair. Only documents bound to this
        // answer as their business entity are found.
        IDocumentAttributesContainer attributes = documentAttributesFactory.createDocumentAttributes();
        attributes.setBusinessEntity(answerToReset.toIdClassPair());

        DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
        searchAttributes.setDocumentAttributes(attributes.getDocumentAttributes());

        // Documents are marked deleted rather than removed.
        List<IDocumentAttributes> iDocumentAttributes = documentManagementFacadeService.listDocuments(searchAttributes);
        for (IDocumentAttributes iDocumentAttribute : iDocumentAttributes) {
            documentManagementFacadeService.markDeletedDocument(iDocumentAttribute);
        }

        // The flush runs only when at least one document was marked, so an answer with no
        // documents costs no database round trip.
        if(!iDocumentAttributes.isEmpty()) {
            // A DAO created for the attachment answer class is used only to flush the session,
            // which pushes the pending deletion marks.
            DAOImpl.createDAO(QLFAttachmentAnswer.class).flush();
        }
    }

    /**
     * @param answer answer to processing
     * @return true if answer is not QLF attachment
     */
    public boolean isNotAttachment(@Nonnull IAbstractAnswer answer) {
        return !(answer instanceof QLFAttachmentAnswer);
    }

    /**
     * Resets character answers whose restricting answer is not answered or
     * which do not match their content restriction.
     *
     * @param answers set of answer to checking them to matching answerRestrictions
     */
    public void resetIfNotMatchContentRestriction(@Nonnull Collection<IAbstractAnswer> answers) {
        // One matcher instance is reused for every answer in the collection.
        ContentRestrictionMatcher contentRestrictionMatcher = new ContentRestrictionMatcher();
        for (IAbstractAnswer answerToCheck : answers) {
            if (answerToCheck instanceof QLFCharacterAnswer) {
                QLFCharacterAnswer characterAnswerToCheck = (QLFCharacterAnswer) answerToCheck;
                // The restrictor check runs first, so a character answer whose restricting answer
                // is missing or empty is reset without evaluating its content restriction.
                if (!isRestrictorAnswered(characterAnswerToCheck, answers) || !contentRestrictionMatcher
                        .answerMatch(characterAnswerToCheck, answers)) {
                    resetAnswer(characterAnswerToCheck);
                }
            }
        }
    }

    /**
     * @param answer answer to check
     * @return true if it is a number answer with option RollOver
     */
    public boolean answerOfNumberRollover(@Nonnull IAbstractAnswer answer) {
        // All three conditions must hold. The question must be a QLFQuestion before its rollover
        // flag is read.
        if (answer instanceof QLFNumberAnswer && answer.getQuestion() instanceof QLFQuestion && answer.getQuestion().isUseRollOverOptions()) {
            return true;
        }

        return false;
    }

    /**
     * @param answer1  some answer1
     * @param answer2  some answer2
     * @return true if questions of passed answers are equal by questions
     * pointers
     */
    public boolean answersEqualByQuestionPointer(@Nullable IAbstractAnswer answer1, @Nullable IAbstractAnswer answer2) {
        // A null on either side counts as not equal rather than throwing.
        if (answer1 == null || answer2 == null) {
            return false;
        }
        // Answers are compared by the historizable pointer of their questions, so two answers to
        // different history versions of the same pointer still compare equal.
        return answer2.getQuestion().getHistoryDescription().getHistorizableObjectPointer()
                .equals(answer1.getQuestion().getHistoryDescription().getHistorizableObjectPointer());

    }

    private boolean isRestrictorAnswered(QLFCharacterAnswer answerToCheck, Collection<IAbstractAnswer> allAnswers) {
        // The cast assumes every character answer's question has a QLFCharacter format; any other
        // format throws ClassCastException.
        QLFCharacter answerConstraint = ((QLFCharacter) answerToCheck.getQuestion().getExpectedFormatForAnswer());
        // Without a constraint pointer there is no restrictor, and the answer counts as
        // unrestricted.
        if (answerConstraint.getConstraintPointer() != null) {
            for (IAbstractAnswer curAnswer : allAnswers) {
                if (curAnswer.getQuestion().getHistoryDescription().getHistorizableObjectPointer()
                        .equals(answerConstraint.getConstraintPointer())) {
                    // Only the first answer whose question matches the pointer is considered.
                    return curAnswer.isAnsweredNotEmpty();
                }
            }
            // A restrictor pointer with no matching answer in the collection counts as not
            // answered, which leads to a reset.
            return false;
        }
        return true;
    }

    /**
     * @param answers collection of answers
     * @param pointer pointer of question for which we are looking answer
     * @return Optional.absent()
     * if collection does not contain asnwer for corresponding pointer
     */
    public Optional<IAbstractAnswer> getAnswerByQuestion(Collection<IAbstractAnswer> answers, IHistorizableObjectPointer pointer) {
        // Returns the first match in iteration order. If several answers share a question pointer,
        // which one is returned depends on the collection.
        for (IAbstractAnswer curAnswer : answers) {
            if (curAnswer.getQuestion().getHistoryDescription().getHistorizableObjectPointer().equals(pointer)) {
                return Optional.of(curAnswer);
            }
        }
        return Optional.absent();
    }
}
