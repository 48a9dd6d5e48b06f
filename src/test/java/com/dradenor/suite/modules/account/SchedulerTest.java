/*
 * Checks that the scheduler lists the notification jobs and tasks, then gives the
 * notificationAccumulation task a one-time trigger eight seconds ahead and waits for it to
 * succeed. The finally block always restores the task's recurring schedule in a fresh admin
 * session, even when the run fails. Both paths share the schedule helper to open the task's form
 * with a recurrence chosen.
 */
package com.dradenor.suite.modules.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.frontend.Tasks;
import com.dradenor.suite.start.Browser;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The code's Quartz scheduler runs the kernel's tasks, listed with their jobs; a task given a
 * simple trigger starting a few seconds ahead in its form runs, and its history shows the run; the
 * task gets its cron back after.
 */
public class SchedulerTest {

    /**
     * The message a successful save leaves, compared as the whole message list.
     */
    private static final List<String> SAVED = Arrays.asList("The changes were saved.");

    @Test
    public void aTaskGivenASimpleTriggerRunsAndItsHistoryShowsIt() throws Exception {
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.schedulerJobs");
        // Rows are compared as text, with cells joined by " | ", so the task row is matched by its
        // bean name and description together.
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).toString().contains("Send pending notifications"));
        admin.press("mainMenu.scheduledTasks");
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).toString().contains("backgroundNotificationSender | Send pending notifications"));

        try {
            // The trigger is set 8000 ms ahead, leaving time to save the form before the start
            // time passes.
            Tasks.once(schedule(admin, "1"), new Date(System.currentTimeMillis() + 8000)).press("toolbar.button.save");
            assertEquals(SAVED, admin.messages());

            Tasks.awaitSuccess("notificationAccumulation");
        } finally {
            Browser again = new Browser().login("admin", "admin");
            // Recurrence "0" brings back the cron field, which is set to the Quartz expression "0
            // 0 * * * ?", firing at second 0 of minute 0 of every hour.
            schedule(again, "0").set("formPanel.scheduledtask.cronExpression", "0 0 * * * ?").press("toolbar.button.save");
            assertEquals(SAVED, again.messages());
        }
    }

    /** Opens the notification accumulation task's schedule for editing with the recurrence (0 cron, 1 repetitions). */
    private static Browser schedule(Browser admin, String recurrence) {
        admin.press("mainMenu.scheduledTasks");
        // Box-mode edit button index 1 opens the schedule section of the task's form for editing.
        Grids.doubleClick(admin, "notificationAccumulation").press("button.boxmode.edit", 1);
        return Tasks.recurrence(admin, recurrence);
    }
}
