/*
 * Classifies questionnaire references by evaluator mode, as the registration endpoints see them. A
 * reference is visible, and editable, only when its mode is outside the three internal or
 * third-party modes.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration;

import com.google.common.collect.Lists;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;

import java.util.List;

public class RegistrationUtil {

	/**
	 * INTERNAL, INTERNAL_THIRDPARTY and THIRDPARTY are the modes that hide a reference or make it
	 * read-only. Any other mode, including null, counts as visible and editable.
	 */
	private static final List<EvaluatorsMode> NON_EXTERNAL_EVALUATOR_MODES = Lists.newArrayList(
			EvaluatorsMode.INTERNAL, EvaluatorsMode.INTERNAL_THIRDPARTY, EvaluatorsMode.THIRDPARTY);

	public static boolean isReferenceVisible(IAbstractReference ref) {
		// For example, a reference whose visibility mode is INTERNAL is hidden, and
		// getPrefilledAnswers builds no answer for it.
		return !NON_EXTERNAL_EVALUATOR_MODES.contains(ref.getVisibilityMode());
	}

	public static boolean isReferenceReadOnly(IQuestionReference ref) {
		// This checks the edit mode, not the visibility mode, so a reference can be visible yet
		// read-only.
		return NON_EXTERNAL_EVALUATOR_MODES.contains(ref.getEditMode());
	}

}
