/*
 * A participant box for templates whose template-specific controls are hidden for auto-release
 * templates and otherwise follow the box mode.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantTemplatePolicyProvider;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluatorNew;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.models.IValueHolder;

public class EditTemplateParticipantsSubTab extends NewParticipantsBoxDecomposed {

    /**
     * A new evaluator is returned on each call, and it rereads the bound object on every
     * evaluation, so a change to the auto-release flag shows up at the next state check. The bound
     * object must implement IParticipantTemplatePolicyProvider or the cast fails.
     */
    protected IStateEvaluatorNew getTemplateSpecificControlsStateEvaluator() {
        return new IStateEvaluatorNew() { //if Participant Template is autoRelease we are always invisible, else we depend on editable Mode for Templates
            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> myBoxMode) {
                if (((IParticipantTemplatePolicyProvider) getObject()).isAutoRelease())
                    return CControl.ControlState.INVISIBLE;
                return myBoxMode.getValue().equals(BoxMode.EDIT) ? CControl.ControlState.ACTIVE : CControl.ControlState.READONLY;
            }
        };
    }
}
