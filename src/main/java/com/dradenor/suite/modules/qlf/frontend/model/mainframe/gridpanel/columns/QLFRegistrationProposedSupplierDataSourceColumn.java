/*
 * Defines a grid column whose projection is built entirely by an injected proposed-supplier
 * builder rather than by its parent's plain property mapping.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns;

import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.QLFRegistrationProposedSupplierProjectionAndCriterionBuilder;

import org.hibernate.criterion.Projection;
import org.springframework.beans.factory.annotation.Autowired;

public class QLFRegistrationProposedSupplierDataSourceColumn extends PropertyHibernateDataSourceColumn
{

    /**
     * Filled by Spring; createProjection dereferences it, so the column must be a
     * container-managed bean.
     */
    @Autowired
    private QLFRegistrationProposedSupplierProjectionAndCriterionBuilder projectionAndCriterionBuilder;

    @Override
    public Projection createProjection(CriteriaSpecificationProxy joinProxy, IEntity entity)
    {
        // Hands the property name and join proxy to the builder; the entity argument goes unused.
        return projectionAndCriterionBuilder.buildProjection(getProperty(), joinProxy);
    }

}
