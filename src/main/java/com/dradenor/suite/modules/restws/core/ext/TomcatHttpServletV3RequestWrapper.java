/*
 * Wraps an HttpServletRequest and answers the Servlet 2.x-style request methods by forwarding each
 * call to the wrapped request, which it reaches through one private accessor that casts it back to
 * HttpServletRequest. The Servlet 3.0 additions split in two: dispatcher type and servlet context
 * are still read from the wrapped request, while the authentication, multipart, login and async
 * methods return fixed values or throw without touching it. No state is held beyond what the base
 * wrapper stores, so the methods can be called in any order.
 */
package com.dradenor.suite.modules.restws.core.ext;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

import javax.servlet.AsyncContext;
import javax.servlet.DispatcherType;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.Part;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

/**
 * Request wrapper that delegates to the wrapped request; the Servlet 3.0 authentication,
 * multipart and async methods are stubs.
 */
public class TomcatHttpServletV3RequestWrapper extends HttpServletRequestWrapper {

    /**
     * @param originalHttpServletRequest the servlet request to be wrapped
     * @throws IllegalArgumentException request is null
     */
    public TomcatHttpServletV3RequestWrapper(javax.servlet.http.HttpServletRequest originalHttpServletRequest) {
        // The base wrapper stores this request and rejects a null one; every delegating method
        // below reads it back through getHttpServletRequest1.
        super(originalHttpServletRequest);
    }

    /**
     * Casting is valid because the constructor only takes an HttpServletRequest.
     */
    private HttpServletRequest getHttpServletRequest1() {
        // super.getRequest() is typed as ServletRequest, and the base wrapper's setRequest accepts
        // any ServletRequest, so if the request is ever replaced with one that is not an
        // HttpServletRequest, this cast throws ClassCastException on the next delegated call.
        HttpServletRequest httpServletRequest = (HttpServletRequest) super.getRequest();
        return httpServletRequest;
    }

    /**
     * From here on, each method forwards one call to the wrapped request with the same arguments
     * and returns its result unchanged, so nulls, -1 values and exceptions from the wrapped
     * request reach the caller as they are.
     */
    public String getAuthType() {
        return getHttpServletRequest1().getAuthType();
    }

    public Cookie[] getCookies() {
        return getHttpServletRequest1().getCookies();
    }

    public long getDateHeader(String name) {
        return getHttpServletRequest1().getDateHeader(name);
    }

    public String getHeader(String name) {
        return getHttpServletRequest1().getHeader(name);
    }

    /**
     * The raw Enumeration and Map types follow the pre-generics Servlet 2.x signatures; callers
     * get whatever element types the wrapped request supplies.
     */
    public Enumeration getHeaders(String name) {
        return getHttpServletRequest1().getHeaders(name);

    }

    public Enumeration getHeaderNames() {
        return getHttpServletRequest1().getHeaderNames();
    }

    public int getIntHeader(String name) {
        return getHttpServletRequest1().getIntHeader(name);
    }

    public String getMethod() {
        return getHttpServletRequest1().getMethod();
    }

    public String getPathInfo() {
        return getHttpServletRequest1().getPathInfo();
    }

    public String getPathTranslated() {
        return getHttpServletRequest1().getPathTranslated();
    }

    public String getContextPath() {
        return getHttpServletRequest1().getContextPath();
    }

    public String getQueryString() {
        return getHttpServletRequest1().getQueryString();
    }

    public String getRemoteUser() {
        return getHttpServletRequest1().getRemoteUser();
    }

    public boolean isUserInRole(String role) {
        return getHttpServletRequest1().isUserInRole(role);
    }

    public java.security.Principal getUserPrincipal() {
        return getHttpServletRequest1().getUserPrincipal();
    }

    public String getRequestedSessionId() {
        return getHttpServletRequest1().getRequestedSessionId();
    }

    public String getRequestURI() {
        return getHttpServletRequest1().getRequestURI();
    }

    public StringBuffer getRequestURL() {
        return getHttpServletRequest1().getRequestURL();
    }

    public String getServletPath() {
        return getHttpServletRequest1().getServletPath();
    }

    /**
     * Sessions are looked up or created on the wrapped request; with create set to false, null
     * comes back when no session exists.
     */
    public HttpSession getSession(boolean create) {
        return getHttpServletRequest1().getSession(create);
    }

    public HttpSession getSession() {
        return getHttpServletRequest1().getSession();
    }

    public boolean isRequestedSessionIdValid() {
        return getHttpServletRequest1().isRequestedSessionIdValid();
    }

    public boolean isRequestedSessionIdFromCookie() {
        return getHttpServletRequest1().isRequestedSessionIdFromCookie();
    }

    public boolean isRequestedSessionIdFromURL() {
        return getHttpServletRequest1().isRequestedSessionIdFromURL();
    }

    /**
     * The deprecated lower-case "Url" variant is forwarded to the wrapped request's own variant
     * rather than to the upper-case method above.
     */
    public boolean isRequestedSessionIdFromUrl() {
        return getHttpServletRequest1().isRequestedSessionIdFromUrl();
    }

    public Object getAttribute(String name) {
        return getHttpServletRequest1().getAttribute(name);
    }

    public Enumeration getAttributeNames() {
        return getHttpServletRequest1().getAttributeNames();
    }

