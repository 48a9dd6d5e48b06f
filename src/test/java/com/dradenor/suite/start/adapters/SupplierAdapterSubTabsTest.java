/*
 * Drives the supplier form's spend, sourcing and contract sub-tabs through a signed-in Browser and
 * compares each sub-tab's grid rows. Each test pushes suppliers and categories whose codes end in
 * x, posts spend or RFx data under Adapters.STAND_INS, and signs in as admin. subTab then waits
 * until the supplier can be found, expands the box and reads its rows. The contracts test also
 * turns a pushed account into a password user in a new group and compares its rows with the
 * admin's once dates are masked.
 */
package com.dradenor.suite.start.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Boxes;
import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.modules.account.AdminBrowser;
import com.dradenor.suite.start.Browser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * The supplier form's sub-tabs of the adapters, as a user opens them, show the supplier's own data:
 * spend (a supplier without spend an empty table), sourcing (only its RFx events) and contracts
 * (only those of the signed-in account). The suppliers come from VSM pushes, spend and RFx events
 * from the stand-ins, contracts from the mock ECM client.
 */
public class SupplierAdapterSubTabsTest {

    /**
     * JUnit creates a new instance for each test method, so each test draws its own suffix from
     * AdminBrowser.unique() for the codes and titles it makes.
     */
    private final String x = AdminBrowser.unique();

    @Test
    public void spendOfTheSupplierOrAnEmptyTable() throws Exception {
        supplier("SPA" + x);
        supplier("SPB" + x);
        category("SPC" + x);
        give("/spend", "{\"supplierVsmId\":\"SPA" + x + "\",\"categoryVsmId\":\"SPC" + x
                + "\",\"period\":\"2024-03\",\"value\":\"100.25\",\"currencyCode\":\"EUR\",\"currencySign\":\"E\"}");
        give("/spend", "{\"supplierVsmId\":\"SPA" + x + "\",\"categoryVsmId\":\"SPC" + x
                + "\",\"period\":\"2024-11\",\"value\":\"23.25\",\"currencyCode\":\"EUR\",\"currencySign\":\"E\"}");
        Browser admin = new Browser().login("admin", "admin");

        List<String> spendOfA = subTab(admin, "SPA" + x, "subtab.spend.title");
        assertEquals(spendOfA.toString(), 1, spendOfA.size());
        // Both amounts belong to one category, so the supplier has one row. Its text holds 100.25
        // + 23.25 = 123.50, matched as 123,5 with a decimal comma.
        assertTrue(spendOfA.toString(), spendOfA.get(0).contains("SPC" + x) && spendOfA.get(0).contains("123,5"));
        // SPB has no spend; its sub-tab must still hold a table, only without rows, since subTab
        // fails when the grid is missing.
        assertEquals(new ArrayList<String>(), subTab(admin, "SPB" + x, "subtab.spend.title"));
    }

    @Test
    public void sourcingShowsTheSuppliersOwnEvents() throws Exception {
        supplier("RXA" + x);
        supplier("RXB" + x);
        category("RXC" + x);
        for (String title : Arrays.asList("RFP bolts " + x, "RFP nuts " + x)) {
            give("/sourcing", "{\"supplierVsmId\":\"RXA" + x + "\",\"name\":\"" + title + "\",\"type\":\"RFP\",\"style\":\"Sealed\""
                    + ",\"status\":\"Open\",\"startDate\":1735776000000,\"endDate\":1738368000000,\"webpage\":\"http://localhost/rfx\""
                    + ",\"category\":{\"vsmMasterId\":\"RXC" + x + "\"}}");
        }
        Browser admin = new Browser().login("admin", "admin");

        List<String> eventsOfA = subTab(admin, "RXA" + x, "subtab.sourcing.title");
        assertEquals(eventsOfA.toString(), 2, eventsOfA.size());
        // Both titles carry x, so only the events posted in this test can match.
        assertTrue(eventsOfA.toString(), eventsOfA.toString().contains("RFP bolts " + x) && eventsOfA.toString().contains("RFP nuts " + x));
        // None of the events name RXB, so its sourcing table is empty.
        assertEquals(new ArrayList<String>(), subTab(admin, "RXB" + x, "subtab.sourcing.title"));
    }

