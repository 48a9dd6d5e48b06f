/*
 * Constants shared by the sti DTOs. They must stay compile-time constants because the XmlType
 * annotation attributes reference REST_NAMESPACE_STI.
 */
package com.dradenor.suite.modules.sti.restws.dto;

public class StiRestConstants {

	public static final String REST_NAMESPACE_STI 		= "http://vendor.example/suite/restws";
	public static final String SEGMENT_NAMESPACE_STI 	= "http://vendor.example/suite/segments";
	public static final String XSD_PATH 				= "/com/dradenor/suite/modules/sti/restws/segments/xsd/schema1.xsd";
}
