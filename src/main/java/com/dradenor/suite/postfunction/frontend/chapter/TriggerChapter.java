/*
 * Builds the trigger chapter with a required workflow-event drop-down followed by a separator. The
 * post function stores the event only by name. The chapter therefore maps that name to a
 * configurer event when building the drop-down, writes the chosen event's name back on each
 * change, then publishes a TRIGGER change and re-renders the sub box.
 */
package com.dradenor.suite.postfunction.frontend.chapter;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.postfunction.frontend.controller.ChangeType;
import com.dradenor.suite.postfunction.services.IPostFunctionWorkflowEvent;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;

import org.apache.wicket.model.Model;

public class TriggerChapter extends PublisherPostfunctionChapter
{
    @Override
    public CMAutoControlsContainer createControlsContainer()
    {
        final CDropDown<IPostFunctionWorkflowEvent> workflowEventDropDown = new CDropDownImpl();
        workflowEventDropDown.setLabelKey("postFunctions.workflowEvent.dropDown");
        workflowEventDropDown.setAvailableValues(getSharedData().getConfigurer().getSupportedWorkflowEvents());
        // The model is a plain Model seeded with the event whose name matches the stored one, not
        // bound to the post function. That is why the change action copies the name back by hand.
        workflowEventDropDown.setModel(new Model(getPostFunctionWorkflowEvent(getSharedData().getPostFunction().getWorkflowEvent())));
        workflowEventDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        workflowEventDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        workflowEventDropDown.setRequired(true);
        workflowEventDropDown.setOnValueChangedAction(new Action(new ICommand()
        {
            @Override
            public void execute()
            {
                // Clearing the selection stores a null workflow event name.
                String workflowName = null;
                if (workflowEventDropDown.getObjectFromModel() != null) {
                    workflowName = workflowEventDropDown.getObjectFromModel().getName();
                }
                sharedData.getPostFunction().setWorkflowEvent(workflowName);
                // Published after the name is written, so listeners such as EditConditionsChapter
                // see the new trigger when they re-evaluate.
                notifyChapters(ChangeType.TRIGGER);
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[] { new BoxReference(sharedData.getSubBox()) }));

        container = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();
        container.setLabelKey("postFunctions.triggerChapter");
        container.addControl(workflowEventDropDown);
        container.addControl(new CSeparatorImpl());
        return container;
    }

    private IPostFunctionWorkflowEvent getPostFunctionWorkflowEvent(String value)
    {
        // A null stored name, or one not among the supported events, gives null and leaves the
        // drop-down empty. The first event with an equal name wins.
        if (value == null) {
            return null;
        }
        for (IPostFunctionWorkflowEvent event : getSharedData().getConfigurer().getSupportedWorkflowEvents()) {
            if (event.getName().equals(value)) {
                return event;
            }
        }
        return null;
    }
}
