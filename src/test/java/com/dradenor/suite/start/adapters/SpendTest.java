/*
 * Checks the spend path end to end. The supplier and category are pushed and awaited as rows, and
 * four spend amounts are posted under Adapters.STAND_INS. CategorySpendProxyServiceImpl then runs
 * as system for the account with id 10 and that supplier. The test reads CATEGORYSPEND directly,
 * then builds a SpendGridHelper over SpendUtils' spend periods to check the sub-tab's column
 * values. Service calls run inside Adapters.runAsSystem with an ICommand, so their results leave
 * the anonymous class through a one-element array or a list.
 */
package com.dradenor.suite.start.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.proxy.spend.frontend.model.components.subtub.SpendGridHelper;
import com.dradenor.suite.proxy.spend.frontend.model.components.subtub.SpendViewObject;
import com.dradenor.suite.proxy.spend.services.CategorySpendProxyServiceImpl;
import com.dradenor.suite.proxy.spend.util.SpendUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * The supplier's spend per material group and spend period (what the supplier's spend sub-tab
 * shows): the spend request goes over the broker to the spend adapter, whose spend client asks the
 * spend service (the stand-in, given the amounts) once a spend period; the handler caches what came
 * back, summed per material group and period.
 */
public class SpendTest {

    @Test
    public void spendOfASupplierIsFetchedPerPeriod() throws Exception {
        assertEquals(200, Adapters.push("supplier", "<com.melnenix.vsm.sync.dto.SupplierOrganizationDTO><id>7401</id><vsmId>SPEND-SUP-7401</vsmId>"
                + "<dataSource>SLM</dataSource><companyName>Spend Supplier 7401</companyName></com.melnenix.vsm.sync.dto.SupplierOrganizationDTO>"));
        assertEquals(200, Adapters.push("category", "<com.melnenix.vsm.sync.dto.CategoryDTO><id>7402</id><vsmId>SPEND-CAT-7402</vsmId>"
                + "<dataSource>SLM</dataSource><code>SPENDCAT7402</code><name>Spend Category 7402</name></com.melnenix.vsm.sync.dto.CategoryDTO>"));
        // The push gives only the HTTP status, so the IDs are read back by awaiting the rows: the
        // supplier by its VSM id in CODE, the category by MG_VSMID. Both IDs are needed for the
        // checks below.
        final long supplierId = ((Number) Adapters.awaitRow("select ID from SUPPLIER where CODE = ?", "SPEND-SUP-7401").get("ID")).longValue();
        final long categoryId = ((Number) Adapters.awaitRow("select ID from MATERIALGROUP where MG_VSMID = ?", "SPEND-CAT-7402").get("ID")).longValue();

        // what the spend service holds: two months of 2024, one of 2025, one of another category
        give("SPEND-SUP-7401", "SPEND-CAT-7402", "2024-03", "1000.50");
        give("SPEND-SUP-7401", "SPEND-CAT-7402", "2024-11", "499.50");
        give("SPEND-SUP-7401", "SPEND-CAT-7402", "2025-02", "250.25");
        // This amount is for another category and must not become one of this supplier's
        // CATEGORYSPEND rows, since the check below expects exactly two.
        give("SPEND-SUP-7401", "SPEND-CAT-OTHER", "2024-05", "7.00");

        final CategorySpendProxyServiceImpl spend = Adapters.bean("categorySpendProxyService", CategorySpendProxyServiceImpl.class);
        final HibernateTemplate hibernate = Adapters.bean("hibernateTemplate", HibernateTemplate.class);
        // -1 stays if updateSpendSynchronously never returns a value into the array; the assertion
        // after the command expects 0.
        final int[] result = { -1 };
        Adapters.runAsSystem(new ICommand() {
            @Override
            public void execute() {
                Account admin = hibernate.get(Account.class, 10L);
                Supplier supplier = hibernate.get(Supplier.class, supplierId);
                // For this freshly pushed supplier, isSpendUpdateNeeded must report true before
                // the first update is run.
                assertTrue(spend.isSpendUpdateNeeded(admin, supplier));
                result[0] = spend.updateSpendSynchronously(admin, supplier);
            }
        });
        assertEquals(0, result[0]);

        List<Map<String, Object>> rows = Adapters.rows("select S_VALUE, S_CURRENCY, S_STARTDATE, MATERIALGROUPID from CATEGORYSPEND"
                + " where SUPPLIERID = ? order by S_STARTDATE", supplierId);
        // Two rows ordered by start date, because amounts are summed per period and material
        // group: 1000.50 + 499.50 = 1500.00 for 2024, and 250.25 alone for 2025.
        assertEquals(2, rows.size());
        // compareTo rather than equals, because BigDecimal.equals also compares scale, so 1500.00
        // and 1500.0000 would count as different.
        assertEquals(0, new BigDecimal("1500.00").compareTo((BigDecimal) rows.get(0).get("S_VALUE")));
        assertEquals(0, new BigDecimal("250.25").compareTo((BigDecimal) rows.get(1).get("S_VALUE")));
        assertEquals("EUR", rows.get(0).get("S_CURRENCY"));
        assertEquals(categoryId, ((Number) rows.get(0).get("MATERIALGROUPID")).longValue());

        // the sub-tab's rows: the material group with its spend in each period's column
        final List<List<SpendViewObject>> view = new java.util.ArrayList<List<SpendViewObject>>();
        Adapters.runAsSystem(new ICommand() {
            @Override
            public void execute() {
                // The grid gets the account id 10, the supplier's id and code, the periods
                // SpendUtils offers, the currency EUR and the materialName column.
                SpendGridHelper grid = new SpendGridHelper(10L, supplierId, "SPEND-SUP-7401",
                        Adapters.bean("spendUtils", SpendUtils.class).getSpendPeriods(), "EUR", null, new String[] { "materialName" });
                grid.processSpendData();
                view.add(grid.getSpendViewObjects());
            }
        });
        assertEquals(1, view.get(0).size());
        String columns = view.get(0).get(0).getColumnIdToValueMap().toString();
        // The expected column ids, 2024_0 holding 1500.00 and 2025_1 holding 250.25, match the two
        // summed periods. The map's whole text serves as the failure message.
        assertTrue(columns, columns.contains("2024_0=1500.00") && columns.contains("2025_1=250.25"));
    }

    private static void give(String supplier, String category, String period, String value) throws Exception {
        // Posts one amount for a supplier, category and month; any status but 201 fails the test
        // at once. The currency is always EUR, matching the S_CURRENCY check.
        assertEquals("201", Adapters.http("POST", Adapters.STAND_INS + "/spend", "application/json", "{\"supplierVsmId\":\"" + supplier
                + "\",\"categoryVsmId\":\"" + category + "\",\"period\":\"" + period + "\",\"value\":\"" + value
                + "\",\"currencyCode\":\"EUR\",\"currencySign\":\"E\"}")[0]);
    }
}
