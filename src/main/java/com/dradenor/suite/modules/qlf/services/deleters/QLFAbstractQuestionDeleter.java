/*
 * Generic deleter for any question type that marks a question as deleted instead of removing it
 * while the question is still in use. Usage is looked up by the question's history pointer against
 * not-deleted questionnaires, other questions and post functions. Any hit forces a mark, and
 * otherwise the historizable base rule decides.
 */
package com.dradenor.suite.modules.qlf.services.deleters;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableBasicEntityDeleterImpl;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.services.interfaces.QuestionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class QLFAbstractQuestionDeleter<QLFAQ extends QLFAbstractQuestion> extends HistorizableBasicEntityDeleterImpl<QLFAQ> {

    @Autowired
    private QuestionService questionService;

    public QLFAbstractQuestionDeleter(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    protected boolean isMarkDelete(BasicEntity basicEntity) {
        QLFAbstractQuestion question = (QLFAbstractQuestion) basicEntity;
        // The pointer must be a QLFQuestionPointer for the lookups below, because any other
        // pointer type makes the casts throw a ClassCastException.
        IHistorizableObjectPointer questionPointer = question.getHistoryDescription().getHistorizableObjectPointer();
        // still referenced by not deleted questionnaires, questions or post functions, so only mark it as deleted
        boolean isUsed = !questionService.findNotDeletedDependingQuestionnaires((QLFQuestionPointer) questionPointer).isEmpty() ||
                !questionService.findNotDeletedDependingQuestions((QLFQuestionPointer) questionPointer).isEmpty() ||
                !questionService.findNotDeletedDependingPostFunctions((QLFQuestionPointer) questionPointer).isEmpty();

        // The || chain stops at the first kind of dependent found, so a question used by a
        // questionnaire never triggers the other two queries.
        if (isUsed || super.isMarkDelete(basicEntity))
            return true;
        return false;
    }


}
