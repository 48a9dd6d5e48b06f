/*
 * Switching rules for sub tabs on a wizard: entering EDIT puts every other sibling in VIEW and
 * collapses it, unlocks the box when allowed, expands it and then calls onEdit.
 */
package com.dradenor.suite.view.model.components.subtab;

import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.box.BaseBox;
import com.dradenor.suite.view.model.controls.button.base.IMButton;

/**
 * Implementation of switching rules for sub tabs placed on a wizard.
 */
public class WizardBoxModeSwitchingStrategy extends SimpleBoxModeSwitchingStrategy {

    @Override
    public void switchBoxMode(IMSubTab box, BoxMode boxMode) {
        assert box instanceof SubTab;
        SubTab workingBox = (SubTab) box;

        if (boxMode.equals(BoxMode.EDIT)) {
            // Every sibling is cast to SubTab, so the container may hold only SubTab instances
            // here.
            for (IMSubTab curBox : box.getSubTabContainer().getSubTabs()) {
                if (curBox != box) {
                    ((SubTab) curBox).setBoxMode(BoxMode.VIEW);

                    curBox.setExpanded(false);
                }
            }
            if (box.isLocked() && box.isUnlockable()) {
                box.setLocked(false);
            }
            workingBox.setBoxMode(BoxMode.EDIT);

            // The expand command is cleared before the box is expanded below.
            if (box instanceof BaseBox) {
                ((BaseBox) box).setOnExpandCommand(null);
            }

            box.setExpanded(true);
            box.onEdit();

        } else {
            //mode = view
            workingBox.setBoxMode(BoxMode.VIEW);
        }

        // Unlike the parent strategy, edit buttons end up disabled in both modes.
        for (IMSubTab curBox : box.getSubTabContainer().getSubTabs()) {
            IMButton editButton = (IMButton) curBox.getEditButton();
            if (editButton != null) {
                editButton.setEnabled(false);
            }
        }
    }
}
