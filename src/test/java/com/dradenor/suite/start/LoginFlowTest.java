package com.dradenor.suite.start;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start as the README describes it, in one JVM: the web application (src/main/webapp) in an
 * embedded Jetty on a fresh H2 database, driven over HTTP from the login page to the main page
 * and back.
 */
public class LoginFlowTest {

    private static Server server;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        File db = new File("target/test-h2");
        FileUtils.deleteDirectory(db);
        System.setProperty("db.url", "jdbc:h2:file:" + db.getAbsolutePath() + "/srm;MODE=Oracle;DB_CLOSE_ON_EXIT=FALSE");
        System.setProperty("log4j.config.file", "classpath:log4j.properties");
        server = new Server(0);
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
        webapp.setParentLoaderPriority(true);
        webapp.setThrowUnavailableOnStartupException(true);
        server.setHandler(webapp);
        server.start();
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void loginWrongPasswordRightPasswordAndLogout() throws Exception {
        String login = get("/web/");
        assertTrue("the login page: " + login, login.contains("loginButton") || login.contains("submitButton"));

        String failed = signIn(login, "admin", "wrong");
        assertTrue("the login error: " + failed, failed.contains("loginPanel.authentication.failed") || failed.contains("Wrong user name or password"));

        String main = signIn(failed, "admin", "admin");
        assertTrue("the main page with its menu: " + main, main.contains("mainMenu"));

        String afterLogout = get("/web/logout");
        assertTrue("back on the login page: " + afterLogout, afterLogout.contains("submitButton"));
    }

    /** Fills the sign-in form of the page and submits it; returns the page the redirects end on. */
    private static String signIn(String page, String user, String password) throws Exception {
        Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(page);
        assertTrue("a form on: " + page, form.find());
        StringBuilder body = new StringBuilder();
        Matcher input = Pattern.compile("<input[^>]*>").matcher(page);
        while (input.find()) {
            String tag = input.group();
            String name = attribute(tag, "name");
            if (name == null) {
                continue;
            }
            String value = tag.contains("loginInput") || name.contains("loginInput") ? user
                    : tag.contains("password") ? password : attribute(tag, "value");
            if (tag.contains("type=\"checkbox\"") || tag.contains("type=\"submit\"") && !name.contains("loginButton")) {
                continue;
            }
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        }
        return request(form.group(1).replace("&amp;", "&"), body.toString());
    }

    private static String attribute(String tag, String name) {
        Matcher m = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(tag);
        return m.find() ? m.group(1) : null;
    }

    private static String get(String path) throws Exception {
        return request(path, null);
    }

    private static String request(String path, String postBody) throws Exception {
        URL url = new URL(new URL(base + "/web/"), path);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        if (postBody != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(postBody.getBytes("UTF-8"));
            out.close();
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; in != null && (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        return c.getResponseCode() + " " + c.getURL() + "\n" + bytes.toString("UTF-8");
    }

    public static void main(String[] args) throws Exception {
        startServer();
        try {
            String page = get(args.length > 0 ? args[0] : "/web/");
            System.out.println(page);
            if (args.length > 2) {
                System.out.println(signIn(page, args[1], args[2]));
            }
        } finally {
            stopServer();
            System.exit(0);
        }
    }
}
