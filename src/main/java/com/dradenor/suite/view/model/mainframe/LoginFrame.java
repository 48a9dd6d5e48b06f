/*
 * Frame model behind the login page. It keeps the form fields and a Mode that decides which form
 * is shown, and moves between modes as the user signs in, asks for a password reset, accepts terms
 * of usage or changes a password. Sign-in stores the credentials in the session through the
 * authenticationParameterHolder bean, then sets or clears a remember-me cookie holding the
 * Base64-encoded user name, then redirects to /web/process-login. The constructor reads that
 * cookie back to prefill the user name. Reset requests are throttled per remote address through a
 * static, time-ordered map shared by every instance.
 */
package com.dradenor.suite.view.model.mainframe;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.view.model.components.async.AsyncDataCheckingResult;
import com.dradenor.suite.view.model.components.async.IAsyncDataAnticipant;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessageLevel;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.components.tab.IMTabContainer;
import com.dradenor.suite.view.model.components.tab.TabContainer;
import com.dradenor.suite.view.model.mainframe.security.HttpAuthenticationParameter;
import com.dradenor.suite.view.model.mainframe.security.HttpAuthenticationParameterHolder;
import com.dradenor.suite.view.utils.ViewUtility;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;

import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.wicket.RequestCycle;
import org.apache.wicket.protocol.http.WebRequest;
import org.apache.wicket.protocol.http.WebResponse;


/**
 * Represents the Login page.
 **/
public class LoginFrame extends AbstractMainFrame {

    private String userName;
    private String password;
    /**
     * Boxed and null until set from the cookie or the form. login unboxes it, so it must be set
     * before login runs.
     */
    private Boolean rememberMe;
    private boolean termsOfUsageAccepted;

    /**
     * The mode of the login form.
     */
    public enum Mode {
        /**
         * Initial mode (sign in form is shown).
         */
        SIGN_IN,
        /**
         * Reset password form.
         */
        FORGOT_PASSWORD,
        /**
         * Accept terms of usage form.
         */
        TERMS_OF_USAGE,
        /**
         * Change password form.
         */
        CHANGE_PASSWORD
    }

    /**
     * Starts on the sign-in form. It changes only through setMode, which also resets terms
     * acceptance.
     */
    private Mode mode = Mode.SIGN_IN;

    /**
     * The "remember me" cookie name.
     */
    public static final String REMEMBER_ME_COOKIE_NAME = "rememberMeLogin";

    /**
     * Keys are request times in epoch milliseconds and values are remote addresses. The map is
     * static, so all login frames in the JVM share it, and it is concurrent, so parallel requests
     * can update it.
     */
    private static ConcurrentNavigableMap<Long, String> forgotPasswordRequests = new ConcurrentSkipListMap<>();

    private static Logger logger = Log.getLogger(LoginFrame.class.getName());

    public LoginFrame(final Cookie[] cookies) {
        parseCookie(cookies);
    }

