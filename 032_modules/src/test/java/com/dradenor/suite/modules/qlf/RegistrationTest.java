package com.dradenor.suite.modules.qlf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
 * it started.
 */
public class RegistrationTest {

    @Test
    public void invitedRegistrationIsStarted() {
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
