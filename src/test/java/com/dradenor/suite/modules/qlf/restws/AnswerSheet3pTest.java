/*
 * Exercises the third-party answer sheet REST interface against a running server. The setup goes
 * through the admin browser: configure builds a questionnaire with a third-party question, a
 * third-party inquiry type, its template and a supplier. started then creates one assessment and
 * returns the newest sheet id of that supplier. answered reads the sheet over REST and inserts a
 * text answer into the test question's definition, and the sheet is POSTed back. applied polls the
 * queue status until it reports APPLIED. One test checks the answer inside the opened assessment,
 * one posts eight sheets in parallel, and one posts for an id that has no assessment.
 */
package com.dradenor.suite.modules.qlf.restws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;
import org.junit.Test;

import com.dradenor.suite.modules.qlf.QlfBrowser;
import com.dradenor.suite.modules.restws.RestSession;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

/**
 * Third-party answers (AnswerSheet3pResource, /interface/3p/answersheets): an assessment of the
 * third-party workflow waits for the answers of its third-party questions; the sheet read from the
 * resource is sent back with an answer, the answer queue's actors put it into the assessment,
 * where the purchaser sees it. A sheet for an assessment that does not exist is refused with the
 * code's validation error.
 */
public class AnswerSheet3pTest {

    /**
     * The only message expected after a save; the asserts compare the whole message list with it.
     */
    private static final String SAVED = "The changes were saved.";
    /**
     * Prefix of the participant role names; each role checkbox is set by this prefix plus
     * RESPONSIBLE, RESPONDENT or RELEASER.
     */
    private static final String ROLE = "com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole.";
    /**
     * Header name and value pairs passed with each call, so XML is both sent and accepted.
     */
    private static final String[] XML = {"Content-Type", "application/xml", "Accept", "application/xml"};

    @Test
    public void aPushedSheetIsQueuedAndItsAnswersReachTheAssessment() throws Exception {
        // Per-run suffix in base 36, so names left by earlier runs do not match this run's
        // searches.
        String n = "T" + Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");
        configure(admin, n);
        String id = started(admin, n, "TAssess-" + n);

        // the third party reads the sheet waiting for its answers and sends it back answered
        RestSession party = RestSession.signedIn("admin", "admin");
        // 202 means the sheet was accepted into the queue, not yet applied. The answer reaches the
        // assessment only once the actors have run, which is why applied polls for it.
        RestSession.Answer accepted = party.call("POST", "/interface/3p/answersheets/answersheet/" + id, answered(party, id, n), XML);
        assertEquals(accepted.toString(), 202, accepted.status);

        // the actors put the answer into the assessment
        String status = applied(party, id);
        assertTrue(status, status.contains("APPLIED"));
        // The opened assessment must contain the answer text that answered wrote, which includes
        // the run suffix, so a value from another run cannot match.
        GridPanels.search(admin.press("mainMenu.qlf.manageAssessments"), "tableColumn.qlfAssessment.name", "TAssess-" + n);
        QlfBrowser.selectRow(admin, 0, "TAssess-" + n).press("toolbar.button.open");
        assertTrue(admin.html(), admin.html().contains("Iron gall " + n));
    }

