/*
 * Loads periodic assessment templates by two paths that share the dao inherited from the base
 * loader. load fetches a template by id and switches to the last released slice view. It then
 * initializes the template's spontaneous template, source dependency records, seria attribute and
 * questionnaire, and fills in default time periods. loadMasterData takes a template already in
 * hand, reassociates it, and runs the base scope, master data and dependency steps plus the seria
 * attribute and questionnaire, without touching time periods.
 */
package com.dradenor.suite.modules.qlf.services.loaders;

import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiryDependencyRecord;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;

import java.util.Collection;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class PeriodicAssessmentTemplateLoader extends BaseInquiryLoader<PeriodicAssessmentTemplate> {

	/**
	 * This is injected by name, and both public methods call it before reading any association, so
	 * the released-slice view governs what they load.
	 */
	@Resource(name = "historizableObjectUtil")
	HistorizableObjectUtil historizableObjectUtil;

	@Override
	@Transactional(readOnly = true)
	public PeriodicAssessmentTemplate load(Long id)
			throws NoSuchObjectException {
		PeriodicAssessmentTemplate assessmentTemplate = super.load(id);
		
		historizableObjectUtil.enableViewLastReleasedSlice();
		
		// These getters are called only for their effect; their results are discarded.
		assessmentTemplate.getQuestionnairePointer();
		assessmentTemplate.getQuestionnaire();
		// the master data reads the template's type when the form opens
		dao.initialize(assessmentTemplate.getSpontaneousTemplate());
		// This uses the shallow variant, so template sources of the records are not followed
		// further, unlike initializeDependencyRecords in loadMasterData.
		initializeSourceDependencyRecords(assessmentTemplate);
		dao.initialize(assessmentTemplate.getSeriaAttribute());
		QuestionnaireInitializer questionnaireInitializer = new QuestionnaireInitializer();
		// The cast means a questionnaire that is not a QLFQuestionnaire fails with a
		// ClassCastException.
		questionnaireInitializer.initialize((QLFQuestionnaire)assessmentTemplate.getQuestionnaire(), dao);
		
		// CHECK whether it does not include any time period
		initializeTimePeriod(assessmentTemplate);
				
		return assessmentTemplate;
	}

	public PeriodicAssessmentTemplateLoader(Class domainObjectClass) {
		super(domainObjectClass);
	}
	
	/**
	 * initialize lazy fields from domain scope
	 * 
	 * @param inquiry
	 *            entity
	 */
	@Override
	protected void initializeScope(PeriodicAssessmentTemplate inquiry) {
		// The base scope steps run first, then the contract scope is added.
		super.initializeScope(inquiry);
		dao.initialize(inquiry.getScopeContracts());
	}
	
	@Override
	@Transactional(readOnly = true)
	public PeriodicAssessmentTemplate loadMasterData(PeriodicAssessmentTemplate assessmentTemplate){

		historizableObjectUtil.enableViewLastReleasedSlice();
		
		// The passed template is reassociated first so that the steps after it can initialize its
		// associations.
		dao.reassociate(assessmentTemplate);
		initializeScope(assessmentTemplate);
		initializeMasterData(assessmentTemplate);
		initializeDependencyRecords(assessmentTemplate);
		dao.initialize(assessmentTemplate.getSeriaAttribute());
		QuestionnaireInitializer questionnaireInitializer = new QuestionnaireInitializer();
		questionnaireInitializer.initialize((QLFQuestionnaire)assessmentTemplate.getQuestionnaire(), dao);
		
		return assessmentTemplate;
	}
	
	/**
	 * Initializes each source record and its source; null or empty collections are skipped.
	 */
	protected void initializeSourceDependencyRecords(PeriodicAssessmentTemplate inquiry) {
		Collection<IInquiryDependencyRecord> sourceDepRecords = inquiry.getSourceDependencyRecords();

		if (sourceDepRecords != null && !sourceDepRecords.isEmpty()) {
			for (IInquiryDependencyRecord record : sourceDepRecords) {
				dao.initialize(record);
				dao.initialize(record.getSource());
			}
		}
	}

	/**
	 * Replaces each missing period, or one without a duration, with a new day-scaled period.
	 */
	private void initializeTimePeriod(PeriodicAssessmentTemplate template) {
		// Example: if the initiate period has a null duration and the release period has a
		// duration set, only the initiate period is replaced by a new TimePeriod on the DAY scale
		// and the release period is kept.
		if (template.getInitiatePeriod() == null || template.getInitiatePeriod().getDuration() == null) {
			template.setInitiatePeriod(new TimePeriod(TimeScaleDimension.DAY));
		}
		if (template.getReleasePeriod() == null || template.getReleasePeriod().getDuration() == null) {
			template.setReleasePeriod(new TimePeriod(TimeScaleDimension.DAY));
		}
		if (template.getRespondPeriod() == null || template.getRespondPeriod().getDuration() == null) {
			template.setRespondPeriod(new TimePeriod(TimeScaleDimension.DAY));
		}
		if (template.getRespondInternalPeriod() == null || template.getRespondInternalPeriod().getDuration() == null) {
			template.setRespondInternalPeriod(new TimePeriod(TimeScaleDimension.DAY));
		}
	}
}
