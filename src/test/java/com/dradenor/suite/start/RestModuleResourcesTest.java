package com.dradenor.suite.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.modules.restws.RestSession;
import com.dradenor.suite.modules.restws.RestSession.Answer;

import org.junit.Test;

/**
 * The modules' REST v3 resources served so far (/interface): the types, scorecards and evaluations of STI, the types of
 * EVA, CLA, QLF and MCT and the risk assessments of RIS answer a search and 404 for an unknown id.
 */
public class RestModuleResourcesTest {

    @Test
    public void theModulesTypesAnswer() {
        RestSession admin = RestSession.signedIn("admin", "admin");
        for (String search : new String[] {"sti_scorecards", "evaluation_types", "classification_types", "answertypes", "dev_types", "risks", "sti_types", "stis"}) {
            Answer answer = admin.get("/interface/" + search + "/search", "application/xml");
            assertTrue(search + ": " + answer, answer.status == 200 && answer.body.contains("current-page=\"1\""));
        }
        for (String item : new String[] {"evaluation_types/type", "classification_types/type", "dev_types/type", "risks/risk", "sti_types/type", "stis/sti"}) {
            assertEquals(item, 404, admin.get("/interface/" + item + "/99999999", "application/xml").status);
        }
    }
}
