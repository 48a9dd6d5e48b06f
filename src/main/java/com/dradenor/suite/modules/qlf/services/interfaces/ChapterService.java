package com.dradenor.suite.modules.qlf.services.interfaces;

import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterPointer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;

import java.util.Collection;

/**
 * Lookups of questionnaires that depend on a chapter pointer.
 */
public interface ChapterService {

    /**
     * Find list of all questionnaires where provided chapter pointer is used on not deleted question.
     *
     * @param chapterPointer chapter pointer that is used in question.
     * @return list of questionnaires.
     */
    Collection<QLFQuestionnaire> findNotDeletedDependingQuestionnaires(QLFChapterPointer chapterPointer);
}
