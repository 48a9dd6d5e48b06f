package com.dradenor.suite.start.portal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;
import org.junit.Test;

import com.dradenor.suite.frontend.Files;
import com.dradenor.suite.modules.qlf.QlfBrowser;
import com.dradenor.suite.modules.restws.RestSession;
import com.dradenor.suite.start.Browser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Self-registration: an anonymous visitor opens /registration/ (signed in as the anonymous
 * account), starts the registration of a spontaneous registration template through REST v1
 * (/rest/v1/registration/{code}: the template's questionnaire), uploads a file and sends the
 * answers with it; the registration is made and waits for the purchaser to clear it. Answers
 * without the mandatory one are refused (400). The same through the registration application's
 * Wicket wizard (/registration/ with the template's code): without the mandatory answer it stays
 * with the code's message; answered, with a file uploaded to its attachment question, and sent, the
 * registration waits for the purchaser, whose clearing task shows the attachment.
 */
public class SelfRegistrationTest {

    private static final String SAVED = "The changes were saved.";
    /**
     * Header names and values alternate: name, value, name, value.
     */
    private static final String[] JSON = {"Content-Type", "application/json", "Accept", "application/json", "User-Agent", "SelfRegistrationTest"};

    @Test
    public void anAnonymousVisitorRegistersWithAnAttachment() throws Exception {
        // Makes names unique per run: millis mod 100,000,000 in base 36. For example, 12345678
        // gives "R7clzi". Values repeat only after 100,000,000 ms, about 28 hours.
        String n = "R" + Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");

        // the questionnaire: a mandatory text question and an attachment question
        admin.press("mainMenu.qlf.questionPool").press("toolbar.button.newQLFChapter")
                .set("qlf.subtab.chapter.keyData.keyDataChapter.chapterHeadline", "RChap-" + n).press("toolbar.button.save")
                .press("toolbar.button.release");
        admin.press("mainMenu.qlf.questionPool").press("toolbar.button.newQLFQuestion")
                .set("formPanel.qlfQuestion.name", "RName-" + n).press("toolbar.button.save").press("toolbar.button.release");
        admin.press("mainMenu.qlf.questionPool").press("toolbar.button.newQLFQuestion");
        // A constraint value of 5 with one to one repetitions makes the attachment question that
        // the sheet later answers with a file.
        QlfBrowser.change(admin, "formPanel.qlfQuestion.questionAnswerConstraint", "5");
        admin.set("formPanel.qlfQuestion.name", "RFile-" + n).set("formPanel.qlfQuestion.minNumberOfRepetitions", "1")
                .set("formPanel.qlfQuestion.maxNumberOfRepetitions", "1").press("toolbar.button.save").press("toolbar.button.release");
        admin.press("mainMenu.qlf.questionnaires").press("toolbar.button.new")
                .set("formPanel.qlfQuestionnaire.title", "RQnr-" + n).press("toolbar.button.save")
                .press("button.boxmode.edit", 1).press("qlf.chapter.add.button");
        QlfBrowser.choose(admin, "qlf.chapterReference.chapter", "RChap-" + n).press("button.saveClose")
                .press("qlf.chapter.addQuestion.button");
        QlfBrowser.choose(admin, "modalPanel.QLFQuestionReferenceModalPanel.questions", "RName-" + n)
                .set("qlf.modalPanel.question.mandatory", "true").press("button.saveClose").press("qlf.chapter.addQuestion.button");
        QlfBrowser.choose(admin, "modalPanel.QLFQuestionReferenceModalPanel.questions", "RFile-" + n).press("button.saveClose");
        QlfBrowser.reportOrder(admin).press("toolbar.button.save").press("toolbar.button.release");

        // an inquiry type of spontaneous registrations, and a registration template of it
        admin.press("mainMenu.qlf.inquiryTypes").press("toolbar.button.new").set("formPanel.qlfInquiryType.name", "RType-" + n)
                .set("qlf.type.categories", "NONE").set("qlf.type.organizations", "NONE");
        // The workflow option is matched by its label, either the bare name or a label ending in
        // ".Spontaneous_Registration]".
        for (Element option : admin.doc().select("select[labelId=qlf.type.masterdata.subtab.possible.workflow] option")) {
            if (option.text().endsWith(".Spontaneous_Registration]") || option.text().equals("Spontaneous_Registration")) {
                QlfBrowser.change(admin, "qlf.type.masterdata.subtab.possible.workflow", option.attr("value"));
            }
        }
        admin.press("toolbar.button.save");
        assertEquals(Arrays.asList(SAVED), admin.messages());
        Portal.registrationTemplate("RTpl-" + n, "RT-" + n, "RType-" + n, "RQnr-" + n);

        // the visitor opens the registration application and starts the registration of the template
        RestSession visitor = new RestSession();
        // Opened first so the visitor's session is signed in as the anonymous account before the
        // REST calls.
        RestSession.Answer page = visitor.call("GET", "/registration/", null, null);
        assertEquals(page.toString(), 200, page.status);
        RestSession.Answer start = visitor.get("/rest/v1/registration/RT-" + n, "application/json");
        assertEquals(start.toString(), 200, start.status);
        ObjectMapper json = new ObjectMapper();
        JsonNode registration = json.readTree(start.body);
        assertTrue(start.body, start.body.contains("RName-" + n) && start.body.contains("RFile-" + n));
        ObjectNode sheet = (ObjectNode) registration.get("answerSheet");
        // questionId gives -1 when no question holds the title.
        long nameId = questionId(registration, "RName-" + n);
        long fileId = questionId(registration, "RFile-" + n);

        // without the mandatory answer the sheet is refused
        answerTo(sheet, nameId);
        answerTo(sheet, fileId);
        RestSession.Answer refused = visitor.call("POST", "/rest/v1/registration", json.writeValueAsString(sheet), JSON);
        assertEquals(refused.toString(), 400, refused.status);

        // a file is uploaded and sent with the answers
        RestSession.Answer initiated = visitor.call("POST", "/rest/v1/file/upload",
                "{\"payload\":\"r23\",\"fileName\":\"licence.txt\",\"fileContentType\":\"text/plain\",\"fileSize\":17}", JSON);
        // The token from this first call names the upload that the multipart request below fills.
        Matcher token = Pattern.compile("\"token\":\"(\\w+)\"").matcher(initiated.body);
        assertTrue(initiated.toString(), initiated.status == 200 && token.find());
        String boundary = "----selfreg23";
        RestSession.Answer uploaded = visitor.call("POST", "/rest/v1/file/upload/" + token.group(1),
                "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"licence.txt\"\r\n"
                        + "Content-Type: text/plain\r\n\r\ntrade licence 23\n\r\n--" + boundary + "--\r\n",
                new String[] {"Content-Type", "multipart/form-data; boundary=" + boundary});
        assertTrue(uploaded.toString(), uploaded.status == 200 && uploaded.body.contains("\"state\":\"COMPLETED\""));
        // answerTo finds the answers added before the refused POST, so they are filled rather than
        // added twice.
        answerTo(sheet, nameId).put("textValue", "Quill Stationers " + n);
        ObjectNode attachment = answerTo(sheet, fileId).putObject("attachment");
        attachment.put("title", "Trade licence");
        // The "file" node of the completed upload is passed back unchanged as the attachment's
        // file.
        attachment.set("file", json.readTree(uploaded.body).get("file"));
        RestSession.Answer finished = visitor.call("POST", "/rest/v1/registration", json.writeValueAsString(sheet), JSON);
        assertEquals(finished.toString(), 201, finished.status);

        // the registration waits for the purchaser to clear it
        admin = new Browser().login("admin", "admin");
        assertTrue(admin.html(), admin.html().contains("RTpl-" + n));

        // the same through the registration application's own wizard, on a template (found by its
        // code) whose questionnaire asks the mandatory question and the attachment
        admin.press("mainMenu.qlf.questionnaires").press("toolbar.button.new")
                .set("formPanel.qlfQuestionnaire.title", "WQnr-" + n).press("toolbar.button.save")
                .press("button.boxmode.edit", 1).press("qlf.chapter.add.button");
        QlfBrowser.choose(admin, "qlf.chapterReference.chapter", "RChap-" + n).press("button.saveClose")
                .press("qlf.chapter.addQuestion.button");
        QlfBrowser.choose(admin, "modalPanel.QLFQuestionReferenceModalPanel.questions", "RName-" + n)
                .set("qlf.modalPanel.question.mandatory", "true").press("button.saveClose").press("qlf.chapter.addQuestion.button");
        QlfBrowser.choose(admin, "modalPanel.QLFQuestionReferenceModalPanel.questions", "RFile-" + n).press("button.saveClose");
        QlfBrowser.reportOrder(admin).press("toolbar.button.save").press("toolbar.button.release");
        Portal.registrationTemplate("WTpl-" + n, "WT-" + n, "RType-" + n, "WQnr-" + n);
        // /registration/ is opened first to start the anonymous session. The second URL then picks
        // the template by its code WT-n.
        Browser wizard = new Browser().open("/registration/")
                .open("/registration/?wicket:interface=:0::IUrlProcessingListener::&nSRM:spontaneousTemplateId=WT-" + n);
        QlfBrowser.expand(wizard, "subtab.qlf.reg.answersheet");
        assertTrue(wizard.html(), wizard.html().contains("RName-" + n));
        wizard.press("toolbar.button.saveAndNextStep");
        // without the mandatory answer the wizard stays with the code's message (key Required)
        assertTrue(wizard.messages().toString(), wizard.messages().toString().contains("RName-" + n + " is required."));
        // The same bytes are uploaded and later compared with the download from the clearing task.
        byte[] licence = "quill licence 23".getBytes("UTF-8");
        QlfBrowser.answer(wizard, "RName-" + n, "Wicket Quills " + n).set("documentAttachment.title", "Quill licence")
                .set("document.modalPanel.file", Files.upload(wizard, "quills.txt", licence))
                .press("toolbar.button.saveAndNextStep");
        assertEquals(Collections.emptyList(), wizard.messages());
        try {
            wizard.press("subtab.qlf.reg.answer.finishButton.label");
        } catch (IllegalStateException elsewhere) {
            // the finished registration leads to the setting logout.url, the started program's own address
        }
        // The logout address shows that the finish completed even though the press itself failed.
        assertTrue(wizard.lastAnswer(), wizard.lastAnswer().contains("/web/logout?msgLevel=LOGOUT"));
        admin = new Browser().login("admin", "admin");
        assertTrue(admin.html(), admin.html().contains("WTpl-" + n));
        // the purchaser's clearing task shows the registration's attachment
        QlfBrowser.expand(QlfBrowser.openRow(admin, "WTpl-" + n), "subtab.qlf.reg.answersheet");
        // selectFirst gives null when no attachment is shown, so the next line then fails.
        Element sent = admin.doc().selectFirst("[captionid=subtab.qlf.reg.answersheet] [data-dojo-type=dradenor/Attachment]");
        assertEquals("Quill licence", sent.attr("doctitle"));
        assertArrayEquals(licence, Files.download(admin, sent));
    }

    /** The sheet's answer to the question, added when the sheet has none. */
    private static ObjectNode answerTo(ObjectNode sheet, long questionId) {
        // A missing or non-array "answers" field is replaced by an empty array before the search.
        if (!sheet.path("answers").isArray()) {
            sheet.putArray("answers");
        }
        for (JsonNode answer : sheet.withArray("answers")) {
            // Every answer is expected to carry a questionId, as the ones added below do.
            if (answer.get("questionId").asLong() == questionId) {
                return (ObjectNode) answer;
            }
        }
        return sheet.withArray("answers").addObject().put("questionId", questionId);
    }

    /** The id of the question whose title holds the text, in the registration's chapters. */
    private static long questionId(JsonNode node, String title) {
        // The title is compared as serialized JSON, so a title that is an object or a quoted text
        // still matches the text it contains.
        if (node.has("questionId") && node.has("title") && node.get("title").toString().contains(title)) {
            return node.get("questionId").asLong();
        }
        // Searches depth first through objects and arrays, and the first match wins. Value nodes
        // have no children and end the search there.
        for (JsonNode child : node) {
            long id = questionId(child, title);
            if (id >= 0) {
                return id;
            }
        }
        // -1 means not found. Real question ids are taken to be non-negative.
        return -1;
    }
}
