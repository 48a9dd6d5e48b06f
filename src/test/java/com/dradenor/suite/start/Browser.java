package com.dradenor.suite.start;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * A user's browser on the started suite (one session, its own cookies), doing what the pages'
 * scripts do: it loads a page, fetches the lazily loaded panes, submits the page's form to a
 * component's Ajax URL as wicket-ajax.js does, puts the components of the Ajax answer in place and
 * follows the redirects the answer names.
 */
public class Browser {

    /**
     * Matches a wicketSubmitFormById call in an attribute value. Group 2 is the Ajax URL and group
     * 3 is the component path; group 1 is not used.
     */
    private static final Pattern SUBMIT = Pattern.compile("wicketSubmitFormById\\('([^']*)', '([^']*)', '([^']*)'");

    /**
     * An in-memory store of its own instead of the JVM-wide default, so each Browser is a separate
     * session.
     */
    private final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
    /**
     * Values given by set. The next submit uses them and then clears them, and insertion order
     * decides which key a field matches first.
     */
    private final Map<String, String> values = new LinkedHashMap<String, String>();
    private final StringBuilder trace = new StringBuilder();
    private String url;
    private Document doc;
    private String lastAnswer = "";

    /** A page or resource as it came back. */
    public static class Response {
        public final int status;
        public final String url;
        public final String contentType;
        public final String body;

        Response(int status, String url, String contentType, String body) {
            this.status = status;
            this.url = url;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** Opens a page of the suite (a path such as /web/), with its lazily loaded panes. */
    public Browser open(String path) {
        Response r = request(path, null, false);
        setPage(r);
        return this;
    }

    /** Opens the main application's login page and signs in. */
    public Browser login(String user, String password) {
        open("/web/");
        set("loginInput", user).set("passwordInput", password);
        return click("frameContent:sidebar:loginButton");
    }

    /**
     * Gives a field of the page a value for the next click: the field whose labelId (its text
     * key) is the given one, else the one whose name ends with it. A drop-down takes the value of
     * the option with the given text.
     */
    public Browser set(String field, String value) {
        values.put(field, value);
        return this;
    }

    /** Clicks the button with the given caption or label key (its captionId or labelId). */
    public Browser press(String key) {
        return click(componentOf(key, 0));
    }

    /** Clicks the n-th (from 0) button with the given caption or label key. */
    public Browser press(String key, int n) {
        return click(componentOf(key, n));
    }

    /** The component path of the n-th clickable element carrying the key. */
    public String componentOf(String key, int n) {
        List<String> components = componentsOf(key);
        // Fails the test, showing the page, when fewer than n + 1 elements carry the key.
        if (n >= components.size()) {
            fail("no clickable " + key + " (" + n + ") on " + html());
        }
        return components.get(n);
    }

    /** The component paths of the clickable elements carrying the key, in the page's order. */
    public List<String> componentsOf(String key) {
        List<String> components = new ArrayList<String>();
        // An element counts only if one of its attributes holds a submit script; other elements
        // with the key are skipped.
        for (Element e : doc.select("[captionId=\"" + key + "\"], [labelId=\"" + key + "\"]")) {
            Matcher m = SUBMIT.matcher(scripts(e));
            if (m.find()) {
                components.add(m.group(3));
            }
        }
        return components;
    }

    /** Clicks the component with the given path, as its onClick script would. */
    public Browser click(String component) {
        // Scans every element and every call within it, and the first call naming the path wins.
        for (Element e : doc.getAllElements()) {
            Matcher m = SUBMIT.matcher(scripts(e));
            while (m.find()) {
                if (m.group(3).equals(component)) {
                    submit(m.group(2), component);
                    return this;
                }
            }
        }
        fail(component + " on " + html());
        // fail throws, so this return is never reached.
        return this;
    }

    /** The element's attribute values, where its scripts are. */
    private static String scripts(Element e) {
        StringBuilder result = new StringBuilder();
        for (org.jsoup.nodes.Attribute a : e.attributes()) {
            // Joins all attribute values, one per line, so the pattern finds the script whichever
            // attribute holds it.
            result.append(a.getValue()).append('\n');
        }
        return result.toString();
    }

    /**
     * Submits the page's form to an Ajax URL, as a script that names no component does (component
     * null), and puts the answer in place.
     */
    public Browser submit(String ajaxUrl, String component) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields().entrySet()) {
            body.append(encode(field.getKey())).append('=').append(encode(field.getValue())).append('&');
        }
        if (component != null) {
            // The submitting component is sent last, with the value 1.
            body.append(encode(component)).append("=1");
        }
        // Set values serve one submit only. They are dropped before the request is made, even if
        // the request fails.
        values.clear();
        Response answer = request(ajaxUrl, body.toString(), true);
        apply(answer.body);
        return this;
    }

