/*
 * Loads a QLFComplexQuestion by id in a read-only transaction and walks its associations by
 * calling getters whose results are discarded, for their side effect only. The history chain is
 * read first. The inherited historizable utility then enables the last-released-slice view for the
 * scope, chapter, type and dependency reads, and the filters are disabled at the end.
 */
package com.dradenor.suite.modules.qlf.services.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableLoaderImpl;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class QLFComplexQuestionLoader extends HistorizableLoaderImpl<QLFComplexQuestion> {

  public QLFComplexQuestionLoader(Class domainObjectClass) {
    super(domainObjectClass);
  }

  @Override
  @Transactional(readOnly = true)
  public QLFComplexQuestion load(Long id) throws NoSuchObjectException {
    QLFComplexQuestion complexQuestion = super.load(id);
    initialize(complexQuestion);
    return complexQuestion;
  }

  @Override
  public void initialize(QLFComplexQuestion complexQuestion) {
    complexQuestion.getDescription();
    complexQuestion.getName();
    complexQuestion.getPresentmentType();

    // For History display
    complexQuestion.getHistoryDescription();
    complexQuestion.getHistoryDescription().getHistorizableObjectPointer();
    complexQuestion.getHistoryDescription().getHistorizableObjectPointer().getCode();
    complexQuestion.getHistoryDescription().getHistorizableObjectPointer().getQuestion();
    // This view is enabled only after the history chain has been read, so only the reads below it
    // run with the view.
    historizableObjectUtil.enableViewLastReleasedSlice();

    // Scope
    complexQuestion.getScopeMaterialGroups();
    complexQuestion.getScopeOrganizations();

    // ChapterPointer
    complexQuestion.getChapterPointer();
    complexQuestion.getChapter();

    complexQuestion.getQuestionAfterAnswer();
    complexQuestion.getComments();

    // SimplePointer
    complexQuestion.getComplexTypePointer().getType();
    complexQuestion.getComplexType();

    // Dependency
    for (IDependency idep : complexQuestion.getDependsOnQuestions()) {
      ((QLFQuestionPointer) idep.getDependsOn()).getQuestion().getExpectedFormatForAnswer();
    }
    
    // Turns the filters off again once all reads are done.
    historizableObjectUtil.disableFilters();
  }
}
