/*
 * Builds a two-value range criterion on one property path, for both the Hibernate criteria API and
 * the newer criteria builder. Each entry point parses the property string into an AttributePath
 * and passes it to CriterionFactory together with the first and second values. On the criteria
 * path, a non-simple path is first joined into the criteria if it has no alias yet.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.datasource.filter.IRangePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import org.hibernate.criterion.Criterion;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class RangeHibernateDataSourceFilter extends BasePropertyHibernateDataSourceFilter
        implements
        IRangePropertyDataSourceFilter,
        INewHibernateDataSourceFilter {

    /**
     * Second value of the range; CriterionFactory always receives it alongside getValue().
     */
    private Object secondValue;

    public RangeHibernateDataSourceFilter() {
    }

    public RangeHibernateDataSourceFilter(String property, Object value,
                                          Object secondValue) {
        // The superclass gets null for its two other arguments, and the two values are then set
        // through the setters.
        super(property, null, null);
        setValue(value);
        setSecondValue(secondValue);
    }

    public Object getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(Object value) {
        this.secondValue = value;
    }

    @Override
    public Criterion createCriterion(HibernateTemplate template,
                                     CriteriaSpecificationProxy criteria) {

        // Assertions are off unless enabled at runtime, so a null property can still reach
        // stringToEntity.
        assert property != null;

        final AttributePath path = MetadataUtil.stringToEntity(property);

        // A simple path needs no join and goes straight to criterion creation.
        if (path.isSimplePath()) {
            return doCreateCriterion(template, criteria);
        }
        final String alias =
                CriteriaUtil.getAlias(criteria, path);
        if (alias == null) {
            // the path has no alias yet, so join it into the criteria first
            CriteriaUtil.pathToCriteria(criteria, path);
        }
        // Both branches end here: whether the alias existed or was just created, the criterion is
        // built from the full property path.
        return doCreateCriterion(template, criteria);
    }

    @Override
    protected Criterion doCreateCriterion(HibernateTemplate template,
                                          CriteriaSpecificationProxy criteria) {


        return CriterionFactory.createCriterion(criteria,
                MetadataUtil.stringToEntity(getProperty()),
                getValue(),
                getSecondValue());
    }

    @Override
    public Criterion createCriterion(final INewCriteriaBuilder criteriaBuilder, final Class entityClass) {


        // No alias lookup or join happens on this path; the builder receives the parsed path as it
        // is.
        return CriterionFactory.createCriterion(criteriaBuilder,
                MetadataUtil.stringToEntity(getProperty()),
                getValue(),
                getSecondValue());
    }
}
