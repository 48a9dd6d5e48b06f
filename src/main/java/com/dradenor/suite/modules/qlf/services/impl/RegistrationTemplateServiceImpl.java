/*
 * Loads active, non-deleted spontaneous registration templates whose type's workflow is in a given
 * set, limited to the last released slice. Inside the same read-only transaction, it initializes
 * each template's questionnaire with its questions and chapters. The DAO is built lazily through
 * getDao, while the history utility and service register are injected by Spring.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.services.loaders.QuestionnaireInitializer;

import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

// Service Implementation for RegistrationTemplate
@Configurable
public class RegistrationTemplateServiceImpl
{

	@Autowired
	protected HistorizableObjectUtil historizableObjectUtil;

	/**
	 * Null until the first getDao call, so code should go through getDao rather than read this
	 * field directly.
	 */
	DAO<SpontaneousRegistrationTemplate> dao;

	private final QuestionnaireInitializer questionnaireInitializer = new QuestionnaireInitializer();

	@Resource(name = "nServiceRegister")
	NServiceRegister nServiceRegister;

	public void setNServiceRegister(NServiceRegister nServiceRegister)
	{
		this.nServiceRegister = nServiceRegister;
	}

	protected DAO<SpontaneousRegistrationTemplate> getDao()
	{
		if (dao == null)
		{
			dao = DAOImpl.createDAO(SpontaneousRegistrationTemplate.class);
		}
		return dao;
	}

	@Transactional(readOnly = true)
	public List<SpontaneousRegistrationTemplate> findRegistrationTemplatesForWokflowTypes(Collection<WorkflowValue> types)
	{
		DetachedCriteria criteria = getDao().getDetachedCriteria();
		// Joining the type association can return one root row per join match. This transformer
		// collapses them so each template appears once in the list.
		criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

		criteria.add(Restrictions.eq("active", true));
		criteria.add(Restrictions.eq("deleteFlag", false));

		// Hibernate's createCriteria joins the type association as an inner join by default, so
		// templates without a type are excluded. The workflow restriction then applies to the
		// joined type.
		DetachedCriteria typeCriteria = criteria.createCriteria("type", "templateType");

		typeCriteria.add(AdvancedRestrictions.in("workflow", types));

		//-- Dieser Aufruf muss dazu führen, dass er nur die Last Released Slice lädt
		historizableObjectUtil.enableViewLastReleasedSlice();
		// The slice view is switched on just before this query so that it applies to this fetch.
		List<SpontaneousRegistrationTemplate> list = getDao().findByCriteria(criteria);

		//-- Initialize the questionnaire of each template
		for (SpontaneousRegistrationTemplate spontaneousRegistrationTemplate : list)
		{
			// This must run while the transactional session is still open. Lazy parts left
			// uninitialized would throw once touched after the method returns.
			getDao().initialize(spontaneousRegistrationTemplate.getQuestionnaire());
			// and its questions and chapters, which the template's master data reads once detached
			questionnaireInitializer.initialize((QLFQuestionnaire) spontaneousRegistrationTemplate.getQuestionnaire(), getDao());
		}
		return list;
	}

}
