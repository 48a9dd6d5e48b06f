/*
 * Reports whether a URL or path string contains any entry of a private static set, which the
 * static block fills with only "..", using a plain substring search.
 */
package com.dradenor.suite.kernel.security.servlet;

import java.util.HashSet;
import java.util.Set;

public final class BadSymbolsInPathChecker {
    private static final Set<String> BAD_SYMBOLS = new HashSet<String>();

    static {
        BAD_SYMBOLS.add("..");
    }

    public static boolean hasBadSymbols(String url) {
        for (String symbol : BAD_SYMBOLS)
            if (url.contains(symbol))
                return true;
        return false;
    }
}
