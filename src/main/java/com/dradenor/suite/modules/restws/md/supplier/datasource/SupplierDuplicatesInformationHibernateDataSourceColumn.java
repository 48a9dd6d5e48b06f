/*
 * Builds a per-row correlated count for supplier queries. A subquery over Supplier, aliased
 * subSupplier, counts the rows whose originalSupplier id equals the id of the outer query's
 * aliased entity.
 */
package com.dradenor.suite.modules.restws.md.supplier.datasource;

import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.md.domain.Supplier;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;

public class SupplierDuplicatesInformationHibernateDataSourceColumn extends PropertyHibernateDataSourceColumn{
	
	@Override
    public Projection createProjection(CriteriaSpecificationProxy criteria, IEntity entity) {
        // counts the suppliers that reference the current supplier as their original
        DetachedCriteria detachedCriteria = DetachedCriteria.forClass(Supplier.class, "subSupplier");
        // The outer alias comes from criteria.getAlias(), so the subquery correlates only with
        // that alias. For example, if the outer id is 7 and suppliers 12 and 15 point at 7, the
        // count is 2; it is 0 when none do.
        detachedCriteria.add(Property.forName("subSupplier.originalSupplier.id").eqProperty(criteria.getAlias() + ".id")).setProjection(Projections.count("subSupplier.id"));
        
        // The subquery projection is applied to the passed criteria here, and a separately built
        // subquery projection over the same detached criteria is also returned to the caller.
        criteria.setProjection(AdvancedProjections.subquery(detachedCriteria));
        
        return AdvancedProjections.subquery(detachedCriteria);
    }
	
}
