/*
 * Builds the answer sheet for an assessment. It collects one answer per questionnaire question,
 * hands them to a controls builder and puts the resulting chapter subsegments into a questionnaire
 * segment container. Answers come from the wizard panel when it is a
 * WizardAssessmentAnswerFormPanel; otherwise they are looked up through the contribution service,
 * with placeholder answers for unanswered questions. When markings apply, question controls and
 * chapters that have previous answers are recorded so that the container's mode processor can
 * reveal them. initControls relies on controlsContainer, which initControlContainer creates, and
 * draftSave runs the save commands the builder gathered.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.IObjectProcessor;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPrefillingContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.layout.combo.CQLFComboContainerImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestion;
import com.dradenor.suite.modules.qlf.frontend.model.PreviousAnswersDisplayingMode;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.QLFAnswerSheetControlsBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.controls.segments.QLFChapterSubsegment;
import com.dradenor.suite.modules.qlf.frontend.model.controls.segments.QLFQuestionnaireSegmentContainer;
import com.dradenor.suite.modules.qlf.frontend.model.controls.segments.QLFSegmentContainerUtility;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.AssessmentFormPanel;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.EvaluatingSummaryInfoFormPanel;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardAssessmentAnswerFormPanel;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardReleaseAssessmentFormPanel;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.subsegment.CSubsegment;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.common.mode.LayoutMode;
import com.dradenor.suite.modules.qlf.services.builders.AnswerBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

public class QLFAssessmentAnswersheetSubTab extends AbstractBasicEntitySubTab<Assessment> {  
 
    /**
     * Created in initControlContainer; initControls adds the questionnaire segment to it, so it
     * must exist before any build attempt, including one started from onSelect.
     */
    protected CQLFComboContainerImpl controlsContainer;
    
    List<CMControl> controls = new ArrayList<>();
    
    private String moduleName;
    
    ContributionService responderContributionService;
    
    /**
     * One answer per question reference, in the questionnaire's reference order; null until the
     * first build, and reused by initAnswers while it is non-empty.
     */
    List<IAbstractAnswer> answers;
    
    /**
     * Fetched only for assessments that are not new, so it stays null for new ones.
     */
    QLFPrefillingContribution prefillContribution;
    
    AnswerService<IAbstractAnswer> answerService;
    
    QLFAnswerSheetControlsBuilder questionControlBuilder;
    
    /**
     * Set only after a questionnaire with at least one top chapter has been built; while it is
     * false, onSelect calls initControls again.
     */
    boolean initialized = false;
    
    final static String SEGMENT_POSTFIX = "prefill";
    
    /**
     * A set, so a question control collected again by a repeated chapter refresh is held once.
     */
    Set<CAbstractQuestion> controlsWithPreviousAnswers = new HashSet<CAbstractQuestion>();
    
    /**
     * Maps each chapter to its previous-answer mode; the mode processor expands every key for ALL
     * but only the chapters mapped to LAST for LAST.
     */
    HashMap<QLFChapterSubsegment, PreviousAnswersDisplayingMode> chaptersWithPreviousAnswers = new HashMap<QLFChapterSubsegment, PreviousAnswersDisplayingMode>();
    
    public void setResponderContributionService(ContributionService responderContributionService) {
        this.responderContributionService = responderContributionService;
    }
    
    public QLFAssessmentAnswersheetSubTab(final TranslatableLabel title) {
        super(title);  
    }

    public void setAnswerService(AnswerService answerService) {
        this.answerService = answerService;
    }
    
    public QLFAssessmentAnswersheetSubTab() {
        super(new TranslatableLabel("subtab.qlf.assessment.answersheet"));
    }
    
    @Override
    public void onAfterOpen() {  
        // On an AssessmentFormPanel, a user without VIEWALL permission on this assessment gets the
        // tab collapsed and locked before the parent's open handling runs.
        if (super.getFormPanel() instanceof AssessmentFormPanel &&
            !super.getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, getObject().toIdClassPair())) {
            super.setExpanded(false);
            super.setLocked(true);
        }        
        
        super.onAfterOpen();
    }

    protected void initControlContainer() {
        this.controlsContainer = new CQLFComboContainerImpl();
        
        // The previous-answer actions and their processor are attached only when markings apply;
        // otherwise the container shows no such actions.
        if (shouldDisplayChangesAndAttentionMarkings()) {
            controlsContainer.setShowPreviousAnswersActions(true);
            controlsContainer.setPreviousAnswersModeProcessor(new IObjectProcessor<PreviousAnswersDisplayingMode>() {
                
                @Override
                public void process(PreviousAnswersDisplayingMode mode) {
                    // Each collected question control receives the chosen mode. Example: for ALL,
                    // every chapter in the map is expanded; for LAST, only chapters recorded as
                    // LAST; any other mode expands nothing.
                    for (CAbstractQuestion questionControl : controlsWithPreviousAnswers) {
                        questionControl.showPreviousAnswers(mode);
                    }
                    
                    if (mode.equals(PreviousAnswersDisplayingMode.ALL)) {
                        for (QLFChapterSubsegment chapter : chaptersWithPreviousAnswers.keySet()) {
                            chapter.setExpanded(true);
                        }
                    }
                    else if (mode.equals(PreviousAnswersDisplayingMode.LAST)) {
                        for (QLFChapterSubsegment chapter : chaptersWithPreviousAnswers.keySet()) {
                            if (chaptersWithPreviousAnswers.get(chapter).equals(PreviousAnswersDisplayingMode.LAST))
                                chapter.setExpanded(true);
                        }
                    }
                }                
            });
        }
        
        super.setControlContainer(this.controlsContainer);
          
        // A new object has no stored contributions, so the prefill lookup is skipped.
        if (!this.getObject().isNew()) {
            this.prefillContribution = (QLFPrefillingContribution) responderContributionService.getPrefillingContribution
                                                                                            (((IInquiry)this.getObject()));
        }   
        
        initControls();
    }
    
    /**
     * Contributions are fetched on every call, even when there is no questionnaire. If the
     * questionnaire is missing or has no top chapters, nothing is built and initialized stays
     * false.
     */
    @Transactional
    private void initControls() {
        List<IAbstractResponderContribution> contributions =  responderContributionService.findAllInquiryContributionsLight(((IInquiry)this.getObject()));
                
        if (getObject().getQuestionnaire() != null) {
            Set<IChapterReference> references = getObject().getQuestionnaire().getSortedTopChapterReferences();
            Collection<IChapterReference> chapters; 
            if (!references.isEmpty()) {
                chapters = references;
              
                if (this.getFormPanel() instanceof WizardAssessmentAnswerFormPanel) {
                    // the task service gives the merged answers as a collection (the values of its
                    // map of answers), not a list: the sheet takes them, the same answer objects, in a list
                    this.answers = new java.util.ArrayList(((WizardAssessmentAnswerFormPanel)this.getFormPanel()).getAnswers());
                    this.questionControlBuilder = new QLFAnswerSheetControlsBuilder(this.answers, (IAbstractInquiry)getObject());
                }
                else {
                    // Outside the wizard, answers come from initAnswers, which keeps an existing
                    // non-empty list rather than reloading it.
                    initAnswers(contributions);
                    this.questionControlBuilder = new QLFAnswerSheetControlsBuilder(this.answers, (IAbstractInquiry)getObject());
                }
                
                // The flag is set before initChapters, which builds every chapter through this
                // builder.
                this.questionControlBuilder.setShouldDisplayChangesAndAttentionMarkings(shouldDisplayChangesAndAttentionMarkings());
                
                QLFQuestionnaireSegmentContainer segmentContainer = new QLFQuestionnaireSegmentContainer(((QLFQuestionnaire)getObject().getQuestionnaire()));
                this.controlsContainer.addControl(segmentContainer); 
                
                initChapters(chapters, segmentContainer);
                
                // The box mode is applied only after all chapter segments have been added.
                segmentContainer.setMode(this.getBoxMode());  
                // Dependency action components are processed only in edit mode, after the chapters
                // have been built.
                if (this.getBoxMode().equals(BoxMode.EDIT))
                    this.questionControlBuilder.processActionComponentsForDependencyQuestions();
                
                initialized = true;
            }
        }
    }

    /**
     * Each built subsegment gets its full condition computed from the questionnaire, the answers,
     * the layout mode and the two flags. With markings, its model object is cast to
     * QLFChapterSubsegment and its previous-answer controls are collected.
     */
    private void initChapters(Collection<IChapterReference> chapters, QLFQuestionnaireSegmentContainer segmentContainer) {
        List<CSubsegment> subsegments = segmentContainer.buildChapterSegments(chapters, this.questionControlBuilder);

        for (CSubsegment subsegment : subsegments) {      
            QLFSegmentContainerUtility.calculateSegmentFullCondition(subsegment, getObject().getQuestionnaire(), 
                                                                       answers, this.getLayoutMode(), 
                                                                       shouldDisplayChangesAndAttentionMarkings(), 
                                                                       shouldCalculateExpandMode());
            
            if (shouldDisplayChangesAndAttentionMarkings()) {
                initPreviousAnswersControls((QLFChapterSubsegment)subsegment.getObjectFromModel());
            }
        }   
    }

    private void initPreviousAnswersControls(QLFChapterSubsegment chapterSubsegment) {
        // The shared chapter map is passed in along with the layout mode; the controls returned
        // are added to the set that the mode processor walks.
        controlsWithPreviousAnswers.addAll(chapterSubsegment.refreshChapterElementsWithPreviousAnswers(chaptersWithPreviousAnswers, getLayoutMode()));            
    }
    
    /**
     * EDIT box mode gives EDIT layout; any other box mode gives VIEW.
     */
    private LayoutMode getLayoutMode() {
        return getBoxMode().equals(BoxMode.EDIT) ? LayoutMode.EDIT : LayoutMode.VIEW;
    }
    
    /**
     * True only for an internal user, and only when the status is RELEASED or the panel is an
     * EvaluatingSummaryInfoFormPanel. Example: an internal user on an unreleased assessment in an
     * AssessmentFormPanel gets false, and an external user on a released one also gets false.
     */
    private boolean shouldDisplayChangesAndAttentionMarkings() {
        if (!(InquiryStatus.RELEASED.equals(getObject().getStatus()) || getFormPanel() instanceof EvaluatingSummaryInfoFormPanel) || !CurrentUser.get().isInternal())
            return false;
        
        return true;
    }
    
    /**
     * Expand modes are calculated only inside the release wizard.
     */
    private boolean shouldCalculateExpandMode() {
        if (this.getFormPanel() instanceof WizardReleaseAssessmentFormPanel) {
            return true;
        }
        
        return false;
    }
    
    /**
     * The list is rebuilt only when it is null or empty. Example: with three question references
     * and found answers for two of them, the list holds those two plus one placeholder, in
     * reference order.
     */
    @Transactional(readOnly = true)   
    protected void initAnswers(List<IAbstractResponderContribution> contributions) {
        if (this.answers == null || (this.answers != null && this.answers.size() <= 0)) {
            this.answers = new ArrayList<>();
                         
            // This is null for a new inquiry, and getAnswerByQuestion treats null as no match, so
            // every question then gets a placeholder answer.
            List<IAbstractAnswer> answersFound = findAnswers((IAbstractInquiry)getObject(), contributions);
                    
            for (IQuestionReference questionReference : getObject().getQuestionnaire().getQuestionReferences()) {
                IAbstractAnswer answer = this.getAnswerByQuestion(answersFound, questionReference);
                
                if (answer == null)
                    answer = new AnswerBuilder().createFakeAnswerByQuestion(questionReference.getQuestion());
                
                this.answers.add(answer);
            }
        }
    }

    /**
     * Newness is read from the inquiry argument, but the lookup itself uses this tab's object
     * together with the given contributions.
     */
    protected List<IAbstractAnswer> findAnswers(IAbstractInquiry inquiry, List<IAbstractResponderContribution> contributions) {
        if (!inquiry.isNew())
            return this.responderContributionService.findQuestionAnswerByRule(((IInquiry)getObject()), contributions);
        
        return null;
    }
    
    /**
     * Returns the first answer whose question's history pointer equals the reference's question
     * pointer; it returns null for a null or empty list or when nothing matches.
     */
    private IAbstractAnswer getAnswerByQuestion(List<IAbstractAnswer> answers, IQuestionReference questionReference) {
        if (answers != null && !answers.isEmpty()) {
            for (IAbstractAnswer answer : answers) {
                if (answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer()
                        .equals(questionReference.getQuestionPointer()))
                    return answer;
            }
        }

        return null;
    }
    
    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    @Override
    public void onSelect() {
        // Retries the build when an earlier attempt did not complete, before the parent's select
        // handling.
        if (!initialized) 
            initControls();
        
        super.onSelect();
    }
    
    @Transactional
    public void draftSave() {
        // The parent save runs first, then every save command the builder gathered, in the order
        // it returns them. When no builder was created, only the parent save runs.
        super.onSave();
        if (questionControlBuilder != null) {
            for (ICommand saveCommand : questionControlBuilder.getSaveCommands()) {
                // The assertion is checked only when assertions are enabled; otherwise a null
                // command fails at execute.
                assert saveCommand != null;
                saveCommand.execute();
            }
        }
    }
    
 }
