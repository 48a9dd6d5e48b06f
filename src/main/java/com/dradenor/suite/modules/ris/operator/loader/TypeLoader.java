/*
 * Loads process types through Hibernate criteria run by the inherited dao, each in a read-only
 * transaction. Two methods return lists of types that are not deleted, and one of them also
 * requires a supplier multiplicity other than NONE. The two most-used lookups group current, not
 * deleted assessments by type id, sort the groups by count in descending order, and load the type
 * with the highest count by its id.
 */
package com.dradenor.suite.modules.ris.operator.loader;

import com.dradenor.suite.kernel.hibernate.datasource.BasicEntityRestrictions;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableAwareLoader;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.ris.domain.process.Type;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.util.datasource.AssessmentRestrictions;

import java.util.List;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class TypeLoader extends HistorizableAwareLoader<Type> implements ITypeLoader {

	public TypeLoader(Class<Type> domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	@Transactional(readOnly=true)
	public List<Type> loadAvailableTypes() {
		DetachedCriteria typeCriteria = DetachedCriteria
				.forClass(Type.class);
		// The distinct root transformer collapses repeated root rows, so each type is returned
		// once.
		typeCriteria
				.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);	
		typeCriteria.add(BasicEntityRestrictions.notDeleted());
		return dao.findByCriteria(typeCriteria);
	}

	/**
	 * Returns the type used by the most current, not deleted assessments, or null if there are none.
	 */
	@Transactional(readOnly=true)
	public Type findMostUsedActiveType() {
		DetachedCriteria criteria = DetachedCriteria.forClass(Assessment.class);
		criteria.add(AssessmentRestrictions.actualAssessment());
		criteria.add(AssessmentRestrictions.notDeleted());
		// The alias lets the projection below group on type.id.
		criteria.createAlias("type", "type");
		
		ProjectionList props = Projections.projectionList();
        props.add(Projections.groupProperty("type.id"));
        // Naming the count projection "count" is what allows Order.desc("count") to sort by it.
        props.add(Projections.count("id"), "count");
        criteria.setProjection(props);
        criteria.addOrder(Order.desc("count"));
        List<Object[]> typeIds = dao.findByCriteria(criteria);
        // No matching assessment gives no rows, so the caller gets null.
        if(typeIds.isEmpty()) {
        	return null;
        }
		// Each row is [typeId, count]; with type 7 counted 5 times and type 3 counted 2 times, the
		// rows come back as [7,5],[3,2] and type 7 is loaded.
		Long typeId = (Long) typeIds.get(0)[0];
		return load(typeId);
	}

	@Transactional(readOnly=true)
	public List<Type> loadAllNotDeletedWithSuppliers() {
		DetachedCriteria criteria = DetachedCriteria.forClass(Type.class);
		criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
		criteria.add(BasicEntityRestrictions.notDeleted());		
		// Keeps only types that allow suppliers.
		criteria.add(Restrictions.ne("supplierMultiplicity", Multiplicity.NONE));
		return dao.findByCriteria(criteria);
	}

	/**
	 * Like findMostUsedActiveType, but only counts assessments whose type is not deleted,
	 * allows suppliers and whose current result has a risk index value.
	 */
	@Transactional(readOnly=true)
	public Type findMostUsedActiveTypeWithSuppliers() {
		DetachedCriteria criteria = DetachedCriteria.forClass(Assessment.class);
		criteria.add(AssessmentRestrictions.actualAssessment());
		criteria.add(AssessmentRestrictions.notDeleted());
		criteria.createAlias("type", "type");
		criteria.add(Restrictions.ne("type.supplierMultiplicity", Multiplicity.NONE));
		// The notDeleted restriction above applies to the assessment, so the type's own delete
		// flag is checked here.
		criteria.add(Restrictions.eq("type.deleteFlag", false));
		// The inner join on currentResult also drops assessments that have no current result.
		criteria.createAlias("currentResult", "currentResult");
		criteria.add(Restrictions.isNotNull("currentResult.riskIndex.value"));
		
		ProjectionList props = Projections.projectionList();
        props.add(Projections.groupProperty("type.id"));
        props.add(Projections.count("id"), "count");
        criteria.setProjection(props);
        criteria.addOrder(Order.desc("count"));
        List<Object[]> typeIds = dao.findByCriteria(criteria);
        if(typeIds.isEmpty()) {
        	return null;
        }
		// As in findMostUsedActiveType, the first row holds the highest count and its first
		// element is the type id.
		Long typeId = (Long) typeIds.get(0)[0];
		return load(typeId);
	}
}
