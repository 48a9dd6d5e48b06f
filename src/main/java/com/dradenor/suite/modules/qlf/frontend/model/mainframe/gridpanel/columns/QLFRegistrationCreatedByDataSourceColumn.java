/*
 * Defines a grid column for the user who created a registration. It reuses the parent's user
 * projection but wraps it in a database decode on the joined entity's workflow id, so spontaneous
 * registrations show no user.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns;

import com.dradenor.suite.kernel.hibernate.datasource.projection.UserReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;

import org.hibernate.criterion.Projection;
import org.hibernate.type.StandardBasicTypes;

public class QLFRegistrationCreatedByDataSourceColumn extends UserReferencingDataSourceColumn
{

    public QLFRegistrationCreatedByDataSourceColumn(String property)
    {
        super(property);
    }

    @Override
    public Projection createProjection(CriteriaSpecificationProxy joinProxy, IEntity entity)
    {
        // Parameters after workflowId are read as decode pairs. A match on either constant yields
        // the null projection, and any other value falls through to the parent's user projection.
        // For example, workflowId "ThirdPartySpontaneousRegistration" shows null, while any other
        // workflow shows the user.
        return AdvancedProjections.function("decode", StandardBasicTypes.STRING).parameter(AdvancedProjections.property(joinProxy.getAlias() + ".workflowId"))
                                                            .parameter(AdvancedProjections.constant("SpontaneousRegistration"))
                                                            .parameter(AdvancedProjections.nullProjection())
                                                            .parameter(AdvancedProjections.constant("ThirdPartySpontaneousRegistration"))
                                                            .parameter(AdvancedProjections.nullProjection())
                                                            .parameter(super.createProjection(joinProxy, entity));
    }
}
