package com.dradenor.suite.modules.qlf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;

import org.jsoup.nodes.Element;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.modules.account.AdminBrowser;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.EntitySelects;
import com.dradenor.suite.start.GridPanels;
import com.dradenor.suite.start.SuiteServer;

/**
 * A supplier's approval: the admin defines the requirement "Supplier approval" of a questionnaire
 * (status GREEN from 0 to 100 points) whose question scores 10 for any answer; an assessment of
 * the supplier on it is answered by the supplier's contact and released. The release makes the
 * supplier's approval (Qualification, Approvals) with the requirement's status, and the approval
 * flag the VSM adapter calculates from it (settings adapter.vsm.approval.*: GREEN of "Supplier
 * approval") reaches VSM's supplier service (the stand-in on stubs.port). The supplier is one VSM
 * knows (it has VSM's uuid, by which the adapter finds it): made in-process through the program's
 * persister, which hands it to VSM.
 */
public class ApprovalTest {

    @Test
    public void releasedAssessmentApprovesItsSupplier() throws Exception {
        String n = "P" + Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n, "10");
        vsmSupplier(n);
        String contact = QlfSettings.contact(admin, n);

        requirement(admin, n);

        admin.press("mainMenu.qlf.manageAssessments").press("toolbar.button.new").set("qlfAssessment.subtab.generalInfo.title", "Appr-" + n);
        QlfBrowser.change(admin, "subtab.masterdata.template.singleSelect.template.title", "ATpl-" + n);
        QlfBrowser.choose(admin, "qlf.assessment.supplier", "ASupplier-" + n).press("toolbar.button.saveAndNextStep")
                .press("subtab.participant.grid.menu.addAccountParticipant", 1);
        QlfBrowser.choose(admin, "modalPanel.participant.singleSelect.user", "Ivo" + n)
                .set(QlfSettings.ROLE + "RESPONDENT_EXTERNAL", "true").press("button.saveClose");
        admin.press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep").press("subtab.qlf.start.finishButton.label");
        assertEquals(Collections.emptyList(), admin.messages());
        Browser supplier = new Browser().login(contact, contact);
        QlfBrowser.openRow(supplier, "Appr-" + n);
        QlfBrowser.answer(supplier, "AInk-" + n, "Approved ink").press("toolbar.button.saveAndNextStep")
                .press("subtab.qlf.answer.finishButton.label.external");
        admin = new Browser().login("admin", "admin");
        QlfBrowser.openRow(admin, "Appr-" + n).press("subtab.qlf.release.assessment.finishButton.label");
        assertEquals(Collections.emptyList(), admin.messages());

        // the supplier's approval holds the requirement's status
        GridPanels.search(admin.press("mainMenu.qlf.approvals"), "tableColumn.qlfApproval.name", "Appr-" + n);
        Element row = GridPanels.row(admin, "Appr-" + n);
        assertNotNull(admin.html(), row);
        QlfBrowser.openRow(admin, "Appr-" + n);
        assertTrue(admin.html(), admin.html().contains("Supplier approval") && admin.html().contains("GREEN"));

