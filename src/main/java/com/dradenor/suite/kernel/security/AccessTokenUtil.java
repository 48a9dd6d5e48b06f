/*
 * Issues, checks and maintains access tokens that let one account reach one resource URL, usually
 * through a link carried by a notification. registerMixedAccessToken sets an expiry date and a
 * usage limit, stores a salted hash as the token string, persists the token and attaches it to the
 * notification. The returned string is the only key later calls use. Every other public method
 * starts from getAccessToken, which finds the token by that string or throws, and then checks
 * expiry, usage or URL, or changes counters and dates through the updator.
 */
package com.dradenor.suite.kernel.security;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.AccessToken;
import com.dradenor.suite.kernel.exception.infrastructure.InconsistentDataBaseException;
import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.notification.domain.NotificationAccessTokenData;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.Account;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.AccessDeniedException;
import org.springframework.security.AccountExpiredException;
import org.springframework.security.BadCredentialsException;
import org.springframework.security.DisabledException;
import org.springframework.security.providers.encoding.PasswordEncoder;
import org.springframework.transaction.annotation.Transactional;

public class AccessTokenUtil {
    /**
     * Request parameter name for the encoded token in URLs; nothing in this class reads it.
     */
    public final static String ACCESS_TOKEN_URL_PARAM_NAME = "token";
    private final Logger logger = Log.getLogger(getClass());
    /**
     * One random source, shared by all instances, supplies the fresh salt for each token in
     * encodeTokenData.
     */
    private static final SecureRandom TOKEN_SALT_RANDOM = new SecureRandom();
    @Autowired
    private PasswordEncoder passwordEncoder;
    /**
     * Used only for criteria lookups; every write goes through the operator fields below.
     */
    private DAO<AccessToken> accessTokenDAO = DAOImpl.createDAO(AccessToken.class);
    @Operator(AccessToken.class)
    private Updator<AccessToken> accessTokenUpdator;
    @Operator(AccessToken.class)
    private Persister<AccessToken> accessTokenPersister;
    @Operator(AccessToken.class)
    private Deleter<AccessToken> accessTokenDeleter;
    @Operator(Account.class)
    private Loader<Account> accountLoader;

    /**
     * accessResourceURL must be non-null because encodeTokenData rejects null; the asserts run
     * only when assertions are enabled.
     */
    public String registerMixedAccessToken(Account account, Integer totalDaysToLive, Integer availableUsageCount, Notification notification, String notificationUrlVariable, String accessResourceURL) {
        assert account != null;
        assert totalDaysToLive != null;
        assert availableUsageCount != null;
        assert notification != null;
        Calendar validityDate = Calendar.getInstance();
        // Calendar arithmetic keeps the clock time, so 7 gives the same hour seven days from now;
        // a negative value creates a token that is already expired.
        validityDate.add(Calendar.DATE, totalDaysToLive); // adds the totalDaysToLive
        AccessToken token = new AccessToken(account, validityDate.getTime(), availableUsageCount, accessResourceURL);
        // The hash is computed before persisting and stored on the token, so every later lookup
        // matches this exact string.
        String encodedToken = encodeTokenData(token, accessResourceURL);
        token.setEncodedToken(encodedToken);
        accessTokenPersister.persist(token);
        // Links the token to the notification under notificationUrlVariable, so the notification
        // can carry the token in its link.
        notification.addNotificationAccessTokenData(createNotificationAccessTokenData(notification, token, notificationUrlVariable));
        return encodedToken;
    }

    /**
     * Like registerMixedAccessToken without substitute; a user logging in with the token then
     * works as the given account's substitute (if one is given).
     */
    @Transactional
    public String registerMixedAccessToken(Account account, Account autoLoginAsSubstitute, Integer totalDaysToLive, Integer availableUsageCount, Notification notification, String notificationUrlVariable, String accessResourceURL) {
        String encodedToken = registerMixedAccessToken(account, totalDaysToLive, availableUsageCount, notification, notificationUrlVariable, accessResourceURL);
        // Looks up the string just returned, which finds the token persisted earlier in this same
        // transaction, and sets the substitute on it.
        getAccessToken(encodedToken).setAutoLoginAsSubstitute(autoLoginAsSubstitute);
        return encodedToken;
    }

    /**
     * @return the account the token's user works as after logging in with it, or null
     */
    @Transactional
    public Account getTokenUserAutoLoginAsSubstitute(String encodedToken) {
        return getAccessToken(encodedToken).getAutoLoginAsSubstitute();
    }

    private NotificationAccessTokenData createNotificationAccessTokenData(Notification notification, AccessToken token, String notificationUrlVariable) {
        NotificationAccessTokenData accessTokenData = new NotificationAccessTokenData();
        accessTokenData.setNotification(notification);
        accessTokenData.setAccessToken(token);
        accessTokenData.setUrlVariable(notificationUrlVariable);
        return accessTokenData;
    }

    public void validateToken(String encodedToken) {
        AccessToken foundAccessToken = getAccessToken(encodedToken);
        // A null validity date means no expiry. The token expires once the date is at or before
        // now, so after invalidateExpiredDate it fails at once.
        if (foundAccessToken.getValidityDate() != null && foundAccessToken.getValidityDate().getTime() <= new Date().getTime()) {
            throw new AccountExpiredException("acceesstoken.exception.url.expired");
        } else if (foundAccessToken.getAvailableUsageCount() != null && foundAccessToken.getTimesUsed() >= foundAccessToken.getAvailableUsageCount()) {
            throw new DisabledException("acceesstoken.exception.url.used");
        }
    }

