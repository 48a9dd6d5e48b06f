/*
 * Filters grids by attributes of periodic assessment templates ("seria"). The main searching
 * entity chooses the subquery shape. For assessments, an exists test over templates is tied to the
 * outer row through SeriaAttribute links. For inquiry types, the outer id must be among the type
 * ids of templates. Each builder stores the outer criterion in resultCriterion and returns the
 * template criteria, and addRestrictions then adds the filter condition to that criteria. Any
 * other entity yields null, and an unknown field adds nothing.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;

import java.util.Set;
import java.util.TreeSet;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class QLFSeriaHibernateDataSourceFilter extends QLFHibernateDataSourceFilter {

	/**
	 * Template attributes that map one-to-one onto same-named properties, so they are passed
	 * straight to CriterionFactory.
	 */
	private final static Set<String> SERIA_FIELDS;
	private final static String SERIA_FIELD = "seria";
	static {
		SERIA_FIELDS = new TreeSet<String>();

		SERIA_FIELDS.add("code");
		SERIA_FIELDS.add("name");
		SERIA_FIELDS.add("startDate");
		SERIA_FIELDS.add("generationPeriod");
		SERIA_FIELDS.add("initiatePeriod");
		SERIA_FIELDS.add("respondPeriod");
		SERIA_FIELDS.add("respondInternalPeriod");
		SERIA_FIELDS.add("releasePeriod");
		SERIA_FIELDS.add("endCondition");
	}

	@Override
	protected DetachedCriteria createCriteriaFromMainSearchingEntity(CriteriaSpecificationProxy criteria) {

		// Only assessments and inquiry types are handled; any other entity returns null without
		// setting resultCriterion.
		if ("qlfAssessment".equals(mainSearchingEntity))
			return createCriteriaFromAssessment(criteria);
		else if ("qlfInquiryType".equals(mainSearchingEntity))
			return createCriteriaFromInquiryType(criteria);

		return null;
	}

	@Override
	protected void addRestrictions(HibernateTemplate template, DetachedCriteria targetCriteria) {

		// The combined "seria" field is checked first; it matches the value against both code and
		// name instead of a single property.
		if (SERIA_FIELD.equals(filterField))
			addSeriaRestrictionByCommonCode(template, targetCriteria);
		else if (SERIA_FIELDS.contains(filterField))
			addFieldRestriction(targetCriteria);

	}

	private void addFieldRestriction(DetachedCriteria targetCriteria) {
		targetCriteria.add(CriterionFactory.createCriterion(filterField,
				getCondition(), getValue()));
	}

	private void addSeriaRestrictionByCommonCode(HibernateTemplate template, DetachedCriteria targetCriteria) {
		// matches the value against the key attributes code and name
		targetCriteria.add(createConditionDependentJunctionCriterionForKeyAttributes()
				.add(CriterionFactory.createCriterion("code", getCondition(), getValue()))
				.add(CriterionFactory.createCriterion("name", getCondition(), getValue())));
	}

	private DetachedCriteria createCriteriaFromAssessment(CriteriaSpecificationProxy criteria) {

		DetachedCriteria seriaCriteria = DetachedCriteria.forClass(PeriodicAssessmentTemplate.class, "perAssTemp");

		// Only the id is projected, because the outer test only checks existence.
		seriaCriteria.setProjection(AdvancedProjections.id());

		DetachedCriteria seriaAttributeCriteria = DetachedCriteria.forClass(SeriaAttribute.class, "seria");

		// Ties the link to the outer row: with outer alias "a" the link's inquiry id must equal
		// a.id.
		seriaAttributeCriteria.add(AdvancedRestrictions.eqProperty("seria.inquiry.id", criteria.getAlias() + ".id"));
		// Ties the link to the candidate template in the enclosing subquery through its alias
		// perAssTemp.
		seriaAttributeCriteria.add(AdvancedRestrictions.eqProperty("seria.template.id", "perAssTemp.id"));
		
		seriaAttributeCriteria.setProjection(AdvancedProjections.property("seria.template.id"));

		// A template qualifies only if at least one link joins it to the outer inquiry, so filter
		// restrictions apply only to templates linked to that row.
		seriaCriteria.add(AdvancedSubqueries.exists(seriaAttributeCriteria));

		// The outer row matches when some linked template also satisfies the restrictions added
		// later.
		resultCriterion = Subqueries.exists(seriaCriteria);

		return seriaCriteria;
	}

	private DetachedCriteria createCriteriaFromInquiryType(CriteriaSpecificationProxy criteria) {

		DetachedCriteria seriaCriteria = DetachedCriteria.forClass(PeriodicAssessmentTemplate.class, "seriaCr");
		// Projects the template's type id, giving the set of types that have a matching template.
		seriaCriteria.setProjection(Projections.property("type.id"));
				
		// No correlation is needed: the outer id is tested for membership in the set of type ids
		// left after the restrictions.
		resultCriterion = AdvancedSubqueries.propertyIn("id", seriaCriteria);
		
		return seriaCriteria;
	}

}
