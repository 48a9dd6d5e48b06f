/*
 * Configures a template, makes two suppliers, and creates a container from the filtered suppliers
 * grid. It then runs the container's create-evaluations wizard and polls the evaluations grid
 * until the background job has made both evaluations.
 */
package com.dradenor.suite.modules.rating;

import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.modules.qlf.QlfBrowser;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

import java.time.LocalDate;

import org.junit.Test;

/**
 * A supplier container of two suppliers runs the container toolbar's bulk action "Create evaluations": its wizard
 * takes the container's suppliers and an evaluation template, the title and period, and creates one evaluation per
 * supplier in the background (listed in the evaluations grid).
 */
public class EvaContainerBulkCreateTest {

    @Test
    public void containerBulkActionCreatesAnEvaluationPerSupplier() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        String mark = "Cb" + System.currentTimeMillis() % 100000;
        EvaConfigurationTest.configure(b, mark);
        for (String s : new String[] {"One", "Two"}) {
            // Both suppliers carry the mark in their names, so one grid filter shows both.
            b.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", mark + s)
                    .set("formPanel.supplier.name", mark + " Supplier " + s).set("formPanel.supplier.houseAddress.street", "1 Road")
                    .set("formPanel.supplier.houseAddress.city", "Town").press("toolbar.button.save");
        }
        GridPanels.search(b.press("mainMenu.suppliers"), "tableColumn.supplier.name", mark + " Supplier");
        // The wizard's scope field, checked below, shows whether the container took both
        // suppliers.
        b.press("container.create.new").set("formPanel.container.code", "C" + mark)
                .set("formPanel.container.name", mark + " container").press("toolbar.button.save");

        QlfBrowser.pressShown(b, "Create evaluations");
        QlfBrowser.change(b, "subtab.eva.bulk.create.masterData.generalInfoContainer.eva.template", mark + " template");
        assertThat(b.value("subtab.bulkcreate.scope.suppliers")).contains(mark + " Supplier One").contains(mark + " Supplier Two");
        b.press("toolbar.button.nextStep").set("subtab.evaRating.masterData.generalInfoContainer.title", mark + " bulk")
                .set("subtab.evaRating.masterData.time.scopeFrom", LocalDate.now().plusDays(1).toString())
                .set("subtab.evaRating.masterData.time.scopeTo", LocalDate.now().plusYears(1).toString())
                .press("toolbar.button.nextStep").press("toolbar.button.nextStep")
                .press("wizard.bulk.create.actione.subtab.start.button.start");
        // No message means the start was accepted; the evaluations themselves appear later.
        assertThat(b.messages()).isEmpty();

        // created by the background job: one evaluation per supplier
        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " bulk");
        // Polls at most 60 times, 500 ms apart (about 30 seconds), refreshing until two rows show;
        // the assertion that follows fails if the job has not finished by then.
        for (int i = 0; i < 60 && Grids.rows(b).size() < 2; i++) {
            Thread.sleep(500);
            b.press("toolbar.button.refresh");
        }
        assertThat(Grids.rows(b)).hasSize(2);
        // the grids' filters are kept for the user: emptied again
        GridPanels.search(b, "tableColumn.rating.name", "");
        // The suppliers grid filter set earlier is cleared in a fresh admin session.
        GridPanels.search(new Browser().login("admin", "admin").press("mainMenu.suppliers"), "tableColumn.supplier.name", "");
    }
}
