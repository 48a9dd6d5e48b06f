package com.dradenor.suite.modules.rating;

import static com.dradenor.suite.modules.rating.EvaBrowser.choose;
import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.Assert.assertSame;

import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyAnswerStepsDistribution;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.SuiteServer;

import java.util.ArrayList;

import org.junit.Test;

/**
 * The EVA configuration over HTTP as the administrator does it: an evaluation type, a criterion
 * of the criterion pool, a criteria set of it, a scorecard template with an evaluator role and an
 * evaluation template; edited, saved and released.
 */
public class EvaConfigurationTest {

    /** Creates the whole configuration an evaluation needs; the names carry the given mark. */
    public static void configure(Browser b, String mark) throws Exception {
        configure(b, mark, "Default process");
    }

    /** The same, with the given workflow process of the evaluation type. */
    static void configure(Browser b, String mark, String process) throws Exception {
        configure(b, mark, process, "100");
    }

    /** The same, the criterion's presentation score from 0 to max (other than 100: an answer counts as its share of max). */
    public static void configure(Browser b, String mark, String process, String max) throws Exception {
        b.press("mainMenu.eva.ratingTypes").press("toolbar.button.new")
                .set("formPanel.ratingType.name", mark + " type").set("formPanel.ratingType.notificationBundle", "EVA_DEFAULT")
                .set("formPanel.ratingType.workflow", process).press("toolbar.button.save");
        assertThat(b.messages()).containsExactly("The changes were saved.");

        b.press("mainMenu.eva.criterionPool").press("toolbar.button.newCriterion")
                .set("subtab.evaCriterion.masterData.generalInfoContainer.title", mark + " delivery")
                .set("subtab.evaCriterion.masterData.answerDefinition.criterionType", "Number")
                .set("subtab.evaCriterion.masterData.presentationScope.maxPresentationScore", max)
                .press("toolbar.button.save").press("toolbar.button.release");

        b.press("mainMenu.eva.criteriaSets").press("toolbar.button.new").set("formPanel.criteriaSet.title", mark + " set")
                .press("toolbar.button.save").press("button.boxmode.edit", 1).press("command.add.criteriaSet.question");
        choose(b, "modalPanel.EvaCriterionReferenceModalPanel.questions", mark + " delivery");
        b.press("button.saveClose").press("toolbar.button.save").press("toolbar.button.release");
        assertThat(b.html()).contains("toolbar.button.createNewVersion").contains(mark + " delivery");

        b.press("mainMenu.eva.scorecardTemplates").press("toolbar.button.new").set("formPanel.scorecardTemplate.title", mark + " scorecard");
        choose(b, "subtab.evaScorecardTemplate.masterData.generalInfoContainer.criteriaSet", mark + " set");
        b.press("toolbar.button.save").press("button.boxmode.edit", 0).press("grid.evaScorecardRoles.new")
                .set("modalPanel.evaScorecardRole.name", mark + " evaluators").press("button.save.and.close").press("toolbar.button.save")
                .press("button.boxmode.edit", 1).press("subtab.scorecardTemplate.referenceScorecards.roleButton", 0);
        EvaBrowser.selectRow(b, 0).press("button.singleSelect.Select").press("toolbar.button.save").press("toolbar.button.release");
        assertThat(b.html()).contains("toolbar.button.createNewVersion");

        b.press("mainMenu.eva.evaluationTemplates").press("toolbar.button.new").set("formPanel.evaTemplate.title", mark + " template")
                .set("formPanel.evaTemplate.type", mark + " type").set("formPanel.evaTemplate.questionnaire", mark + " scorecard")
                .set("formPanel.evaTemplate.active", "true").press("toolbar.button.save");
        assertThat(b.messages()).containsExactly("The changes were saved.");
    }

    @Test
    public void theConfigurationIsCreatedEditedAndReleased() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        configure(b, "Cfg");

        // an evaluation type is edited again: its name changes, and it is saved only with a notification bundle
        b.press("mainMenu.eva.ratingTypes").press("toolbar.button.new").set("formPanel.ratingType.name", "Cfg second type")
                .press("toolbar.button.save");
        assertThat(b.messages()).containsExactly("A required field is empty.");
        b.set("formPanel.ratingType.notificationBundle", "EVA_DEFAULT").press("toolbar.button.save")
                .press("button.boxmode.edit", 0).set("formPanel.ratingType.name", "Cfg renamed type").press("toolbar.button.save");
        assertThat(b.messages()).containsExactly("The changes were saved.");
        b.press("mainMenu.eva.ratingTypes");
        assertThat(b.html()).contains("Cfg renamed type").doesNotContain("Cfg second type");
    }

    @Test
    public void aCopiedDependencyRulesDistributionsPointToTheCopy() {
        SuiteServer.base(); // the ids of new objects
        EVADependencyRule rule = new EVADependencyRule();
        EVADependencyAnswerStepsDistribution distribution = new EVADependencyAnswerStepsDistribution();
        distribution.setEvaDependencyRule(rule);
        rule.setDependencyAnswerStepsDistributions(new ArrayList<EVADependencyAnswerStepsDistribution>());
        rule.getDependencyAnswerStepsDistributions().add(distribution);
        EVADependencyRule copy = rule.copyTyped();
        assertSame(copy, copy.getDependencyAnswerStepsDistributions().get(0).getEvaDependencyRule());
    }
}
