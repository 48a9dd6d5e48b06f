/*
 * Business exception for document validation. Subclasses pass their own translatable label, while
 * the no-argument form uses a generic validation key.
 */
package com.dradenor.suite.modules.attachment.exception;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Defines dedicated exception for validation of @see {@link Document}.
 * 
 * 
 */
public class DocumentValidationException extends BusinessException
{
	public DocumentValidationException()
	{
		super(new TranslatableLabel("exception.business.attachment.validation"));
	}

	public DocumentValidationException(TranslatableLabel message)
	{
		super(message);
	}
}
