/*
 * Upload control for one attachment container, whose value is the container's filename through
 * AttachmentUploadModel. Once a filename exists, an active control is shown as read-only, so a
 * stored file is not replaced through this control.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.builders;

import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.text.upload.CUploadImpl;

class AttachmentUploadControl extends CUploadImpl<String> {

    /**
     * Used by AttachmentUploadModel to reach the builder's maps and services.
     */
    final AttachmentQuestionControlBuilder builder;

    AttachmentUploadControl(AttachmentQuestionControlBuilder builder, IDocumentAttributesContainer attributesContainer) {
        super();
        this.builder = builder;
        setModel(new AttachmentUploadModel(this, attributesContainer));
    }


    @Override
    public CControl.ControlState getState() {
        if (getModel().getObject() != null && super.getState() == CControl.ControlState.ACTIVE) {
            return CControl.ControlState.READONLY;
        } else {
            return super.getState();
        }
    }
}
