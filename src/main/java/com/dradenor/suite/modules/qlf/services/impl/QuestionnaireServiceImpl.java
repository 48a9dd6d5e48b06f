/*
 * Finds, read-only, which of a given set of question or chapter IDs are flagged as deleted. Each
 * lookup builds a Hibernate DetachedCriteria with an ID-in restriction and a deleteFlag check,
 * then runs it through one shared DAO. The two methods are independent and change no state.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapter;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.services.interfaces.QuestionnaireService;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

// Service Implementation for QLFQuestionnaire

public class QuestionnaireServiceImpl implements QuestionnaireService
{

	/**
	 * Created once when the service instance is built and shared by both lookups, unlike the
	 * lazily created DAO in the template service.
	 */
	private DAO<QLFQuestionnaire> dao = DAOImpl.createDAO(QLFQuestionnaire.class);
	
	/**
	 * Hole alle Fragen mit den gegebenen IDs, die auf deleted stehen
	 * @param questionIds - IDs der Fragen aus einem Assessment
	 */
	@Override
	@Transactional(readOnly=true)
	public List<IAbstractQuestion> getDeletedQuestions(List<Long> questionIds)
	{
		DetachedCriteria questionCritera = DetachedCriteria.forClass(QLFAbstractQuestion.class);
		// Criteria restrictions are ANDed, so a row must both match a listed ID and carry the
		// deleted flag. Listed IDs that are missing or not deleted are simply absent from the
		// result.
		questionCritera.add(AdvancedRestrictions.in("id", questionIds));
		questionCritera.add(Restrictions.eq("deleteFlag", true));
		return dao.findByCriteria(questionCritera);
	}
	
	@Override
	@Transactional(readOnly=true)
	public List<IAbstractQuestion> getDeletedChapters(List<Long> chapterIds)
	{
		// Same pattern as the question lookup, but run against the chapter entity.
		DetachedCriteria chapters = DetachedCriteria.forClass(QLFChapter.class);
		chapters.add(AdvancedRestrictions.in("id", chapterIds));
		chapters.add(Restrictions.eq("deleteFlag", true));
		return dao.findByCriteria(chapters);
	}

}
