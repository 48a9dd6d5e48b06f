/*
 * Builds everything four portfolio reports need in one run: an EVA configuration, a supplier with
 * an evaluation released at 80, a classification, and a strategic-importance initiative for the
 * same supplier. Each portfolio is then created with the evaluation type and the other axis's type
 * set. It is rendered to PDF, downloaded and its text checked, then closed before the next one is
 * created.
 */
package com.dradenor.suite.modules.rating;

import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.modules.report.ReportPages;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.ClaReportsTest;
import com.dradenor.suite.start.SiReportsTest;

import java.time.LocalDate;

import org.junit.Test;

/**
 * The portfolios of performance evaluation with classification and strategic importance (both ways) of a supplier
 * made through the screens whose evaluation was released with 80 % (see {@link EvaReportsTest#released}), and who was
 * classified and given a strategic importance through their screens: each names both types of its axes.
 */
public class EvaPortfoliosTest {

    @Test
    public void portfoliosWithClassificationAndStrategicImportance() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        // Millis modulo 100000 gives a mark of at most five digits, so names of this run are
        // distinct from earlier ones.
        String mark = "Ep" + System.currentTimeMillis() % 100000;
        String supplier = mark + " Gamma Tools";
        EvaConfigurationTest.configure(b, mark);
        // The period starts two months back, and "80" becomes the evaluation's result percentage
        // through the DAO in EvaReportsTest.rated.
        EvaReportsTest.released(b, mark, mark + "-E", supplier, LocalDate.now().minusMonths(2), "80");
        ClaReportsTest.classified(b, mark, supplier);
        // The initiative's mark gets an extra "I", which is why the strategic-importance rows
        // expect "Type I" plus the mark.
        SiReportsTest.initiated(b, "I" + mark, supplier);

        // Each row holds the report name, the field for the second axis's type and the value to
        // set there; both classification reports share one field, both strategic-importance
        // reports another.
        String[][] portfolios = {{"Performance evaluation and classification portfolio", "report.parameter.cla.title.select.type", "Type " + mark},
            {"Classification and performance evaluation portfolio", "report.parameter.cla.title.select.type", "Type " + mark},
            {"Performance evaluation and strategic importance portfolio", "si.distribution.title.type", "Type I" + mark},
            {"Strategic importance and performance evaluation portfolio", "si.distribution.title.type", "Type I" + mark}};
        for (String[] portfolio : portfolios) {
            ReportPages.create(b, portfolio[0]).set("subtab.evaRating.masterData.generalInfoContainer.type", mark + " type")
                    .set(portfolio[1], portfolio[2]).press("toolbar.button.generate.pdf");
            String text = ReportPages.pdfText(ReportPages.download(b));
            // The as() label puts the report's name into the failure message, so a failing pass
            // shows which of the four portfolios broke.
            assertThat(text).as(portfolio[0]).contains(mark + " type", portfolio[2]).doesNotContain("- null -");
            // Closed after each check, before the loop creates the next report.
            b.press("button.close");
        }
    }
}
