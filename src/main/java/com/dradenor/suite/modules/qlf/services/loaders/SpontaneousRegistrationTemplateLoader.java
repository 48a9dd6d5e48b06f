/*
 * Loads spontaneous registration templates in read-only transactions and prepares them for use by
 * callers. load(id) delegates to the base loader, switches historizable data to the last released
 * slice, initializes the questionnaire through the DAO, and fills missing time periods with
 * day-based defaults. loadByCode turns a code into an id and then reuses load. loadMasterData
 * reattaches an already loaded template and initializes its scope, master data and questionnaire.
 */
package com.dradenor.suite.modules.qlf.services.loaders;

import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class SpontaneousRegistrationTemplateLoader extends
		BaseInquiryLoader<SpontaneousRegistrationTemplate> {

	@Autowired
	HistorizableObjectUtil historizableObjectUtil;

	/**
	 * Built in the constructor rather than injected; load and loadMasterData share this one
	 * instance.
	 */
	QuestionnaireInitializer questionnaireInitializer;

	public SpontaneousRegistrationTemplateLoader(final Class domainObjectClass) {
		super(domainObjectClass);
		questionnaireInitializer = new QuestionnaireInitializer();
	}

	@Override
	@Transactional(readOnly = true)
	public SpontaneousRegistrationTemplate load(final Long id)
			throws NoSuchObjectException {
		final SpontaneousRegistrationTemplate ret = super.load(id);
		// This runs before the questionnaire is read, so the reads below happen after the switch
		// to the last released slice.
		historizableObjectUtil.enableViewLastReleasedSlice();
		// touch the questionnaire references so they are loaded inside the transaction
		ret.getQuestionnairePointer();
		ret.getQuestionnaire();
		// The cast expects a QLFQuestionnaire, and any other questionnaire type throws
		// ClassCastException here.
		questionnaireInitializer.initialize((QLFQuestionnaire) ret.getQuestionnaire(), dao);

		initializeTimePeriod(ret);

		return ret;
	}

	/**
	 * Loads the template with the given code as load(id) does; throws NoSuchObjectException when
	 * no template has it.
	 */
	@Transactional(readOnly = true)
	public SpontaneousRegistrationTemplate loadByCode(final String code) {
		final DetachedCriteria criteria = DetachedCriteria.forClass(SpontaneousRegistrationTemplate.class);
		criteria.add(Restrictions.eq("code", code));
		// The query returns only ids, so the found template still goes through every step of load.
		criteria.setProjection(Projections.id());
		final List ids = dao.findByCriteria(criteria);
		if (ids.isEmpty()) {
			throw new NoSuchObjectException();
		}
		// If several templates share the code, the first id in the result list is used; the
		// criteria set no order.
		return load((Long) ids.get(0));
	}

	@Override
	@Transactional(readOnly = true)
	public SpontaneousRegistrationTemplate loadMasterData(final SpontaneousRegistrationTemplate registrationTemplate) {
		historizableObjectUtil.enableViewLastReleasedSlice();

		// The template is reattached before the initializers below read its associations.
		dao.reassociate(registrationTemplate);

		initializeScope(registrationTemplate);
		initializeMasterData(registrationTemplate);

		questionnaireInitializer.initialize((QLFQuestionnaire) registrationTemplate.getQuestionnaire(), dao);

		return registrationTemplate;
	}

	private void initializeTimePeriod(final SpontaneousRegistrationTemplate ret) {
		// Each of the four periods is checked on its own. For example, an initiate period whose
		// duration is null is replaced by a new DAY period, while the other three stay as they
		// are.
		if (ret.getInitiatePeriod() == null
				|| ret.getInitiatePeriod().getDuration() == null)
			ret.setInitiatePeriod(new TimePeriod(TimeScaleDimension.DAY));
		if (ret.getReleasePeriod() == null
				|| ret.getReleasePeriod().getDuration() == null)
			ret.setReleasePeriod(new TimePeriod(TimeScaleDimension.DAY));
		if (ret.getRespondPeriod() == null
				|| ret.getRespondPeriod().getDuration() == null)
			ret.setRespondPeriod(new TimePeriod(TimeScaleDimension.DAY));
		if (ret.getRespondInternalPeriod() == null
				|| ret.getRespondInternalPeriod().getDuration() == null)
			ret.setRespondInternalPeriod(new TimePeriod(TimeScaleDimension.DAY));
	}

}
