/*
 * Wraps a questionnaire as a change action so that a controller can pass it on to its chapter
 * units. Because it has a setter, the same action object can be reused to carry a different
 * questionnaire.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.actions;

import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;

public class QuestionnaireChangedAction implements IChangeAction {
    QLFQuestionnaire changedQuestionnaire;

    public QuestionnaireChangedAction(QLFQuestionnaire changedQuestionnaire) {
        this.changedQuestionnaire = changedQuestionnaire;
    }

    public QLFQuestionnaire getChangedQuestionnaire() {
        return changedQuestionnaire;
    }

    public void setChangedQuestionnaire(QLFQuestionnaire changedQuestionnaire) {
        this.changedQuestionnaire = changedQuestionnaire;
    }
}
