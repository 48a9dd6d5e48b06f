/*
 * Supplies grid column values taken from a PeriodicAssessmentTemplate (a "seria") for assessment
 * rows, linked only through a QLFInquiryDependencyRecord. createCriteriaFromMainDisplayingEntity
 * builds the subquery that finds the row's template. getProjection either returns one
 * permission-checked property or, for the "seria" column itself, a composite of code and name.
 * Rows of any other entity get no criteria.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns;

import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CompositeProjection;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryDependencyRecord;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;

/**
 * Specialized Hibernate based data source for QLFSeria fields, which are in not direct connection with {@code PeriodicAssessmentTemplate}.
 * Some QLFSeria displaying in different and main displaying entities.
 */
public class QLFSeriaHibernateDataSourceColumn extends QLFHibernateDataSourceColumn<PeriodicAssessmentTemplate> {
	
	/**
	 * Template properties that can be shown one per column; unlike the other template columns,
	 * name is projected plainly here.
	 */
	private static final Set<String> SERIA_FIELDS = new HashSet<>();

	static {
		SERIA_FIELDS.add("code");
		SERIA_FIELDS.add("name");
		SERIA_FIELDS.add("startDate");
		SERIA_FIELDS.add("generationPeriod");
		SERIA_FIELDS.add("initiatePeriod");
		SERIA_FIELDS.add("respondPeriod");
		SERIA_FIELDS.add("respondInternalPeriod");
		SERIA_FIELDS.add("releasePeriod");
		SERIA_FIELDS.add("endCondition");
		SERIA_FIELDS.add("adhocRenewal");
	}

	/**
	 * Column key that shows the template as a combination of its code and name.
	 */
	private static final String SERIA_FIELD = "seria";

	public QLFSeriaHibernateDataSourceColumn() {
		super();
	}

	public QLFSeriaHibernateDataSourceColumn(String property) {
		super(property);
	}

	@Override
	protected DetachedCriteria createCriteriaFromMainDisplayingEntity(
			CriteriaSpecificationProxy criteria, String seriaAlias) {
		// Only assessment rows are supported; every other key returns null.
		if ("qlfAssessment".equals(mainDisplayingEntity)) {
			return createCriteriaFromAssessment(criteria, seriaAlias);
		}
		return null;
	}

	@Override
	protected Projection getProjection(DetachedCriteria seriaCriteria,
			CriteriaSpecificationProxy criteria) {
		if (SERIA_FIELD.equals(projectionField)) {
			// Order matters: code first, then name, inside the composite.
			List<Projection> projectionsList = new ArrayList<>();
			projectionsList.add(getProjectionWithPermissions(seriaCriteria, "code"));
			// The name comes from a second, freshly built subquery whose alias has "2" appended
			// (alias "x" becomes "x2"), so it does not reuse the alias of the code subquery.
			projectionsList.add(getProjectionWithPermissions(
					createCriteriaFromMainDisplayingEntity(criteria, seriaCriteria.getAlias() + "2"), "name"));
			return new CompositeProjection(projectionsList);
		} else if (SERIA_FIELDS.contains(projectionField)) {
			return getProjectionWithPermissions(seriaCriteria, projectionField);
		}
		return null;
	}

	private DetachedCriteria createCriteriaFromAssessment(CriteriaSpecificationProxy criteria, String seriaAlias) {
		@SuppressWarnings("unchecked")
		DetachedCriteria assessmentTemplateCriteria = DetachedCriteria.forClass(entityClass, seriaAlias);
		DetachedCriteria dependencyCriteria = DetachedCriteria.forClass(QLFInquiryDependencyRecord.class, "depCr");
		// The (template id, row id) pair must match a dependency record's (source.id, target.id),
		// which makes the template the source and the assessment the target.
		assessmentTemplateCriteria.add(
				AdvancedSubqueries.propertiesIn(
						Arrays.asList(assessmentTemplateCriteria.getAlias() + ".id", criteria.getAlias() + ".id"),
						dependencyCriteria));
		// Kept in the same order as the property list above; a different order would compare the
		// assessment with the source.
		dependencyCriteria.setProjection(
				Projections.projectionList()
						.add(Projections.property("source.id"))
						.add(Projections.property("target.id")));
		return assessmentTemplateCriteria;
	}

	@Override
	protected String getEntityAlias() {
		// Alias that identifies this column's template entity.
		return "qlfPerT";
	}

}
