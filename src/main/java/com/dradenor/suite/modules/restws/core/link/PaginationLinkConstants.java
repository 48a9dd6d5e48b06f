/*
 * Names the previous/next item and page link ids, the page and count query parameter names, and
 * the placeholder query string used for paginated links.
 */
package com.dradenor.suite.modules.restws.core.link;

/***************************************************************************************************************************
 * Constants for paginated link resolvers
 **************************************************************************************************************************/
public final class PaginationLinkConstants {
    public static final String PREVIOUS_ITEM = "_prevItem";
    public static final String NEXT_ITEM = "_nextItem";
    public static final String PREVIOUS_PAGE = "_prevPage";
    public static final String NEXT_PAGE = "_nextPage";
    public static final String PAGE_SIZE = "count";
    public static final String PAGE_NUMBER = "page";

    /**
     * Evaluates to "${count}" and, on the next line, "${page}", the placeholders that get replaced
     * by actual values.
     */
    public static final String PAGE_SIZE_TEMPLATE = "${"+ PAGE_SIZE + "}";
    public static final String PAGE_NUMBER_TEMPLATE = "${"+ PAGE_NUMBER + "}";


    /**
     * Evaluates to "page=${page}&count=${count}". Renaming PAGE_NUMBER or PAGE_SIZE changes both
     * the parameter names and their placeholders.
     */
    public final static String PAGINATION_TEMPLATE =PAGE_NUMBER +"="+PAGE_NUMBER_TEMPLATE + "&" + PAGE_SIZE +"=" + PAGE_SIZE_TEMPLATE;
    public static final int FIRST_PAGE = 1;
    public static final int PAGINATION_DELTA = 1;
}
