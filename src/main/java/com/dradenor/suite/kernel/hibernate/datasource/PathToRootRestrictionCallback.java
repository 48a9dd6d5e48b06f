/*
 * setChild must be called before either callback runs, and criteriaBuilderFactory is filled by
 * Spring autowiring. Each entry point looks up the child's entity in static metadata and takes the
 * name of its hierarchy entity. It builds a subquery projecting parentId for the child's id and
 * combines three conditions with OR.
 */
package com.dradenor.suite.kernel.hibernate.datasource;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.hibernate.criteria.ICriteriaBuilderFactory;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataHelper;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Restricts records to the child itself, the parents listed for it in the hierarchy entity
 * and its direct children
 *
 */
public class PathToRootRestrictionCallback
        implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {
    /**
     * Both callbacks dereference this, so an unset child fails with a NullPointerException.
     */
    private DomainObject child;

    @Autowired
    private ICriteriaBuilderFactory criteriaBuilderFactory;

    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {

        IEntity entity = MetadataUtil.getStaticEntityByName(child.getEntityName());
        // The assert runs only when assertions are enabled; otherwise a missing hierarchy entity
        // name goes straight to criteriaBuilderFactory.create.
        assert MetadataHelper.getHEntityName(entity) != null && !MetadataHelper.getHEntityName(entity).isEmpty();

        // Subquery: from the hierarchy entity, select parentId where id equals the child's id. For
        // child 42 with rows (42, 10) and (42, 3), it yields 10 and 3.
        INewCriteriaBuilder findParentsCriteriaBuilder = criteriaBuilderFactory.create(MetadataHelper.getHEntityName(entity));
        findParentsCriteriaBuilder.setProjection(Projections.property("parentId"));
        findParentsCriteriaBuilder.add(Restrictions.eq("id", child.getId()));

        // The properties are unqualified, so they resolve against the outer query's root;
        // detachedCriteria is not used.
        return Restrictions.disjunction()
                .add(Restrictions.eq("id", child.getId()))
                .add(AdvancedSubqueries.propertyIn("id", findParentsCriteriaBuilder.createDetachedCriteria()))
                .add(Restrictions.eq("parent.id", child.getId()));
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {

        // Same construction as createCriterion, added directly to the builder; a change to one
        // path must be mirrored in the other to keep the results equal.
        IEntity entity = MetadataUtil.getStaticEntityByName(child.getEntityName());
        assert MetadataHelper.getHEntityName(entity) != null && !MetadataHelper.getHEntityName(entity).isEmpty();

        INewCriteriaBuilder findParentsCriteriaBuilder = criteriaBuilderFactory.create(MetadataHelper.getHEntityName(entity));
        findParentsCriteriaBuilder.setProjection(Projections.property("parentId"));
        findParentsCriteriaBuilder.add(Restrictions.eq("id", child.getId()));

        criteriaBuilder.add(AdvancedRestrictions.disjunction()
                .add(Restrictions.eq("id", child.getId()))
                .add(AdvancedSubqueries.propertyIn("id", findParentsCriteriaBuilder.createDetachedCriteria()))
                .add(Restrictions.eq("parent.id", child.getId())));
    }

    public void setChild(DomainObject child) {
        this.child = child;
    }

}
