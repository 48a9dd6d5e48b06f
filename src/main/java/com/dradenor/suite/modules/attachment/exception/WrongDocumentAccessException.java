/*
 * Business exception built only from a caller-supplied label. It has no default constructor, so a
 * message is always required.
 */
package com.dradenor.suite.modules.attachment.exception;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class WrongDocumentAccessException extends BusinessException
{
	public WrongDocumentAccessException(TranslatableLabel message)
	{
		super(message);
	}
}
