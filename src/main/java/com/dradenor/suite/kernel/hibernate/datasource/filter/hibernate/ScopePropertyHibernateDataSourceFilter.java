/*
 * Keeps only outer entities whose id is selected, or for NOT_EQUALS not selected, by a subquery
 * per filter parameter. For each RangeFilterParameters in the value list, a detached criteria is
 * built over the root entity of the property path. It is filtered on that single parameter and
 * projects only the root's id, and an IN or NOT IN on the outer alias's id is added. All these
 * restrictions are ANDed in one Conjunction, so an empty parameter list gives an empty
 * conjunction.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ScopePropertyHibernateDataSourceFilter
extends AbstractPropertyHibernateDataSourceFilterWithMultipleParameters {

    public ScopePropertyHibernateDataSourceFilter() {
    }

    public ScopePropertyHibernateDataSourceFilter(String property,
                                                  List<RangeFilterParameters> value) {
        super(property, value);
    }

    @Override
    public Criterion createCriterion(HibernateTemplate template,
                                     CriteriaSpecificationProxy criteria) {

        // No join or alias lookup is needed here, because the outer query is matched only through
        // its own id column.
        return doCreateCriterion(template, criteria);
    }

    @Override
    protected Criterion doCreateCriterion(HibernateTemplate template,
                                          CriteriaSpecificationProxy criteria) {

        // Each parameter adds one restriction, so two parameters require the outer id to satisfy
        // both.
        final Conjunction result = new Conjunction();
        final AttributePath relationPath = MetadataUtil.stringToEntity(property);
        for (RangeFilterParameters rfv : getValue()) {
            // NOT_EQUALS is turned into EQUALS so that the subquery selects matching ids and the
            // negation moves to NOT IN. The caller's original condition is restored once the
            // subquery has been built.
            boolean bNotEquals = (rfv.getCondition() == Condition.NOT_EQUALS);
            if (bNotEquals) {
                rfv.setCondition(Condition.EQUALS);
            }
            // Subquery over the path's root entity under the alias "mainEntity", projecting the
            // column "<root>#id".
            final DetachedCriteria valuesCriteria =
                    new CriteriaBuilder(template).setEntityName(relationPath.getRoot().getName())
                            .setAlias("mainEntity")
                            .setFilters(createFilters(rfv))
                            .setColumns((Collection) Arrays.asList((IHibernateDataSourceColumn) new PropertyHibernateDataSourceColumn(relationPath.getRoot().getName() + "#" + "id")))
                            .createCustomDetachedCriteria();
            // Restores the caller's NOT_EQUALS on the shared parameter object, so it is unchanged
            // after this call returns.
            if (bNotEquals) {
                rfv.setCondition(Condition.NOT_EQUALS);
            }
            // Compares the outer criteria's alias plus ".id" against the ids the subquery selects.
            result.add(bNotEquals ? AdvancedSubqueries.propertyNotIn(criteria.getAlias() + ".id", valuesCriteria) :
                    AdvancedSubqueries.propertyIn(criteria.getAlias() + ".id", valuesCriteria));
        }
        return result;
    }

    /**
     * Wraps the single parameter in a disjunction filter on the same property, passing null as the
     * third argument; subclasses can override this to change the subquery's filters.
     */
    protected List<IHibernateDataSourceFilter> createFilters(RangeFilterParameters rfv) {
        final List<IHibernateDataSourceFilter> filters = new ArrayList<IHibernateDataSourceFilter>();
        filters.add(new DisjunctionPropertyHibernateDataSourceFilter(property, Arrays.asList(rfv), null));
        return filters;
    }

}
