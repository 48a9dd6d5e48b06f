/*
 * Loads a question by id and, inside a read-only transaction, walks its associations so they are
 * loaded before the object leaves the loader. The load override fetches through the inherited
 * loader and then calls initialize, which switches the shared historizableObjectUtil to the
 * last-released view, touches each related object, and turns the filters off again at the end.
 */
package com.dradenor.suite.modules.qlf.services.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableLoaderImpl;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IText;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class QLFQuestionLoader extends HistorizableLoaderImpl<QLFQuestion> {

    public QLFQuestionLoader(Class domainObjectClass) {
        super(domainObjectClass);
    }
    @Transactional(readOnly = true)
    @Override
    public QLFQuestion load(Long id) throws NoSuchObjectException {
        QLFQuestion question = super.load(id);
        // Initialization runs here, so the getters below are called inside the same read-only
        // transaction as the fetch.
        initialize(question);
        return question;
    }

    @Override
    public void initialize(QLFQuestion question) {
        assert question != null;
        historizableObjectUtil.enableViewLastReleasedSlice();

        // The return values are discarded; each getter is called only for the loading it triggers.
        question.getDescription();
        question.getName();
        question.getExpectedFormatForAnswer();
        question.getPresentmentType();
        question.getHistoryDescription();
        question.getHistoryDescription().getHistorizableObjectPointer();

        question.getHistoryDescription().getHistorizableObjectPointer().getCode();
        question.getHistoryDescription().getHistorizableObjectPointer().getQuestion();

        question.getScopeMaterialGroups();
        question.getScopeOrganizations();
        question.getChapterPointer();
        question.getChapter();
        question.getInstruction();
        question.getQuestionAfterAnswer();
        question.getComments();

//dependant questions are initialized to avoid lazy exception on form

        for (IDependency dependency : question.getDependsOnQuestions()) {
            ((QLFQuestionPointer) dependency.getDependsOn()).getQuestion().getExpectedFormatForAnswer();
        }

        // The constraint question is reached only when the answer format is an IText; other
        // formats are left as they are.
        if (question.getExpectedFormatForAnswer() instanceof IText) {
            ((IText) question.getExpectedFormatForAnswer()).getConstraintQuestion();
        }

        // Filters are turned off so that later calls sharing historizableObjectUtil are not left
        // in the last-released view.
        historizableObjectUtil.disableFilters();
    }
}
