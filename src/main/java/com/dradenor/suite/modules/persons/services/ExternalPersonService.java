package com.dradenor.suite.modules.persons.services;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;

import java.util.Collection;
import java.util.List;

/**
 * External person service interface.
 *
 * @param <P> generic parameter
 * @see ExternalPerson
 */
public interface ExternalPersonService<P extends ExternalPerson> extends PersonService<P> {

    /**
     * Gets persons by supplier.
     *
     * @param supplier supplier
     * @return a list of persons
     */
    List<P> getPersonsBySupplier(Supplier supplier);

    /**
     * Gets persons by account collection.
     *
     * @param accounts accounts
     * @return a list of persons
     */
    List<P> getPersonsByAccountCollection(Collection<Account> accounts);

    /**
     * Gets persons by email.
     *
     * @param email email
     * @return a list of persons
     */
    List<P> getPersonsByEmail(String email);
}
