/*
 * Contract for objects that supply the answers shown in a dynamic answer sheet sub-tab, keyed by
 * question pointer.
 */
package com.dradenor.suite.modules.qlf.services.providers;

import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;

import java.util.Map;

public interface IDynamicAnswerSheetSubTabDataProvider {

	/**
	 * @return the map of Questions and answers
	 */
	Map<IHistorizableObjectPointer, IAbstractAnswer> provideAnswersToQuestionsForDisplaying();

}
