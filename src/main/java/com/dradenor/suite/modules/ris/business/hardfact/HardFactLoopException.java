/*
 * Validation exception for a detected hard fact loop; its no-argument constructor passes a fixed
 * translatable label key to the base class.
 */
package com.dradenor.suite.modules.ris.business.hardfact;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class HardFactLoopException extends ValidationBusinessException {

	private static final String DEFAULT_MESSAGE = "exception.ris.hardfact.loop.detected";

	public HardFactLoopException() {
		super(new TranslatableLabel(HardFactLoopException.DEFAULT_MESSAGE));
	}

}
