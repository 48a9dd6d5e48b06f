package com.dradenor.suite.modules.cla.restws.dto;

/**
 * Classification rest web services constants
 */

public class ClaRestConstants {

    /** Classification rest namespace */
    public static final String REST_NAMESPACE_CLA = "http://vendor.example/suite/restws";
    /** Classification segments namespace */
    public static final String SEGMENT_NAMESPACE_CLA = "http://vendor.example/suite/segments";

}
