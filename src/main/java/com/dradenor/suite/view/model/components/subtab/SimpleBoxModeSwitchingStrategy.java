/*
 * Switches one SubTab between EDIT and VIEW, then sets every sibling's edit button to match:
 * enabled in VIEW, disabled in EDIT. onEdit runs only after the mode is already EDIT.
 */
package com.dradenor.suite.view.model.components.subtab;

import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.controls.button.base.IMButton;

/**
 * Implementation of switching rules for SubTab.
 */
public class SimpleBoxModeSwitchingStrategy implements IBoxModeSwitchingStrategy {

    @Override
    public void switchBoxMode(IMSubTab box, BoxMode boxMode) {
        assert box instanceof SubTab;
        SubTab workingBox = (SubTab) box;

        if (boxMode.equals(BoxMode.EDIT)) {
            workingBox.setBoxMode(BoxMode.EDIT);
            workingBox.onEdit();


        } else {
            //mode = view
            workingBox.setBoxMode(BoxMode.VIEW);

        }

        // Requires the box to be in a container; the edited box's own button is included, so
        // entering EDIT leaves no edit button usable.
        for (IMSubTab curBox : box.getSubTabContainer().getSubTabs()) {
            IMButton editButton = (IMButton) curBox.getEditButton();
            if (editButton != null) {
                editButton.setEnabled(boxMode.equals(BoxMode.VIEW));
            }
        }
    }

}
