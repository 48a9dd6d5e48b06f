/*
 * Restricts a query whose root rows carry a "measure" reference to those whose measure passes the
 * permission service's VIEWALL check for the current user. Both entry points resolve the
 * "mctMeasure" entity and build the same kind of subquery: it runs over that entity under the
 * alias "aliasProtectAct", projects its id and is correlated with the outer query's measure id.
 * The permission service is then given a CriteriaImpl obtained from that subquery, and the
 * subquery is wrapped in EXISTS. The detached-criteria path builds the subquery with
 * CriteriaBuilder and the HibernateTemplate, while the builder path uses the injected
 * ICriteriaBuilderFactory.
 */
package com.dradenor.suite.modules.meacontrolling.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.ICriteriaBuilderFactory;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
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

public class ActivityPermittedRestriction implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {
    @Resource(name = "permissionService")
    private PermissionService permissionService;

    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Autowired
    private ICriteriaBuilderFactory criteriaBuilderFactory;

    /**
     * The entity is looked up by name on every call, so the metadata registry must already know
     * "mctMeasure" when the query is built.
     */
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
		final IEntity protectingEntity = MetadataUtil.getStaticEntityByName("mctMeasure");
		return createCriterion(protectingEntity, detachedCriteria);
	}

	/**
	 * Unlike the detached-criteria entry point, this one adds the criterion to the builder itself
	 * instead of returning it to the caller.
	 */
	public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
		final IEntity protectingEntity = MetadataUtil.getStaticEntityByName("mctMeasure");
		final Criterion criterion = createCriterion(protectingEntity, criteriaBuilder);
		criteriaBuilder.add(criterion);
	}

	/**
	 * The entity name passed to the builder comes from the entity's class, not from the name used
	 * for the lookup, so the two must map to the same entity.
	 */
	private Criterion createCriterion(IEntity protectingEntity, DetachedCriteria detachedCriteria) {
		// protecting criteria
		final DetachedCriteria protectingCriteria = new CriteriaBuilder(hibernateTemplate)
				.setEntityName(MetadataUtil.getStaticEntityByClass(protectingEntity.getEntityClass()).getName())
				.setAlias("aliasProtectAct")
				.createCustomDetachedCriteria();

		// equal last IDs
		protectingCriteria.setProjection(Projections.id());
		// This line ties the subquery to the caller's alias. For an outer alias "act" the
		// condition reads aliasProtectAct.id = act.measure.id, so the criterion is only meaningful
		// inside the query that owns that alias.
		protectingCriteria.add(Restrictions.eqProperty("id", detachedCriteria.getAlias() + ".measure.id"));

		// construct impl criteria
		final CriteriaImpl protectingCriteria2 = DetachedCriteriaUtil.getCriteria(protectingCriteria);
		// The permission conditions are requested only after the projection and the correlation
		// have been set. The EXISTS below wraps protectingCriteria, the same object the
		// CriteriaImpl was taken from.
		permissionService.applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL, protectingCriteria2);

		// and now merge to old criteria
		return Subqueries.exists(protectingCriteria);
	}

	/**
	 * This mirrors the detached-criteria variant step by step. The correlation uses
	 * criteriaBuilder.getAlias(), so the builder's alias must already be set when this runs.
	 */
	private Criterion createCriterion(IEntity protectingEntity, INewCriteriaBuilder criteriaBuilder) {
		// protecting criteria
		final DetachedCriteria protectingCriteria = criteriaBuilderFactory
				.create(MetadataUtil.getStaticEntityByClass(protectingEntity.getEntityClass()).getName(), "aliasProtectAct")
				.setProjection(Projections.id())
				.add(Restrictions.eqProperty("id", criteriaBuilder.getAlias() + ".measure.id"))
				.createDetachedCriteria();
		// construct impl criteria
		final CriteriaImpl protectingCriteria2 = DetachedCriteriaUtil.getCriteria(protectingCriteria);
		// CurrentUser.get() is read at build time, so the resulting criterion reflects whichever
		// user is current when the query is assembled.
		permissionService.applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL, protectingCriteria2);

		// and now merge to old criteria
		return Subqueries.exists(protectingCriteria);
	}
}
