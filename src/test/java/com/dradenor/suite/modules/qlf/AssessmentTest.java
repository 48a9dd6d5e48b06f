/*
 * Runs one assessment through its whole cycle across two logins. The admin creates and starts it,
 * the supplier's contact answers it from his home page tasks, and a fresh admin login releases it.
 * Each step asserts an empty message list, meaning no validation error or failure notice appeared.
 * The end checks both the stored status, read straight from the database through the program's
 * DAO, and the answer shown on the reopened assessment.
 */
package com.dradenor.suite.modules.qlf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.junit.Test;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;
import com.dradenor.suite.start.SuiteServer;

/**
 * An assessment of a supplier on a released questionnaire, from the Qualification menu: the
 * admin makes the questionnaire, an inquiry type and an assessment template (himself responsible,
 * respondent and releaser), initiates the assessment for a supplier with its contact as external
 * respondent and starts it; the supplier's contact finds the answer task among the tasks of his
 * home page, answers and finishes it; the admin finds the release task there and releases the
 * assessment, which then shows the supplier's answer. The supplier and its contact come from the
 * master-data screens; the contact's login is made in-process through the program's account
 * persister.
 */
public class AssessmentTest {

    /**
     * Shortcuts to the shared texts of QlfSettings: the saved notice and the prefix of the
     * participant role fields.
     */
    private static final String SAVED = QlfSettings.SAVED;
    private static final String ROLE = QlfSettings.ROLE;

    @Test
    public void assessmentIsInitiatedAnsweredBySupplierAndReleased() {
        // The run suffix keeps this run's names apart from those of earlier runs.
        String n = Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");

        QlfSettings.assessmentTemplate(admin, n);

        // the supplier and its contact (master data), who gets a login
        QlfSettings.supplier(admin, n);
        // Returns the contact's login name, which is also used as its password below.
        String contact = QlfSettings.contact(admin, n);

        // the admin initiates the assessment and starts it
        admin.press("mainMenu.qlf.manageAssessments").press("toolbar.button.new")
                .set("qlfAssessment.subtab.generalInfo.title", "Assess-" + n);
        QlfBrowser.change(admin, "subtab.masterdata.template.singleSelect.template.title", "ATpl-" + n);
        QlfBrowser.choose(admin, "qlf.assessment.supplier", "ASupplier-" + n).press("toolbar.button.saveAndNextStep");
        // Saving the master data and moving on must raise no message.
        assertEquals(Collections.emptyList(), admin.messages());
        admin.press("subtab.participant.grid.menu.addAccountParticipant", 1);
        QlfBrowser.choose(admin, "modalPanel.participant.singleSelect.user", "Ivo" + n)
                .set(ROLE + "RESPONDENT_EXTERNAL", "true").press("button.saveClose");
        // Two steps past the participants lead to the start step, whose finish button starts the
        // assessment.
        admin.press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep");
        assertEquals(Collections.emptyList(), admin.messages());
        admin.press("subtab.qlf.start.finishButton.label");
        assertEquals(Collections.emptyList(), admin.messages());

        // the supplier's contact answers it from the tasks of his home page
        Browser supplier = new Browser().login(contact, contact);
        // The contact's home page lists the answer task by the assessment's title.
        assertTrue(supplier.html(), supplier.html().contains("Assess-" + n));
        QlfBrowser.openRow(supplier, "Assess-" + n);
        // The answer field is found by its label, the question text AInk- plus n that the template
        // carries; the external finish button hands the answers on to release.
        QlfBrowser.answer(supplier, "AInk-" + n, "Ink of oak galls").press("toolbar.button.saveAndNextStep")
                .press("subtab.qlf.answer.finishButton.label.external");
        assertEquals(Collections.emptyList(), supplier.messages());

        // the admin releases it from his tasks; the released assessment shows the answer
        admin = new Browser().login("admin", "admin");
        QlfBrowser.openRow(admin, "Assess-" + n);
        assertTrue(admin.html(), admin.html().contains("Ink of oak galls"));
        admin.press("subtab.qlf.release.assessment.finishButton.label");
        assertEquals(Collections.emptyList(), admin.messages());
        // Checks the stored status directly rather than through the screen.
        assertEquals(InquiryStatus.RELEASED, assessment("Assess-" + n).getStatus());
        GridPanels.search(admin.press("mainMenu.qlf.manageAssessments"), "tableColumn.qlfAssessment.name", "Assess-" + n);
        // Selects the row in the first grid of the page, then opens it.
        QlfBrowser.selectRow(admin, 0, "Assess-" + n).press("toolbar.button.open");
        assertTrue(admin.html(), admin.html().contains("Ink of oak galls"));
    }

    /**
     * Looks the assessment up by name through a DAO built for the class. get(0) throws
     * IndexOutOfBoundsException when nothing matches, and when several match the query's first is
     * taken. The unchecked warning is suppressed because findByCriteria's result is taken as a
     * list of assessments.
     */
    private static Assessment assessment(String title) {
        DAO<Assessment> assessments = DAOImpl.createDAO(Assessment.class);
        @SuppressWarnings("unchecked")
        List<Assessment> found = assessments.findByCriteria(
                DetachedCriteria.forClass(Assessment.class).add(Restrictions.eq("name", title)));
        return found.get(0);
    }
}