    public void validateTokenURI(String encodedToken, String accessResourceURL) {
        AccessToken foundAccessToken = getAccessToken(encodedToken);
        // Exact string match against the stored URL; a null requested URL is always denied, and a
        // mismatch is logged with both URLs.
        if (accessResourceURL == null || !accessResourceURL.equals(foundAccessToken.getAccessResourceURL())) {
            logger.error("Security error: request with invalid url in access token catched: requested url=" + accessResourceURL + " token id=" + foundAccessToken.getId() + " token url=" + foundAccessToken.getAccessResourceURL());
            throw new AccessDeniedException("acceesstoken.exception.security.wrong.param");
        }
    }

    @Transactional
    public Account getTokenUser(String encodedToken) {
        AccessToken foundAccessToken = getAccessToken(encodedToken);
        Account account = foundAccessToken.getAccount();
        // A token without an owning account is treated as corrupt data, not as a bad credential.
        if (account == null) {
            throw new InconsistentDataBaseException();
        }
        return account;
    }

    @Transactional
    public boolean deleteAccessToken(String encodedToken) {
        AccessToken foundAccessToken = getAccessToken(encodedToken);
        if (foundAccessToken == null) {
            return false;
        }
        accessTokenDeleter.delete(foundAccessToken);
        return true;
    }

    @Transactional
    private AccessToken getAccessToken(String encodedToken) {
        // A null string fails here with a NullPointerException before any query runs.
        Preconditions.checkNotNull(encodedToken);
        DetachedCriteria accessTokenCriteria = accessTokenDAO.getDetachedCriteria();
        accessTokenCriteria.add(Restrictions.eq("encodedToken", encodedToken));
        List<AccessToken> foundTokens = accessTokenDAO.findByCriteria(accessTokenCriteria);
        // Duplicate hashes raise IllegalArgumentException; zero matches fall through to the
        // not-found check.
        Preconditions.checkArgument(foundTokens.size() <= 1, "Inconsistent tokens state: more than one token with same hash exists in db");
        if (foundTokens.size() == 0) {
            // The message is a translation key, like the other security exceptions here.
            throw new BadCredentialsException("acceesstoken.exception.not.found");
        }
        return foundTokens.size() == 1 ? foundTokens.get(0) : null;
    }

    private String encodeTokenData(AccessToken token, String accessResourceURL) {
        if (accessResourceURL == null) {
            throw new InappropriateUsageException(new TranslatableLabel("Provide correct resource url to be protected", false));
        }
        // Hashes the token id, account id and URL with a 130-bit random salt written in base 32,
        // at most 26 digits. The same inputs give a different string on each call, so tokens are
        // found by the stored value and never recomputed.
        return passwordEncoder.encodePassword("_ACCESSPREFIX_" + token.getId() + "_TOKENPREFIX_" + token.getAccount().getId() + "_TOKENPOSTFIX_" + accessResourceURL, new BigInteger(130, TOKEN_SALT_RANDOM).toString(32));
    }

    @Transactional
    public void incrementTokenUsageCount(String encodedToken) {
        AccessToken foundAccessToken = getAccessToken(encodedToken);
        // Read-modify-write without a limit check; validateToken is what enforces
        // availableUsageCount.
        foundAccessToken.setTimesUsed(foundAccessToken.getTimesUsed() + 1);
        accessTokenUpdator.update(foundAccessToken);
    }

    @Transactional
    public void decrementTokenUsageCount(String encodedToken) {
        AccessToken foundAccessToken = getAccessToken(encodedToken);
        // Reverses one increment; nothing stops the count from going below zero.
        foundAccessToken.setTimesUsed(foundAccessToken.getTimesUsed() - 1);
        accessTokenUpdator.update(foundAccessToken);
    }

    public boolean isAccountValidForRedirectFromRestrictedAppToWebApp(Account webAppAuthenticatedAccount, String encodedToken) {
        AccessToken foundAccessToken = getAccessToken(encodedToken);
        // True only when the logged-in account and the token's owner have equal ids.
        return webAppAuthenticatedAccount.getId().equals(foundAccessToken.getAccount().getId());
    }

    @Transactional
    public void invalidateExpiredDate(String encodedToken) {
        AccessToken foundAccessToken = getAccessToken(encodedToken);
        // Moving the date to now makes the next validateToken call fail, because its check is at
        // or before now.
        foundAccessToken.setValidityDate(new Date());
        accessTokenUpdator.update(foundAccessToken);
    }

    @Transactional
    public void changeLastAccess(String encodedToken) {
        AccessToken foundAccessToken = getAccessToken(encodedToken);
        foundAccessToken.setLastAccessDate(new Date());
        accessTokenUpdator.update(foundAccessToken);
    }

    public String getTokenQueryString(String encodedToken) {
        // Returns the protected resource URL that was stored when the token was registered.
        AccessToken accessToken = getAccessToken(encodedToken);
        return accessToken.getAccessResourceURL();
    }

    public AccessTokenUtil() {
    }
}
