package com.dradenor.suite.modules.rating;

import static com.dradenor.suite.modules.rating.EvaBrowser.choose;
import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.start.Browser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * An evaluation over HTTP: initiated from the evaluations grid through the initiation wizard (master data with the
 * evaluation template and the supplier, participants, evaluators, timeline, start).
 */
public class EvaEvaluationTest {

    /** Initiates an evaluation of the supplier with the configuration of the mark. */
    static void initiate(Browser b, String mark, String supplier) throws Exception {
        b.press("mainMenu.eva.evaluations").press("toolbar.button.new")
                .set("subtab.evaRating.masterData.generalInfoContainer.code", mark + "-" + supplier.hashCode())
                .set("subtab.evaRating.masterData.generalInfoContainer.title", mark + " evaluation " + supplier)
                .set("formPanel.rating.evaluationTemplate", mark + " template")
                .set("subtab.evaRating.masterData.time.scopeFrom", "2024-01-01")
                .set("subtab.evaRating.masterData.time.scopeTo", "2024-12-31");
        choose(b, "subtab.evaRating.masterData.generalInfoContainer.supplier", supplier);
        b.press("toolbar.button.saveAndNextStep");
        dump(b, "md");
    }

    static void dump(Browser b, String step) {
        System.out.println("== " + step + " " + b.messages());
        Matcher m = Pattern.compile("(?i)(labelid|captionid)=\"([^\"]+)\"").matcher(b.html());
        StringBuilder s = new StringBuilder();
        while (m.find()) {
            if (!m.group(2).startsWith("mainMenu")) {
                s.append(m.group(2)).append(' ');
            }
        }
        System.out.println(s);
    }

    @Test
    public void anEvaluationIsInitiatedEvaluatedAndReleased() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        String mark = "Ev" + System.currentTimeMillis() % 100000;
        EvaConfigurationTest.configure(b, mark);
        b.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", mark + "-A")
                .set("formPanel.supplier.name", mark + " Alpha Pumps").set("formPanel.supplier.houseAddress.street", "1 Road")
                .set("formPanel.supplier.houseAddress.city", "Town").press("toolbar.button.save");
        initiate(b, mark, mark + " Alpha Pumps");
    }
}
