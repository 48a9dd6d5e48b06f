/*
 * Loads spontaneous assessment templates through the inherited dao and makes them ready for use
 * after the read-only transaction ends. Each load path calls enableViewLastReleasedSlice,
 * initializes the template's questionnaire through a shared QuestionnaireInitializer, and gives
 * any missing time period a day-scaled default. load turns the filters off only around the base
 * lookup by id. loadTemplateByCode queries by code without the filters, then passes the first
 * match to loadMasterData, which reattaches the template before initializing scope, master data
 * and questionnaire.
 */
package com.dradenor.suite.modules.qlf.services.loaders;

import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

/**
 * Loading the SpontaneousAssessmentTemplate.
 */
@Configurable
public class SpontaneousAssessmentTemplateLoader extends BaseInquiryLoader<SpontaneousAssessmentTemplate> {

	@Resource(name = "historizableObjectUtil")
	HistorizableObjectUtil                    historizableObjectUtil;

	QuestionnaireInitializer                  questionnaireInitializer;

	/**
	 * Constructor.
	 */
	public SpontaneousAssessmentTemplateLoader(Class domainObjectClass) {
		super(domainObjectClass);
		this.questionnaireInitializer = new QuestionnaireInitializer();
	}

	@Transactional(readOnly = true)
	@Override
	public SpontaneousAssessmentTemplate load(Long id) throws NoSuchObjectException {
		// Filters are off only for the base lookup by id. They are switched back to the last
		// released slice before any lazy property is touched, so the questionnaire is read under
		// that view.
		this.historizableObjectUtil.disableFilters();
		SpontaneousAssessmentTemplate template = super.load(id);
		this.historizableObjectUtil.enableViewLastReleasedSlice();
		// Calling both getters inside the transaction loads the lazy associations before the
		// initializer walks the questionnaire.
		template.getQuestionnairePointer(); // initialize lazy property
		template.getQuestionnaire(); // initialize lazy property
		questionnaireInitializer.initialize((QLFQuestionnaire)template.getQuestionnaire(), dao);
		initializeTimePeriod(template);
		return template;
	}

	@Transactional(readOnly = true)
	@Override
	public SpontaneousAssessmentTemplate loadMasterData(SpontaneousAssessmentTemplate assessmentTemplate) {
		// The template may come from another session. Reassociating it with the current one lets
		// the lazy scope, master data and questionnaire load here.
		dao.reassociate(assessmentTemplate);
		historizableObjectUtil.enableViewLastReleasedSlice();
		initializeScope(assessmentTemplate);
		initializeMasterData(assessmentTemplate);
		questionnaireInitializer.initialize((QLFQuestionnaire)assessmentTemplate.getQuestionnaire(), dao);
		initializeTimePeriod(assessmentTemplate);
		return assessmentTemplate;
	}

	@Transactional(readOnly = true)
	public List<SpontaneousAssessmentTemplate> loadActiveTemplates() {
		DetachedCriteria criteria = dao.getDetachedCriteria();
		// Joins can return the same template on several rows. This transformer keeps one instance
		// per template.
		criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
		criteria.add(Restrictions.eq("active", true));
		criteria.add(Restrictions.eq("deleteFlag", false));
		// This must be set before findByCriteria runs so the slice view applies to the query
		// itself.
		this.historizableObjectUtil.enableViewLastReleasedSlice();
		List<SpontaneousAssessmentTemplate> templates = dao.findByCriteria(criteria);
		for (SpontaneousAssessmentTemplate template : templates) {
			// The questionnaire proxy is loaded explicitly before it is cast and handed to the
			// initializer.
			dao.initialize(template.getQuestionnaire());
			questionnaireInitializer.initialize(
			        (QLFQuestionnaire)template.getQuestionnaire(), dao);
			initializeTimePeriod(template);
		}
		return templates;
	}

	@Transactional(readOnly = true)
	public SpontaneousAssessmentTemplate loadTemplateByCode(String code) {
		/* ATTENTION: DON'T USE THE historizeFilters HERE! */
		DetachedCriteria criteria = DetachedCriteria.forClass(SpontaneousAssessmentTemplate.class);
		criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
		criteria.add(Restrictions.eq("code", code));

		SpontaneousAssessmentTemplate template = null;
		List<SpontaneousAssessmentTemplate> templates = dao.findByCriteria(criteria);
		// An empty result returns null without calling loadMasterData. If several templates share
		// the code, only the first one returned is loaded and the rest are ignored.
		if (CollectionUtils.isNotEmpty(templates)) {
			template = templates.get(0);
			this.loadMasterData(template);
		}
		return template;
	}// method: loadTemplateByCode

	/**
	 * Sets a day-scaled default for every period that is missing or has no duration.
	 */
	private void initializeTimePeriod(SpontaneousAssessmentTemplate template) {
		// Each of the four periods is checked on its own. A period that exists but has a null
		// duration is replaced by a new day-scaled period rather than patched, so any scale it had
		// is lost.
		if (template.getInitiatePeriod() == null || template.getInitiatePeriod().getDuration() == null) {
			template.setInitiatePeriod(new TimePeriod(TimeScaleDimension.DAY));
		}
		if (template.getReleasePeriod() == null || template.getReleasePeriod().getDuration() == null) {
			template.setReleasePeriod(new TimePeriod(TimeScaleDimension.DAY));
		}
		if (template.getRespondPeriod() == null || template.getRespondPeriod().getDuration() == null) {
			template.setRespondPeriod(new TimePeriod(TimeScaleDimension.DAY));
		}
		if (template.getRespondInternalPeriod() == null
		        || template.getRespondInternalPeriod().getDuration() == null) {
			template.setRespondInternalPeriod(new TimePeriod(TimeScaleDimension.DAY));
		}
	}
}
