package com.dradenor.suite.modules.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * The code's Quartz scheduler runs the kernel's tasks, listed with their jobs; a task given a
 * simple trigger starting a few seconds ahead in its form runs, and its history shows the run; the
 * task gets its cron back after.
 */
public class SchedulerTest {

    private static final List<String> SAVED = Arrays.asList("The changes were saved.");
    private static final Pattern EVENT = Pattern.compile("wicketSubmitFormById\\('[^']*', '([^']*)'");

    @Test
    public void aTaskGivenASimpleTriggerRunsAndItsHistoryShowsIt() throws Exception {
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.schedulerJobs");
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).toString().contains("Send pending notifications"));
        admin.press("mainMenu.scheduledTasks");
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).toString().contains("backgroundNotificationSender | Send pending notifications"));

        try {
            Date start = new Date(System.currentTimeMillis() + 8000);
            schedule(admin, "1").set("formPanel.scheduledtask.repeatCount", "1").set("formPanel.scheduledtask.repeatInterval", "3600")
                    .set("formPanel.scheduledtask.startDate", new SimpleDateFormat("yyyy-MM-dd").format(start))
                    .set("formPanel.scheduledtask.startTime", new SimpleDateFormat("HH:mm:ss").format(start)).press("toolbar.button.save");
            assertEquals(SAVED, admin.messages());

            String history = "";
            for (int i = 0; i < 30 && !history.contains("Success"); i++) {
                Thread.sleep(2000);
                history = history(new Browser().login("admin", "admin"));
            }
            assertTrue("the run in the history: " + history, history.contains("Success"));
        } finally {
            Browser again = new Browser().login("admin", "admin");
            schedule(again, "0").set("formPanel.scheduledtask.cronExpression", "0 0 * * * ?").press("toolbar.button.save");
            assertEquals(SAVED, again.messages());
        }
    }

    /** Opens the notification accumulation task's schedule for editing with the recurrence (0 cron, 1 repetitions). */
    private static Browser schedule(Browser admin, String recurrence) {
        admin.press("mainMenu.scheduledTasks");
        Grids.doubleClick(admin, "notificationAccumulation").press("button.boxmode.edit", 1);
        Element radio = admin.doc().selectFirst("[labelid=formPanel.scheduler.patternrecurence] select[data-dojo-type=dradenor/form/RadioGroup]");
        return submit(admin.set(radio.attr("name"), recurrence), radio.attr("onchange"));
    }

    /** The rows of the task's execution history (its box opened). */
    private static String history(Browser admin) {
        admin.press("mainMenu.scheduledTasks");
        Grids.doubleClick(admin, "notificationAccumulation");
        submit(admin, admin.doc().selectFirst("[data-dojo-type=dradenor/Box][expandaction]").attr("expandaction"));
        return Grids.rows(admin).toString();
    }

    private static Browser submit(Browser admin, String script) {
        Matcher m = EVENT.matcher(script);
        assertTrue(script, m.find());
        return admin.submit(m.group(1), null);
    }
}
