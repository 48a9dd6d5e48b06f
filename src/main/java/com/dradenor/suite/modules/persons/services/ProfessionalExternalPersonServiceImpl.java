/*
 * Concrete external-person service bound to ExternalPerson that supplies the email lookup the
 * abstract base leaves to subclasses.
 */
package com.dradenor.suite.modules.persons.services;

import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.services.impl.ExternalPersonServiceImpl;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class ProfessionalExternalPersonServiceImpl extends ExternalPersonServiceImpl<ExternalPerson> {

    @Override
    public List<ExternalPerson> getPersonsByEmail(String email) {
        // Matches the email exactly against the nested contact.email path with no ordering, so
        // every person sharing one address is returned.
        DetachedCriteria criteria = getPersonDao().getDetachedCriteria();
        criteria.add(Restrictions.eq("contact.email", email));

        return getPersonDao().findByCriteria(criteria);
    }
}
