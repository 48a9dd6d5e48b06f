/*
 * Builds the chapter with the dependency-rule drop-down. The drop-down writes the chosen rule
 * straight into the post function. On each change it publishes a CONDITION change through the
 * controller and re-renders the sub box, so listening chapters such as the conditions editor can
 * enable or disable themselves.
 */
package com.dradenor.suite.postfunction.frontend.chapter;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionDependencyRule;
import com.dradenor.suite.postfunction.frontend.controller.ChangeType;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;

import java.util.Arrays;

import org.apache.wicket.model.PropertyModel;

public class ConditionChapter extends PublisherPostfunctionChapter
{
    protected CDropDown<PostFunctionDependencyRule> dependencyRule;

    @Override
    public CMAutoControlsContainer createControlsContainer()
    {
        dependencyRule = new CDropDownImpl();
        dependencyRule.setLabelKey("postFunctions.dependencyRule.dropDown");
        // Offers every constant of the rule enum, in declaration order.
        dependencyRule.setAvailableValues(Arrays.asList(PostFunctionDependencyRule.values()));
        dependencyRule.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        // PropertyModel binds the selection to the post function's dependencyRule property, so
        // choosing a value updates the domain object with no extra copy step.
        dependencyRule.setModel(new PropertyModel<PostFunctionDependencyRule>(sharedData.getPostFunction(), "dependencyRule"));
        // Null selection is disallowed, so once edited the rule is always one of the enum values.
        // EditConditionsChapter still treats a null rule like NO_CONDITION.
        dependencyRule.setAllowedNullSelection(false);
        dependencyRule.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        dependencyRule.setOnValueChangedAction(new Action(new ICommand()
        {
            @Override
            public void execute()
            {
                // EditConditionsChapter.onChange reacts to CONDITION by re-evaluating whether
                // conditions may be edited.
                notifyChapters(ChangeType.CONDITION);
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[] { new BoxReference(sharedData.getSubBox()) }));

        container = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();
        container.setLabelKey("postFunctions.conditionsChapter");
        container.addControl(dependencyRule);

        return container;
    }
}
