/*
 * Extends the generic combo container so that, when enabled, it shows three actions that switch
 * how previous answers are displayed. getActionsGroups builds these actions each time it is
 * called. Each action's command calls switchPreviousAnswersDisplayingMode, which passes the chosen
 * mode to an injected processor.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.layout.combo;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.IObjectProcessor;
import com.dradenor.suite.modules.qlf.frontend.model.PreviousAnswersDisplayingMode;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.combo.CComboContainerImpl;
import com.dradenor.suite.view.controls.layout.combo.actions.CollapseAllAction;
import com.dradenor.suite.view.controls.layout.combo.actions.ExpandAllAction;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.action.IAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * QLF frontend implementation of layout container base
 *
 */
public class CQLFComboContainerImpl extends CComboContainerImpl<CMControl> {

    /**
     * Defaults to false, so no change actions appear unless this is set before getActionsGroups
     * runs.
     */
    private boolean showPreviousAnswersActions;

    /**
     * Read only when an action is clicked, so it may be set after the actions are built. If it is
     * left null, the actions do nothing.
     */
    private IObjectProcessor<PreviousAnswersDisplayingMode> previousAnswersModeProcessor;

    public CQLFComboContainerImpl() {
    }


    @Override
    protected Map<String, List<IAction>> getActionsGroups() {
        // Starts from the groups that the superclass builds and adds to that same map.
        Map<String, List<IAction>> actionsGroups = super.getActionsGroups();
        if(isShowPreviousAnswersActions()){
            // The capacity of 3 matches the three modes, and the order in which they are added
            // (NONE, LAST, ALL) is the order in the group.
            List<IAction> changesActions = new ArrayList<IAction>(3);
            // Each anonymous command fixes one mode and routes it through the final switch method.
            changesActions.add(new Action("NO_CHANGES", new TranslatableLabel("questionnaire.no.changes.action"), new ICommand() {
                @Override
                public void execute() {
                    switchPreviousAnswersDisplayingMode(PreviousAnswersDisplayingMode.NONE);
                }
            }));

            changesActions.add(new Action("LAST_CHANGES", new TranslatableLabel("questionnaire.last.changes.action"), new ICommand() {
                @Override
                public void execute() {
                    switchPreviousAnswersDisplayingMode(PreviousAnswersDisplayingMode.LAST);
                }
            }));

            changesActions.add(new Action("ALL_CHANGES", new TranslatableLabel("questionnaire.all.changes.action"), new ICommand() {
                @Override
                public void execute() {
                    switchPreviousAnswersDisplayingMode(PreviousAnswersDisplayingMode.ALL);
                }
            }));

            // Map.put replaces any "rightActions" group that the superclass already supplied.
            actionsGroups.put("rightActions", changesActions);

        }
        return actionsGroups;
    }

    /**
     * Adds the default expand all and collapse all actions.
     */
    protected void initDefaultActionsList(List<IAction> actionsList) {
        // Appends to the caller's list instead of returning a new one, with expand before
        // collapse.
        actionsList.add(new ExpandAllAction());
        actionsList.add(new CollapseAllAction());
    }

    public void setShowPreviousAnswersActions(boolean showPreviousAnswersActions) {
        this.showPreviousAnswersActions = showPreviousAnswersActions;
    }


    protected boolean isShowPreviousAnswersActions() {
        return showPreviousAnswersActions;
    }


    public void setPreviousAnswersModeProcessor(IObjectProcessor<PreviousAnswersDisplayingMode> previousAnswersModeProcessor) {
        this.previousAnswersModeProcessor = previousAnswersModeProcessor;
    }



    protected IObjectProcessor<PreviousAnswersDisplayingMode> getPreviousAnswersModeProcessor() {
        return previousAnswersModeProcessor;
    }


    /**
     * This is final, so every action follows the same routing. It reads the processor through the
     * getter, so a subclass that overrides getPreviousAnswersModeProcessor decides where modes go.
     */
    public final void switchPreviousAnswersDisplayingMode(PreviousAnswersDisplayingMode newMode){
        // With no processor, the mode change is silently dropped.
        if(getPreviousAnswersModeProcessor() != null){
            getPreviousAnswersModeProcessor().process(newMode);
        }
    }
}
