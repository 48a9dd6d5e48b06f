/*
 * A property filter whose value is a FacetObjectCriterion that builds the Hibernate criterion
 * itself. With no value set, the always-true criterion stands in. Interception is narrowed: it
 * applies only when the superclass allows it and the value is null, the always-true criterion or
 * the empty-hollow criterion.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.google.common.base.Optional;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.criterion.FacetObjectAlwaysTrueCriterion;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.criterion.FacetObjectEmptyHollowCriterion;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import org.hibernate.criterion.Criterion;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class FacetHibernateDatasourceFilter extends PropertyHibernateDataSourceFilter {

    public FacetHibernateDatasourceFilter(String property) {
        // Starts with a null value; the facet criterion is assigned later as the filter's value.
        super(property, Condition.DEFAULT, null);
    }

    public Criterion createCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {
        // Example: with no value set, FacetObjectAlwaysTrueCriterion.INSTANCE builds the criterion
        // for getProperty().
        return Optional.fromNullable((FacetObjectCriterion) getValue())
                .or(FacetObjectAlwaysTrueCriterion.INSTANCE)
                .createCriterion(getProperty(), criteria);
    }

    @Override
    public boolean isIntercept() {
        // Both checks must pass, so a concrete facet criterion disables interception even when the
        // superclass would allow it.
        if (super.isIntercept() && isInterceptInternal()) {
            return true;
        }
        return false;
    }

    // wird nur intercepted, wenn kein konkretes Facet-Kriterium gesetzt ist
    private boolean isInterceptInternal() {
        if (getValue() != null
                && !FacetObjectAlwaysTrueCriterion.INSTANCE.equals(getValue())
                && !FacetObjectEmptyHollowCriterion.INSTANCE.equals(getValue())) {
            return false;
        }
        return true;
    }

}
