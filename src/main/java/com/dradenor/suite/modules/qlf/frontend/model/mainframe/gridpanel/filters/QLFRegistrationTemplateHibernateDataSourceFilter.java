/*
 * Filters a grid by attributes of a spontaneous registration template. When the main searching
 * entity is a registration, it builds an id-projecting template subquery that is tied to the outer
 * row's template and wraps it in an exists criterion. It then adds the user's condition to that
 * subquery according to the filter field. The returned criteria is the one that resultCriterion
 * wraps, so restrictions added to it narrow the exists test. Any other entity yields null, and an
 * unknown field adds no restriction.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;

import java.util.Set;
import java.util.TreeSet;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class QLFRegistrationTemplateHibernateDataSourceFilter extends QLFHibernateDataSourceFilter {

	/**
	 * Fields that are compared directly on the template entity by name; a TreeSet keeps membership
	 * checks by string equality.
	 */
	private final static Set<String> REGISTRATION_TEMPLATE_FIELDS;
	private final static String REGISTRATION_TEMPLATE_FIELD = "registrationTemplate";
	private final static String TITLE_FIELD = "name";
	/**
	 * Path handed to the multilanguage criterion builder; both the title filter and the combined
	 * template filter use it.
	 */
	private final static String TITLE_PATH = "qlfSpontaneousAssessmentTemplate#name";

	static {
		REGISTRATION_TEMPLATE_FIELDS = new TreeSet<String>();

		REGISTRATION_TEMPLATE_FIELDS.add("code");
		REGISTRATION_TEMPLATE_FIELDS.add("active");
	}

	public QLFRegistrationTemplateHibernateDataSourceFilter() {
	}

	@Override
	protected DetachedCriteria createCriteriaFromMainSearchingEntity(CriteriaSpecificationProxy criteria) {

		// Only registrations are supported; any other entity returns null and leaves
		// resultCriterion unset.
		if ("qlfRegistration".equals(mainSearchingEntity))
			return createCriteriaFromRegistration(criteria);

		return null;
	}

	@Override
	protected void addRestrictions(HibernateTemplate template, DetachedCriteria targetCriteria) {

		// The order matters: the combined template field and the title field are checked before
		// the plain field set, and a field matching none of them adds nothing.
		if (REGISTRATION_TEMPLATE_FIELD.equals(filterField))
			addTemplateRestriction(template, targetCriteria);
		else if (TITLE_FIELD.equals(filterField))
			addTitleRestriction(template, targetCriteria);
		else if (REGISTRATION_TEMPLATE_FIELDS.contains(filterField))
			addFieldRestriction(template, targetCriteria);
	}

	private void addFieldRestriction(HibernateTemplate template, DetachedCriteria targetCriteria) {
		targetCriteria.add(CriterionFactory.createCriterion(filterField, getCondition(), getValue()));
	}

	private void addTemplateRestriction(HibernateTemplate template, DetachedCriteria targetCriteria) {

		// Puts the code match and the multilanguage title match into one junction whose kind is
		// chosen by the condition, so a single value is tested against both key attributes.
		targetCriteria.add(createConditionDependentJunctionCriterionForKeyAttributes()
				.add(CriterionFactory
						.createCriterion("code", getCondition(), getValue()))
				.add(doCreateMultilanguageStringCriterion(template,
						new DetachedCriteriaProxy(targetCriteria), TITLE_PATH)));
	}

	private void addTitleRestriction(HibernateTemplate template, DetachedCriteria targetCriteria) {
		targetCriteria
				.add(doCreateMultilanguageStringCriterion(template,
						new DetachedCriteriaProxy(targetCriteria), TITLE_PATH));
	}

	private DetachedCriteria createCriteriaFromRegistration(CriteriaSpecificationProxy criteria) {

		DetachedCriteria templateCriteria = DetachedCriteria.forClass(
				SpontaneousRegistrationTemplate.class, "qlfSRT");

		// The subquery selects only the template id, which is all an exists test needs.
		templateCriteria.setProjection(Projections.id());

		// Correlates the subquery with the outer row: with outer alias "reg" the template id must
		// equal reg.spontaneousTemplate.id.
		templateCriteria.add(Restrictions.eqProperty("qlfSRT.id", criteria.getAlias() + ".spontaneousTemplate.id"));

		resultCriterion = AdvancedSubqueries.exists(templateCriteria);

		return templateCriteria;
	}

}
