/*
 * Drives the evaluation import end to end through the browser. Each test first has
 * EvaEvaluationTest.prepare create the template, criterion and evaluator for a fresh mark, and
 * reads the template's and criterion's codes back from their forms. It then builds a CSV whose
 * trailing columns are named after the criterion code, uploads it through ImpExpPages and runs the
 * check and store queues. The first test also inspects the error list and the stored evaluation.
 * Both tests wait for queue results with the private await, which retries ImpExpPages.await
 * because these queues can run longer than one polling round.
 */
package com.dradenor.suite.modules.impexp;

import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.modules.rating.EvaBrowser;
import com.dradenor.suite.modules.rating.EvaEvaluationTest;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

import java.time.LocalDate;

import org.junit.Test;

/**
 * A CSV file of released evaluations (its name starting with EVA_) uploaded in the import form is recognised as the
 * evaluation import; in the check queue its row naming an unknown supplier is listed in the error list with the
 * code's message, and after the store queue the evaluation of the other row is released with the evaluator's rating
 * the file gives, as the evaluation's results show.
 */
public class EvaCsvImportTest {

    private static final String IMPORTS = "mainMenu.impexp.imports";

    @Test
    public void evaluationsImported() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        // Taking the millis modulo 100000 keeps the mark to at most five digits, so a time ending
        // in 12345 gives "Im12345" and the evaluator "evim12345".
        String mark = "Im" + System.currentTimeMillis() % 100000;
        String evaluator = "ev" + mark.toLowerCase();
        EvaEvaluationTest.prepare(b, mark, true, evaluator);
        EvaBrowser.openRow(b.press("mainMenu.eva.evaluationTemplates"), mark + " template");
        // The CSV refers to the template and the criterion by their codes, so the codes are read
        // here from the open forms.
        String template = b.value("formPanel.evaTemplate.code");
        EvaBrowser.openRow(b.press("mainMenu.eva.criterionPool"), mark + " delivery");
        String criterion = b.value("subtab.evaCriterion.masterData.generalInfoContainer.code");

        String file = "EVA_evaluations-" + mark + ".csv";
        // This text fills validFrom through releaser for both rows and ends with a comma so the
        // criterion columns follow. LocalDate.toString gives ISO yyyy-MM-dd, with validFrom set to
        // tomorrow and validUntil a year later.
        String period = "," + LocalDate.now().plusDays(1) + "," + LocalDate.now().plusYears(1) + ",Released,admin," + evaluator + ",admin,";
        // There are ten fixed columns, then one Answer, Comment and Evaluator column for the
        // criterion. Row I2 names supplier mark-Z, which prepare did not create, so the check
        // reports it as row 2.
        String csv = "code,title,template,supplier,validFrom,validUntil,status,initiator,evaluator,releaser,"
                + criterion + "-Answer," + criterion + "-Comment," + criterion + "-Evaluator\n"
                + mark + "-I1," + mark + " imported," + template + "," + mark + "-A" + period + "70,on time," + evaluator + "\n"
                + mark + "-I2," + mark + " unknown," + template + "," + mark + "-Z" + period + "60,late," + evaluator + "\n";
        b.press(IMPORTS).press("toolbar.button.new");
        ImpExpPages.upload(b, "document.modalPanel.file", file, csv.getBytes("UTF-8"));
        // The definition type is already set after the upload, before saving, because the file
        // name starts with EVA_.
        assertThat(b.value("formPanel.import.definitionType")).isEqualTo("EVA");
        b.press("toolbar.button.save").press("button.close");

        ImpExpPages.select(b.press(IMPORTS), file).press("toolbar.button.import.check");
        // The I2 row makes the check end with errors, but the store below still runs and keeps the
        // valid I1 row.
        await(b, file, "Checked with errors");
        ImpExpPages.open(b, file);
        assertThat(b.doc().text()).contains("2 CHECK_PROCESS There is no supplier " + mark + "-Z.");
        b.press("button.close");

        ImpExpPages.select(b.press(IMPORTS), file).press("toolbar.button.import.import");
        await(b, file, "Stored with errors");
        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " imported");
        assertThat(GridPanels.row(b, mark + "-I1").text()).contains("Released");
        GridPanels.open(b, "tableColumn.rating.name", mark + " imported", mark + "-I1");
        // The results subtab must show the rater taken from the Evaluator column and an input
        // holding 70 from the Answer column.
        assertThat(b.doc().select("[captionid=subtab.rating.results]").outerHtml()).contains("Rater" + evaluator).contains("value=\"70\"");
    }

    @Test
    public void aFileWithoutCommentColumnIsChecked() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        String mark = "Ic" + System.currentTimeMillis() % 100000;
        String evaluator = "ev" + mark.toLowerCase();
        EvaEvaluationTest.prepare(b, mark, true, evaluator);
        EvaBrowser.openRow(b.press("mainMenu.eva.evaluationTemplates"), mark + " template");
        String template = b.value("formPanel.evaTemplate.code");
        EvaBrowser.openRow(b.press("mainMenu.eva.criterionPool"), mark + " delivery");
        String criterion = b.value("subtab.evaCriterion.masterData.generalInfoContainer.code");

        String file = "EVA_nocomment-" + mark + ".csv";
        // The header has only the Answer and Evaluator columns for the criterion. A plain
        // "Checked" result shows that the Comment column may be left out.
        String csv = "code,title,template,supplier,validFrom,validUntil,status,initiator,evaluator,releaser,"
                + criterion + "-Answer," + criterion + "-Evaluator\n"
                + mark + "-I1," + mark + " imported," + template + "," + mark + "-A," + LocalDate.now().plusDays(1) + ","
                + LocalDate.now().plusYears(1) + ",Released,admin," + evaluator + ",admin,70," + evaluator + "\n";
        b.press(IMPORTS).press("toolbar.button.new");
        ImpExpPages.upload(b, "document.modalPanel.file", file, csv.getBytes("UTF-8"));
        b.press("toolbar.button.save").press("button.close");
        ImpExpPages.select(b.press(IMPORTS), file).press("toolbar.button.import.check");
        await(b, file, "Checked");
    }

    /** Waits for the status as ImpExpPages does, longer and with the grid refreshed: the queue may take its time (each evaluation is initiated, rated and released). */
    private static void await(Browser b, String file, String status) throws Exception {
        // This allows at most four rounds, i from 0 to 3, of ImpExpPages.await, and each round
        // polls up to 60 times.
        for (int i = 0; ; i++) {
            try {
                ImpExpPages.await(b, IMPORTS, file, status);
                return;
            } catch (AssertionError e) {
                // After the fourth failed round the last AssertionError is passed on, along with
                // the import's form text that ImpExpPages.await put in it.
                if (i == 3) {
                    throw e;
                }
                // A failed ImpExpPages.await leaves the import's form open, so the grid is opened
                // again and refreshed before the next round.
                b.press(IMPORTS).press("toolbar.button.refresh");
            }
        }
    }
}
