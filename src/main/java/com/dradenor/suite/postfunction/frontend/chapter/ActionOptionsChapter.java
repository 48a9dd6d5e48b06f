/*
 * Shows the option controls for the currently selected action type inside a transparent layout.
 * The controls are built when the chapter is created and rebuilt when an ACTION change arrives
 * from ActionChapter. A provider is found through the register, preferring the template's factory
 * when the template is an IPostFunctionProvider. The provider's container is added only if it
 * holds controls, and then the chapter's visibility and editability are set.
 */
package com.dradenor.suite.postfunction.frontend.chapter;

import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.postfunction.configuration.IActionTypeOptionControlProvider;
import com.dradenor.suite.postfunction.frontend.controller.ChangeType;
import com.dradenor.suite.postfunction.frontend.controller.IChapterChangeListener;
import com.dradenor.suite.postfunction.services.IPostFunctionProvider;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import org.apache.commons.collections.CollectionUtils;

public class ActionOptionsChapter extends BasePostfunctionChapter implements IChapterChangeListener
{

    @Override
    public CMAutoControlsContainer<CMControl> createControlsContainer() {
        container = (CMAutoControlsContainer) (new CTransparentLayoutImpl());
        getActionOptionsControl(container);
        return container;
    }

    @Override
    public void onChange(ChangeType changeType) {
        // Other change types leave the current controls as they are.
        if (changeType.equals(ChangeType.ACTION)) {
            // Old controls are removed first; without this, each change of type would add another
            // options block.
            container.removeAllControls();
            getActionOptionsControl(container);
        }
    }

    private void getActionOptionsControl(CMAutoControlsContainer<CMControl> controlsContainer) {
        controlsContainer.setLabelKey("postFunctions.actionOptionsChapter");
        PostFunctionActionType actionType = getSharedData().getPostFunction().getActionType();
        IPostFunctionProvider postFunctionProvider = null;
        // When the template is not an IPostFunctionProvider, the null provider makes the register
        // scan every factory for the type.
        if (sharedData.getTemplate() instanceof IPostFunctionProvider) {
            postFunctionProvider = (IPostFunctionProvider) sharedData.getTemplate();
        }
        if (actionType != null && getSharedData().getRegister().getActionOptionsControlProvider(actionType, postFunctionProvider) != null) {
            IActionTypeOptionControlProvider controlProvider = getSharedData().getRegister().getActionOptionsControlProvider(actionType, postFunctionProvider);
            if (controlProvider != null) {
                CMAutoControlsContainer actionOptionsContainer = controlProvider.createActionOptionsContainer(getSharedData().getPostFunction());
                // An empty container is skipped, such as the one BaseControlProvider returns with
                // no follow-up types and no type-specific control.
                if (actionOptionsContainer != null && CollectionUtils.isNotEmpty(actionOptionsContainer.getControls())) {
                    controlsContainer.addControl(actionOptionsContainer);
                }
            }
        }

        evaluateContainer();
    }

    /**
     * Looks at the chapter field rather than the parameter; both calls pass that same container.
     * No controls means invisible; otherwise the chapter is active in EDIT mode and read-only in
     * any other mode.
     */
    private void evaluateContainer()
    {
        if (CollectionUtils.isEmpty(container.getControls())) {
            // Example: with no action type selected, nothing is added, so the options section is
            // hidden.
            container.setStateFixed(CControl.ControlState.INVISIBLE);
        }
        else {
            if (sharedData.getSubBox().getBoxMode().equals(BoxMode.EDIT)) {
                container.setStateFixed(CControl.ControlState.ACTIVE);
            }
            else {
                container.setStateFixed(CControl.ControlState.READONLY);
            }
        }
    }
}
