/*
 * Builds the options section shown for a post function's action type. A subclass supplies the
 * type-specific control and the list of follow-up types, and this base class puts them into a
 * two-column chapter. When the follow-up list is non-empty, it adds a separator and a required
 * follow-up dropdown bound to the post function. The result goes back to ActionOptionsChapter,
 * which shows it only if it holds at least one control.
 */
package com.dradenor.suite.postfunction.configuration;

import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionFollowUpType;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.wicket.model.PropertyModel;

public abstract class BaseControlProvider implements IActionTypeOptionControlProvider{

    @Override
    public CMAutoControlsContainer createActionOptionsContainer(PostFunction postFunction){
        CMAutoControlsContainer<CMControl> actionOptionChapter = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();
        
        // With no action type, the chapter comes back with no controls, and ActionOptionsChapter
        // then hides its section.
        if(postFunction.getActionType() == null){
            return actionOptionChapter;
        }
        
        CMControl control = getActionOptionsControl(postFunction);
        // A subclass may return null when its action type has no extra options; only the follow-up
        // dropdown can then appear.
        if(control != null){
            actionOptionChapter.addControl(control);
        }
        
        // common controls for all action types
        List<PostFunctionFollowUpType> followUpTypes = getFollowUpTypes();
        // A null or empty follow-up list skips both the separator and the dropdown. Example: a
        // null control plus an empty list gives an empty chapter.
        if(CollectionUtils.isNotEmpty(followUpTypes)){
            actionOptionChapter.addControl(new CSeparatorImpl());
            
            CDropDown<PostFunctionFollowUpType> followUpTypeDropDown = new CDropDownImpl();
            followUpTypeDropDown.setLabelKey("postFunctions.followUpType.dropDown");
            followUpTypeDropDown.setAvailableValues(followUpTypes);
            // The binding reads and writes the "followUpType" property by name, so renaming that
            // property breaks it only at runtime.
            followUpTypeDropDown.setModel(new PropertyModel(postFunction, "followUpType"));
            followUpTypeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
            followUpTypeDropDown.setRequired(true);
            actionOptionChapter.addControl(followUpTypeDropDown);
        }
        return actionOptionChapter;
    }
    
    protected abstract List<PostFunctionFollowUpType> getFollowUpTypes();
    
    protected abstract CMControl getActionOptionsControl(PostFunction postFunction);
}
