/*
 * Builds Hibernate detached criteria for a column that lists the evaluation templates tied to the
 * current row. A template matches when its questionnairePointer equals the row's
 * historyDescription.historizableObjectPointer. The unfiltered count subquery and the
 * permission-filtered list and count subqueries all use that same correlated condition. The
 * permission variants also add view-permission restrictions through permissionCriteriaHelper. The
 * template entity metadata is resolved once in the constructor and reused by every builder.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectListReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class AbstractScorecardEvaluationTemplateDataSourceColumn extends DomainObjectListReferencingDataSourceColumn {
	/**
	 * EvaluationTemplate metadata, set in the constructor; every subquery here is rooted on it,
	 * and it is reported as the collection element entity.
	 */
	private IEntity templateEntity;
	
	public AbstractScorecardEvaluationTemplateDataSourceColumn(final String property) {
		super(property);
		this.templateEntity = MetadataUtil.getStaticEntityByClass(EvaluationTemplate.class);
	}

	@Override
	protected DetachedCriteria createDetachedCriteria(final CriteriaSpecificationProxy criteria, final IEntity entity) {
		// Shares the permission-filtered criteria with the count variant but under alias
		// "permAlias" instead of "permCollCount", and without a count projection.
		return getPermissionCriteria(criteria, entity, "permAlias");
	}

	@Override
	protected DetachedCriteria getCollectionCountCriteria(final CriteriaSpecificationProxy criteria) {
		// Counts distinct template ids and applies no permission filtering; the restriction names
		// the outer alias, so the subquery is correlated and evaluated per outer row.
		final DetachedCriteria criterionReferenceDetachedCriteria = DetachedCriteria.forClass(this.templateEntity.getEntityClass(), "collCount");
		criterionReferenceDetachedCriteria.setProjection(AdvancedProjections.countDistinct("id"));
		criterionReferenceDetachedCriteria.add(Restrictions.eqProperty("questionnairePointer", criteria.getAlias() + ".historyDescription.historizableObjectPointer"));

		return criterionReferenceDetachedCriteria;
	}

	@Override
	protected DetachedCriteria getPermCollectionCountCriteria(final CriteriaSpecificationProxy criteria, final IEntity entity) {
		final DetachedCriteria permCollectionCountCriteria = getPermissionCriteria(criteria, entity, "permCollCount");
		permCollectionCountCriteria.setProjection(AdvancedProjections.countDistinct("id"));
		return permCollectionCountCriteria;
	}

	protected DetachedCriteria getPermissionCriteria(final CriteriaSpecificationProxy criteria, final IEntity entity, final String permAlias) {
		// The subquery takes the caller's alias so that the alias-prefixed property paths added
		// below resolve against it.
		final DetachedCriteria permDetachedCriteria = new CriteriaBuilder(hibernateTemplate).setAlias(permAlias).setEntityName(templateEntity.getName()).createCustomDetachedCriteria();

		permDetachedCriteria.add(Restrictions.eqProperty(permDetachedCriteria.getAlias() + ".questionnairePointer", criteria.getAlias() + ".historyDescription.historizableObjectPointer"));

		// When the helper returns null, templates are restricted only by the pointer match and the
		// assigned-permissions rule below.
		final DetachedCriteria viewAllPermCriteria = permissionCriteriaHelper.getPropertyViewPermissionCriteria(getProperty(), criteria.getAlias(), entity.getName());
		if (viewAllPermCriteria != null) {
			// Projects the outer entity's historizable pointer, so the view-permission criteria
			// becomes an IN list of the questionnaire pointers the user may view.
			viewAllPermCriteria.setProjection(AdvancedProjections.property("historyDescription.historizableObjectPointer"));
			permDetachedCriteria.add(AdvancedSubqueries.propertyIn(permDetachedCriteria.getAlias() + ".questionnairePointer", viewAllPermCriteria));
		}

		// Applied in every case, after the pointer match and the optional view check.
		permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(permDetachedCriteria, permDetachedCriteria.getAlias(), templateEntity);

		return permDetachedCriteria;
	}

	@Override
	protected IEntity getCollectionElementEntity() {
		return templateEntity;
	}
}
