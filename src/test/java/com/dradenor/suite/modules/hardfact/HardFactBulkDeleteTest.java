/*
 * Creates a hard-fact type with a unique title and saves two hard facts of it. It filters the pool
 * to that type and checks that there are two rows. It then runs the Delete hard facts wizard and
 * polls the refreshed grid until it is empty. Because of the filter, the bulk action covers only
 * this run's hard facts.
 */
package com.dradenor.suite.modules.hardfact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.EntitySelects;
import com.dradenor.suite.start.GridPanels;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Hard facts, Hard-fact pool: the grid's bulk action "Delete hard facts" deletes the hard facts the grid shows (those
 * of the run's type) through its wizard, in the background.
 */
public class HardFactBulkDeleteTest {

    @Test
    public void bulkDelete() throws Exception {
        // nanoTime makes the type title unique, so the pool filter matches only the two hard facts
        // saved below.
        String type = "Bulk scrap " + System.nanoTime();
        Browser admin = new Browser().login("admin", "admin");
        // The codes are HB followed by at most eight digits, because nanoTime is taken modulo
        // 100000000.
        admin.press("mainMenu.hardfact.types").press("toolbar.button.new")
                .set("formPanel.srm.hardFactType.code", "HB" + System.nanoTime() % 100000000)
                .set("formPanel.srm.hardFactType.title", type)
                .set("formPanel.srm.hardFactType.dataTypes", "Single number")
                .set("formPanel.srm.hardFactType.scope.validDates", "No")
                .press("toolbar.button.save");
        for (String value : new String[] {"4", "8"}) {
            admin.press("mainMenu.hardfact.pool").press("toolbar.button.new");
            EntitySelects.choose(admin, "formPanel.hfHardFact.hardFactType", type);
            admin.set("formPanel.hfHardFact.createOn", "2026-12-01").set("formPanel.hfHardFact.values.value", value)
                    .press("toolbar.button.save");
            assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        }
        admin.press("mainMenu.hardfact.pool");
        GridPanels.search(admin, "tableColumn.hfHardFact.hardFactType.title", type);
        // Exactly two rows confirms that the delete below acts on just this run's hard facts and
        // nothing else.
        assertEquals(Grids.rows(admin).toString(), 2, Grids.rows(admin).size());

        // The bulk action's menu entry is reached through the third argument of its onclick Wicket
        // call, as in the follow-up test.
        Matcher m = Pattern.compile("wicketSubmitFormById\\('[^']*', '[^']*', '([^']*)'")
                .matcher(admin.doc().selectFirst("[label=Delete hard facts]").attr("onclick"));
        assertTrue(m.find());
        // The wizard's next step is followed by its finish button, and an empty message list means
        // the deletion was started.
        admin.click(m.group(1)).press("toolbar.button.nextStep").press("subtab.hft.bulkaction.delete.finish.button");
        assertEquals(Arrays.asList(), admin.messages());
        // the deletion runs as a background job
        for (int i = 0; i < 60 && !Grids.rows(admin.press("mainMenu.hardfact.pool").press("toolbar.button.refresh")).isEmpty(); i++) {
            Thread.sleep(500);
        }
        assertEquals(Arrays.asList(), Grids.rows(admin));
        // the grid's filter is kept for the user: emptied again
        GridPanels.search(admin, "tableColumn.hfHardFact.hardFactType.title", "");
    }
}
