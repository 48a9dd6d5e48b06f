/*
 * Builds one supplier that every portfolio pairing of the qualification module can place, then
 * generates each portfolio as a PDF and checks its text. The setup must run in the shown order,
 * because the requirement needs the questionnaire that assessmentTemplate makes and each later
 * helper is handed the supplier by its name. One admin session then creates, checks and closes all
 * ten reports in turn.
 */
package com.dradenor.suite.modules.qlf;

import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.modules.rating.EvaConfigurationTest;
import com.dradenor.suite.modules.rating.EvaReportsTest;
import com.dradenor.suite.modules.report.ReportPages;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.ClaReportsTest;
import com.dradenor.suite.start.RiskPortfoliosTest;
import com.dradenor.suite.start.SiReportsTest;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;

/**
 * The portfolios of qualification with classification, strategic importance, performance evaluation and risk (both
 * ways), and of performance evaluation with risk (both ways): the requirement "Req-n" (status GREEN from 0 to 100
 * points) of a questionnaire whose question scores 10, made through the requirement screens; the supplier's assessment
 * on it released through the qualification screens ({@link QlfAssessments#released}) gives the supplier its approval;
 * the supplier classified and given a strategic importance through their screens, evaluated (released with 80 %, see
 * {@link EvaReportsTest#rated}) and assessed for risk ({@link RiskPortfoliosTest#assessed}). Each portfolio names the
 * types (or the requirement) of both its axes.
 */
public class QlfPortfoliosTest {

    @Test
    public void portfolios() throws Exception {
        // The time in milliseconds modulo 100000000, written in base 36, gives a suffix of at most
        // six characters that differs between runs. For example, 12345678 becomes "7clzi", so n is
        // "Q7clzi".
        String n = "Q" + Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n, "10");
        admin.press("mainMenu.qlf.requirements").press("toolbar.button.new").set("formPanel.requirement.title", "Req-" + n);
        // The requirement's only approval status spans 0 to 100 points, so the score of 10 that
        // any answer earns falls inside GREEN.
        QlfBrowser.choose(admin, "qlfRequirement.subtab.generalInfo.questionnaire", "AQnr-" + n).press("grid.approvalStatuses.new")
                .set("modalPanel.approvalStatus.mainChapter.textField", "GREEN").set("modalPanel.approvalStatus.mainChapter.minScore", "0")
                .set("modalPanel.approvalStatus.mainChapter.maxScore", "100").press("button.saveClose").press("toolbar.button.save");
        assertThat(admin.messages()).isEqualTo(Arrays.asList(QlfSettings.SAVED));
        // released hands back a browser, and the rest of the test goes on with that one instead of
        // the old session.
        admin = QlfAssessments.released(admin, n);
        ClaReportsTest.classified(admin, n, "ASupplier-" + n);
        SiReportsTest.initiated(admin, "I" + n, "ASupplier-" + n);
        EvaConfigurationTest.configure(admin, n);
        EvaReportsTest.rated(admin, n, n + "-E", "ASupplier-" + n, LocalDate.now().minusMonths(2), "80");
        RiskPortfoliosTest.assessed(admin, "R" + n, "ASupplier-" + n);

        // each axis: its parameter, its object and the object's caption in the PDF
        String[] req = {"qlf.portfolio.report.title.requirement", "Req-" + n, "Requirement"};
        String[] cla = {"report.parameter.cla.title.select.type", "Type " + n, "Classification type"};
        String[] si = {"si.distribution.title.type", "Type I" + n, "Strategic importance type"};
        String[] eva = {"subtab.evaRating.masterData.generalInfoContainer.type", n + " type", "Evaluation type"};
        String[] ris = {"ris.portfolio.report.title.type", "Type R" + n, "Risk type"};
        // Each row holds the report title followed by its x and y axes. Every pair of modules
        // appears twice, once in each axis order, so both variants of each report are generated.
        Object[][] portfolios = {{"Qualification and classification portfolio", req, cla}, {"Classification and qualification portfolio", cla, req},
            {"Qualification and strategic importance portfolio", req, si}, {"Strategic importance and qualification portfolio", si, req},
            {"Qualification and performance evaluation portfolio", req, eva}, {"Performance evaluation and qualification portfolio", eva, req},
            {"Qualification and risk portfolio", req, ris}, {"Risk and qualification portfolio", ris, req},
            {"Performance evaluation and risk portfolio", eva, ris}, {"Risk and performance evaluation portfolio", ris, eva}};
        for (Object[] portfolio : portfolios) {
            String[] x = (String[]) portfolio[1];
            String[] y = (String[]) portfolio[2];
            // Each axis is filled by setting its parameter field to the created object's name, x
            // before y, and then the PDF is generated.
            ReportPages.create(admin, (String) portfolio[0]).set(x[0], x[1]).set(y[0], y[1]).press("toolbar.button.generate.pdf");
            String text = ReportPages.pdfText(ReportPages.download(admin));
            // Both axes must be printed as caption, a space, then the object. With n "Q7clzi", the
            // qualification and risk portfolio must contain "Requirement Req-Q7clzi" and "Risk
            // type Type RQ7clzi". The portfolio title labels any failure.
            assertThat(text).as((String) portfolio[0]).contains(x[2] + " " + x[1], y[2] + " " + y[1]);
            // The report form is closed before the next portfolio is created in the same session.
            admin.press("button.close");
        }
    }
}
