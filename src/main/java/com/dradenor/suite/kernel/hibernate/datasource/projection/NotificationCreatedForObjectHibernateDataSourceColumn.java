/*
 * Builds a column that shows, for each notification row, the key attributes of the domain object
 * the notification was created for. For every class name supplied by the notification utility it
 * builds a correlated subquery on that class, projects the class's key attributes from it, and
 * passes all subqueries to one COALESCE. The row's reference matches at most one class, so that
 * subquery's value is the one the COALESCE returns.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.kernel.hibernate.hql.FunctionCallProjection;
import com.dradenor.suite.kernel.notification.util.NotificationUtil;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class NotificationCreatedForObjectHibernateDataSourceColumn extends PropertyHibernateDataSourceColumn {
    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Autowired
    @Qualifier("notificationUtils")
    private NotificationUtil notificationUtil;

    @Autowired
    private DomainObjectUtil domainObjectUtil;

    public NotificationCreatedForObjectHibernateDataSourceColumn() {
        // A fixed property string is passed to the superclass; the createProjection override below
        // does not read it.
        super("notification#fake");
    }

    @Override
    public Projection createProjection(CriteriaSpecificationProxy criteria, IEntity definitions) {
        Set<String> classNames = notificationUtil.getClassNamesOfObjectsSupportedByNotification();
        String mainAlias = criteria.getAlias();

        FunctionCallProjection projection = AdvancedProjections.function("COALESCE", StandardBasicTypes.STRING);

        // Each supported class adds one COALESCE argument, in the iteration order of the returned
        // set.
        for (String className : classNames) {
            try {
                // A class name that cannot be loaded is wrapped in InfrastructureException, so one
                // bad name fails the whole column.
                Class clazz = Class.forName(className);

                DetachedCriteria subCriteria = createSubCriteria(clazz, mainAlias);
                DomainObjectKeyAttributesDataSourceColumn domainObjectKeyAttributesDataSourceColumn;
                // Account and its subclasses use the user key-attributes column; every other class
                // uses the generic one.
                if (Account.class.isAssignableFrom(clazz)) {
                    domainObjectKeyAttributesDataSourceColumn = new UserKeyAttributesDataSourceColumn("notification#to");
                } else {
                    domainObjectKeyAttributesDataSourceColumn = new DomainObjectKeyAttributesDataSourceColumn("notification#to");
                }

                // The key-attribute projection is built against the subquery through
                // DetachedCriteriaProxy, so its paths resolve on the subquery alias rather than
                // the outer one.
                subCriteria.setProjection(domainObjectKeyAttributesDataSourceColumn.createProjection(new DetachedCriteriaProxy(subCriteria), definitions));

                projection.parameter(AdvancedProjections.subquery(subCriteria));
            } catch (ClassNotFoundException e) {
                throw new InfrastructureException(e);
            }
        }

        return projection;
    }

    private DetachedCriteria createSubCriteria(Class clazz, String mainAlias) {
        DetachedCriteria subCriteria = new CriteriaBuilder(hibernateTemplate)
                .setEntityName(MetadataUtil.getStaticEntityByClass(clazz).getName())
                .setAlias("nbo")
                .createCustomDetachedCriteria();

        Junction conjunction = Restrictions.conjunction();

        // Both the id and the class name must match. For example, an outer row referencing id 5 of
        // class A gets no row from class B's subquery, even if B also has an object with id 5.
        conjunction.add(Restrictions.eqProperty(mainAlias + ".dynamicReference.domainObjectId", subCriteria.getAlias() + ".id"))
                .add(Restrictions.eq(mainAlias + ".dynamicReference.domainObjectClassName", clazz.getName()));

        subCriteria.add(conjunction);

        return subCriteria;
    }
}
