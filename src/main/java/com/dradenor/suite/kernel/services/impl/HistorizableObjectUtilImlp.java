/*
 * Restricts Hibernate queries on historized entities to a single slice per history pointer, either
 * by switching named session filters on the current session or by building equivalent Criteria
 * restrictions. The slice lookups, the slice counts and the execute-with-filter helpers all follow
 * the same order. They save and disable every enabled session filter, run their own query or
 * callback, and then re-enable the saved filters with their parameters in a finally block. The
 * static criterion builders turn a HistorizableObjectFilter value into validFrom/validTo
 * conditions that can be reused in other criteria. A separate pair of methods inspects metadata
 * attribute paths for historizable targets.
 */
package com.dradenor.suite.kernel.services.impl;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.IEvaluator;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.exception.infrastructure.InconsistentDataBaseException;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Filter;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.impl.FilterImpl;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class HistorizableObjectUtilImlp implements HistorizableObjectUtil {
	
	/**
	 * Supplies both the session factory, whose current session carries the filters, and the
	 * findByCriteria calls used for every query here.
	 */
	private HibernateTemplate template;
	
	public void setTemplate(HibernateTemplate template) {
		this.template = template;
	}
	
	@Override
	public void enableViewSliceOnDate(Date date) {
		// The filter stays enabled on the current session until something disables it; only the
		// date filter needs the processStartDate parameter.
		Filter filter = enableFilter(HistorizableObjectFilter.SLICE_ON_DATE.getName());
		filter.setParameter("processStartDate", date);
	}

	@Override
	public void enableViewLastReleasedSlice() {
		enableFilter(HistorizableObjectFilter.LAST_RELEASED_SLICE.getName());
	}

	@Override
	public void enableViewLastSlice() {
		enableFilter(HistorizableObjectFilter.LAST_SLICE.getName());
	}

	@Override
	public List<Filter> disableFilters() {
		List<Filter> processedFilters = null;
		Map<String, Filter> filters = ((SessionImplementor)getCurrentSession()).getEnabledFilters();
		if(filters != null)
		{
			processedFilters = new ArrayList<Filter>(filters.values());
			// Iterates over a copied key array because each disableFilter call changes the
			// session's set of enabled filters while the loop is running.
			for(Object curFilterName : filters.keySet().toArray())
			{
				disableFilter((String)curFilterName);
			}
			return processedFilters;
		}
		return processedFilters;
	}

	@Override
	public void enableFilters(List<Filter> filters) {
		if(filters != null && filters.size() > 0)
		{
			for(Filter currFilter : filters)
			{
				// Enabling by name yields a fresh filter without parameters, so the saved filter's
				// parameter map is copied into it; both casts assume Hibernate's FilterImpl.
				FilterImpl currentFilterEnabled = (FilterImpl)enableFilter(currFilter.getName());
				currentFilterEnabled.getParameters().putAll(((FilterImpl)currFilter).getParameters());
			}
		}
	}
	
	@Override
	@Transactional(readOnly = true)
	public <H extends IHistorizable> H getFilteredObjectSlice(H objectToProcess, HistorizableObjectFilter historizableObjectFilter) {
		try {
			Map<String, Object> filterParemeters = new HashMap<String, Object>();
			filterParemeters.put("processStartDate", new Date());
			return getFilteredObjectSlice(objectToProcess, historizableObjectFilter, filterParemeters);
		} catch (ClassNotFoundException e) {
			throw new InfrastructureException(e);
		}
	}

	@Override
	@Transactional(readOnly = true)
	public <H extends IHistorizable> H getFilteredObjectSliceOnDate(H objectToProcess, Date date) {
		try {
			Map<String, Object> filterParemeters = new HashMap<String, Object>();
			filterParemeters.put("processStartDate", date);
			return getFilteredObjectSlice(objectToProcess, HistorizableObjectFilter.SLICE_ON_DATE, filterParemeters);
		} catch (ClassNotFoundException e) {
			throw new InfrastructureException(e);
		}
	}
	
	@Override
	public Long getObjectLastSliceId(Class objectClass, Long pointerID) {
		// Uses an empty parameter map because the last-slice criterion needs no date.
		Long result;
		try {
			result = getFilteredObjectSliceId(objectClass, pointerID, HistorizableObjectFilter.LAST_SLICE, Collections.<String, Object>emptyMap());
			return result;
		} catch (ClassNotFoundException e) {
			throw new InfrastructureException(e);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Transactional(readOnly = true)
	public Long getFilteredObjectSliceId(Class objectClass,  Long pointerID, HistorizableObjectFilter historizableObjectFilter, Map<String, Object> filterParemeters) throws ClassNotFoundException {
		List<Long> resultList = null;
		List<Filter> disabledFilterList = null;
		try {			
			// Enabled session filters are turned off first, so that only the criterion built below
			// restricts the rows, and they are restored in the finally block even if the query
			// throws.
			disabledFilterList = disableFilters();
			DetachedCriteria criteria = DetachedCriteria.forClass(objectClass, "MAIN");
			Conjunction mainConjunctionCondition = (Conjunction)Restrictions.conjunction().add(getCriterionForHistorizableObjectFilter(objectClass, criteria.getAlias(), historizableObjectFilter, filterParemeters));
			mainConjunctionCondition.add(Restrictions.eq("historyDescription.historizableObjectPointer.id", pointerID));			
			
			criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
			criteria.setProjection(Projections.property("id"));			
			criteria.add(mainConjunctionCondition);
			resultList = (List<Long>)template.findByCriteria(criteria);
			// The filter criteria are meant to select at most one slice per pointer, so two or
			// more ids are reported as inconsistent data instead of picking one.
			if(resultList.size() > 1)
			{
				StringBuilder message = new StringBuilder("Probably wrong slices data saved to DB or filters work incorrectly. ");
				message.append("Historizable object class = ").append(objectClass.getName()).append(", ");
				message.append("historizable pointer id = ").append(pointerID).append(", ");
				message.append("historizable filter value = ").append(historizableObjectFilter);
				throw new InconsistentDataBaseException(new TranslatableLabel(message.toString(), false));
			}
			else
			{
				return resultList.size() != 0 ? resultList.get(0) : null;
			}
		} finally {
			enableFilters(disabledFilterList);
		} 
	}
	
	@SuppressWarnings("unchecked")
	private <H extends IHistorizable> H getFilteredObjectSlice(H objectToProcess, HistorizableObjectFilter historizableObjectFilter, Map<String, Object> filterParemeters) throws ClassNotFoundException {
		List<H> resultList = null;
		List<Filter> disabledFilterList = null;
		try {
			if(objectToProcess != null)
			{
				disabledFilterList = disableFilters();
				// Uses the persistent class of the object rather than getClass(), so the criteria
				// target the mapped entity.
				Class persistentClass = DomainObjectUtil.getPersistentClass(objectToProcess);
				DetachedCriteria criteria = DetachedCriteria.forClass(persistentClass, "MAIN");
				Conjunction mainConjunctionCondition = (Conjunction)Restrictions.conjunction().add(getCriterionForHistorizableObjectFilter(persistentClass, criteria.getAlias(), historizableObjectFilter, filterParemeters));
				mainConjunctionCondition.add(Restrictions.eq("historyDescription.historizableObjectPointer", objectToProcess.getHistoryDescription().getHistorizableObjectPointer()));
				
				
				criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
				criteria.add(mainConjunctionCondition);
				resultList = (List<H>)template.findByCriteria(criteria);
				// More than one matching slice raises InconsistentDataBaseException with the
				// object, its pointer and the filter in the message; no match returns null.
				if(resultList.size() > 1)
				{
					IHistorizableObjectPointer pointer = objectToProcess.getHistoryDescription().getHistorizableObjectPointer();
					StringBuilder message = new StringBuilder("Probably wrong slices data saved to DB or filters work incorrectly. ");
					message.append("Historizable object class, id = ").append(objectToProcess.getClass().getName()).append(",").append(objectToProcess.getId()).append(", ");
					message.append("historizable pointer class, id = ").append(pointer.getClass().getName()).append(",").append(pointer.getId()).append(", ");
					message.append("historizable filter value = ").append(historizableObjectFilter);
					throw new InconsistentDataBaseException(new TranslatableLabel(message.toString(), false));
				}
				else
				{
					return resultList.size() != 0 ? resultList.get(0) : null;
				}
			}
			else
			{
				return null;
			}
		} finally {
			enableFilters(disabledFilterList);
		} 
	}
	
	@SuppressWarnings("unchecked")
	public static Criterion getCriterionForHistorizableObjectFilter(Class entityClass, String mainCriteriaAlias, HistorizableObjectFilter historizableObjectFilter, Map<String, Object> filterParameters) throws ClassNotFoundException {
        switch (historizableObjectFilter) {
        	case SLICE_ON_DATE: 
        		return getCriterionForSliceOnDate((Date)filterParameters.get("processStartDate"));        		
        	case LAST_SLICE:
        		return getCriterionForLastSlice(entityClass, mainCriteriaAlias);
        	case LAST_RELEASED_SLICE: 
        		return getCriterionForLastReleasedSlice(entityClass, mainCriteriaAlias);
            // Reached only by a filter value with no branch above, so a new enum constant needs a
            // case here.
            default: throw new IllegalArgumentException("Unregistered historizable object filter type occured. Register new type processong in method Conjunction getCriterionForHistorizableObjectFilter(Criteria criteria, HistorizableObjectFilter historizableObjectFilter)");
        }
	}
	
	/**
	 * Matches a row with a non-null validFrom that equals the greatest validFrom among all slices
	 * sharing its pointer. The subquery is correlated to the outer query through
	 * mainCriteriaAlias. Slices without a validFrom can never match.
	 */
	public static Criterion getCriterionForLastReleasedSlice(Class entityClass, String mainCriteriaAlias) {
        Conjunction mainConjunctionCondition = Restrictions.conjunction();
		DetachedCriteria detachedCriteria = DetachedCriteria.forClass(entityClass, "subcriter");
		detachedCriteria.add(Restrictions.eqProperty("historyDescription.historizableObjectPointer", new StringBuilder(String.valueOf(mainCriteriaAlias)).append(".historyDescription.historizableObjectPointer").toString()));
		detachedCriteria.add(Restrictions.isNotNull("historyDescription.validFrom"));
		detachedCriteria.setProjection(Projections.max("historyDescription.validFrom"));
		mainConjunctionCondition.add(Restrictions.isNotNull("historyDescription.validFrom"));
		mainConjunctionCondition.add(Subqueries.propertyEq("historyDescription.validFrom", detachedCriteria));
        return mainConjunctionCondition;
	}
	
	/**
	 * Selects one slice per pointer by precedence. A slice with both validFrom and validTo null
	 * matches first. Otherwise an open-ended slice, with validFrom set and validTo null, matches.
	 * Otherwise the closed slice with the greatest validFrom matches. For example, with slices
	 * [1,5] and [6,open] only [6,open] matches; with [1,5] and [6,9] only [6,9] matches.
	 */
	public static Criterion getCriterionForLastSlice(Class entityClass, String mainCriteriaAlias) {
        Conjunction mainConjunctionCondition = Restrictions.conjunction();
				
		// Greatest non-null validFrom among the slices of the outer row's pointer, used by the
		// closed-slice branch.
		DetachedCriteria detachedCriteriaMaxValidFrom = DetachedCriteria.forClass(entityClass, "subcriter");
		detachedCriteriaMaxValidFrom.add(AdvancedRestrictions.eqProperty("historyDescription.historizableObjectPointer", new StringBuilder(String.valueOf(mainCriteriaAlias)).append(".historyDescription.historizableObjectPointer").toString()));
		detachedCriteriaMaxValidFrom.add(Restrictions.isNotNull("historyDescription.validFrom"));
		detachedCriteriaMaxValidFrom.setProjection(Projections.max("historyDescription.validFrom"));
		
		// Counts the outer row's fully undated slices; each later branch requires this count to be
		// zero so that such a slice takes precedence.
		DetachedCriteria detachedCriteriaValidFromAndValidToAreNull = DetachedCriteria.forClass(entityClass, "subcriter");
		detachedCriteriaValidFromAndValidToAreNull.add(AdvancedRestrictions.eqProperty("historyDescription.historizableObjectPointer", new StringBuilder(String.valueOf(mainCriteriaAlias)).append(".historyDescription.historizableObjectPointer").toString()));
		detachedCriteriaValidFromAndValidToAreNull.add(Restrictions.isNull("historyDescription.validFrom"));
		detachedCriteriaValidFromAndValidToAreNull.add(Restrictions.isNull("historyDescription.validTo"));
		detachedCriteriaValidFromAndValidToAreNull.setProjection(Projections.count("id"));
		
		
		Disjunction disjunction = Restrictions.disjunction();
		// First branch: the fully undated slice itself.
		disjunction.add(Restrictions.and(Restrictions.isNull("historyDescription.validFrom"), Restrictions.isNull("historyDescription.validTo")));
		// Second branch: an open-ended slice, accepted only when the pointer has no fully undated
		// slice.
		disjunction.add(Restrictions.conjunction().add(Restrictions.isNotNull("historyDescription.validFrom")).add(Restrictions.isNull("historyDescription.validTo")).add(Subqueries.eq(0L, detachedCriteriaValidFromAndValidToAreNull)));
		
		Conjunction conjunction = Restrictions.conjunction();
		conjunction.add(Restrictions.isNotNull("historyDescription.validFrom"));
		conjunction.add(Restrictions.isNotNull("historyDescription.validTo"));
		conjunction.add(Subqueries.propertyEq("historyDescription.validFrom", detachedCriteriaMaxValidFrom));
		conjunction.add(Subqueries.eq(0L, detachedCriteriaValidFromAndValidToAreNull));
		
		// Counts open-ended slices of the pointer; the nested zero-count condition means they only
		// count when no fully undated slice exists.
		DetachedCriteria detachedCriteriaValidFromIsNotNullAndValidToIsNull = DetachedCriteria.forClass(entityClass, "subcriter");
		detachedCriteriaValidFromIsNotNullAndValidToIsNull.add(AdvancedRestrictions.eqProperty("historyDescription.historizableObjectPointer", new StringBuilder(String.valueOf(mainCriteriaAlias)).append(".historyDescription.historizableObjectPointer").toString()));
		detachedCriteriaValidFromIsNotNullAndValidToIsNull.add(Restrictions.isNotNull("historyDescription.validFrom"));
		detachedCriteriaValidFromIsNotNullAndValidToIsNull.add(Restrictions.isNull("historyDescription.validTo"));
		detachedCriteriaValidFromIsNotNullAndValidToIsNull.add(Subqueries.eq(0L, detachedCriteriaValidFromAndValidToAreNull));
		detachedCriteriaValidFromIsNotNullAndValidToIsNull.setProjection(Projections.count("id"));
		
		// Third branch accepts a closed slice only when neither an undated nor an open-ended slice
		// exists for the pointer.
		conjunction.add(Subqueries.eq(0L, detachedCriteriaValidFromIsNotNullAndValidToIsNull));
		
		disjunction.add(conjunction);
		mainConjunctionCondition.add(disjunction);	
        return mainConjunctionCondition;
	}
	
	/**
	 * Same shape as the Date overload, but compares validFrom/validTo against another property
	 * path instead of a fixed value.
	 */
	public static Criterion getCriterionForSliceOnDate(String dateProperty) {
        Conjunction mainConjunctionCondition = Restrictions.conjunction();
        Junction leftConjunction = Restrictions.conjunction().add(Restrictions.isNotNull("historyDescription.validTo")).add(Restrictions.isNotNull("historyDescription.validFrom")).add(Restrictions.leProperty("historyDescription.validFrom", dateProperty)).add(Restrictions.geProperty("historyDescription.validTo", dateProperty));
        Junction rightConjunction = Restrictions.conjunction().add(Restrictions.isNull("historyDescription.validTo")).add(Restrictions.isNotNull("historyDescription.validFrom")).add(Restrictions.leProperty("historyDescription.validFrom", dateProperty));
        mainConjunctionCondition.add(Restrictions.disjunction().add(leftConjunction).add(rightConjunction));
        return mainConjunctionCondition;
	}
	
	/**
	 * Matches a slice whose validFrom is at or before the date and whose validTo is at or after
	 * it, or is null. Both bounds are inclusive, so a slice [10,20] matches the dates 10 and 20. A
	 * slice with a null validFrom never matches.
	 */
	public static Criterion getCriterionForSliceOnDate(Date date) {
        Conjunction mainConjunctionCondition = Restrictions.conjunction();
        Junction leftConjunction = Restrictions.conjunction().add(Restrictions.isNotNull("historyDescription.validTo")).add(Restrictions.isNotNull("historyDescription.validFrom")).add(Restrictions.le("historyDescription.validFrom", date)).add(Restrictions.ge("historyDescription.validTo", date));
        Junction rightConjunction = Restrictions.conjunction().add(Restrictions.isNull("historyDescription.validTo")).add(Restrictions.isNotNull("historyDescription.validFrom")).add(Restrictions.le("historyDescription.validFrom", date));
        mainConjunctionCondition.add(Restrictions.disjunction().add(leftConjunction).add(rightConjunction));
        return mainConjunctionCondition;
	}

	@Override
	public boolean isRelationThroughHistorizablePointer(AttributePath attributePath) {
		assert attributePath != null;
		List<IRelation> relationsList = attributePath.getRelations();
		for(IRelation curRelation : relationsList)
		{
			if(IHistorizableObjectPointer.class.isAssignableFrom(curRelation.getReferencedEntity().getEntityClass()))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isRelationHistorizable(AttributePath attributePath) {
		assert attributePath != null;
		List<IRelation> relationsList = attributePath.getRelations();
		for(IRelation curRelation : relationsList)
		{
			if(IHistorizable.class.isAssignableFrom(curRelation.getReferencedEntity().getEntityClass()))
			{
				return true;
			}
		}
		// When the path ends in a complex object, the final attribute is itself a relation. That
		// relation is looked up by attribute name on the last relation's target entity, or on the
		// path root when the path has no relations. Its target class is then tested.
		if(MetadataUtil.isPathMappedToComplexObject(attributePath))
		{
			if(relationsList.size() > 0)
			{
				IRelation lastRelation = relationsList.get(relationsList.size() - 1);
				if(IHistorizable.class.isAssignableFrom(lastRelation.getReferencedEntity().getRelation(attributePath.getAttribute().getName()).getReferencedEntity().getEntityClass()))
				{
					return true;
				}				
			}
			else if(IHistorizable.class.isAssignableFrom(attributePath.getRoot().getRelation(attributePath.getAttribute().getName()).getReferencedEntity().getEntityClass()))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	@Transactional(readOnly = true)
	public boolean isLastSlice(IHistorizable object) {
		boolean isLastSlice = false;
		List<Filter> disabledFilterList = null;
		try {			
			disabledFilterList = disableFilters();
			enableViewLastSlice();
			DetachedCriteria criteria = DetachedCriteria.forClass(DomainObjectUtil.getPersistentClass(object), "MAIN");
			criteria.add(Restrictions.eq("id", object.getId()));
			criteria.setProjection(Projections.id());
			List<Long> resultList = (List<Long>)template.findByCriteria(criteria);
			isLastSlice = resultList.size() > 0;
			// A new object has no row yet, so the query alone would return false for it.
			isLastSlice |= object.isNew();
		} finally {
			// Disables everything, including the last-slice filter enabled above, before the saved
			// filters are restored.
			disableFilters();
			enableFilters(disabledFilterList);
		} 
		return isLastSlice;
	}

	@Override
	@Deprecated
	public @Transactional(readOnly=true) int findNumberOfSlices(IHistorizable object) {
		List<Filter> disabledFilterList = null;
		int numberOfSlices = 0;
		try {			
			disabledFilterList = disableFilters();
			assert object.getHistoryDescription().getHistorizableObjectPointer() != null;
			if(object.getHistoryDescription().getHistorizableObjectPointer() != null)
			{
				DetachedCriteria criteria = DetachedCriteria.forClass(DomainObjectUtil.getPersistentClass(object), "MAIN");
				criteria.add(Restrictions.eq("historyDescription.historizableObjectPointer", object.getHistoryDescription().getHistorizableObjectPointer()));
				criteria.setProjection(Projections.count("id"));
				List<Long> resultList = (List<Long>)template.findByCriteria(criteria);			
				numberOfSlices = resultList.get(0).intValue();
			}
		} finally {
			enableFilters(disabledFilterList);
		} 
		return numberOfSlices;
	}
	
	 @Transactional(readOnly=true)
	public boolean isMoreThanOneSliceExist(IdClassPair idClassPair){
		List<Filter> disabledFilterList = null;
		int numberOfSlices = 0;
		try {			
			disabledFilterList = disableFilters();
			DetachedCriteria criteria = DetachedCriteria.forClass(idClassPair.getClazz(), "main");
			
			DetachedCriteria subCriteria = DetachedCriteria.forClass(idClassPair.getClazz(), "subCrit");
			subCriteria.add(Restrictions.idEq(idClassPair.getId()));
			subCriteria.createCriteria("subCrit.historyDescription.historizableObjectPointer", "hdHp").setProjection(Projections.property("hdHp.id"));
			
			criteria.add(Subqueries.propertyEq("main.historyDescription.historizableObjectPointer.id", subCriteria));
			criteria.setProjection(Projections.count("main.id"));
			numberOfSlices = ((Long)template.findByCriteria(criteria).get(0)).intValue();			
		} finally {
			enableFilters(disabledFilterList);
			
		} 
		
		// A count of exactly 1 means the given slice is the only one for its pointer.
		if (numberOfSlices > 1){
			return true;
		}
		
		return false;
	}
	
	
	@Override
	public void executeWithOnDateFilter(final ICommand command, final Date onDate) {
		executeWithFilter(command,HistorizableObjectFilter.SLICE_ON_DATE, onDate);
	}

	@Override
	public <T,S> T executeWithOnDateFilter(final IEvaluator<S,T> evaluator, final S param, final Date onDate) {
		return executeWithFilter(evaluator, param,HistorizableObjectFilter.SLICE_ON_DATE, onDate);
	}

	@Override
	public <T,S> T executeWithFilter(final IEvaluator<S,T> evaluator, final S param, final HistorizableObjectFilter filter) {
		return executeWithFilter(evaluator, param, filter, null);
	}
	
	@Override
	public void executeWithFilter(final ICommand command, final HistorizableObjectFilter filter) {
		executeWithFilter(command, filter, null);
		
	}
	
	// --------------------- helpers -------------------

	private void executeWithFilter(final ICommand command, final HistorizableObjectFilter filter, final Date onDate) {
		// The previous filters are saved before the requested one is enabled, so the callback sees
		// only that filter. It is disabled, and the saved ones restored, once the callback
		// finishes or throws.
		List<Filter> filters = disableFilters();
		enableFilter(filter.getName(), onDate);
		try{
			command.execute();
		} finally {
			disableFilter(filter.getName());
			enableFilters(filters);
		}
	}
	
	private <T,S> T executeWithFilter(final IEvaluator<S,T> evaluator, final S param, final HistorizableObjectFilter filter, final Date onDate) {
		// Same sequence as the command variant, returning the evaluator's result; the finally
		// block still restores the previous filters after the return value is computed.
		List<Filter> filters = disableFilters();
		enableFilter(filter.getName(), onDate);
		try{
			return evaluator.evaluate(param);
		} finally {
			disableFilter(filter.getName());
			enableFilters(filters);
		}
	}

	private Filter enableFilter(String filterName) {
		return getCurrentSession().enableFilter(filterName);
	}

	/**
	 * A null date leaves processStartDate unset, which the non-date filters reached through
	 * executeWithFilter pass on purpose.
	 */
	private Filter enableFilter(String filterName, Date onDateParam) {
		final Filter filter = getCurrentSession().enableFilter(filterName);
		if(onDateParam !=null){
			filter.setParameter("processStartDate", onDateParam);
		}
		return filter;
	}

	private void disableFilter(String filterName) {
		getCurrentSession().disableFilter(filterName);
	}

	/**
	 * Filters live on the session that is bound to the current context, so each enable and disable
	 * here only affects that session.
	 */
	private Session getCurrentSession() {
		return this.template.getSessionFactory().getCurrentSession();
	}
}
