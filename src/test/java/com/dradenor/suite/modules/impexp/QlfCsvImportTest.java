/*
 * Drives the QLF import through the browser. The test creates a template, supplier and contact
 * through QlfSettings and reads the question's code and the template's code back from their forms.
 * It builds files whose header is HEADER followed by question codes. A file with an extra question
 * column must fail at the check with the questionnaire message. A file with only the known
 * question is stored, and the assessment's answer sheet must then show that question's value.
 */
package com.dradenor.suite.modules.impexp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.modules.qlf.QlfBrowser;
import com.dradenor.suite.modules.qlf.QlfSettings;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

import org.junit.Test;

/**
 * A CSV file of assessments with answers (its name starting with QLF_) is recognised as the QLF
 * import; a file with a column of a question the template's questionnaire does not have is listed
 * with the code's error at the check, and the assessment of a good file is stored with
 * the answer the file gives the template's question.
 */
public class QlfCsvImportTest {

    private static final String IMPORTS = "mainMenu.impexp.imports";
    /**
     * The header ends with a comma so that question code columns can be appended directly.
     */
    private static final String HEADER = "code,title,template,status,supplier,responsible,respondent,externalRespondent,releaser,organizations,categories,";

    @Test
    public void answersImported() throws Exception {
        final String n = "Q" + System.currentTimeMillis() % 1000000;
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n);
        QlfSettings.supplier(admin, n);
        // The contact's value is what the row gives as externalRespondent.
        String contact = QlfSettings.contact(admin, n);
        GridPanels.search(admin.press("mainMenu.qlf.questionPool"), "tableColumn.qlfBaseQuestion.name", "AInk-" + n);
        // The CSV names the question by its code, which is read from the form of question AInk-n.
        String question = QlfBrowser.openRow(admin, "AInk-" + n)
                .value("formPanel.qlfQuestion.historyDescription.historizableObjectPointer.code");
        GridPanels.search(admin.press("mainMenu.qlf.questionPool"), "tableColumn.qlfBaseQuestion.name", "");
        GridPanels.search(admin.press("mainMenu.qlf.assessmentTemplates"), "tableColumn.qlfSpontaneousAssessmentTemplate.name", "ATpl-" + n);
        QlfBrowser.openRow(admin, "ATpl-" + n);
        // The template's code is the value of the first element whose labelId ends in ".code" and
        // that has a value attribute.
        String template = admin.doc().selectFirst("[labelId$=.code][value]").attr("value");
        GridPanels.search(admin.press("mainMenu.qlf.assessmentTemplates"), "tableColumn.qlfSpontaneousAssessmentTemplate.name", "");
        // The row ends with a comma, like HEADER, so that one answer value per question column
        // follows it.
        String row = n + "-1,Imported " + n + "," + template + ",Released,AS-" + n + ",admin,admin," + contact + ",admin,,,";

        String bad = "QLF_unknown-" + n + ".csv";
        // Question ZZ+n does not exist, so its column with the value x makes the check end with
        // errors.
        upload(admin, bad, HEADER + question + ",ZZ" + n + "\n" + row + "Ink " + n + ",x\n");
        ImpExpPages.select(admin.press(IMPORTS), bad).press("toolbar.button.import.check");
        ImpExpPages.await(admin, IMPORTS, bad, "Checked with errors");
        ImpExpPages.open(admin, bad);
        assertTrue("the error list: " + admin.doc().text(),
                admin.doc().text().contains("The questionnaire of the template has no question ZZ" + n + "."));
        admin.press("button.close");

        String good = "QLF_answers-" + n + ".csv";
        upload(admin, good, HEADER + question + "\n" + row + "Ink " + n + "\n");
        // The good file is stored without a check first, and it must reach a plain "Stored".
        ImpExpPages.select(admin.press(IMPORTS), good).press("toolbar.button.import.import");
        ImpExpPages.await(admin, IMPORTS, good, "Stored");
        GridPanels.search(admin.press("mainMenu.qlf.manageAssessments"), "tableColumn.qlfAssessment.name", "Imported " + n);
        QlfBrowser.openRow(admin, "Imported " + n);
        // The answer input is found by its label, the question's name AInk-n, and must hold the
        // value from the file.
        assertEquals("the answer in the answer sheet", "Ink " + n,
                admin.doc().selectFirst("input[label=AInk-" + n + "]").attr("value"));
    }

    /**
     * Uploads and saves a file and asserts that its name's QLF_ prefix set the definition type.
     */
    private static void upload(Browser admin, String file, String csv) throws Exception {
        admin.press(IMPORTS).press("toolbar.button.new");
        ImpExpPages.upload(admin, "document.modalPanel.file", file, csv.getBytes("UTF-8"));
        assertEquals("the type found from the file name", "QLF", admin.value("formPanel.import.definitionType"));
        admin.press("toolbar.button.save").press("button.close");
    }
}
