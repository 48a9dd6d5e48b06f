package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.impl;

import com.dradenor.suite.frontend.model.components.subtab.DtoAbstractDomainObjectBox;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDtoDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoICancelProcessor;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;

/**
 * <p>
 * <i>Canceling operation:</i><br>
 * <ul>
 * <li>Interruption of a presently running operation like editing by restoring the old values.</li>
 * </ul>
 * </p>
 * <p>
 * The canceling operation is processors of the following components in mainframe sense:
 * <ul>
 * <li>Form Panel:<br>Closing the editable form panel, when in ADD or COPY operation.</li>
 * <li>Box:<br>Canceling the current box operation - e.g. editing or displaying a box from a list
 * box.</li>
 * </ul>
 * <i>Implementation:</i><br>
 * When the form panel is in ADD or COPY mode, this panel get closed. In all other cases, the
 * active box SHALL <b>cancel</b> any running operation like editing and return to <b>show</b> mode
 * immediately.
 * </p>
 */
public class DtoCancelProcessorImpl implements DtoICancelProcessor {

    @Override
    public <T extends IDtoDomainObjectFormPanel> void process(T formPanel) {
        if (formPanel == null) {
            throw new IllegalArgumentException("nullable Form Panel");
        }

        // A new or copied object has nothing to restore, so cancelling closes the panel instead of
        // switching its box back to view.
        if (formPanel.getLifecycle() == FormPanelLifecycle.EDIT_NEW || formPanel.isCopy()) {
            // false means the close is not forced, so boxes may still interrupt it.
            formPanel.getProcessorFactory().createDtoCloseProcessor().process(formPanel, false);
        } else {
            final IMSubTab editingBox = formPanel.getEditingBox();

            // The mode switch happens before handleCancel, and it runs even when no box is
            // editing.
            formPanel.switchBoxMode(editingBox, BoxMode.VIEW);

            if (editingBox != null && editingBox instanceof DtoAbstractDomainObjectBox) {
                ((DtoAbstractDomainObjectBox) editingBox).handleCancel();
            }
        }
    }

}
