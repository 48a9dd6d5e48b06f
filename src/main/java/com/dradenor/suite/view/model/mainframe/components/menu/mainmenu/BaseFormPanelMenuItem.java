/*
 * Abstract main-menu item for form panels; it only fixes the panel type to IMFormPanel and passes
 * the title up.
 */
package com.dradenor.suite.view.model.mainframe.components.menu.mainmenu;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

public abstract class BaseFormPanelMenuItem extends MainClickableMenuItem<IMFormPanel> {

    protected BaseFormPanelMenuItem(TranslatableLabel title) {
        super(title);
    }
}