    @Test
    public void contractsOfTheSignedInAccount() throws Exception {
        supplier("ECA" + x);
        // a user of the contract system (ECM) from VSM, who signs in with a password the admin gives him
        assertEquals(200, Adapters.push("account", "<com.melnenix.vsm.sync.dto.UserDTO><uuId>ECM-USR-" + x + "</uuId><type>User</type>"
                + "<userName>ecmreader" + x + "</userName><firstName>Contract</firstName><lastName>Reader " + x + "</lastName>"
                + "<emailAddress>reader" + x + "@localhost</emailAddress><external>false</external><userActive>true</userActive><deleted>false</deleted>"
                + "<products><com.melnenix.vsm.sync.dto.Product><suiteApp>SLM</suiteApp><enabled>true</enabled><organizationUuid>"
                + "00000000-0000-0000-0000-000000000016</organizationUuid></com.melnenix.vsm.sync.dto.Product><com.melnenix.vsm.sync.dto.Product>"
                + "<suiteApp>ECM</suiteApp><enabled>true</enabled></com.melnenix.vsm.sync.dto.Product></products></com.melnenix.vsm.sync.dto.UserDTO>"));
        Browser admin = new Browser().login("admin", "admin");
        List<String> adminsContracts = subTab(admin, "ECA" + x, "subtab.ecm.title");
        // The admin's two rows are the baseline that the reader's rows are compared with at the
        // end.
        assertEquals(adminsContracts.toString(), 2, adminsContracts.size());

        // The new group carries Supplier with View all, and is then given to the pushed ECM user.
        AdminBrowser.group(admin, "Contract readers " + x, "Supplier", "View all");
        admin.press("mainMenu.internalAccounts");
        // Opens the pushed account's form in edit mode and its group adjustment, where the new
        // group is selected next.
        Grids.doubleClick(admin, "ecmreader" + x).press("button.boxmode.edit", 0).press("command.adjust");
        Grids.doubleClick(admin, "Contract readers " + x).press("button.multiSelect.Select");
        // Authorization by password is what lets the reader sign in with Secret12 further down.
        AdminBrowser.change(admin, "formPanel.internalAccount.authorization.authorizedBy", "Password");
        admin.set("formPanel.internalAccount.authorization.Password", "Secret12").set("formPanel.internalAccount.authorization.confirmPassword", "Secret12")
                .set("formPanel.internalAccount.authorization.needsToAcceptTermOfUsage", "No").press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());

        // the reader's own copy of the supplier's contracts, not the admin's besides
        // (each account shows the dates in its own format)
        assertEquals(withoutDates(adminsContracts), withoutDates(subTab(new Browser().login("ecmreader" + x, "Secret12"), "ECA" + x, "subtab.ecm.title")));
    }

    private static List<String> withoutDates(List<String> rows) {
        List<String> result = new ArrayList<String>();
        for (String row : rows) {
            // Replaces every dotted or ISO date with DATE; for example "Due 01.02.2025" and "Due
            // 2025-02-01" both become "Due DATE", and other text stays as it is.
            result.add(row.replaceAll("\\d{2}\\.\\d{2}\\.\\d{4}|\\d{4}-\\d{2}-\\d{2}", "DATE"));
        }
        return result;
    }

    /** VSM pushes a supplier (its code is the VSM id). */
    private static void supplier(String vsmId) throws Exception {
        // The DTO id is the code's hashCode, which is the same number for the same string, so
        // pushing one code twice carries the same id.
        assertEquals(200, Adapters.push("supplier", "<com.melnenix.vsm.sync.dto.SupplierOrganizationDTO><id>" + vsmId.hashCode() + "</id><vsmId>"
                + vsmId + "</vsmId><dataSource>SLM</dataSource><companyName>Supplier " + vsmId
                + "</companyName></com.melnenix.vsm.sync.dto.SupplierOrganizationDTO>"));
    }

    private static void category(String vsmId) throws Exception {
        // The category's code and VSM id are the same string, and its id is again that string's
        // hashCode.
        assertEquals(200, Adapters.push("category", "<com.melnenix.vsm.sync.dto.CategoryDTO><id>" + vsmId.hashCode() + "</id><vsmId>" + vsmId
                + "</vsmId><dataSource>SLM</dataSource><code>" + vsmId + "</code><name>Category " + vsmId
                + "</name></com.melnenix.vsm.sync.dto.CategoryDTO>"));
    }

    private static void give(String service, String json) throws Exception {
        // Any answer but 201 fails the test here.
        assertEquals("201", Adapters.http("POST", Adapters.STAND_INS + service, "application/json", json)[0]);
    }

    /** Opens the supplier (once its push is handled) and expands the sub-tab: the rows of its table. */
    private static List<String> subTab(Browser b, String code, String caption) throws Exception {
        // Each pass re-opens the supplier list, filters by name and searches again, sleeping 500
        // ms between passes. The loop stops once the grid shows the code or 30 s have passed.
        for (long end = System.currentTimeMillis() + 30000; !Grids.rows(b.press("mainMenu.suppliers").set("tableColumn.supplier.name",
                "Supplier " + code).press("button.search")).toString().contains(code) && System.currentTimeMillis() < end;) {
            Thread.sleep(500);
        }
        Boxes.expand(Grids.doubleClick(b, "Supplier " + code), caption);
        // The message list is also the failure text, so a failing sub-tab shows what it reported.
        assertFalse(b.messages().toString(), b.messages().toString().contains("unexpected error"));
        // Picks the HGrid inside the Box whose captionid is this sub-tab's caption key, so a grid
        // of another box is never read.
        Element table = b.doc().selectFirst("[data-dojo-type=dradenor/Box][captionid=" + caption + "] [data-dojo-type=dradenor/grid/HGrid]");
        assertNotNull("no table in " + caption, table);
        List<String> rows = new ArrayList<String>();
        // Each element with a rowid attribute is one data row; its whole text is kept for the
        // contains and equals checks.
        for (Element row : table.select("[rowid]")) {
            rows.add(row.text());
        }
        return rows;
    }
}
