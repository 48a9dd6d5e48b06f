package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.modalpanel;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerChoiceType;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.subtab.SubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

/**
 * View-only form of the answer step panel: every control is read-only and the only button closes
 * the panel.
 */
public class ClaAnswerStepReadonlyModalPanel extends ClaAnswerStepModalPanel {

    public ClaAnswerStepReadonlyModalPanel(ClaAnswerChoiceType answerChoiceType) {
        super(answerChoiceType);
    }

    /**
     * Opens this panel in view mode; does nothing when no owner is given.
     *
     * @param owner the IMFormPanel in whose context the modal window is
     * opened
     * @param parentSubTab the sub tab the panel is shown for
     * @param focusTargetComponentOnClose reference to the component that
     * gets the focus after closing
     */
    public void show(IMFormPanel owner, SubTab parentSubTab, IViewComponentReference focusTargetComponentOnClose) {
        // With a null owner the panel is silently not shown and the previous owner is kept.
        if (owner != null) {
            this.owner = owner;
            setBoxMode(BoxMode.VIEW);
            showSubBox(owner, parentSubTab, focusTargetComponentOnClose);
        }
    }

    @Override
    protected void initControlsContainer() {
        super.initControlsContainer();
        // Runs after the parent has built all controls, so every control is affected.
        getControlContainer().setControlsState(CControl.ControlState.READONLY);
    }

    @Override
    protected void initButtons() {
        // Replaces the parent's Save, Save-and-new and Cancel buttons, so no validation, reset or
        // save callback can run.
        removeAllButtons();

        addButton(new CancelToolbarButton("button.claAnswerStep.close", new ICommand() {
            @Override
            public void execute() {
                close();
            }
        }, true));

    }

}
