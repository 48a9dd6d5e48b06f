/*
 * Checks in the screens how a risk assessment of a supplier is initiated, shown and ended, using a
 * template from RiskConfigurationTest and a number unique to the run. The helpers build a
 * supplier, fire a field's onchange script through Browser.submit, and run the Initiate wizard to
 * its start. initiateAndCancel follows one assessment through cockpit, analyze grid, deactivation,
 * reactivation and cancellation, checking after each whether the analyze grid lists it.
 * twoAssessmentsOfEachSupplier makes four assessments of one template for two suppliers and
 * expects all four in both grids.
 */
package com.dradenor.suite.modules.ris;

import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.EntitySelects;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * A risk assessment of a supplier: its template's New in the assessments grid opens the Initiate wizard (template,
 * key data and the supplier, participants with the template's participants, start); the started assessment is listed,
 * its cockpit shows the index calculated from the indicators' values, the analyze grid lists it while it is actual; its
 * Deactivate and Reactivate options take it out of and back into the actual ones, and its Cancel option ends it; a supplier
 * may be in several assessments.
 */
public class RiskAssessmentTest {

    /** A supplier from the suppliers' menu. */
    static void supplier(Browser admin, String code) {
        // The supplier's name is "Risk supplier " plus its code, the text later chosen in the
        // assessment's scope.
        admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", code)
                .set("formPanel.supplier.name", "Risk supplier " + code).press("toolbar.button.save");
    }

    /** Notifies the change of a field's value, as its onchange (a checkbox's onclick) script does (the template's builds the scope). */
    static void changed(Browser admin, String labelId) {
        Element field = admin.doc().selectFirst("[labelid=" + labelId + "]");
        // The submit id is the second quoted argument of the field's script; onchange and onclick
        // are joined, so whichever the field has is searched.
        Matcher m = Pattern.compile("wicketSubmitFormById\\('[^']*', '([^']*)'").matcher(field.attr("onchange") + field.attr("onclick"));
        assertTrue(labelId, m.find());
        // Submits as the script would, with the id it names.
        admin.submit(m.group(1), null);
    }

    /** The assessment "Assessment n" (code RAn) of the template "Template t" and the supplier, initiated and started with the Initiate wizard. */
    static void initiate(Browser admin, long t, String n, String supplier) {
        admin.press("mainMenu.ris.assessments").press("toolbar.button.new").set("formPanel.risAssessment.template", "Template " + t)
                .set("formPanel.risAssessment.code", "RA" + n).set("formPanel.risAssessment.title", "Assessment " + n);
        // Must come before the scope is chosen, since the template's onchange builds the scope.
        changed(admin, "formPanel.risAssessment.template");
        EntitySelects.choose(admin, "ris.scope.supplier", supplier);
        admin.press("toolbar.button.saveAndNextStep");
        // The participants step must list the template's participant before the wizard goes on.
        assertTrue("the participants step: " + admin.messages(), admin.html().contains("System Administrator (Headquarters)"));
        admin.press("toolbar.button.saveAndNextStep").press("wizard.ris.start.finishButton.title");
        // No message means the assessment started.
        assertTrue(admin.messages().toString(), admin.messages().isEmpty());
    }

