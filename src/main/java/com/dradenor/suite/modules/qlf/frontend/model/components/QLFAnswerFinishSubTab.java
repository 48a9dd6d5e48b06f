/*
 * Shared finish step of the assessment answering wizard; subclasses supply only the finish
 * button's label key. The title becomes a numbered step when the object is an Assessment whose
 * questionnaire shows chapters as pages. The number comes from counting the chapter reference sub
 * tabs in the form panel's sub tab container. The finish button calls finishAnswering on the form
 * panel, which must be a WizardAssessmentAnswerFormPanel.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardAssessmentAnswerFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Finish sub tab of the wizard for answering an assessment.
 */
public abstract class QLFAnswerFinishSubTab extends AbstractWizardFinishSubTab<DomainObject> {

    protected QLFAnswerFinishSubTab(final TranslatableLabel title) {
        super(title);
    }

    public QLFAnswerFinishSubTab(final TranslatableLabel title, final TranslatableLabel chapterLabel, final TranslatableLabel label) {
        super(title, chapterLabel, label);
    }

    @Override
    public TranslatableLabel getTitle() {
        final DomainObject object = getObject();

        // Any other object, or a questionnaire without chapter pages, falls back to the parent's
        // title.
        if (object instanceof Assessment && ((Assessment) object).getQuestionnaire().isChapterAsPages()) {
            // The text is built inside getTranslation, so the step number is recomputed each time
            // the title is translated and follows changes to the sub tab list.
            return new TranslatableLabel(new CustomTranslationHolder() {

                @Override
                public String getTranslation() {
                    return "Step " + getIndex() + ": Finish Questionnaire";
                }
            });
        }

        return super.getTitle();
    }

    /**
     * Counts the QLFChapterReferenceSubTab entries among all sub tabs and adds one. With three
     * chapter reference sub tabs the title reads "Step 4: Finish Questionnaire".
     */
    private int getIndex() {
        final Collection<QLFChapterReferenceSubTab> referenceSubTabs = new ArrayList<>();

        for (IMSubTab subTab : getFormPanel().getSubTabContainer().getSubTabs()) {
            if (subTab instanceof QLFChapterReferenceSubTab) {
                referenceSubTabs.add((QLFChapterReferenceSubTab) subTab);
            }
        }
        return referenceSubTabs.size() + 1;
    }

    /**
     * The chapter is added to getControlContainer(), cast to CMAutoControlsContainer, and not to
     * the controlsContainer argument.
     */
    @Override
    public void initFinishButtonsContent(final CMAutoControlsContainer controlsContainer) {

        final CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();

        {
            final CTaskButtonImpl finishButton = new CTaskButtonImpl();
            // Casting through Object leaves the type check to runtime. A form panel that is not a
            // WizardAssessmentAnswerFormPanel throws ClassCastException when the button is
            // pressed.
            finishButton.setObjectToModel(new TaskButton("wizard.qlf.answer.finishButton.title", new ICommand() {

                @Override
                public void execute() {
                    ((WizardAssessmentAnswerFormPanel) (Object) getFormPanel()).finishAnswering();
                }
            }, false, getFormPanel()).setIcon(TaskIcon.START_RESUME));

            // The label key comes from the subclass hook. In QLFAnswerInternalFinishSubTab, this
            // call can also change the sub tab's label.
            finishButton.setLabel(new TranslatableLabel(getFinishButtonLabelKey()));
            chapter.addControl(finishButton, CMChapter.ControlViewMode.INVERTED);
        }

        ((CMAutoControlsContainer) getControlContainer()).addControl(chapter);
    }

    protected abstract String getFinishButtonLabelKey();
}
