package com.dradenor.suite.start.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.frontend.Selects;
import com.dradenor.suite.modules.account.AdminBrowser;
import com.dradenor.suite.modules.account.SmtpInbox;
import com.dradenor.suite.modules.qlf.QlfBrowser;
import com.dradenor.suite.start.Browser;

/**
 * The supplier portal: the supplier's contact (an external account in a group taking part in the
 * assessments' tasks), requested to answer an assessment, is mailed the invitation (the QLF bundle's
 * template) and follows its link of his answer task (an access token for the restricted application)
 * to /restricted/, where his restricted frame opens the task; he answers and
 * finishes it there. The purchaser (admin) then finds the answer in the assessment he releases.
 * Without a sign-in, /restricted/ leads to the login page.
 */
public class SupplierPortalTest {

    private static final String SAVED = "The changes were saved.";
    /**
     * Role checkbox keys are this prefix followed by the role constant's name, for example ROLE +
     * "RESPONDENT".
     */
    private static final String ROLE = "com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole.";

    @Test
    public void theSupplierContactAnswersHisAssessmentInTheRestrictedApplication() throws Exception {
        // A unique suffix keeps names of this run apart from earlier runs in the same database.
        // The suffix is the milliseconds modulo 100,000,000 in base 36, so at most six characters.
        // For example, 1,296 ms gives "P100". The value wraps about every 27.8 hours.
        String n = "P" + Long.toString(System.currentTimeMillis() % 100000000L, 36);
        SmtpInbox inbox = SmtpInbox.get();
        Browser admin = new Browser().login("admin", "admin");

        // a released questionnaire of one chapter and one text question, an inquiry type and a template
        admin.press("mainMenu.qlf.questionPool").press("toolbar.button.newQLFChapter")
                .set("qlf.subtab.chapter.keyData.keyDataChapter.chapterHeadline", "PChap-" + n).press("toolbar.button.save")
                .press("toolbar.button.release");
        // The chapter and question must exist and be released before the questionnaire below picks
        // them by name.
        admin.press("mainMenu.qlf.questionPool").press("toolbar.button.newQLFQuestion")
                .set("formPanel.qlfQuestion.name", "PInk-" + n).press("toolbar.button.save").press("toolbar.button.release");
        admin.press("mainMenu.qlf.questionnaires").press("toolbar.button.new")
                .set("formPanel.qlfQuestionnaire.title", "PQnr-" + n).press("toolbar.button.save")
                .press("button.boxmode.edit", 1).press("qlf.chapter.add.button");
        QlfBrowser.choose(admin, "qlf.chapterReference.chapter", "PChap-" + n).press("button.saveClose")
                .press("qlf.chapter.addQuestion.button");
        QlfBrowser.choose(admin, "modalPanel.QLFQuestionReferenceModalPanel.questions", "PInk-" + n).press("button.saveClose");
        QlfBrowser.reportOrder(admin).press("toolbar.button.save").press("toolbar.button.release");
        admin.press("mainMenu.qlf.inquiryTypes").press("toolbar.button.new").set("formPanel.qlfInquiryType.name", "PType-" + n)
                .set("qlf.type.categories", "NONE").set("qlf.type.organizations", "NONE").press("toolbar.button.save");
        admin.press("mainMenu.qlf.assessmentTemplates").press("toolbar.button.new")
                .set("qlfSpontaneousAssessmentTemplate.subtab.generalInfo.title", "PTpl-" + n)
                .set("qlfSpontaneousAssessmentTemplate.subtab.generalInfo.type", "PType-" + n)
                .set("qlfAssessment.subtab.generalInfo.questionnaire", "PQnr-" + n).press("toolbar.button.save");
        QlfBrowser.expand(admin, "subtab.qlf.participants").press("button.boxmode.edit", 1)
                .press("subtab.participant.grid.menu.addAccountParticipant");
        // Making the administrator responsible, respondent and releaser is what later puts the
        // assessment among his QLF tasks.
        QlfBrowser.choose(admin, "modalPanel.participant.singleSelect.user", "Administrator")
                .set(ROLE + "RESPONSIBLE", "true").set(ROLE + "RESPONDENT", "true").set(ROLE + "RELEASER", "true")
                .press("button.saveClose").press("toolbar.button.save");
        admin.press("button.boxmode.edit", 0).set("formPanel.qlfSpontaneousAssessmentTemplate.active", "true").press("toolbar.button.save");
        // The only message may be the saved notice, so any validation error fails here rather than
        // later.
        assertEquals(Arrays.asList(SAVED), admin.messages());

        // the supplier and its contact, who gets an external account
        admin.press("mainMenu.supplierSettings").press("button.boxmode.edit").press("command.add.type")
                .set("type.multiEntityType.type", "PST" + n).set("type.multiLanguageString.mlTypeName", "PStype-" + n)
                .press("type.button.save.and.close").press("toolbar.button.save");
        admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", "PS-" + n)
                .set("formPanel.supplier.name", "PSupplier-" + n).set("formPanel.supplier.houseAddress.street", "Quay 2")
                .set("formPanel.supplier.houseAddress.city", "Portby").set("formPanel.supplier.supplierType", "PStype-" + n)
                .press("toolbar.button.save");
        admin.press("mainMenu.externalPersons").press("toolbar.button.new").set("formPanel.externalPerson.firstName", "Pia" + n)
                .set("formPanel.externalPerson.lastName", "Portman" + n).set("formPanel.externalPerson.contact.email", "pia" + n + "@port.test");
        QlfBrowser.choose(admin, "formPanel.externalPerson.supplier", "PSupplier-" + n).press("toolbar.button.save");
        assertEquals(Arrays.asList(SAVED), admin.messages());
        // his external account, in a group that takes part in the tasks of assessments
        admin.press("mainMenu.externalAccountGroups").press("toolbar.button.new").set("formPanel.externalAccountGroup.name", "PGroup-" + n)
                .press("toolbar.button.save");
        // Each level is its own permission, created and saved on its own. Both are needed for the
        // group to take part in assessment tasks.
        for (String level : new String[] {"View assigned", "Take part in tasks"}) {
            AdminBrowser.edit(admin, "subtab.account.permissions").press("grid.button.create");
            AdminBrowser.change(admin, "formPanel.permission.protected.object", "Qualification assessment");
            admin.set("formPanel.permission.level", level).press("modalPanel.permission.newPermission.button.saveClose").press("toolbar.button.save");
            assertEquals(Arrays.asList(SAVED), admin.messages());
        }
        admin.press("mainMenu.externalAccounts").press("toolbar.button.new").press("command.adjust");
        Grids.doubleClick(admin, "PGroup-" + n).press("button.multiSelect.Select");
        Selects.choose(admin, "formPanel.account.person", "Portman" + n);
        // Terms of usage are turned off because the test expects the question as soon as the link
        // opens.
        admin.set("formPanel.externalAccount.login", "pia" + n).set("formPanel.internalAccount.authorization.Password", "Secret12")
                .set("formPanel.internalAccount.authorization.confirmPassword", "Secret12")
                .set("formPanel.internalAccount.authorization.needsToAcceptTermOfUsage", "No").press("toolbar.button.save");
        assertEquals(Arrays.asList(SAVED), admin.messages());

        // the admin initiates the assessment with the contact as external respondent and starts it
        admin.press("mainMenu.qlf.manageAssessments").press("toolbar.button.new")
                .set("qlfAssessment.subtab.generalInfo.title", "PAssess-" + n);
        QlfBrowser.change(admin, "subtab.masterdata.template.singleSelect.template.title", "PTpl-" + n);
        QlfBrowser.choose(admin, "qlf.assessment.supplier", "PSupplier-" + n).press("toolbar.button.saveAndNextStep");
        admin.press("subtab.participant.grid.menu.addAccountParticipant", 1);
        // Marking the contact as external respondent is what makes starting the assessment send
        // him the invitation.
        QlfBrowser.choose(admin, "modalPanel.participant.singleSelect.user", "Pia" + n)
                .set(ROLE + "RESPONDENT_EXTERNAL", "true").press("button.saveClose");
        admin.press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep")
                .press("subtab.qlf.start.finishButton.label");
        // Starting must raise no message at all. Any warning or error here means no invitation
        // follows.
        assertEquals(Collections.emptyList(), admin.messages());

        // without a sign-in the restricted application leads to the login page
        Browser nobody = new Browser().open("/restricted/");
        // The login field may show up either as an element whose name ends in loginInput or only
        // in the raw page text, so either counts.
        assertTrue(nobody.trace(), nobody.doc().selectFirst("[name$=loginInput]") != null || nobody.html().contains("loginInput"));

        // the contact follows the link of the mail asking him to answer to the restricted application, answers and finishes
        String invitation = inbox.await(90, "pia" + n + "@port.test", "Subject: Please answer the assessment PAssess-" + n);
        // On failure, the message lists every mail the inbox holds.
        assertNotNull("the invitation in " + inbox.mails(), invitation);
        assertNotNull(invitation, SmtpInbox.tokenLink(invitation));
        Browser supplier = new Browser().open(SmtpInbox.tokenLink(invitation));
        // The question's name on the page shows the token alone opened the task, with no sign-in.
        assertTrue(supplier.trace(), supplier.html().contains("PInk-" + n));
        QlfBrowser.answer(supplier, "PInk-" + n, "Sealed with wax").press("toolbar.button.saveAndNextStep");
        assertEquals(Collections.emptyList(), supplier.messages());
        // the finished task closes the restricted frame's only tab, which signs him out (to the setting logout.url)
        try {
            // Finishing redirects to logout.url, which this browser may fail to follow and so
            // throw. Only the last answer is checked.
            supplier.press("subtab.qlf.answer.finishButton.label.external");
        } catch (IllegalStateException elsewhere) {
            // logout.url names the started program's own address, not this test server's
        }
        // The logout address in the last answer proves the sign-out, whether or not the redirect
        // itself succeeded.
        assertTrue(supplier.lastAnswer(), supplier.lastAnswer().contains("/web/logout?msgLevel=LOGOUT"));

        // the purchaser sees the answer in the assessment he releases
        // (from his QLF tasks: the dashboard shows only his first tasks, other tests' among them)
        admin = new Browser().login("admin", "admin");
        // The assessment's unique title picks its row among tasks left by other tests.
        Grids.doubleClick(admin.press("mainMenu.qlf.tasks"), "PAssess-" + n);
        // Only the supplier typed this text, so finding it proves his answer reached the
        // purchaser.
        assertTrue(admin.html(), admin.html().contains("Sealed with wax"));
    }
}
