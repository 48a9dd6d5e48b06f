package com.dradenor.suite.modules.persons.services;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.persons.domain.InternalPerson;

import java.util.Collection;
import java.util.List;

/**
 * Internal person service interface.
 *
 * @param <P> generic parameter
 * @see InternalPerson
 */
public interface InternalPersonService<P extends InternalPerson> extends PersonService<P> {

    /**
     * Gets persons by organization.
     *
     * @param organization organization
     * @return a list of persons
     */
    List<P> getPersonsByOrganization(Organization organization);

    /**
     * Gets persons by account collection.
     *
     * @param accounts accounts
     * @return a list of persons
     */
    List<P> getPersonsByAccountCollection(Collection<Account> accounts);
}
