package com.dradenor.suite.start.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.modules.account.AdminBrowser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.QlfBrowser;
import com.dradenor.suite.modules.qlf.QlfSettings;
import com.dradenor.suite.proxy.ecm.common.services.IEcmProxyService;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        final long supplierId = ((Number) Adapters.awaitRow("select ID from SUPPLIER where CODE = ?", "ECM-SUP-7301").get("ID")).longValue();

        assertNull(synchronize(supplierId));
        List<Map<String, Object>> contracts = Adapters.rows("select TITLE, STATUS, CONTRACT_NUMBER, EXPIRATIONDATE from ECMBUSINESSOBJECT"
                + " where FK_EBO_SUPPLIER_ID = ? order by CONTRACT_NUMBER", supplierId);
        assertEquals(2, contracts.size());
        assertEquals("Framework agreement for fasteners", contracts.get(0).get("TITLE"));
        assertEquals("Active", contracts.get(0).get("STATUS"));
        assertEquals("Service level agreement for logistics", contracts.get(1).get("TITLE"));

        // cached: nothing is asked, nothing changes
        assertNull(synchronize(supplierId));
        assertEquals(contracts, Adapters.rows("select TITLE, STATUS, CONTRACT_NUMBER, EXPIRATIONDATE from ECMBUSINESSOBJECT"
                + " where FK_EBO_SUPPLIER_ID = ? order by CONTRACT_NUMBER", supplierId));

        // expired: fetched anew, in place of the old ones
        Adapters.bean("jdbcTemplate", org.springframework.jdbc.core.JdbcTemplate.class)
                .update("update ECMBUSINESSOBJECT set TITLE = 'stale', EXPIRATIONDATE = ? where FK_EBO_SUPPLIER_ID = ?", new java.util.Date(0), supplierId);
        assertNull(synchronize(supplierId));
        assertEquals(2, Adapters.rows("select ID from ECMBUSINESSOBJECT where FK_EBO_SUPPLIER_ID = ? and TITLE <> 'stale'", supplierId).size());
        assertEquals(0, Adapters.rows("select ID from ECMBUSINESSOBJECT where FK_EBO_SUPPLIER_ID = ? and TITLE = 'stale'", supplierId).size());
    }

    /**
     * An assessment whose inquiry type takes contracts holds those the admin picks in the dialog of
     * its supplier's contracts: several ones (adjust) or one (choose).
     */
    @Test
    public void anAssessmentHoldsTheContractsPickedInItsDialog() throws Exception {
        String n = AdminBrowser.unique();
        pushSupplier("ECQ" + n, "Assessed Supplier " + n);
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n + "m");
        QlfSettings.assessmentTemplate(admin, n + "s");
        contracts(admin, "AType-" + n + "m", "MULTIPLE");
        contracts(admin, "AType-" + n + "s", "ONE");

        newAssessment(admin, "Assess-" + n, "ATpl-" + n + "m", "Assessed Supplier " + n).press("command.adjust");
        Grids.doubleClick(admin, "Framework agreement for fasteners").press("button.multiSelect.Select").press("toolbar.button.saveAndNextStep");
        assertEquals(Collections.emptyList(), admin.messages());
        assertEquals(Arrays.asList("ECM-CONTRACT-8001"), contractsOf("Assess-" + n));

        newAssessment(admin, "Single-" + n, "ATpl-" + n + "s", "Assessed Supplier " + n);
        Matcher choose = Pattern.compile("wicketSubmitFormById\\('[^']*', '([^']*)'").matcher(
                admin.doc().selectFirst("[labelid=formPanel.qlfAssessment.scopeContracts][onchoose]").attr("onchoose"));
        assertTrue(choose.find());
        Grids.doubleClick(admin.submit(choose.group(1), null), "Service level agreement for logistics").press("toolbar.button.saveAndNextStep");
        assertEquals(Collections.emptyList(), admin.messages());
        assertEquals(Arrays.asList("ECM-CONTRACT-8002"), contractsOf("Single-" + n));

        // another supplier's dialog lists its own two contracts, not the first supplier's too
        pushSupplier("ECR" + n, "Other Supplier " + n);
        newAssessment(admin, "Other-" + n, "ATpl-" + n + "m", "Other Supplier " + n).press("command.adjust");
        assertEquals(2, Grids.rows(admin).size());
    }

    /**
     * A copy of an assessment with two contracts, given a template whose type takes one contract,
     * keeps none of them: its contract control shows none either, and saving it unchanged stores
     * what the control showed.
     */
    @Test
    public void aCopyGivenASingleContractTypeStoresTheContractItShows() throws Exception {
        String n = AdminBrowser.unique();
        pushSupplier("ECC" + n, "Copied Supplier " + n);
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n + "m");
        QlfSettings.assessmentTemplate(admin, n + "s");
        contracts(admin, "AType-" + n + "m", "MULTIPLE");
        contracts(admin, "AType-" + n + "s", "ONE");
        newAssessment(admin, "Both-" + n, "ATpl-" + n + "m", "Copied Supplier " + n).press("command.adjust");
        Grids.doubleClick(admin, "Framework agreement for fasteners");
        Grids.doubleClick(admin, "Service level agreement for logistics").press("button.multiSelect.Select").press("toolbar.button.saveAndNextStep");
        assertEquals(new HashSet<String>(Arrays.asList("ECM-CONTRACT-8001", "ECM-CONTRACT-8002")), new HashSet<String>(contractsOf("Both-" + n)));

        GridPanels.search(admin.press("mainMenu.qlf.manageAssessments"), "tableColumn.qlfAssessment.name", "Both-" + n);
        Grids.doubleClick(admin, "Both-" + n).press("toolbar.button.copy").set("qlfAssessment.subtab.generalInfo.title", "Copy-" + n);
        QlfBrowser.change(admin, "subtab.masterdata.template.singleSelect.template.title", "ATpl-" + n + "s");
        // the control shows the key of the contract it holds, its id (as a number: "29.435")
        String control = admin.value("formPanel.qlfAssessment.scopeContracts").replaceAll("\\D", "");
        List<String> shown = new ArrayList<String>();
        for (Map<String, Object> contract : Adapters.rows("select e.ID, e.UUID from ECMBUSINESSOBJECT e join SUPPLIER s on s.ID = e.FK_EBO_SUPPLIER_ID"
                + " where s.CODE = ?", "ECC" + n)) {
            if (String.valueOf(contract.get("ID")).equals(control)) {
                shown.add((String) contract.get("UUID"));
            }
        }
        admin.press("toolbar.button.saveAndNextStep");
        assertEquals(Collections.emptyList(), admin.messages());
        assertEquals(1, Adapters.rows("select ID from LSA_INQUIRY where INQ_NAME = ?", "Copy-" + n).size());
        assertEquals("the contract the control showed (" + control + ")", shown, contractsOf("Copy-" + n));
    }

    /** VSM pushes a supplier of the code (its VSM id) and name, stored once the push is through. */
    private static void pushSupplier(String code, String name) throws Exception {
        assertEquals(200, Adapters.push("supplier", "<com.melnenix.vsm.sync.dto.SupplierOrganizationDTO><id>" + code.hashCode() + "</id><vsmId>" + code
                + "</vsmId><dataSource>SLM</dataSource><companyName>" + name + "</companyName></com.melnenix.vsm.sync.dto.SupplierOrganizationDTO>"));
        Adapters.awaitRow("select ID from SUPPLIER where CODE = ?", code);
    }

    /** The inquiry type takes the supplier's contracts, as many as the multiplicity says. */
    private static void contracts(Browser admin, String type, String multiplicity) {
        Grids.doubleClick(admin.press("mainMenu.qlf.inquiryTypes"), type).press("button.boxmode.edit");
        QlfBrowser.change(admin, "qlf.type.masterdata.subtab.possible.supplierSubDimension", "CONTRACT");
        admin.set("qlf.type.contracts", multiplicity).press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
    }

    private static Browser newAssessment(Browser admin, String title, String template, String supplier) {
        admin.press("mainMenu.qlf.manageAssessments").press("toolbar.button.new").set("qlfAssessment.subtab.generalInfo.title", title);
        QlfBrowser.change(admin, "subtab.masterdata.template.singleSelect.template.title", template);
        return QlfBrowser.choose(admin, "qlf.assessment.supplier", supplier);
    }

    private static List<String> contractsOf(String assessment) {
        List<String> uuids = new ArrayList<String>();
        for (Map<String, Object> row : Adapters.rows("select c.UUID from LSA_INQCONTRACT c join LSA_INQUIRY i on i.ID = c.FKIOINQ_ID where i.INQ_NAME = ?", assessment)) {
            uuids.add((String) row.get("UUID"));
        }
        return uuids;
    }

    /** The admin's contracts of the supplier, as the sub-tab asks; the error message, if any. */
    private static String synchronize(final long supplierId) {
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
