/*
 * Runs read-only lookups over action templates and the measures attached to them. Each method
 * builds a Hibernate detached criteria query and passes it to the inherited dao, inside a
 * read-only transaction. The type and template lookups filter on the id of the object passed in,
 * so those arguments must not be null.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.daoservices;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;

import java.util.List;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class MctActionTemplateLoaderImpl extends DOLoaderImpl<MctActionTemplate> {
	
	public MctActionTemplateLoaderImpl(Class domainClass) {
		super(domainClass);
	}

	@Transactional(readOnly = true)
	public List<MctActionTemplate> findAllTemplatesForType(MctType type) {
		DetachedCriteria criteria = DetachedCriteria.forClass(MctActionTemplate.class);
		// Matches on the associated type's id. A null type throws a NullPointerException before
		// any query runs.
		criteria.add(Restrictions.eq("type.id", type.getId()));
		// Collapses duplicate root rows, so each template appears once even if the query joins
		// produce repeated rows.
		criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
		List<MctActionTemplate> templates = dao.findByCriteria(criteria);
		return templates;
	}
	
	@Transactional(readOnly = true)
	public List<MctActionTemplate> findAllActiveTemplates() {
		DetachedCriteria criteria = DetachedCriteria.forClass(MctActionTemplate.class);
		// Only templates that are active and not flagged as deleted are returned, sorted
		// alphabetically by title.
		criteria.add(Restrictions.eq("active", true));
		criteria.add(Restrictions.eq("deleteFlag", false));
		criteria.addOrder(Order.asc("title"));
		criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
		return dao.findByCriteria(criteria);
	}
	
	@Transactional(readOnly = true)
	public List<MctMeasure> findAllMeasuresForTemplate(MctActionTemplate actionTemplate) {
		DetachedCriteria criteria = DetachedCriteria.forClass(MctMeasure.class);
		// Filters measures by the owning template's id rather than loading them through the
		// template itself.
		criteria.add(Restrictions.eq("template.id", actionTemplate.getId()));
		criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
		List measures = dao.findByCriteria(criteria);
		return measures;
	}
	
	@Transactional(readOnly = true)
	public Long findAllMeasuresCountForTemplate(MctActionTemplate actionTemplate) {
		DetachedCriteria criteria = DetachedCriteria.forClass(MctMeasure.class);
		criteria.add(Restrictions.eq("template.id", actionTemplate.getId()));
		criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
		// The row-count projection makes the query return one count row instead of measure
		// entities.
		criteria.setProjection(Projections.rowCount());
		List count = dao.findByCriteria(criteria);
		// A count query yields exactly one row, even when it matches nothing, so next() has a
		// value to cast.
		return (Long) count.iterator().next();
	}
	
	@Transactional(readOnly = true)
	public MctActionTemplate loadByCode(String code) {
		// A null or empty code raises an IllegalArgumentException before any database access.
		Preconditions.checkArgument((code != null && !code.isEmpty()), "Code cannot be empty");
		DetachedCriteria criteria = dao.getDetachedCriteria();
		criteria.add(Restrictions.eq("code", code));
		List<MctActionTemplate> templates = dao.findByCriteria(criteria);
		// If several templates share a code, the first one returned wins. Returns null when none
		// match.
		return templates.isEmpty() ? null : templates.iterator().next();
	}
}