    public String getCharacterEncoding() {
        return getHttpServletRequest1().getCharacterEncoding();
    }

    /**
     * The encoding is written straight onto the wrapped request, with no copy kept here, so the
     * container and any other holder of that request see the new value.
     */
    public void setCharacterEncoding(String env) throws java.io.UnsupportedEncodingException {
        getHttpServletRequest1().setCharacterEncoding(env);
    }

    public int getContentLength() {
        return getHttpServletRequest1().getContentLength();
    }

    public String getContentType() {
        return getHttpServletRequest1().getContentType();
    }

    /**
     * The input stream and the reader both come from the wrapped request, so the servlet rule that
     * only one of getInputStream and getReader may be used for a request still applies across this
     * wrapper.
     */
    public ServletInputStream getInputStream() throws IOException {
        return getHttpServletRequest1().getInputStream();
    }

    public String getParameter(String name) {
        return getHttpServletRequest1().getParameter(name);
    }

    public Enumeration getParameterNames() {
        return getHttpServletRequest1().getParameterNames();
    }

    public String[] getParameterValues(String name) {
        return getHttpServletRequest1().getParameterValues(name);
    }

    public Map getParameterMap() {
        return getHttpServletRequest1().getParameterMap();
    }

    public String getProtocol() {
        return getHttpServletRequest1().getProtocol();
    }

    public String getScheme() {
        return getHttpServletRequest1().getScheme();
    }

    public String getServerName() {
        return getHttpServletRequest1().getServerName();
    }

    public int getServerPort() {
        return getHttpServletRequest1().getServerPort();
    }

    public BufferedReader getReader() throws IOException {
        return getHttpServletRequest1().getReader();
    }

    public String getRemoteAddr() {
        return getHttpServletRequest1().getRemoteAddr();
    }

    public String getRemoteHost() {
        return getHttpServletRequest1().getRemoteHost();
    }

    /**
     * Attributes are set and removed on the wrapped request itself, so they are shared with every
     * other holder of that request.
     */
    public void setAttribute(String name, Object o) {
        getHttpServletRequest1().setAttribute(name, o);
    }

    public void removeAttribute(String name) {
        getHttpServletRequest1().removeAttribute(name);
    }

    public Locale getLocale() {
        return getHttpServletRequest1().getLocale();
    }

    public Enumeration getLocales() {
        return getHttpServletRequest1().getLocales();
    }

    public boolean isSecure() {
        return getHttpServletRequest1().isSecure();
    }

    public RequestDispatcher getRequestDispatcher(String path) {
        return getHttpServletRequest1().getRequestDispatcher(path);
    }

    /**
     * This deprecated request-level path lookup is passed through unchanged.
     */
    public String getRealPath(String path) {
        return getHttpServletRequest1().getRealPath(path);
    }

    public int getRemotePort() {
        return getHttpServletRequest1().getRemotePort();
    }

    public String getLocalName() {
        return getHttpServletRequest1().getLocalName();
    }

    public String getLocalAddr() {
        return getHttpServletRequest1().getLocalAddr();
    }

    public int getLocalPort() {
        return getHttpServletRequest1().getLocalPort();
    }

    /**
     * Always reports failure to authenticate without calling the wrapped request.
     */
    public boolean authenticate(HttpServletResponse response) throws IOException, ServletException {
        // Returning false tells the caller that authentication did not succeed; the response is
        // never written to, so no challenge is sent to the client.
        return false;
    }

    /**
     * Multipart access is not delegated; both part methods always throw NotImplementedException.
     */
    public Part getPart(String name) throws ServletException, IOException {
        // NotImplementedException is an unchecked type from an internal sun.reflect package, so it
        // escapes the declared ServletException and IOException and is not caught by handlers for
        // those.
        throw new NotImplementedException();
    }

    public Collection<Part> getParts() throws ServletException, IOException {
        throw new NotImplementedException();
    }

    /**
     * Login and logout are not supported: both throw ServletException, as the Servlet 3.0 contract
     * asks, and the wrapped request's authentication state is left unchanged.
     */
    public void login(String user, String password) throws ServletException {
        throw new ServletException("Login is not supported by this request wrapper");
    }

    public void logout() throws ServletException {
        throw new ServletException("Logout is not supported by this request wrapper");
    }

    /**
     * Async processing is reported as unsupported and never started; callers must handle the null
     * contexts that come back.
     */
    @Override
    public AsyncContext getAsyncContext() {
        return null;
    }

    @Override
    public DispatcherType getDispatcherType() {
        // Dispatcher type and servlet context are still taken from the wrapped request.
        return getHttpServletRequest1().getDispatcherType();
    }

    @Override
    public ServletContext getServletContext() {
        return getHttpServletRequest1().getServletContext();
    }

    @Override
    public boolean isAsyncStarted() {
        // This and isAsyncSupported both report false, which matches startAsync never producing a
        // context.
        return false;
    }

    @Override
    public boolean isAsyncSupported() {
        return false;
    }

    @Override
    public AsyncContext startAsync() {
        return null;
    }

    /**
     * The supplied request and response are ignored and nothing is stored, so isAsyncStarted still
     * reports false after this call.
     */
    @Override
    public AsyncContext startAsync(ServletRequest servletRequest, ServletResponse servletResponse) {
        return null;
    }

}
