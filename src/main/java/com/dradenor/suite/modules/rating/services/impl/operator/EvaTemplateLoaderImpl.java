/*
 * Loads evaluation templates and forces their lazy associations to be fetched, so that the
 * returned objects can be read after the loading transaction ends. loadByCode queries by code,
 * switches the historizable view to the last released slice, then initializes the rating, the
 * questionnaire pointer, the questionnaire, chapters, questions and approve steps. The initialize
 * methods reattach a persisted template to the session before touching its collections, and they
 * can also be called alone on templates loaded elsewhere. initializeScorecardForRest saves the
 * active filters, changes the slice view, and restores the saved filters at the end.
 */
package com.dradenor.suite.modules.rating.services.impl.operator;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.QuestionnairePointer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;

import java.util.List;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class EvaTemplateLoaderImpl extends AbstractRatingLoaderImpl<EvaluationTemplate> {

	public EvaTemplateLoaderImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	/**
	 * @param id
	 *            - id of evaluation to load
	 * @return loaded evaluation
	 */
	@Override
	@Transactional(readOnly = true)
	public EvaluationTemplate load(Long id) throws NoSuchObjectException {
		EvaluationTemplate eva = super.load(id);

		return eva;
	}

	public EvaluationTemplate loadByCode(String code) throws NoSuchObjectException {
		EvaluationTemplate evaluationTemplate = null;

		DetachedCriteria criteria = DetachedCriteria.forClass(EvaluationTemplate.class);
		// Joins can return one row per child, and DISTINCT_ROOT_ENTITY collapses those rows so
		// each template appears once.
		criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

		criteria.add(Restrictions.eq("code", code));
		List result = getDAO().findByCriteria(criteria);
		// When no template has the code, the method returns null and does not throw
		// NoSuchObjectException.
		if (result.size() > 0) {
			// The view is switched before any initialization below, so all the fetches that follow
			// run with it enabled.
			historizableObjectUtil.enableViewLastReleasedSlice();

			// the last matching template is used
			for (Object obj : result) {
				evaluationTemplate = (EvaluationTemplate) obj;
			}
			initializeRating(evaluationTemplate);

			getDAO().initialize(evaluationTemplate.getQuestionnairePointer());
			getDAO().initialize(evaluationTemplate.getQuestionnaire());

			initializeChaptersAndQuestions(evaluationTemplate);
			loadApproveSteps(evaluationTemplate);
		}
		return evaluationTemplate;
	}

	@Transactional(readOnly = true)
	public EvaluationTemplate loadForAfterCopy(Long id) throws NoSuchObjectException {
		// The questionnaire must not be null, since it is dereferenced at once.
		EvaluationTemplate eva = load(id);
		IAbstractQuestionnaire questionnaire = eva.getQuestionnaire();
		if (questionnaire.isScorecardTemplate()) {
			ScorecardTemplate scorecardTemplate = (ScorecardTemplate) questionnaire;
			// Only scorecard templates have scorecard roles, so other questionnaires skip this
			// fetch.
			getDAO().initialize(scorecardTemplate.getScorecardRoles());
		}

		return eva;
	}

	@Transactional(readOnly = true)
	public void loadApproveSteps(EvaluationTemplate evaluationTemplate) {
		// A new template has no persistent state to reattach, so only saved ones are reassociated.
		if (!evaluationTemplate.isNew()) {
			getDAO().reassociate(evaluationTemplate);
		}
		getDAO().initialize(evaluationTemplate.getEvaApproveSteps());
	}

	/**
	 * The annotation asks for a separate read-only transaction, suspending any transaction the
	 * caller has open.
	 */
	@Transactional(readOnly = true, propagation = Propagation.REQUIRES_NEW)
	public void initializeChaptersAndQuestionsTransactional(EvaluationTemplate evaluationTemplate) {
		initializeChaptersAndQuestions(evaluationTemplate);
	}

	@Transactional(readOnly = true)
	public void initializeChaptersAndQuestions(EvaluationTemplate evaluationTemplate) {
		if (!evaluationTemplate.isNew()) {
			getDAO().reassociate(evaluationTemplate);
		}
		enableSliceForScorecard(evaluationTemplate);
		QuestionnairePointer questionnairePointer = evaluationTemplate.getQuestionnairePointer();
		// The pointer is reattached even when the template itself is new.
		dao.reassociate(questionnairePointer);
		dao.initialize(evaluationTemplate.getCriteriaSet());
		getDAO().initialize(evaluationTemplate.getCriteriaSet().getQuestionReferences());
		getDAO().initialize(evaluationTemplate.getCriteriaSet().getChapters());

		// Each question and chapter reference needs its pointer and the pointer's slices loaded,
		// because the collections above hold only the references.
		for (IQuestionReference questionReference : evaluationTemplate.getCriteriaSet().getQuestionReferences()) {
			getDAO().initialize(questionReference.getQuestionPointer());
			getDAO().initialize(questionReference.getQuestionPointer().getSlices());
		}
		for (IChapterReference chapterReference : evaluationTemplate.getCriteriaSet().getChapters()) {
			getDAO().initialize(chapterReference.getChapterPointer());
			getDAO().initialize(chapterReference.getChapterPointer().getSlices());
		}
	}

	public void initializeScorecardForRest(EvaluationTemplate evaluationTemplate){
		// disableFilters returns the filters that were active, and they are kept here so the final
		// step can restore them.
		List filters = historizableObjectUtil.disableFilters();
		historizableObjectUtil.enableViewLastReleasedSlice();
		IAbstractQuestionnaire abstractQuestionnaire = evaluationTemplate.getQuestionnaire();
		if (abstractQuestionnaire.isScorecardTemplate()) {
			// a scorecard is viewed on its selected date and uses the questionnaire it is based on
			ScorecardTemplate scorecardTemplate = (ScorecardTemplate) abstractQuestionnaire;
			// The filters are cleared again, so the date-based view replaces the last released
			// view set above.
			historizableObjectUtil.disableFilters();
			historizableObjectUtil.enableViewSliceOnDate(scorecardTemplate.getScorecardSelectedDate());
			// From here on the references of the questionnaire the scorecard is based on are
			// initialized, not those of the scorecard.
			abstractQuestionnaire = scorecardTemplate.getBasedOnQuestionnaire();
		}

		for (IQuestionReference questionReference : abstractQuestionnaire.getQuestionReferences()) {
			getDAO().initialize(questionReference.getQuestionPointer());
			getDAO().initialize(questionReference.getQuestionPointer().getSlices());
		}
		// The filters are cleared and the saved list is re-enabled, putting the session back to
		// its state on entry.
		historizableObjectUtil.disableFilters();
		historizableObjectUtil.enableFilters(filters);

	}
}
