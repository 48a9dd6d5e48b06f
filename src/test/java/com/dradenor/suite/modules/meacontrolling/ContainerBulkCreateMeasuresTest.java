/*
 * Builds everything it needs in one admin session, using a base-36 run suffix. It creates an
 * action type with one supplier per measure, an active template of it, two suppliers, and a
 * container made from the supplier grid filtered to those two. The container's "Create measures"
 * bulk action then runs a four-step wizard. The measures grid, filtered by the measure name, must
 * then list two rows.
 */
package com.dradenor.suite.modules.meacontrolling;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.dradenor.suite.modules.qlf.QlfBrowser;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

/**
 * A supplier container of two suppliers runs the container toolbar's bulk action "Create
 * measures": its wizard takes the container's suppliers and an action template and creates one
 * measure per supplier (listed in the measures grid).
 */
public class ContainerBulkCreateMeasuresTest {

    private static final String SAVED = "The changes were saved.";

    @Test
    public void containerBulkActionCreatesAMeasurePerSupplier() {
        // Milliseconds modulo 100000000, written in base 36, give a suffix of at most six
        // characters, because 36 to the sixth power exceeds 100000000.
        String n = Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");
        // an action type of the measure workflow with one supplier per measure, and an active template of it
        admin.press("mainMenu.mct.types").press("toolbar.button.new").set("formPanel.mctType.code", "CT" + n)
                .set("formPanel.mctType.name", "Cm type " + n).set("formPanel.mctType.workflow", "MctMeasureProcess")
                .set("formPanel.mctType.notificationBundle", "MCT_STANDARD").set("formPanel.mctType.multiSupplierType", "ONE")
                .press("toolbar.button.save");
        assertEquals(Arrays.asList(SAVED), admin.messages());
        admin.press("mainMenu.mct.actionTemplates").press("toolbar.button.new").set("formPanel.mctActionTemplate.code", "CP" + n)
                .set("formPanel.mctActionTemplate.title", "Cm template " + n).set("formPanel.mctActionTemplate.type", "Cm type " + n)
                .set("formPanel.mctActionTemplate.active", "true").press("toolbar.button.save");
        assertEquals(Arrays.asList(SAVED), admin.messages());
        // Both suppliers share the name prefix "MSupplier-" plus the suffix, which the grid search
        // below matches.
        for (String s : new String[] {"One", "Two"}) {
            admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", "MS" + s + n)
                    .set("formPanel.supplier.name", "MSupplier-" + n + " " + s).set("formPanel.supplier.houseAddress.street", "Lane 3")
                    .set("formPanel.supplier.houseAddress.city", "Inkford").press("toolbar.button.save");
            assertEquals(Arrays.asList(SAVED), admin.messages());
        }
        admin.press("mainMenu.suppliers");
        // The search leaves only this run's two suppliers in the grid, and the container is made
        // from them.
        GridPanels.search(admin, "tableColumn.supplier.name", "MSupplier-" + n);
        admin.press("container.create.new").set("formPanel.container.code", "CM-" + n)
                .set("formPanel.container.name", "Measures " + n).press("toolbar.button.save");
        assertEquals(Arrays.asList(SAVED), admin.messages());

        // The bulk action is pressed by its shown caption.
        QlfBrowser.pressShown(admin, "Create measures");
        // Step one picks the template, step two names the measure and sets its planned dates, step
        // three is passed unchanged, and the last press runs the action.
        QlfBrowser.change(admin, "subtab.bulk.mctMeasure.create.step1.template", "Cm template " + n);
        admin.press("toolbar.button.nextStep");
        admin.set("formPanel.mctMeasure.name", "CMeasure-" + n)
                .set("formPanel.mctMeasure.plannedStartDate", "2030-01-10").set("formPanel.mctMeasure.plannedEndDate", "2030-03-10")
                .press("toolbar.button.nextStep");
        admin.press("toolbar.button.nextStep");
        admin.press("subtab.bulk.mctMeasure.create.step4.button.text");
        // The action processes one object per supplier, so two.
        assertEquals(Arrays.asList("2 objects were processed."), admin.messages());

        admin.press("mainMenu.mct.measures");
        GridPanels.search(admin, "tableColumn.mctMeasure.name", "CMeasure-" + n);
        // The measures grid rows holding the measure name are counted; each supplier must have
        // received one measure with that name.
        assertEquals("a measure per supplier", 2,
                admin.doc().select("[data-dojo-type=dradenor/grid/HGrid] [rowid]:contains(CMeasure-" + n + ")").size());
        // the grid's filter is kept for the user: emptied again
        GridPanels.search(admin, "tableColumn.mctMeasure.name", "");
    }
}
