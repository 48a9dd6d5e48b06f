/*
 * Talks HTTP to the started suite with HttpURLConnection, keeping its own cookies so that the
 * session of a sign-in is sent with every later call of the same instance. signedIn loads the
 * login page of /web, takes the Ajax URL of the login button from its script, posts the
 * credentials as a Wicket Ajax request and then loads the redirect target the answer names. call
 * follows redirects of GET by hand for up to ten hops, storing the cookies of each hop, and
 * returns status, headers and the UTF-8 body as an Answer. Every failure, the redirect limit
 * included, ends in an IllegalStateException naming method and path.
 */
package com.dradenor.suite.modules.restws;

import com.dradenor.suite.start.SuiteServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A REST client of the started suite: its own cookies, signed in (or not) through the login page of /web as a user
 * of the REST services is, then calling the resources with any method, headers and body.
 */
public class RestSession {

    /**
     * Captures the second quoted argument of the login button's submit script; signedIn appends it
     * to /web/login as the URL of the form post.
     */
    private static final Pattern LOGIN_BUTTON = Pattern.compile("wicketSubmitFormById\\('[^']*', '([^']*)', 'frameContent:sidebar:loginButton'");
    /**
     * The Ajax answer carries its redirect target inside a CDATA section; the reluctant .*? stops
     * at the first "]]>".
     */
    private static final Pattern REDIRECT = Pattern.compile("<redirect><!\\[CDATA\\[(.*?)\\]\\]></redirect>");

    /**
     * One in-memory cookie store per instance (null store, accept all), so two sessions never
     * share a sign-in.
     */
    private final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    /** An answer of the suite. */
    public static class Answer {
        public final int status;
        /**
         * The headers as HttpURLConnection returns them, where the status line sits under a null
         * key.
         */
        public final Map<String, List<String>> headers;
        public final String body;

        Answer(int status, Map<String, List<String>> headers, String body) {
            this.status = status;
            this.headers = headers;
            this.body = body;
        }

        @Override
        public String toString() {
            // Used as assertion message: status and body, without the headers.
            return status + " " + body;
        }
    }

    /** Signs in to /web with the login page, as the REST client's user does first. */
    public static RestSession signedIn(String user, String password) {
        RestSession session = new RestSession();
        // This GET also collects the session cookie the login post below must carry.
        Answer page = session.call("GET", "/web/", null, null);
        Matcher m = LOGIN_BUTTON.matcher(page.body);
        if (!m.find()) {
            throw new IllegalStateException("no login page: " + page.body);
        }
        // The user and password are URL-encoded for the form body.
        String form = "frameContent:sidebar:loginInput=" + encode(user) + "&frameContent:sidebar:passwordInput=" + encode(password)
                + "&frameContent:sidebar:loginButton=1";
        // The script's URL is HTML-escaped, so "&amp;" is turned back into "&"; the Wicket-Ajax
        // header asks for the Ajax answer whose redirect element is read next.
        Answer answer = session.call("POST", "/web/login" + m.group(1).replace("&amp;", "&"), form,
                new String[] {"Content-Type", "application/x-www-form-urlencoded", "Wicket-Ajax", "true"});
        Matcher redirect = REDIRECT.matcher(answer.body);
        if (!redirect.find()) {
            throw new IllegalStateException("not signed in: " + answer.body);
        }
        // Its answer is not used; only the cookies it sets are kept.
        session.call("GET", "/web/" + redirect.group(1), null, null);
        return session;
    }

    public Answer get(String path, String accept) {
        return call("GET", path, null, new String[] {"Accept", accept});
    }

    /**
     * Calls the path (following redirects of GET) with the headers given as name, value pairs; a non-null body is sent
     * as it is.
     */
    public Answer call(String method, String path, String body, String[] headers) {
        try {
            URL target = new URL(SuiteServer.base() + path);
            // At most ten connections; when all of them redirect, the loop ends in the exception
            // below.
            for (int hops = 0; hops < 10; hops++) {
                HttpURLConnection c = (HttpURLConnection) target.openConnection();
                // Redirects are followed by hand so that each hop's cookies are stored and sent on
                // the next hop.
                c.setInstanceFollowRedirects(false);
                c.setRequestMethod(method);
                URI uri = target.toURI();
                // The cookie manager gives the Cookie header values for this URI;
                // addRequestProperty keeps every value.
                for (Map.Entry<String, List<String>> h : cookies.get(uri, Collections.<String, List<String>>emptyMap()).entrySet()) {
                    for (String value : h.getValue()) {
                        c.addRequestProperty(h.getKey(), value);
                    }
                }
                // Headers come as flat name, value pairs; setRequestProperty replaces, so a
                // caller's header of the same name overrides the cookie header.
                for (int i = 0; headers != null && i < headers.length; i += 2) {
                    c.setRequestProperty(headers[i], headers[i + 1]);
                }
                if (body != null) {
                    c.setDoOutput(true);
                    OutputStream out = c.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                }
                // getResponseCode sends the request and reads the answer's status.
                int status = c.getResponseCode();
                // Cookies set by this answer are stored before any redirect, so the next hop sends
                // them.
                cookies.put(uri, c.getHeaderFields());
                // Only GET follows a 3xx; for POST or HEAD the 3xx answer itself is returned. The
                // new URL resolves Location against the current target, so a relative Location
                // works.
                if (status / 100 == 3 && "GET".equals(method)) {
                    target = new URL(target, c.getHeaderField("Location"));
                    continue;
                }
                // Statuses of 400 and above are read from the error stream, which may be null; the
                // loop then reads nothing and the body is empty.
                InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) > 0;) {
                    bytes.write(buffer, 0, n);
                }
                // The body is always decoded as UTF-8, whatever charset the answer names.
                return new Answer(status, c.getHeaderFields(), bytes.toString("UTF-8"));
            }
            throw new IllegalStateException("too many redirects: " + path);
        } catch (Exception e) {
            // This also catches the too-many-redirects exception thrown above, which then becomes
            // the cause of this one.
            throw new IllegalStateException(method + " " + path + " failed", e);
        }
    }

    private static String encode(String text) {
        try {
            // UTF-8 is always supported, so the catch below only satisfies the checked exception.
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
