package com.dradenor.suite.modules.qlf.domain.participants;

import com.dradenor.suite.modules.participant.IParticipantRole;

/**
 * Constant names are part of the role contract; renaming one changes the identity of that role.
 */
public enum QLFInquiryParticipantRole implements IParticipantRole {

	/**
	 * Contains the list of account who can manually close the inquiry
	 */
	ADMINISTRATOR,
	/**
	 * Contains the list of account who can send an inquiry to external supplier
	 */
	RESPONDENT,
	/**
	 * Contains the list of account who can release an external supplier for an Inquiry
	 */
	RESPONDENT_EXTERNAL,
	/**
	 * It's like the administrator but it is only used to close the inquiry automatically at the end of answered questionnaire
	 */
	RELEASER,
	/**
	 * It is the Responsible of the inquiry, allowed to assign notes for recommended supplier
	 */
	RESPONSIBLE,
	/**
	 * It is the viewer role of the inquiry
	 */
	VIEWER;
	
}
