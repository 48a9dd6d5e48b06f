/*
 * Infrastructure exception that carries either a translatable message label or the parent's
 * default; WrongAttachmentTypeException extends it.
 */
package com.dradenor.suite.modules.attachment.exception;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class DocumentConfigurationException extends InfrastructureException
{
	public DocumentConfigurationException(TranslatableLabel message)
	{
		super(message);
	}

	public DocumentConfigurationException()
	{
		super();
	}
}
