package com.dradenor.suite.start;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The start as the README describes it, once for all test classes of a JVM: the web application
 * (src/main/webapp) in an embedded Jetty on a fresh H2 database, with the folders of its settings as the build leaves
 * them (attachment.store.path ...). It stops when the JVM ends.
 */
public final class SuiteServer {

    private static String base;
    private static WebAppContext webapp;

    private SuiteServer() {
    }

    /**
     * The server's address (http://localhost:port), starting it on the first call; the system
     * property suite.base names a server already started instead.
     */
    public static synchronized String base() {
        if (base == null && System.getProperty("suite.base") != null) {
            base = System.getProperty("suite.base");
        }
        // base is only set after the server listens, so after a failed start every call tries
        // again.
        if (base == null) {
            try {
                start();
            } catch (Exception e) {
                throw new IllegalStateException("the web application did not start", e);
            }
        }
        return base;
    }

    /**
     * A bean of the started application's Spring context, for what a test does as the program
     * itself would (only with the server this JVM started).
     */
    public static <T> T bean(String name, Class<T> type) {
        base();
        // Stays null when suite.base named the server, since start() never ran.
        if (webapp == null) {
            throw new IllegalStateException("the beans of a server started elsewhere (suite.base) are out of reach");
        }
        return WebApplicationContextUtils.getWebApplicationContext(webapp.getServletContext()).getBean(name, type);
    }

    private static void start() throws Exception {
        File db = new File("target/test-h2");
        // Deleting the folder gives every JVM an empty database; the properties are set before
        // server.start() so they are in place while the application starts.
        FileUtils.deleteDirectory(db);
        // DB_CLOSE_ON_EXIT=FALSE keeps H2 from closing the database in its own shutdown hook, so
        // the application can still use it while the hook below stops the server.
        System.setProperty("db.url", "jdbc:h2:file:" + db.getAbsolutePath() + "/srm;MODE=Oracle;DB_CLOSE_ON_EXIT=FALSE");
        System.setProperty("log4j.config.file", "classpath:log4j.properties");
        // Port 0 lets the system pick a free port; the real one is read back once the server
        // listens.
        final Server server = new Server(0);
        webapp = new WebAppContext("src/main/webapp", "/");
        // Parent-first loading makes the test and the web application share one copy of each
        // class, so bean() can hand out beans as the types the test knows.
        webapp.setParentLoaderPriority(true);
        // the web application's own Eclipse compiler (its report compiler), which Jetty hides from it when it comes from
        // the parent class path, as here, not from the application's own class path, as in the start
        webapp.prependServerClass("-org.eclipse.jdt.");
        // A context that fails to start makes server.start() throw, so base() reports the failure
        // instead of handing out the address of a dead application.
        webapp.setThrowUnavailableOnStartupException(true);
        server.setHandler(webapp);
        server.start();
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                try {
                    server.stop();
                } catch (Exception e) {
                    // the JVM ends anyway
                }
            }
        });
    }
}
