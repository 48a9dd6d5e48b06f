package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.kernel.services.IHistorizableService;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;

/**
 * A service to access and operate on {@link CriteriaChapter} entities.
 */
public interface ChapterService extends IHistorizableService<CriteriaChapter> {

    /**
     * initialize chapter master data.
     *
     * @param chapter criteria chapter
     */
    void initializeChapterMasterData(CriteriaChapter chapter);
}
