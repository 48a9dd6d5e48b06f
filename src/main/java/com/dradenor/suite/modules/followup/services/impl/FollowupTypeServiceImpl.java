/*
 * Looks up active admissible followup types whose business type has an OBJECT_CLASS equal to the
 * fully qualified name of a given class. findBySensor left-joins businessType and returns every
 * distinct match; getFollowupTypeByDataTypeNameAndFunction uses the default join, also filters on
 * mainFuntionId and returns one match or null. getFollowupTypeById hands the id straight to the
 * DAO's load.
 */
package com.dradenor.suite.modules.followup.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.followup.domain.AdmissibleFollowupType;
import com.dradenor.suite.modules.followup.services.FollowupTypeService;

import java.util.Collection;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class FollowupTypeServiceImpl implements FollowupTypeService {

	private DAO<AdmissibleFollowupType> followupTypeDAO = DAOImpl.createDAO(AdmissibleFollowupType.class);

	@Override
	public Collection<AdmissibleFollowupType> findBySensor(Class clazz) {
		DetachedCriteria criteria = followupTypeDAO.getDetachedCriteria();
		DetachedCriteria bkCriteria = criteria.createCriteria("businessType",
				"businessType", CriteriaSpecification.LEFT_JOIN);
		// The class name goes into raw SQL text, so a class com.x.Invoice yields the condition
		// OBJECT_CLASS='com.x.Invoice'; an exact string match is needed.
		bkCriteria.add(Restrictions.sqlRestriction("OBJECT_CLASS='"
				+ clazz.getName() + "'"));
		criteria.add(Restrictions.eq("active", true));
		// The join can repeat a root entity once per joined row; this collapses those repeats into
		// one entry each.
		criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
		return followupTypeDAO.findByCriteria(criteria);
	}

	@Override
	public AdmissibleFollowupType getFollowupTypeByDataTypeNameAndFunction(
			Class clazz, String function) {

		DetachedCriteria criteria = followupTypeDAO.getDetachedCriteria();
		DetachedCriteria bkCriteria = criteria.createCriteria("businessType");

		bkCriteria.add(Restrictions.sqlRestriction("OBJECT_CLASS='"
				+ clazz.getName() + "'"));
		criteria.add(Restrictions.eq("active", true));

		criteria.add(Restrictions.eq("mainFuntionId", function));
		criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);

		List<AdmissibleFollowupType> result = followupTypeDAO
				.findByCriteria(criteria);
		// The result has no set order, so with several matches any one may come back; null here
		// makes saveCreatedFollowUpRequest return false.
		return result.isEmpty() ? null : result.get(0);

	}
	
	public AdmissibleFollowupType getFollowupTypeById(Long id) {
		return followupTypeDAO.load(id);
	}

}