        // VSM got the supplier approved
        final String line = "\tASupplier-" + n + "\tapproved\n";
        long until = System.currentTimeMillis() + 30000;
        String vsm = "";
        while (System.currentTimeMillis() < until && !vsm.contains(line)) {
            Thread.sleep(500);
            vsm = new java.util.Scanner(new java.net.URL("http://localhost:" + System.getProperty("stubs.port", "18030")
                    + "/vsm/services/Supplier").openStream(), "UTF-8").useDelimiter("\\A").next();
        }
        assertTrue(vsm, vsm.contains(line));
    }

    /**
     * The approval workflow (an inquiry type's workflow "Approval"): the admin initiates the
     * assessment, answers its question himself (the purchaser's question) and releases it from his
     * tasks; the supplier's approval holds the requirement's status.
     */
    @Test
    public void approvalWorkflowRunsToItsEnd() {
        String n = "W" + Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n, "10", "Approval");
        QlfSettings.supplier(admin, n);
        requirement(admin, n);
        admin.press("mainMenu.qlf.manageAssessments").press("toolbar.button.new").set("qlfAssessment.subtab.generalInfo.title", "WAppr-" + n);
        QlfBrowser.change(admin, "subtab.masterdata.template.singleSelect.template.title", "ATpl-" + n);
        QlfBrowser.choose(admin, "qlf.assessment.supplier", "ASupplier-" + n).press("toolbar.button.saveAndNextStep")
                .press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep").press("subtab.qlf.start.finishButton.label");
        assertEquals(Collections.emptyList(), admin.messages());
        admin = new Browser().login("admin", "admin");
        QlfBrowser.openRow(admin, "WAppr-" + n);
        QlfBrowser.answer(admin, "AInk-" + n, "Approved ink").press("toolbar.button.saveAndNextStep")
                .press("subtab.qlf.answer.finishButton.label.external");
        assertEquals(Collections.emptyList(), admin.messages());
        admin = new Browser().login("admin", "admin");
        QlfBrowser.openRow(admin, "WAppr-" + n).press("subtab.qlf.release.assessment.finishButton.label");
        assertEquals(Collections.emptyList(), admin.messages());

        GridPanels.search(admin.press("mainMenu.qlf.approvals"), "tableColumn.qlfApproval.name", "WAppr-" + n);
        QlfBrowser.openRow(admin, "WAppr-" + n);
        assertTrue(admin.html(), admin.html().contains("Supplier approval") && admin.html().contains("GREEN"));
    }

    /**
     * Two respondents of an approval assessment, the admin and a group, their answers due in a
     * week: the admin's finished answer leaves the group's answer task open, and with it the
     * answers' due-date events, pending or planned by the scheduled-events job (every 30 s), not deleted.
     */
    @Test
    public void oneFinishedAnswerKeepsTheOthersDueDate() {
        String n = "D" + Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n, "10", "Approval");
        QlfSettings.supplier(admin, n);
        AdminBrowser.group(admin, "RGroup-" + n, "Qualification assessment", "Take part in tasks");
        admin.press("mainMenu.qlf.manageAssessments").press("toolbar.button.new").set("qlfAssessment.subtab.generalInfo.title", "DAppr-" + n);
        QlfBrowser.change(admin, "subtab.masterdata.template.singleSelect.template.title", "ATpl-" + n);
        QlfBrowser.choose(admin, "qlf.assessment.supplier", "ASupplier-" + n).press("toolbar.button.saveAndNextStep")
                .press("subtab.participant.grid.menu.addGroupParticipant");
        EntitySelects.choose(admin, "modalPanel.participant.singleSelect.group", "RGroup-" + n);
        admin.set(QlfSettings.ROLE + "RESPONDENT", "true").press("button.saveClose").press("toolbar.button.saveAndNextStep")
                .set("formPanel.subTab.timeline.dueDate.Answer_Assessment_Approval", LocalDate.now().plusDays(7).toString())
                .press("toolbar.button.saveAndNextStep").press("subtab.qlf.start.finishButton.label");
        assertEquals(Collections.emptyList(), admin.messages());
        admin = new Browser().login("admin", "admin");
        QlfBrowser.openRow(admin, "DAppr-" + n);
        QlfBrowser.answer(admin, "AInk-" + n, "Approved ink").press("toolbar.button.saveAndNextStep")
                .press("subtab.qlf.answer.finishButton.label.external");
        assertEquals(Collections.emptyList(), admin.messages());

        assertEquals(Integer.valueOf(1), SuiteServer.bean("jdbcTemplate", JdbcTemplate.class).queryForObject("select count(*) from"
                + " ScheduledEvent e join LSA_INQUIRY i on i.ID = e.domainObjectId where i.INQ_NAME = ? and e.E_NAME = ?"
                + " and e.status in ('PENDING', 'PLANNED')", Integer.class, "DAppr-" + n, "Assessment_answering_due_date_overdue"));
    }

    /** The requirement "Supplier approval" of the questionnaire of n: GREEN from 0 to 100 points. */
    public static void requirement(Browser admin, String n) {
        admin.press("mainMenu.qlf.requirements").press("toolbar.button.new").set("formPanel.requirement.title", "Supplier approval");
        QlfBrowser.choose(admin, "qlfRequirement.subtab.generalInfo.questionnaire", "AQnr-" + n).press("grid.approvalStatuses.new")
                .set("modalPanel.approvalStatus.mainChapter.textField", "GREEN").set("modalPanel.approvalStatus.mainChapter.minScore", "0")
                .set("modalPanel.approvalStatus.mainChapter.maxScore", "100").press("button.saveClose").press("toolbar.button.save");
        assertEquals(Arrays.asList(QlfSettings.SAVED), admin.messages());
    }

    private static void vsmSupplier(String n) {
        final Supplier supplier = new Supplier();
        supplier.setName("ASupplier-" + n);
        supplier.setCode("AS-" + n);
        supplier.setUuid("VSM-" + n);
        SuiteServer.bean("authenticationRunner", AuthenticationRunner.class).runAsSystem(new ICommand() {
            @Override
            @SuppressWarnings("unchecked")
            public void execute() {
                SuiteServer.bean("nServiceRegister", NServiceRegister.class).getService(Supplier.class, Persister.class).persist(supplier);
            }
        });
    }
}
