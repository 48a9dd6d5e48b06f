/*
 * Builds the chapter in which the user picks a post function's action type. The dropdown offers
 * the configurer's action types that some registered factory can handle, and it writes the choice
 * into the shared post function. When the value changes, the old options are cleared and other
 * chapters are notified, so ActionOptionsChapter rebuilds its controls. After that the sub box is
 * refreshed.
 */
package com.dradenor.suite.postfunction.frontend.chapter;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.postfunction.frontend.controller.ChangeType;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.model.PropertyModel;

public class ActionChapter extends PublisherPostfunctionChapter{

    protected CDropDown<PostFunctionActionType> actionTypeDropDown;

    @Override
    public CMAutoControlsContainer<CMControl> createControlsContainer(){

        container = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();
        container.setLabelKey("postFunctions.actionChapter");

        actionTypeDropDown = new CDropDownImpl();
        container.addControl(actionTypeDropDown);
        actionTypeDropDown.setLabelKey("postFunctions.actionType.dropDown");
        List<PostFunctionActionType> availableValues = new ArrayList<PostFunctionActionType>();
        // Example: if the configurer lists types A and B and only A is a key in some factory's
        // provider map, the dropdown shows only A.
        for(PostFunctionActionType actionType : getSharedData().getConfigurer().getAvailableActionTypes()){
            if(getSharedData().getRegister().getPostFunctionFactory(actionType) != null){
                availableValues.add(actionType);
            }
        }
        actionTypeDropDown.setAvailableValues(availableValues);
        actionTypeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        actionTypeDropDown.setModel(new PropertyModel(getSharedData().getPostFunction(), "actionType"));
        // Handled as soon as the value changes, so option controls follow the selection without
        // waiting for a save.
        actionTypeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        actionTypeDropDown.setRequired(true);
        actionTypeDropDown.setOnValueChangedAction(new Action(new ICommand(){

            @Override
            public void execute(){
                // Options set for the previous type are cleared so they do not carry over to the
                // newly chosen one.
                sharedData.getPostFunction().getOptions().clear();
                // The ACTION change type is the one ActionOptionsChapter responds to by rebuilding
                // its controls.
                notifyChapters(ChangeType.ACTION);
            }
        }).setRelatedComponentsOnSuccess(new BoxReference(sharedData.getSubBox())));

        container.addControl(new CSeparatorImpl());

        return container;
    }

}
