package com.dradenor.suite.frontend.servlet.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public class DojoFilter implements Filter
{
    private static final long HTTP_RESPONSE_EXPIRES_OFFSET = 1000
            * 60 * 60 * 1;  // 1hr
    private ServletContext   _context;
    /**
     * The cacheControl init parameter replaces this value when it is given, but that leaves the
     * one-hour Expires offset as it is.
     */
    private String           _cacheControl=    "private, max-age=3600";

    public void init(FilterConfig filterConfig) throws ServletException
    {
        String tmp = filterConfig.getInitParameter("cacheControl");
        if (tmp != null)
        {
            _cacheControl = tmp;
        }
    }

    public void doFilter(ServletRequest request,
            ServletResponse response, FilterChain chain)
            throws IOException, ServletException
    {
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        httpResponse.setHeader("Cache-Control", _cacheControl);

        if (httpResponse.containsHeader("Pragma"))
        {
            httpResponse.setHeader("Pragma", "");
        }
        // The offset is 1000*60*60 = 3,600,000 ms, so a response stamped at 10:00:00 expires at
        // 11:00:00.
        httpResponse.setDateHeader("Expires", System.currentTimeMillis()
                + HTTP_RESPONSE_EXPIRES_OFFSET);

        chain.doFilter(request, response);
    }

    public void destroy()
    {
    }
}
