package com.dradenor.suite.messaging.ecm.bean;

/**
 * These constants are plain strings rather than an enum, so callers compare them by value, and a
 * renamed value no longer matches events sent under the old one.
 */
public final class ECMEventType {
	/** The event type when the contract has been updated externally */
	public static final String ECM_ECMDATA_EXTERNALLY_UPDATED = "ECM_ECMDATA_EXTERNALLY_UPDATED";
	/** The event type when the synchronization has succeeded */
	public final static String ECM_ECMDATA_SYNCHRONIZED_SUCCESS = "ECM_ECMDATA_SYNCHRONIZED_SUCCESS";
	/** The event type when the synchronization has failed */
	public final static String ECM_ECMDATA_SYNCHRONIZED_FAILURE = "ECM_ECMDATA_SYNCHRONIZED_FAILURE";
	/** The event type requesting for ECM data */
	public final static String ECM_REQUEST_ECMDATA = "ECM_REQUEST_ECMDATA";

	/** The event type when the contract url has been updated externally */
	public static final String ECM_URL_EXTERNALLY_UPDATED = "ECM_URL_EXTERNALLY_UPDATED";
	/** The event type indicating the synchronization has succeeded */
	public final static String ECM_URL_SYNCHRONIZED_SUCCESS = "ECM_URL_SYNCHRONIZED_SUCCESS";
	/** The event type indicating the synchronization has failed */
	public final static String ECM_URL_SYNCHRONIZED_FAILURE = "ECM_URL_SYNCHRONIZED_FAILURE";
	/** The event type indicating a request for contracts. */
	public final static String ECM_URL_REQUEST_ECMDATA = "ECM_URL_REQUEST_ECMDATA";
}