    /**
     * Sheets sent back at once: each is queued while the request that stored it may still hold its
     * session, and each reaches its assessment (the actor reads the stored message again in its own
     * session before removing it).
     */
    @Test
    public void sheetsSentAtOnceAllReachTheirAssessments() throws Exception {
        String n = "U" + Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");
        configure(admin, n);
        final RestSession party = RestSession.signedIn("admin", "admin");
        // Eight sheets share the one template and supplier. Each is read and answered before any
        // is posted, so the posts themselves overlap with no reads in between.
        final String[] ids = new String[8];
        final String[] sheets = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = started(admin, n, "UAssess-" + n + "-" + i);
            sheets[i] = answered(party, ids[i], n);
        }
        Thread[] posts = new Thread[ids.length];
        for (int i = 0; i < ids.length; i++) {
            final int k = i;
            // One session per thread, signed in here before any thread starts, so the concurrent
            // posts never share a session.
            final RestSession session = RestSession.signedIn("admin", "admin");
            posts[i] = new Thread() {
                @Override
                public void run() {
                    // The response is not checked here; success is judged only by each id reaching
                    // APPLIED below.
                    session.call("POST", "/interface/3p/answersheets/answersheet/" + ids[k], sheets[k], XML);
                }
            };
        }
        // All threads are started before any is joined, so the posts overlap.
        for (Thread post : posts) {
            post.start();
        }
        // Join waits until every request has returned, and only then are the statuses polled.
        for (Thread post : posts) {
            post.join();
        }
        // Each id must reach APPLIED within the 20 seconds of applied; the failure message names
        // the id and its last status.
        for (String id : ids) {
            String status = applied(party, id);
            assertTrue(id + ": " + status, status.contains("APPLIED"));
        }
    }

    /**
     * A questionnaire whose question a third party answers, an inquiry type of the third-party
     * workflow and a template of it (the admin responsible, respondent and releaser) and a supplier.
     */
    private static void configure(Browser admin, String n) throws Exception {
        // The chapter and the question are saved and released before the questionnaire refers to
        // them.
        admin.press("mainMenu.qlf.questionPool").press("toolbar.button.newQLFChapter")
                .set("qlf.subtab.chapter.keyData.keyDataChapter.chapterHeadline", "TChap-" + n).press("toolbar.button.save")
                .press("toolbar.button.release");
        admin.press("mainMenu.qlf.questionPool").press("toolbar.button.newQLFQuestion")
                .set("formPanel.qlfQuestion.name", "TInk-" + n).press("toolbar.button.save").press("toolbar.button.release");
        admin.press("mainMenu.qlf.questionnaires").press("toolbar.button.new")
                .set("formPanel.qlfQuestionnaire.title", "TQnr-" + n).press("toolbar.button.save")
                .press("button.boxmode.edit", 1).press("qlf.chapter.add.button");
        QlfBrowser.choose(admin, "qlf.chapterReference.chapter", "TChap-" + n).press("button.saveClose")
                .press("qlf.chapter.addQuestion.button");
        QlfBrowser.choose(admin, "modalPanel.QLFQuestionReferenceModalPanel.questions", "TInk-" + n);
        // Marks the question as editable by the third party; option turns the shown text into the
        // option value.
        admin.set("qlf.questionReference.editableFor", option(admin, "qlf.questionReference.editableFor", "Third party"))
                .press("button.saveClose");
        QlfBrowser.reportOrder(admin).press("toolbar.button.save").press("toolbar.button.release");

        // an inquiry type of the third-party workflow and a template of it, the admin responsible, respondent and releaser
        admin.press("mainMenu.qlf.inquiryTypes").press("toolbar.button.new").set("formPanel.qlfInquiryType.name", "TType-" + n)
                .set("qlf.type.categories", "NONE").set("qlf.type.organizations", "NONE");
        // The workflow option is found by the part of the constant after its last dot, which is
        // the text the drop-down shows.
        QlfBrowser.change(admin, "qlf.type.masterdata.subtab.possible.workflow",
                option(admin, "qlf.type.masterdata.subtab.possible.workflow", "WorkflowValue.Third_Party_Assessment"));
        admin.press("toolbar.button.save");
        // Exactly one save message means the type was stored without a validation error.
        assertEquals(Arrays.asList(SAVED), admin.messages());
        admin.press("mainMenu.qlf.assessmentTemplates").press("toolbar.button.new")
                .set("qlfSpontaneousAssessmentTemplate.subtab.generalInfo.title", "TTpl-" + n)
                .set("qlfSpontaneousAssessmentTemplate.subtab.generalInfo.type", "TType-" + n)
                .set("qlfAssessment.subtab.generalInfo.questionnaire", "TQnr-" + n).press("toolbar.button.save");
        // The admin is made responsible, respondent and releaser, so started can take every step
        // with this one account.
        QlfBrowser.expand(admin, "subtab.qlf.participants").press("button.boxmode.edit", 1)
                .press("subtab.participant.grid.menu.addAccountParticipant");
        QlfBrowser.choose(admin, "modalPanel.participant.singleSelect.user", "Administrator")
                .set(ROLE + "RESPONSIBLE", "true").set(ROLE + "RESPONDENT", "true").set(ROLE + "RELEASER", "true")
                .press("button.saveClose").press("toolbar.button.save");
        // The template is made active and saved; started picks it by its title.
        admin.press("button.boxmode.edit", 0).set("formPanel.qlfSpontaneousAssessmentTemplate.active", "true").press("toolbar.button.save");
        assertEquals(Arrays.asList(SAVED), admin.messages());

        // A supplier type is created first because the supplier form sets its type by this name.
        admin.press("mainMenu.supplierSettings").press("button.boxmode.edit").press("command.add.type")
                .set("type.multiEntityType.type", "TST" + n).set("type.multiLanguageString.mlTypeName", "TStype-" + n)
                .press("type.button.save.and.close").press("toolbar.button.save");
        admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", "TS-" + n)
                .set("formPanel.supplier.name", "TSupplier-" + n).set("formPanel.supplier.houseAddress.street", "Mill 3")
                .set("formPanel.supplier.houseAddress.city", "Thirdham").set("formPanel.supplier.supplierType", "TStype-" + n)
                .press("toolbar.button.save");
    }

    /** An assessment of the supplier, initiated and started by the admin; its id, as the answer sheets list it. */
    private static String started(Browser admin, String n, String title) throws Exception {
        admin.press("mainMenu.qlf.manageAssessments").press("toolbar.button.new")
                .set("qlfAssessment.subtab.generalInfo.title", title);
        QlfBrowser.change(admin, "subtab.masterdata.template.singleSelect.template.title", "TTpl-" + n);
        QlfBrowser.choose(admin, "qlf.assessment.supplier", "TSupplier-" + n).press("toolbar.button.saveAndNextStep")
                .press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep")
                .press("subtab.qlf.start.finishButton.label");
        // An empty message list means initiating and starting raised no error.
        assertEquals(Collections.emptyList(), admin.messages());
        // Lists all answer sheets. Splitting on the opening tag gives one chunk per sheet, and the
        // text before the first sheet never matches.
        String list = RestSession.signedIn("admin", "admin").get("/interface/answersheets/search", "application/xml").body;
        long newest = -1;
        for (String sheet : list.split("<answersheet>")) {
            Matcher id = Pattern.compile("<resourceId>(\\d+)</resourceId>").matcher(sheet);
            // Only sheets naming this run's supplier count, and the largest resource id wins: ids
            // 41 and 57 give 57.
            if (sheet.contains("<name>TSupplier-" + n + "</name>") && id.find()) {
                newest = Math.max(newest, Long.parseLong(id.group(1)));
            }
        }
        // newest stays -1 when no sheet matched, and the whole list becomes the failure message.
        assertTrue(list, newest > 0);
        return Long.toString(newest);
    }

    /** The sheet waiting for the third party's answers, read from the resource and answered. */
    private static String answered(RestSession party, String id, String n) {
        // The sheet must exist and contain this run's question before it is edited.
        RestSession.Answer sheet = party.get("/interface/3p/answersheets/answersheet/" + id, "application/xml");
        assertTrue(sheet.toString(), sheet.status == 200 && sheet.body.contains("TInk-" + n));
        StringBuilder answered = new StringBuilder();
        // The lookbehind split keeps each closing answerDefinition tag in its own chunk. Appending
        // the chunks therefore rebuilds the text unchanged apart from the edit.
        for (String definition : sheet.body.split("(?<=</answerDefinition>)")) {
            if (definition.contains("TInk-" + n)) {
                // In the question's definition, any answer element is removed, whether self-closed
                // or with content; (?s) lets .*? span lines. A single text answer at position 0 is
                // then inserted right after the opening tag. Other definitions pass through
                // untouched.
                definition = definition.replaceAll("(?s)<answer(\\s[^>]*)?/>|<answer(\\s[^>]*)?>.*?</answer>", "").replace("<answerDefinition>",
                        "<answerDefinition><answer><text><textValues><textValue><position>0</position><value>Iron gall " + n
                                + "</value></textValue></textValues></text></answer>");
            }
            answered.append(definition);
        }
        return answered.toString();
    }

    /** The queue status of the sheet once applied, or the last one within 20 seconds. */
    private static String applied(RestSession party, String id) throws InterruptedException {
        // Starting empty makes the loop poll at least once.
        String status = "";
        // At most 40 polls 500 ms apart, about 20 seconds in all. The loop stops as soon as the
        // body contains APPLIED; otherwise the last body is returned as the failure message.
        for (int i = 0; i < 40 && !status.contains("APPLIED"); i++) {
            Thread.sleep(500);
            status = party.get("/interface/3p/answersheets/answersheet/" + id + "/status", "application/xml").body;
        }
        return status;
    }

    @Test
    public void aSheetForAnUnknownAssessmentIsRefused() {
        RestSession admin = RestSession.signedIn("admin", "admin");
        // 987654321 is used as an id with no assessment. The body is a minimal sheet with that
        // resource id and no answers.
        RestSession.Answer answer = admin.call("POST", "/interface/3p/answersheets/answersheet/987654321",
                "<answerSheet3p-resource><answerSheet3p><resourceId>987654321</resourceId><answers/></answerSheet3p></answerSheet3p-resource>", XML);
        // The refusal is a 422 whose body names the null inquiry.
        assertEquals(answer.toString(), 422, answer.status);
        assertTrue(answer.body, answer.body.contains("Inquiry is null"));
    }

    /** The value of the drop-down's option whose text is the given one, or names the enum constant (its name shown). */
    private static String option(Browser b, String labelId, String constant) {
        // Matches either the exact option text or the part of the constant after a dot.
        // "WorkflowValue.Third_Party_Assessment" therefore matches an option shown as
        // "Third_Party_Assessment".
        for (Element option : b.doc().select("select[labelId=" + labelId + "] option")) {
            if (option.text().equals(constant) || constant.endsWith("." + option.text())) {
                return option.attr("value");
            }
        }
        // With no match, the select's HTML goes into the error so the available options can be
        // seen.
        throw new AssertionError("no option " + constant + " in " + b.doc().select("select[labelId=" + labelId + "]"));
    }
}
