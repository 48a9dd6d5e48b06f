/*
 * Holds the namespace URIs and the classpath schema location that the RIS REST data types refer
 * to.
 */
package com.dradenor.suite.modules.ris.restws.dto;

public class RisRestConstants {
    /**
     * Every XmlType in these data classes uses this value as its namespace.
     */
    public static final String REST_NAMESPACE_RIS = "http://suite.example/restws";
    public static final String SEGMENT_NAMESPACE_RIS = "http://suite.example/segments";
    public static final String XSD_PATH = "/com/dradenor/suite/modules/ris/restws/segments/xsd/schema1.xsd";
}
