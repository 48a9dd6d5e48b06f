/*
 * Builds one released evaluation and checks five reports generated from it. released() adds a
 * supplier through the screens and hands over to rated(). rated() calls defined() to save the
 * evaluation in the initiation wizard, then, as admin inside a Spring transaction, sets the status
 * and result directly on the Rating and widens its type's visibility. The test creates each
 * report, chooses the evaluation or supplier, downloads the PDF or spreadsheet and looks for the
 * names built from the mark. released and rated are public statics, so tests in other classes
 * reuse them.
 */
package com.dradenor.suite.modules.rating;

import static com.dradenor.suite.modules.rating.EvaBrowser.choose;
import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetails;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.report.ReportPages;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.EntitySelects;
import com.dradenor.suite.start.SuiteServer;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.time.LocalDate;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.junit.Test;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The evaluation detail, summary, scorecard and performance distribution of an evaluation: its configuration (type,
 * criterion, scorecard, template) and the evaluation's master data made through the EVA screens, the evaluation then
 * released with a result of 80 % and its type's results made visible down to the criteria through the program's DAO; the evaluation detail, created
 * from the report templates with the evaluation as its parameter, holds the evaluation's code, title, template,
 * supplier, its scorecard and the scorecard's criterion; its summary holds its title, supplier, period and criterion;
 * its scorecard (a spreadsheet) its code, supplier and criterion, the scorecard's row right below the ten header
 * rows; the performance distribution of its template counts one evaluated supplier; the supplier's dossier lists it
 * under its scorecard.
 */
public class EvaReportsTest {

    @Test
    public void evaluationReports() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        // Millis modulo 100000 keeps the mark short while separating runs, e.g. "Er34567".
        String mark = "Er" + System.currentTimeMillis() % 100000;
        // a period begun within the supplier dossier's twelve months
        LocalDate from = LocalDate.now().minusMonths(2);
        // The configuration comes first, because the evaluation made below selects the template
        // named after the same mark.
        EvaConfigurationTest.configure(b, mark);
        final String code = mark + "-E";
        // The supplier is named from the mark, and "80" becomes the result percentage set through
        // the DAO.
        released(b, mark, code, mark + " Beta Valves", from, "80");

        ReportPages.create(b, "Evaluation detail");
        // The evaluation is picked by its code in the report's single-select parameter.
        EntitySelects.choose(b, "report.rating.singleselect.title", code);
        b.press("toolbar.button.generate.pdf");
        String text = ReportPages.pdfText(ReportPages.download(b));
        // Every expected name comes from the mark: the title from defined(), and the template,
        // scorecard and criterion from the configuration.
        assertThat(text).contains(code, code + " evaluation", mark + " template", mark + " Beta Valves", mark + " scorecard", mark + " delivery");

        // its summary: the evaluation's title, supplier, period and the scorecard's criterion
        ReportPages.create(b, "Evaluation summary");
        EntitySelects.choose(b, "report.rating.singleselect.title", code);
        b.press("toolbar.button.generate.pdf");
        text = ReportPages.pdfText(ReportPages.download(b));
        assertThat(text).contains(code + " evaluation", mark + " Beta Valves", mark + " delivery");

        // its scorecard, a spreadsheet whose scorecard row follows the ten header rows the analysis counts its row groups from
        // (column A is the page's left margin)
        ReportPages.create(b, "Evaluation scorecard");
        EntitySelects.choose(b, "report.rating.singleselect.title", code);
        // The spreadsheet is read below as XLSX, both as plain text and through XSSFWorkbook.
        b.press("toolbar.button.generate.xls");
        byte[] xlsx = ReportPages.download(b);
        assertThat(ReportPages.xlsxText(xlsx)).contains(code, mark + " Beta Valves", mark + " delivery");
        // Row and cell indexes are zero-based, so row 10 is the first after header rows 0 to 9,
        // and cell 1 is column B.
        assertThat(new XSSFWorkbook(new ByteArrayInputStream(xlsx)).getSheetAt(0).getRow(10).getCell(1).toString()).isEqualTo(mark + " scorecard");

        // the performance distribution of its template: one evaluated supplier
        ReportPages.create(b, "Performance distribution").set("supplier.class.distribution.eva.title.template", mark + " template");
        b.press("toolbar.button.generate.pdf");
        text = ReportPages.pdfText(ReportPages.download(b));
        // The template belongs only to this run's mark, so exactly one supplier is counted.
        assertThat(text).contains(mark + " template", "Evaluated suppliers 1");

