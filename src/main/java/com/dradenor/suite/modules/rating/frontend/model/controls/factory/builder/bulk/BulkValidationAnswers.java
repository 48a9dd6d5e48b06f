/*
 * Contract for bulk-evaluation validators: validateNew gives an error label, or null when valid.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.bulk;

import com.dradenor.suite.common.translation.TranslatableLabel;

public interface BulkValidationAnswers {
	
	TranslatableLabel validateNew();
}
