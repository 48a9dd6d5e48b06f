package com.dradenor.suite.start.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.proxy.ecm.common.services.IEcmProxyService;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * The suite's cache of a supplier's contracts (what the supplier's contracts sub-tab asks for): the
 * ECM request goes over the broker to the ECM adapter, whose client (the mock one and its storage
 * file) finds the contracts; the update handler stores them for the account and supplier, and a
 * second request within their validity asks ECM nothing. Expired contracts are fetched anew.
 */
public class EcmContractsTest {

    @Test
    public void contractsOfASupplierAreFetchedAndCached() throws Exception {
        assertEquals(200, Adapters.push("supplier", "<com.melnenix.vsm.sync.dto.SupplierOrganizationDTO><id>7301</id><vsmId>ECM-SUP-7301</vsmId>"
                + "<dataSource>SLM</dataSource><companyName>Contracted Supplier 7301</companyName></com.melnenix.vsm.sync.dto.SupplierOrganizationDTO>"));
        // The pushed vsmId becomes the supplier's CODE; the push answers 200 before the row
        // exists, hence the wait.
        final long supplierId = ((Number) Adapters.awaitRow("select ID from SUPPLIER where CODE = ?", "ECM-SUP-7301").get("ID")).longValue();

        // null means no error message.
        assertNull(synchronize(supplierId));
        List<Map<String, Object>> contracts = Adapters.rows("select TITLE, STATUS, CONTRACT_NUMBER, EXPIRATIONDATE from ECMBUSINESSOBJECT"
                + " where FK_EBO_SUPPLIER_ID = ? order by CONTRACT_NUMBER", supplierId);
        // The mock client's storage file is expected to hold exactly two contracts of this
        // supplier, in this contract-number order.
        assertEquals(2, contracts.size());
        assertEquals("Framework agreement for fasteners", contracts.get(0).get("TITLE"));
        assertEquals("Active", contracts.get(0).get("STATUS"));
        assertEquals("Service level agreement for logistics", contracts.get(1).get("TITLE"));

        // cached: nothing is asked, nothing changes
        assertNull(synchronize(supplierId));
        // Equal lists mean no row changed, nor their order.
        assertEquals(contracts, Adapters.rows("select TITLE, STATUS, CONTRACT_NUMBER, EXPIRATIONDATE from ECMBUSINESSOBJECT"
                + " where FK_EBO_SUPPLIER_ID = ? order by CONTRACT_NUMBER", supplierId));

        // expired: fetched anew, in place of the old ones
        Adapters.bean("jdbcTemplate", org.springframework.jdbc.core.JdbcTemplate.class)
                .update("update ECMBUSINESSOBJECT set TITLE = 'stale', EXPIRATIONDATE = ? where FK_EBO_SUPPLIER_ID = ?", new java.util.Date(0), supplierId);
        // An expiration date at the epoch lies before any validity, so every contract of the
        // supplier counts as expired; the 'stale' title marks the old rows.
        assertNull(synchronize(supplierId));
        assertEquals(2, Adapters.rows("select ID from ECMBUSINESSOBJECT where FK_EBO_SUPPLIER_ID = ? and TITLE <> 'stale'", supplierId).size());
        // No stale row left and two fresh ones: the old contracts were replaced, not kept next to
        // the new.
        assertEquals(0, Adapters.rows("select ID from ECMBUSINESSOBJECT where FK_EBO_SUPPLIER_ID = ? and TITLE = 'stale'", supplierId).size());
    }

    /** The admin's contracts of the supplier, as the sub-tab asks; the error message, if any. */
    private static String synchronize(final long supplierId) {
        // The anonymous command can only assign to final locals, so the result leaves it through
        // this array element.
        final String[] error = new String[1];
        final HibernateTemplate hibernate = Adapters.bean("hibernateTemplate", HibernateTemplate.class);
        Adapters.runAsSystem(new ICommand() {
            @Override
            public void execute() {
                error[0] = Adapters.bean("ecmProxyService", IEcmProxyService.class)
                        .synchronizeContracts(hibernate.get(Account.class, 10L), hibernate.get(Supplier.class, supplierId));
            }
        });
        return error[0];
    }
}
