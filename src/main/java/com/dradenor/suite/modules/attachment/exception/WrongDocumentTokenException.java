/*
 * Business exception for an invalid document token, built with either a caller label or a default
 * translation key.
 */
package com.dradenor.suite.modules.attachment.exception;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Exception which is thrown when invalid token is used.
 * 
 * 
 */
public class WrongDocumentTokenException extends BusinessException
{
	public WrongDocumentTokenException(TranslatableLabel message)
	{
		super(message);
	}

	public WrongDocumentTokenException()
	{
		super(new TranslatableLabel("exception.attachment.wrong.token"));
	}
}
