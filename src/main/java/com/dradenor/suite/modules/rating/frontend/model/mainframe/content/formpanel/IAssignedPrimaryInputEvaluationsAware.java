/*
 * Lets callers fetch the input evaluations analyzer; AbstractEvaluationFormPanel returns its
 * setter-injected one.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.modules.rating.services.IAssignedPrimaryInputEvaluationsAnalyzer;

public interface IAssignedPrimaryInputEvaluationsAware {
	IAssignedPrimaryInputEvaluationsAnalyzer getAssignedPrimaryInputEvaluationsAnalyzer();
}
