/*
 * Narrows the container restriction to suppliers. After the parent adds the container id
 * restriction, the projection is switched to the originalSupplier id, so the query yields the
 * supplier ids of the container's objects. Both entry points follow the same steps, one on a
 * DetachedCriteria and one on the builder.
 */
package com.dradenor.suite.modules.container.hibernate.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.criteria.NewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.modules.md.domain.Supplier;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class SupplierContainerObjectRestrictionsCriteriaCallback extends ContainerObjectRestrictionsCriteriaCallback {

    public SupplierContainerObjectRestrictionsCriteriaCallback() {
    }

    public SupplierContainerObjectRestrictionsCriteriaCallback(Container container) {
        super(container);
    }

    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        // Must run first so that the id restriction is in place before the projection replaces the
        // selected column.
        super.createCriterion(detachedCriteria);
        detachedCriteria.setProjection(AdvancedProjections.property("originalSupplier.id"));
        // Builds a Supplier criteria that takes the projected query as an id subquery.
        DetachedCriteria originalSupplierCriteria = DetachedCriteria.forClass(Supplier.class);
        originalSupplierCriteria.add(AdvancedSubqueries.propertyIn("id", detachedCriteria));
        return null;
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        super.applyRestriction(criteriaBuilder);
        criteriaBuilder.setProjection(AdvancedProjections.property("originalSupplier.id"));
        DetachedCriteria originalSupplierCriteria = DetachedCriteria.forClass(Supplier.class);
        // The cast needs the builder to be a NewCriteriaBuilder; any other INewCriteriaBuilder
        // makes this line throw ClassCastException.
        originalSupplierCriteria.add(AdvancedSubqueries.propertyIn("id", ((NewCriteriaBuilder) criteriaBuilder).getDetachedCriteria()));
    }
}
