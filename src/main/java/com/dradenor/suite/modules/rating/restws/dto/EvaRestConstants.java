/*
 * Namespace URI constants for the evaluation DTOs; the JAXB type annotations reference
 * REST_NAMESPACE_EVA.
 */
package com.dradenor.suite.modules.rating.restws.dto;

public class EvaRestConstants {

    public static final String SEGMENT_NAMESPACE_EVA = "http://dradenor.com/suite/segments";
    public static final String REST_NAMESPACE_EVA = "http://dradenor.com/suite/restws";

}
