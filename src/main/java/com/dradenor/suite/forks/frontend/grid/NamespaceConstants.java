/*
 * Holds the display names of event types as string constants. Several of them match the literal
 * names given to the sample items in EventLogItemDataSourceModelHandler, such as the initiation,
 * export, recalculation and bulk-assign names.
 */
package com.dradenor.suite.forks.frontend.grid;

public class NamespaceConstants {

	public static final String EVA_INITIATE = "Performance Evaluation Initiation";
	
	public static final String QLF_SUPPLIER_ANSWER = "Supplier Qualification answer processing";
	
	public static final String QLF_PURCHASER_ANSWER = "Supplier Qualification answer processing";
	
	public static final String POSTFUNCTION = "Postfunctions processing";
	
	public static final String HARDFACT_RECALC = "Hardfacts recalculation";
	
	public static final String NOTIFICATION_SEND = "Notification sending";
	
	public static final String EVA_BULK_CREATE = "Bulk Creation of Performance Evaluation";
	
	public static final String EXPORT = "Export Data generation";
	
	public static final String EVA_BULK_ASSIGN_PARTICIPANTS = "Bulk Participant Assign of Performance Evaluation";
	
	public static final String QLF_BULK_ASSIGN_PARTICIPANTS = "Bulk Edit Participants of Supplier Qualification";
}
