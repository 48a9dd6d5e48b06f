/*
 * Filters grids by registration attributes. For questionnaires, the outer row's
 * historyDescription.historizableObjectPointer.id must be among the ids selected through each
 * registration's questionnairePointer join. For inquiry types, the outer id must be among the type
 * ids of registrations. Each builder stores that membership criterion in resultCriterion and
 * returns the root registration criteria, and addRestrictions then narrows it by the filter field.
 * Any other entity returns null, and a field outside the known ones adds nothing.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;

import java.util.Set;
import java.util.TreeSet;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class RegistrationHibernateDataSourceFilter extends QLFHibernateDataSourceFilter {

	/**
	 * Registration properties that map one-to-one onto same-named entity properties, so they are
	 * passed straight to CriterionFactory.
	 */
	private final static Set<String> REGISTRATION_FIELDS;
	private final static String REGISTRATION_FIELD = "registration";
	static {
		REGISTRATION_FIELDS = new TreeSet<String>();

		REGISTRATION_FIELDS.add("code");
		REGISTRATION_FIELDS.add("name");
		REGISTRATION_FIELDS.add("status");
		REGISTRATION_FIELDS.add("score");
		REGISTRATION_FIELDS.add("createdDate");

	}

	@Override
	protected DetachedCriteria createCriteriaFromMainSearchingEntity(
			CriteriaSpecificationProxy criteria) {
		// Only questionnaires and inquiry types are handled; others return null without setting
		// resultCriterion.
		if ("qlfQuestionnaire".equals(mainSearchingEntity))
			return createCriteriaFromQuestionnaire(criteria);
		else if ("qlfInquiryType".equals(mainSearchingEntity))
			return createCriteriaFromInquiryType(criteria);

		return null;
	}

	@Override
	protected void addRestrictions(HibernateTemplate template,
			DetachedCriteria targetCriteria) {
		// The combined "registration" field is checked before the plain field set and tests both
		// code and name.
		if (REGISTRATION_FIELD.equals(filterField))
			addRegistrationRestrictionByCommonCode(template, targetCriteria);
		else if (REGISTRATION_FIELDS.contains(filterField))
			addFieldRestriction(targetCriteria);

	}

	private void addFieldRestriction(DetachedCriteria targetCriteria) {
		targetCriteria.add(CriterionFactory.createCriterion(filterField,
				getCondition(), getValue()));
	}

	private void addRegistrationRestrictionByCommonCode(
			HibernateTemplate template, DetachedCriteria targetCriteria) {
		// matches the value against the key attributes code and name
		targetCriteria
				.add(createConditionDependentJunctionCriterionForKeyAttributes()
						.add(CriterionFactory.createCriterion("code",
								getCondition(), getValue()))
						.add(CriterionFactory.createCriterion("name",
								getCondition(), getValue())));

	}

	
	private DetachedCriteria createCriteriaFromQuestionnaire(
			CriteriaSpecificationProxy criteria) {

		DetachedCriteria registrationCriteria = DetachedCriteria.forClass(Registration.class, "regCr");
		
	    // Joins each registration to its questionnaire pointer under alias regQnrP, so the
	    // subquery can select the ids reached through that join.
	    DetachedCriteria pointerCriteria = registrationCriteria.createCriteria("questionnairePointer", "regQnrP");

	    pointerCriteria.setProjection(Projections.id());
	    
	    // Uncorrelated membership test: the outer pointer id must be among those selected after
	    // the filter restrictions apply.
	    resultCriterion = AdvancedSubqueries.propertyIn("historyDescription.historizableObjectPointer.id", pointerCriteria);
		
		// The root criteria is returned instead of the join, so field restrictions apply to
		// registration properties.
		return registrationCriteria;
	}

	private DetachedCriteria createCriteriaFromInquiryType(
			CriteriaSpecificationProxy criteria) {

		DetachedCriteria registrationCriteria = DetachedCriteria.forClass(Registration.class, "regCr");
		
		// Projects each registration's type id; no correlation to the outer row is added.
		registrationCriteria.setProjection(Projections.property("type.id"));
		
		// The outer inquiry type matches when its id is among the type ids of registrations left
		// after the restrictions.
		resultCriterion = AdvancedSubqueries.propertyIn("id", registrationCriteria);
		
		return registrationCriteria;
	}

}
