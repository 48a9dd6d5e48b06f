package com.dradenor.suite.view.model.mainframe.components.messages;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.account.domain.components.DateTime;

/**
 * Background messages utilise via back-end to initiate and execute front-end
 * callbacks, actions and notifications.
 * 
 */
public interface IBackgroundActionMessage {

	/**
	 * 
	 * @return Timestamp of message creation.
	 */
	DateTime getActionTimestamp();

	/**
	 * 
	 * @return Description what kind of action this message about.
	 */
	String getActionDescription();

	/**
	 * 
	 * @return Perform logic responsible for message outcome.
	 */
	ICommand getActionExecutable();

	/**
	 * 
	 * @return Has been the action completed.
	 */
	boolean isActionCompleted();

	/**
	 * 
	 * @return has action been read by recipients or not and windows suitable
	 *         for these actions has been already closed or not.
	 */
	boolean isActionRead();

}
