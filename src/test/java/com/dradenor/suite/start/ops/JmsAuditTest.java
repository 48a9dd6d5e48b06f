package com.dradenor.suite.start.ops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;

import java.sql.Timestamp;
import java.util.Map;

import org.junit.Test;

/**
 * JMS audit: the messages the code's publishers send on the embedded broker are recorded (a reply below the message
 * it answers), the administration's JMS audit grid lists them and opens one in its form, and JmsAuditCleaningJob,
 * run by the scheduler, removes the records past their retention.
 */
public class JmsAuditTest {

    /**
     * The records are aged 40 days with 40L: 40 * 24 * 3600 * 1000 = 3,456,000,000 ms exceeds the
     * int range.
     */
    @Test
    public void messagesAreRecordedShownAndRemovedPastTheirRetention() throws Exception {
        // VSM pushes an organization: the adapter publishes it, the suite answers that it was synchronized
        assertEquals(200, Ops.push("organization", "<com.melnenix.vsm.sync.dto.OrganizationDTO><uuId>JMSAUD-ORG-8201</uuId>"
                + "<code>JMSAUD8201</code><name>Audited Org 8201</name></com.melnenix.vsm.sync.dto.OrganizationDTO>"));
        // Recording happens apart from the push, so the record is awaited and found by event type
        // and the pushed code.
        Map<String, Object> sent = Ops.awaitRow("select ID, MESSAGEID from JMSAUDITRECORD where EVENTTYPE = ? and CONTENT like ?",
                "VSM_ORGANIZATION_EXTERNALLY_UPDATED", "%JMSAUD8201%");
        // The reply points at the message it answers through PARENTID.
        Map<String, Object> reply = Ops.awaitRow("select ID, MESSAGEID, EVENTTYPE from JMSAUDITRECORD where PARENTID = ?", sent.get("ID"));
        assertEquals("VSM_ORGANIZATION_SYNCHRONIZED_SUCCESS", reply.get("EVENTTYPE"));

        Browser browser = new Browser().login("admin", "admin").press("mainMenu.jmsAudit");
        // A grid row is labelled with the event type and the message id.
        Grids.select(browser, "VSM_ORGANIZATION_EXTERNALLY_UPDATED " + sent.get("MESSAGEID")).press("toolbar.button.open");
        String form = browser.doc().text();
        assertTrue(form, form.contains("JMSAUD8201"));
        assertTrue("the reply is listed with the message", form.contains((String) reply.get("MESSAGEID")));

        // both records are made 40 days old (the retention is 30); the job removes them, the reply first
        Ops.update("update JMSAUDITRECORD set CREATEDATE = ? where ID in (?, ?)",
                new Timestamp(System.currentTimeMillis() - 40L * 24 * 3600 * 1000), sent.get("ID"), reply.get("ID"));
        // a new message, within its retention
        assertEquals(200, Ops.push("organization", "<com.melnenix.vsm.sync.dto.OrganizationDTO><uuId>JMSAUD-ORG-8202</uuId>"
                + "<code>JMSAUD8202</code><name>Audited Org 8202</name></com.melnenix.vsm.sync.dto.OrganizationDTO>"));
        // The recent record is awaited before the job runs; otherwise its survival would prove
        // nothing.
        Map<String, Object> recent = Ops.awaitRow("select ID from JMSAUDITRECORD where CONTENT like ?", "%JMSAUD8202%");
        Ops.runJob("jmsAuditCleaningJob");
        // The job's removal is awaited rather than checked at once.
        Ops.await("the old records removed", () -> Ops.rows("select ID from JMSAUDITRECORD where ID in (?, ?)",
                sent.get("ID"), reply.get("ID")).isEmpty());
        assertFalse("a record within its retention stays", Ops.rows("select ID from JMSAUDITRECORD where ID = ?", recent.get("ID")).isEmpty());
    }
}
