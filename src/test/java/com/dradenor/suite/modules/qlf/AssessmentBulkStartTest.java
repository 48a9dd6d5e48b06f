/*
 * Drives the bulk start from end to end through the browser helpers. Two assessments are made and
 * saved as drafts, and the test checks that they wait in the admin's tasks. They are then started
 * together from the filtered grid, and the test checks that they are gone from the admin's tasks
 * and shown on the contact's home page. Every name carries the run suffix n, so data from earlier
 * runs doesn't match the searches or the row lookups.
 */
package com.dradenor.suite.modules.qlf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

/**
 * Two assessments of a supplier, initiated from the manage-assessments grid with its contact as
 * external respondent and saved as drafts, wait in the admin's Qualification task list; the
 * grid's bulk action "Start assessments" starts both together, after which their answer tasks
 * are among the contact's tasks.
 */
public class AssessmentBulkStartTest {

    @Test
    public void bulkStartStartsTheShownAssessmentsAndTheirTasksAreListed() {
        // The run suffix is the time in milliseconds modulo 100000000, written in base 36, so it
        // has at most six characters; for example, a remainder of 36 gives "10".
        String n = Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n);
        QlfSettings.supplier(admin, n);
        String contact = QlfSettings.contact(admin, n);
        // Each pass creates one of the two titles, which differ only by the trailing -1 or -2.
        for (String title : new String[] {"B" + n + "-1", "B" + n + "-2"}) {
            admin.press("mainMenu.qlf.manageAssessments").press("toolbar.button.new")
                    .set("qlfAssessment.subtab.generalInfo.title", title);
            QlfBrowser.change(admin, "subtab.masterdata.template.singleSelect.template.title", "ATpl-" + n);
            QlfBrowser.choose(admin, "qlf.assessment.supplier", "ASupplier-" + n).press("toolbar.button.saveAndNextStep")
                    .press("subtab.participant.grid.menu.addAccountParticipant", 1);
            // Draft save leaves the assessment unstarted, so its initiation task stays open for
            // the admin; exactly the one confirmation message is expected.
            QlfBrowser.choose(admin, "modalPanel.participant.singleSelect.user", "Ivo" + n)
                    .set(QlfSettings.ROLE + "RESPONDENT_EXTERNAL", "true").press("button.saveClose").press("toolbar.button.draftSave");
            assertEquals(Arrays.asList("The draft was saved."), admin.messages());
        }

        // their initiation tasks are in the admin's task list
        admin.press("mainMenu.qlf.tasks");
        assertNotNull(admin.html(), GridPanels.row(admin, "B" + n + "-1"));
        assertNotNull(GridPanels.row(admin, "B" + n + "-2"));

        // the grid shows the two; its bulk action starts what it shows
        admin.press("mainMenu.qlf.manageAssessments");
        // The search on "B" + n narrows the grid to these two rows. The bulk action acts on what
        // the grid shows, so the count in the result message also checks the filter.
        GridPanels.search(admin, "tableColumn.qlfAssessment.name", "B" + n);
        assertNotNull(GridPanels.row(admin, "B" + n + "-1"));
        assertNotNull(GridPanels.row(admin, "B" + n + "-2"));
        // Presses the bulk action entry by its shown label, then steps through the wizard to its
        // start button.
        QlfBrowser.pressShown(admin, "Start assessments").press("toolbar.button.nextStep")
                .press("wizard.qlf.bulk.action.start.subtab.button.start");
        assertEquals(Arrays.asList("2 objects were processed."), admin.messages());

        // both are running: their initiation tasks are done, the supplier's contact has their answer tasks
        admin.press("mainMenu.qlf.tasks");
        // A null row means the initiation tasks left the admin's list once the assessments
        // started.
        assertNull(GridPanels.row(admin, "B" + n + "-1"));
        assertNull(GridPanels.row(admin, "B" + n + "-2"));
        // The contact logs in with its name as the password too, and its home page lists the
        // answer tasks by assessment title.
        Browser supplier = new Browser().login(contact, contact);
        assertTrue(supplier.html(), supplier.html().contains("B" + n + "-1"));
        assertTrue(supplier.html().contains("B" + n + "-2"));
    }
}
