/*
 * Validation exception for a document whose size is rejected.
 */
package com.dradenor.suite.modules.attachment.exception;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class DocumentValidationWrongSizeException extends DocumentValidationException
{
	/**
	 * Falls back to the generic validation label from the parent's no-argument constructor.
	 */
	public DocumentValidationWrongSizeException()
	{
		super();
	}

	/**
	 * Attaches the substitutor to the label so that placeholders in the size message can be filled
	 * in.
	 */
	public DocumentValidationWrongSizeException(SimpleSubstitutor substitutor)
	{
		super(new TranslatableLabel("exception.attachment.size.big").setSubstitutor(substitutor));
	}
}
