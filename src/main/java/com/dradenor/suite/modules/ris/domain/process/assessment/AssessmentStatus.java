/*
 * Lists the lifecycle states an assessment can take.
 */
package com.dradenor.suite.modules.ris.domain.process.assessment;

public enum AssessmentStatus {
	CREATED,
	ACTIVE,
	DEACTIVATED,
	UNDER_REVIEW,
	CANCELED
}
