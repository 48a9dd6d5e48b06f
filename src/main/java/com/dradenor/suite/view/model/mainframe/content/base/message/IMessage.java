package com.dradenor.suite.view.model.mainframe.content.base.message;

import java.io.Serializable;

/**
 * Serializable so messages can be stored or sent along with the panels.
 */
public interface IMessage extends Serializable {

	/**
	 * 
	 * @return message to be sent
	 */
	Serializable getMessage();

	/**
	 * 
	 * @return sender of the message
	 */
	Object getReporter();
}
