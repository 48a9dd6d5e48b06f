/*
 * Wizard sub tab for aborting an assessment: it shows a bold title, an explanatory text, and a
 * chapter holding an abort task button and a required comment area. The comment area reads and
 * writes the task comment of the form panel's assessment. The abort button hands over to
 * WizardAbortAssessmentFormPanel.processFinish, passing the comment field.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardAbortAssessmentFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.label.CBoldLabelImpl;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.icon.TaskIcon;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;

import org.apache.wicket.model.Model;

/**
 * Aborts assessment.
 * 
 * 
 */
public class QLFAbortAssessmentSubTab extends AbstractBasicEntitySubTab<Assessment> {

    /** Comment of the process execution. */
    private String comment;

    /**
     * Creates instance.
     */
    protected QLFAbortAssessmentSubTab() {
        // The sub tab title comes from a fixed translation key.
        super(new TranslatableLabel("wizard.assessmentAbort.abortSubTab.title"));
    }

    @Override
    protected void initControlContainer() {

        // The transparent layout is cast to IMControlContainer so it can serve as this sub tab's
        // container.
        CMTransparentLayout controlsContainer = new CTransparentLayoutImpl();
        setControlContainer((IMControlContainer) controlsContainer);
        // Title
        CLabel chapterTitle = new CBoldLabelImpl();
        chapterTitle.setLabel(new TranslatableLabel("wizard.assessmentAbort.abortSubTab.chapter.title"));
        controlsContainer.addControl(chapterTitle);

        // Empty labels are added between the title, the text and the chapter.
        controlsContainer.addControl(new CLabelImpl());

        CText text = new CTextImpl();
        // The model builds a new TranslatableLabel on each read, so the text always shows the
        // fixed explanation key.
        text.setModel(new Model<TranslatableLabel>() {

            @Override
            public TranslatableLabel getObject() {
                return new TranslatableLabel("wizard.assessmentAbort.abortSubTab.chapter.text");
            }
        });

        controlsContainer.addControl(text);

        controlsContainer.addControl(new CLabelImpl());

        CMExtensibleControlsChapter<CMControl> chapter = new CExtensibleControlsChapterImpl();
        controlsContainer.addControl(chapter);

        CTaskButtonImpl abortButton = new CTaskButtonImpl();

        // The command expects a WizardAbortAssessmentFormPanel. The assert checks this only when
        // assertions are enabled; otherwise a wrong panel shows up as a ClassCastException on the
        // cast.
        abortButton.setObjectToModel(new TaskButton("toolbar.button.abort", new ICommand() {
            @Override
            public void execute() {
                IDomainObjectFormPanel abortFormPanel = getFormPanel();
                assert (abortFormPanel instanceof WizardAbortAssessmentFormPanel);
                ((WizardAbortAssessmentFormPanel) getFormPanel()).processFinish(comment);
            }
        }, true, getFormPanel()).setIcon(TaskIcon.ABORT));

        abortButton.setLabel(new TranslatableLabel("wizard.assessmentAbort.abortSubTab.abortButton"));

        chapter.addControl(abortButton, CMChapter.ControlViewMode.INVERTED);

        CTextArea commentArea = new CTextAreaImpl();
        commentArea.setLabelKey("wizard.assessmentAbort.abortSubTab.commentArea");


        // The model reads and writes the task comment directly on the form panel's assessment, not
        // on a field of this sub tab.
        commentArea.setModel(new Model<String>() {
            @Override
            public String getObject() {
                return getFormPanel().getObject().getTaskComment();
            }

            @Override
            public void setObject(String object) {
                // Null or blank input is dropped, so clearing the area leaves the previous task
                // comment in place; typing a comment and then erasing it keeps the typed text on
                // the assessment.
                if (StringUtil.notNullOrBlank(object)) {
                    getFormPanel().getObject().setTaskComment(object);
                }
            }
        });

        // Marked required, so the control asks for a comment.
        commentArea.setRequired(true);

        chapter.addControl(commentArea);
    }

}
