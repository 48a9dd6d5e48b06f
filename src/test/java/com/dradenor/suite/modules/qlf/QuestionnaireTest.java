/*
 * Builds questionnaire templates through the web UI and checks them in the browser and in the
 * database. Each browser test logs in as admin and adds a base-36 suffix to every name it creates,
 * so names from earlier runs do not match. `newQuestion` and `open` are shared steps that the main
 * scenario calls. The main scenario needs its released chapter and questions before the
 * questionnaire can pick them by name. Two tests skip the UI: they run inside
 * `ConfigurationTransferTest.inTransaction` and read `QLFQuestion` objects directly.
 */
package com.dradenor.suite.modules.qlf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;

import com.dradenor.suite.modules.data.ConfigurationTransferTest;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

/**
 * Questionnaire templates from the Qualification menu: chapters and questions of several answer
 * types (text, number, a set of possible answers, a complex answer type) are made and released in
 * the question pool, a questionnaire takes a chapter with its questions, is saved, copied and
 * released; a questionnaire without a title is refused.
 */
public class QuestionnaireTest {

    /**
     * The only message a successful save is expected to show; each check compares the whole
     * message list against this one entry.
     */
    private static final String SAVED = "The changes were saved.";

    @Test
    public void questionnaireFromThePoolIsSavedCopiedAndReleased() {
        // The remainder lies in 0..99999999 and takes 1 to 6 base-36 digits; a remainder of 35
        // gives "z". The values repeat every 100000000 ms, about 27.8 hours.
        String n = Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser b = new Browser().login("admin", "admin");

        b.press("mainMenu.qlf.questionPool").press("toolbar.button.newQLFChapter")
                .set("qlf.subtab.chapter.keyData.keyDataChapter.chapterHeadline", "Chap-" + n).press("toolbar.button.save");
        // The chapter has to be saved with no error before it is released, because the
        // questionnaire later chooses it by its headline.
        assertEquals(Arrays.asList(SAVED), b.messages());
        b.press("toolbar.button.release");
        // A null answer type keeps the form's default constraint; "1" is passed on as the option
        // value to select.
        newQuestion(b, "QText-" + n, null);
        newQuestion(b, "QNum-" + n, "1");
        b.press("mainMenu.qlf.questionPool").press("toolbar.button.newQLFQuestion");
        QlfBrowser.change(b, "formPanel.qlfQuestion.questionAnswerConstraint", "2");
        b.set("formPanel.qlfQuestion.name", "QSet-" + n);
        // Each answer is added in its own modal, which `saveClose` closes before the next `new` is
        // pressed.
        for (String answer : new String[] {"Yes", "No"}) {
            b.press("grid.possibleAnswers.new").set("modalPanel.possibleanswer.title", answer).press("button.saveClose");
        }
        b.press("toolbar.button.save").press("toolbar.button.release");

        // a complex answer type of two parts, and a question that asks it
        b.press("mainMenu.qlf.complexTypes").press("toolbar.button.new")
                .set("qlf.subtab.complexType.keyData.name", "Address-" + n).press("toolbar.button.save").press("button.boxmode.edit", 1);
        // The complex type gets its two constituents while its second box is in edit mode, and it
        // is released only after they are saved.
        for (String part : new String[] {"Street", "City"}) {
            b.press("grid.constituent.add").set("modalPanel.mainChapter.textField", part).press("button.saveClose");
        }
        QlfBrowser.reportOrder(b).press("toolbar.button.save");
        assertEquals(Arrays.asList(SAVED), b.messages());
        b.press("toolbar.button.release");
        // Here the answer type is passed as text (the complex type's name), not as an option
        // value; `newQuestion` then fills whichever name field the page offers.
        newQuestion(b, "QAddress-" + n, "Address-" + n);

        // the questionnaire: one chapter of the pool with its questions
        b.press("mainMenu.qlf.questionnaires").press("toolbar.button.new")
                .set("formPanel.qlfQuestionnaire.title", "Qnr-" + n).press("toolbar.button.save");
        assertEquals(Arrays.asList(SAVED), b.messages());
        b.press("button.boxmode.edit", 1).press("qlf.chapter.add.button");
        // The chapter is chosen by the headline saved above.
        QlfBrowser.choose(b, "qlf.chapterReference.chapter", "Chap-" + n).press("button.saveClose");
        // All four questions are added by name one after another, each through its own modal.
        for (String question : new String[] {"QText-", "QNum-", "QSet-", "QAddress-"}) {
            b.press("qlf.chapter.addQuestion.button");
            QlfBrowser.choose(b, "modalPanel.QLFQuestionReferenceModalPanel.questions", question + n).press("button.saveClose");
        }
        QlfBrowser.reportOrder(b).press("toolbar.button.save");
        assertEquals(Arrays.asList(SAVED), b.messages());

        // reopened from the grid it has its chapter and questions; a copy takes them along
        Browser other = new Browser().login("admin", "admin");
        open(other, "Qnr-" + n);
        assertTrue(other.html(), other.html().contains("QAddress-" + n) && other.html().contains("Chap-" + n));
        // The copy gets a title of its own before it is saved; after the save its page still has
        // to list the set question.
        other.press("toolbar.button.copy").set("formPanel.qlfQuestionnaire.title", "QnrCopy-" + n).press("toolbar.button.save");
        assertEquals(Arrays.asList(SAVED), other.messages());
        assertTrue(other.html(), other.html().contains("QSet-" + n));

        // The original is opened again and released, not the copy.
        open(other, "Qnr-" + n);
        other.press("toolbar.button.release");
        assertTrue("a released questionnaire gets new versions only: " + other.html(),
                other.html().contains("toolbar.button.createNewVersion")
                        && other.html().contains("Released"));
        // An empty title search leaves the questionnaire grid unfiltered.
        GridPanels.search(other.press("mainMenu.qlf.questionnaires"), "tableColumn.qlfQuestionnaire.title", "");
    }