        // the supplier's dossier: its performance evaluation section lists the evaluation under its scorecard
        ReportPages.create(b, "Supplier dossier");
        // The dossier's supplier is chosen by name, not by code.
        EntitySelects.choose(b, "report.general.settings.chapter.supplier", mark + " Beta Valves");
        b.press("toolbar.button.generate.pdf");
        text = ReportPages.pdfText(ReportPages.download(b));
        assertThat(text).contains("Performance evaluation", "Scorecard: " + mark + " scorecard", code + " evaluation");
    }

    /** A supplier made through the supplier screens and its evaluation {@link #rated}. */
    public static void released(Browser b, String mark, final String code, String supplier, LocalDate from, final String result) throws Exception {
        // The supplier's code is the evaluation's code plus "-S", e.g. "Er34567-E" gives
        // "Er34567-E-S"; street and city fill the house address before saving.
        b.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", code + "-S")
                .set("formPanel.supplier.name", supplier).set("formPanel.supplier.houseAddress.street", "2 Road")
                .set("formPanel.supplier.houseAddress.city", "Town").press("toolbar.button.save");
        rated(b, mark, code, supplier, from, result);
    }

    /**
     * The supplier's evaluation {@link #defined} through the EVA screens, then released with the result through the
     * program's DAO, its type's results made visible down to the criteria.
     */
    public static void rated(Browser b, String mark, final String code, String supplier, LocalDate from, final String result) throws Exception {
        // defined() leaves the evaluation saved at the participants step, and the rest of the
        // state change happens below through the DAO instead of the screens.
        defined(b, mark, code, supplier, from);
        // code and result are final because the anonymous command and callback read them.
        ReportPages.runAsAdmin(new ICommand() {
            @Override
            public void execute() {
                // TransactionTemplate commits the rating and type updates together and rolls back
                // if the callback throws an unchecked exception.
                new TransactionTemplate(SuiteServer.bean("transactionManager", PlatformTransactionManager.class))
                        .execute(new TransactionCallbackWithoutResult() {
                            @Override
                            protected void doInTransactionWithoutResult(TransactionStatus status) {
                                DAOImpl<Rating> ratings = DAOImpl.createDAO(Rating.class);
                                // get(0) takes the first rating with this code; with no match it
                                // throws IndexOutOfBoundsException and the setup fails.
                                Rating rating = (Rating) ratings.findByCriteria(
                                        DetachedCriteria.forClass(Rating.class).add(Restrictions.eq("code", code))).get(0);
                                rating.setStatus(InquiryStatus.RELEASED);
                                // new BigDecimal parses the text exactly, e.g. "80" gives 80; text
                                // that is not a number throws NumberFormatException.
                                rating.setResultPercentage(new BigDecimal(result));
                                ratings.update(rating);
                                // The type is reached through the evaluation's template and saved
                                // through its own DAO after both visibility settings are set to
                                // QUESTION.
                                RatingType type = rating.getEvaluationTemplate().getType();
                                type.setVisibilityIntParticipants(PublishingDetails.QUESTION);
                                type.setVisibilityIntUsers(PublishingDetails.QUESTION);
                                DAOImpl.createDAO(RatingType.class).update(type);
                            }
                        });
            }
        });
    }

    /**
     * The supplier's evaluation of the template "mark template" (code, title "code evaluation", period from the given
     * day for six months) made through the EVA screens up to the participants step of the initiation wizard.
     */
    static void defined(Browser b, String mark, String code, String supplier, LocalDate from) throws Exception {
        // The scope runs from the given day to six months later, e.g. two months back gives a
        // period ending four months from today; toString yields yyyy-MM-dd.
        b.press("mainMenu.eva.evaluations").press("toolbar.button.new")
                .set("subtab.evaRating.masterData.generalInfoContainer.code", code)
                .set("subtab.evaRating.masterData.generalInfoContainer.title", code + " evaluation")
                .set("formPanel.rating.evaluationTemplate", mark + " template")
                .set("subtab.evaRating.masterData.time.scopeFrom", from.toString())
                .set("subtab.evaRating.masterData.time.scopeTo", from.plusMonths(6).toString());
        // The supplier is picked through EvaBrowser.choose, statically imported, instead of being
        // set as text.
        choose(b, "subtab.evaRating.masterData.generalInfoContainer.supplier", supplier);
        b.press("toolbar.button.saveAndNextStep");
        // No message after save-and-next means the wizard accepted the master data and moved on.
        assertThat(b.messages()).isEmpty();
    }
}
