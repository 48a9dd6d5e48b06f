/*
 * Supplies grid column values taken from a SpontaneousRegistrationTemplate for registration rows,
 * linked only through a QLFInquiryDependencyRecord. createCriteriaFromMainDisplayingEntity builds
 * a correlated subquery for the row's template. getProjection maps the inherited projectionField
 * to a multilanguage name projection or a permission-checked plain property. For rows of any other
 * entity no criteria are built.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns;

import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryDependencyRecord;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;

/**
 * Specialized Hibernate based data source for QLFRegistrationTemplate fields, which are in not direct connection with {@code QLFRegistrationTemplate}.
 * Some QLFRegistrationTemplates displaying in different and main displaying entities.
 */
public class QLFRegistrationTemplateHibernateDataSourceColumn extends QLFHibernateDataSourceColumn<SpontaneousRegistrationTemplate> {
	
	/**
	 * Only code and active are projected directly; name goes through the multilanguage path.
	 */
	private static final Set<String> REGISTRATION_TEMPLATE_FIELDS = new HashSet<>();
	
	static {
		REGISTRATION_TEMPLATE_FIELDS.add("code");
		REGISTRATION_TEMPLATE_FIELDS.add("active");
	}
	
	/**
	 * Requesting the relation itself shows the template's localized name, exactly as "name" does.
	 */
	private static final String REGISTRATION_TEMPLATE_FIELD = "registrationTemplate";
	private static final String TITLE_FIELD = "name";
	
	public QLFRegistrationTemplateHibernateDataSourceColumn() {
		super();
	}
	
	public QLFRegistrationTemplateHibernateDataSourceColumn(String property) {
		super(property);
	}

	@Override
	protected DetachedCriteria createCriteriaFromMainDisplayingEntity(
			CriteriaSpecificationProxy criteria,
			String registrationTemplateAlias) {
		// Registration rows are the only supported case; an assessment row or any other key
		// returns null.
		if ("qlfRegistration".equals(mainDisplayingEntity)) {
			return createCriteriaFromRegistration(criteria, registrationTemplateAlias);
		}
		return null;
	}

	@Override
	protected Projection getProjection(DetachedCriteria registrationTemplateCriteria, CriteriaSpecificationProxy criteria) {
		// "registrationTemplate" or "name" gives the localized name, "code" a plain projection,
		// and any other field null.
		if (REGISTRATION_TEMPLATE_FIELD.equals(projectionField) || TITLE_FIELD.equals(projectionField)) {
			return getTitleProjection(criteria, registrationTemplateCriteria);
		} else if (REGISTRATION_TEMPLATE_FIELDS.contains(projectionField)) {
			return getProjectionWithPermissions(registrationTemplateCriteria, projectionField);
		}
		return null;
	}

	private Projection getTitleProjection(CriteriaSpecificationProxy criteria,
			DetachedCriteria registrationTemplateCriteria) {
		return getMultilanguageProjectionWithPermissions(criteria, registrationTemplateCriteria, TITLE_FIELD);
	}

	private DetachedCriteria createCriteriaFromRegistration(CriteriaSpecificationProxy criteria, String registrationTemplateAlias) {
		@SuppressWarnings("unchecked")
		DetachedCriteria registrationTemplateCriteria = DetachedCriteria.forClass(SpontaneousRegistrationTemplate.class, registrationTemplateAlias);
		DetachedCriteria dependencyCriteria = DetachedCriteria.forClass(QLFInquiryDependencyRecord.class, "depCr");
		// Template id must be among the source ids chosen by the dependency subquery.
		registrationTemplateCriteria.add(Subqueries.propertyIn(registrationTemplateCriteria.getAlias() + ".id", dependencyCriteria));
		// Correlates the dependency subquery with the outer row: only records whose target is the
		// displayed registration count, so a record with source 3 and target 15 makes row 15 show
		// template 3.
		dependencyCriteria.add(Restrictions.eqProperty(dependencyCriteria.getAlias() + ".target.id", criteria.getAlias() + ".id"));
		// Projects a single column so it can be matched against the template id in the propertyIn
		// above.
		dependencyCriteria.setProjection(Projections.property("source.id"));
		return registrationTemplateCriteria;
	}

	@Override
	protected String getEntityAlias() {
		// Alias that identifies this column's template entity.
		return "qlfRegT";
	}

}
