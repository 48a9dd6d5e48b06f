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
    /** The requests made, with their status and redirects, for the failure messages. */
    private static final StringBuilder trace = new StringBuilder();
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
        assertTrue("the login page: " + login, login.contains("Sign in") && login.contains("submitButton"));

        String failed = signIn(login, "admin", "wrong");
        assertTrue("the login error: " + failed, failed.contains("Wrong user name or password."));

        String main = signIn(failed, "admin", "admin");
        assertTrue("the main page with its menu: " + main, main.contains("MainMenuV2") && main.contains("Change password") && main.contains("Dashboard"));

        String afterLogout = click(main, "frameContent:userInfoBox:logout", null, null);
        assertTrue("back on the login page: " + afterLogout, afterLogout.contains("Sign in") && afterLogout.contains("submitButton"));
        assertTrue("logged out", get("/web/").contains("Sign in"));
    }

    /** Fills the sign-in form of the page and clicks its login button. */
    private static String signIn(String page, String user, String password) throws Exception {
        return click(page, "frameContent:sidebar:loginButton", user, password);
    }

    /**
     * Clicks the component of the page as wicket-ajax.js does (an Ajax submit of the page's form,
     * with the user name and password filled in, to the component's URL), follows the redirect the
     * answer names and returns the page the redirects end on.
     */
    private static String click(String page, String component, String user, String password) throws Exception {
        Matcher button = Pattern.compile("wicketSubmitFormById\\('[^']*', '([^']*)', '" + Pattern.quote(component) + "'").matcher(page);
        assertTrue(component + " on: " + page, button.find());
        StringBuilder body = new StringBuilder();
        Matcher input = Pattern.compile("<input[^>]*>").matcher(page);
        while (input.find()) {
            String tag = input.group();
            String name = attribute(tag, "name");
            if (name == null || tag.contains("type=\"checkbox\"")) {
                continue;
            }
            String value = name.endsWith("loginInput") ? user : name.endsWith("passwordInput") ? password : attribute(tag, "value");
            body.append(encode(name)).append('=').append(encode(value == null ? "" : value)).append('&');
        }
        body.append(encode(component)).append("=1");
        String pageUrl = page.substring(page.indexOf(' ') + 1, page.indexOf('\n'));
        // a reference of only a query string keeps the page's path (RFC 3986, as browsers resolve it)
        String answer = request(pageUrl.replaceFirst("\\?.*", "") + button.group(1).replace("&amp;", "&"), body.toString());
        Matcher redirect = Pattern.compile("<redirect><!\\[CDATA\\[(.*?)\\]\\]></redirect>").matcher(answer);
        assertTrue("a redirect in the answer: " + answer, redirect.find());
        return request(new URL(new URL(pageUrl), redirect.group(1)).toString(), null);
    }

    private static String encode(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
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
            c.setRequestProperty("Wicket-Ajax", "true");
            OutputStream out = c.getOutputStream();
            out.write(postBody.getBytes("UTF-8"));
            out.close();
        }
        c.setInstanceFollowRedirects(false);
        if (c.getResponseCode() / 100 == 3) {
            trace.append(c.getResponseCode()).append(' ').append(url).append(" -> ").append(c.getHeaderField("Location")).append('\n');
            return request(new URL(url, c.getHeaderField("Location")).toString(), null);
        }
        trace.append(c.getResponseCode()).append(' ').append(url).append('\n');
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
                page = signIn(page, args[1], args[2]);
                System.out.println(page);
            }
            if (args.length > 3) {
                System.out.println(click(page, args[3], null, null));
            }
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        } finally {
            System.out.println(trace);
            stopServer();
            System.exit(0);
        }
    }
}
