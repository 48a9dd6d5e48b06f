/*
 * Releases two evaluations of one mark and makes a container of them from the filtered analyze
 * grid. It then works on the container through the containers menu, the Adjust dialog and the
 * evaluations grid's container entry, checking its rows after each step.
 */
package com.dradenor.suite.modules.rating;

import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * An EVA container of evaluations: the "Analyze evaluations" grid (filtered to two released evaluations) "Add to
 * container" → "New container" makes the container of both; opened from the containers menu it lists them; its
 * "Adjust" dialog removes one; the evaluations grid's "Add to container" with the existing container adds it again.
 */
public class EvaContainerTest {

    @Test
    public void anEvaContainerHoldsTheEvaluationsAddedToIt() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        String mark = "Ct" + System.currentTimeMillis() % 100000;
        String evaluator = "ev" + mark.toLowerCase();
        // Grid rows compare as code and title joined with " | ", so these two strings match the
        // rows of both evaluations.
        String e1 = mark + "-E1 | " + mark + " evaluation", e2 = mark + "-E2 | " + mark + " evaluation";
        EvaEvaluationTest.prepare(b, mark, true, evaluator);
        for (String suffix : new String[] {"-E1", "-E2"}) {
            EvaEvaluationTest.define(b, mark, suffix, 0, evaluator);
            b.press("toolbar.button.start");
            EvaEvaluationTest.evaluate(evaluator, 80);
            // evaluate worked in the evaluator's session, so a new admin session does the release.
            b = new Browser().login("admin", "admin");
            EvaBrowser.openRow(b, mark + suffix).press("wizard.subtab.releaseSubTab.button.release");
        }

        GridPanels.search(b.press("mainMenu.eva.analyzeEvaluations"), "tableColumn.rating.name", mark + " evaluation");
        b.press("container.create.new").set("formPanel.container.code", mark).set("formPanel.container.name", mark + " container")
                .press("toolbar.button.save");
        assertThat(b.messages()).containsExactly("The changes were saved.");
        Grids.doubleClick(b.press("mainMenu.eva.containers"), mark + " container");
        assertThat(Grids.rows(b)).contains(e1, e2);

        // "Adjust": a double-click in the dialog's grid of the selected evaluations (the page's last) removes one
        b.press("button.boxmode.edit").press("command.adjust").set("tableColumn.rating.name", mark).press("button.search");
        List<Element> rows = b.doc().select("[rowid]:contains(" + mark + "-E2)");
        // The rows are removed only from the parsed page, so Grids.doubleClick finds the one row
        // left for E2.
        rows.subList(0, rows.size() - 1).forEach(Element::remove);
        Grids.doubleClick(b, mark + "-E2").press("button.multiSelect.Select").press("toolbar.button.save");
        assertThat(b.messages()).containsExactly("The changes were saved.");
        // After saving, the container keeps only E1.
        assertThat(Grids.rows(b)).contains(e1).doesNotContain(e2);

        // the evaluations grid's "Add to container" with the existing container (its entry: code, name and count) adds the shown ones
        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation");
        // The menu entry of the container is found by its label: code, name and the count 1 after
        // the removal. The first quoted frameContent target is taken from its onclick and clicked.
        Matcher entry = Pattern.compile("'(frameContent:[^']*)'")
                .matcher(b.doc().selectFirst("a[label=" + mark + "," + mark + " container (1)]").attr("onclick"));
        assertThat(entry.find()).isTrue();
        b.click(entry.group(1)).press("button.ok");
        // Both evaluations are shown in the grid: E2 is added, while E1 was already in the
        // container.
        assertThat(b.messages()).containsExactly("1 objects were added to the container.", "1 objects were in the container already.");
        // A fresh session reopens the container from the menu, which must list both evaluations
        // again.
        b = new Browser().login("admin", "admin");
        Grids.doubleClick(b.press("mainMenu.eva.containers"), mark + " container");
        assertThat(Grids.rows(b)).contains(e1, e2);
    }
}
