/*
 * Validation exception whose message is always the fixed translation key for an empty extension.
 */
package com.dradenor.suite.modules.attachment.exception;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class DocumentValidationEmptyExtensionException extends DocumentValidationException
{
	public DocumentValidationEmptyExtensionException()
	{
		super(new TranslatableLabel("exception.attachment.extension.empty"));
	}
}
