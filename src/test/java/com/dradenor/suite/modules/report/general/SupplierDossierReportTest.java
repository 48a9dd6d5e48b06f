/*
 * Checks the PDF of a Supplier dossier for a supplier with one contact person. The supplier is
 * saved through ReportPages, and the person is saved as admin with that supplier set on it. A
 * browser then creates the report, chooses the supplier and downloads the PDF, whose extracted
 * text must contain each given value.
 */
package com.dradenor.suite.modules.report.general;

import static org.junit.Assert.assertTrue;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.report.ReportPages;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.EntitySelects;
import com.dradenor.suite.start.SuiteServer;

import org.junit.Test;

/**
 * The supplier dossier of a supplier with a contact person: its PDF holds the supplier's master
 * data, the report's scope, the supplier's persons and the sections of the joined modules (strategic
 * importance, risk assessments, classifications, measures).
 */
public class SupplierDossierReportTest {

    @Test
    public void dossierHoldsTheSuppliersDataAndPersons() throws Exception {
        // The clock suffix makes every value of this run unique; it is final so the anonymous
        // command can use it.
        final String n = "D" + System.currentTimeMillis() % 1000000;
        final Supplier supplier = ReportPages.supplier("DOS-" + n, "Dossier supplier " + n, "dossier" + n + "@example.com");
        ReportPages.runAsAdmin(new ICommand() {
            @Override
            public void execute() {
                ExternalPerson person = new ExternalPerson();
                person.setFirstName("Dora");
                person.setLastName("Contact" + n);
                person.setBusinessTitle("Buyer " + n);
                // The phone reuses the digits of the suffix without its letter, so D123456 gives
                // +49 30 123456.
                person.getContact().setPhone("+49 30 " + n.substring(1));
                person.getContact().setEmail("dora" + n + "@example.com");
                // The person belongs to the supplier saved above, which is what the dossier is
                // expected to list.
                person.setSupplier(supplier);
                SuiteServer.bean("nServiceRegister", NServiceRegister.class).getService(ExternalPerson.class, Persister.class).persist(person);
            }
        });

        Browser admin = new Browser().login("admin", "admin");
        ReportPages.create(admin, "Supplier dossier");
        EntitySelects.choose(admin, "report.general.settings.chapter.supplier", "Dossier supplier " + n);
        admin.press("toolbar.button.generate.pdf");
        String text = ReportPages.pdfText(ReportPages.download(admin));
        // Besides the given data, the text must hold the fixed section headings and 12 months; a
        // missing value fails and shows the whole text.
        for (String given : new String[] {"Dossier supplier " + n, "DOS-" + n, "dossier" + n + "@example.com", "12 months",
                "Contact" + n, "Dora", "Buyer " + n, "+49 30 " + n.substring(1), "Strategic importance", "Risk assessments", "Classifications", "Measures"}) {
            assertTrue(given + " in " + text, text.contains(given));
        }
    }
}
