package com.dradenor.suite.modules.container;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.jsoup.nodes.Element;
import org.junit.Test;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;

/**
 * A supplier container made from the supplier grid (its "Add to container" → "New container" takes the suppliers the
 * grid shows), saved, and found in the supplier containers' grid holding both suppliers; its "Adjust" removes one.
 */
public class SupplierContainerTest {

    private static final List<String> SAVED = Arrays.asList("The changes were saved.");

    @Test
    public void containerOfTwoSuppliers() {
        Browser admin = new Browser().login("admin", "admin");
        for (String[] supplier : new String[][] {{"CR-1", "Crateford Pens"}, {"CR-2", "Crateford Inks"}}) {
            admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", supplier[0])
                    .set("formPanel.supplier.name", supplier[1]).set("formPanel.supplier.houseAddress.street", "1 Crate Row")
                    .set("formPanel.supplier.houseAddress.city", "Inkford").press("toolbar.button.save");
            assertEquals(SAVED, admin.messages());
        }
        admin.press("mainMenu.suppliers").set("tableColumn.supplier.name", "Crateford").press("button.search");
        List<String> suppliers = Arrays.asList("CR-2 | Crateford Inks", "CR-1 | Crateford Pens");
        assertEquals(suppliers, Grids.rows(admin));

        admin.press("container.create.new").set("formPanel.container.code", "CRATE-1").set("formPanel.container.name", "Crateford suppliers");
        assertEquals("the new container's suppliers", suppliers, Grids.rows(admin));
        admin.press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());

        admin.press("mainMenu.supplierContainers").set("tableColumn.supplierContainer.code", "CRATE").press("button.search");
        assertEquals(Arrays.asList("CRATE-1 | Crateford suppliers"), Grids.rows(admin));
        Grids.doubleClick(admin, "Crateford suppliers");
        assertEquals("the saved container's suppliers", suppliers, Grids.rows(admin));

        // "Adjust": a double-click in the dialog's grid of the selected suppliers (the page's last) removes CR-2
        admin.press("button.boxmode.edit").press("command.adjust").set("tableColumn.supplier.name", "Crateford").press("button.search");
        List<Element> rows = admin.doc().select("[rowid]:contains(Crateford Inks)");
        rows.subList(0, rows.size() - 1).forEach(Element::remove);
        Grids.doubleClick(admin, "Crateford Inks").press("button.multiSelect.Select").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        assertEquals("the adjusted container's suppliers", Arrays.asList("CR-1 | Crateford Pens"), Grids.rows(admin));
    }
}
