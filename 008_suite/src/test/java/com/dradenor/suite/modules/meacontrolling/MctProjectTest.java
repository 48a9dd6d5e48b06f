package com.dradenor.suite.modules.meacontrolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.EntitySelects;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class MctProjectTest {

    static void dump(Browser b, String f) {
        try {
            Files.write(Paths.get("/tmp/mct-" + f + ".html"), b.html().getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Notifies the change of a field's value, as its onchange script does (the template's builds the scope). */
    static void changed(Browser admin, String labelId) {
        Matcher m = Pattern.compile("wicketSubmitFormById\\('[^']*', '([^']*)'").matcher(admin.doc().selectFirst("[labelid=" + labelId + "]").attr("onchange"));
        assertTrue(labelId, m.find());
        admin.submit(m.group(1), null);
    }

    /** Initiates a measure of the project's template in the project, for the supplier. */
    static void measure(Browser admin, String n, String code) {
        admin.press("mainMenu.mct.measures").press("toolbar.button.new").set("formPanel.mctMeasure.template", "Project template " + n);
        changed(admin, "formPanel.mctMeasure.template");
        admin.set("formPanel.mctMeasure.code", code).set("formPanel.mctMeasure.name", "Measure " + code)
                .set("formPanel.mctMeasure.plannedStartDate", "2030-01-10").set("formPanel.mctMeasure.plannedEndDate", "2030-03-10");
        EntitySelects.choose(admin, "formPanel.mctMeasure.relatedProject", "PJ" + n);
        EntitySelects.choose(admin, "formPanel.mctMeasure.suppliers", "Project supplier " + n);
        admin.press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep")
                .press("wizard.mctMeasure.initiate.start.finishButton.title");
        assertTrue(admin.messages().toString(), admin.messages().isEmpty());
    }

    @Test
    public void projectWithMeasuresAndActivities() {
        String n = Long.toString(System.currentTimeMillis() % 100000000L);
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", "PS" + n)
                .set("formPanel.supplier.name", "Project supplier " + n).press("toolbar.button.save");
        admin.press("mainMenu.mct.types").press("toolbar.button.new").set("formPanel.mctType.code", "PT" + n)
                .set("formPanel.mctType.name", "Project type " + n).set("formPanel.mctType.workflow", "MctMeasureProcess")
                .set("formPanel.mctType.notificationBundle", "MCT_STANDARD").set("formPanel.mctType.multiSupplierType", "One, mandatory")
                .press("toolbar.button.save");
        admin.press("mainMenu.mct.actionTemplates").press("toolbar.button.new").set("formPanel.mctActionTemplate.code", "PP" + n)
                .set("formPanel.mctActionTemplate.title", "Project template " + n).set("formPanel.mctActionTemplate.type", "Project type " + n)
                .set("formPanel.mctActionTemplate.active", "true").press("toolbar.button.save");
        admin.press("mainMenu.mct.projects").press("toolbar.button.new").set("formPanel.mctProject.code", "PJ" + n)
                .set("formPanel.mctProject.name", "Project " + n).press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        measure(admin, n, "PA" + n);
        measure(admin, n, "PB" + n);
        MctMeasureWorkflowTest.open(admin, "PA" + n).press("taskName.MEA.Manage_activities");
        dump(admin, "activities");
    }
}
