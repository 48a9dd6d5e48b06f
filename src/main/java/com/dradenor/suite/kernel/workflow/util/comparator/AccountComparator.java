/*
 * Orders accounts for display: accounts that are actual come first, then accounts that are not.
 * Within the actual accounts, those with a person come before those without. Each tie is settled
 * by comparing converted strings through the lexicographical base class.
 */
package com.dradenor.suite.kernel.workflow.util.comparator;

import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.persons.domain.Person;

@SuppressWarnings("PMD.ClassNamingConventions")
class AccountComparator extends LexicographicalComparator<Account> {

    AccountComparator(final DomainObjectConversionUtil domainObjectConversionUtil) {
        super(domainObjectConversionUtil);
    }

    /**
     * Worked case: actual A with a person, actual B without one, and non-actual C sort as A, B, C.
     */
    @Override
    @SuppressWarnings("PMD.EmptyStatementBlock")
    public int compare(final Account account1, final Account account2) {
        if (account1.isActual()) {
            if (!account2.isActual()) {
                return -1;
            }
            final Person person1 = account1.getPerson();
            final Person person2 = account2.getPerson();
            // When both actual accounts have a person, the two persons are compared by their
            // converted strings, not the accounts.
            if (person1 != null) {
                if (person2 == null) {
                    return -1;
                } else {
                    return compareLexicographically(person1, person2);
                }
            }
            if (person2 != null) {
                return 1;
            }

        /* if we reach this point then both accounts do not have a person */

        } else {
            // Two accounts that are both not actual skip the person check and compare as accounts
            // directly.
            if (account2.isActual()) {
                return 1;
            } else {
                return compareLexicographically(account1, account2);
            }
        }

        /* compare the accounts themselves lexicographically */
        return super.compare(account1, account2);
    }

}
