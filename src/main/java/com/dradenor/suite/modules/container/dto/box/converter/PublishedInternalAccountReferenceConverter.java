/*
 * Resolves an account's id into a PublishedInternalAccountReference by reading the first and last
 * name of the person joined to that account. The id-only reference is returned unchanged when the
 * query finds nothing.
 */
package com.dradenor.suite.modules.container.dto.box.converter;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.converter.ISelectionConverter;
import com.dradenor.suite.modules.container.dto.box.reference.PublishedInternalAccountReference;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class PublishedInternalAccountReferenceConverter implements ISelectionConverter<PublishedInternalAccountReference> {
    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Override
    public PublishedInternalAccountReference convert(Class objectClass, Long objectID) {
        PublishedInternalAccountReference internalAccountReference = new PublishedInternalAccountReference(objectID);

        DetachedCriteria accountCriteria = DetachedCriteria.forClass(objectClass);
        // Because the join is an inner join, an account with no person yields no row, takes the
        // empty-result branch and gets no names.
        accountCriteria.createCriteria("person", "p", Criteria.INNER_JOIN);
        accountCriteria.setProjection(Projections.projectionList()
                .add(Projections.property("p.firstName"))
                .add(Projections.property("p.lastName")));
        accountCriteria.add(Restrictions.idEq(objectID));

        List result = hibernateTemplate.findByCriteria(accountCriteria);
        if (result.isEmpty()) {
            return internalAccountReference;
        }

        // Only the first row is read; index 0 is the first name and index 1 the last name, in
        // projection order.
        Object[] results = (Object[]) result.get(0);

        internalAccountReference.setFirstName((String) results[0]);
        internalAccountReference.setLastName((String) results[1]);

        return internalAccountReference;
    }
}
