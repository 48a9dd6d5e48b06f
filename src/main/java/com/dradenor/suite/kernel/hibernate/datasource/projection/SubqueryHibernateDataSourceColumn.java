/*
 * Base for columns rendered as a correlated subquery. createProjection first obtains a
 * DetachedCriteria, by default over the related entity's class under this column's alias. It then
 * lets initDetachedCriteria refine it against the outer criteria and wraps the result as a
 * subquery projection. Subclasses override either hook.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;

public abstract class SubqueryHibernateDataSourceColumn implements IHibernateDataSourceColumn {

    protected String alias;

    protected SubqueryHibernateDataSourceColumn(String alias) {
        // These checks run only when assertions are enabled with -ea.
        assert alias != null;
        assert !alias.isEmpty();
        this.alias = alias;
    }

    @Override
    public Projection createProjection(CriteriaSpecificationProxy criteria, IEntity relatedEntity) {
        DetachedCriteria detachedCriteria = createDetachedCriteria(criteria, relatedEntity);
        initDetachedCriteria(detachedCriteria, criteria);

        return AdvancedProjections.subquery(detachedCriteria);
    }

    protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy criteria, IEntity relatedEntity) {
        return DetachedCriteria.forClass(relatedEntity.getEntityClass(), alias);
    }

    protected void initDetachedCriteria(DetachedCriteria detachedCriteria, CriteriaSpecificationProxy criteria) {
    }
}
