/*
 * Drives the registration workflows of the qualification module through the web screens and one
 * REST call: invited, quick and spontaneous registrations, their templates, aborting and clearing.
 * Each test builds its data under its own time-based suffix with QlfSettings. registrationTemplate
 * then makes an inquiry type and an active template, which later steps select by name. invite
 * starts invited registrations and checks the grid through status. clear works off finished
 * registrations in a fresh admin session, checking that the registration is released and that the
 * new contact belongs to the supplier.
 */
package com.dradenor.suite.modules.qlf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jsoup.nodes.Element;
import org.junit.Test;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.modules.account.AdminBrowser;
import com.dradenor.suite.modules.account.SmtpInbox;
import com.dradenor.suite.modules.restws.RestSession;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

/**
 * An invited registration from the Qualification menu: an inquiry type of the invited
 * registration workflow, an active registration template of it on a released questionnaire (the
 * admin responsible), then a registration of a supplier initiated from the manage-registrations
 * grid with the e-mail address of the invitee and started; the grid then shows it started and the
 * invitee is mailed the invitation (the QLF bundle's template, its subject edited in Administration →
 * Notification bundles). He follows the mail's link (an access
 * token of the anonymous account for the answer task in the restricted application), answers and
 * sends it; the admin clears it from his tasks (accepted, the
 * supplier's master data kept, a new contact with an account for the supplier): it is released and
 * the contact is the supplier's.
 */
public class RegistrationTest {

    @Test
    public void invitedRegistrationIsAnsweredAndCleared() throws Exception {
        // This test's suffix has no letter prefix. The other tests prefix theirs with T, X, Q, S
        // or C, so templates made in the same millisecond by different tests still get different
        // names.
        String n = Long.toString(System.currentTimeMillis() % 100000000L, 36);
        // The inbox is taken before any mail is sent. If no invitation arrives, its mails are
        // listed in the failure message.
        SmtpInbox inbox = SmtpInbox.get();
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n);
        QlfSettings.supplier(admin, n);
        // The invited template "RTpl-" on the questionnaire "AQnr-" is the one invite selects by
        // name.
        registrationTemplate(admin, n, "Invited_Registration", "RTpl-", "AQnr-");
        String invitation;
        // Whatever fails between editing the subject and receiving the mail, the finally block
        // restores the default subject for later tests and runs.
        try {
            // The subject carries the suffix, so only this run's invitation can match. The
            // placeholder %Registration.title% is left for the mail to fill in.
            assertEquals(Arrays.asList(QlfSettings.SAVED), invitationSubject(admin, "Join us " + n + ": %Registration.title%"));
            invite(admin, n, "Reg-");
            // The mail is matched by the invitee's address and by the subject with the placeholder
            // filled: with n "7clzi" and the title "Reg-7clzi", that is "Subject: Join us 7clzi:
            // Reg-7clzi". The value 90 is the limit handed to await.
            invitation = inbox.await(90, "ivo" + n + "@quill.test", "Subject: Join us " + n + ": Reg-" + n);
        } finally {
            // A fresh admin session restores the subject, so the restore still runs if the first
            // session is left on an error page. Its messages are not checked.
            invitationSubject(new Browser().login("admin", "admin"), "Invitation to register: %Registration.title%");
        }

