/*
 * Builds and shows the answer sheet of a registration in a sub-tab, and creates its controls only
 * once, on first activation or expansion. initControlContainer creates the combo container and
 * then calls initControls. That method takes answers from the form panel when it is
 * IContributable; otherwise it loads them through the contribution service and adds placeholder
 * answers. It then has the segment container build chapter subsegments with a shared
 * QLFAnswerSheetControlsBuilder. Under the markings condition, the question controls and chapters
 * that hold previous answers are recorded, so the container's mode processor can show them later.
 * draftSave runs the builder's save commands after the superclass save.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.IObjectProcessor;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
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
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.RegistrationFormPanel;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.EvaluatingSummaryInfoFormPanel;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.modules.qlf.services.interfaces.IContributable;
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

import javax.annotation.Resource;

import org.springframework.transaction.annotation.Transactional;

public class QLFRegistrationAnswersheetSubTab extends AbstractBasicEntitySubTab<Registration> {

	/**
	 * A null value means the content has not been built yet, and initControlContainer checks it so
	 * that the controls are created only once.
	 */
	protected CQLFComboContainerImpl controlsContainer;
	List<CMControl> controls = new ArrayList<CMControl>();
	private String moduleName;
	ContributionService responderContributionService;
	/**
	 * The answers shared by the controls builder and the segment condition calculation;
	 * initAnswers leaves it untouched while it is non-empty.
	 */
	List<IAbstractAnswer> answers;
	QLFAnswerSheetControlsBuilder questionControlBuilder;
	AnswerService<IAbstractAnswer> answerService;
	/**
	 * Becomes true only after initControls has built the segment container for a questionnaire
	 * with at least one top chapter.
	 */
	boolean initialized = false;
	static final String SEGMENT_POSTFIX = "prefill";
	IAbstractResponderContribution contribution;
	@Resource(name = "permissionService")
	PermissionService permissionService;
	/**
	 * Filled by initPreviousAnswersControls for every chapter; the mode processor walks this set
	 * to switch how previous answers are shown.
	 */
	Set<CAbstractQuestion> controlsWithPreviousAnswers = new HashSet<CAbstractQuestion>();
	/**
	 * Records a displaying mode for each chapter with previous answers; the mode processor reads
	 * it to decide which chapters to expand.
	 */
	HashMap<QLFChapterSubsegment, PreviousAnswersDisplayingMode> chaptersWithPreviousAnswers = new HashMap<QLFChapterSubsegment, PreviousAnswersDisplayingMode>();
	/**
	 *
	 * @param isExpanded
	 *            - if false, the tab starts collapsed and its content is
	 *            loaded lazily when it is expanded the first time
	 */
	public QLFRegistrationAnswersheetSubTab(boolean isExpanded) {
		// When isExpanded is true, no on-expand command is set and content initialization keeps
		// the superclass default.
		super(new TranslatableLabel("subtab.qlf.reg.answersheet"));

		if (!isExpanded) {
			setExpanded(false);
			setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
			// On the first expand, this builds the content and reapplies the box mode so the new
			// controls take it up. It then clears itself so later expands skip this work.
			setOnExpandCommand(new ICommand() {
				@Override
				public void execute() {
					initControlContainer();
					setBoxMode(getBoxMode());
					setOnExpandCommand(null);
				}
			});
		}

	}

	@Override
	public void onActivate() {
		initControlContainer();
		setBoxMode(getBoxMode());
		setOnExpandCommand(null);
	}

	@Override
	public void onAfterOpen() {
		// The permission check applies only inside a RegistrationFormPanel; under other panels the
		// tab opens unchanged.
		if (getFormPanel() instanceof RegistrationFormPanel) {
			//check that user has permission to view all inquiry changes and attention markings
			if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL,
					getObject().toIdClassPair())) {
				//if user does not have this permission collapse and lock this subtab
				setExpanded(false);
				this.setLocked(true);
			}
		}

		// Runs after the permission check, so the superclass opening logic already sees the tab
		// collapsed and locked.
		super.onAfterOpen();
	}

	public void setResponderContributionService(ContributionService responderContributionService) {
		this.responderContributionService = responderContributionService;
	}

	/**
	 * This constructor neither collapses the tab nor sets an on-expand command.
	 */
	public QLFRegistrationAnswersheetSubTab(TranslatableLabel title) {
		super(title);
	}

	public void setAnswerService(AnswerService answerService) {
		this.answerService = answerService;
	}

	/**
	 * Always starts collapsed with lazy loading, the same as passing false to the boolean
	 * constructor.
	 */
	public QLFRegistrationAnswersheetSubTab() {
		super(new TranslatableLabel("subtab.qlf.reg.answersheet"));
		setExpanded(false);
		setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
		setOnExpandCommand(new ICommand() {
			@Override
			public void execute() {
				initControlContainer();
				setBoxMode(getBoxMode());
				setOnExpandCommand(null);
			}
		});
	}

	protected void initControlContainer() {
		if (controlsContainer == null) {
			controlsContainer = new CQLFComboContainerImpl();
			// The previous-answers actions and their processor are set up only when changes and
			// attention markings are to be shown.
			if(shouldDisplayChangesAndAttentionMarkings()){
				controlsContainer.setShowPreviousAnswersActions(true);
				controlsContainer.setPreviousAnswersModeProcessor(new IObjectProcessor<PreviousAnswersDisplayingMode>() {

					@Override
					public void process(PreviousAnswersDisplayingMode mode) {
						// Every tracked question control receives the chosen mode. ALL expands
						// every tracked chapter, and LAST expands only the chapters whose recorded
						// mode is LAST. Any other mode updates only the questions, and no chapter
						// is collapsed here.
						for (CAbstractQuestion questionControl : controlsWithPreviousAnswers) {
							questionControl.showPreviousAnswers(mode);
						}
						if(mode.equals(PreviousAnswersDisplayingMode.ALL)){
							for (QLFChapterSubsegment chapter :chaptersWithPreviousAnswers.keySet()) {
									chapter.setExpanded(true);}
							}
							else if(mode.equals(PreviousAnswersDisplayingMode.LAST)){
								for (QLFChapterSubsegment chapter :chaptersWithPreviousAnswers.keySet()) {
									PreviousAnswersDisplayingMode chapterDisplayingMode=chaptersWithPreviousAnswers.get(chapter);
									if(chapterDisplayingMode.equals(PreviousAnswersDisplayingMode.LAST))
										chapter.setExpanded(true);
								}
						}
					}
				});
			}
			// The container is registered before initControls adds the segment container to it.
			setControlContainer(controlsContainer);
			initControls();
		}
	}

	@Transactional
	private void initControls() {
		// Contributions are fetched before the questionnaire check. With no questionnaire or no
		// top chapters, nothing is built and initialized stays false.
		List<IAbstractResponderContribution> contributions = responderContributionService
				.findAllInquiryContributionsLight((IInquiry) getObject());
		if ((getObject().getQuestionnaire() != null)) {
			Set<IChapterReference> references = getObject().getQuestionnaire().getSortedTopChapterReferences();
			if (!references.isEmpty()) {
				Collection<IChapterReference> chapters = references;
				// A contributable panel supplies a copy of its answers and receives the builder
				// back, so panel and tab use the same builder.
				if (getFormPanel() instanceof IContributable) {
					answers = new ArrayList<IAbstractAnswer>(((IContributable) getFormPanel()).getAnswers());
					questionControlBuilder = new QLFAnswerSheetControlsBuilder(answers, (IAbstractInquiry) getObject());
					((IContributable) getFormPanel()).setQuestionControlBuilder(questionControlBuilder);
				} else {
					initAnswers(contributions);
					questionControlBuilder = new QLFAnswerSheetControlsBuilder(answers, (IAbstractInquiry) getObject());
				}
				questionControlBuilder.setShouldDisplayChangesAndAttentionMarkings(shouldDisplayChangesAndAttentionMarkings());
				QLFQuestionnaireSegmentContainer segmentContainer = new QLFQuestionnaireSegmentContainer(
						(QLFQuestionnaire) getObject().getQuestionnaire());
				controlsContainer.addControl(segmentContainer);
				// The box mode is set on the segment container before its chapters are built in
				// initChapters.
				segmentContainer.setMode(getBoxMode());
				initChapters(chapters, segmentContainer);
				// Dependency-question action components are processed only for contributable
				// panels, after the chapters exist.
				if (getFormPanel() instanceof IContributable) {
					questionControlBuilder.processActionComponentsForDependencyQuestions();

				}
				initialized = true;
			}

		}
	}

	/**
	 * Computes each subsegment's condition from the questionnaire, the answers and the layout
	 * mode. When markings are shown, it casts each subsegment's model object to
	 * QLFChapterSubsegment to collect its previous-answer elements.
	 */
	private void initChapters(Collection<IChapterReference> chapters, QLFQuestionnaireSegmentContainer segmentContainer) {
		List<CSubsegment> subsegments = segmentContainer.buildChapterSegments(chapters, questionControlBuilder);
		for (CSubsegment subsegment : subsegments) {
			QLFSegmentContainerUtility.calculateSegmentFullCondition(subsegment, getObject().getQuestionnaire(), answers, getLayoutMode(), shouldDisplayChangesAndAttentionMarkings(), shouldCalculateExpandMode());
			//if we have to display changes in the answers and display 'attention necessary' markings
			if (shouldDisplayChangesAndAttentionMarkings()) {
				initPreviousAnswersControls((QLFChapterSubsegment)subsegment.getObjectFromModel());
			}
		}
	}

	private void initPreviousAnswersControls(QLFChapterSubsegment chapterSubsegment){
		controlsWithPreviousAnswers.addAll(chapterSubsegment.refreshChapterElementsWithPreviousAnswers(chaptersWithPreviousAnswers, getLayoutMode()));
	}

	private LayoutMode getLayoutMode(){
		// BoxMode.EDIT maps to LayoutMode.EDIT; every other box mode maps to VIEW.
		return (getBoxMode().equals(BoxMode.EDIT) ? LayoutMode.EDIT:LayoutMode.VIEW);
	}

	private boolean shouldDisplayChangesAndAttentionMarkings(){
			// True only for internal users, and only when the inquiry is RELEASED or the panel is
			// an EvaluatingSummaryInfoFormPanel. For example, an inquiry in another status shown
			// in a RegistrationFormPanel gives false even for an internal user.
			if((InquiryStatus.RELEASED.equals(getObject().getStatus()))||(getFormPanel() instanceof EvaluatingSummaryInfoFormPanel)){
				//if we are in evaluating summary page where previous answers could be showed not depending on inquiry state
				if(CurrentUser.get().isInternal()){//only internal users can see this
					return true;
				}
			}
			return false;
	}

	private boolean shouldCalculateExpandMode(){
		return (getFormPanel() instanceof EvaluatingSummaryInfoFormPanel);
	}

	@Transactional(readOnly = true)
	protected void initAnswers(List<IAbstractResponderContribution> contributions) {
		// Builds exactly one answer per question reference, in the order the questionnaire returns
		// them, and uses a placeholder from AnswerBuilder where no found answer matches. For
		// example, three references with matches for two give a list of three, one of them a
		// placeholder.
		if ((answers == null) || (answers != null && answers.size()<=0)) {
			answers = new ArrayList<IAbstractAnswer>();
			List<IAbstractAnswer> answersFound = findAnswers((IAbstractInquiry) getObject(), contributions);
			for (IQuestionReference questionReference : getObject().getQuestionnaire()
					.getQuestionReferences()) {
				IAbstractAnswer answer = getAnswerByQuestion(answersFound, questionReference);
				if (answer == null) {
					answer = new AnswerBuilder().createFakeAnswerByQuestion(questionReference.getQuestion());
				}
				answers.add(answer);
			}
		}
	}

	protected List<IAbstractAnswer> findAnswers(IAbstractInquiry inquiry,
			List<IAbstractResponderContribution> contributions) {
		// A new inquiry yields null. getAnswerByQuestion treats null as no match, so every
		// question then gets a placeholder answer.
		if (!inquiry.isNew()) {
			return responderContributionService.findQuestionAnswerByRule((IInquiry) getObject(), contributions);
		}
		return null;
	}

	private IAbstractAnswer getAnswerByQuestion(List<IAbstractAnswer> answers, IQuestionReference questionReference) {
		// Matches an answer when its question's historizable object pointer equals the reference's
		// question pointer; the first match is returned and any later duplicates are ignored.
		if (answers != null && !answers.isEmpty()) {
			for (IAbstractAnswer answer : answers)
				if (answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer()
						.equals(questionReference.getQuestionPointer())) {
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


	@Transactional
	public void draftSave() {
		// The superclass save runs first, then every save command of the builder in order. If the
		// content was never built, the builder is null and only the superclass save happens.
		super.onSave();

		if (questionControlBuilder != null) {
			for (ICommand saveCommand : questionControlBuilder.getSaveCommands()) {
				// The assertion is checked only when assertions are enabled in the JVM.
				assert saveCommand != null;
				saveCommand.execute();
			}
		}

	}
}
