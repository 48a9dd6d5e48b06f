/*
 * Authenticates requests that carry a token parameter and passes all other requests down the
 * filter chain. doFilterHttp validates the token and copies the name=value pairs from the token's
 * stored query string into a request wrapper. It then counts the use and either redirects an
 * account already signed in under context 1 that the token accepts, or logs out any context 2
 * authentication and hands the wrapper to the inherited pre-authentication processing. After the
 * session starts, the overridden hook may switch the session to a substitute account named by the
 * token. Authentication failures are forwarded to urlForMessage with a translated message.
 */
package com.dradenor.suite.modules.account.frontend.security;

import com.dradenor.suite.frontend.servlet.http.CustomHttpServletRequestWrapper;
import com.dradenor.suite.kernel.security.AccessTokenUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.security.CurrentUserService;
import com.dradenor.suite.kernel.security.TranslatedAuthenticationException;
import com.dradenor.suite.kernel.security.servlet.session.SRMSessionInformation;
import com.dradenor.suite.kernel.translation.provider.TranslationProvider;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AuthorizationKind;
import com.dradenor.suite.view.utils.url.UrlUtil;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.AccessDeniedException;
import org.springframework.security.Authentication;
import org.springframework.security.AuthenticationException;
import org.springframework.security.concurrent.SessionRegistry;
import org.springframework.security.ui.logout.LogoutHandler;

/**
 * Przetwarza wszystkie requesty i jezeli w requescie jest parametr z tokenem,
 * to sprawdza czy token jest poprawny. Jezeli okaze sie poprawnym, to w
 * requescie umieszcza parametry tokena i probuje rozpoczac sesje. Gdy nie ma
 * tokena, request przechodzi dalej przez lancuch filtrow.
 */
