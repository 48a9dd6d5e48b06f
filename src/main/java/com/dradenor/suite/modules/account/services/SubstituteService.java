package com.dradenor.suite.modules.account.services;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.Substitute;
import com.dradenor.suite.modules.account.exception.SubstituteUserException;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Substitution rules between accounts: a principal is the account being substituted and a
 * substitute is the account acting for it. The list-returning methods are expected to return lists
 * of Substitute records, not bare accounts.
 */
public interface SubstituteService {

    /**
     * Loads substitute users for specified principal.
     *
     * @param principal - for whom substitute users should be loaded.
     * @return - list of substitutes.
     */
    List<Substitute> loadSubstitutes(Account principal);

    /**
     * Loads all Account records for whom current logged user is a substitute.
     *
     * @return - specified list of substitutes.
     */
    List<Substitute> loadPrincipalsForCurrentUser();
    
    /**
     * Loads usable Account records for whom current logged user is a substitute.
     *
     * @return list of substitutes
     */
    List<Substitute> loadPrincipalsForCurrentUserEligibleForUsage();

    /**
     * Loads principals for whom the supplied account is a substitute.
     *
     * @return substitutes records which are eligible for usage by specified account.
     */
    List<Substitute> loadPrincipalsEligibleForUsage(Account substitute);

    /**
     * Loads principals for whom the supplied account is a substitute.
     *
     * @return specified substitutes list.
     */
    List<Substitute> loadPrincipals(Account substitute);

    /**
     * Method for checking if specified user can be substituted at least by one user.
     */
    boolean canSubstitute(Account principal);

    /**
     * Method for checking if specified user can substitute another one.
     */
    boolean canSubstitute(Account principal, Account substitute);

    /**
     * Method for checking if specified user can manage substitute settings.
     */
    boolean canEditSubstituteSettings(Account principal);

    /**
     * Method saves and deletes substitutes.
     *
     * @param principal          for whom substitutes list is given.
     * @param substitutesToSave
     *                   substitutes list which should be saved.
     * @param substitutesToDelete
     *                   substitutes list which should be deleted.
     * @throws SubstituteUserException if the substitutes cannot be saved
     */
    void saveAndDelete(Account principal, Collection<Substitute> substitutesToSave, Collection<Substitute> substitutesToDelete) throws SubstituteUserException;

    /**
     * This method loads accounts which are eligible for e-mails.
     *
     * @param user
     *         account for which substitute accounts are loaded.
     * @return substitute accounts of the specified user which are eligible for e-mails
     */
    Set<Account> findSubstituteAccountsEligibleForEmails(Account user);

}
