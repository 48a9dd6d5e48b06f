/*
 * Drives the admin through the screens to set up what a follow-up needs. This covers a person
 * whose group may view workflow data of measures, an account for that person, a measure type on
 * MctMeasureProcess, an action template of that type, and a first measure FA started through its
 * Initiate wizard. The test then requests a New measure follow-up from FA and fills the second
 * Initiate wizard as FB, with the account as a viewer participant. Last, it checks FA's Follow-ups
 * sub-tab. Every name carries the run's number n, so repeated runs on the shared database do not
 * collide.
 */
package com.dradenor.suite.modules.followup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.dradenor.suite.frontend.Boxes;
import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.modules.account.AdminBrowser;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.EntitySelects;
import com.dradenor.suite.start.GridPanels;

/**
 * A follow-up request from a measure: its form's "Follow-up action" offers "New measure"; the request (with its
 * reason) opens the new measure's Initiate wizard, in whose participants step an internal account is assigned as
 * a participant; once started, the source measure's Follow-ups sub-tab lists the new measure with the reason.
 */
public class FollowupRequestTest {

    /**
     * This is the prefix of the participant role checkbox fields; appending VIEWER below gives the
     * viewer role's field.
     */
    private static final String ROLE = "com.dradenor.suite.modules.meacontrolling.domain.MctMeasureParticipantRole.";

    /** Initiates a measure of the run's template up to its participants step. */
    private static Browser toParticipants(Browser admin, String n, String code) {
        // The template is chosen by its title, so the action template of run n must exist first.
        // An empty message list after saveAndNextStep means the first step was accepted and the
        // wizard moved on to participants.
        admin.set("formPanel.mctMeasure.template", "Fu template " + n).set("formPanel.mctMeasure.code", code)
                .set("formPanel.mctMeasure.name", "Measure " + code)
                .set("formPanel.mctMeasure.plannedStartDate", "2030-01-10").set("formPanel.mctMeasure.plannedEndDate", "2030-03-10")
                .press("toolbar.button.saveAndNextStep");
        assertEquals(Collections.emptyList(), admin.messages());
        return admin;
    }

    /**
     * Searches the measures grid by code, selects the matching row and opens it, returning the
     * same browser on the measure's form.
     */
    private static Browser open(Browser admin, String code) {
        admin.press("mainMenu.mct.measures");
        GridPanels.search(admin, "tableColumn.mctMeasure.code", code);
        return Grids.select(admin, code).press("toolbar.button.open");
    }

    @Test
    public void followupMeasureWithParticipant() {
        // n is the last eight digits of the current millis; for example, 1700000012345 % 100000000
        // gives "12345".
        String n = Long.toString(System.currentTimeMillis() % 100000000L);
        Browser admin = new Browser().login("admin", "admin");
        // the participant-to-be: an internal account of a group of its own, which views its measures' workflow data (as a measure's viewer does)
        AdminBrowser.person(admin, "Fuller" + n, "fuller" + n + "@example.org");
        AdminBrowser.group(admin, "Fu group " + n, "Mct measure", "View assigned");
        // Adds a second permission to the group just made, on Mct measure at level View workflow
        // data, and then saves the group.
        AdminBrowser.edit(admin, "subtab.account.permissions").press("grid.button.create");
        AdminBrowser.change(admin, "formPanel.permission.protected.object", "Mct measure");
        admin.set("formPanel.permission.level", "View workflow data").press("modalPanel.permission.newPermission.button.saveClose")
                .press("toolbar.button.save");
        // The account ties the login, the group and the person made above together; the saved
        // message is checked only after this last step of the setup.
        AdminBrowser.account(admin, "fuller" + n, "Fuller-" + n, "Fu group " + n, "Fuller" + n);
        assertEquals(Collections.singletonList("The changes were saved."), admin.messages());
        // No message is checked for the type and template saves; a failure there shows up when
        // toParticipants cannot choose the template.
        admin.press("mainMenu.mct.types").press("toolbar.button.new").set("formPanel.mctType.code", "FT" + n)
                .set("formPanel.mctType.name", "Fu type " + n).set("formPanel.mctType.workflow", "MctMeasureProcess")
                .set("formPanel.mctType.notificationBundle", "MCT_STANDARD").press("toolbar.button.save");
        admin.press("mainMenu.mct.actionTemplates").press("toolbar.button.new").set("formPanel.mctActionTemplate.code", "FP" + n)
                .set("formPanel.mctActionTemplate.title", "Fu template " + n).set("formPanel.mctActionTemplate.type", "Fu type " + n)
                .set("formPanel.mctActionTemplate.active", "true").press("toolbar.button.save");
        // toParticipants stops at the participants step; the extra saveAndNextStep passes that
        // step without participants, and the finish button then starts FA.
        toParticipants(admin.press("mainMenu.mct.measures").press("toolbar.button.new"), n, "FA" + n)
                .press("toolbar.button.saveAndNextStep").press("wizard.mctMeasure.initiate.start.finishButton.title");
        assertEquals(Collections.emptyList(), admin.messages());

        // the follow-up action of the measure: a new measure, requested with a reason
        open(admin, "FA" + n);
        // The New measure entry has no id of its own. Its onclick holds a Wicket submit call, and
        // the third quoted argument is captured and passed to click; for example,
        // wicketSubmitFormById('a', 'b', 'c' yields c.
        Matcher action = Pattern.compile("wicketSubmitFormById\\('[^']*', '[^']*', '([^']*)'")
                .matcher(admin.doc().selectFirst("[labelid=toolbar.button.followupAction] a[label=New measure]").attr("onclick"));
        assertTrue(action.find());
        // The description entered here is the reason that FA's Follow-ups sub-tab is expected to
        // show at the end.
        admin.click(action.group(1)).set("formPanel.followup.description", "Second round " + n).press("formPanel.followup.button.start");
        assertEquals(Collections.emptyList(), admin.messages());

        // its Initiate wizard: a participant assigned in the participants step, then started
        toParticipants(admin, n, "FB" + n).press("subtab.participant.grid.menu.addAccountParticipant");
        EntitySelects.choose(admin, "modalPanel.participant.singleSelect.user", "Fuller" + n);
        admin.set(ROLE + "VIEWER", "true").press("button.saveClose");
        assertEquals(Collections.emptyList(), admin.messages());
        // The expected text depends on the display name that AdminBrowser.person gives the person
        // created above.
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).toString().contains("Wanda Fuller" + n));
        admin.press("toolbar.button.saveAndNextStep").press("wizard.mctMeasure.initiate.start.finishButton.title");
        assertEquals(Collections.emptyList(), admin.messages());

        Boxes.expand(open(admin, "FA" + n), "subtab.followup.requests.title");
        // A row's cells are joined with " | ", so this matches FB's code followed by its name.
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).toString().contains("FB" + n + " | Measure FB" + n));
        assertTrue(admin.doc().text(), admin.doc().text().contains("Second round " + n));
        // The search filter is kept for the user, so it is emptied to leave the measures grid
        // unfiltered for later tests.
        GridPanels.search(admin.press("mainMenu.mct.measures"), "tableColumn.mctMeasure.code", "");
    }
}
