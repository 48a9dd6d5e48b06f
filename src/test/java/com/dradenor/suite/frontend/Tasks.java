/*
 * Each public method logs in a fresh admin Browser and drives the Scheduled tasks pages through
 * Grids, Selects and the Box scripts. runSoon creates a task and checks each save by its message,
 * while history and awaitSuccess later reopen that task by its name.
 */
package com.dradenor.suite.frontend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;

import com.dradenor.suite.start.Browser;

/**
 * A job run as an administrator runs it from Administration, Scheduled tasks: a new task of the job (chosen by its
 * name in the task form, run as the administrator), saved, then given in its schedule box a single run a few seconds
 * from now; a task's schedule is changed in its form, whose recurrence (0 cron, 1 repetitions) the radio group
 * switches; a task's execution history is its last box.
 */
public final class Tasks {

    /**
     * The exact message list after a successful save; any extra message fails the equality.
     */
    private static final List<String> SAVED = Arrays.asList("The changes were saved.");
    /**
     * Captures the second quoted argument of wicketSubmitFormById, which submit hands to
     * Browser.submit.
     */
    private static final Pattern EVENT = Pattern.compile("wicketSubmitFormById\\('[^']*', '([^']*)'");

    private Tasks() {
    }

    /** Has the scheduler run the job (its name in the Jobs list) once, a few seconds from now, through a new task; its name. */
    public static String runSoon(String job) {
        // The millisecond suffix keeps task names distinct between runs, so Grids finds this task
        // and not an older one of the same job.
        String task = job + " " + System.currentTimeMillis();
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.scheduledTasks").press("toolbar.button.new");
        List<String> jobs = admin.doc().select("select[labelid=formPanel.scheduledtask.job] option").eachText();
        assertTrue("the job offered: " + jobs, jobs.contains(job));
        Selects.choose(admin.set("formPanel.scheduledtask.name", task).set("formPanel.scheduledtask.active", "true")
                .set("formPanel.scheduledtask.job", job), "formPanel.scheduledtask.user", "Administrator");
        admin.press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        // After the first save the schedule is edited: switched to repetitions, given one run 8000
        // ms from now, and saved again.
        once(recurrence(admin.press("button.boxmode.edit", 1), "1"), new Date(System.currentTimeMillis() + 8000)).press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        return task;
    }

    /** Waits up to a minute until the task's execution history shows a successful run. */
    public static void awaitSuccess(String task) throws InterruptedException {
        String history = "";
        // 30 tries 2000 ms apart bound the wait at about a minute, plus the page loads.
        for (int i = 0; i < 30 && !history.contains("Success"); i++) {
            Thread.sleep(2000);
            history = history(task);
        }
        assertTrue("the run in the history of " + task + ": " + history, history.contains("Success"));
    }

    /** The rows of the task's execution history (its box opened). */
    public static String history(String task) {
        Browser admin = new Browser().login("admin", "admin");
        Grids.doubleClick(admin.press("mainMenu.scheduledTasks"), task);
        // Fires the expandaction of the first box on the page that has one.
        submit(admin, admin.doc().selectFirst("[data-dojo-type=dradenor/Box][expandaction]").attr("expandaction"));
        return Grids.rows(admin).toString();
    }

    /** Gives the schedule shown with repetitions a single run at the time. */
    public static Browser once(Browser admin, Date start) {
        // repeatCount 1 makes a single run. The start is split into a yyyy-MM-dd date and an
        // HH:mm:ss time in the JVM's default time zone.
        return admin.set("formPanel.scheduledtask.repeatCount", "1").set("formPanel.scheduledtask.repeatInterval", "3600")
                .set("formPanel.scheduledtask.startDate", new SimpleDateFormat("yyyy-MM-dd").format(start))
                .set("formPanel.scheduledtask.startTime", new SimpleDateFormat("HH:mm:ss").format(start));
    }

    /** Switches the schedule of the task form shown to the recurrence (0 cron, 1 repetitions). */
    public static Browser recurrence(Browser admin, String recurrence) {
        Element radio = admin.doc().selectFirst("[labelid=formPanel.scheduler.patternrecurence] select[data-dojo-type=dradenor/form/RadioGroup]");
        // The radio value is set first, then the event of its onchange script is submitted, as
        // changing it in the page would.
        return submit(admin.set(radio.attr("name"), recurrence), radio.attr("onchange"));
    }

    /**
     * Fires the event named in a script through Browser.submit, with no submitting name.
     */
    private static Browser submit(Browser admin, String script) {
        Matcher m = EVENT.matcher(script);
        assertTrue(script, m.find());
        return admin.submit(m.group(1), null);
    }
}
