package com.dradenor.suite.start.ops;

import static org.junit.Assert.fail;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.modules.scheduler.domain.AbstractJob;
import com.dradenor.suite.modules.scheduler.services.SchedulerService;
import com.dradenor.suite.start.SuiteServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * What the tests of the workflow, background operations and JMS audit share: SQL look-ups of what the started
 * program stored, waiting for what it does apart from the request, and a job run by its scheduler.
 */
final class Ops {

    /**
     * Static helpers only; no instances.
     */
    private Ops() {
    }

    static List<Map<String, Object>> rows(String sql, Object... args) {
        // Each row is a map from column name to value; args bind to the "?" marks in order.
        return SuiteServer.bean("jdbcTemplate", JdbcTemplate.class).queryForList(sql, args);
    }

    static int update(String sql, Object... args) {
        return SuiteServer.bean("jdbcTemplate", JdbcTemplate.class).update(sql, args);
    }

    /** Waits up to 60 s until the condition holds. */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        // Checks, then sleeps 250 ms, until 60 s have passed. A null result counts as false, and
        // an exception from the condition ends the wait.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(250)) {
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
        }
        // fail throws an AssertionError naming what was awaited.
        fail("not within 60 s: " + what);
    }

    /** Waits until the SQL finds a row, and gives it. */
    static Map<String, Object> awaitRow(final String sql, final Object... args) throws Exception {
        await(sql, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !rows(sql, args).isEmpty();
            }
        });
        // The query runs again after the wait; get(0) throws if the row has gone in between.
        return rows(sql, args).get(0);
    }

    /** Has the scheduler run the job (its bean) now, as the system account starts it. */
    static void runJob(final String jobBeanName) {
        // Jobs are started as the system account, not as a logged-in user.
        SuiteServer.bean("authenticationRunner", AuthenticationRunner.class).runAsSystem(new ICommand() {
            @Override
            public void execute() {
                SuiteServer.bean("schedulerService", SchedulerService.class)
                        .immediateStartJob(SuiteServer.bean(jobBeanName, AbstractJob.class));
            }
        });
    }

    /** VSM pushes an object (XStream XML) to the suite's sync servlet of that object; gives the HTTP status. */
    static int push(String object, String xml) throws Exception {
        // The query parameter names the serializer the XML body is written for.
        HttpURLConnection c = (HttpURLConnection) new URL(SuiteServer.base() + "/vsmsync/" + object
                + "?SERIALIZER=com.melnenix.msgbus.impl.XStreamSerializer").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/xml");
        OutputStream out = c.getOutputStream();
        out.write(xml.getBytes(StandardCharsets.UTF_8));
        // The body is closed before the status is read. getResponseCode gives 500 as a value
        // rather than throwing, which the refusal tests rely on.
        out.close();
        return c.getResponseCode();
    }
}
