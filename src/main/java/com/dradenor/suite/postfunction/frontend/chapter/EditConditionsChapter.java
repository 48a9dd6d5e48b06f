/*
 * Builds the editable list of a post function's conditions. Each condition gets its own deletable
 * row, and an add button sits below the list. Subclasses supply the controls for one condition
 * through createContainerForEditCondition. Rows and the post function's condition collection are
 * kept in step: adding, deleting and disabling each change both. As a chapter change listener, it
 * re-checks its enabled state when the condition rule or the trigger changes.
 */
package com.dradenor.suite.postfunction.frontend.chapter;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.util.PositionComparator;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionCondition;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionDependencyRule;
import com.dradenor.suite.postfunction.frontend.controller.ChangeType;
import com.dradenor.suite.postfunction.frontend.controller.IChapterChangeListener;
import com.dradenor.suite.postfunction.services.IPostFunctionConditionScoreFrom;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.flat.CFlatButtonImpl;
import com.dradenor.suite.view.controls.button.toolbar.CToolbarButton;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.deletable.CDeletableContainerImpl;
import com.dradenor.suite.view.controls.layout.deletable.CMDeletableContainer;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class EditConditionsChapter extends BasePostfunctionChapter implements IChapterChangeListener
{
    protected CMTransparentLayout<CMControl> conditionsContainer;

    @Override
    public CMAutoControlsContainer<CMControl> createControlsContainer()
    {
        // The outer container holds the inner row list first and the add button second, so rows
        // appended later still appear above the button.
        container = (CMAutoControlsContainer) new CTransparentLayoutImpl();
        conditionsContainer = (CMTransparentLayout) new CTransparentLayoutImpl();
        container.addControl(conditionsContainer);

        // Sorts a copy, so the post function's own collection keeps its order; rows are built in
        // PositionComparator order.
        List<PostFunctionCondition> conditions = new ArrayList<PostFunctionCondition>(sharedData.getPostFunction().getConditions());
        Collections.sort(conditions, new PositionComparator());

        for (PostFunctionCondition condition : conditions) {
            buildDeletableContainerForEditConditionInTransparentContainer(condition, conditionsContainer);
        }

        CToolbarButton addConditionButton = createNewConditionButton(conditionsContainer);
        container.addControl(addConditionButton);

        // Runs once after building, so a null or NO_CONDITION rule disables the chapter and
        // empties it before the first render.
        evaluateContainer();

        return container;
    }

    @Override
    public void onChange(ChangeType changeType)
    {
        // Only CONDITION and TRIGGER changes trigger re-evaluation; all other change types are
        // ignored.
        if (changeType.equals(ChangeType.CONDITION) || changeType.equals(ChangeType.TRIGGER)) {
            evaluateContainer();
        }
    }

    protected void evaluateContainer()
    {
        // A null or NO_CONDITION rule disables the chapter and discards every condition from the
        // domain object as well as every row. Switching the rule back later starts from an empty
        // list.
        if (sharedData.getPostFunction().getDependencyRule() == null || PostFunctionDependencyRule.NO_CONDITION.equals(sharedData.getPostFunction().getDependencyRule())) {
            container.setStateFixed(CControl.ControlState.DISABLED);
            sharedData.getPostFunction().getConditions().clear();
            conditionsContainer.removeAllControls();
        } else if (sharedData.getSubBox().getBoxMode().equals(BoxMode.EDIT)) {
            container.setStateFixed(CControl.ControlState.ACTIVE);
        }
    }

    protected abstract CMAutoControlsContainer createContainerForEditCondition(PostFunctionCondition condition);

    private void buildDeletableContainerForEditConditionInTransparentContainer(PostFunctionCondition condition,
            CMAutoControlsContainer<CMControl> transparentConditionContainer)
    {
        // Wraps one condition's controls in a deletable container whose delete action removes both
        // this row and the condition itself.
        CMDeletableContainer<CMControl> deletableContainer = (CMDeletableContainer) new CDeletableContainerImpl();
        deletableContainer.addControl(createContainerForEditCondition(condition));
        deletableContainer.setOnDeleteAction(getOnDeleteActionForContainer(condition, deletableContainer, transparentConditionContainer));
        transparentConditionContainer.addControl(deletableContainer);
    }

    private CToolbarButton createNewConditionButton(final CMAutoControlsContainer transparentConditionContainer)
    {
        CToolbarButton addConditionButton = new CFlatButtonImpl();
        addConditionButton.setObjectToModel((IToolbarButton) new AddToolbarButton("postFunctions.condition.button.add", new ICommand()
        {
            @Override
            public void execute()
            {
                // Only NO_CONDITION blocks adding. A null rule passes this check, so the click
                // creates a new condition and appends a row for it.
                if (!PostFunctionDependencyRule.NO_CONDITION.equals(sharedData.getPostFunction().getDependencyRule())) {
                    PostFunctionCondition condition = initCondition();
                    buildDeletableContainerForEditConditionInTransparentContainer(condition, transparentConditionContainer);
                }
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[] { new BoxReference(sharedData.getSubBox()) }).setShouldProcessFormOnSubmit(false));
        return addConditionButton;
    }

    private PostFunctionCondition initCondition()
    {
        // The new, empty condition is added to the post function before its row is built, so the
        // row's controls edit an object already in the collection.
        PostFunctionCondition condition = new PostFunctionCondition();
        sharedData.getPostFunction().addCondition(condition);
        return condition;
    }

    private IAction getOnDeleteActionForContainer(final PostFunctionCondition condition, final CMDeletableContainer deletableContainer,
            final CMAutoControlsContainer<CMControl> parentContainer)
    {
        return new Action(new ICommand()
        {
            @Override
            public void execute()
            {
                // Removes the row from its parent list and the condition from the post function;
                // the action then re-renders the sub box.
                parentContainer.removeControl(deletableContainer);
                sharedData.getPostFunction().getConditions().remove(condition);
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[] { new BoxReference(sharedData.getSubBox()) });
    }

    /**
     * Linear search by name over the score-from entries the configurer returns for the template. A
     * null name or no match gives null; the first entry with an equal name wins.
     */
    protected IPostFunctionConditionScoreFrom getPostFunctionConditionScopeFrom(String scopeFrom)
    {
        if (scopeFrom == null) {
            return null;
        }
        for (IPostFunctionConditionScoreFrom event : sharedData.getConfigurer().getConditionScoreFrom(sharedData.getTemplate())) {
            if (event.getName().equals(scopeFrom)) {
                return event;
            }
        }
        return null;
    }
}
