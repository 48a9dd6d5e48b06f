package com.dradenor.suite.modules.qlf;

import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.modules.report.ReportPages;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.ClaReportsTest;
import com.dradenor.suite.start.SiReportsTest;

import java.util.Arrays;

import org.junit.Test;

/**
 * The portfolios of qualification with classification and strategic importance (both ways): the requirement "Req-n"
 * (status GREEN from 0 to 100 points) of a questionnaire whose question scores 10, made through the requirement
 * screens; the supplier's assessment on it released through the qualification screens ({@link QlfAssessments#released})
 * gives the supplier its approval; the supplier classified and given a strategic importance through their screens.
 * Each portfolio names the requirement and the other axis' type.
 */
public class QlfPortfoliosTest {

    @Test
    public void portfoliosWithClassificationAndStrategicImportance() throws Exception {
        String n = "Q" + Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n, "10");
        admin.press("mainMenu.qlf.requirements").press("toolbar.button.new").set("formPanel.requirement.title", "Req-" + n);
        QlfBrowser.choose(admin, "qlfRequirement.subtab.generalInfo.questionnaire", "AQnr-" + n).press("grid.approvalStatuses.new")
                .set("modalPanel.approvalStatus.mainChapter.textField", "GREEN").set("modalPanel.approvalStatus.mainChapter.minScore", "0")
                .set("modalPanel.approvalStatus.mainChapter.maxScore", "100").press("button.saveClose").press("toolbar.button.save");
        assertThat(admin.messages()).isEqualTo(Arrays.asList(QlfSettings.SAVED));
        admin = QlfAssessments.released(admin, n);
        ClaReportsTest.classified(admin, n, "ASupplier-" + n);
        SiReportsTest.initiated(admin, "I" + n, "ASupplier-" + n);

        String[][] portfolios = {{"Qualification and classification portfolio", "report.parameter.cla.title.select.type", "Type " + n},
            {"Classification and qualification portfolio", "report.parameter.cla.title.select.type", "Type " + n},
            {"Qualification and strategic importance portfolio", "si.distribution.title.type", "Type I" + n},
            {"Strategic importance and qualification portfolio", "si.distribution.title.type", "Type I" + n}};
        for (String[] portfolio : portfolios) {
            ReportPages.create(admin, portfolio[0]).set("qlf.portfolio.report.title.requirement", "Req-" + n)
                    .set(portfolio[1], portfolio[2]).press("toolbar.button.generate.pdf");
            String text = ReportPages.pdfText(ReportPages.download(admin));
            assertThat(text).as(portfolio[0]).contains("Req-" + n, portfolio[2]);
            admin.press("button.close");
        }
    }
}
