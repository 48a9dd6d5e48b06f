/*
 * Drives the /auth endpoints over REST as VSM would: a ping, then the same freshly generated
 * ticket validated twice, then a call carrying no ticket. The ticket comes from the
 * simpleTokenService bean of the running SuiteServer, so these tests need that server up.
 */
package com.dradenor.suite.adapter.vsm.auth;

import static org.junit.Assert.assertEquals;

import com.dradenor.suite.modules.restws.RestSession;
import com.dradenor.suite.modules.restws.RestSession.Answer;
import com.dradenor.suite.start.SuiteServer;

import org.junit.Test;

/**
 * The authentication application (/auth): VSM pings it, and an SLM ticket of the token service validates once to
 * its user name; the same ticket a second time is refused.
 */
public class ValidationSlmTicketTest {

    @Test
    public void aTicketValidatesOnce() {
        RestSession vsm = new RestSession();
        // 204 means the ping answers with no body.
        assertEquals(204, vsm.call("GET", "/auth/ping", null, null).status);

        String ticket = SuiteServer.bean("simpleTokenService", SimpleTokenService.class).generateToken("admin", 60000);
        // Header names and values alternate in the array; Accept text/plain asks for the bare user
        // name as the answer's body.
        String[] authorization = {"Authorization", "SLMTicket " + ticket, "Accept", "text/plain"};
        Answer first = vsm.call("GET", "/auth/validateslmticket", null, authorization);
        // The answer's text is its status followed by its body, so a valid ticket gives the
        // ticket's user name.
        assertEquals(first.toString(), "200 admin", first.toString());
        Answer second = vsm.call("GET", "/auth/validateslmticket", null, authorization);
        // A refused ticket still answers 200; the refusal shows only in the UNAUTHENTICATED body,
        // which is why the whole text is compared.
        assertEquals(second.toString(), "200 UNAUTHENTICATED", second.toString());
    }

    @Test
    public void aCallWithoutTicketIsUnauthenticated() {
        // With no Authorization header the answer is the same as for a used ticket.
        Answer answer = new RestSession().call("GET", "/auth/validateslmticket", null, new String[] {"Accept", "text/plain"});
        assertEquals(answer.toString(), "200 UNAUTHENTICATED", answer.toString());
    }
}
