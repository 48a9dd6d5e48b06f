package com.dradenor.suite.modules.qlf.services.interfaces;

import com.dradenor.suite.kernel.services.IHistorizableService;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapter;

/**
 * Historizable chapter service should implement Historizable functionality
 */
public interface ChapterHistorizableService extends IHistorizableService<QLFChapter> {
}
