/*
 * Builds suppliers and containers through a Browser session signed in as the administrator. It
 * reads grids with Grids.rows, whose rows come back as "code | name". Containers are made from the
 * supplier grid, from a supplier's form or by copying one, and are then reopened from the supplier
 * containers' grid to check their supplier rows. Search filters typed into the grids stay with the
 * account, so some tests clear them at the end. The last test predicts the next proposed code for
 * each of the two container kinds. It takes that code with the other kind and checks that the
 * first kind is refused and moves past it.
 */
package com.dradenor.suite.modules.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
    /**
     * The single message expected when a container code is already held.
     */
    private static final List<String> CODE_USED = Arrays.asList("The code is already used by another object.");

    @Test
    public void containerOfTwoSuppliers() {
        Browser admin = new Browser().login("admin", "admin");
        // Both suppliers share the name prefix "Crateford", so the name search below finds exactly
        // these two.
        for (String[] supplier : new String[][] {{"CR-1", "Crateford Pens"}, {"CR-2", "Crateford Inks"}}) {
            admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", supplier[0])
                    .set("formPanel.supplier.name", supplier[1]).set("formPanel.supplier.houseAddress.street", "1 Crate Row")
                    .set("formPanel.supplier.houseAddress.city", "Inkford").press("toolbar.button.save");
            assertEquals(SAVED, admin.messages());
        }
        admin.press("mainMenu.suppliers").set("tableColumn.supplier.name", "Crateford").press("button.search");
        // The grid lists CR-2 before CR-1, and the later checks expect the same order.
        List<String> suppliers = Arrays.asList("CR-2 | Crateford Inks", "CR-1 | Crateford Pens");
        assertEquals(suppliers, Grids.rows(admin));

        // Started from the searched grid, the new container's form lists the same rows the grid
        // showed.
        admin.press("container.create.new").set("formPanel.container.code", "CRATE-1").set("formPanel.container.name", "Crateford suppliers");
        assertEquals("the new container's suppliers", suppliers, Grids.rows(admin));
        admin.press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());

        // Searches the containers by the code prefix "CRATE".
        admin.press("mainMenu.supplierContainers").set("tableColumn.supplierContainer.code", "CRATE").press("button.search");
        assertEquals(Arrays.asList("CRATE-1 | Crateford suppliers"), Grids.rows(admin));
        Grids.doubleClick(admin, "Crateford suppliers");
        assertEquals("the saved container's suppliers", suppliers, Grids.rows(admin));

        // "Adjust": a double-click in the dialog's grid of the selected suppliers (the page's last) removes CR-2
        admin.press("button.boxmode.edit").press("command.adjust").set("tableColumn.supplier.name", "Crateford").press("button.search");
        List<Element> rows = admin.doc().select("[rowid]:contains(Crateford Inks)");
        // Keeps only the last match: with two rows containing "Crateford Inks", subList(0, 1)
        // removes the first; with one row, subList(0, 0) removes nothing.
        rows.subList(0, rows.size() - 1).forEach(Element::remove);
        Grids.doubleClick(admin, "Crateford Inks").press("button.multiSelect.Select").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        // After the save the container form lists only CR-1.
        assertEquals("the adjusted container's suppliers", Arrays.asList("CR-1 | Crateford Pens"), Grids.rows(admin));
    }

    /** A supplier's form's "Add to container" → "New container" makes a container holding that supplier. */
    @Test
    public void newContainerFromASuppliersForm() {
        Browser admin = new Browser().login("admin", "admin");
        // A suffix of at most five digits from the clock, e.g. 1234567 % 100000 = 34567, keeps the
        // codes of repeated runs apart.
        String x = String.valueOf(System.currentTimeMillis() % 100000);
        admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", "FC-" + x)
                .set("formPanel.supplier.name", "Formford" + x).set("formPanel.supplier.houseAddress.street", "1 Form Row")
                .set("formPanel.supplier.houseAddress.city", "Inkford").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        admin.press("container.create.new");
        // Opening a new container from a single supplier's form must show no message.
        assertEquals(Arrays.asList(), admin.messages());
        admin.set("formPanel.container.code", "FORM-" + x).set("formPanel.container.name", "Formford" + x + " container")
                .press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        admin.press("mainMenu.supplierContainers").set("tableColumn.supplierContainer.code", "FORM-" + x).press("button.search");
        Grids.doubleClick(admin, "Formford" + x + " container");
        assertEquals(Arrays.asList("FC-" + x + " | Formford" + x), Grids.rows(admin));
        // Clears the code filter, which stays with the account.
        admin.press("mainMenu.supplierContainers").set("tableColumn.supplierContainer.code", "").press("button.search");
    }

    /** The copy of a container holding two suppliers ("Copy" in its form) holds both and is saved. */
    @Test
    public void copyOfAContainerHoldsItsSuppliers() {
        Browser admin = new Browser().login("admin", "admin");
        String x = String.valueOf(System.currentTimeMillis() % 100000);
        for (String[] supplier : new String[][] {{"CP1-" + x, "Copyford" + x + " Pens"}, {"CP2-" + x, "Copyford" + x + " Inks"}}) {
            admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", supplier[0])
                    .set("formPanel.supplier.name", supplier[1]).set("formPanel.supplier.houseAddress.street", "1 Copy Row")
                    .set("formPanel.supplier.houseAddress.city", "Inkford").press("toolbar.button.save");
            assertEquals(SAVED, admin.messages());
        }
        admin.press("mainMenu.suppliers").set("tableColumn.supplier.name", "Copyford" + x).press("button.search");
        // Kept as a set so the copy's rows are compared without regard to order; a size of 2 shows
        // both suppliers were found.
        Set<String> suppliers = new HashSet<String>(Grids.rows(admin));
        assertEquals(2, suppliers.size());
        admin.press("container.create.new").set("formPanel.container.code", "COPY-" + x).set("formPanel.container.name", "Copyford" + x + " suppliers")
                .press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());

        admin.press("mainMenu.supplierContainers").set("tableColumn.supplierContainer.code", "COPY-" + x).press("button.search");
        // Copy opens an unsaved container form that already lists the original's suppliers.
        Grids.doubleClick(admin, "Copyford" + x + " suppliers").press("toolbar.button.copy");
        assertEquals("the copy's suppliers", suppliers, new HashSet<String>(Grids.rows(admin)));
        admin.press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        // the grids' filters stay with the account: left empty for the other tests
        admin.press("mainMenu.supplierContainers").set("tableColumn.supplierContainer.code", "").press("button.search");
        admin.press("mainMenu.suppliers").set("tableColumn.supplier.name", "").press("button.search");
    }

    /**
     * Supplier and evaluation containers share the CONTAINER table's unique code: the code that a new container of
     * one kind would be proposed next, held by one of the other kind, is refused to the first kind with the code's
     * message and skipped by its next proposal, which is saved and listed with that code.
     */
    @Test
    public void bothKindsOfContainerShareOneRangeOfCodes() {
        Browser admin = new Browser().login("admin", "admin");
        String mark = "Codes " + System.currentTimeMillis() % 100000;
        // Each pair is {this kind, other kind}; the loop runs once with supplier containers first,
        // then once with evaluation containers first.
        String[][] kinds = {{"mainMenu.supplierContainers", "mainMenu.eva.containers"}, {"mainMenu.eva.containers", "mainMenu.supplierContainers"}};
        for (String[] kind : kinds) {
            // The code that this kind's new form proposes, plus one; the proposal must be numeric,
            // or parseLong throws. If 41 is proposed, next is "42".
            String next = String.valueOf(Long.parseLong(admin.press(kind[0]).press("toolbar.button.new").value("formPanel.container.code")) + 1);
            // The other kind takes "42" and saves it.
            admin.press(kind[1]).press("toolbar.button.new").set("formPanel.container.code", next).set("formPanel.container.name", mark + " other")
                    .press("toolbar.button.save");
            assertEquals(SAVED, admin.messages());
            // This kind is refused "42" with the code-used message, because both kinds share the
            // code.
            admin.press(kind[0]).press("toolbar.button.new").set("formPanel.container.code", next).set("formPanel.container.name", mark + " taken")
                    .press("toolbar.button.save");
            assertEquals(kind[0] + " with code " + next, CODE_USED, admin.messages());

            // The next proposal must not be "42".
            String proposed = admin.press(kind[0]).press("toolbar.button.new").value("formPanel.container.code");
            assertNotEquals(kind[0] + " proposed the other kind's code", next, proposed);
            admin.set("formPanel.container.name", mark + " " + kind[0]).press("toolbar.button.save");
            assertEquals(SAVED, admin.messages());
            // The container saved with the proposed code is reopened from its grid by name to read
            // back the stored code.
            Grids.doubleClick(admin.press(kind[0]), mark + " " + kind[0]);
            assertEquals(proposed, admin.value("formPanel.container.code"));
        }
    }
}
