/*
 * Supplies grid column values taken from a SpontaneousAssessmentTemplate for rows of another
 * entity, where the only link is a QLFInquiryDependencyRecord.
 * createCriteriaFromMainDisplayingEntity builds a subquery that selects the template related to
 * the current row, using the inherited mainDisplayingEntity key. getProjection then uses the
 * inherited projectionField to pick a multilanguage name projection or a plain permission-checked
 * property. Registration rows and assessment rows get the same subquery, and any other key yields
 * null.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns;

import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryDependencyRecord;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;

/**
 * Specialized Hibernate based data source for QLFAssessmentTemplate fields, which are in not direct connection with {@code QLFAssessmentTemplate}.
 * Some QLFAssessmentTemplates displaying in different and main displaying entities.
 */
public class QLFAssessmentTemplateHibernateDataSourceColumn extends QLFHibernateDataSourceColumn<SpontaneousAssessmentTemplate> {
	
	/**
	 * Properties projected as-is from the template; the name is handled separately because it is
	 * multilanguage.
	 */
	private static final Set<String> FIELDS = new HashSet<>();
	
	static {
		FIELDS.add("code");
		FIELDS.add("active");
		FIELDS.add("adhocRenewal");
		FIELDS.add("endCondition");
		FIELDS.add("plannedStart");
	}
	
	/**
	 * Asking for the relation itself shows the template's localized name, exactly as asking for
	 * "name" does.
	 */
	private static final String ASSESSMENT_TEMPLATE_FIELD = "assessmentTemplate";
	private static final String TITLE_FIELD = "name";
	
	public QLFAssessmentTemplateHibernateDataSourceColumn() {
		super();
	}
	
	public QLFAssessmentTemplateHibernateDataSourceColumn(String property) {
		super(property);
	}

	@Override
	protected DetachedCriteria createCriteriaFromMainDisplayingEntity(
			CriteriaSpecificationProxy criteria,
			String assessmentTemplateAlias) {
		// Both supported row entities reach identical criteria; any other value returns null and
		// no template subquery is built.
		if ("qlfRegistration".equals(mainDisplayingEntity)) {
			return createCriteriaFromRegistration(criteria, assessmentTemplateAlias);
		} else if ("qlfAssessment".equals(mainDisplayingEntity)) {
			return createCriteriaFromAssessment(criteria, assessmentTemplateAlias);
		}
		return null;
	}

	@Override
	protected Projection getProjection(DetachedCriteria assessmentTemplateCriteria, CriteriaSpecificationProxy criteria) {
		// For example, "assessmentTemplate" or "name" gives the localized name, "plannedStart"
		// gives a plain projection, and an unknown field such as "owner" gives null.
		if (ASSESSMENT_TEMPLATE_FIELD.equals(projectionField) || TITLE_FIELD.equals(projectionField) ) {
			return getTitleProjection(criteria, assessmentTemplateCriteria);
		} else if (FIELDS.contains(projectionField)) {
			return getProjectionWithPermissions(assessmentTemplateCriteria, projectionField);
		}
		return null;
	}

	private Projection getTitleProjection(CriteriaSpecificationProxy criteria,
			DetachedCriteria assessmentTemplateCriteria) {
		return getMultilanguageProjectionWithPermissions(criteria, assessmentTemplateCriteria, TITLE_FIELD);
	}

	private DetachedCriteria createCriteriaFromRegistration(CriteriaSpecificationProxy criteria, String assessmentTemplateAlias) {
		@SuppressWarnings("unchecked")
		DetachedCriteria assessmentTemplateCriteria = DetachedCriteria.forClass(SpontaneousAssessmentTemplate.class, assessmentTemplateAlias);
		DetachedCriteria dependencyCriteria = DetachedCriteria.forClass(QLFInquiryDependencyRecord.class, "depCr");
		// The pair (template id, row id) must occur among the (source.id, target.id) pairs of
		// dependency records, so the template is the source and the displayed row is the target; a
		// record with source 7 and target 42 makes row 42 show template 7.
		assessmentTemplateCriteria.add(
				AdvancedSubqueries.propertiesIn(
						Arrays.asList(assessmentTemplateCriteria.getAlias() + ".id", criteria.getAlias() + ".id"), 
						dependencyCriteria));
		// The projection order must match the property list above; swapping source and target
		// would look the row up as a source instead.
		dependencyCriteria.setProjection(
				Projections.projectionList()
				.add(Projections.property("source.id"))
				.add(Projections.property("target.id")));
		return assessmentTemplateCriteria;
	}

	private DetachedCriteria createCriteriaFromAssessment(CriteriaSpecificationProxy criteria, String assessmentTemplateAlias) {
		@SuppressWarnings("unchecked")
		DetachedCriteria assessmentTemplateCriteria = DetachedCriteria.forClass(SpontaneousAssessmentTemplate.class, assessmentTemplateAlias);
		DetachedCriteria dependencyCriteria = DetachedCriteria.forClass(QLFInquiryDependencyRecord.class, "depCr");
		assessmentTemplateCriteria.add(
				AdvancedSubqueries.propertiesIn(
						Arrays.asList(assessmentTemplateCriteria.getAlias() + ".id", criteria.getAlias() + ".id"), 
						dependencyCriteria));
		dependencyCriteria.setProjection(
				Projections.projectionList()
				.add(Projections.property("source.id"))
				.add(Projections.property("target.id")));
		return assessmentTemplateCriteria;
	}

	@Override
	protected String getEntityAlias() {
		// Alias that identifies this column's template entity.
		return "qlfAssT";
	}

}
