/*
 * Registration service whose finish step merges client answers into the answers the inherited
 * service has generated before finishing. Each top-level provided answer is matched to a generated
 * answer by question code and copied over it recursively, pairing included answers by position.
 * Object and complex answers are then completed, attachment answers are saved, and the inherited
 * finish runs last, so it sees the merged answers.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.AnswerCompletionUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.AnswerDto;
import com.dradenor.suite.modules.qlf.services.impl.SpontaneousRegistrationServiceImpl;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

class UxRegistrationService extends SpontaneousRegistrationServiceImpl {

    private AnswerCompletionUtil answerCompletionUtil;

    private AttachmentAnswerFiller attachmentAnswerFiller;

    protected UxRegistrationService(Class<Registration> registrationType) {
        super(registrationType);
    }

    /**
     * The order matters: answers are merged and completed first, attachments are then saved
     * against the merged answers, and only then does the parent finish run its commands.
     */
    public void finish(List<ICommand> onFinishCommands, List<AnswerDto> answers, Collection<IAbstractAnswer> providedAnswers) {
        modifyAnswers(providedAnswers);
        // Receives both the raw DTO answers and the generated answers, which hold the merged
        // values by now.
        attachmentAnswerFiller.saveAttachmentsAnswers(answers, getAnswers());
        super.finish(onFinishCommands);
    }

    private void modifyAnswers(Collection<IAbstractAnswer> providedAnswers) {
        Collection<IAbstractAnswer> generatedAnswers = getAnswers();
        completeAnswers(generatedAnswers, providedAnswers);
    }

    /**
     * A provided answer whose code matches no generated answer is skipped: the shadow call returns
     * early on null, and completion is guarded as well.
     */
    private void completeAnswers(Collection<IAbstractAnswer> generatedAnswers, Collection<IAbstractAnswer> providedAnswers) {
        for (IAbstractAnswer providedAnswer : providedAnswers) {
            String code = providedAnswer.getQuestion().getHistoryDescription().getHistorizableObjectPointer().getCode();
            IAbstractAnswer answer = findAnswerByQuestionCode(code, generatedAnswers);
            recursiveAnswerShadow(answer, providedAnswer);
            // Completion runs only when a generated answer matched.
            if (answer != null) {
                completeAnswer(answer);
            }
        }
    }

    /**
     * Object answers are checked first; any other answer is completed only when its question is
     * complex, and the rest are left alone.
     */
    private void completeAnswer(IAbstractAnswer answer) {
        if (answer instanceof QLFObjectAnswer) {
            answerCompletionUtil.completeObjectAnswer((QLFObjectAnswer) answer);
        } else if (answer.getQuestion() instanceof QLFComplexQuestion) {
            answerCompletionUtil.completeComplexObjectAnswer(answer);
        }
    }

    /**
     * Copies the provided answer's state onto the generated answer, depth first, and stops at the
     * first null on either side.
     */
    private void recursiveAnswerShadow(IAbstractAnswer generatedAnswer, IAbstractAnswer providedAnswer) {
        if (providedAnswer == null || generatedAnswer == null) {
            return;
        }

        // The answer value, entity ID and entity class are read from this copy, while visibility
        // and answer code come from the original.
        IAbstractAnswer providedCopy = (IAbstractAnswer) providedAnswer.copy();

        generatedAnswer.setAnswer(providedCopy.getAnswer());
        generatedAnswer.setQuestionVisible(providedAnswer.isQuestionVisible());
        // The answer code is copied when the question takes only one answer, or when the answer's
        // parent is its root parent. A multi-answer question nested below that keeps its generated
        // code.
        if (!generatedAnswer.getQuestion().isAllowMultipleAnswers() || ((Object) generatedAnswer.getRootParent()).equals(generatedAnswer.getParent())) {
            generatedAnswer.setAnswerCode(providedAnswer.getAnswerCode());
        }

        // This cast assumes the provided copy is also an object answer whenever the generated
        // answer is one.
        if (generatedAnswer instanceof QLFObjectAnswer) {
            ((QLFObjectAnswer) generatedAnswer).setEntityID(((QLFObjectAnswer) providedCopy).getEntityID());
            ((QLFObjectAnswer) generatedAnswer).setEntityClass(((QLFObjectAnswer) providedCopy).getEntityClass());
        }

        // Children are paired by position. For example, the provided child at position 2 overlays
        // generatedAnswer.getAnswer(2), and if that lookup gives null, the branch ends at the null
        // check.
        if (generatedAnswer.getIncludedAnswers() != null && providedCopy.getSortedIncludedAnswers() != null) {
            for (Object providedIncluded : providedCopy.getSortedIncludedAnswers()) {
                IAbstractAnswer generatedIncluded = generatedAnswer.getAnswer(((IAbstractAnswer) providedIncluded).getPosition());
                recursiveAnswerShadow(generatedIncluded, (IAbstractAnswer) providedIncluded);
            }
        }
    }

    /**
     * Linear search that returns the first answer with this question code, or null when none
     * matches; with duplicate codes, later answers are never found.
     */
    private IAbstractAnswer findAnswerByQuestionCode(String code, Collection<IAbstractAnswer> answers) {
        for (IAbstractAnswer answer : answers) {
            if (answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer().getCode().equals(code)) {
                return answer;
            }
        }
        return null;
    }

    @Required
    public void setAnswerCompletionUtil(AnswerCompletionUtil answerCompletionUtil) {
        this.answerCompletionUtil = answerCompletionUtil;
    }

    @Required
    public void setAttachmentAnswerFiller(AttachmentAnswerFiller attachmentAnswerFiller) {
        this.attachmentAnswerFiller = attachmentAnswerFiller;
    }
}
