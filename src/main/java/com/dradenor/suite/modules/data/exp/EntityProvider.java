/*
 * Loads all entities of a type that are not soft-deleted, for export. Plain types are read with a
 * criteria query for rows whose deleteFlag is false. Historizable types run the same query through
 * HistorizableObjectUtil with the last-released-slice filter, using an evaluator that calls back
 * into getEntities.
 */
package com.dradenor.suite.modules.data.exp;

import com.dradenor.suite.common.util.IEvaluator;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectFilter;

import java.util.Collection;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

class EntityProvider implements IEntityProvider {

	private HistorizableObjectUtil historizableUtil;
	private DAO<DomainObject> dao;

	/**
	 * Executes in a read only transaction. Historizable entities are
	 * restricted to the last released slice.
	 */
	@Override
	@Transactional(readOnly = true)
	public Collection<IDomainObject> getAllEntities(Class<? extends IDomainObject> type) {
		// Checked with isAssignableFrom, so any subtype of IHistorizable also takes the filtered
		// path.
		if (IHistorizable.class.isAssignableFrom(type)) {
			return historizableUtil.executeWithFilter(
					getEvaluator(), type, HistorizableObjectFilter.LAST_RELEASED_SLICE);
		} else {
			return getEntities(type);
		}
	}

	private Collection<IDomainObject> getEntities(Class<?> type) {
		DetachedCriteria dc = DetachedCriteria.forClass(type);
		// Distinct root entities, so joined associations don't repeat the same entity in the
		// result.
		dc.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
		// Soft-deleted rows are skipped, so every exported type needs a mapped deleteFlag
		// property.
		dc.add(Restrictions.eq("deleteFlag", false));
		return dao.findByCriteria(dc);
	}
	
	private IEvaluator<Class<?>, Collection<IDomainObject>> getEvaluator() {
		// The anonymous evaluator lets HistorizableObjectUtil run the plain query for the type it
		// is given.
		return new IEvaluator<Class<?>, Collection<IDomainObject>>() {

			@Override
			public Collection<IDomainObject> evaluate(Class<?> type) {
				return getEntities(type);
			}
		};
	}
	
	@Required
	public void setHistorizableUtil(HistorizableObjectUtil historizableUtil) {
		this.historizableUtil = historizableUtil;
	}

	@Required
	public void setDao(DAO<DomainObject> dao) {
		this.dao = dao;
	}
}
