package com.dradenor.suite.messaging.spend.bean;

/**
 * Types of messaging events for spend messaging.
 * 
 */
public class SpendEventType {

	/**
	 * Indicates that a request for spend data has been made.
	 */
	public static final String SPEND_REQUEST_SPENDDATA				= "SPEND_REQUEST_SPENDDATA";

	/**
	 * Indicates that the spend data has been updated externally.
	 */
	public static final String SPEND_SPENDDATA_EXTERNALLY_UPDATED             = "SPEND_SPENDDATA_EXTERNALLY_UPDATED";
	/**
	 * Notifies that spend data has been synchronized successfully.
	 */
	public static final String SPEND_SPENDDATA_SYNCHRONIZED_SUCCESS				= "SPEND_SPENDDATA_SYNCHRONIZED_SUCCESS";

	/**
	 * Notifies that the synchronization of spend data has failed.
	 */
	public static final String SPEND_SPENDDATA_SYNCHRONIZED_FAILURE			= "SPEND_SPENDDATA_SYNCHRONIZED_FAILURE";
}
