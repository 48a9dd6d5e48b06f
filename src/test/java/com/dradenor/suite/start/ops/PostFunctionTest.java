package com.dradenor.suite.start.ops;

import static org.junit.Assert.assertEquals;

import com.dradenor.suite.start.Browser;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * Post-functions: an action template's post-function made in its form ("when created", follow-up development
 * action of another action template) runs when a measure of the template has started (its Initiate task finished)
 * and generates the follow-up measure of the other template, linked to its source measure.
 */
public class PostFunctionTest {

    /** Chooses the option of a drop-down as its change (Ajax) does. */
    private static Browser choose(Browser browser, String labelId, String option) {
        // Finds the drop-down by labelId and takes the form id from the wicketSubmitFormById call
        // in its onchange. It sets the option and submits with that id, as the Ajax change does.
        // group(1) throws if the onchange has no such call.
        Element select = browser.doc().select("[labelId=\"" + labelId + "\"]").first();
        Matcher change = Pattern.compile("wicketSubmitFormById\\('[^']*', '([^']*)', null").matcher(select.attr("onchange"));
        change.find();
        return browser.set(labelId, option).submit(change.group(1), null);
    }

    private static long id(String sql, Object... args) {
        return ((Number) Ops.rows(sql, args).get(0).get("ID")).longValue();
    }

    @Test
    public void followUpMeasureOfAStartedMeasure() throws Exception {
        Browser admin = new Browser().login("admin", "admin");
        // Creates the template the follow-up measure must use; its ID is read once the new
        // template is saved.
        Workflows.measureTemplate(admin, "PFF8501");
        admin.press("mainMenu.mct.actionTemplates").press("toolbar.button.new").set("formPanel.mctActionTemplate.code", "PFT8501")
                .set("formPanel.mctActionTemplate.title", "Template PFT8501").set("formPanel.mctActionTemplate.type", "Type PFF8501")
                .set("formPanel.mctActionTemplate.active", "true").press("toolbar.button.save");
        long followUpTemplate = id("select ID from MCT_ACTIONTEMPLATE where CODE = ?", "PFF8501");

        // the post-functions box of the template's form (its third box)
        admin.press("button.boxmode.edit", 2).press("postFunctions.button.add");
        choose(admin, "postFunctions.workflowEvent.dropDown", "When created");
        choose(admin, "postFunctions.actionType.dropDown", "Follow-up measure");
        // the drop-down names an action template by its title
        admin.set("subtab.mctActionTemplate.postFunctions.single.select", "Template PFF8501").press("button.saveClose").press("toolbar.button.save");
        assertEquals("[The changes were saved.]", admin.messages().toString());
        // POST_FUNCTION points at its owner through TEMPLATE_CLASSNAME plus TEMPLATE_ID, so both
        // are joined.
        List<Map<String, Object>> postFunctions = Ops.rows("select pf.WORKFLOW_EVENT, pf.ACTION_TYPE from POST_FUNCTION pf join MCT_ACTIONTEMPLATE t"
                + " on pf.TEMPLATE_ID = t.ID and pf.TEMPLATE_CLASSNAME = ? where t.CODE = ?", "com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate", "PFT8501");
        // "When created" is stored as ONCREATE and "Follow-up measure" as
        // FOLLOW_UP_DEVELOPMENT_ACTION.
        assertEquals("[{WORKFLOW_EVENT=ONCREATE, ACTION_TYPE=FOLLOW_UP_DEVELOPMENT_ACTION}]", postFunctions.toString());

        // a measure of the template starts: its Initiate task finished, the post-function generates the follow-up
        long measure = Workflows.startMeasure("PFT8501", "PFM8501");
        Workflows.startInitiatedMeasure(measure);
        // The follow-up is made after the Initiate task finishes, so its link from the source
        // measure is awaited.
        Map<String, Object> link = Ops.awaitRow("select TARGET_VALUE_ID from POST_FUNCTION_OBJECT_LINK where SOURCE_ID = ? and SOURCE_CLASSNAME = ?",
                measure, "com.dradenor.suite.modules.meacontrolling.domain.MctMeasure");
        // The generated measure uses the follow-up template, not the source's.
        assertEquals(followUpTemplate, ((Number) Ops.rows("select FKMCTMEA_ACTTEMP_ID from MCT_MEASURE_VIEW where ID = ?",
                link.get("TARGET_VALUE_ID")).get(0).get("FKMCTMEA_ACTTEMP_ID")).longValue());
    }
}