        // the invitee follows the link of the invitation he is mailed, answers and sends the registration
        assertNotNull("the invitation in " + inbox.mails(), invitation);
        // The invitation must contain a token link; if it does not, the mail text is shown as the
        // failure message.
        assertNotNull(invitation, SmtpInbox.tokenLink(invitation));
        // The invitee's browser never logs in: the token link is its only access to the answer
        // task.
        Browser invitee = new Browser().open(SmtpInbox.tokenLink(invitation));
        // The answer sheet is expanded first, so its question is in the page to be checked and
        // answered.
        QlfBrowser.expand(invitee, "subtab.qlf.reg.answersheet");
        assertTrue(invitee.html(), invitee.html().contains("AInk-" + n));
        // Saving the answer and moving on must produce no message at all.
        QlfBrowser.answer(invitee, "AInk-" + n, "Registered in quill").press("toolbar.button.saveAndNextStep");
        assertEquals(Collections.emptyList(), invitee.messages());
        // the finished task closes the restricted frame, which signs him out (to the setting logout.url)
        try {
            // Only IllegalStateException is caught, so any other failure of the press still fails
            // the test. What is checked instead is the last answer received, which must contain
            // the logout path.
            invitee.press("subtab.qlf.reg.answer.finishButton.label");
        } catch (IllegalStateException elsewhere) {
            // logout.url names the started program's own address, not this test server's
        }
        assertTrue(invitee.lastAnswer(), invitee.lastAnswer().contains("/web/logout?msgLevel=LOGOUT"));

