/*
 * Builds logins made of a prefix followed by a random number with a given count of digits, and
 * retries until no account already holds that login, compared ignoring case. The digit bounds come
 * from getMinDigitNumber and getMaxDigitNumber, and the number itself comes from getRandomNumber.
 * Each candidate is then checked by a query through the Account DAO.
 */
package com.dradenor.suite.kernel.domain.utils;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Class used for generating unique logins
 */
@Configurable
public class UniqueLoginGeneratorUtil {

    /**
     * This DAO over Account is created with the object, and checkUniqueLogin runs every uniqueness
     * query through it.
     */
    @SuppressWarnings("unchecked")
    DAO<Account> dao = DAOImpl.createDAO(Account.class);

    static final int ZERO = 0;

    static final int TEN = 10;

    /**
     * Generate unique login.
     * 
     * @param prefix
     *            - prefix for generated login.
     * @param digitalLength
     *            - length for representation of randomly generated number.
     * @return - generated login.
     */

    public String generateLogin(final String prefix, final int digitalLength) {
        boolean loginIsUnique = false;
        final StringBuilder loginBuilder = new StringBuilder();
        do {
            // Clearing the builder on each pass makes the new candidate replace the rejected one
            // instead of being appended to it.
            loginBuilder.delete(0, loginBuilder.length());
            loginBuilder.append(prefix);
            loginBuilder.append(getNDigitRandomNumber(digitalLength));
            // The loop repeats until checkUniqueLogin finds no account holding the candidate.
            loginIsUnique = checkUniqueLogin(loginBuilder.toString());
        } while (!loginIsUnique);

        return loginBuilder.toString();
    }

    /**
     * Generate N digit random number
     */
    public int getNDigitRandomNumber(final int length) {
        // For length 3 these bounds are 100 and 999, and they are passed on as the range of the
        // draw.
        final int maxNumberOfDigits = getMaxDigitNumber(length);
        final int minNumberOfDigits = getMinDigitNumber(length);
        final int fromRange = minNumberOfDigits;
        final int toRange = maxNumberOfDigits;
        int result = getRandomNumber(fromRange, toRange);
        if (result < fromRange) {
            result += fromRange;
        }
        return result;
    }

    /**
     * Get random number from range
     */
    public int getRandomNumber(final int fromRange, final int toRange) {
        // Math.random() times toRange, truncated, gives 0 to toRange - 1, and a draw below
        // fromRange is shifted up by fromRange: with range 100 to 999, a draw of 42 becomes 142.
        int result = (int) (Math.random() * toRange);
        if (result < fromRange) {
            result += fromRange;
        }
        return result;
    }

    /**
     * Get max number from N digit numbers range
     */
    @SuppressWarnings("unused")
    private int getMaxDigitNumber(final int length) {
        int result = 0;
        final int tenCase = 10;
        final int nineCase = 9;
        final int currentLength = 0;
        for (int i = currentLength; i < length; i++) {
            // Each pass appends a 9, so length 3 goes 9, 99, 999, and length 0 gives 0.
            result = result * tenCase + nineCase;
        }
        return result;
    }

    /**
     * Get min number from N digit numbers range
     */
    @SuppressWarnings("unused")
    private int getMinDigitNumber(final int length) {
        int result = 0;
        final int tenCase = 10;
        final int nineCase = 9;
        final int currentLength = 1;
        for (int i = currentLength; i < length; i++) {
            // The loop runs length - 1 times to build the largest number with one digit fewer, and
            // adding 1 gives the smallest number with length digits: length 3 gives 99 + 1 = 100,
            // and length 1 gives 1.
            result = result * tenCase + nineCase;
        }
        return result + 1;
    }

    /**
     * Check generated login for uniqueness
     */
    private boolean checkUniqueLogin(final String login) {
        final DetachedCriteria crit = dao.getDetachedCriteria();
        // The login property is matched ignoring case, so "ABC123" counts as taken when "abc123"
        // exists.
        crit.add(Property.forName("login").eq(login).ignoreCase());
        final List<Account> existentValues = dao.findByCriteria(crit);
        if (!existentValues.isEmpty()) {
            return false;
        }
        return true;
    }
}
