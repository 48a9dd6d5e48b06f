/*
 * Chooses toolbar buttons for a single-step wizard form panel. A next-steps active box gets a
 * close button. An active box implementing the handler interface gets a cancel button that uses
 * the box as its handler. Any other box gets an empty list.
 */
package com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.formpanel.IDtoWizardToolbarButtonHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.DtoBaseWizardDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.INextStepsWizardBox;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;

import java.util.Arrays;
import java.util.Collection;

public class DtoSimpleTaskToolbarButtonFactoryImpl extends DtoAbstractToolbarButtonFactoryImpl {

    @Override
    public <T extends DtoBaseWizardDomainObjectFormPanel> Collection<IMToolbarButton> createToolbarButton(T formPanel) {
        assert formPanel != null;

        IMSubTab activeBox = getActiveBox(formPanel);
        // The next-steps check runs first, so a box that is also a handler gets close rather than
        // cancel.
        if (activeBox instanceof INextStepsWizardBox) {
            return Arrays.asList(createCloseToolbarButton(formPanel));
        } else if (activeBox instanceof IDtoWizardToolbarButtonHandler) {
            return Arrays.asList(createCancelToolbarButton((IDtoWizardToolbarButtonHandler) activeBox, formPanel));
        }

        return Arrays.asList();
    }
}
