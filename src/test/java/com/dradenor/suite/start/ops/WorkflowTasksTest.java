package com.dradenor.suite.start.ops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Workflow tasks: the processes of the modules are deployed at start; a started measure workflow's tasks show in the
 * dashboard's "My tasks" and in the module's tasks grid, which opens a task in its form (the task starts); a finished
 * task moves the process on; ScheduleTaskInstancesJob, run by the scheduler, creates the tasks scheduled for today.
 */
public class WorkflowTasksTest {

    /**
     * Joins each task instance through its process instance to the definition, so only Mct
     * processes of the given support id (the measure's id) and task name match.
     */
    private static final String TASKS = "select ti.TI_NAME, ti.TI_STATE, ti.FKCUREXECUTOR_ACC_ID from XSWE_TASKINST ti"
            + " join XSWE_PROCINST pi on ti.FKTASKINST_PROCINST_ID = pi.ID join XSWE_PROCDEF pd on pi.FKPROCDEF_ID = pd.ID"
            + " where pi.PI_SUPPORTID = ? and pd.PD_MODULE = 'Mct' and ti.TI_NAME = ?";

    private static String state(long measure, String task) {
        List<Map<String, Object>> rows = Ops.rows(TASKS, measure, task);
        // Gives null when the measure has no task of that name. Without an ORDER BY, the first row
        // is whichever the database returns if several instances share the name.
        return rows.isEmpty() ? null : (String) rows.get(0).get("TI_STATE");
    }

    @Test
    public void tasksOfAStartedProcessAreListedOpenedAndMoveItOn() throws Exception {
        // Exactly one measure process definition must already be deployed when the server starts,
        // before any test makes one.
        assertEquals(1, Ops.rows("select ID from XSWE_PROCDEF where PD_NAME = ? and PD_MODULE = ?", "MctMeasureProcess", "Mct").size());
        Browser admin = new Browser().login("admin", "admin");
        Workflows.measureTemplate(admin, "WFT8401");
        long measure = Workflows.startMeasure("WFT8401", "WFM8401");
        assertEquals("INITIATED", state(measure, "Initiate"));
        // the admin, the measure's responsible, is the one able to execute its running task (the current tasks' views)
        assertEquals(Collections.singleton(Arrays.asList(measure, 10L)), Workflows.currentTaskAccounts(measure));

        admin.press("mainMenu.home");
        // The whole page text is the failure message, so a missing task shows what the dashboard
        // held instead. If there is no HGrid, first() returns null and this fails with a
        // NullPointerException.
        assertTrue(admin.doc().text(), admin.doc().select("[data-dojo-type=dradenor/grid/HGrid]").first().text().contains("Measure WFM8401"));
        admin.press("mainMenu.mct.tasks");
        // Grid rows read "task | measure code, measure name | ", so the trailing separator belongs
        // to the expected text.
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).contains("Initiate measure | WFM8401, Measure WFM8401 | "));

        // the task opens in its form (the measure wizard) and is started by the admin
        Grids.select(admin, "Initiate measure").press("toolbar.button.open");
        assertTrue(admin.html().contains("wizard.mctMeasure.initiate.start.finishButton.title"));
        assertEquals("STARTED", state(measure, "Initiate"));
        assertEquals(Collections.singleton(Arrays.asList(measure, 10L)), Workflows.currentTaskAccounts(measure));

        // finished, the task moves the process on to the measure's management
        Workflows.finishTask(measure, "Initiate");
        assertEquals("FINISHED", state(measure, "Initiate"));
        // A fresh browser and login load the tasks grid anew, after the process has moved on
        // outside the UI.
        Browser again = new Browser().login("admin", "admin").press("mainMenu.mct.tasks");
        List<String> rows = Grids.rows(again);
        assertTrue(rows.toString(), rows.contains("Manage measure | WFM8401, Measure WFM8401 | "));
        assertTrue("a finished task is no longer listed: " + rows, !rows.contains("Initiate measure | WFM8401, Measure WFM8401 | "));
    }

    @Test
    public void groupResponsibleTaskIsTheGroupsUntilAMemberTakesIt() throws Exception {
        Browser admin = new Browser().login("admin", "admin");
        Workflows.measureTemplate(admin, "WFT8403");
        // the responsible is the account group "Administrators" (17), the admin one of its members
        long measure = Workflows.startMeasure("WFT8403", "WFM8403", 17L);
        // While the group holds the task, it is listed under group 17 and no single account can
        // execute it.
        assertEquals(Collections.singleton(Arrays.asList(measure, 17L)), Workflows.currentTaskGroups(measure));
        assertEquals(Collections.emptySet(), Workflows.currentTaskAccounts(measure));

        admin.press("mainMenu.mct.tasks");
        Grids.select(admin, "Initiate measure WFM8403").press("toolbar.button.open");
        assertEquals("STARTED", state(measure, "Initiate"));
        // Opening the task moves it from the group to the admin's account (10), and the group pair
        // disappears.
        assertEquals(Collections.singleton(Arrays.asList(measure, 10L)), Workflows.currentTaskAccounts(measure));
        assertEquals(Collections.emptySet(), Workflows.currentTaskGroups(measure));
    }

    @Test
    public void scheduledTaskIsCreatedOnItsDayByTheJob() throws Exception {
        Browser admin = new Browser().login("admin", "admin");
        Workflows.measureTemplate(admin, "WFT8402");
        long measure = Workflows.startMeasure("WFT8402", "WFM8402");
        // Two days ahead is 2 × 24 × 3600 × 1000 = 172,800,000 ms, so the job must not create the
        // task yet.
        Workflows.scheduleTask(measure, "Edit_key_data", new Date(System.currentTimeMillis() + 2L * 24 * 3600 * 1000));
        assertEquals("SCHEDULED", state(measure, "Edit_key_data"));

        Ops.runJob("scheduleTaskInstancesJob");
        // The job runs apart from the test. The wait gives it time to finish, so the next check is
        // not passed merely because the job has not run.
        Thread.sleep(8000);
        assertEquals("SCHEDULED", state(measure, "Edit_key_data"));

        // its day has come
        Ops.update("update XSWE_TASKINST set TI_PLANNEDSTART = ? where TI_NAME = ? and TI_STATE = 'SCHEDULED'",
                new Timestamp(System.currentTimeMillis()), "Edit_key_data");
        Ops.runJob("scheduleTaskInstancesJob");
        // Polls until the job has turned the scheduled task into an initiated one.
        Ops.await("the scheduled task created", () -> "INITIATED".equals(state(measure, "Edit_key_data")));
    }
}
