/*
 * Builds a Hibernate criterion that matches rows of the outer criteria whose dynamic reference
 * points at an object meeting this filter's property condition. For each class name that the
 * notification utility reports as supported, it loads the class, picks a key-attribute filter (the
 * user variant for Account subtypes), and wraps that filter in a correlated EXISTS subquery over
 * the class under the alias "nbo". The subqueries are OR-ed, so a row matches when its referenced
 * object satisfies the condition. Property, condition and value come from the inherited fields.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.kernel.notification.util.NotificationUtil;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Set;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class NotificationCreatedForObjectHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter {

    /**
     * Injected by Spring under the "notificationUtils" bean name; it supplies the set of class
     * names that are turned into subqueries.
     */
    @Autowired
    @Qualifier("notificationUtils")
    private NotificationUtil notificationUtil;

    public Criterion createCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {
        Set<String> classNames = notificationUtil.getClassNamesOfObjectsSupportedByNotification();
        Disjunction disjunction = Restrictions.disjunction();
        DetachedCriteria cr = null;
        for (String className : classNames) {
            try {
                Class clazz = Class.forName(className);

                DomainObjectKeyAttributesHibernateDataSourceFilter filter;
                // Account subtypes get the user key-attribute filter, and every other class gets
                // the generic one, both built from this filter's property, condition and value.
                if (Account.class.isAssignableFrom(clazz)) {
                    filter = new UserKeyAttributesHibernateDataSourceFilter(getProperty(), getCondition(), getValue());
                } else {
                    filter = new DomainObjectKeyAttributesHibernateDataSourceFilter(getProperty(), getCondition(), getValue());
                }

                // Each iteration builds a fresh subquery, so each class gets its own alias scope
                // "nbo".
                cr = DetachedCriteria.forClass(clazz, "nbo");
                // The subquery is correlated with the outer row twice: its id must equal the row's
                // dynamicReference.domainObjectId, and the row's domainObjectClassName must equal
                // this class's name, so ids from different classes can't match each other; the id
                // projection gives the subquery a select list for EXISTS.
                cr.add(filter.createCriterion(template, new DetachedCriteriaProxy(cr))).add(Restrictions.eqProperty("nbo.id", criteria.criteria().getAlias() + ".dynamicReference.domainObjectId")).add(Restrictions.eq(criteria.criteria().getAlias() + ".dynamicReference.domainObjectClassName", clazz.getName()))
                        .setProjection(Projections.property("nbo.id"));
                // Each class adds one OR branch, so a row whose referenced object of any supported
                // class passes the filter is kept.
                disjunction.add(Subqueries.exists(cr));

            } catch (ClassNotFoundException e) {
                // A class name that can't be loaded stops building the whole criterion instead of
                // skipping that class.
                throw new InfrastructureException(e);
            }

        }
        // With an empty set of supported classes, the returned disjunction has no members.
        return disjunction;
    }
}
