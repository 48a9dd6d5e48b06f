/*
 * Drives the suite's screens through one run with a number n unique to the run, from configuration
 * to alert. It makes a supplier, a released indicator and a released scorecard whose alert
 * definition uses that indicator as sensor, a type and a template that needs a manual release
 * within 0 days, then starts an assessment. Raising the answer to 8 makes the changes wait for
 * release; the scheduled notification job then mails the overdue release, and after a new sign-in
 * the release is accepted. The analyze view, the alerts grid and the assessment's own page must
 * then show the new index and the alert.
 */
package com.dradenor.suite.modules.ris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.frontend.Tasks;
import com.dradenor.suite.modules.account.SmtpInbox;
import com.dradenor.suite.modules.rating.EvaBrowser;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.EntitySelects;
import com.dradenor.suite.start.GridPanels;

import java.util.Arrays;

import org.junit.Test;

/**
 * An alert definition of a scorecard whose sensor is an indicator (threshold breach of its maximum tolerance, rising):
 * an assessment of a template that is not released automatically has its indicator's answer raised above the
 * tolerance in its Edit indicators box; the template's release period (0 days) has passed at once, so the
 * scheduled-events job (run from Scheduled tasks) mails the releaser (SmtpInbox) that the release is overdue; he
 * accepts the changes from his tasks, the analyze view shows the assessment's new index and the alert 360 view the
 * alert the sensor raised.
 */
public class RiskAlertTest {