    /** Requests an Ajax URL of the page without sending the form (wicketAjaxGet) and puts the answer in place. */
    public Browser ajaxGet(String ajaxUrl) {
        apply(request(ajaxUrl, null, true).body);
        return this;
    }

    /** The values the page's form sends: every field of the page, with the values given by set. */
    private Map<String, String> fields() {
        Map<String, String> result = new LinkedHashMap<String, String>();
        // A working copy: every key that matches a field is removed, so whatever remains names
        // fields that were not found.
        Map<String, String> unused = new LinkedHashMap<String, String>(values);
        for (Element e : doc.select("input[name], select[name], textarea[name]")) {
            String name = e.attr("name");
            String given = given(e, unused);
            String type = e.attr("type");
            if (("checkbox".equals(type) || "radio".equals(type))) {
                // A set value of "true", ignoring case, checks the box; any other text unchecks
                // it.
                boolean checked = given != null ? Boolean.parseBoolean(given) : e.hasAttr("checked");
                if (checked) {
                    // An unchecked box sends nothing, and a checked one without a value sends
                    // "on", as browsers do.
                    result.put(name, e.hasAttr("value") ? e.attr("value") : "on");
                }
            } else if ("select".equals(e.tagName())) {
                String value = null;
                for (Element option : e.select("option")) {
                    // The last matching option wins. With no match, the select sends an empty
                    // value.
                    if (given != null ? given.equals(option.text()) || given.equals(option.attr("value")) : option.hasAttr("selected")) {
                        value = option.attr("value");
                    }
                }
                result.put(name, value == null ? "" : value);
            } else if (!"submit".equals(type) && !"button".equals(type)) {
                // Buttons are left out; only the clicked component is sent, and submit adds it.
                result.put(name, given != null ? given : "textarea".equals(e.tagName()) ? e.text() : e.attr("value"));
            }
        }
        // Every set key must match a field, so a mistyped name fails the test instead of being
        // ignored.
        assertTrue("fields not on the page: " + unused.keySet() + " in " + html(), unused.isEmpty());
        return result;
    }

    private static String given(Element e, Map<String, String> unused) {
        for (Map.Entry<String, String> v : new ArrayList<Map.Entry<String, String>>(unused.entrySet())) {
            // The first key, in set order, that matches by labelId or by name suffix goes to this
            // field and is used up.
            if (v.getKey().equals(e.attr("labelId")) || e.attr("name").endsWith(v.getKey())) {
                unused.remove(v.getKey());
                return v.getValue();
            }
        }
        return null;
    }

    /** Puts the components of an Ajax answer in place, or follows its redirect. */
    private void apply(String answer) {
        lastAnswer = answer;
        // When there is a redirect, the new page replaces the old one and the answer's components
        // are not placed.
        Matcher redirect = Pattern.compile("<redirect><!\\[CDATA\\[(.*?)\\]\\]></redirect>", Pattern.DOTALL).matcher(answer);
        if (redirect.find()) {
            setPage(request(redirect.group(1), null, false));
            return;
        }
        place(answer);
        // Placed components may bring new lazy panes with them.
        loadLazyPanes();
    }

    private void setPage(Response r) {
        url = r.url;
        // The page URL is given as base so that relative links resolve against it.
        doc = Jsoup.parse(r.body, r.url);
        loadLazyPanes();
    }

    /** Fetches the content of every lazily loaded pane (dradenor/wicket/AjaxLazyPane with an href). */
    private void loadLazyPanes() {
        // At most five rounds, because loaded panes may contain further panes; any panes still
        // left after that stay unloaded.
        for (int round = 0; round < 5; round++) {
            List<Element> panes = doc.select("[data-dojo-type=dradenor/wicket/AjaxLazyPane][href]");
            if (panes.isEmpty()) {
                return;
            }
            for (Element pane : panes) {
                String href = pane.attr("href");
                // Removing href first keeps the pane from being fetched again in the next round.
                pane.removeAttr("href");
                place(request(href, null, true).body);
            }
        }
    }

