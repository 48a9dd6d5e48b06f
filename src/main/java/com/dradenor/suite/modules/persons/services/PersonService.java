package com.dradenor.suite.modules.persons.services;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.persons.domain.Person;

import java.util.List;

/**
 * Person service interface.
 *
 * @param <P> generic parameter
 * @see Person
 */
public interface PersonService<P extends Person> {

    /**
     * Gets person by account.
     *
     * @param account account
     * @return a person
     */
    P getPersonByAccount(Account account);

    /**
     * Gets persons with accounts.
     *
     * @return a list of persons
     */
    List<P> getPersonsWithAccounts();

    /**
     * Find {@link P} by uuid
     *
     * @param uuid key value
     * @return {@link P} instance or null
     */
    P findByUuid(String uuid);
}
