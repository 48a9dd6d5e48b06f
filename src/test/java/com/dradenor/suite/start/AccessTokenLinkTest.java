package com.dradenor.suite.start;

import static org.junit.Assert.assertTrue;

import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.AccessTokenUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.view.utils.url.UrlGenerator;

import org.junit.Test;

/**
 * A link with an access token, made as the notifications make them (AccessTokenUtil, UrlGenerator),
 * signs its account in through TokensPreAuthenticationProcessingFilter and opens what it leads
 * to; a used-up, an expired and an unknown token are refused with the code's message.
 */
public class AccessTokenLinkTest {

    @Test
    public void aTokenLinkSignsItsAccountInOnceAndAnUnknownOneIsRefused() {
        AccessTokenUtil tokens = SuiteServer.bean("accessTokenUtil", AccessTokenUtil.class);
        Account admin = SuiteServer.bean("accountService", AccountService.class).findByLogin("admin");
        // the deep link the token stands for: the admin's person in the settings form
        UrlGenerator urls = new UrlGenerator();
        String openProfile = urls.extractQueryString(urls.generateOpenObjectByIdUrl(new IdClassPair(13L, InternalPerson.class), "internalPersonSettingsFormPanel", admin));
        String token = tokens.registerMixedAccessToken(admin, null, 1, 1, new Notification(), "url", openProfile);
        String link = urls.generateAuthenticatedActionUrlByToken(token, admin);

        // Only the path and query are kept, so the request goes to the test server whatever host
        // the generator wrote.
        Browser browser = new Browser().open(link.replaceFirst("^https?://[^/]*", ""));
        // Seeing the admin's last name in the form proves both the sign-in and that the deep link
        // was followed.
        assertTrue("signed in by the link: " + browser.html() + browser.trace(), browser.value("formPanel.internalPerson.lastName").equals("Administrator"));

        // A fresh browser without cookies, so any refusal comes from the used token and not from a
        // leftover session.
        Browser again = new Browser().open(link.replaceFirst("^https?://[^/]*", ""));
        assertTrue("a used-up token is refused: " + again.html(), again.html().contains("This link has already been used."));

        // Same call with 0 as the third argument; the assertion below expects this token to be
        // expired already.
        String expired = urls.generateAuthenticatedActionUrlByToken(tokens.registerMixedAccessToken(admin, null, 0, 1, new Notification(), "url", openProfile), admin);
        Browser late = new Browser().open(expired.replaceFirst("^https?://[^/]*", ""));
        assertTrue("an expired token is refused: " + late.html(), late.html().contains("This link has expired."));

        // A token value that was never registered.
        Browser unknown = new Browser().open("/restricted/?nSRM:token=unknown");
        assertTrue("an unknown token is refused: " + unknown.html(), unknown.html().contains("This link is not valid."));
    }
}
