/*
 * Drives the scheduler screens through Browser sessions signed in as the administrator. The first
 * test switches the notificationAccumulation task to a one-off run with schedule and Tasks.once,
 * then waits with Tasks.awaitSuccess. A finally block opens a fresh session and restores the
 * task's cron, so the hourly schedule returns even when the wait fails. The second test creates
 * four tasks, fills the last one's success and failure dependant lists through editDependants, and
 * adds to the success list once more. After each save it reopens the task in a new session and
 * compares both lists through dependants.
 */
package com.dradenor.suite.modules.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.frontend.Selects;
import com.dradenor.suite.frontend.Tasks;
import com.dradenor.suite.start.Browser;

import java.util.Arrays;
import java.util.Date;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * The code's Quartz scheduler runs the kernel's tasks, listed with their jobs; a task given a
 * simple trigger starting a few seconds ahead in its form runs, and its history shows the run; the
 * task gets its cron back after. A task's success and failure dependants, chosen in the dialog of its
 * dependant tasks box, are kept apart: changing one list keeps the other.
 */
public class SchedulerTest {

    /**
     * Compared as a whole list, so any further message fails the check.
     */
    private static final List<String> SAVED = Arrays.asList("The changes were saved.");

    @Test
    public void aTaskGivenASimpleTriggerRunsAndItsHistoryShowsIt() throws Exception {
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.schedulerJobs");
        // The jobs grid must list the notification sender job, and the tasks grid must list the
        // task bound to it, as "name | job".
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).toString().contains("Send pending notifications"));
        admin.press("mainMenu.scheduledTasks");
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).toString().contains("backgroundNotificationSender | Send pending notifications"));

        try {
            // The one-off trigger starts 8000 ms, eight seconds, after now, leaving the save time
            // to finish before it fires.
            Tasks.once(schedule(admin, "1"), new Date(System.currentTimeMillis() + 8000)).press("toolbar.button.save");
            assertEquals(SAVED, admin.messages());

            Tasks.awaitSuccess("notificationAccumulation");
        } finally {
            Browser again = new Browser().login("admin", "admin");
            // Recurrence "0" returns the task to cron; in Quartz syntax "0 0 * * * ?" fires at
            // second 0 of minute 0 of every hour.
            schedule(again, "0").set("formPanel.scheduledtask.cronExpression", "0 0 * * * ?").press("toolbar.button.save");
            assertEquals(SAVED, again.messages());
        }
    }

    @Test
    public void aTasksSuccessAndFailureDependantsAreKeptApart() {
        String x = AdminBrowser.unique();
        Browser admin = new Browser().login("admin", "admin");
        // Owner is saved last, so its form is still open when editDependants runs below.
        for (String task : Arrays.asList("Other " + x, "On failure " + x, "On success " + x, "Owner " + x)) {
            admin.press("mainMenu.scheduledTasks").press("toolbar.button.new");
            Selects.choose(admin.set("formPanel.scheduledtask.name", task).set("formPanel.scheduledtask.active", "true")
                    .set("formPanel.scheduledtask.job", "Send pending notifications"), "formPanel.scheduledtask.user", "Administrator");
            admin.press("toolbar.button.save");
            assertEquals(SAVED, admin.messages());
        }
        // command.adjust with index 0 picks for the success list and index 1 for the failure list,
        // as the expected string at the first check confirms.
        editDependants(admin).press("command.adjust", 0);
        Grids.doubleClick(admin, "On success " + x).press("button.multiSelect.Select").press("command.adjust", 1);
        Grids.doubleClick(admin, "On failure " + x).press("button.multiSelect.Select").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());

        Browser again = new Browser().login("admin", "admin");
        Grids.doubleClick(again.press("mainMenu.scheduledTasks"), "Owner " + x);
        assertEquals("[On success " + x + "] [On failure " + x + "]", dependants(again));
        // Only the success list is adjusted now; the failure list must come back unchanged.
        editDependants(again).press("command.adjust", 0);
        Grids.doubleClick(again, "Other " + x).press("button.multiSelect.Select").press("toolbar.button.save");
        assertEquals(SAVED, again.messages());

        Browser third = new Browser().login("admin", "admin");
        Grids.doubleClick(third.press("mainMenu.scheduledTasks"), "Owner " + x);
        // The names are sorted, so "On success …" comes before "Other …" because 'n' sorts before
        // 't'.
        assertEquals("[On success " + x + ", Other " + x + "] [On failure " + x + "]", dependants(third));
    }

    /** Presses Edit of the task form's dependant tasks box. */
    private static Browser editDependants(Browser admin) {
        // The last Edit button that is a direct child of a Box holding the success-dependants
        // label.
        Element button = admin.doc().select("[data-dojo-type=dradenor/Box]:has([labelid=formPanel.scheduler.successDependantTask]) > [captionid=button.boxmode.edit]").last();
        assertNotNull("no dependant tasks box on " + admin.html(), button);
        // The button's action is taken from its attribute markup: the third quoted argument of
        // wicketSubmitFormById, which click() is then given.
        Matcher m = Pattern.compile("wicketSubmitFormById\\('[^']*', '[^']*', '([^']*)'").matcher(button.attributes().html());
        assertTrue("no event on " + button, m.find());
        return admin.click(m.group(1));
    }

    /** The names in the task form's success and failure dependants lists (sorted), "[success...] [failure...]". */
    private static String dependants(Browser admin) {
        StringBuilder result = new StringBuilder();
        for (String list : Arrays.asList("formPanel.scheduler.successDependantTask", "formPanel.scheduler.failedDependantTask")) {
            Element control = admin.doc().selectFirst("[labelid=" + list + "]");
            assertNotNull("no " + list + " on " + admin.html(), control);
            // Each list's row texts, sorted; the two lists are joined with one space, and an empty
            // list prints as "[]".
            List<String> names = control.select("[rowid]").eachText();
            Collections.sort(names);
            result.append(result.length() > 0 ? " " : "").append(names);
        }
        return result.toString();
    }

    /** Opens the notification accumulation task's schedule for editing with the recurrence (0 cron, 1 repetitions). */
    private static Browser schedule(Browser admin, String recurrence) {
        admin.press("mainMenu.scheduledTasks");
        // Index 1 picks the second Edit button of the task form, whose box holds the recurrence
        // that Tasks.recurrence sets.
        Grids.doubleClick(admin, "notificationAccumulation").press("button.boxmode.edit", 1);
        return Tasks.recurrence(admin, recurrence);
    }
}
