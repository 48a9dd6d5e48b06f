/*
 * Abstract base for reference-related business exceptions; it offers only a label constructor, so
 * subclasses pass no cause through it.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public abstract class ReferenceBusinessException extends BusinessException {
	/**
	 * The public constructor still only runs via subclasses, since the class is abstract.
	 */
	public ReferenceBusinessException(final TranslatableLabel message) {
		super(message);
	}
}
