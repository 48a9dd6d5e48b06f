/*
 * Builds a wide chapter holding one toolbar button. A toolbar-typed container is added to the
 * chapter in wide mode, and a toolbar button control whose model is the given toolbar button is
 * placed inside it.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.question.complex;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.toolbar.CToolbarButton;
import com.dradenor.suite.view.controls.button.toolbar.CToolbarButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CInnerButtonImpl extends CChapterImpl {

    public CInnerButtonImpl(IToolbarButton toolbarButton) {
        applyControlViewMode(this, CMChapter.ControlViewMode.WIDE);
        // An anonymous subclass with an empty body, created with the TOOLBAR dojo type name.
        CMAutoControlsContainer<CToolbarButton> parentHandlingButton = new CAutoControlsContainerImpl<CToolbarButton>(DojoType.TOOLBAR.getName()) {
        };

        this.addControl(parentHandlingButton, CMChapter.ControlViewMode.WIDE);
        final CToolbarButton barButtonControl = new CToolbarButtonImpl();
        barButtonControl.setObjectToModel(toolbarButton);
        parentHandlingButton.addControl(barButtonControl);
    }
}
