/*
 * Holds shared strings for the spend REST resources: the spend namespace is the base namespace
 * with a path segment appended, alongside the year-month period pattern and query parameter names.
 */
package com.dradenor.suite.proxy.spend.util;

public class SpendResourceConstants {

    public static final String BASE_NAMESPACE = "http://supplier-portal.example/viewer/rest";
    public static final String SPEND_NAMESPACE = BASE_NAMESPACE + "/spend";

    public static final String SPEND_PERIOD_FORMAT = "yyyy-MM";
    public static final String SPEND_URL_PARAM_SUPPLIER = "vsmSupplierId";
    public static final String SPEND_URL_PARAM_CATEGORY = "categoryId";
    public static final String SPEND_URL_PARAM_STARTDATE = "startDate";
    public static final String SPEND_URL_PARAM_ENDDATE = "endDate";

}
