package com.dradenor.suite.modules.qlf.services.interfaces;

import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;

import java.util.Collection;
import java.util.List;

/**
 * Dependency lookups used before changing or deleting a question.
 */
public interface QuestionService {

    /**
     * Find all {@link IAbstractQuestion}'s which uses provided question.
     *
     * @param question object that is used.
     * @return collection of depending questions.
     */
    List<IAbstractQuestion> findDependingQuestions(IAbstractQuestion question);

    /**
     * Find list of all questionnaires where provided question pointer is used on not deleted question.
     *
     * @param qlfQuestionPointer question that is used in questionnaire.
     * @return list of questionnaires.
     */
    Collection<QLFQuestionnaire> findNotDeletedDependingQuestionnaires(QLFQuestionPointer qlfQuestionPointer);

    /**
     * Find list of all questions where provided question pointer is used on not deleted question.
     *
     * @param qlfQuestionPointer question that is used in question as restrictor.
     * @return list of questions.
     */
    Collection<QLFQuestion> findNotDeletedDependingQuestions(QLFQuestionPointer qlfQuestionPointer);

    /**
     * Find list of all post functions where provided question pointer is used on not deleted question.
     *
     * @param qlfQuestionPointer question that is used in question as restrictor.
     * @return list of post functions.
     */
    Collection<PostFunction> findNotDeletedDependingPostFunctions(QLFQuestionPointer qlfQuestionPointer);

    /**
     * Find list of all questionnaires where provided question pointer is used on not deleted question REGARDLESS
     * its restrictor. So it must be used on question that doesn't have restrictor.
     *
     * @param qlfQuestionPointer question that is used in questionnaire.
     * @return list of questionnaires.
     */
    Collection<QLFQuestionnaire> findDependingQuestionnairesWithoutRestrictor(QLFQuestionPointer qlfQuestionPointer, QLFQuestionPointer restrictor);
}
