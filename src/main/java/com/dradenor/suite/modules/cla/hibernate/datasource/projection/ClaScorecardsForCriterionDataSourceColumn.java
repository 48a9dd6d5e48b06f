/*
 * Defines a list column that yields, for each criterion row of the outer query, the ClaScorecard
 * objects that reference it, and their count. Scorecards are joined to their criterionReferences
 * and kept when a reference's criterionPointer equals the outer row's
 * historyDescription.historizableObjectPointer. getCollectionCountCriteria counts them with no
 * permission checks. createDetachedCriteria and getPermCollectionCountCriteria share
 * getPermissionCriteria, which builds the same join and adds view permission restrictions,
 * differing in alias and count projection.
 */
package com.dradenor.suite.modules.cla.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectListReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ClaScorecardsForCriterionDataSourceColumn extends DomainObjectListReferencingDataSourceColumn {

	/**
	 * Metadata entity for ClaScorecard, resolved once in the constructor; its name starts the join
	 * path and sets the query target.
	 */
	private IEntity scorecardEntity;

	public ClaScorecardsForCriterionDataSourceColumn(final String property) {
		super(property);
		scorecardEntity = MetadataUtil.getStaticEntityByClass(ClaScorecard.class);
	}

	@Override
	protected DetachedCriteria createDetachedCriteria(final CriteriaSpecificationProxy criteria, final IEntity entity) {
		return getPermissionCriteria(criteria, entity, "permAlias");
	}

	@Override
	protected DetachedCriteria getCollectionCountCriteria(final CriteriaSpecificationProxy criteria) {
		DetachedCriteria countDetachedCriteria = DetachedCriteria.forClass(scorecardEntity.getEntityClass(),
				"collCount");
		// countDistinct is needed because the join to criterionReferences below yields one row per
		// reference, so a scorecard that references the criterion twice still counts once.
		countDetachedCriteria.setProjection(AdvancedProjections.countDistinct("id"));

		// The path is the entity name followed by "#criterionReferences#". pathToCriteria returns
		// the joined criteria for it, and only its alias is kept to qualify criterionPointer.
		AttributePath questionReferencesPath = MetadataUtil.stringToEntity(new StringBuilder()
				.append(scorecardEntity.getName()).append("#")
				.append("criterionReferences").append("#").toString());
		String questionReferencesAlias = CriteriaUtil.pathToCriteria(countDetachedCriteria, questionReferencesPath)
				.getAlias();

		// Correlation by pointer: with an outer alias "cr" it compares the reference's
		// criterionPointer with "cr.historyDescription.historizableObjectPointer", not with the
		// criterion slice id.
		countDetachedCriteria.add(Restrictions.eqProperty(new StringBuilder().append(questionReferencesAlias)
				.append(".criterionPointer").toString(), new StringBuilder().append(criteria.getAlias())
				.append(".historyDescription.historizableObjectPointer").toString()));

		return countDetachedCriteria;
	}

	@Override
	protected DetachedCriteria getPermCollectionCountCriteria(final CriteriaSpecificationProxy criteria,
			final IEntity entity) {
		DetachedCriteria countDetachedCriteria = getPermissionCriteria(criteria, entity,
				"permCollCount");
		countDetachedCriteria.setProjection(AdvancedProjections.countDistinct("id"));
		return countDetachedCriteria;
	}

	protected DetachedCriteria getPermissionCriteria(final CriteriaSpecificationProxy criteria, final IEntity entity,
			String alias) {
		// The builder is given the caller's alias, so data and count queries use "permAlias" and
		// "permCollCount" respectively.
		DetachedCriteria permDetachedCriteria = new CriteriaBuilder(hibernateTemplate).setAlias(alias)
				.setEntityName(scorecardEntity.getName()).createCustomDetachedCriteria();

		AttributePath questionReferencesPath = MetadataUtil.stringToEntity(new StringBuilder()
				.append(scorecardEntity.getName()).append("#")
				.append("criterionReferences").append("#").toString());
		String questionReferencesAlias = CriteriaUtil.pathToCriteria(permDetachedCriteria, questionReferencesPath)
				.getAlias();

		// Same pointer correlation as the plain count query, here on the join alias resolved
		// inside this permission criteria.
		permDetachedCriteria.add(Restrictions.eqProperty(new StringBuilder().append(questionReferencesAlias)
				.append(".criterionPointer").toString(), new StringBuilder().append(criteria.getAlias())
				.append(".historyDescription.historizableObjectPointer").toString()));

		DetachedCriteria viewAllPermCriteria = permissionCriteriaHelper.getPropertyViewPermissionCriteria(
				getProperty(), criteria.getAlias(), entity.getName());
		// A null result means no property view restriction. Otherwise it is projected to history
		// pointers, and the reference's criterionPointer must be among them.
		if (viewAllPermCriteria != null) {
			viewAllPermCriteria
			.setProjection(AdvancedProjections.property("historyDescription.historizableObjectPointer"));
			permDetachedCriteria.add(AdvancedSubqueries.propertyIn(new StringBuilder()
			.append(questionReferencesAlias).append(".criterionPointer").toString(),
			viewAllPermCriteria));

		}
		// apply restrictions for viewing assigned objects
		permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(permDetachedCriteria,
				permDetachedCriteria.getAlias(), scorecardEntity);

		// Returned unprojected. The count variant adds countDistinct on "id", and
		// createDetachedCriteria returns it as is.
		return permDetachedCriteria;
	}

	@Override
	protected IEntity getCollectionElementEntity() {
		return scorecardEntity;
	}

}
