package com.dradenor.suite.modules.qlf.services.interfaces;

import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import java.util.List;

/**
 * Resolves pointers removed from restrictors into the questions they referenced.
 */
public interface QuestionnaireService {

    /**
     * Find questions pointers that are deleted from provided restrictors and return list of {@link IAbstractQuestion}'
     * for provided pointer ids.
     *
     * @param restrictorsIds list of restrictors pointer ids.
     * @return list of {@link IAbstractQuestion} for provided list.
     */
    List<IAbstractQuestion> getDeletedQuestions(List<Long> restrictorsIds);

    /**
     * Find chapter pointers that are deleted from provided restrictors and return list of {@link IAbstractQuestion}'
     * for provided pointer ids.
     *
     * @param restrictorsIds list of restrictors pointer ids.
     * @return list of {@link IAbstractQuestion} for provided list.
     */
    List<IAbstractQuestion> getDeletedChapters(List<Long> restrictorsIds);
}
