package com.dradenor.suite.start.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.proxy.sourcing.services.ISourcingProxyService;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * The RFx events a supplier takes part in (what the supplier's sourcing sub-tab shows): the sourcing
 * request goes over the broker to the sourcing adapter, whose client reads them page by page from
 * the sourcing RFx service (the stand-in, given the events); the handler caches them for the
 * account and supplier, and expired ones are read anew.
 */
public class SourcingTest {

    @Test
    public void rfxEventsOfASupplierAreFetchedAndCached() throws Exception {
        assertEquals(200, Adapters.push("supplier", "<com.melnenix.vsm.sync.dto.SupplierOrganizationDTO><id>7501</id><vsmId>RFX-SUP-7501</vsmId>"
                + "<dataSource>SLM</dataSource><companyName>Sourcing Supplier 7501</companyName></com.melnenix.vsm.sync.dto.SupplierOrganizationDTO>"));
        assertEquals(200, Adapters.push("category", "<com.melnenix.vsm.sync.dto.CategoryDTO><id>7502</id><vsmId>RFX-CAT-7502</vsmId>"
                + "<dataSource>SLM</dataSource><code>RFXCAT7502</code><name>Sourcing Category 7502</name></com.melnenix.vsm.sync.dto.CategoryDTO>"));
        final long supplierId = ((Number) Adapters.awaitRow("select ID from SUPPLIER where CODE = ?", "RFX-SUP-7501").get("ID")).longValue();
        final long categoryId = ((Number) Adapters.awaitRow("select ID from MATERIALGROUP where MG_VSMID = ?", "RFX-CAT-7502").get("ID")).longValue();

        // twelve events, more than one page of the service, and one of another supplier
        for (int i = 1; i <= 12; i++) {
            // Only the twelfth is closed; its open time is the latest, so it comes last in the
            // ordered rows.
            give("RFX-SUP-7501", "RFP " + i + " for bolts", i == 12 ? "Closed" : "Open");
        }
        // An event of another supplier, which must not be among this supplier's twelve.
        give("RFX-SUP-OTHER", "RFP of someone else", "Open");

        assertNull(synchronize(supplierId));
        // Open times follow the order of the give calls, so index 0 is "RFP 1" and index 11 the
        // closed one.
        List<Map<String, Object>> events = Adapters.rows("select SBO_TITLE, SBO_TYPE, SBO_STATUS, MATERIALGROUPID from SOURCINGBUSINESSOBJECT"
                + " where SUPPLIERID = ? order by SBO_OPENTIME", supplierId);
        assertEquals(12, events.size());
        assertEquals("RFP 1 for bolts", events.get(0).get("SBO_TITLE"));
        assertEquals("RFP", events.get(0).get("SBO_TYPE"));
        assertEquals("Closed", events.get(11).get("SBO_STATUS"));
        // The event names its category by vsmMasterId, which must resolve to the MATERIALGROUP row
        // of the pushed category.
        assertEquals(categoryId, ((Number) events.get(0).get("MATERIALGROUPID")).longValue());

        // expired: read anew, in place of the old ones
        give("RFX-SUP-7501", "RFP 13 for nuts", "Open");
        // The epoch as expiration date makes every cached event expired, so the next request reads
        // all of them anew.
        Adapters.bean("jdbcTemplate", org.springframework.jdbc.core.JdbcTemplate.class)
                .update("update SOURCINGBUSINESSOBJECT set SBO_EXPIRATIONDATE = ? where SUPPLIERID = ?", new java.util.Date(0), supplierId);
        assertNull(synchronize(supplierId));
        // 13, not 25: the twelve old rows were replaced, and the event given after the first read
        // is among the new ones.
        assertEquals(13, Adapters.rows("select ID from SOURCINGBUSINESSOBJECT where SUPPLIERID = ?", supplierId).size());
    }

    /**
     * Static, so it counts across all calls: the first event opens one day after the base time,
     * the twelfth twelve days after, the thirteenth thirteen.
     */
    private static int opened;

    private static void give(String supplier, String title, String status) throws Exception {
        long day = 24L * 3600 * 1000;
        // One day is 24 * 3600 * 1000 = 86400000 ms; the end date lies 30 days after the start, so
        // 2592000000 ms later.
        long open = 1735689600000L + (++opened) * day;
        // The JSON is built by concatenation with nothing escaped, so supplier and title must hold
        // no quotes or backslashes.
        assertEquals("201", Adapters.http("POST", Adapters.STAND_INS + "/sourcing", "application/json", "{\"supplierVsmId\":\"" + supplier
                + "\",\"name\":\"" + title + "\",\"type\":\"RFP\",\"style\":\"Sealed\",\"status\":\"" + status + "\",\"startDate\":" + open
                + ",\"endDate\":" + (open + 30 * day) + ",\"webpage\":\"http://localhost/rfx/" + opened
                + "\",\"category\":{\"vsmMasterId\":\"RFX-CAT-7502\"}}")[0]);
    }

    /** The admin's RFx events of the supplier, as the sub-tab asks; the error message, if any. */
    private static String synchronize(final long supplierId) {
        final String[] error = new String[1];
        final HibernateTemplate hibernate = Adapters.bean("hibernateTemplate", HibernateTemplate.class);
        Adapters.runAsSystem(new ICommand() {
            @Override
            public void execute() {
                error[0] = Adapters.bean("sourcingProxyService", ISourcingProxyService.class)
                        .updateSourcingSynchronously(hibernate.get(Account.class, 10L), hibernate.get(Supplier.class, supplierId));
            }
        });
        return error[0];
    }
}
