package com.dradenor.suite.modules.account.dto.service.impl;

import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.dto.reference.InternalAccountReference;
import com.dradenor.suite.modules.account.dto.reference.InternalPersonReference;
import com.dradenor.suite.modules.account.dto.service.IUserDtoService;

import java.util.List;

import javax.annotation.Resource;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Spring injects hibernateTemplate even into instances created with new.
 */
@Configurable
public class UserDtoService implements IUserDtoService {

    @Resource(name = "hibernateTemplate")
    private HibernateTemplate hibernateTemplate;

    @Override
    public InternalAccountReference getInternalAccountReferenceByPersonId(Long personId) {

        // Build criteria to execute
        DetachedCriteria criteria = DetachedCriteria.forClass(InternalAccount.class);
        // The inner join drops accounts without a person. idEq applies inside the sub-criteria, so
        // it matches the person's id.
        criteria.createCriteria("person", "p", DetachedCriteria.INNER_JOIN).
            add(Restrictions.idEq(personId));
        // Projection order fixes the array indices read below: 0 id, 1 email, 2 phone.
        criteria.setProjection(Projections.projectionList().
            add(Projections.property("id")).
            add(Projections.property("p.contact.email")).
            add(Projections.property("p.contact.phone")));

        // Execute criteria on base
        List result = hibernateTemplate.findByCriteria(criteria);
        // A person without an internal account gives no reference.
        if (result.isEmpty()) {
            return null;
        }

        // First row holds id, email and phone
        Object[] results = (Object[]) result.get(0);

        // When several accounts share the person, only the first row is used, with no ordering to
        // pick it.
        InternalPersonReference personReference = new InternalPersonReference(personId);
        personReference.setEmail((String) results[1]);
        personReference.setPhone((String) results[2]);

        InternalAccountReference accountReference = new InternalAccountReference((Long) results[0]);
        accountReference.setPerson(personReference);

        return accountReference;
    }
}
