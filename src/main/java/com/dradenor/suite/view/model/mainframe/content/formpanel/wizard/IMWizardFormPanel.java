/*
 * Form panel contract for wizards: it locates the step a box belongs to and reacts to draft saves
 * of a given type.
 */
package com.dradenor.suite.view.model.mainframe.content.formpanel.wizard;

import com.dradenor.suite.view.model.components.box.IBox;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

public interface IMWizardFormPanel extends IMFormPanel {

    int getBoxStepIndex(IBox box);

    void onDraftSave(DraftSaveType draftSaveType);
}
