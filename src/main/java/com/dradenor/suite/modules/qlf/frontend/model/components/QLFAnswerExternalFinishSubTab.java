/*
 * Finish step of the assessment answering wizard for the external case. It passes the external
 * chapter and label keys to the shared finish sub tab and supplies the external finish button
 * label key.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class QLFAnswerExternalFinishSubTab extends QLFAnswerFinishSubTab {

    public QLFAnswerExternalFinishSubTab() {
        super(new TranslatableLabel("wizard.qlf.answer.finish.title"),
                new TranslatableLabel("wizard.qlf.answer.finish.chapter.label.external"),
                new TranslatableLabel("wizard.qlf.answer.finish.label.external"));
    }

    protected QLFAnswerExternalFinishSubTab(TranslatableLabel title) {
        super(title);
    }

    @Override
    protected String getFinishButtonLabelKey() {
        return "subtab.qlf.answer.finishButton.label.external";
    }
}
