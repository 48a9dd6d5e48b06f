/*
 * Collects the notification event names of the qualification workflow as string constants. Every
 * value is an identifier of underscore-joined words, mostly starting with Assessment_ or
 * Registration_. Most events come in related sets: _internal versus _external audiences,
 * _coming_up versus _overdue deadlines, and a _for_responsible variant of a respondent notice. The
 * class holds no state and no methods; callers read the constants directly.
 */
package com.dradenor.suite.modules.qlf.workflow;

/**
 * Because every field is a compile-time constant, Java inlines the string value into each class
 * that references it, so changing a value here takes effect in those classes only after they are
 * recompiled. The Java names are not a reliable guide to the values: EVENT_START_DATE_COMING_UP
 * maps to a string ending in _Qualification, and APPROVE_COMING_UP maps to
 * Approve_due_date_coming_up.
 */
public class QLFNotifications 
{
	/**
	 * All constants come from this single declaration with comma-separated declarators, so a new
	 * entry goes in as another name = value pair before the closing semicolon, with a comma after
	 * the entry before it. The values are case-sensitive and not uniform:
	 * Auto_Start_Assessment_Failed capitalizes each word, and the coming-up values for start,
	 * answer and release dates carry a _Qualification suffix that the matching overdue values
	 * lack. EVENT_CLEARING_REGISTRATION_IS_COMING_UP and
	 * REGISTRATION_CLEARING_DUE_DATE_COMING_UP_FOR_RESPONSIBLE differ in value only by the
	 * _for_responsible suffix.
	 */
	public static final String 	EVENT_INVITATION_INTERNAL							=	"Assessment_invitation_internal",
								EVENT_INVITATION_EXTERNAL							=	"Assessment_invitation_external",
								EVENT_ASSESSMENT_READY_FOR_RELEASING				=	"Assessment_ready_for_releasing",
								EVENT_ASSESSMENT_RELEASED 							= 	"Assessment_released",
								EVENT_ASSESSMENT_RELEASED_EXTERNAL 					= 	"Assessment_released_external",
								EVENT_ASSESSMENT_RELEASED_INTERNAL 					= 	"Assessment_released_internal",
								EVENT_START_DATE_OVERDUE							= 	"Assessment_start_date_overdue",
								EVENT_ANSWER_DUE_DATE_OVERDUE						= 	"Assessment_answering_due_date_overdue",
								EVENT_ANSWER_DUE_DATE_OVERDUE_EXTERNAL				= 	"Assessment_answering_due_date_overdue_external",
								EVENT_ANSWER_DUE_DATE_OVERDUE_INTERNAL				= 	"Assessment_answering_due_date_overdue_internal",
								EVENT_RELEASE_DUE_DATE_OVERDUE						= 	"Assessment_release_due_date_overdue",
								EVENT_NOT_POSSIBLE_AUTORELEASE						=	"Assessment_autorelease_not_possible",
								EVENT_START_DATE_COMING_UP 							= 	"Assessment_start_date_coming_up_Qualification",
								EVENT_ANSWER_DUE_DATE_COMING_UP						= 	"Assessment_answer_due_date_coming_up_Qualification",
								EVENT_ANSWER_DUE_DATE_COMING_UP_EXTERNAL			= 	"Assessment_answer_due_date_coming_up_Qualification_external",
								EVENT_ANSWER_DUE_DATE_COMING_UP_INTERNAL			= 	"Assessment_answer_due_date_coming_up_Qualification_internal",
								EVENT_RELEASE_DUE_DATE_COMING_UP 					= 	"Assessment_release_due_date_coming_up_Qualification",
								EVENT_INVITE_FOR_REGISTRATION						= 	"Invite_for_registration",
								EVENT_REGISTRATION_AVAILABLE_FOR_CLEARING			= 	"Registration_available_for_clearing",
								EVENT_CLEARING_REGISTRATION_IS_COMING_UP			= 	"Registration_clearing_due_date_coming_up",
								EVENT_CLEARING_REGISTRATION_IS_OVERDUE				= 	"Registration_clearing_due_date_overdue",
								EVENT_REGISTRATION_ACCEPTED_EXTERNAL				= 	"Registration_accepted_external",
								EVENT_REGISTRATION_ACCEPTED_INTERNAL				= 	"Registration_accepted_internal",
								EVENT_REGISTRATION_DISCARDED_EXTERNAL				= 	"Registration_discarded_external",
								EVENT_REGISTRATION_DISCARDED_INTERNAL				= 	"Registration_discarded_internal",
								EVENT_ANSWER_MANUAL_REMIND_FOR_INTERNAL 			= 	"Assessment_manual_reminder_internal",
								EVENT_ANSWER_MANUAL_REMIND_FOR_EXTERNAL 			= 	"Assessment_manual_reminder_external",
								INVITATION_FOR_INTERNAL_RESPONDENT 					= 	"Registration_invitation_internal",
								REGISTRATION_INTERNAL_ANSWER_DUE_DATE_COMING_UP 	= 	"Registration_internal_answer_due_date_coming_up",
								REGISTRATION_EXTERNAL_ANSWER_DUE_DATE_COMING_UP 	= 	"Registration_external_answer_due_date_coming_up",
								REGISTRATION_INTERNAL_ANSWER_DUE_DATE_COMING_UP_FOR_RESPONSIBLE 
																					= 	"Registration_internal_answer_due_date_coming_up_for_responsible",
								REGISTRATION_EXTERNAL_ANSWER_DUE_DATE_COMING_UP_FOR_RESPONSIBLE 
																					= 	"Registration_external_answer_due_date_coming_up_for_responsible",
								REGISTRATION_INTERNAL_ANSWER_DUE_DATE_OVERDUE 		= 	"Registration_internal_answer_due_date_overdue",
								REGISTRATION_EXTERNAL_ANSWER_DUE_DATE_OVERDUE 		= 	"Registration_external_answer_due_date_overdue",
								REGISTRATION_INTERNAL_ANSWER_DUE_DATE_OVERDUE_FOR_RESPONSIBLE 
																					= 	"Registration_internal_answer_due_date_overdue_for_responsible",
								REGISTRATION_EXTERNAL_ANSWER_DUE_DATE_OVERDUE_FOR_RESPONSIBLE 
																					= 	"Registration_external_answer_due_date_overdue_for_responsible",
								REGISTRATION_START_DATE_FOR_INVITED_COMING_UP		= 	"Registration_start_date_for_invited_coming_up",
								REGISTRATION_START_DATE_FOR_INVITED_OVERDUE		 	= 	"Registration_start_date_for_invited_overdue",
								REGISTRATION_START_DATE_FOR_QUICK_COMING_UP 		= 	"Registration_start_date_for_quick_coming_up",
								REGISTRATION_START_DATE_FOR_QUICK_OVERDUE 			= 	"Registration_start_date_for_quick_overdue",
								REGISTRATION_CLEARING_DUE_DATE_COMING_UP_FOR_RESPONSIBLE 
																					= 	"Registration_clearing_due_date_coming_up_for_responsible",
								REGISTRATION_CLEARING_DUE_DATE_OVERDUE_FOR_RESPONSIBLE 
																					= 	"Registration_clearing_due_date_overdue_for_responsible",
								REGISTRATION_ACCEPTED_INTERNAL_RESPONDENT 			= 	"Registration_accepted_internal_respondent",
								REGISTRATION_DISCARDED_INTERNAL_RESPONDENT 			= 	"Registration_discarded_internal_respondent",
								ASSESSMENT_ABORTED_INTERNAL 						= 	"Assessment_aborted_internal",
								ASSESSMENT_ABORTED_EXTERNAL 						= 	"Assessment_aborted_external",
								ASSESSMENT_REOPENED_EXTERNAL 						= 	"Assessment_reopened_external",
								ASSESSMENT_REOPENED_INTERNAL 						= 	"Assessment_reopened_internal",
								REGISTRATION_ABORTED 								= 	"Registration_aborted",
								
			    
								//Notifications's names
			    				INVITATION_FOR_APPROVER                             =   "Invitation_for_approver",
			    				APPROVAL_DECLINED                                   =   "Approval_declined",
			    				APPROVE_COMING_UP                                   =   "Approve_due_date_coming_up",
			    				APPROVE_IS_OVERDUE                                  =   "Approve_due_date_overdue",
			    				AUTO_START_ASSESSMENT_FAILED                        =   "Auto_Start_Assessment_Failed",
			    				
