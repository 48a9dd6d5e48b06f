/*
 * Holds four tests against the master-data grids, each in its own admin session. Three of them
 * create a parent, then a child whose parent is picked by name, and check that the grid lists
 * both; editAndDelete then renames the child through its form and deletes it from the grid. The
 * fourth logs in four sessions first and opens the regions grid from four threads that a barrier
 * releases together. It checks that every session gets the grid without messages and with its
 * toolbar.
 */
package com.dradenor.suite.modules.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.frontend.Selects;
import com.dradenor.suite.start.Browser;

/**
 * The organization, material group and region grids of the menu: each creates an object, a
 * second one nested under it (its structure shows both), edits and deletes it; sessions opening the regions grid at
 * once all get it.
 */
public class OrganizationMaterialGroupRegionTest {

    /**
     * Holds the message list a successful save leaves; it is compared whole, so any extra warning
     * also fails the test.
     */
    private static final java.util.List<String> SAVED = Arrays.asList("The changes were saved.");

    @Test
    public void organizations() {
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.organizations").press("toolbar.button.new").set("formPanel.organization.code", "ORG-NIB")
                .set("formPanel.organization.name", "Nib works").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        admin.press("mainMenu.organizations").press("toolbar.button.new").set("formPanel.organization.code", "ORG-NIB-2")
                .set("formPanel.organization.name", "Nib workshop");
        // The parent is chosen by its shown name, so it must be the organization saved just above.
        Selects.choose(admin, "formPanel.organization.parent", "Nib works").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        // After the save, the grid lists the parent's row first and then the child's, each as code
        // and name joined by " | ".
        assertEquals("the structure", Arrays.asList("ORG-NIB | Nib works", "ORG-NIB-2 | Nib workshop"), Grids.rows(admin));

        editAndDelete(admin, "mainMenu.organizations", "Nib workshop", "formPanel.organization.name", "Nib workshop east");
    }

    @Test
    public void materialGroups() {
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.materialGroups").press("toolbar.button.new").set("formPanel.materialGroup.code", "MG-NIB")
                .set("formPanel.materialGroup.name", "Nibs").set("formPanel.materialGroup.keywords", "nib").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        admin.press("mainMenu.materialGroups").press("toolbar.button.new").set("formPanel.materialGroup.code", "MG-NIB-GOLD")
                .set("formPanel.materialGroup.name", "Gold nibs").set("formPanel.materialGroup.keywords", "gold");
        Selects.choose(admin, "formPanel.materialGroup.parent", "Nibs").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        assertEquals("the structure", Arrays.asList("MG-NIB | Nibs", "MG-NIB-GOLD | Gold nibs"), Grids.rows(admin));

        editAndDelete(admin, "mainMenu.materialGroups", "Gold nibs", "formPanel.materialGroup.name", "Gold and steel nibs");
    }

    @Test
    public void countriesStatesAndRegions() {
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.regions").press("toolbar.button.country").set("formPanel.region.country.code", "NB")
                .set("formPanel.region.country.name", "Nibland").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        admin.press("mainMenu.regions").press("toolbar.button.state").set("formPanel.region.state.code", "NB-W")
                .set("formPanel.region.state.name", "West Nibland");
        Selects.choose(admin, "formPanel.region.parent", "Nibland").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        admin.press("mainMenu.regions").press("toolbar.button.region").set("formPanel.region.region.code", "NB-EU")
                .set("formPanel.region.region.name", "Nib region").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        // The name filter "Nib" narrows the grid to this test's rows, and containsAll still lets
        // other matching rows through.
        admin.press("mainMenu.regions").set("tableColumn.region.name", "Nib").press("button.search");
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).containsAll(Arrays.asList(
                "NB | Nibland | COUNTRY", "NB-W | West Nibland | STATE", "NB-EU | Nib region | REGION")));

        editAndDelete(admin, "mainMenu.regions", "West Nibland", "formPanel.region.state.name", "Western Nibland");
    }

    /**
     * Sessions opening the regions grid at the same moment, before anybody opened it (no other test class opens it,
     * and JUnit's default order runs this method before countriesStatesAndRegions), all get it with its toolbar.
     */
    @Test
    public void regionsGridOpenedAtOnce() throws Exception {
        // The logins finish before any thread starts, so only the opening of the grid happens
        // concurrently.
        List<Browser> sessions = new ArrayList<Browser>();
        for (int i = 0; i < 4; i++) {
            sessions.add(new Browser().login("admin", "admin"));
        }
        // Each task blocks in await until all four have arrived, and then all four press the menu
        // entry together; a pool with fewer threads than parties would never open the barrier.
        CyclicBarrier together = new CyclicBarrier(sessions.size());
        ExecutorService threads = Executors.newFixedThreadPool(sessions.size());
        List<Future<Browser>> opened = new ArrayList<Future<Browser>>();
        for (Browser session : sessions) {
            opened.add(threads.submit(() -> {
                together.await();
                return session.press("mainMenu.regions");
            }));
        }
        for (Future<Browser> grid : opened) {
            // get waits for the task and rethrows any failure inside it wrapped in an
            // ExecutionException, which fails the test.
            Browser session = grid.get();
            assertEquals(session.html(), Collections.emptyList(), session.messages());
            // An empty component list means the grid came without its toolbar; the page HTML
            // serves as the failure message.
            assertFalse(session.html(), session.componentsOf("toolbar.button.country").isEmpty());
        }
        threads.shutdown();
    }

    /** Opens the object from the grid, renames it, saves, and deletes it from the grid. */
    private static void editAndDelete(Browser admin, String menu, String name, String nameField, String newName) {
        Grids.doubleClick(admin.press(menu), name).press("button.boxmode.edit").set(nameField, newName).press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        // The message argument is evaluated first, so its press of the menu reloads the grid that
        // the condition then reads.
        assertTrue(Grids.rows(admin.press(menu)).toString(), Grids.rows(admin).toString().contains(newName));
        // The delete asks for confirmation, and button.ok gives it.
        Grids.select(admin, newName).press("toolbar.button.delete").press("button.ok");
        // Once the delete is confirmed, the grid's rows must no longer mention the new name.
        assertTrue(Grids.rows(admin).toString(), !Grids.rows(admin).toString().contains(newName));
    }
}
