package com.dradenor.suite.modules.qlf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jsoup.nodes.Element;
import org.junit.Test;

import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

/**
 * An assessment's process: its Initiate wizard's timeline lists its tasks' due dates; the started assessment's form
 * shows the open tasks sub-tab with the task waiting for the respondent, the executed tasks sub-tab the initiation
 * the admin did.
 */
public class AssessmentWorkflowSubTabsTest {

    @Test
    public void startedAssessmentShowsItsOpenAndExecutedTasks() {
        String n = Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n);
        QlfSettings.supplier(admin, n);
        QlfSettings.contact(admin, n);
        admin.press("mainMenu.qlf.manageAssessments").press("toolbar.button.new")
                .set("qlfAssessment.subtab.generalInfo.title", "WSub-" + n);
        QlfBrowser.change(admin, "subtab.masterdata.template.singleSelect.template.title", "ATpl-" + n);
        QlfBrowser.choose(admin, "qlf.assessment.supplier", "ASupplier-" + n).press("toolbar.button.saveAndNextStep")
                .press("subtab.participant.grid.menu.addAccountParticipant", 1);
        QlfBrowser.choose(admin, "modalPanel.participant.singleSelect.user", "Ivo" + n)
                .set(QlfSettings.ROLE + "RESPONDENT_EXTERNAL", "true").press("button.saveClose");
        admin.press("toolbar.button.saveAndNextStep");
        // the timeline: the due dates of the process's tasks
        List<String> dueDates = admin.doc().select("[labelid^=formPanel.subTab.timeline.dueDate.]").eachAttr("label");
        assertTrue(dueDates.toString(), dueDates.containsAll(Arrays.asList("Supplier's answers due date", "Release due date")));
        admin.press("toolbar.button.saveAndNextStep");
        assertEquals(Collections.emptyList(), admin.messages());
        admin.press("subtab.qlf.start.finishButton.label");
        assertEquals(Collections.emptyList(), admin.messages());

        GridPanels.search(admin.press("mainMenu.qlf.manageAssessments"), "tableColumn.qlfAssessment.name", "WSub-" + n);
        QlfBrowser.selectRow(admin, 0, "WSub-" + n).press("toolbar.button.open");
        // the answer task waits for the supplier's contact
        String open = box(admin, "wizard.subtab.currentTasks.title");
        assertTrue(open, open.contains("Ivo" + n));
        // the initiation is done, by the admin
        QlfBrowser.expand(admin, "wizard.subtab.executedTasks.title");
        String executed = box(admin, "wizard.subtab.executedTasks.title");
        assertTrue(executed, executed.contains("System Administrator") && executed.contains("Finished"));
    }

    private static String box(Browser b, String captionId) {
        Element box = b.doc().selectFirst("[data-dojo-type=dradenor/Box][captionid=" + captionId + "]");
        assertNotNull("no box " + captionId + " on " + b.html(), box);
        return box.text() + " " + box.select("[value]").eachAttr("value");
    }
}
