package com.dradenor.suite.start.adapters;

import static org.junit.Assert.fail;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.start.SuiteServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * What the adapters' tests share: the started suite's address and beans, plain HTTP calls (VSM's
 * pushes, the stand-ins), SQL look-ups of what the program stored, and waiting for the broker's
 * listeners to have handled an event.
 */
final class Adapters {

    /** The settings' address of the stand-ins (stubs.port). */
    static final String STAND_INS = "http://localhost:" + System.getProperty("stubs.port", "18030");

    private Adapters() {
    }

    /** HTTP status and body of a request to a full address. */
    static String[] http(String method, String url, String contentType, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        // Without a body nothing is written and no Content-Type is sent.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        int status = c.getResponseCode();
        // For a status of 400 or more HttpURLConnection throws on getInputStream; the body is in
        // the error stream then, which can be null, hence the check below.
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end and, with a non-empty buffer, never 0, so the loop stops
            // only there.
            for (int n; (n = in.read(buffer)) > 0;) {
                text.write(buffer, 0, n);
            }
        }
        // The status goes first and as text, so callers compare it with "201" or parse it.
        return new String[] { String.valueOf(status), text.toString("UTF-8") };
    }

    /** VSM pushes an object (XStream XML) to the suite's sync servlet of that object. */
    static int push(String object, String xml) throws Exception {
        return Integer.parseInt(http("POST", SuiteServer.base() + "/vsmsync/" + object
                + "?SERIALIZER=com.melnenix.msgbus.impl.XStreamSerializer", "application/xml", xml)[0]);
    }

    static <T> T bean(String name, Class<T> type) {
        return SuiteServer.bean(name, type);
    }

    static List<Map<String, Object>> rows(String sql, Object... args) {
        return bean("jdbcTemplate", JdbcTemplate.class).queryForList(sql, args);
    }

    static void runAsSystem(ICommand command) {
        bean("authenticationRunner", AuthenticationRunner.class).runAsSystem(command);
    }

    /** Waits up to 30 s until the condition holds (the listeners work apart from the caller). */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        // The condition runs at least once, then every 200 ms; a condition that throws ends the
        // wait with that exception, and a null result counts as not yet.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(200)) {
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
        }
        fail("not within 30 s: " + what);
    }

    /** Waits until the SQL finds a row. */
    static Map<String, Object> awaitRow(final String sql, final Object... args) throws Exception {
        await(sql, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !rows(sql, args).isEmpty();
            }
        });
        // Queries again after the wait, so the row is the first of that second query.
        return rows(sql, args).get(0);
    }
}
