/*
 * Builds a supplier container of two suppliers through the supplier screens, runs its bulk create
 * wizard and counts the assessments it made. The scope check reads the wizard's supplier field,
 * and the final count selects the grid rows that contain the run's title.
 */
package com.dradenor.suite.modules.qlf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

/**
 * A supplier container of two suppliers runs the container toolbar's bulk action "Create
 * assessments": its wizard takes the container's suppliers, an assessment template and a title,
 * and creates one assessment per supplier (listed in the manage-assessments grid).
 */
public class ContainerBulkCreateTest {

    @Test
    public void containerBulkActionCreatesAnAssessmentPerSupplier() {
        String n = Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n);
        QlfSettings.supplier(admin, n);
        // The second supplier's name starts with the first one's, so the name search below shows
        // both.
        admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", "AS2-" + n)
                .set("formPanel.supplier.name", "ASupplier-" + n + " Two").set("formPanel.supplier.houseAddress.street", "Lane 2")
                .set("formPanel.supplier.houseAddress.city", "Inkford").set("formPanel.supplier.supplierType", "AStype-" + n)
                .press("toolbar.button.save");
        assertEquals(Arrays.asList(QlfSettings.SAVED), admin.messages());
        admin.press("mainMenu.suppliers");
        GridPanels.search(admin, "tableColumn.supplier.name", "ASupplier-" + n);
        // The container is created from the supplier grid while both suppliers are shown; the
        // scope check below confirms that both are in it.
        admin.press("container.create.new").set("formPanel.container.code", "CB-" + n)
                .set("formPanel.container.name", "Bulk " + n).press("toolbar.button.save");
        assertEquals(Arrays.asList(QlfSettings.SAVED), admin.messages());

        QlfBrowser.pressShown(admin, "Create assessments");
        QlfBrowser.change(admin, "qlf.subtab.bulkcreate.masterData.generalInfoContainer.template", "ATpl-" + n);
        String scope = admin.value("qlf.subtab.bulkcreate.scope.suppliers");
        // "ASupplier-n" is also a prefix of "ASupplier-n Two", so the first supplier is recognised
        // only when its name is followed by a comma or a closing bracket in the field's list
        // value.
        assertTrue(scope, scope.contains("ASupplier-" + n + ",") || scope.contains("ASupplier-" + n + "]"));
        assertTrue(scope, scope.contains("ASupplier-" + n + " Two"));
        admin.press("toolbar.button.nextStep").set("qlfAssessment.subtab.generalInfo.title", "CB" + n);
        admin.press("toolbar.button.nextStep");
        // Steps through the remaining wizard pages to the start page.
        admin.press("toolbar.button.nextStep");
        admin.press("wizard.qlf.bulk.create.action.subtab.start.button.start");
        assertEquals(Arrays.asList("2 objects were processed."), admin.messages());

        admin.press("mainMenu.qlf.manageAssessments");
        GridPanels.search(admin, "tableColumn.qlfAssessment.name", "CB" + n);
        // Counts the rows in all grids whose text contains CB plus n; a count of two means one
        // assessment per supplier.
        assertEquals("an assessment per supplier", 2,
                admin.doc().select("[data-dojo-type=dradenor/grid/HGrid] [rowid]:contains(CB" + n + ")").size());
    }
}
