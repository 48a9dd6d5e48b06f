/*
 * Builds a Hibernate projection that checks view permission on a column reached through an ordered
 * chain of entity relations. A permission criteria is built for the first context with the root
 * applier, correlated to the outer row. Then one applier per later context adds its restrictions
 * to that same criteria. Appliers are picked by position, by whether the last relation is complex
 * and by whether the entity is historizable. Those implementing NextPropertyAware are first given
 * the following step's property, which is set on the shared injected instance. If nothing reports
 * a restriction, a constant projection is used instead.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.Lists;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.hibernate.criteria.ICriteriaBuilderFactory;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.List;

import javax.annotation.Resource;

import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.springframework.beans.factory.annotation.Autowired;

public class PermissionProjectionFacade {

    private static final int ONE_RELATION = 1;

    private static final int TWO_RELATIONS = 2;

    @Resource(name = "rootPermissionApplier")
    private IPermissionApplier rootPermissionApplier;

    @Resource(name = "notLastRelationPermissionApplier")
    private IPermissionApplier notLastRelationPermissionApplier;

    @Resource(name = "lastRelationPermissionApplier")
    private IPermissionApplier lastRelationPermissionApplier;

    @Resource(name = "historizablePermissionApplier")
    private IPermissionApplier historizablePermissionApplier;

    @Resource(name = "historizableObjectPointerPermissionApplier")
    private IPermissionApplier historizableObjectPointerPermissionApplier;

    @Autowired
    private ICriteriaBuilderFactory criteriaBuilderFactory;

    /**
     * Requires a non-null builder and a non-empty context list; an empty list makes checkArgument
     * throw IllegalArgumentException.
     */
    public Projection createPermissionProjection(final INewCriteriaBuilder rootCriteriaBuilder, final List<PermissionRelationContext> contexts) {
        checkNotNull(rootCriteriaBuilder);
        checkNotNull(contexts);
        checkArgument(!contexts.isEmpty());
        final INewCriteriaBuilder viewPermissionCriteria = preparePermissionCriteriaAndApplyPermissions(rootCriteriaBuilder, contexts);
        // A null criteria means no applier restricted the column, so the constant 1 is projected
        // instead of a subquery built from the detached criteria.
        return viewPermissionCriteria != null ? AdvancedProjections.subquery(viewPermissionCriteria.createDetachedCriteria()) : AdvancedProjections.constant(1);
    }

    /**
     * Runs the root applier directly on the caller's builder, passing it as both the permission
     * builder and the relation builder; no subquery is built and the applier's restricted flag is
     * discarded.
     */
    public void applyCollectionPermissions(final INewCriteriaBuilder criteriaBuilder, final Class entityClass, final String collectionColumnName) {
        checkNotNull(criteriaBuilder);
        checkNotNull(entityClass);
        checkNotNull(collectionColumnName);
        rootPermissionApplier.applyPermissions(criteriaBuilder, criteriaBuilder, entityClass, collectionColumnName);
    }

    /**
     * Returns the root criteria with every applier's restrictions added, or null when none
     * restricted. Context 0 is covered by the root criteria. For four contexts, indices 1 and 2
     * get not-last appliers and index 3 gets the last-relation choice, giving three pairs. One
     * context yields no pairs, and two contexts yield only the last pair.
     */
    private INewCriteriaBuilder preparePermissionCriteriaAndApplyPermissions(final INewCriteriaBuilder rootCriteriaBuilder, final List<PermissionRelationContext> contexts) {
        final List<Pair<IPermissionApplier, PermissionRelationContext>> permissionAppliers = Lists.newArrayList();
        if (contexts.size() > 2) {
            for (int i = 1; i < contexts.size() - 1; i++) {
                final PermissionRelationContext relationContext = contexts.get(i);
                permissionAppliers.add(Pair.create(resolveNotLastRelationPermissionApplier(relationContext), relationContext));
            }
        }
        if (contexts.size() > 1) {
            final PermissionRelationContext lastRelationContext = contexts.get(contexts.size() - 1);
            // A non-complex last relation is handled like a middle one.
            final IPermissionApplier permissionApplier = lastRelationContext.isComplex() ? resolveLastRelationPermissionApplier(lastRelationContext) : resolveNotLastRelationPermissionApplier(lastRelationContext);
            permissionAppliers.add(Pair.create(permissionApplier, lastRelationContext));
        }
        // tell each applier which property the following relation uses
        for (int i = 0; i < permissionAppliers.size() - 1; i++) {
            // The loop stops before the final pair, so the last applier never gets a next
            // property; the root applier is not in this list either.
            final IPermissionApplier curPermissionApplier = permissionAppliers.get(i).getFirst();
            if (NextPropertyAware.class.isAssignableFrom(curPermissionApplier.getClass())) {
                final String nextProperty = permissionAppliers.get(i + 1).getSecond().getProperty();
                ((NextPropertyAware) curPermissionApplier).setNextProperty(nextProperty);
            }
        }
        
        final PermissionRelationContext firstRelationContext = contexts.get(0);
        final CriteriaRestrictionResultKeeper<Boolean> resKeeper = new CriteriaRestrictionResultKeeper<Boolean>();
        final INewCriteriaBuilder result = getColumnViewPermissionsCriteria(rootCriteriaBuilder, firstRelationContext.getEntityClass(), firstRelationContext.getProperty(), resKeeper);
        boolean isRestricted = resKeeper.getResult();
        // Each applier writes into the shared root criteria but reads its own context's builder,
        // class and property.
        for (int i = 0; i < permissionAppliers.size(); i++) {
            final IPermissionApplier permissionApplier = permissionAppliers.get(i).getFirst();
            final PermissionRelationContext permissionRelationContext = permissionAppliers.get(i).getSecond();
            // The non-short-circuit |= makes every applier run even after an earlier one has
            // already reported a restriction.
            isRestricted |= permissionApplier.applyPermissions(result, permissionRelationContext.getCriteriaBuilder(), permissionRelationContext.getEntityClass(), permissionRelationContext.getProperty());
        }
        return isRestricted ? result : null;
    }

    @Deprecated
    private INewCriteriaBuilder getColumnViewPermissionsCriteria(final INewCriteriaBuilder relationCriteriaBuilder, final Class entityClass, final String columnName,
            final CriteriaRestrictionResultKeeper<Boolean> resultKeeper) {
        // A relation alias of "a" gives the subquery alias "perma_".
        final String viewCriteriaAlias = new StringBuilder("perm").append(relationCriteriaBuilder.getAlias()).append("_").toString();
        final INewCriteriaBuilder columnViewPermissionsCriteria = criteriaBuilderFactory.create(entityClass, viewCriteriaAlias);
        // Correlates the subquery to the outer row by matching ids, so the count covers only that
        // row's entity.
        columnViewPermissionsCriteria.add(Property.forName(new StringBuilder(String.valueOf(columnViewPermissionsCriteria.getAlias())).append(".id").toString()).eqProperty(
                new StringBuilder(String.valueOf(relationCriteriaBuilder.getAlias())).append(".id").toString()));
        columnViewPermissionsCriteria.setProjection(Projections.distinct(Projections.rowCount()));
        // The restricted flag goes back through the keeper because the return value is the
        // criteria itself.
        resultKeeper.setResult(rootPermissionApplier.applyPermissions(columnViewPermissionsCriteria, relationCriteriaBuilder, entityClass, columnName));
        return columnViewPermissionsCriteria;
    }

    /**
     * A historizable entity overrides the default not-last applier.
     */
    private IPermissionApplier resolveNotLastRelationPermissionApplier(final PermissionRelationContext permissionRelationContext) {
        final IPermissionApplier historizablePermissionApplier = resolveHistorizablePermissionApplier(permissionRelationContext);
        return historizablePermissionApplier != null ? historizablePermissionApplier : notLastRelationPermissionApplier;
    }

    private IPermissionApplier resolveLastRelationPermissionApplier(final PermissionRelationContext permissionRelationContext) {
        final IPermissionApplier historizablePermissionApplier = resolveHistorizablePermissionApplier(permissionRelationContext);
        return historizablePermissionApplier != null ? historizablePermissionApplier : lastRelationPermissionApplier;
    }

    /**
     * IHistorizable is tested before IHistorizableObjectPointer, so a class implementing both gets
     * the historizable applier. Null tells the caller to fall back to its default.
     */
    private IPermissionApplier resolveHistorizablePermissionApplier(final PermissionRelationContext permissionRelationContext) {
        final IEntity entity = MetadataUtil.getStaticEntityByClass(permissionRelationContext.getEntityClass());
        permissionRelationContext.getProperty();
        if (IHistorizable.class.isAssignableFrom(entity.getEntityClass())) {
            return historizablePermissionApplier;
        } else if (IHistorizableObjectPointer.class.isAssignableFrom(entity.getEntityClass())) {
            return historizableObjectPointerPermissionApplier;
        }
        return null;
    }

}