    @Test
    public void questionnaireWithoutTitleIsRefused() {
        Browser b = new Browser().login("admin", "admin");
        b.press("mainMenu.qlf.questionnaires").press("toolbar.button.new").press("toolbar.button.save");
        // A save with no title must produce exactly this one message and nothing else.
        assertEquals(Arrays.asList("A required field is empty."), b.messages());
    }

    @Test
    public void copiedQuestionHasItsOwnRolloverOptions() {
        // A domain-level check that makes no HTTP calls: a fresh question is copied, and only the
        // copy's options are changed.
        ConfigurationTransferTest.inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                QLFQuestion question = new QLFQuestion();
                QLFQuestion copy = question.copy();
                copy.getOptions().setPastAnswersShown(3);
                copy.getOptions().getRolloverPeriod().setDuration(6);
                // The original must still read 1 and 1 after the copy was set to 3 and 6, so the
                // copy cannot share its options or rollover period with the original.
                assertEquals(Integer.valueOf(1), question.getOptions().getPastAnswersShown());
                assertEquals(Integer.valueOf(1), question.getOptions().getRolloverPeriod().getDuration());
            }
        });
    }

    @Test
    public void savedQuestionIsRenamed() {
        String n = Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser b = new Browser().login("admin", "admin");
        b.press("mainMenu.qlf.questionPool").press("toolbar.button.newQLFQuestion")
                .set("formPanel.qlfQuestion.name", "QName-" + n).press("toolbar.button.save");
        assertEquals(Arrays.asList(SAVED), b.messages());

        // The pool is filtered by the unique name so that `openRow` finds the row.
        GridPanels.search(b.press("mainMenu.qlf.questionPool"), "tableColumn.qlfBaseQuestion.name", "QName-" + n);
        QlfBrowser.openRow(b, "QName-" + n).press("button.boxmode.edit")
                .set("formPanel.qlfQuestion.name", "QRenamed-" + n).press("toolbar.button.save");
        assertEquals(Arrays.asList(SAVED), b.messages());

        GridPanels.search(b.press("mainMenu.qlf.questionPool"), "tableColumn.qlfBaseQuestion.name", "QRenamed-" + n);
        // The grid is searched by the new name, so a non-null row shows that the rename was
        // stored.
        assertTrue("the stored name: " + b.html(), GridPanels.row(b, "QRenamed-" + n) != null);
        // The search ends with an empty name filter, leaving the pool grid unfiltered.
        GridPanels.search(b, "tableColumn.qlfBaseQuestion.name", "");
    }

    @Test
    public void answerAddedToAQuestionKeepsItsDefaultValue() {
        final String name = "QDefault-" + Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser b = new Browser().login("admin", "admin");
        b.press("mainMenu.qlf.questionPool").press("toolbar.button.newQLFQuestion");
        QlfBrowser.change(b, "formPanel.qlfQuestion.questionAnswerConstraint", "2");
        b.set("formPanel.qlfQuestion.name", name);
        for (String answer : new String[] {"Yes", "No"}) {
            b.press("grid.possibleAnswers.new").set("modalPanel.possibleanswer.title", answer).press("button.saveClose");
        }
        // The default-value field is filled only after the prefilling rule is switched to
        // DEFAULT_VALUE.
        QlfBrowser.change(b, "characterQuestion.subtab.connections.prefillingRule", "DEFAULT_VALUE");
        b.set("characterQuestion.subtab.connections.defaultValue", "Yes").press("toolbar.button.save");
        assertEquals(Arrays.asList(SAVED), b.messages());
        // The database must hold exactly one question with this name, and its default must be
        // "Yes".
        assertEquals(Arrays.asList("Yes"), defaultValues(name));

        // opened again from the pool, a third answer leaves the default as it is (the page shows
        // the default that a save sends)
        GridPanels.open(b.press("mainMenu.qlf.questionPool"), "tableColumn.qlfBaseQuestion.name", name, name);
        b.press("button.boxmode.edit");
        // Reads the selected option of the default-value select in the page, before and after a
        // third answer is added in the modal.
        assertEquals("Yes", b.doc().select("select[labelId=characterQuestion.subtab.connections.defaultValue] option[selected]").text());
        b.press("grid.possibleAnswers.new").set("modalPanel.possibleanswer.title", "Maybe").press("button.saveClose");
        assertEquals("Yes", b.doc().select("select[labelId=characterQuestion.subtab.connections.defaultValue] option[selected]").text());
    }

    /** The English title of the default value of each stored question of the name. */
    private static List<String> defaultValues(final String name) {
        // An anonymous class cannot assign to a local variable, so the results go into this final
        // list, which the callback fills.
        final List<String> found = new ArrayList<String>();
        ConfigurationTransferTest.inTransaction(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                // Every stored question is loaded and compared by its English name; each match
                // adds one entry, so a name stored twice would give two entries.
                for (QLFQuestion question : ConfigurationTransferTest.template().loadAll(QLFQuestion.class)) {
                    if (name.equals(ConfigurationTransferTest.english(question.getName()))) {
                        // The cast throws ClassCastException if a question with this name does not
                        // have a set of possible answers as its expected format.
                        IPossibleAnswer answer = (IPossibleAnswer) ((ISetOfPossibleAnswers) question.getExpectedFormatForAnswer()).getDefaultValue();
                        // A question with no default adds a null entry, so the caller can tell "no
                        // default" apart from "no question".
                        found.add(answer == null ? null : ConfigurationTransferTest.english(answer.getTitle()));
                    }
                }
            }
        });
        return found;
    }

    /** A question of the pool of the given answer type (option value or text), saved and released. */
    private static void newQuestion(Browser b, String name, String answerType) {
        b.press("mainMenu.qlf.questionPool").press("toolbar.button.newQLFQuestion");
        // The name field of a simple question; a complex answer type replaces it below.
        String field = "formPanel.qlfQuestion.name";
        if (answerType != null) {
            QlfBrowser.change(b, "formPanel.qlfQuestion.questionAnswerConstraint", answerType);
            // After the constraint changes, the page is checked for the complex question's name
            // field, which is used instead when it is present.
            if (b.html().contains("formPanel.qlfComplexQuestion.name")) {
                field = "formPanel.qlfComplexQuestion.name";
            }
        }
        b.set(field, name).press("toolbar.button.save");
        // The question name is the assertion message, so a failure shows which question failed.
        assertEquals(name, Arrays.asList(SAVED), b.messages());
        b.press("toolbar.button.release");
    }

    private static void open(Browser b, String questionnaire) {
        // The grid is filtered by the exact title, and the first row is selected and opened; the
        // title is also passed to `selectRow`.
        GridPanels.search(b.press("mainMenu.qlf.questionnaires"), "tableColumn.qlfQuestionnaire.title", questionnaire);
        QlfBrowser.selectRow(b, 0, questionnaire).press("toolbar.button.open");
    }
}
