package com.dradenor.suite.modules.qlf.restws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.dradenor.suite.modules.restws.RestSession;

/**
 * Third-party answers (AnswerSheet3pResource, /interface/3p/answersheets): an answer sheet pushed
 * for an assessment that does not exist is refused with the code's validation error.
 */
public class AnswerSheet3pTest {

    private static final String[] XML = {"Content-Type", "application/xml", "Accept", "application/xml"};

    @Test
    public void aSheetForAnUnknownAssessmentIsRefused() {
        RestSession admin = RestSession.signedIn("admin", "admin");
        RestSession.Answer answer = admin.call("POST", "/interface/3p/answersheets/answersheet/987654321",
                "<answerSheet3p-resource><answerSheet3p><resourceId>987654321</resourceId><answers/></answerSheet3p></answerSheet3p-resource>", XML);
        assertEquals(answer.toString(), 422, answer.status);
        assertTrue(answer.body, answer.body.contains("Inquiry is null"));
    }
}
