package com.dradenor.suite.modules.dev.restws.dto;

/**
 * The Class MeaRestConstants.
 */
public class MeaRestConstants {

	/**
	 * The namespace of the REST based objects.
	 */
	public static final String REST_NAMESPACE_MEA = "http://vendor.example/suite/restws";

	/** The Constant SEGMENT_NAMESPACE_MEA. */
	public static final String SEGMENT_NAMESPACE_MEA = "http://vendor.example/suite/segments";

	/** The Path of the XSD schema constant. */
	public static final String XSD_PATH = "/com/dradenor/suite/modules/dev/restws/segments/xsd/schema1.xsd";
}
