/*
 * Drives the STI maintenance screens through a scripted Browser; the static helpers
 * createCriterion, createScorecard, createType and createTemplate each open a menu, fill a form
 * and save, and the transfer and workflow tests reuse them. Their order matters: a scorecard
 * chooses a criterion by title, and a template picks a type and a scorecard by their titles, so
 * each must exist before the next is made. Results are checked through the page messages and
 * through rows, which flattens every grid row of the current page into one " | "-joined string
 * that hasRow searches by substring.
 */
package com.dradenor.suite.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * Strategic importance maintenance from the menu "Strategic importance": a criterion with its
 * possible answers (a title left empty gets the code's message), released; a scorecard weighting
 * it, released; a type with result classes covering 0 to 100 %; a template of that type and
 * scorecard, which the templates grid lists.
 */
public class StiMaintenanceTest {

    @Test
    public void criterionScorecardTypeAndTemplate() throws Exception {
        String n = "T" + System.currentTimeMillis() % 1000000;
        Browser admin = new Browser().login("admin", "admin");

        // An empty title must be refused with the required-field message rather than saved.
        createCriterion(admin, "");
        assertEquals(Arrays.asList("A required field is empty."), admin.messages());
        createCriterion(admin, "Crit " + n);
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        // Release acts on the criterion form that createCriterion left open, so it has to follow
        // the save directly.
        admin.press("toolbar.button.release");
        // Refresh reloads the grid so the new row is listed; the row's text holds the title
        // followed by the status.
        admin.press("mainMenu.sti.criteria").press("toolbar.button.refresh");
        assertTrue(rows(admin).toString(), hasRow(admin, "Crit " + n + " | Released"));

        createScorecard(admin, "Card " + n, "Crit " + n);
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        admin.press("toolbar.button.release");

        createType(admin, n, "Type " + n);
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        createTemplate(admin, n, "Templ " + n, "Type " + n, "Card " + n);
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());

        admin.press("mainMenu.sti.templates").press("toolbar.button.refresh");
        // The trailing " | " ends the match at the type cell, so "Type T1" cannot match inside a
        // longer title such as "Type T12".
        assertTrue(rows(admin).toString(), hasRow(admin, n + " | Templ " + n + " | Type " + n + " | "));
    }

    /** A scorecard code longer than its column (10 characters) gets the code's message instead of a failed save. */
    @Test
    public void scorecardCodeLongerThanTenCharacters() throws Exception {
        String n = "T" + System.currentTimeMillis() % 1000000;
        Browser admin = new Browser().login("admin", "admin");
        // The suffix n has 2 to 7 characters, so "LONGCODE-" plus n is at least 11 characters,
        // always over the 10-character column.
        admin.press("mainMenu.sti.scorecards").press("toolbar.button.new")
                .set("formPanel.stiScorecard.historyDescription.historizableObjectPointer.code", "LONGCODE-" + n)
                .set("formPanel.stiScorecard.title", "Long code " + n).press("toolbar.button.save");
        List<String> messages = admin.messages();
        // Exactly one message is required, and only its ending is compared.
        assertTrue(messages.toString(), messages.size() == 1 && messages.get(0).endsWith("must be between 0 and 10 characters long."));
    }

    /** A criterion answered by one of two possible answers (Yes 100 points, No 0), saved. */
    static void createCriterion(Browser b, String title) {
        // saveNew keeps the answer dialog open for the second answer, and saveClose closes it
        // before the criterion's own title is set and saved.
        b.press("mainMenu.sti.criteria").press("toolbar.button.new")
                .press("formPanel.stiCriterion.answersGrid.add")
                .set("modalPanel.stiPossibleAnswer.title", "Yes").set("modalPanel.stiPossibleAnswer.points", "100").press("button.saveNew")
                .set("modalPanel.stiPossibleAnswer.title", "No").set("modalPanel.stiPossibleAnswer.points", "0").press("button.saveClose")
                .set("formPanel.stiCriterion.title", title).press("toolbar.button.save");
    }

    /** A scorecard weighting the released criterion 1, saved. */
    static void createScorecard(Browser b, String title, String criterion) throws Exception {
        b.press("mainMenu.sti.scorecards").press("toolbar.button.new")
                .set("formPanel.stiScorecard.title", title).press("toolbar.button.save")
                .press("button.boxmode.edit", 1).press("grid.stiSorecard.criterion.addCriterion");
        // The criterion is picked by its title in the chooser of the question field.
        ClaStiPages.choose(b, "modalPanel.stiScorecard.chapters.settings.question", criterion);
        // With weight 1 on the only criterion, that criterion alone decides the scorecard's
        // result.
        b.set("modalPanel.stiScorecard.criterionReference.settings.weight", "1").press("button.saveClose")
                .press("toolbar.button.save");
    }

    /** A type (its code at most 10 characters) of the default process with the result classes Low (0-50 %) and High (50-100 %), saved. */
    static void createType(Browser b, String code, String title) {
        // Low covers 0 to 50 and High 50 to 100, so together the classes cover the whole 0 to 100
        // % range; saveAndNew keeps the dialog open for the second class and saveAndClose closes
        // it before the type's own fields.
        b.press("mainMenu.sti.types").press("toolbar.button.new")
                .press("formPanel.stiType.resultClassesGrid.add")
                .set("modalPanel.stiResultClass.title", "Low").set("modalPanel.stiResultClass.minPercentage", "0")
                .set("modalPanel.stiResultClass.maxPercentage", "50").set("modalPanel.stiResultClass.classIcon", "0")
                .press("button.saveAndNew")
                .set("modalPanel.stiResultClass.title", "High").set("modalPanel.stiResultClass.minPercentage", "50")
                .set("modalPanel.stiResultClass.maxPercentage", "100").set("modalPanel.stiResultClass.classIcon", "0")
                .press("button.saveAndClose")
                .set("formPanel.stiType.code", code).set("formPanel.stiType.title", title)
                .set("formPanel.stiType.notificationBundle", "STI standard").set("formPanel.stiType.workflow", "0")
                .press("toolbar.button.save");
    }

    /** An active template of the type and the released scorecard (its code at most 10 characters), saved. */
    static void createTemplate(Browser b, String code, String title, String type, String scorecard) {
        // Type and scorecard are set by their titles, so both must already exist with exactly
        // these titles.
        b.press("mainMenu.sti.templates").press("toolbar.button.new")
                .set("formPanel.stiTemplate.code", code).set("formPanel.stiTemplate.title", title)
                .set("formPanel.stiTemplate.type", type).set("formPanel.stiTemplate.scorecard", scorecard)
                .set("formPanel.stiTemplate.active", "true").press("toolbar.button.save");
    }

    /** Whether a row of the page's grids holds the given cells. */
    public static boolean hasRow(Browser b, String cells) {
        // A substring match, so the cells may be any run of consecutive cells of a row; a page
        // without grid rows gives false.
        for (String row : rows(b)) {
            if (row.contains(cells)) {
                return true;
            }
        }
        return false;
    }

    /** The rows of the page's grids, their cells joined by " | ". */
    public static List<String> rows(Browser b) {
        List<String> result = new ArrayList<String>();
        // Every element with a rowid attribute counts as a row, whichever grid of the page it
        // belongs to, and each of its child elements counts as one cell.
        for (Element row : b.doc().select("[rowid]")) {
            List<String> cells = new ArrayList<String>();
            for (Element cell : row.children()) {
                cells.add(cell.text());
            }
            // E.g. the cells "Crit T1" and "Released" give "Crit T1 | Released".
            result.add(String.join(" | ", cells));
        }
        return result;
    }
}
