/*
 * Renders an assessment's questionnaire as chapter segments filled with answer controls inside a
 * wizard sub tab. On each build the questionnaire is first initialised for the inquiry, then its
 * sorted top chapters become subsegments made by a controls builder fed with the answer map's
 * values. Each subsegment's condition is then computed, dependency-question actions are processed
 * once all chapters exist, and the segment container takes its mode from the box mode. Whether
 * change and attention markings show and whether expand mode is computed depend on the inquiry
 * status, whether the user is internal, and the kind of hosting form panel.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardSubTab;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.frontend.controls.layout.combo.CQLFComboContainerImpl;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.QLFAnswerSheetControlsBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.controls.segments.QLFQuestionnaireSegmentContainer;
import com.dradenor.suite.modules.qlf.frontend.model.controls.segments.QLFSegmentContainerUtility;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.AssessmentFormPanel;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.EvaluatingSummaryInfoFormPanel;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardReleaseApprovalAssessmentFormPanel;
import com.dradenor.suite.modules.qlf.services.loaders.QuestionnaireInitializer;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.subsegment.CSubsegment;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.common.mode.LayoutMode;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Lets Spring fill the autowired questionnaireInitializer even though the tab is created with new.
 */
@Configurable
public class DynamicAnswersheetSubTab extends AbstractWizardSubTab<Assessment> {

    @Autowired
    private QuestionnaireInitializer questionnaireInitializer;

    /**
     * Replaced on every initControlContainer call, so a rebuild starts from an empty container.
     */
    protected CMAutoControlsContainer<CMControl> controlsContainer;

    /**
     * Stays null when initControls stops early because there is no questionnaire or no top
     * chapter.
     */
    QLFAnswerSheetControlsBuilder questionControlBuilder;

    /**
     * Keyed by pointer, but only the values are used here: by the builder and by each segment
     * condition.
     */
    Map<IHistorizableObjectPointer, IAbstractAnswer> answers;

    IInquiry inquiry;

    public DynamicAnswersheetSubTab(TranslatableLabel title, Map<IHistorizableObjectPointer, IAbstractAnswer> answers,
            IMSubTabContainer container, Assessment object) {
        super(title);
        this.answers = answers;
        setSubTabContainer(container);
        // Taken from the constructor argument rather than from getObject, so every later step
        // works on this exact instance.
        this.inquiry = object;
    }

    @Override
    public void onAfterOpen() {
        // The permission check runs only when the host is an AssessmentFormPanel; there, a user
        // without VIEWALL on this inquiry gets the tab collapsed and locked before the parent's
        // open handling runs.
        if(getFormPanel() instanceof AssessmentFormPanel && !this.getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, inquiry.toIdClassPair())) {
            this.setExpanded(false);
            this.setLocked(true);
        }
        super.onAfterOpen();
    }

    @Override
    protected void initControlContainer() {
        controlsContainer = new CQLFComboContainerImpl();
        setControlContainer(controlsContainer);
        initControls();
    }

    private void initControls() {
        // Must come before getQuestionnaire below, which reads what this call set up.
        questionnaireInitializer.initializeQuestionnaireForInquiry(inquiry);

        QLFQuestionnaire questionnaire = (QLFQuestionnaire) inquiry.getQuestionnaire();
        // With no questionnaire or, below, no top chapters, the container is left empty and no
        // builder is created.
        if (questionnaire == null) {
            return;
        }
        Set<IChapterReference> chapters = questionnaire.getSortedTopChapterReferences();

        if (chapters.isEmpty()) {
            return;
        }
        questionControlBuilder = new QLFAnswerSheetControlsBuilder(answers.values(), inquiry);
        questionControlBuilder.setShouldDisplayChangesAndAttentionMarkings(shouldDisplayChangesAndAttentionMarkings());
        QLFQuestionnaireSegmentContainer segmentContainer = new QLFQuestionnaireSegmentContainer(questionnaire);
        controlsContainer.addControl(segmentContainer);

        initChapters(chapters, segmentContainer);

        // Runs only after initChapters has built every chapter's controls through the same
        // builder.
        questionControlBuilder.processActionComponentsForDependencyQuestions();

        segmentContainer.setMode(getBoxMode());
    }

    private void initChapters(Collection<IChapterReference> chapters, QLFQuestionnaireSegmentContainer segmentContainer) {
        List<CSubsegment> subsegments = segmentContainer.buildChapterSegments(chapters, questionControlBuilder);
        for (CSubsegment subsegment : subsegments) {
            QLFSegmentContainerUtility.calculateSegmentFullCondition(subsegment, inquiry.getQuestionnaire(),
                    answers.values(),
                    getLayoutMode(),
                    shouldDisplayChangesAndAttentionMarkings(),
                    shouldCalculateExpandMode());
        }
    }

    private LayoutMode getLayoutMode() {
        // Any box mode other than EDIT maps to VIEW.
        return getBoxMode().equals(BoxMode.EDIT) ? LayoutMode.EDIT : LayoutMode.VIEW;
    }

    private boolean shouldDisplayChangesAndAttentionMarkings() {
        // Only internal users see markings, and only for a released inquiry or inside an
        // EvaluatingSummaryInfoFormPanel; for example, an internal user on a non-released inquiry
        // in another panel gets false.
        if ((InquiryStatus.RELEASED.equals(inquiry.getStatus())
                || getFormPanel() instanceof EvaluatingSummaryInfoFormPanel) && CurrentUser.get().isInternal()) {
            return true;
        }
        return false;
    }

    private boolean shouldCalculateExpandMode() {
        // Expand mode is computed only in the release-approval wizard panel.
        if (getFormPanel() instanceof WizardReleaseApprovalAssessmentFormPanel) {
            return true;
        }
        return false;
    }
}
