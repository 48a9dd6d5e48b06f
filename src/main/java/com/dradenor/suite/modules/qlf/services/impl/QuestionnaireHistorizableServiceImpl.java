/*
 * Saves questionnaires through the generic historizable base service after deriving the
 * questionnaire's editable-for mode from its question references.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.impl.BaseHistorizableServiceImpl;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.services.interfaces.QuestionnaireHistorizableService;
import com.dradenor.suite.modules.qlf.services.utils.EvaluatorsModeUtil;

public class QuestionnaireHistorizableServiceImpl extends
		BaseHistorizableServiceImpl<QLFQuestionnaire> implements
		QuestionnaireHistorizableService {

	public QuestionnaireHistorizableServiceImpl() {
		super(DAOImpl.createDAO(QLFQuestionnaire.class));
	}

	@Override
	public QLFQuestionnaire save(QLFQuestionnaire questionnaire) {
		// Recomputed on every save, so the stored mode follows the references the questionnaire
		// holds at save time.
		questionnaire.setEditableFor(EvaluatorsModeUtil.getAnswerMode(questionnaire.getQuestionReferences()));
		return super.save(questionnaire);
	}

}
