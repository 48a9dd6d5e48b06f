package com.dradenor.suite.modules.qlf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.jsoup.nodes.Element;
import org.junit.Test;

import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

/**
 * An invited registration from the Qualification menu: an inquiry type of the invited
 * registration workflow, an active registration template of it on a released questionnaire (the
 * admin responsible), then a registration of a supplier initiated from the manage-registrations
 * grid with the e-mail address of the invitee and started (the invitation); the grid then shows
 * it started. The invitee follows the invitation's link (the anonymous account's answer task in the
 * restricted application), answers and sends it; the admin clears it from his tasks (accepted, the
 * supplier's master data kept, a new contact with an account for the supplier): it is released and
 * the contact is the supplier's.
 */
public class RegistrationTest {

    @Test
    public void invitedRegistrationIsAnsweredAndCleared() {
        String n = Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n);
        QlfSettings.supplier(admin, n);
        registrationTemplate(admin, n, "Invited_Registration", "RTpl-");

        admin.press("mainMenu.qlf.manageRegistrations").press("toolbar.button.new").set("qlfRegistration.subtab.generalInfo.title", "Reg-" + n);
        if (admin.doc().selectFirst("select[labelid=subtab.masterdata.template.singleSelect.template.title]") != null) {
            QlfBrowser.change(admin, "subtab.masterdata.template.singleSelect.template.title", "RTpl-" + n);
        }
        QlfBrowser.choose(admin, "qlf.registration.supplier", "ASupplier-" + n)
                .set("subtab.invite.registration.email", "ivo" + n + "@quill.test").press("toolbar.button.saveAndNextStep");
        assertEquals(Collections.emptyList(), admin.messages());
        admin.press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep")
                .press("subtab.qlf.invited.registration.finishButton.label");
        assertEquals(Collections.emptyList(), admin.messages());

        GridPanels.search(admin.press("mainMenu.qlf.manageRegistrations"), "tableColumn.qlfRegistration.name", "Reg-" + n);
        Element row = GridPanels.row(admin, "Reg-" + n);
        assertNotNull(admin.html(), row);
        assertEquals("STARTED", row.child(row.childrenSize() - 1).text());

        // the invitee follows the link of the invitation, answers and sends the registration
        Browser invitee = new Browser().open(RegistrationLinks.answerTaskLink("Reg-" + n, "Answer_Invited_Registration"));
        QlfBrowser.expand(invitee, "subtab.qlf.reg.answersheet");
        assertTrue(invitee.html(), invitee.html().contains("AInk-" + n));
        QlfBrowser.answer(invitee, "AInk-" + n, "Registered in quill").press("toolbar.button.saveAndNextStep");
        assertEquals(Collections.emptyList(), invitee.messages());
        // the finished task closes the restricted frame, which signs him out (to the setting logout.url)
        try {
            invitee.press("subtab.qlf.reg.answer.finishButton.label");
        } catch (IllegalStateException elsewhere) {
            // logout.url names the started program's own address, not this test server's
        }
        assertTrue(invitee.lastAnswer(), invitee.lastAnswer().contains("/web/logout?msgLevel=LOGOUT"));

        // the admin clears it from his tasks: accepted, the supplier's master data taken over
        admin = new Browser().login("admin", "admin");
        QlfBrowser.openRow(admin, "Reg-" + n);
        admin.press("toolbar.button.nextStep", 0).press("toolbar.button.nextStep", 0);
        assertEquals(Collections.emptyList(), admin.messages());
        admin.set("formPanel.externalPerson.firstName", "Rea" + n).set("formPanel.externalPerson.lastName", "Quillon")
                .set("formPanel.externalPerson.contact.email", "rea" + n + "@quill.test").set("formPanel.externalPerson.account.login", "rea" + n)
                .press("toolbar.button.nextStep", 0);
        assertEquals(Collections.emptyList(), admin.messages());
        admin.press("subtab.qlf.clear.registration.finishButton.label");
        assertEquals(Collections.emptyList(), admin.messages());
        GridPanels.search(admin.press("mainMenu.qlf.manageRegistrations"), "tableColumn.qlfRegistration.name", "Reg-" + n);
        row = GridPanels.row(admin, "Reg-" + n);
        assertEquals("RELEASED", row.child(row.childrenSize() - 1).text());
        // the contact named in the clearing is now the supplier's external person
        GridPanels.search(admin.press("mainMenu.externalPersons"), "tableColumn.externalPerson.firstName", "Rea" + n);
        row = GridPanels.row(admin, "Rea" + n);
        assertNotNull(admin.html(), row);
        assertTrue(row.text(), row.text().contains("ASupplier-" + n));
    }

    /** An inquiry type of the workflow and an active registration template of it on the questionnaire, the admin responsible. */
    private static void registrationTemplate(Browser admin, String n, String workflow, String name) {
        admin.press("mainMenu.qlf.inquiryTypes").press("toolbar.button.new").set("formPanel.qlfInquiryType.name", name + "Type-" + n)
                .set("qlf.type.masterdata.subtab.possible.workflow", workflow)
                .set("qlf.type.categories", "NONE").set("qlf.type.organizations", "NONE").press("toolbar.button.save");
        assertEquals(Arrays.asList(QlfSettings.SAVED), admin.messages());
        admin.press("mainMenu.qlf.registrationTemplates").press("toolbar.button.new")
                .set("qlfSpontaneousRegistration.subtab.generalInfo.title", name + n);
        if (!admin.doc().selectFirst("[labelid=qlfSpontaneousRegustration.subtab.generalInfo.type]").hasAttr("readonly")) {
            QlfBrowser.change(admin, "qlfSpontaneousRegustration.subtab.generalInfo.type", name + "Type-" + n);
        }
        QlfBrowser.change(admin, "qlfAssessment.subtab.generalInfo.questionnaire", "AQnr-" + n);
        admin.set("formPanel.qlfSpontaneousRegistrationTemplate.active", "true").press("toolbar.button.save");
        assertEquals(Arrays.asList(QlfSettings.SAVED), admin.messages());
        admin.press("button.boxmode.edit", 1).press("subtab.participant.grid.menu.addAccountParticipant");
        QlfBrowser.choose(admin, "modalPanel.participant.singleSelect.user", "Administrator")
                .set(QlfSettings.ROLE + "RESPONSIBLE", "true").set(QlfSettings.ROLE + "RELEASER", "true")
                .press("button.saveClose").press("toolbar.button.save");
        assertEquals(Arrays.asList(QlfSettings.SAVED), admin.messages());
    }
}
