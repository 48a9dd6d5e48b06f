/*
 * Starts evaluations for a fresh mark with EvaEvaluationTest's helpers, filters the evaluations
 * grid or the series grid to them, and runs the shared addViewer wizard on the rows shown. It then
 * reopens each object's participants to find the new account. addViewer expects the grid to be
 * filtered already and leaves the browser after the wizard's last button, so callers read its
 * outcome message from b. Each test ends by emptying the grid filter it set.
 */
package com.dradenor.suite.modules.rating;

import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.modules.qlf.QlfBrowser;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.EntitySelects;
import com.dradenor.suite.start.GridPanels;

import org.junit.Test;

/**
 * The bulk action "Edit participants" of the evaluations grid (filtered to two started evaluations) adds an account as
 * viewer to both in one go; each evaluation's participants (its process option "Edit participants") then list him. An
 * evaluation not yet started among the shown ones gets the code's warning. The series grid's bulk action adds him to
 * the series shown (whose participants it then shows with him).
 */
public class EvaBulkParticipantsTest {

    /** The grid's bulk action on the rows shown: the account added as viewer (he lacks the role's permissions), then saved. */
    private static void addViewer(Browser b, String viewer) throws Exception {
        // The bulk action works on whatever rows the caller's filter leaves, so the caller decides
        // how many objects it touches.
        QlfBrowser.pressShown(b, "Edit participants").press("toolbar.button.nextStep")
                .press("subtab.participant.grid.menu.addAccountParticipant");
        EntitySelects.choose(b, "modalPanel.participant.singleSelect.user", "Rater" + viewer);
        b.set("participants.eva.role.VIEWER", "Present").press("button.saveClose");
        // Saving the participant yields only this warning, which is expected here rather than
        // treated as an error, and the wizard then goes on.
        assertThat(b.messages()).containsExactly("A participant lacks the permissions of his roles.");
        b.press("toolbar.button.nextStep").press("subtab.bulk.update.participants.step3.button");
    }

    @Test
    public void theBulkActionAddsAParticipantToTheShownEvaluations() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        String mark = "Bp" + System.currentTimeMillis() % 100000;
        String evaluator = "ev" + mark.toLowerCase();
        String viewer = "vw" + mark.toLowerCase();
        EvaEvaluationTest.prepare(b, mark, true, evaluator, viewer);
        EvaEvaluationTest.initiate(b, mark, 0, evaluator);
        // define saves a second evaluation under the same title without starting it, and the start
        // button then starts it, so both shown rows are running.
        EvaEvaluationTest.define(b, mark, "-E2", 0, evaluator);
        b.press("toolbar.button.start");

        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation");
        addViewer(b, viewer);
        // Two rows, E and E2, match the title, so two objects are processed.
        assertThat(b.messages()).containsExactly("2 objects were processed.");
        for (String code : new String[] {mark + "-E", mark + "-E2"}) {
            GridPanels.open(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation", code);
            b.press("taskName.EVA.editParticipants");
            assertThat(Grids.rows(b).toString()).contains("Rater" + viewer);
        }

        // A third evaluation, saved but not started, now also matches the title, so the wizard's
        // next step refuses the set with the not-started message.
        EvaEvaluationTest.define(b, mark, "-E3", 0, evaluator);
        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation");
        QlfBrowser.pressShown(b, "Edit participants").press("toolbar.button.nextStep");
        assertThat(b.messages()).containsExactly("The evaluation " + mark + " evaluation has not been started.");
        // The grid keeps its filter for the user, so it is emptied again and later tests see the
        // full grid.
        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", "");
    }

    @Test
    public void theBulkActionAddsAParticipantToTheShownSeries() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        String mark = "Bq" + System.currentTimeMillis() % 100000;
        String evaluator = "ev" + mark.toLowerCase();
        String viewer = "vw" + mark.toLowerCase();
        EvaEvaluationTest.prepare(b, mark, true, evaluator, viewer);
        EvaEvaluationTest.initiate(b, mark, 0, evaluator);
        // A series is made through the opened evaluation's new-template button and saved under the
        // mark's code and title.
        GridPanels.open(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation", mark + "-E");
        b.press("toolbar.button.rating.newTemplate").set("subtab.evaPeriodicRating.masterData.generalInfoContainer.code", mark + "-S")
                .set("subtab.evaPeriodicRating.masterData.generalInfoContainer.title", mark + " series").press("toolbar.button.save");
        assertThat(b.messages()).containsExactly("The changes were saved.");

        GridPanels.search(b.press("mainMenu.eva.series"), "tableColumn.ratingTemplate.name", mark + " series");
        addViewer(b, viewer);
        // Only the one series carries this title, so one object is processed.
        assertThat(b.messages()).containsExactly("1 objects were processed.");
        // the series' participants, as the bulk action shows them anew
        QlfBrowser.pressShown(b.press("mainMenu.eva.series"), "Edit participants").press("toolbar.button.nextStep");
        assertThat(Grids.rows(b).toString()).contains("Rater" + viewer);
        GridPanels.search(b.press("mainMenu.eva.series"), "tableColumn.ratingTemplate.name", "");
    }
}
