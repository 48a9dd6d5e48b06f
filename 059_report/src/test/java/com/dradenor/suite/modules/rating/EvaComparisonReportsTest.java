package com.dradenor.suite.modules.rating;

import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.modules.report.ReportPages;
import com.dradenor.suite.start.Browser;

import java.time.LocalDate;

import org.junit.Test;

/**
 * The comparisons of two evaluations of one template (of two suppliers made through the screens, released with 80 %
 * and 60 %, see {@link EvaReportsTest#released}), both chosen in the report's evaluations dialog (filtered by their
 * names): the supplier comparisons with columns, lines and spider list both evaluations with their template and supplier
 * above their charts; the table comparison has a line per evaluation with its template and supplier, and a column of its
 * scorecard's criterion. (Evaluations released through the DAO have no presentation score: the results stay empty.)
 */
public class EvaComparisonReportsTest {

    @Test
    public void comparisons() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        String mark = "Ec" + System.currentTimeMillis() % 100000;
        LocalDate from = LocalDate.now().minusMonths(2);
        EvaConfigurationTest.configure(b, mark);
        EvaReportsTest.released(b, mark, mark + "-A", mark + " Alpha Gears", from, "80");
        EvaReportsTest.released(b, mark, mark + "-B", mark + " Beta Gears", from, "60");

        for (String type : new String[] {"Supplier comparison with columns", "Supplier comparison with lines", "Supplier comparison spider"}) {
            chosen(b, type, mark).press("toolbar.button.generate.pdf");
            String text = ReportPages.pdfText(ReportPages.download(b));
            assertThat(text).as(type).contains(mark + " template", mark + "-A evaluation", mark + " Alpha Gears", mark + "-B evaluation", mark + " Beta Gears");
            b.press("button.close");
        }

        chosen(b, "Table comparison", mark).press("toolbar.button.generate.pdf");
        String text = ReportPages.pdfText(ReportPages.download(b));
        assertThat(text).contains(mark + " delivery", mark + " template", mark + "-A evaluation", mark + " Alpha Gears", mark + "-B evaluation", mark + " Beta Gears");
    }

    /** A report of the type with the evaluations of the mark chosen in its evaluations dialog. */
    private static Browser chosen(Browser b, String type, String mark) throws Exception {
        ReportPages.create(b, type).press("command.adjust").set("tableColumn.rating.name", mark).press("button.search");
        Grids.doubleClick(b, mark + "-A evaluation");
        Grids.doubleClick(b, mark + "-B evaluation");
        return b.press("button.multiSelect.Select");
    }
}
