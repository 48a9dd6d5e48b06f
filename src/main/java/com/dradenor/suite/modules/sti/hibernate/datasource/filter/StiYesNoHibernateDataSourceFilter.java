package com.dradenor.suite.modules.sti.hibernate.datasource.filter;

import com.dradenor.suite.kernel.domain.YesNoStatus;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class StiYesNoHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter {

    /** The name of the field to create the filter */
    private String fieldName;
    
    /**
     * Sets name of the field to create the filter
     * @param fieldName Name of the field to create the filter
     */
    @Required
    public void setFieldName(String fieldName) {
        // Required by Spring; without it the restriction would be built on the property path
        // "alias.null".
        this.fieldName = fieldName;
    }
    
    @Override
    protected Criterion doCreateCriterion(HibernateTemplate hibernateTemplate,
                                          CriteriaSpecificationProxy criteria) {
        final Criterion result;

        // The filter value must be a YesNoStatus or null; any other type fails with a
        // ClassCastException.
        final YesNoStatus status = (YesNoStatus) this.getValue();
        final String alias = criteria.getAlias();

        // No selection means no restriction: an empty conjunction matches every row.
        if (status == null) {
            result = Restrictions.conjunction();
        } else {
            // YES maps to true and every other status to false, so the field must be a boolean
            // property reachable under the main criteria alias.
            result = Restrictions.eq(alias + "." + this.fieldName, status == YesNoStatus.YES ? true : false);
        }

        return result;
    }

}
