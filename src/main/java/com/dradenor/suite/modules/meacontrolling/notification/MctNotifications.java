/*
 * Holds the string keys that name the notification kinds for actions and tasks, as public static
 * final constants. Each name pairs an event with its recipients, such as action participants, the
 * task respondent or the action responsible. The values are kept exactly as written because other
 * code can match on them.
 */
package com.dradenor.suite.modules.meacontrolling.notification;

public class MctNotifications {

	public final static String ACTION_STARTED_TO_ACTION_PARTICIPANTS = "Action_started_to_action_participants";
	
	public final static String ACTION_FINISHED_TO_ACTION_PARTICIPANTS = "Action_finished_to_action_participants";
	
	public final static String ACTION_PAUSED_TO_ACTION_PARTICIPANTS = "Action_paused_to_action_participants";
	
	public final static String INVITATION_FOR_NEW_ACTION_PARTICIPANTS = "Invitation_for_new_action_participants";

	/**
	 * Planned start and end dates each have a coming-up and an overdue key; tasks have the same
	 * four.
	 */
	public final static String ACTION_PLANNED_START_DATE_COMING_UP = "Action_planned_start_date_coming_up";
	
	public final static String ACTION_PLANNED_END_DATE_COMING_UP = "Action_planned_end_date_coming_up";
	
	public final static String ACTION_PLANNED_START_DATE_OVERDUE = "Action_planned_start_date_overdue";
	
	public final static String ACTION_PLANNED_END_DATE_OVERDUE = "Action_planned_end_date_overdue";
	
	/**
	 * Reopening has separate keys depending on whether the action was finished or paused.
	 */
	public final static String FINISHED_ACTION_REOPENED_TO_ACTION_PARTICIPANTS = "Finished_action_reopened_to_action_participants";
	
	public final static String PAUSED_ACTION_REOPENED_TO_ACTION_PARTICIPANTS = "Paused_action_reopened_to_action_participants";
	
	public final static String INVITATION_TO_TASK_RESPONDENT = "Invitation_to_task_respondent";
	
	/**
	 * Task keys are addressed either to the task respondent or, for a finished task, to the action
	 * responsible.
	 */
	public final static String TASK_FINISHED_TO_ACTION_RESPONSIBLE = "Task_finished_to_action_responsible";
	
	public final static String TASK_ABORTED_TO_TASK_RESPONDENT = "Task_aborted_to_task_respondent";
	
	public final static String TASK_PLANNED_START_DATE_COMING_UP = "Task_planned_start_date_coming_up";
	
	public final static String TASK_PLANNED_END_DATE_COMING_UP = "Task_planned_end_date_coming_up";
	
	public final static String TASK_PLANNED_START_DATE_OVERDUE = "Task_planned_start_date_overdue";
	
	public final static String TASK_PLANNED_END_DATE_OVERDUE = "Task_planned_end_date_overdue";
	
	public final static String ACTION_HAS_BEEN_CANCELED_TO_ACTION_PARTICIPANTS = "Action_has_been_canceled_to_action_participants";

	public final static String TASK_CANCELED_TO_TASK_RESPONDENT = "Task_canceled_to_task_respondent";
	
	/**
	 * Addressed to the responsible person rather than to participants or respondents.
	 */
	public final static String INVITATION_TO_COMPLETE_FAILED_AUTO_INITIATE_TO_RESPONSIBLE = "Invitation_to_complete_failed_auto_initiate_to_responsible";
}