    @Test
    public void sensorRaisesAnAlertWhenTheAssessmentIsReleased() throws Exception {
        // Up to 7 digits, suffix of every code and title the test makes, so runs do not collide.
        long n = System.nanoTime() % 10000000;
        String indicator = "Alert delay " + n;
        Browser admin = new Browser().login("admin", "admin");
        RiskAssessmentTest.supplier(admin, "RS" + n);
        // Indicator I<n>: default 3, max target 4, max tolerance 5; it is released, since a
        // scorecard can use it only then.
        admin.press("mainMenu.ris.indicators").press("toolbar.button.new")
                .set("formPanel.risIndicator.historyDescription.historizableObjectPointer.code", "I" + n)
                .set("formPanel.risIndicator.title", indicator).set("formPanel.risIndicator.indicatorType.commentOptions", "None")
                .set("formPanel.risIndicator.indicatorType.defaultValue", "3")
                .set("formPanel.risIndicator.indicatorType.maxTarget", "4").set("formPanel.risIndicator.indicatorType.maxTolerance", "5")
                .press("toolbar.button.save").press("toolbar.button.release");
        // Scorecard S<n>; the edit mode of its first box adds the indicator to it.
        admin.press("mainMenu.ris.scorecards").press("toolbar.button.new")
                .set("formPanel.risScorecard.historyDescription.historizableObjectPointer.code", "S" + n)
                .set("formPanel.risScorecard.title", "Risk " + n).press("toolbar.button.save")
                .press("button.boxmode.edit", 1).press("grid.reference.indicator.add");
        EntitySelects.choose(admin, "modalPanel.IndicatorModalPanel.indicator", indicator);
        // Index [I<n>] * 2, likelihood [I<n>], impact 2: for an answer of 8 this gives index 16,
        // likelihood 8, impact 2.
        admin.press("button.saveClose").set("formPanel.risScorecard.indexFormula", "[I" + n + "] * 2")
                .set("formPanel.risScorecard.likelihoodFormula", "[I" + n + "]").set("formPanel.risScorecard.impactFormula", "2")
                .press("toolbar.button.save");
        // the alert definition: its sensor is the indicator
        admin.press("button.boxmode.edit", 2).press("grid.alertDefinition.create")
                .set("modalPanel.alertDefinition.title", "Late " + n).set("modalPanel.alertDefinition.index.indicator", indicator);
        // Fires the indicator field's onchange, so the modal reacts to the chosen indicator before
        // the trigger fields are set.
        RiskAssessmentTest.changed(admin, "modalPanel.alertDefinition.index.indicator");
        // Threshold breach of the maximum tolerance 5, rising: an answer of 8 crosses it.
        admin.set("modalPanel.alertDefinition.trigger.definition", "Threshold breach").set("modalPanel.alertDefinition.threshold", "Maximum tolerance")
                .set("modalPanel.alertDefinition.direction", "Rising").set("modalPanel.alertDefinition.active", "true")
                .press("button.saveClose").press("toolbar.button.save").press("toolbar.button.release");
        // The scorecard must be released before a template can use it.
        assertEquals("Released", admin.doc().selectFirst("[labelId=formPanel.risScorecard.status]").attr("text"));
        admin.press("mainMenu.ris.types").press("toolbar.button.new").set("formPanel.risType.code", "T" + n).set("formPanel.risType.title", "Type " + n)
                .set("subtab.ris.type.supplier", "ONE_MANDATORY").set("formPanel.risType.notificationBundle", "RIS_STANDARD")
                .press("toolbar.button.save");
        // The template does not release on its own, and its release period is 0, so the release is
        // overdue as soon as changes wait.
        admin.press("mainMenu.ris.templates").press("toolbar.button.new").set("formPanel.risTemplate.code", "TP" + n)
                .set("formPanel.risTemplate.title", "Template " + n).set("formPanel.risTemplate.type", "Type " + n)
                .set("formPanel.risTemplate.scorecard", "Risk " + n).set("formPanel.risTemplate.active", "true")
                .set("formPanel.risTemplate.autoRelease", "false").set("formPanel.risTemplate.releaseWithin", "0");
        admin.doc().selectFirst("select[labelid=formPanel.risTemplate.releaseWithin] option").attr("selected", "true"); // days, a browser's first option
        admin.press("toolbar.button.save");
        // The template must be saved before an assessment can be made from it.
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        admin.press("mainMenu.ris.assessments").press("toolbar.button.new").set("formPanel.risAssessment.template", "Template " + n)
                .set("formPanel.risAssessment.code", "RA" + n).set("formPanel.risAssessment.title", "Assessment " + n);
        // The template's onchange builds the scope where the supplier is chosen next.
        RiskAssessmentTest.changed(admin, "formPanel.risAssessment.template");
        EntitySelects.choose(admin, "ris.scope.supplier", "Risk supplier RS" + n);
        // Two wizard steps, then Start; no message means it started.
        admin.press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep").press("wizard.ris.start.finishButton.title");
        assertTrue(admin.messages().toString(), admin.messages().isEmpty());

        // the indicator's answer raised above its tolerance: the changes wait for their release
        admin.press("mainMenu.ris.assessments").press("toolbar.button.refresh");
        // Answer 8 is above the tolerance 5; the saved changes wait for the releaser.
        Grids.select(admin, "Assessment " + n).press("toolbar.button.open").press("ris.task.editIndicators")
                .set("subtab.result.answer", "8").press("toolbar.button.save");
        assertEquals(Arrays.asList("The task was completed."), admin.messages());
        // Runs the scheduled job that plans the notifications instead of waiting for its schedule.
        Tasks.runSoon("Plan upcoming notifications");
        // Waits for the overdue mail to the admin's address; on timeout the message lists the
        // mails received.
        assertNotNull(SmtpInbox.get().mails().toString(),
                SmtpInbox.get().await(90, "admin@example.com", "Subject: Overdue: the release of the risk assessment Assessment " + n));
        // A new session, since a view opened before shows the options of when it was opened.
        admin = new Browser().login("admin", "admin");
        // Opens the assessment by its code RA<n> and accepts the waiting changes.
        EvaBrowser.openRow(admin, "RA" + n).press("wizard.ris.release.acceptFinishButton.title");
        assertTrue(admin.messages().toString(), admin.messages().isEmpty());

        admin.press("mainMenu.ris.analyze").press("toolbar.button.refresh");
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).contains("RA" + n + " | Assessment " + n + " | Active"));
        Grids.select(admin, "Assessment " + n).press("toolbar.button.open");
        // Index 8 * 2 = 16, likelihood 8, impact 2, all from the accepted answer.
        assertTrue(admin.doc().text(), admin.doc().text().contains("Risk index 16 Likelihood 8 Impact 2"));
        admin.press("mainMenu.ris.alerts");
        // Narrows the alerts grid to this run's alert by its title.
        GridPanels.search(admin, "tableColumn.risAlert.title", "Late " + n);
        // The row must hold the alert's title, Red, any one column, then Active.
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).toString().matches(".*Late " + n + " \\| Red \\| [^|]* \\| Active.*"));
        // and the assessment's Alerts sub-tab
        admin.press("mainMenu.ris.assessments").press("toolbar.button.refresh");
        Grids.select(admin, "Assessment " + n).press("toolbar.button.open");
        // The assessment's page must show the alert's title.
        assertTrue(admin.html(), admin.doc().text().contains("Late " + n));
    }
}
