/*
 * Configuration exception for a wrong attachment type, built with either a caller label or a fixed
 * default key.
 */
package com.dradenor.suite.modules.attachment.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class WrongAttachmentTypeException extends DocumentConfigurationException
{
	public WrongAttachmentTypeException(TranslatableLabel message)
	{
		super(message);
	}

	public WrongAttachmentTypeException()
	{
		super(new TranslatableLabel("exception.infrastucture.attachment.wrong.attachmenttype"));
	}
}
