package com.dradenor.suite.modules.restws.core;

import java.util.regex.Pattern;

/**
 * RESTful Web Services constants.
 * 
 */
public class RestConstants {
    /**
     * RESTful namespace.
     */
    public static final String REST_NAMESPACE = "http://vendor.example/suite/restws";
    /**
     * RESTful namespace version.
     */
    public static final String REST_NAMESPACE_MD = REST_NAMESPACE;

    /**
     * RESTful WS interface path.
     */
    public static final String REST_WS_PATH = "/interface";


    /** Special string, which indicates, that all query string got from incoming URL must be appended there. */
    public static final String REST_RESOURCE_QUERY_STRING = "QUERY_STRING";

    /** Special name, for repeated params, which can have more than one value. */
    public static final String REST_REPEATED_PARAMETER = "REPEATED_PARAMETER";
    /** Specail query param format to use in links query string. */
    public static final String REST_LINKS_QUERY_STR = "${" + REST_RESOURCE_QUERY_STRING + "}";

    /** Resource id name which is used in rest link expressions. */
    public static final String RESOURCE_ID = "resourceId";
    /** Specail rest param to use in links query string. */
    public static final String REST_PARAM_RESOURCEID = "${" + RESOURCE_ID + "}";

    /**
     * If REST namespace.
     */
    public static final String SEGMENT_NAMESPACE = "http://vendor.example/suite/segments";

    /**
     * If REST namespace version.
     */
    public static final String SEGMENT_NAMESPACE_MD = SEGMENT_NAMESPACE;

    /**
     * Relative path of REST web services.
     */
    public static final String REST_WS_RELATIVE_PATH = "/srm-app";

	/**
	 * HTTP status code "Unprocessable Entity".
	 * 
	 */
	public static final int UNPROCESSABLE_ENTITY = 422;


    /** Regular expression, which described allowable symbols in linkId of {@link Link}. */
    public static final String LINKID_REGEXP = "[a-zA-Z0-9_-]+";
    /** Pattern correspond to {@link #LINKID_REGEXP}. */
    public static final Pattern LINKID_PATTERN = Pattern.compile(LINKID_REGEXP, Pattern.CASE_INSENSITIVE);
}