public class TokensPreAuthenticationProcessingFilter extends
        PreAuthenticationProcessingFilter {

    @Autowired
    private AccessTokenUtil accessTokenUtil;

    @Autowired
    private HTTPSessionSecurityContextAccessor httpSessionSecurityContextAccessor;

    @Autowired
    private TranslationProvider translationProvider;

    @Autowired
    private CurrentUserService currentUserService;

    @Autowired
    private SessionRegistry sessionRegistry;

    /**
     * Dispatcher path that authentication failures are forwarded to, set through setUrlForMessage,
     * which is marked Required.
     */
    private String urlForMessage;

    @Override
    protected void onSuccessfulAuthenticationAfterStartSession(HttpServletRequest request) {
        // Read before workAsSubstitute below, so it still holds the account that logged in with
        // the token; it is later stored in the session entry's substitute field.
        final Account userBefore = CurrentUser.get();
        final Account substituteUser = getPreWorkAsUserFromAuthToken(request);
        // A null result means the token asks for no substitution, so the session keeps the account
        // authenticated from the token.
        if (substituteUser != null) {
            CurrentUser.workAsSubstitute(substituteUser);
            currentUserService.initializeCurrentUser(substituteUser);

            final String sid = CurrentUser.getSessionId();
            // When the registry has no entry for this session, only CurrentUser and
            // currentUserService are switched and no registry data changes.
            final SRMSessionInformation info = (SRMSessionInformation) sessionRegistry.getSessionInformation(sid);
            if (info != null) {
                // The entry shows the substitute as its account and keeps the account from before
                // the switch in its substitute field.
                info.setAccount(substituteUser);
                info.setSubstitute(userBefore);
            }
        }
    }

    /**
     * Only reached after doFilterHttp found a token, so the parameter is expected to be present;
     * the assert checks this only when assertions are enabled.
     */
    private Account getPreWorkAsUserFromAuthToken(HttpServletRequest httpRequest) {
        final String token = getTokenRequestParameter(httpRequest);
        assert (token != null);
        return accessTokenUtil.getTokenUserAutoLoginAsSubstitute(token);
    }

    /**
     * Supplies the login of the token's user as the pre-authenticated principal.
     */
    @Override
    protected Object getPreAuthenticatedPrincipal(
            HttpServletRequest httpRequest) {
        final String token = getTokenRequestParameter(httpRequest);
        assert (token != null);
        return accessTokenUtil.getTokenUser(token).getLogin();
    }

    @Override
    public void doFilterHttp(HttpServletRequest request,
            HttpServletResponse response, FilterChain filterChain)
            throws IOException, ServletException {
        try {
             // HEAD requests end here: no later filter runs and nothing is written to the
             // response.
             if("HEAD".equals(request.getMethod())) {
                 return;
             }
            
            // When there is no token, a request that carries the qualified action parameter while
            // nothing is authenticated under context 1 is refused with AccessDeniedException. That
            // exception is not an AuthenticationException, so the catch below does not take it.
            String token = getTokenRequestParameter(request);
            // Read from the original request before any logout, so the logout loop below still
            // sees the authentication held under context 2 when the request arrived.
            final Authentication restrictedAppSecurityContextAuthentication = httpSessionSecurityContextAccessor.getSecurityContextAuthentication(request, 2);
            if (token != null) {
                // Called outside the inner try, so if validation throws, the usage count is never
                // touched.
                accessTokenUtil.validateToken(token);
                final CustomHttpServletRequestWrapper requestWrapper = new CustomHttpServletRequestWrapper(request);
                // Splits the stored query string on & and each pair on =, and adds only pairs that
                // have both a name and a value; values are added without decoding. For "a=1&b&c="
                // only a=1 is added, and for "a=1=2" the part after the second = is dropped.
                final StringTokenizer parameterPairs = new StringTokenizer(accessTokenUtil.getTokenQueryString(token), "&");
                StringTokenizer parameterComponents;
                while (parameterPairs.hasMoreTokens()) {
                    parameterComponents = new StringTokenizer(parameterPairs.nextToken(), "=");
                    String paramName = parameterComponents.hasMoreTokens() ? parameterComponents.nextToken() : null;
                    String paramValue = parameterComponents.hasMoreTokens() ? parameterComponents.nextToken() : null;
                    if (paramName != null && paramValue != null) {
                        requestWrapper.addAdditionalParameter(paramName, paramValue);
                    }
                }
                // Stays true on the redirect path and on normal return, so last access is recorded
                // in both cases; only a RuntimeException clears it.
                boolean loginSuccess = true;
                try {
                    // Counted before any later step and undone in the catch below if anything
                    // throws a RuntimeException, including an AuthenticationException from the
                    // inherited processing.
                    accessTokenUtil.incrementTokenUsageCount(token);
                    final Authentication webAppSecurityContextAuthentication = httpSessionSecurityContextAccessor.getSecurityContextAuthentication(requestWrapper, 1);

                    // Sprawdzam czy obecnie zalogowanego uzytkownika w apce
                    // webowej mozna przekierowac z apki restryktowanej
                    // do apki webowej dla podanego tokena.
                    if (webAppSecurityContextAuthentication != null && webAppSecurityContextAuthentication.getPrincipal() instanceof CurrentUser) {
                        final Account webAppAuthenticatedAccount = ((CurrentUser) webAppSecurityContextAuthentication.getPrincipal()).getUser();
                        if (accessTokenUtil.isAccountValidForRedirectFromRestrictedAppToWebApp(webAppAuthenticatedAccount, token)) {
                            // Builds the same address under context 1 by replacing the context 2
                            // URI in the full URL, then removes the token pair so the redirected
                            // request carries no token parameter.
                            final String urlToWebFromRestricted = (requestWrapper.getRequestURL() + "?" + requestWrapper.getQueryString()).replace(
                                    httpSessionSecurityContextAccessor.getContextUnqualifiedUri(2),
                                    httpSessionSecurityContextAccessor.getContextUnqualifiedUri(1));
                            final String tokenAttributeName = UrlUtil.getQualifiedAttributeName("token");
                            final String urlWithoutToken = urlToWebFromRestricted.replace(tokenAttributeName + "=" + token, "");
                            final String url = response.encodeRedirectURL(urlWithoutToken);
                            response.sendRedirect(url);
                            return;
                        }
                    }

                    // Jesli w aktualnej sesji jest zalogowany user, to go wylogowuje tak aby przeszedl logowanie normalne dla usera z tokena.
                    if (restrictedAppSecurityContextAuthentication != null) {
                        // Runs every configured logout handler against the authentication read at
                        // the start, so the token user then signs in through the normal
                        // pre-authentication steps.
                        for (LogoutHandler curHandler : logoutHandlers) {
                            curHandler.logout(requestWrapper, response, restrictedAppSecurityContextAuthentication);
                        }
                    }
                    
                    // Passes the wrapper, so the token's parameters are visible to the inherited
                    // processing and to the rest of the chain.
                    super.doFilterHttp(requestWrapper, response, filterChain);
                } catch (RuntimeException e) {
                    // W wypadku wystapienia wyjatku cofam zwiekszenie licznika uzyc tokena.
                    accessTokenUtil.decrementTokenUsageCount(token);
                    // Stops the finally block from recording last access for a failed use; the
                    // exception is then rethrown.
                    loginSuccess = false;
                    throw e;
                } finally {
                    if (loginSuccess) {
                        accessTokenUtil.changeLastAccess(token);
                    }
                }
            } else if (request.getParameterMap().keySet().contains(UrlUtil.getQualifiedAttributeName("action"))
                    && httpSessionSecurityContextAccessor.getSecurityContextAuthentication(request, 1) == null) {
                // Parametr "action" bez tokena jest niedozwolony, chyba ze uzytkownik jest zalogowany w apce webowej
                // (jak po przekierowaniu z apki restryktowanej powyzej).
                throw new AccessDeniedException("acceesstoken.exception.security.wrong.param");
            } else {
                // Requests with no token and no refused action parameter pass through unchanged.
                filterChain.doFilter(request, response);
            }
        } catch (AuthenticationException e) {
            // Uses the label carried by a TranslatedAuthenticationException; otherwise the
            // exception message is used as the translation key.
            String message = null;
            if (e instanceof TranslatedAuthenticationException) {
                message = ((TranslatedAuthenticationException) e).getTranslatedLabel()
                        .getTranslation();
            } else {
                message = translationProvider.getTranslation(e.getMessage());
            }
            request.setAttribute(PreAuthErrorRequestParamNames.MESSAGE.toString(),
                    message);
            // Null when the failure came without a token, in which case safeGetAuthKind returns
            // null.
            final String token = getTokenRequestParameter(request);
            AuthorizationKind authorizationKind = safeGetAuthKind(token);
            request.setAttribute(PreAuthErrorRequestParamNames.KINDOFAUTH.toString(),
                    authorizationKind);
            // Forwards rather than redirects, so the message and kind attributes set above reach
            // the error page within the same request.
            request.getRequestDispatcher(urlForMessage).forward(request,
                    response);
        }

    }

    /**
     * Reads the parameter under the qualified name of "token" built by UrlUtil, and returns null
     * when it is absent.
     */
    private String getTokenRequestParameter(HttpServletRequest request) {
        return request.getParameter(UrlUtil.getQualifiedAttributeName("token"));
    }

    /**
     * Returns null for any exception from the lookup, such as one caused by a null or unknown
     * token, so this step of the error path does not throw.
     */
    private AuthorizationKind safeGetAuthKind(final String token) {
        try {
            return accessTokenUtil.getTokenUser(token).getAuthorizationKind();
        } catch (Exception ignoredException) {
            return null;
        }
    }

    @Required
    public void setUrlForMessage(String urlForMessage) {
        this.urlForMessage = urlForMessage;
    }
}
