/*
 * One wizard step that shows a single chapter reference of an inquiry. setDomainObject must come
 * before opening, because onAfterOpen checks permission on the inquiry and initControlContainer
 * reads its questionnaire. initControlContainer loads the answers and gives them, with the
 * inquiry, to a QLFAnswerSheetControlsBuilder. It then builds the chapter's segments inside a
 * questionnaire segment container and evaluates each segment's condition against those answers.
 * draftSave later runs the save commands that the builder collected.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardSubTab;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.frontend.controls.layout.combo.CQLFComboContainerImpl;
import com.dradenor.suite.modules.qlf.frontend.model.controllers.ChapterPagesBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.QLFAnswerSheetControlsBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.controls.segments.QLFQuestionnaireSegmentContainer;
import com.dradenor.suite.modules.qlf.frontend.model.controls.segments.QLFSegmentContainerUtility;
import com.dradenor.suite.modules.qlf.services.providers.AbstractChapterPageDataProvider;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.subsegment.CSubsegment;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.common.mode.LayoutMode;

import java.util.Collections;
import java.util.Map;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

/**
 * One page of a questionnaire shown "each chapter as page": the top chapter reference given by the
 * data provider with the answers of its questions, read only in VIEW mode and answered in ANSWER
 * mode.
 */
@Configurable
public class QLFChapterReferenceSubTab extends AbstractWizardSubTab<BaseInquiry> {

    /**
     * Supplies the permission level checked in onAfterOpen.
     */
    private final ChapterPagesBuilder.WorkingMode workingMode;

    /**
     * Source of both the one chapter reference shown and the answers to display.
     */
    private final AbstractChapterPageDataProvider dataProvider;

    /**
     * Null until setDomainObject runs; onAfterOpen and initControlContainer dereference it.
     */
    private BaseInquiry inquiry;

    protected CMAutoControlsContainer<CMControl> controlsContainer;

    /**
     * Answers keyed by question pointer, replaced by loadAnswers and shared with the builder and
     * the condition check.
     */
    private Map<IHistorizableObjectPointer, IAbstractAnswer> answers;

    /**
     * Stays null until initControlContainer runs, which is why draftSave checks it.
     */
    private QLFAnswerSheetControlsBuilder questionControlBuilder;

    public QLFChapterReferenceSubTab(ChapterPagesBuilder.WorkingMode workingMode, AbstractChapterPageDataProvider dataProvider,
            final String chapterTitle, final int position) {
        // The label is recomputed whenever its translation is asked for; position 2 and title
        // "Suppliers" give "Step 2: Suppliers", and the word Step is fixed text.
        super(new TranslatableLabel(new CustomTranslationHolder() {

            @Override
            public String getTranslation() {
                return "Step " + position + ": " + chapterTitle;
            }
        }));
        this.workingMode = workingMode;
        this.dataProvider = dataProvider;
    }

    public void setDomainObject(BaseInquiry inquiry) {
        this.inquiry = inquiry;
    }

    /**
     * Users without the working mode's permission on the inquiry get a collapsed, locked page.
     */
    @Override
    public void onAfterOpen() {
        // Runs before super.onAfterOpen, so the page is already collapsed and locked when the base
        // open logic runs.
        if (!getPermissionService().isAuthorizedFor(CurrentUser.get(), workingMode.getPermissionLevel(), inquiry.toIdClassPair())) {
            setExpanded(false);
            setLocked(true);
        }
        super.onAfterOpen();
    }

    @Override
    protected void initControlContainer() {
        controlsContainer = new CQLFComboContainerImpl();
        setControlContainer(controlsContainer);
        // The answers have to be loaded before the builder is created, because the builder
        // receives the answers field.
        loadAnswers();

        // The cast requires the inquiry's questionnaire to be a QLFQuestionnaire.
        QLFQuestionnaire questionnaire = (QLFQuestionnaire) inquiry.getQuestionnaire();
        questionControlBuilder = new QLFAnswerSheetControlsBuilder(answers, inquiry);
        QLFQuestionnaireSegmentContainer segmentContainer = new QLFQuestionnaireSegmentContainer(questionnaire);
        controlsContainer.addControl(segmentContainer);

        // Only BoxMode EDIT maps to LayoutMode.EDIT; every other box mode gives VIEW.
        LayoutMode layoutMode = BoxMode.EDIT.equals(getBoxMode()) ? LayoutMode.EDIT : LayoutMode.VIEW;
        // The single chapter reference is wrapped in a one-element list, and the condition is
        // computed for each subsegment built from it.
        for (CSubsegment subsegment : segmentContainer.buildChapterSegments(
                Collections.singletonList(dataProvider.getChapterReference()), questionControlBuilder)) {
            QLFSegmentContainerUtility.calculateSegmentFullCondition(subsegment, questionnaire, answers.values(), layoutMode, false, false);
        }
        // Dependencies between the page's questions only matter while answering.
        if (BoxMode.EDIT.equals(getBoxMode())) {
            questionControlBuilder.processActionComponentsForDependencyQuestions();
        }
        // The mode is applied last, after every segment has been built and evaluated.
        segmentContainer.setMode(getBoxMode());
    }

    /**
     * Reads the page's answers from the data provider within one read-only transaction.
     */
    @Transactional(readOnly = true)
    public void loadAnswers() {
        // Replaces the whole map with what the provider returns.
        answers = dataProvider.provideAnswersToQuestionsForDisplaying();
    }

    /**
     * Saves the page: the base save, then the save commands of the page's question controls.
     */
    @Transactional
    public void draftSave() {
        // The base save runs first, then each question control's save command in the order the
        // builder returns them.
        onSave();
        // No builder until the page content was built, so only the base save runs then.
        if (questionControlBuilder != null) {
            for (ICommand saveCommand : questionControlBuilder.getSaveCommands()) {
                saveCommand.execute();
            }
        }
    }
}
