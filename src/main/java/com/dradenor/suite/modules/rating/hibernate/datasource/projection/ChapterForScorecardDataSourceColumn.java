/*
 * Builds criteria for a column that lists the criteria chapters a questionnaire row references
 * through EVChapterReference rows. Every builder first selects chapterPointer values from
 * EVChapterReference whose questionnaire.id equals the outer row id. It then keeps the chapters
 * whose historyDescription.historizableObjectPointer is in that list. The permission variants add
 * view-permission and assigned-permission restrictions on top. The CriteriaChapter metadata is
 * resolved in the constructor and shared by all builders.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectListReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVChapterReference;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ChapterForScorecardDataSourceColumn extends DomainObjectListReferencingDataSourceColumn {
	/**
	 * CriteriaChapter metadata; it is the root of the count and permission subqueries and is
	 * reported as the element entity.
	 */
	private IEntity criterionEntity;

	public ChapterForScorecardDataSourceColumn(final String property) {
		super(property);
		this.criterionEntity = MetadataUtil.getStaticEntityByClass(CriteriaChapter.class);
	}

	@Override
	protected DetachedCriteria createDetachedCriteria(final CriteriaSpecificationProxy criteria, final IEntity entity) {
		return getPermissionCriteria(criteria, entity, "permAlias");
	}

	@Override
	protected DetachedCriteria getCollectionCountCriteria(final CriteriaSpecificationProxy criteria) {
		// Inner subquery that yields the pointers of the chapters referenced by the outer
		// questionnaire row.
		final DetachedCriteria criterionReferenceDetachedCriteria = DetachedCriteria.forClass(EVChapterReference.class, "evChapterReference");
		criterionReferenceDetachedCriteria.setProjection(AdvancedProjections.property("chapterPointer"));
		criterionReferenceDetachedCriteria.add(AdvancedRestrictions.eqProperty("questionnaire.id", criteria.getAlias() + ".id"));

		final DetachedCriteria criterionDetachedCriteria = DetachedCriteria.forClass(this.criterionEntity.getEntityClass(), "collCount");
		criterionDetachedCriteria.setProjection(AdvancedProjections.countDistinct("id"));
		// Matches through IN rather than a join, so several reference rows pointing at the same
		// chapter do not repeat it; distinct ids are then counted.
		criterionDetachedCriteria.add(AdvancedSubqueries.propertyIn("historyDescription.historizableObjectPointer", criterionReferenceDetachedCriteria));

		return criterionDetachedCriteria;
	}

	@Override
	protected DetachedCriteria getPermCollectionCountCriteria(final CriteriaSpecificationProxy criteria, final IEntity entity) {
		final DetachedCriteria permCollectionCountCriteria = getPermissionCriteria(criteria, entity, "permCollCount");
		permCollectionCountCriteria.setProjection(AdvancedProjections.countDistinct("id"));
		return permCollectionCountCriteria;
	}

	protected DetachedCriteria getPermissionCriteria(final CriteriaSpecificationProxy criteria, final IEntity entity, final String permAlias) {
		// Same reference subquery as in the count variant, rebuilt here so this criteria tree gets
		// its own instance.
		final DetachedCriteria criterionReferenceDetachedCriteria = DetachedCriteria.forClass(EVChapterReference.class, "evChapterReference");
		criterionReferenceDetachedCriteria.setProjection(AdvancedProjections.property("chapterPointer"));
		criterionReferenceDetachedCriteria.add(AdvancedRestrictions.eqProperty("questionnaire.id", criteria.getAlias() + ".id"));

		final DetachedCriteria permDetachedCriteria = new CriteriaBuilder(hibernateTemplate).setAlias(permAlias).setEntityName(criterionEntity.getName()).createCustomDetachedCriteria();

		permDetachedCriteria.add(AdvancedSubqueries.propertyIn("historyDescription.historizableObjectPointer", criterionReferenceDetachedCriteria));

		final DetachedCriteria viewAllPermCriteria = permissionCriteriaHelper.getPropertyViewPermissionCriteria(getProperty(), criteria.getAlias(), entity.getName());
		if (viewAllPermCriteria != null) {
			// Resolves the path criteriaSet#chapters#chapterPointer#id on the view-permission
			// criteria and takes the resulting alias. Projecting that alias's id turns the
			// permission query into a list of chapter pointers reachable from rows the user may
			// view.
			final String pointerAlias = CriteriaUtil.pathToCriteria(viewAllPermCriteria, MetadataUtil.stringToEntity("criteriaSet#chapters#chapterPointer#id")).getAlias();
			viewAllPermCriteria.setProjection(AdvancedProjections.property(pointerAlias + ".id"));
			// This is a second IN on the same pointer property, so a chapter must pass both the
			// reference match and the view check.
			permDetachedCriteria.add(AdvancedSubqueries.propertyIn("historyDescription.historizableObjectPointer", viewAllPermCriteria));
		}
		// Applied whether or not view criteria were returned.
		permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(permDetachedCriteria, permDetachedCriteria.getAlias(), criterionEntity);

		return permDetachedCriteria;
	}

	@Override
	protected IEntity getCollectionElementEntity() {
		return criterionEntity;
	}
}
