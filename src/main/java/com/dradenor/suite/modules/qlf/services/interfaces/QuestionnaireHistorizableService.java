package com.dradenor.suite.modules.qlf.services.interfaces;

import com.dradenor.suite.kernel.services.IHistorizableService;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;

/**
 * Questionnaire historizable should implement history functionality.
 */
public interface QuestionnaireHistorizableService extends IHistorizableService<QLFQuestionnaire> {
}