    /** Replaces the page's elements by the components of an Ajax answer, matched by id. */
    private void place(String answer) {
        Matcher component = Pattern.compile("<component id=\"([^\"]*)\"([^>]*)><!\\[CDATA\\[(.*?)\\]\\]></component>", Pattern.DOTALL).matcher(answer);
        while (component.find()) {
            Element old = doc.getElementById(component.group(1));
            // Components whose id is not on the page are skipped silently.
            if (old != null) {
                Element parent = old.parent();
                int index = old.siblingIndex();
                old.remove();
                // markup holding ']' comes encoded (encoding="wicket1": each ']' sent as "]^"), decoded as wicket-ajax.js does
                String markup = component.group(2).contains("wicket1") ? component.group(3).replace("]^", "]") : component.group(3);
                // Inserts the new markup at the old element's position among its siblings.
                parent.insertChildren(index, Jsoup.parseBodyFragment(markup).body().childNodesCopy());
            }
        }
    }

    /** The page as it stands now. */
    public Document doc() {
        return doc;
    }

    public String html() {
        // Empty before any page is open, so failure messages can call it at any time.
        return doc == null ? "" : doc.outerHtml();
    }

    /** The last Ajax answer, as it came. */
    public String lastAnswer() {
        return lastAnswer;
    }

    /** The texts of the page's feedback messages. */
    public List<String> messages() {
        List<String> result = new ArrayList<String>();
        for (Element e : doc.select("[data-dojo-type=dradenor/MessagePane]")) {
            result.add(e.text());
        }
        return result;
    }

    /** The value of the field with the given labelId. */
    public String value(String labelId) {
        // Requiring a name limits the match to form fields.
        Element e = doc.selectFirst("[labelId=\"" + labelId + "\"][name]");
        assertTrue(labelId + " on " + html(), e != null);
        if ("select".equals(e.tagName())) {
            Element option = e.selectFirst("option[selected]");
            // A select gives the text of its selected option, not its value; with none selected it
            // gives an empty string.
            return option == null ? "" : option.text();
        }
        return e.attr("value");
    }

    /** Requests a URL of the suite (relative to the current page) without the page machinery. */
    public Response get(String path) {
        return request(path, null, false);
    }

    /** What the browser asked and got, for failure messages. */
    public String trace() {
        return trace.toString();
    }

    private Response request(String path, String postBody, boolean ajax) {
        try {
            URL target;
            // Absolute paths go to the test server; anything else resolves against the current
            // page.
            if (path.startsWith("/")) {
                target = new URL(SuiteServer.base() + path);
            } else if (path.startsWith("?")) {
                // a reference of only a query string keeps the page's path (RFC 3986, as browsers resolve it)
                target = new URL(url.replaceFirst("\\?.*", "") + path);
            } else {
                target = new URL(new URL(url), path);
            }
            // At most ten redirect hops, then the request fails with the trace.
            for (int hops = 0; hops < 10; hops++) {
                HttpURLConnection c = (HttpURLConnection) target.openConnection();
                // Redirects are followed here rather than by the connection, so the cookies each
                // hop sets are kept.
                c.setInstanceFollowRedirects(false);
                URI uri = target.toURI();
                for (Map.Entry<String, List<String>> h : cookies.get(uri, Collections.<String, List<String>>emptyMap()).entrySet()) {
                    for (String value : h.getValue()) {
                        c.addRequestProperty(h.getKey(), value);
                    }
                }
                if (ajax) {
                    c.setRequestProperty("Wicket-Ajax", "true");
                }
                if (postBody != null) {
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = c.getOutputStream();
                    out.write(postBody.getBytes("UTF-8"));
                    out.close();
                }
                int status = c.getResponseCode();
                // Cookies are stored before the redirect check, so a session cookie set on a
                // redirect is sent on the next hop.
                cookies.put(uri, c.getHeaderFields());
                trace.append(postBody != null ? "POST " : "GET ").append(target).append(" -> ").append(status).append('\n');
                if (status / 100 == 3) {
                    target = new URL(target, c.getHeaderField("Location"));
                    // Every redirect is followed with a plain GET, without the form body or the
                    // Ajax header.
                    postBody = null;
                    ajax = false;
                    continue;
                }
                // Error statuses carry their body on the error stream, which may be null and then
                // gives an empty body.
                InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) > 0;) {
                    bytes.write(buffer, 0, n);
                }
                // The body is always decoded as UTF-8, whatever the content type says.
                return new Response(status, target.toString(), c.getContentType(), bytes.toString("UTF-8"));
            }
            throw new IllegalStateException("too many redirects: " + trace);
        } catch (Exception e) {
            // Every failure, including too many redirects, is rethrown with the requests made so
            // far.
            throw new IllegalStateException(path + " failed: " + trace, e);
        }
    }

    private static String encode(String text) {
        try {
            // Form encoding, so spaces become '+', matching the form content type.
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
