/*
 * Runs the AssessmentTest cycle for callers that need a released assessment without repeating its
 * checks. Names come from two suffixes: n for the template and its question, and s for the
 * supplier, its contact and the assessment title. This lets one template carry several released
 * assessments.
 */
package com.dradenor.suite.modules.qlf;

import static org.junit.Assert.assertEquals;

import com.dradenor.suite.start.Browser;

import java.util.Collections;

/**
 * An assessment run through the qualification screens as AssessmentTest runs it, on the assessment template of
 * {@link QlfSettings} for n (made before): the assessment "Assess-n" of the supplier "ASupplier-n" initiated and started by the admin with the
 * supplier's contact as external respondent, answered by the contact ("Ink of oak galls") and released by the admin
 * from his tasks.
 */
final class QlfAssessments {

    /**
     * Holds only static helpers and is not meant to be instantiated.
     */
    private QlfAssessments() {
    }

    /** Runs the assessment to its release; returns the admin's browser. */
    static Browser released(Browser admin, String n) {
        // Uses n as the supplier suffix too, which gives the supplier ASupplier- plus n.
        return released(admin, n, n, "Ink of oak galls");
    }

    /** As above, of the supplier (and assessment "Assess-s") of the suffix s, whose contact answers the given text. */
    static Browser released(Browser admin, String n, String s, String answer) {
        QlfSettings.supplier(admin, s);
        String contact = QlfSettings.contact(admin, s);
        admin.press("mainMenu.qlf.manageAssessments").press("toolbar.button.new")
                .set("qlfAssessment.subtab.generalInfo.title", "Assess-" + s);
        QlfBrowser.change(admin, "subtab.masterdata.template.singleSelect.template.title", "ATpl-" + n);
        QlfBrowser.choose(admin, "qlf.assessment.supplier", "ASupplier-" + s).press("toolbar.button.saveAndNextStep");
        assertEquals(Collections.emptyList(), admin.messages());
        admin.press("subtab.participant.grid.menu.addAccountParticipant", 1);
        QlfBrowser.choose(admin, "modalPanel.participant.singleSelect.user", "Ivo" + s)
                .set(QlfSettings.ROLE + "RESPONDENT_EXTERNAL", "true").press("button.saveClose");
        // Two steps lead to the start step, whose finish button starts the assessment.
        admin.press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep").press("subtab.qlf.start.finishButton.label");
        assertEquals(Collections.emptyList(), admin.messages());

        Browser supplier = new Browser().login(contact, contact);
        QlfBrowser.openRow(supplier, "Assess-" + s);
        // The question belongs to the template, so it is named by n, not by s.
        QlfBrowser.answer(supplier, "AInk-" + n, answer).press("toolbar.button.saveAndNextStep")
                .press("subtab.qlf.answer.finishButton.label.external");
        assertEquals(Collections.emptyList(), supplier.messages());

        // A fresh admin login makes the home page list the release task. This new browser, not the
        // one passed in, is returned, and callers must continue with it.
        admin = new Browser().login("admin", "admin");
        QlfBrowser.openRow(admin, "Assess-" + s);
        admin.press("subtab.qlf.release.assessment.finishButton.label");
        assertEquals(Collections.emptyList(), admin.messages());
        return admin;
    }
}