    @Test
    public void initiateAndCancel() {
        long n = System.nanoTime() % 10000000;
        Browser admin = new Browser().login("admin", "admin");
        supplier(admin, "RS" + n);
        RiskConfigurationTest.template(admin, n);
        // The name part is n itself, so the code is RA<n> and the title "Assessment <n>".
        initiate(admin, n, "" + n, "Risk supplier RS" + n);
        admin.press("mainMenu.ris.assessments").press("toolbar.button.refresh");
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).contains("RA" + n + " | Assessment " + n));

        // its cockpit: the index of the indicator's default value 3 ([In] * 2), the likelihood [In], the impact 2
        Grids.select(admin, "Assessment " + n).press("toolbar.button.open");
        // Index 3 * 2 = 6, likelihood 3, impact 2, from the indicator's default 3.
        assertTrue(admin.doc().text(), admin.doc().text().contains("Risk index 6 Likelihood 3 Impact 2 Suppliers Risk supplier RS" + n));
        // the analyze grid lists it while it is actual, and opens its analysis
        admin.press("mainMenu.ris.analyze").press("toolbar.button.refresh");
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).contains("RA" + n + " | Assessment " + n + " | Active"));
        Grids.select(admin, "Assessment " + n).press("toolbar.button.open");
        assertTrue(admin.doc().text(), admin.doc().text().contains("Risk index 6 Likelihood 3 Impact 2"));
        // deactivated (no longer actual), reactivated (actual again), both with a reason
        admin.press("mainMenu.ris.assessments");
        // Deactivation needs a reason; no message afterwards means it was done.
        Grids.select(admin, "Assessment " + n).press("toolbar.button.open").press("ris.task.deactivateAssessment")
                .set("wizard.ris.deactivate.reason", "Supplier paused").press("wizard.ris.deactivate.button.title");
        assertTrue(admin.messages().toString(), admin.messages().isEmpty());
        admin.press("mainMenu.ris.analyze").press("toolbar.button.refresh");
        // After deactivation the analyze grid must not list the assessment at all.
        assertTrue("a deactivated assessment is not actual: " + Grids.rows(admin), !Grids.rows(admin).toString().contains("Assessment " + n));
        admin = new Browser().login("admin", "admin"); // a new session: the process view opened before shows the options of then
        admin.press("mainMenu.ris.assessments").press("toolbar.button.refresh");
        // Reactivation also needs a reason and brings the assessment back as Active.
        Grids.select(admin, "Assessment " + n).press("toolbar.button.open").press("ris.task.reactivateAssessment")
                .set("wizard.ris.reactivate.reason", "Supplier back").press("wizard.ris.reactivate.button.title");
        assertTrue(admin.messages().toString(), admin.messages().isEmpty());
        admin.press("mainMenu.ris.analyze").press("toolbar.button.refresh");
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).contains("RA" + n + " | Assessment " + n + " | Active"));
        admin.press("mainMenu.ris.assessments").press("toolbar.button.refresh");
        Grids.select(admin, "Assessment " + n).press("toolbar.button.open");
        // to its end: cancelled with a reason
        admin.press("ris.task.cancel")
                .set("wizard.ris.cancel.reason", "No longer needed").press("wizard.ris.cancel.button.title");
        assertTrue(admin.messages().toString(), admin.messages().isEmpty());
        admin.press("mainMenu.ris.assessments").press("toolbar.button.refresh");
        Grids.select(admin, "Assessment " + n).press("toolbar.button.open");
        // No element with the Cancel caption may be on the page of a cancelled assessment.
        assertTrue("a cancelled assessment offers no Cancel: " + admin.html(), admin.doc().select("[captionid=ris.task.cancel]").isEmpty());
        admin.press("mainMenu.ris.analyze").press("toolbar.button.refresh");
        // Like a deactivated one, a cancelled assessment leaves the analyze grid.
        assertTrue("a cancelled assessment is not actual: " + Grids.rows(admin), !Grids.rows(admin).toString().contains("Assessment " + n));
    }

    /** Two suppliers get two assessments each of one template, all listed in the assessments and the analyze grids. */
    @Test
    public void twoAssessmentsOfEachSupplier() {
        long n = System.nanoTime() % 10000000;
        Browser admin = new Browser().login("admin", "admin");
        RiskConfigurationTest.template(admin, n);
        // Each supplier gets its own letter, so with n = 42 the four assessments are RA42a1,
        // RA42a2, RA42b1 and RA42b2.
        for (String s : new String[] {"a", "b"}) {
            supplier(admin, "RS" + n + s);
            initiate(admin, n, n + s + "1", "Risk supplier RS" + n + s);
            initiate(admin, n, n + s + "2", "Risk supplier RS" + n + s);
        }
        admin.press("mainMenu.ris.assessments").press("toolbar.button.refresh");
        // Both grids are read once and then searched for all four assessments.
        String listed = Grids.rows(admin).toString();
        admin.press("mainMenu.ris.analyze").press("toolbar.button.refresh");
        String analyzed = Grids.rows(admin).toString();
        for (String s : new String[] {"a1", "a2", "b1", "b2"}) {
            assertTrue(listed, listed.contains("RA" + n + s + " | Assessment " + n + s));
            // Every assessment must also be listed as Active in the analyze grid.
            assertTrue(analyzed, analyzed.contains("RA" + n + s + " | Assessment " + n + s + " | Active"));
        }
    }
}
