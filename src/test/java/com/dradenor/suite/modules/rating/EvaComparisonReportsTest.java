/*
 * Builds a configuration whose criterion scores from 0 to 10 and whose type has two rating
 * classes. It runs two evaluations of different suppliers through rating and release, then
 * generates four comparison reports as PDF and searches their extracted text. The helper chosen
 * opens a report of a given type and selects both evaluations in its dialog, leaving the browser
 * ready for the generate button.
 */
package com.dradenor.suite.modules.rating;

import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.modules.report.ReportPages;
import com.dradenor.suite.start.Browser;

import java.time.LocalDate;

import org.junit.Test;

/**
 * The comparisons of two evaluations of one template (of two suppliers), run through the evaluation workflow as
 * {@link EvaEvaluationTest} runs it: the criterion presented from 0 to 10, the evaluation type given the classes "Weak"
 * (0 to 70 %) and "Good" (70 to 100 %) in its screen, each evaluation initiated through the EVA screens, rated 8 and 6
 * by its evaluator and released by the admin from his tasks (which calculates its result: 80 % and 60 %); both chosen
 * in the report's evaluations dialog (filtered by their names): the supplier comparisons with columns, lines and spider
 * list both evaluations with their template, supplier, result and class above their charts; the table comparison has a
 * line per evaluation with its template, supplier, result and class, and a column of its scorecard's criterion.
 */
public class EvaComparisonReportsTest {

    @Test
    public void comparisons() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        String mark = "Ec" + System.currentTimeMillis() % 100000;
        String[] evaluators = {"ev" + mark.toLowerCase() + "a", "ev" + mark.toLowerCase() + "b"};
        // Max is 10 rather than 100, so a rating of 8 counts as 8 of 10, that is 80 %.
        EvaConfigurationTest.configure(b, mark, "Default process", "10");
        // false: the configuration with max 10 was just made, so prepare only adds the supplier
        // and the accounts.
        EvaEvaluationTest.prepare(b, mark, false, evaluators);
        b.press("mainMenu.eva.ratingTypes");
        // The classes split at 70 %, so 80 % falls in Good and 60 % falls in Weak.
        EvaBrowser.openRow(b, mark + " type").press("button.boxmode.edit", 0).press("grid.answers.add")
                .set("modalPanel.ratingClass.mainChapter.textField", "Weak").set("modalPanel.ratingClass.mainChapter.minPercentage", "0")
                .set("modalPanel.ratingClass.mainChapter.maxPercentage", "70").press("button.saveAndNew")
                .set("modalPanel.ratingClass.mainChapter.textField", "Good").set("modalPanel.ratingClass.mainChapter.minPercentage", "70")
                .set("modalPanel.ratingClass.mainChapter.maxPercentage", "100").press("button.saveAndClose").press("toolbar.button.save");
        assertThat(b.messages()).containsExactly("The changes were saved.");
        // prepare made only supplier mark-A, so the second supplier, mark-B, is made through
        // ReportPages.
        ReportPages.supplier(mark + "-B-S", mark + " Beta Gears", null);
        String[][] evaluations = {{"-A", " Alpha Pumps"}, {"-B", " Beta Gears"}};
        for (int i = 0; i < 2; i++) {
            // Evaluation i gets code mark-A or mark-B and the matching supplier, with a scope that
            // starts tomorrow.
            EvaReportsTest.defined(b, mark, mark + evaluations[i][0], mark + evaluations[i][1], LocalDate.now().plusDays(1));
            EvaEvaluationTest.assign(b, 0, evaluators[i]);
            b.press("toolbar.button.start");
            // 8 - 2 * i rates 8 for i = 0 and 6 for i = 1, which with max 10 gives 80 % and 60 %.
            EvaEvaluationTest.evaluate(evaluators[i], 8 - 2 * i);
            // evaluate worked in the evaluator's own session, so the release runs in a new admin
            // session from the task row with the evaluation's code.
            b = new Browser().login("admin", "admin");
            EvaBrowser.openRow(b, mark + evaluations[i][0]).press("wizard.subtab.releaseSubTab.button.release");
            assertThat(b.messages()).isEmpty();
        }

        for (String type : new String[] {"Supplier comparison with columns", "Supplier comparison with lines", "Supplier comparison spider"}) {
            chosen(b, type, mark).press("toolbar.button.generate.pdf");
            String text = ReportPages.pdfText(ReportPages.download(b));
            // Percentages are expected with a decimal comma and two decimals, as they appear in
            // the extracted PDF text.
            assertThat(text).as(type).contains(mark + " template", mark + "-A evaluation", mark + " Alpha Pumps", mark + "-B evaluation", mark + " Beta Gears",
                    "80,00%", "60,00%", "Good", "Weak");
            b.press("button.close");
        }

        chosen(b, "Table comparison", mark).press("toolbar.button.generate.pdf");
        String text = ReportPages.pdfText(ReportPages.download(b));
        // each line: result, class and the criterion's result
        assertThat(text).contains(mark + " delivery", mark + " template", mark + "-A evaluation", mark + " Alpha Pumps", mark + "-B evaluation", mark + " Beta Gears",
                "80,00% Good 80,00%", "60,00% Weak 60,00%");
    }

    /** A report of the type with the evaluations of the mark chosen in its evaluations dialog. */
    private static Browser chosen(Browser b, String type, String mark) throws Exception {
        // The dialog's grid is filtered by the mark, so both evaluations are among its rows before
        // they are double-clicked into the selection.
        ReportPages.create(b, type).press("command.adjust").set("tableColumn.rating.name", mark).press("button.search");
        Grids.doubleClick(b, mark + "-A evaluation");
        Grids.doubleClick(b, mark + "-B evaluation");
        return b.press("button.multiSelect.Select");
    }
}