			    				ASSESSMENT_INITIATE_INVITATION_RENEWAL              =   "Assessment_initiate_invitation_date_renewal",
			    				ASSESSMENT_EXT_ANSWER_INVITATION_RENEWAL            =   "Assessment_answer_external_invitation_date_renewal",
			    				ASSESSMENT_INT_ANSWER_INVITATION_RENEWAL            =   "Assessment_answer_internal_invitation_date_renewal",
			    				ASSESSMENT_RELEASE_INVITATION_RENEWAL               =   "Assessment_release_invitation_date_renewal",
			    				ASSESSMENT_APPROVE_INVITATION_RENEWAL               =   "Assessment_approve_invitation_date_renewal",
			    				
			    				EVENT_REGISTRATION_FINISHED_EXTERNAL				=	"Registration_finished_external",
			    				ASSESSMENT_INTERNAL_ANSWER_INVITATION_ON_INTERNAL_RENEWAL							=	"Assessment_internal_answer_invitation_on_internal_renewal",
			    				ASSESSMENT_INTERNAL_ANSWER_ON_INTERNAL_RENEWAL_COMING_UP 							= "Assessment_internal_answer_coming_up_reminder_on_internal_renewal", 
			    				ASSESSMENT_INTERNAL_ANSWER_ON_INTERNAL_RENEWAL_OVERDUE 								= "Assessment_internal_answer_overdue_reminder_on_internal_renewal";

}
