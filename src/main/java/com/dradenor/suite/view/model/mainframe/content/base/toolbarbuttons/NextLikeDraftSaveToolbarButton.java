/*
 * Draft-save button that can take on the appearance of another toolbar button while keeping
 * draft-save behaviour.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

public class NextLikeDraftSaveToolbarButton extends DraftSaveToolbarButton {

    public NextLikeDraftSaveToolbarButton(String titleKey, ICommand onClickCommand, boolean boxRelated) {
        super(titleKey, onClickCommand, boxRelated);
    }

    public NextLikeDraftSaveToolbarButton(IMToolbarButton toolbarButton) {
        // Copies the source button's title key, box-related flag, icon and form-processing
        // setting, but not its command, which stays null.
        super(toolbarButton.getTitle().getKey(), null, toolbarButton.isBoxRelated());
        setIcon(toolbarButton.getIcon());
        setShouldProcessFormOnSubmit(toolbarButton.shouldProcessFormOnSubmit());
    }
}
