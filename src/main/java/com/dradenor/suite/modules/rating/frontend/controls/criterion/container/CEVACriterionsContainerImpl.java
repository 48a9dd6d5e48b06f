/*
 * Combo container for criterion controls. It seeds its default action list with three expand and
 * collapse actions, and it adds a "rightActions" group of evaluator filtering actions once a
 * caller supplies them. The filtering actions live in a field that getActionsGroups reads on every
 * call, so they can be set at any time after construction and appear on the next call.
 */
package com.dradenor.suite.modules.rating.frontend.controls.criterion.container;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CMEVACriterion;
import com.dradenor.suite.view.controls.layout.combo.CComboContainerImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.action.IAction;

import java.util.List;
import java.util.Map;

public class CEVACriterionsContainerImpl extends CComboContainerImpl<CMEVACriterion> implements CMEVACriterionsContainer {

    private List<IAction> evaluatorsFilteringActions;    

    public CEVACriterionsContainerImpl(String wicketId) {
        super(wicketId);
    }

    public CEVACriterionsContainerImpl() {
        // With no argument, the container uses the id "control".
        this("control");
    }
    
    @Override
    protected void initDefaultActionsList(List<IAction> actionsList) {
        // The three actions are appended in this order: open all, open structure, collapse all.
        // Each action pairs an id with a translation key for its title.
        actionsList.add(new Action("OPEN_ALL", new TranslatableLabel("action.expandAll.title")));
        actionsList.add(new Action("OPEN_STRUCTURE", new TranslatableLabel("action.expandStructure.title")));
        actionsList.add(new Action("COLLAPSE_ALL", new TranslatableLabel("action.collapseAll.title")));
    }
    
    @Override
    protected Map<String, List<IAction>> getActionsGroups() {
        final Map<String, List<IAction>> actionsGroups = super.getActionsGroups();        
        // A null field means no filtering actions were supplied, and the group is then left out.
        // Map.put replaces any "rightActions" entry already in the map returned by the superclass.
        if (evaluatorsFilteringActions != null) {
            actionsGroups.put("rightActions", evaluatorsFilteringActions);
        }
        return actionsGroups;
    }
    
    @Override
    public CMEVACriterionsContainer setEvaluatorsFilteringActions(List<IAction> evaluatorsFilteringActions) {
        this.evaluatorsFilteringActions = evaluatorsFilteringActions;
        return this;
    }
    
}
