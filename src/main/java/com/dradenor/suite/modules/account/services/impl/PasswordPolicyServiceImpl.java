/*
 * Enforces and satisfies one stored password policy. verify counts a password's character classes
 * and checks them, its length, the login and forbidden substrings against the policy, throwing a
 * PasswordPolicyException with a translatable label at the first breach. generatePassword builds a
 * random password that meets the same minimums. Both single-policy shortcuts fetch the policy
 * through findPasswordPolicy, which loads the record with id -1 and creates and persists a default
 * one when it is missing.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.ForbiddenString;
import com.dradenor.suite.modules.account.domain.PasswordPolicy;
import com.dradenor.suite.modules.account.exception.PasswordPolicyException;
import com.dradenor.suite.modules.account.services.PasswordPolicyService;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.Random;

public class PasswordPolicyServiceImpl implements PasswordPolicyService {

    public final Logger logger = Log.getLogger(PasswordPolicyService.class);

    /**
     * Character pools for the generator. The symbols in otherSpecialChars count as special in
     * verify because they are neither letters nor digits.
     */
    private static char[] digitChars = "0123456789".toCharArray();
    private static char[] lowerChars = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static char[] upperChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static char[] otherSpecialChars = "!§$%&/()=?#+;.-;:*".toCharArray();

    /**
     * A single shared generator supplies every random character drawn by rand.
     */
    private Random random = new SecureRandom();

    @Operator(PasswordPolicy.class)
    private Loader<PasswordPolicy> passwordPolicyLoader;

    @Operator(PasswordPolicy.class)
    private Persister<PasswordPolicy> passwordPolicyPersister;

    @Override
    public void verify(String login, String password) throws PasswordPolicyException {
        // findPasswordPolicy runs twice here, once for the rules and once for the forbidden
        // strings, so each call may load or create the policy.
        verify(login, password, findPasswordPolicy(), findPasswordPolicy().getForbiddenString());
    }

    @Override
    public String generatePassword(String login) {
        return generatePassword(login, findPasswordPolicy());
    }

    @Override
    public PasswordPolicy findPasswordPolicy() {
        PasswordPolicy passwordPolicy;
        try {
            // The policy is a singleton stored under id -1. When it is absent, a new
            // PasswordPolicy(-1L) is persisted so that later calls load that record instead.
            passwordPolicy = passwordPolicyLoader.load(-1L);
        } catch (NoSuchObjectException e) {
            passwordPolicy = new PasswordPolicy(-1L);
            passwordPolicyPersister.persist(passwordPolicy);
        }
        return passwordPolicy;
    }

    public void verify(String login, String password, PasswordPolicy passwordPolicy, Collection<ForbiddenString> lfs) throws PasswordPolicyException {

        if (login == null)
            throw new PasswordPolicyException(new TranslatableLabel("exception.business.passwordPolicy.nullLogin"));

        if (password == null)
            throw new PasswordPolicyException(new TranslatableLabel("exception.business.passwordPolicy.nullPassword"));

        if (passwordPolicy == null)
            throw new PasswordPolicyException(new TranslatableLabel("exception.business.passwordPolicy.nullPasswordPolicy"));


        int numberOfLowerChar = 0;
        int numberOfUpperChar = 0;
        int numberOfDigits = 0;
        int numberOfSpecialChar = 0;

        // Characters are only counted when some class minimum is set. Otherwise every counter
        // stays zero, and only the length, login and forbidden-string checks can fail.
        if (passwordPolicy.getMinNumberOfSpecialChar() != null || passwordPolicy.getMinNumberOfLowerChar() != null
                || passwordPolicy.getMinNumberOfUpperChar() != null || passwordPolicy.getMinNumberOfDigits() != null) {
            for (int i = 0; i < password.length(); i++) {
                char c = password.charAt(i);
                // Any character that is not a letter or digit, including spaces and '§', counts as
                // special. Letters that are neither upper- nor lowercase count toward no class.
                if (Character.isLetterOrDigit(c)) {
                    if (Character.isDigit(c)) {
                        numberOfDigits++;
                    }
                    if (Character.isUpperCase(c)) {
                        numberOfUpperChar++;
                    }
                    if (Character.isLowerCase(c)) {
                        numberOfLowerChar++;
                    }
                } else {
                    numberOfSpecialChar++;

                }
            }
        }

        // Checks run in a fixed order and stop at the first failure. For example, "abc" under
        // minLength 8 and minDigits 1 reports only minLength.
        if (passwordPolicy.getMinLength() != null && password.length() < passwordPolicy.getMinLength())
            throw new PasswordPolicyException(new TranslatableLabel("exception.business.passwordPolicy.minLength"));

        if (passwordPolicy.getMinNumberOfDigits() != null && numberOfDigits < passwordPolicy.getMinNumberOfDigits())
            throw new PasswordPolicyException(new TranslatableLabel("exception.business.passwordPolicy.minNumberOfDigits"));

        if (passwordPolicy.getMinNumberOfSpecialChar() != null && numberOfSpecialChar < passwordPolicy.getMinNumberOfSpecialChar())
            throw new PasswordPolicyException(new TranslatableLabel("exception.business.passwordPolicy.minNumberOfSpecialChar"));

        if (passwordPolicy.getMinNumberOfLowerChar() != null && numberOfLowerChar < passwordPolicy.getMinNumberOfLowerChar())
            throw new PasswordPolicyException(new TranslatableLabel("exception.business.passwordPolicy.minNumberOfLowerChar"));

        if (passwordPolicy.getMinNumberOfUpperChar() != null && numberOfUpperChar < passwordPolicy.getMinNumberOfUpperChar())
            throw new PasswordPolicyException(new TranslatableLabel("exception.business.passwordPolicy.minNumberOfUpperChar"));

        // Containment is a case-sensitive substring test, so login "anna" rejects "xanna1" but not
        // "Anna1".
        if (passwordPolicy.getProhibitContainingLogin() != null && passwordPolicy.getProhibitContainingLogin() && password.indexOf(login) > -1)
            throw new PasswordPolicyException(new TranslatableLabel("exception.business.passwordPolicy.containingLogin"));


        // Each forbidden string is likewise matched case-sensitively anywhere in the password.
        for (ForbiddenString forbiddenString : lfs) {
            if (password.indexOf(forbiddenString.getForbidden()) > -1) {
                throw new PasswordPolicyException(new TranslatableLabel("exception.business.passwordPolicy.forbiddenString"));
            }
        }


    }


    /**
     * Appends the class minimums in a fixed order (digits, specials, lowercase, uppercase), then
     * pads with specials up to the minimum length. For example, minimums 2, 1, 1, 1 with minLength
     * 8 give five characters plus three more specials.
     */
    public String generatePassword(String login, PasswordPolicy passwordPolicy) {
        if (passwordPolicy == null)
            throw new PasswordPolicyException(new TranslatableLabel("exception.business.passwordPolicy.nullPasswordPolicy"));

        StringBuffer password = new StringBuffer();

        appendSymbols(password, digitChars, passwordPolicy.getMinNumberOfDigits());
        appendSymbols(password, otherSpecialChars, passwordPolicy.getMinNumberOfSpecialChar());
        appendSymbols(password, lowerChars, passwordPolicy.getMinNumberOfLowerChar());
        appendSymbols(password, upperChars, passwordPolicy.getMinNumberOfUpperChar());


        if (passwordPolicy.getMinLength() != null) {
            // If the class minimums already reach or exceed minLength, the difference is zero or
            // negative and nothing is appended.
            appendSymbols(password, otherSpecialChars, passwordPolicy.getMinLength() - password.length());
        }


        //Verify and change password which contains login
        if (login != null && !login.isEmpty() && passwordPolicy.getProhibitContainingLogin() != null && passwordPolicy.getProhibitContainingLogin()) {
            int i = 0;

            // Each pass swaps every occurrence of the login for fresh random text. The loop
            // repeats because random characters could spell the login again.
            while (password.indexOf(login) != -1) {
                logger.debug("password cantains login: " + (++i));

                String toReplace = replaceByRandom(login);
                String newPassword = password.toString().replace(login, toReplace);
                password = new StringBuffer(newPassword);

            }
        }

        return password.toString();
    }

    /**
     * A null minimum appends nothing, so unset policy fields add no characters.
     */
    private void appendSymbols(StringBuffer password, char[] symbols, Integer minCount) {
        if (minCount != null) {
            for (int i = 0; i < minCount; i++)
                password.append(rand(symbols));
        }
    }

    /**
     * Emits four characters per original character, one each of digit, uppercase, lowercase and
     * special, so a 3-letter login becomes 12 characters and the password grows.
     */
    private String replaceByRandom(String original) {
        StringBuilder newStr = new StringBuilder("");

        int i = 0;
        while (i++ < original.length()) {
            newStr.append(rand(digitChars));
            newStr.append(rand(upperChars));
            newStr.append(rand(lowerChars));
            newStr.append(rand(otherSpecialChars));
        }
        return newStr.toString();
    }

    /**
     * Picks an element uniformly at random; the array must be non-empty.
     */
    private char rand(char[] array) {
        return array[random.nextInt(array.length)];
    }

}
