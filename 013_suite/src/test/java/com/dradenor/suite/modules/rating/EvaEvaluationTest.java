package com.dradenor.suite.modules.rating;

import static com.dradenor.suite.modules.rating.EvaBrowser.choose;
import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.start.Browser;

import org.junit.Test;

/**
 * An evaluation initiated over HTTP from the evaluations grid through the initiation wizard: master data (code, title,
 * the evaluation template, the supplier, the period) saved as a draft (the process starts with the admin as its
 * initiator), the participants step, the scorecard roles step, the evaluators step with its users' selection dialog;
 * going on without an evaluator gets the code's message.
 */
public class EvaEvaluationTest {

    @Test
    public void anEvaluationIsInitiatedUpToItsEvaluators() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        String mark = "Ev" + System.currentTimeMillis() % 100000;
        EvaConfigurationTest.configure(b, mark);
        b.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", mark + "-A")
                .set("formPanel.supplier.name", mark + " Alpha Pumps").set("formPanel.supplier.houseAddress.street", "1 Road")
                .set("formPanel.supplier.houseAddress.city", "Town").press("toolbar.button.save");

        b.press("mainMenu.eva.evaluations").press("toolbar.button.new")
                .set("subtab.evaRating.masterData.generalInfoContainer.code", mark + "-E")
                .set("subtab.evaRating.masterData.generalInfoContainer.title", mark + " evaluation")
                .set("formPanel.rating.evaluationTemplate", mark + " template")
                .set("subtab.evaRating.masterData.time.scopeFrom", "2024-01-01")
                .set("subtab.evaRating.masterData.time.scopeTo", "2024-12-31");
        choose(b, "subtab.evaRating.masterData.generalInfoContainer.supplier", mark + " Alpha Pumps");
        b.press("toolbar.button.saveAndNextStep");
        assertThat(b.messages()).isEmpty();
        assertThat(b.html()).contains("subtab.rating.participant.grid").contains("subtab.masterData.participants.initiator");

        b.press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep");
        assertThat(b.messages()).isEmpty();
        b.press("subtab.evaAssignEvaluation.assignByUserAccount.toolbar.button", 0);
        assertThat(b.html()).contains("button.multiSelect.Select");
        b.press("button.singleSelect.Cancel").press("toolbar.button.saveAndNextStep");
        assertThat(b.messages()).containsExactly("Not every criterion has an evaluator.");
    }
}
