/*
 * Restricts rows that carry a "project" reference to those whose project passes the permission
 * service's VIEWALL check for the current user. It builds a subquery over the "mctProject" entity
 * under the alias "aliasProtectMil", projects its id and correlates it with the outer alias's
 * project id. It then gives the permission service a CriteriaImpl taken from that subquery and
 * returns the subquery wrapped in EXISTS. MilestoneNullOrNotPermittedRestriction calls this method
 * with its own milestone subquery as the outer criteria.
 */
package com.dradenor.suite.modules.meacontrolling.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.hibernate.impl.CriteriaImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class MilestonePermittedRestriction implements IMetaDataSource.RestrictionsCriteriaCallback {
	@Resource(name = "permissionService")
	private PermissionService permissionService;

	@Autowired
	private HibernateTemplate hibernateTemplate;

	public Criterion createCriterion(DetachedCriteria detachedCriteria) {

		final IEntity protectingEntity = MetadataUtil.getStaticEntityByName("mctProject");

		// protecting criteria
		DetachedCriteria protectingCriteria = new CriteriaBuilder(hibernateTemplate)
				.setEntityName(MetadataUtil.getStaticEntityByClass(protectingEntity.getEntityClass()).getName())
				.setAlias("aliasProtectMil")
				.createCustomDetachedCriteria();

		// equal last IDs
		protectingCriteria.setProjection(Projections.id());
		// For an outer alias "m" this becomes aliasProtectMil.id = m.project.id. Rows with a null
		// project therefore have no matching project row and fail the EXISTS.
		protectingCriteria.add(Restrictions.eqProperty("id", detachedCriteria.getAlias() + ".project.id"));

		// construct impl criteria
		final CriteriaImpl protectingCriteria2 = DetachedCriteriaUtil.getCriteria(protectingCriteria);
		// The permission conditions are requested after the projection and correlation are set,
		// and CurrentUser.get() is read at the moment the criterion is built.
		permissionService.applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL, protectingCriteria2);

		// and now merge to old criteria
		return Subqueries.exists(protectingCriteria);
	}
}
