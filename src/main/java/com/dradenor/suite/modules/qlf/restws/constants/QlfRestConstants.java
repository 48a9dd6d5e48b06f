/*
 * Namespace URIs and the segments XSD resource path for the qualification REST layer.
 */
package com.dradenor.suite.modules.qlf.restws.constants;

public class QlfRestConstants {

    // common constants
    public static final String REST_NAMESPACE_QLF = "http://vendor.example/suite/restws";

    public static final String SEGMENT_NAMESPACE_QLF = "http://vendor.example/suite/segments";

    public static final String XSD_PATH = "/com/dradenor/suite/modules/qlf/restws/segments/xsd/schema1.xsd";
}