    /**
     * Delay in seconds between reset requests from one address, read from configuration. Any
     * failure while reading it is logged, and 15 seconds is used instead.
     */
    private int getForgotPasswordDelay() {
        try {
            final int delay = applicationConfiguration
                    .getInteger("authentication.resetPassword.delay");
            return delay;
        } catch (final Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
        return 15;
    }

    /**
     * Cookie lifetime in seconds, as passed to Cookie.setMaxAge. Unlike the reset delay, a lookup
     * failure is not caught here.
     */
    private int getRemembermeCookieExpireTime() {
        final int expire = applicationConfiguration
                .getInteger("rememberme.cookie.expire.time");
        return expire;
    }

    /**
     * Parses the "remember me" cookie.
     *
     * @param cookies the array of cookies.
     */
    public void parseCookie(final Cookie[] cookies) {
        // A null array, as when the request carries no cookies, leaves the fields untouched. Only
        // the first cookie with the remember-me name is used.
        if (cookies != null) {
            for (final Cookie cookie : cookies) {
                if (REMEMBER_ME_COOKIE_NAME.equals(cookie.getName())) {
                    setRememberMe(true);
                    setUserName(decodeFromCookie(cookie.getValue()));
                    return;
                }
            }
        }
    }

    /**
     * Decodes user name from cookie.
     *
     * @param string encoded string.
     * @return decoded string.
     */
    private static String decodeFromCookie(final String string) {
        try {
            // The MIME decoder skips characters outside the Base64 alphabet, such as line
            // separators. Malformed input yields an empty user name instead of an exception.
            final Base64.Decoder decoder = Base64.getMimeDecoder();
            // Bytes are turned into text with the platform default charset, matching getBytes in
            // encodeForCookie.
            return new String(decoder.decode(string));
        } catch (IllegalArgumentException e) {
            logger.error("Error Base64-decoding userName from cookie", e);
            return "";
        }
    }

    /**
     * Encodes user name for cookie.
     *
     * @param string source string.
     * @return encoded string.
     */
    private static String encodeForCookie(final String string) {
        final Base64.Encoder encoder = Base64.getEncoder();
        // Encoded so that characters such as spaces or semicolons in the user name cannot break
        // the cookie value.
        return encoder.encodeToString(string.getBytes());
    }

    @Override
    protected IMenu createMenu() {
        // The login frame has a single menu entry, already selected.
        final Menu menu = new Menu();
        final ClickableMenuItem loginClickableMenuItem = new ClickableMenuItem("menu.item.login", true);
        menu.addMenuItem(loginClickableMenuItem);
        menu.setSelectedMenuItem(loginClickableMenuItem);
        return menu;
    }

    @Override
    protected IMTabContainer createTabContainer() {
        return new TabContainer(this);
    }

    /**
     * Performs login.
     *
     * @param session request cycle session.
     * @param requestCycle current request cycle.
     */
    public void login(final HttpSession session, final RequestCycle requestCycle) {
        // Credentials are put into the session before the redirect below, so they are stored by
        // the time the process-login request arrives.
        final HttpAuthenticationParameterHolder authenticationParameterHolder =
                (HttpAuthenticationParameterHolder) CommonUtil.getCtx().getBean("authenticationParameterHolder");
        authenticationParameterHolder.storeAuthenticationParameters(session,
                new HttpAuthenticationParameter(getUserName(), getPassword()));

        if (rememberMe) {
            final Integer expireTime = getRemembermeCookieExpireTime();
            final Cookie cookie = new Cookie(REMEMBER_ME_COOKIE_NAME, encodeForCookie(userName));
            // The cookie is marked secure only when the login request came over HTTPS, so it is
            // still sent back on plain HTTP.
            final boolean isRequestSecure = ((WebRequest) requestCycle.getRequest())
                    .getHttpServletRequest().isSecure();
            cookie.setSecure(isRequestSecure);
            cookie.setMaxAge(expireTime);
            // Scoped to the application's context path, so it is sent only with this application's
            // URLs.
            cookie.setPath(((WebRequest) requestCycle.getRequest()).getHttpServletRequest().getContextPath());
            ((WebResponse) requestCycle.getResponse()).getHttpServletResponse().addCookie(cookie);
        } else {
            // Without remember me, an empty cookie with the same name and path replaces any
            // earlier one and expires after one second, which clears the stored user name.
            final Cookie cookie = new Cookie(REMEMBER_ME_COOKIE_NAME, "");
            cookie.setMaxAge(1);
            cookie.setPath(((WebRequest) requestCycle.getRequest()).getHttpServletRequest().getContextPath());
            ((WebResponse) requestCycle.getResponse()).getHttpServletResponse().addCookie(cookie);
        }

        ApplicationUtil.redirect("/web/process-login");
    }

    /**
     * Performs forgot password request processing.
     *
     * @param request HTTP servlet request object.
     */
    public void forgotPassword(final HttpServletRequest request) {
        final int forgotPasswordDelay = getForgotPasswordDelay();
        // Keeps only entries whose keys are at or after now minus the delay. Example with a delay
        // of 15 at time t ms: entries from t - 15000 onward remain, so an address that asked
        // within the last 15 seconds is still visible.
        forgotPasswordRequests = forgotPasswordRequests.tailMap(Calendar.getInstance().getTimeInMillis() - forgotPasswordDelay * 1000);
        // A recent request from the same address is refused with the delay message, and the
        // sign-in form is shown again instead of the reset form.
        if (forgotPasswordRequests.containsValue(request.getRemoteAddr())) {
            final TranslatableLabel message = new TranslatableLabel(
                    "authentication.resetPassword.delay.message")
                    .setSubstitutor(new SimpleSubstitutor(forgotPasswordDelay));
            ViewUtility.reportMessage(message, null, FeedbackMessageLevel.ERROR.getCode());
            setMode(Mode.SIGN_IN);
            return;
        }
        setMode(Mode.FORGOT_PASSWORD);
    }

    /**
     * Performs reset password processing.
     *
     * @param request HTTP servlet request object.
     */
    public void resetPassword(final HttpServletRequest request) {
        // Recording the address and time here is what lets forgotPassword refuse another request
        // from the same address within the delay.
        forgotPasswordRequests.put(Calendar.getInstance().getTimeInMillis(), request.getRemoteAddr());
        // Cleared so the sign-in form is not prefilled with the earlier password.
        setPassword(null);
        setMode(Mode.SIGN_IN);
        FeedbackReporter.INSTANCE.info(new TranslatableLabel("authentication.resetPassword.processed"));
    }

    /**
     * Declines reset password request.
     */
    public void declineResetPassword() {
        setMode(Mode.SIGN_IN);
    }

    /**
     * Performs accepting terms of usage.
     *
     * @param session request cycle session.
     * @param requestCycle current request cycle.
     */
    public void acceptTermsOfUsage(final HttpSession session, final RequestCycle requestCycle) {
        // Accepting the terms finishes the pending sign-in with the credentials already entered.
        login(session, requestCycle);
    }

    /**
     * Declines terms of usage.
     */
    public void declineTermsOfUsage() {
        setMode(Mode.SIGN_IN);
    }

    /**
     * Returns terms of usage URL.
     *
     * @return terms of usage URL.
     */
    public String getTermsOfUsageURL() {
        return null;
    }

    /**
     * Performs change password action.
     *
     * @param session request cycle session.
     * @param requestCycle current request cycle.
     * @param currentPassword current password.
     * @param newPassword new password.
     * @param confirmedNewPassword confirmed new password.
     */
    public void changePassword(final HttpSession session, final RequestCycle requestCycle, final String currentPassword,
                               final String newPassword, final String confirmedNewPassword) {
        // The new password replaces the stored one, and sign-in proceeds with it.
        setPassword(newPassword);
        login(session, requestCycle);
    }

    /**
     * Declines change password action.
     */
    public void declineChangingPassword() {
        setMode(Mode.SIGN_IN);
    }

    /**
     * Checks, if registration as supplier is allowed.
     *
     * @return true if allowed, false otherwise.
     */
    public boolean isRegistrationAsSupplierAllowed() {
        return false;
    }

    public void registerAsSupplier(final RequestCycle requestCycle) {
    }

    public void setUserName(final String userName) {
        // Null is stored as an empty string, so after any call getUserName returns non-null;
        // before the first call it returns null.
        if (userName != null) {
            this.userName = userName;
        } else {
            this.userName = "";
        }
    }

    public String getUserName() {
        return userName;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public Boolean getRememberMe() {
        return rememberMe;
    }

    public void setRememberMe(final Boolean rememberMe) {
        this.rememberMe = rememberMe;
    }

    public void setTermsOfUsageAccepted(final boolean termsOfUsageAccepted) {
        this.termsOfUsageAccepted = termsOfUsageAccepted;
    }

    public boolean isTermsOfUsageAccepted() {
        return termsOfUsageAccepted;
    }

    protected void setMode(final Mode mode) {
        this.mode = mode;

        // Entering the terms form clears any earlier acceptance, so the user must accept again
        // each time that form is shown.
        if (Mode.TERMS_OF_USAGE.equals(mode)) {
            setTermsOfUsageAccepted(false);
        }
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * The login frame has no async data, so anticipants are ignored and checkAsyncData returns an
     * empty list.
     */
    @Override
    public void registerAsyncDataAnticipant(IAsyncDataAnticipant asyncDataAnticipant) {
        // Do nothing
    }

    @Override
    public void unregisterAsyncDataAnticipant(IAsyncDataAnticipant asyncDataAnticipant) {
        // Do nothing
    }

    @Override
    public Collection<AsyncDataCheckingResult> checkAsyncData() {
        return Collections.emptyList();
    }
}
