/*
 * Infrastructure exception for history handling that carries a translatable label; the private
 * no-argument constructor supplies a default label and can be used only inside this class.
 */
package com.dradenor.suite.kernel.domain.historizable;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class HistorizableException extends InfrastructureException {

	public HistorizableException(TranslatableLabel message) {
		super(message);
	}

	private HistorizableException() {
		super(new TranslatableLabel("exception.infrastructure.historizableException"));
	}

}
