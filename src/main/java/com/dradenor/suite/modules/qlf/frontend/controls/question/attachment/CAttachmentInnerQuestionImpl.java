/*
 * Holds one attachment entry inside an attachment question as an inner complex question that can
 * keep an upload control and a text field control, set and read through plain accessors. Its
 * required check always passes, so whether enough attachments exist is left to the outer question.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.question.attachment;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.complex.CInnerComplexQuestionImpl;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.upload.CUpload;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;

public class CAttachmentInnerQuestionImpl extends CInnerComplexQuestionImpl {

    private CUpload uploadControl;
    private CTextFieldImpl textFieldControl;

    public CAttachmentInnerQuestionImpl(IQuestionReference reference, QLFAbstractAnswer answer, IToolbarButton button) {
        super(reference, answer, button);
    }

    public CTextFieldImpl getTextFieldControl() {
        return textFieldControl;
    }

    public void setTextFieldControl(CTextFieldImpl textFieldControl) {
        this.textFieldControl = textFieldControl;
    }

    public CUpload getUploadControl() {
        return uploadControl;
    }

    public void setUploadControl(CUpload uploadControl) {
        this.uploadControl = uploadControl;
    }

    /**
     * Returns true whatever the flag says, so this panel never fails a required check by itself.
     */
    @Override
    public boolean isRequiredValidationPassed(boolean shallValidateInput) {
        return true;
    }
}