        // the admin clears it from his tasks: accepted, the supplier's master data taken over
        clear(new Browser().login("admin", "admin"), "Reg-" + n, "Rea", n);
    }

    /** Two registration templates open from their grid with their data (type and questionnaire); the first's title is changed and saved. */
    @Test
    public void registrationTemplatesOpenFromTheGridAndOneIsChanged() {
        String n = "T" + Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n);
        // Two templates of the same workflow on the same questionnaire are made, each with its own
        // inquiry type "OTpl-Type-" or "PTpl-Type-" plus the suffix.
        registrationTemplate(admin, n, "Invited_Registration", "OTpl-", "AQnr-");
        registrationTemplate(admin, n, "Invited_Registration", "PTpl-", "AQnr-");
        // The newest template, "PTpl-", is opened first and "OTpl-" last. The edit after the loop
        // therefore renames "OTpl-", the first one made.
        for (String title : new String[] {"PTpl-", "OTpl-"}) {
            // Whatever form is open is closed before the templates grid is opened again.
            admin.press("button.close").press("mainMenu.qlf.registrationTemplates");
            GridPanels.open(admin, "tableColumn.qlfSpontaneousRegistrationTemplate.name", title + n, title + n);
            assertEquals(Collections.emptyList(), admin.messages());
            assertEquals(title + n, admin.value("qlfSpontaneousRegistration.subtab.generalInfo.title"));
            // The page must show the template's own inquiry type: with n "T7clzi" that is
            // "PTpl-Type-T7clzi" or "OTpl-Type-T7clzi", plus the questionnaire "AQnr-T7clzi".
            assertTrue(admin.html(), admin.html().contains(title + "Type-" + n) && admin.html().contains("AQnr-" + n));
        }
        admin.press("button.boxmode.edit", 0).set("qlfSpontaneousRegistration.subtab.generalInfo.title", "CTpl-" + n).press("toolbar.button.save");
        assertEquals(Arrays.asList(QlfSettings.SAVED), admin.messages());
        // The grid, filtered by the new title, must have a row for it, which shows the rename was
        // stored.
        GridPanels.search(admin.press("mainMenu.qlf.registrationTemplates"), "tableColumn.qlfSpontaneousRegistrationTemplate.name", "CTpl-" + n);
        assertNotNull(admin.html(), GridPanels.row(admin, "CTpl-" + n));
    }

    /** Gives the QLF bundle's invitation template the subject (Administration → Notification bundles, the bundle's and the template's forms). */
    private static List<String> invitationSubject(Browser admin, String subject) {
        admin.press("mainMenu.systemNotificationBundles");
        // The bundle is found by the name QLF, and inside it the template by its name, before its
        // form is put in edit mode.
        Grids.doubleClick(admin, "QLF");
        Grids.doubleClick(admin, "Invitation to register").press("button.boxmode.edit", 0);
        // The save's messages are returned rather than checked, so the finally block can restore
        // the subject without asserting.
        return admin.set("formPanel.qlfNotificationTemplate.subject", subject).press("toolbar.button.save").messages();
    }

    /** Initiates and starts an invited registration of the supplier on the template "RTpl-": the grid shows it started. */
    private static void invite(Browser admin, String n, String title) {
        admin.press("mainMenu.qlf.manageRegistrations").press("toolbar.button.new").set("qlfRegistration.subtab.generalInfo.title", title + n);
        // The template is chosen only when the form draws its select. Otherwise the form goes on
        // without a choice.
        if (admin.doc().selectFirst("select[labelid=subtab.masterdata.template.singleSelect.template.title]") != null) {
            QlfBrowser.change(admin, "subtab.masterdata.template.singleSelect.template.title", "RTpl-" + n);
        }
        // The supplier and the invitee's address are set on the first step, and the step must pass
        // without messages.
        QlfBrowser.choose(admin, "qlf.registration.supplier", "ASupplier-" + n)
                .set("subtab.invite.registration.email", "ivo" + n + "@quill.test").press("toolbar.button.saveAndNextStep");
        assertEquals(Collections.emptyList(), admin.messages());
        // Three more steps lead to the wizard's finish button. A registration finished this way
        // must show as Started in the grid.
        admin.press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep")
                .press("subtab.qlf.invited.registration.finishButton.label");
        assertEquals(Collections.emptyList(), admin.messages());
        assertEquals("Started", status(admin, title + n));
    }

    /** The status the manage-registrations grid shows for the registration, filtered by its title. */
    private static String status(Browser admin, String title) {
        // The grid is filtered by title, so the registration's row can be found among older ones.
        GridPanels.search(admin.press("mainMenu.qlf.manageRegistrations"), "tableColumn.qlfRegistration.name", title);
        Element row = GridPanels.row(admin, title);
        assertNotNull(admin.html(), row);
        // The status is the row's last cell. A missing row fails the assertion above with the page
        // HTML instead of a NullPointerException here.
        return row.child(row.childrenSize() - 1).text();
    }

    /**
     * An invited registration that waits for its invitee is aborted by the admin: its form's
     * process options (manage-process sub-tab) offer the abort, whose wizard takes a reason; the grid shows it aborted.
     */
    @Test
    public void invitedRegistrationIsAborted() {
        String n = "X" + Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n);
        QlfSettings.supplier(admin, n);
        registrationTemplate(admin, n, "Invited_Registration", "RTpl-", "AQnr-");
        // The registration "XReg-" is started and waits for its invitee, which is the state the
        // abort works on.
        invite(admin, n, "XReg-");
        QlfBrowser.openRow(admin, "XReg-" + n);
        // The abort task opens a wizard whose comment area takes the reason before the abort
        // button is pressed.
        admin.press("taskName.QLF.Abort_Invited_Registration").set("wizard.registrationAbort.abortSubTab.commentArea", "Invitee unknown")
                .press("wizard.registrationAbort.abortSubTab.abortButton");
        assertEquals(Collections.emptyList(), admin.messages());
        assertEquals("Aborted", status(admin, "XReg-" + n));
    }

    /**
     * A quick registration: with an invited and a quick registration template active the wizard
     * asks for the template (the prefill answer sheet's buttons are drawn before a template, and so
     * a type, is chosen); the admin initiates it on the quick template, answering the questionnaire
     * himself, and clears it from his tasks: it is released.
     */
    @Test
    public void quickRegistrationIsInitiatedAndCleared() {
        String n = "Q" + Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n);
        QlfSettings.supplier(admin, n);
        // The invited template is made first, so two templates are active and the wizard has to
        // ask which one to use.
        registrationTemplate(admin, n, "Invited_Registration", "RTpl-", "AQnr-");
        // the purchaser answers a quick registration: its questionnaire's question is answered by both
        admin.press("mainMenu.qlf.questionnaires").press("toolbar.button.new")
                .set("formPanel.qlfQuestionnaire.title", "QQnr-" + n).press("toolbar.button.save")
                .press("button.boxmode.edit", 1).press("qlf.chapter.add.button");
        QlfBrowser.choose(admin, "qlf.chapterReference.chapter", "AChap-" + n).press("button.saveClose")
                .press("qlf.chapter.addQuestion.button");
        QlfBrowser.choose(admin, "modalPanel.QLFQuestionReferenceModalPanel.questions", "AInk-" + n);
        // The quick questionnaire's reference is made editable for the option whose text is
        // "Internal and external", chosen by its value attribute.
        for (Element option : admin.doc().select("select[labelId=qlf.questionReference.editableFor] option")) {
            if (option.text().equals("Internal and external")) {
                admin.set("qlf.questionReference.editableFor", option.attr("value"));
            }
        }
        admin.press("button.saveClose");
        QlfBrowser.reportOrder(admin).press("toolbar.button.save").press("toolbar.button.release");
        // The quick template refers to the "QQnr-" questionnaire, not the "AQnr-" one the invited
        // template uses.
        registrationTemplate(admin, n, "Quick_Registration", "QTpl-", "QQnr-");

        admin.press("mainMenu.qlf.manageRegistrations").press("toolbar.button.new").set("qlfRegistration.subtab.generalInfo.title", "QReg-" + n);
        // With both templates active, the template select is always drawn here, so it is set
        // without a presence check.
        QlfBrowser.change(admin, "subtab.masterdata.template.singleSelect.template.title", "QTpl-" + n);
        QlfBrowser.choose(admin, "qlf.registration.supplier", "ASupplier-" + n).press("toolbar.button.saveAndNextStep");
        assertEquals(Collections.emptyList(), admin.messages());
        // Two steps without input lead to the answer sheet, where the admin answers the question
        // himself.
        admin.press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep");
        QlfBrowser.answer(admin, "AInk-" + n, "Quickly registered").press("toolbar.button.saveAndNextStep");
        assertEquals(Collections.emptyList(), admin.messages());
        admin.press("subtab.qlf.quick.registration.finishButton.label");
        assertEquals(Collections.emptyList(), admin.messages());

        // The new contact's first name starts with "Qia", which differs from the invited test's
        // contact.
        clear(new Browser().login("admin", "admin"), "QReg-" + n, "Qia", n);
    }

    /**
     * The anonymous visitor's default registration: in Administration → Login settings the admin
     * offers self-registration with an active spontaneous registration template (the anonymous
     * account's QLF preferences); a visitor of /registration/ then gets its questionnaire from
     * GET /rest/v1/registration, which names no template.
     */
    @Test
    public void theLoginSettingsGiveTheVisitorsDefaultRegistration() {
        String n = "S" + Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n);
        // The spontaneous template also gives the admin the RESPONDENT role.
        registrationTemplate(admin, n, "Spontaneous_Registration", "STpl-", "AQnr-", "RESPONDENT");
        admin.press("mainMenu.loginSettings");
        // The QLF sub-tab of the login settings is put in edit mode. Its checkbox turns
        // self-registration on, and its select names the template.
        AdminBrowser.edit(admin, "subtab.qlf.loginSettings");
        AdminBrowser.change(admin, "qlf.login.settings.subtab.qlfArea.checkbox", "true");
        QlfBrowser.choose(admin, "qlf.login.settings.subtab.qlfArea.singleselect", "STpl-" + n).press("toolbar.button.save");
        assertEquals(Arrays.asList(QlfSettings.SAVED), admin.messages());

        // A RestSession with no login stands for the anonymous visitor.
        RestSession visitor = new RestSession();
        // The registration page must load (status 200) in this session before the REST call is
        // made in the same session.
        assertEquals(200, visitor.call("GET", "/registration/", null, null).status);
        RestSession.Answer registration = visitor.get("/rest/v1/registration", "application/json");
        assertEquals(registration.toString(), 200, registration.status);
        // The questionnaire returned must contain the question "AInk-" of this run's template,
        // although the request names no template.
        assertTrue(registration.body, registration.body.contains("AInk-" + n));
    }

    /**
     * A spontaneous registration sent through the registration application (/registration/ with the template's code)
     * waits in clearing; its form shows the due dates of its timeline and its abort option with their texts.
     */
    @Test
    public void spontaneousRegistrationInClearingShowsItsTimeline() {
        String n = "C" + Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n);
        registrationTemplate(admin, n, "Spontaneous_Registration", "CTpl-", "AQnr-", "RESPONDENT");
        // The template gets the code "CT-" plus the suffix, which the visitor's URL passes as
        // spontaneousTemplateId.
        admin.press("button.boxmode.edit", 0).set("qlfSpontaneousRegistration.subtab.generalInfo.code", "CT-" + n).press("toolbar.button.save");
        assertEquals(Arrays.asList(QlfSettings.SAVED), admin.messages());
        // The visitor opens the application's start page first, then the URL that picks the
        // template by its code.
        Browser visitor = new Browser().open("/registration/")
                .open("/registration/?wicket:interface=:0::IUrlProcessingListener::&nSRM:spontaneousTemplateId=CT-" + n);
        // The answer sheet is expanded, the question answered, and the step saved before the
        // finish button is pressed.
        QlfBrowser.answer(QlfBrowser.expand(visitor, "subtab.qlf.reg.answersheet"), "AInk-" + n, "Clear Inks").press("toolbar.button.saveAndNextStep");
        try {
            visitor.press("subtab.qlf.reg.answer.finishButton.label");
        } catch (IllegalStateException elsewhere) {
            // the finished registration leads to the setting logout.url, the started program's own address
        }
        // The registration sent through the application is found in the grid under the template's
        // title "CTpl-", and it must be waiting in clearing.
        assertEquals("In clearing", status(admin, "CTpl-" + n));
        QlfBrowser.openRow(admin, "CTpl-" + n);
        // The due-date labels are compared in page order, so the internal answers must come before
        // the clearing step.
        assertEquals(Arrays.asList("Internal answers", "Clear the registration"),
                admin.doc().select("[labelid^=formPanel.subTab.timeline.dueDate.]").eachAttr("label"));
        // The abort option must show its text, not its key.
        assertEquals("Abort the registration", admin.doc().selectFirst("[labelid=taskLabel.taskName.QLF.Abort_Registration]").attr("label"));
    }

    /**
     * The admin opens the registration's clearing task from his tasks, accepts it (the supplier's
     * master data kept), names a new contact with an account for the supplier and finishes: the
     * registration is released and the contact is the supplier's.
     */
    private static void clear(Browser admin, String title, String contact, String n) {
        QlfBrowser.openRow(admin, title);
        // No label attribute may start with "[", which would mean a key is shown in place of its
        // text.
        assertFalse("texts, not keys: " + admin.html(), admin.html().contains("label=\"["));
        // The first nextStep button on the page is pressed twice, which accepts the registration
        // and keeps the supplier's master data, without any message.
        admin.press("toolbar.button.nextStep", 0).press("toolbar.button.nextStep", 0);
        assertEquals(Collections.emptyList(), admin.messages());
        // The contact's e-mail and login use the lowercase prefix: "Rea" with n "7clzi" gives the
        // first name "Rea7clzi" and the login "rea7clzi".
        admin.set("formPanel.externalPerson.firstName", contact + n).set("formPanel.externalPerson.lastName", "Quillon")
                .set("formPanel.externalPerson.contact.email", contact.toLowerCase() + n + "@quill.test")
                .set("formPanel.externalPerson.account.login", contact.toLowerCase() + n).press("toolbar.button.nextStep", 0);
        assertEquals(Collections.emptyList(), admin.messages());
        admin.press("subtab.qlf.clear.registration.finishButton.label");
        assertEquals(Collections.emptyList(), admin.messages());
        GridPanels.search(admin.press("mainMenu.qlf.manageRegistrations"), "tableColumn.qlfRegistration.name", title);
        Element row = GridPanels.row(admin, title);
        // After finishing, the registration's status cell, the row's last, must read Released.
        assertEquals("Released", row.child(row.childrenSize() - 1).text());
        GridPanels.search(admin.press("mainMenu.externalPersons"), "tableColumn.externalPerson.firstName", contact + n);
        row = GridPanels.row(admin, contact + n);
        assertNotNull(admin.html(), row);
        // The contact's row must name the supplier "ASupplier-", which shows the contact went to
        // that supplier.
        assertTrue(row.text(), row.text().contains("ASupplier-" + n));
        // An empty search resets the first-name filter on the external persons grid.
        GridPanels.search(admin, "tableColumn.externalPerson.firstName", "");
    }

    /**
     * An inquiry type of the workflow and a registration template of it on the questionnaire, the
     * admin responsible and releaser (and the roles given), then made active (an active template is
     * saved only with its mandatory roles).
     */
    private static void registrationTemplate(Browser admin, String n, String workflow, String name, String questionnaire, String... roles) {
        // The inquiry type is named after the template: for the name "RTpl-" and n "7clzi", it is
        // "RTpl-Type-7clzi". It carries the given workflow.
        admin.press("mainMenu.qlf.inquiryTypes").press("toolbar.button.new").set("formPanel.qlfInquiryType.name", name + "Type-" + n)
                .set("qlf.type.masterdata.subtab.possible.workflow", workflow)
                .set("qlf.type.categories", "NONE").set("qlf.type.organizations", "NONE").press("toolbar.button.save");
        assertEquals(Arrays.asList(QlfSettings.SAVED), admin.messages());
        admin.press("mainMenu.qlf.registrationTemplates").press("toolbar.button.new")
                .set("qlfSpontaneousRegistration.subtab.generalInfo.title", name + n);
        // The type is chosen only while its field is not read-only. A read-only field is left with
        // the value the form already shows.
        if (!admin.doc().selectFirst("[labelid=qlfSpontaneousRegustration.subtab.generalInfo.type]").hasAttr("readonly")) {
            QlfBrowser.change(admin, "qlfSpontaneousRegustration.subtab.generalInfo.type", name + "Type-" + n);
        }
        // The questionnaire must already be released under the given prefix plus the suffix.
        QlfBrowser.change(admin, "qlfAssessment.subtab.generalInfo.questionnaire", questionnaire + n);
        admin.press("toolbar.button.save");
        assertEquals(Arrays.asList(QlfSettings.SAVED), admin.messages());
        admin.press("button.boxmode.edit", 1).press("subtab.participant.grid.menu.addAccountParticipant");
        // RESPONSIBLE and RELEASER are always given. Any extra roles passed, such as RESPONDENT
        // for spontaneous templates, are ticked too; with none, only those two are set.
        QlfBrowser.choose(admin, "modalPanel.participant.singleSelect.user", "Administrator")
                .set(QlfSettings.ROLE + "RESPONSIBLE", "true").set(QlfSettings.ROLE + "RELEASER", "true");
        for (String role : roles) {
            admin.set(QlfSettings.ROLE + role, "true");
        }
        admin.press("button.saveClose").press("toolbar.button.save");
        assertEquals(Arrays.asList(QlfSettings.SAVED), admin.messages());
        // Activation comes as a separate edit after the participant save has been checked.
        admin.press("button.boxmode.edit", 0).set("formPanel.qlfSpontaneousRegistrationTemplate.active", "true").press("toolbar.button.save");
        assertEquals(Arrays.asList(QlfSettings.SAVED), admin.messages());
    }
}
