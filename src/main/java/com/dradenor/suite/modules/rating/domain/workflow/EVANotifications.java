/*
 * Defines the identifiers of the rating workflow's notification events as public string constants.
 * They cover invitations, start errors, delegation, sheet completion, exclusion and reopening,
 * release, abort, result call-back, due-date reminders, approval and failed auto-initiation. The
 * class holds no state and no methods, so callers can name an event by constant rather than by
 * repeating a literal.
 */
package com.dradenor.suite.modules.rating.domain.workflow;

/**
 * Every value differs from every other, so no two events share a name. These are public static
 * final Strings initialised with literals, which makes them compile-time constants that javac
 * copies into each class using them. A changed value therefore only takes effect in those classes
 * once they are recompiled.
 */
public class EVANotifications {
	public static final String EVENT_INVITATION							= "Invitation_Supplier_Evaluation";
	public static final String EVENT_COORDINATOR_INVITATION				= "Invitation_Coordinator_Evaluation";
	public static final String EVENT_INVITATION_COORDINATION			= "Invitation_Supplier_Coordination";
	public static final String EVENT_SCHEDULED_START					= "Scheduled_start_Supplier_Evaluation";
	public static final String EVENT_STARTING_ERROR						= "Starting_error_Supplier_Evaluation";
	public static final String EVENT_DELEGATE_A_CRITERION				= "Delegate_a_criterion_Supplier_Evaluation";
	public static final String EVENT_EVALUATOR_SHEETS_ARE_FINISHED		= "Evaluator_sheets_are_finished_Supplier_Evaluation";
    public static final String EVENT_ALL_EVALUATOR_SHEETS_ARE_FINISHED  = "All_evaluator_sheets_are_finished_Supplier_Evaluation";
	public static final String EVENT_EVALUATION_SHEET_EXCLUDED 			= "Evaluation_sheet_excluded_Supplier_Evaluation";
	public static final String EVENT_EVALUATION_SHEET_REOPENED_BY_INITIATOR = "Evaluation_sheet_reopened_Initiator_Supplier_Evaluation";
	public static final String EVENT_EVALUATION_SHEET_REOPENED_BY_RELEASER 	= "Evaluation_sheet_reopened_Releaser_Supplier_Evaluation";
	public static final String EVENT_EVALUATION_RELEASED 				= "Evaluation_realesed_Supplier_Evaluation";
	public static final String EVENT_AUTORELEASE_NOT_POSSIBLE 			= "Autorelease_not_possible_Supplier_Evaluation";
	public static final String EVENT_ABORT								= "Abort_Supplier_Evaluation";
	public static final String EVENT_CALL_BACK_OF_A_RESULT				= "Call_back_of_a_result_Supplier_Evaluation";
	/**
	 * The reminders follow one pattern per stage (start, coordination, evaluation, release), each
	 * with a coming-up constant and an overdue constant.
	 */
	public static final String EVENT_START_DATE_COMING_UP				= "Start_date_coming_up_Supplier_Evaluation";
	public static final String EVENT_START_DATE_OVERDUE					= "Start_date_overdue_Supplier_Evaluation";
	public static final String EVENT_COORDINATION_DUE_DATE_COMING_UP	= "Coordination_due_date_coming_up_Supplier_Evaluation";
	public static final String EVENT_COORDINATION_DUE_DATE_OVERDUE		= "Coordination_due_date_overdue_Supplier_Evaluation";
	public static final String EVENT_EVALUATION_DUE_DATE_COMING_UP		= "Evaluation_due_date_coming_up_Supplier_Evaluation";
	public static final String EVENT_EVALUATION_DUE_DATE_OVERDUE		= "Evaluation_due_date_overdue_Supplier_Evaluation";
	public static final String EVENT_RELEASE_DUE_DATE_COMING_UP			= "Release_due_date_coming_up_Supplier_Evaluation";
	public static final String EVENT_RELEASE_DUE_DATE_OVERDUE			= "Release_due_date_overdue_Supplier_Evaluation";
	/**
	 * This value has no _Supplier_Evaluation suffix, and neither do the approver and auto-initiate
	 * constants further down.
	 */
	public static final String EVENT_NEXT_PERIOD_EVALUATION_CREATED		= "Evaluation_for_next_period_created";
	public static final String EVENT_PRIMARY_EVALUATION_EXCLUDED		= "Primary_evaluation_excluded_Supplier_Evaluation";
	public static final String EVENT_PRIMARY_EVALUATION_INVITATION		= "Primary_evaluation_Invitation_Supplier_Evaluation";
	
	/**
	 * Approver events repeat the reminder pattern above with a coming-up and an overdue constant,
	 * next to an invitation and two decline events.
	 */
	public static final String EVENT_INVITATION_FOR_APPROVER            = "Invitation_for_approver";
	public static final String EVENT_APPROVAL_DECLINED                  = "Approval_declined";
	public static final String EVENT_APPROVE_DUE_DATE_COMING_UP         = "Approve_due_date_coming_up";
	public static final String EVENT_APPROVE_DUE_DATE_OVERDUE           = "Approve_due_date_overdue";
	public static final String EVENT_APPROVAL_DECLINED_FOR_APPROVER     = "Approval_declined_for_approver";
	
    public static final String EVENT_AUTO_INITIATE_FAILED               = "Evaluation_auto_initiate_failed";
}
