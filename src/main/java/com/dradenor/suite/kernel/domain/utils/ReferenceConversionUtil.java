/*
 * Builds and runs a read-only Hibernate query that loads one object by the reference's id and
 * projects it to a single string of its key attributes. The reference's class picks both the
 * metadata entity, whose name the query is built on, and the projection column, with accounts
 * using a user-specific one. The reference's class must have an entity known to MetadataUtil, and
 * when no row has that id the result is null.
 */
package com.dradenor.suite.kernel.domain.utils;

import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectKeyAttributesDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.UserKeyAttributesDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Utility converting references to objects into string representations of
 * their key data.
 */
@Configurable
@SuppressWarnings("unchecked")
public class ReferenceConversionUtil {

    /**
     * Hibernate template to access database.
     */
    @Autowired
    private HibernateTemplate hibernateTemplate;

    /**
     * Convert reference to object to string.
     * 
     * @param objectReference
     *            - reference to object to convert to string.
     * @return - string representation of object's key data.
     */
    @Transactional(readOnly = true)
    public String convertReferenceToString(IReference objectReference) {
        // The reference's class is mapped to its metadata entity, and the criteria and projection
        // are built on that entity's name rather than on the Java class.
        final IEntity entity = MetadataUtil.getStaticEntityByClass(objectReference
            .getReferenceClass());
        // Account or any subclass of it gets the user variant of the key-attributes column, and
        // every other class gets the general one.
        final DomainObjectKeyAttributesDataSourceColumn keyAttributesColumn =
            Account.class.isAssignableFrom(objectReference.getReferenceClass())
                ? new UserKeyAttributesDataSourceColumn(entity.getName()) : new DomainObjectKeyAttributesDataSourceColumn(
                    entity.getName());

        final CriteriaBuilder mainCriteriaBuilder = new CriteriaBuilder(hibernateTemplate);
        final DetachedCriteria mainCriteria =
            mainCriteriaBuilder.setEntityName(entity.getName()).setAlias("permissionAlias").createCustomDetachedCriteria();
        // Restricting on the identifier means at most one row can match.
        mainCriteria.add(Restrictions.idEq(objectReference.getId()));
        // The projection wraps this same criteria, so the query returns the key-attribute string
        // instead of the mapped object.
        mainCriteria.setProjection(keyAttributesColumn.createProjection(new DetachedCriteriaProxy(
            mainCriteria), MetadataUtil.getStaticEntityByClass(objectReference.getReferenceClass())));

        // First result 0 and max results 1 fetch a single row, and the list is read as strings
        // under the class's unchecked suppression.
        final List<String> searchResults = hibernateTemplate.findByCriteria(mainCriteria, 0, 1);

        // An id with no matching row gives an empty list and therefore null.
        return searchResults.size() == 1 ? searchResults.get(0) : null;
    }
}
