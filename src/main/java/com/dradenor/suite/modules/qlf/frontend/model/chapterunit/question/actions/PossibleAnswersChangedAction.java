/*
 * Marker change action carrying no data, only its type.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions;

import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;

public class PossibleAnswersChangedAction implements IChangeAction {
    
}
