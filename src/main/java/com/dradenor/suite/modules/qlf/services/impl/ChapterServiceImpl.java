/*
 * Finds questionnaires that are not flagged as deleted and still refer to a given chapter pointer,
 * so a chapter's dependants can be checked before the chapter is changed. The query is built on
 * the questionnaire entity and run through a DAO that is typed for chapters; findByCriteria runs
 * the questionnaire criteria as given.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapter;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterPointer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.services.interfaces.ChapterService;

import java.util.Collection;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class ChapterServiceImpl implements ChapterService {
  
  private DAO<QLFChapter> dao = DAOImpl.createDAO(QLFChapter.class);

  /**
   * {@inheritDoc}
   */
  @Override
  @Transactional(readOnly = true)
  public Collection<QLFQuestionnaire> findNotDeletedDependingQuestionnaires(
      final QLFChapterPointer chapterPointer) {
    
    DetachedCriteria questionnaireCriteria = DetachedCriteria.forClass(QLFQuestionnaire.class, "qlfQnr");
    questionnaireCriteria.add(Restrictions.eq("deleteFlag", false));
    // The sub-criteria joins each questionnaire's chapter references and keeps only questionnaires
    // where at least one reference uses this pointer's id; chapterPointer must be non-null.
    questionnaireCriteria.createCriteria("chapterReferences", "chRef")
        .add(Restrictions.eq("chapterPointer.id", chapterPointer.getId())); 
    
    return dao.findByCriteria(questionnaireCriteria);
    
  }

}
