/*
 * Finds cookies by exact, case-sensitive name, either in a servlet request or in a cookie array.
 * getCookiesByName collects every match, while the getCookieByName overloads return only the
 * first. A null request, a null name or an absent cookie array gives an empty array or null
 * instead of an exception.
 */
package com.dradenor.suite.common.util;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.ArrayUtils;

public class CookieUtils {
    
    public static Cookie[] getCookiesByName(HttpServletRequest request, String cookieName) {
        List<Cookie> cookieList = new ArrayList<>();
        
        if (request != null
                && ArrayUtils.isNotEmpty(request.getCookies())
                && cookieName != null) {
            for (Cookie cookie : request.getCookies()) {
                // Null entries in the cookie array are skipped rather than dereferenced.
                if (cookie != null && cookieName.equals(cookie.getName())) {
                    cookieList.add(cookie);
                }
            }
        }
        return cookieList.toArray(new Cookie[cookieList.size()]);
    }
    
    public static Cookie getCookieByName(HttpServletRequest request, String cookieName) {
        // A null request returns null without reading cookies; otherwise the array overload
        // handles a null or empty cookie array.
        return request != null
                ? getCookieByName(request.getCookies(), cookieName)
                : null;
    }

    public static Cookie getCookieByName(Cookie[] cookies, String cookieName) {
        if (ArrayUtils.isNotEmpty(cookies)
                && cookieName != null) {
            for (Cookie cookie : cookies) {
                if (cookie != null && cookieName.equals(cookie.getName())) {
                    return cookie;
                }
            }
            return null;
        }
        return null;
    }
}
