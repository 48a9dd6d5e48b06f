/*
 * Adds a completion variant that returns the errors found as strings.
 */
package com.dradenor.suite.modules.cla.services;

import java.util.List;

public interface IClaOptionTaskServiceSupportingErrorsCheck extends IClaOptionTaskService {

	List<String> completeOptionAndProvideErrors();

}
