/*
 * Builds an answer-sheet sub tab for the assessment request wizard. It prefills the sheet with
 * answers for each question of the source inquiry's questionnaire. Building is deferred until the
 * tab is first expanded or activated, and onSelect retries building the controls if an earlier
 * attempt stopped early. The answers collection and the controls builder are shared between
 * building and saving. draftSave runs the builder's save commands, so it only persists question
 * controls after initControls has completed.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.AdditionalInitializationAware;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.layout.combo.CQLFComboContainerImpl;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.QLFAnswerSheetControlsBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.controls.segments.QLFQuestionnaireSegmentContainer;
import com.dradenor.suite.modules.qlf.frontend.model.controls.segments.QLFSegmentContainerUtility;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardRequestAssessmentFormPanel;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.subsegment.CSubsegment;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.common.mode.LayoutMode;
import com.dradenor.suite.modules.qlf.services.builders.AnswerBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

/**
 * Class QLFPrefillingAssessmentAnswersheetSubTab Diese Klasse implementiert das
 * Sub Tab mit dem Antwortbogen Formular beim Wizard neue Assessment stellen
 */

public class QLFPrefillingAssessmentAnswersheetSubTab extends AbstractBasicEntitySubTab<Assessment> implements
		AdditionalInitializationAware {

	/**
	 * Stays null until initControlContainer runs; onSelect uses that null to tell whether the tab
	 * has been set up yet.
	 */
	protected CMAutoControlsContainer<CMControl> controlsContainer;

	List<CMControl> controls = new ArrayList<CMControl>();
	private String moduleName;

	ContributionService responderContributionService;
	/**
	 * Holds one answer per question reference once initAnswers has filled it; it is only rebuilt
	 * while null or empty.
	 */
	Collection<IAbstractAnswer> answers;

	AnswerService<IAbstractAnswer> answerService;

	/**
	 * Null until initControls gets past its questionnaire and chapter checks, which is why
	 * draftSave checks it before running save commands.
	 */
	QLFAnswerSheetControlsBuilder questionControlBuilder;

	/**
	 * Set only at the end of a complete initControls run, so the early returns leave it false and
	 * onSelect tries again.
	 */
	boolean initialized = false;
	final static String titleLable = "subtab.prefill.assessment.title";

	public QLFPrefillingAssessmentAnswersheetSubTab() {

		super();
		setExpanded(false);
		setTitle(titleLable);
		setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
		// Builds the container on the first expand and then clears itself, so later expands do not
		// replace the existing controls.
		setOnExpandCommand(new ICommand() {

			@Override
			public void execute() {
				initControlContainer();
				setBoxMode(getBoxMode());
				setOnExpandCommand(null);
			}
		});

	}

	@Override
	public void onActivate() {
		initControlContainer();
		setBoxMode(getBoxMode());
		setOnExpandCommand(null);
	}

	public void setResponderContributionService(final ContributionService responderContributionService) {
		this.responderContributionService = responderContributionService;
	}

	/**
	 * Create a new sub tab with the given title.
	 *
	 * @param title
	 *            The title of the sub tab.
	 */
	public QLFPrefillingAssessmentAnswersheetSubTab(final TranslatableLabel title) {
		super(title);
	}

	public void setAnswerService(final AnswerService answerService) {
		this.answerService = answerService;
	}

	protected void initControlContainer() {
		// Each call discards any previous container and starts with an empty combo container.
		controlsContainer = new CQLFComboContainerImpl();
		setControlContainer(controlsContainer);
		// initAnswers and initControls cast the form panel to the wizard panel, so both run only
		// when that cast holds.
		if (getFormPanel() instanceof WizardRequestAssessmentFormPanel) {
			initAnswers();
			initControls();
		}
	}

	private void initControls() {
		final IInquiry sourceObject = ((WizardRequestAssessmentFormPanel) getFormPanel()).getSourceObject();
		final QLFQuestionnaire questionnaire = (QLFQuestionnaire) sourceObject.getQuestionnaire();

		if (questionnaire == null) {
			return;
		}
		final Set<IChapterReference> references = questionnaire.getSortedTopChapterReferences();
		if (references.isEmpty()) {
			return;
		}

		// The builder must exist before the chapter segments are built, because
		// buildChapterSegments creates the question controls through it.
		questionControlBuilder = new QLFAnswerSheetControlsBuilder(answers, sourceObject);

		final Collection<IChapterReference> chapters = questionnaire.getSortedTopChapterReferences();

		final QLFQuestionnaireSegmentContainer segmentContainer = new QLFQuestionnaireSegmentContainer(
				questionnaire);
		controlsContainer.addControl(segmentContainer);
		initChapters(chapters, segmentContainer);
		segmentContainer.setMode(getBoxMode());
		// Runs only after every chapter segment has been built through the builder.
		questionControlBuilder.processActionComponentsForDependencyQuestions();
		initialized = true;
	}

	private void initChapters(final Collection<IChapterReference> chapters,
			final QLFQuestionnaireSegmentContainer segmentContainer) {
		final List<CSubsegment> subsegments = segmentContainer.buildChapterSegments(chapters,
				questionControlBuilder);
		for (final CSubsegment subsegment : subsegments) {
			// Evaluates each top-level chapter segment against the current answers, using a layout
			// mode derived from the box mode.
			QLFSegmentContainerUtility.calculateSegmentFullCondition(subsegment,
					getObject().getQuestionnaire(), answers, getLayoutMode(), false, false);
		}
	}

	private LayoutMode getLayoutMode() {
		// Only BoxMode.EDIT maps to the edit layout; every other box mode gets the view layout.
		return getBoxMode().equals(BoxMode.EDIT) ? LayoutMode.EDIT : LayoutMode.VIEW;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(final String moduleName) {
		this.moduleName = moduleName;
	}

	@Override
	public void onSelect() {
		// Covers the case where the container exists but an earlier initControls returned early,
		// for example because it found no chapters.
		if (!initialized && controlsContainer != null && getFormPanel() instanceof WizardRequestAssessmentFormPanel)
			initControls();
		super.onSelect();
	}

	@Transactional
	public void draftSave() {
		// The base save runs first, then each question control's save command in the builder's
		// order; if the controls were never built, only the base save happens.
		super.onSave();
		if (questionControlBuilder != null)

			for (final ICommand saveCommand : questionControlBuilder.getSaveCommands()) {
				assert (saveCommand != null);
				saveCommand.execute();

			}

	}

	@Transactional(readOnly = true)
	public void initAnswers() {
		final IInquiry inquiry = ((WizardRequestAssessmentFormPanel) getFormPanel()).getSourceObject();

		final List<IAbstractResponderContribution> contributions = responderContributionService
				.findAllInquiryContributionsLight(inquiry);
		// Existing non-empty answers are kept, so repeated calls do not replace answers that are
		// already in memory.
		if (answers == null || answers != null && answers.size() <= 0) {

			answers = new ArrayList<>();
			final List<IAbstractAnswer> answersFound = findAnswers(inquiry, contributions);
			// Yields exactly one entry per question reference. For example, 3 references with one
			// matching found answer give 1 real answer and 2 placeholder answers.
			for (final IQuestionReference questionReference : inquiry.getQuestionnaire().getQuestionReferences()) {
				IAbstractAnswer answer = getAnswerByQuestion(answersFound, questionReference);
				if (answer == null) {
					answer = new AnswerBuilder().createFakeAnswerByQuestion(questionReference.getQuestion());
				}
				answers.add(answer);
			}
		}

	}

	protected List<IAbstractAnswer> findAnswers(final IInquiry inquiry,
			final List<IAbstractResponderContribution> contributions) {
		// A new inquiry yields null, which getAnswerByQuestion treats as no match, so every
		// question gets a placeholder answer.
		return !inquiry.isNew() ? responderContributionService.findQuestionAnswerByRule(inquiry, contributions)
				: null;
	}

	private IAbstractAnswer getAnswerByQuestion(final List<IAbstractAnswer> answers,
			final IQuestionReference questionReference) {
		if (answers == null || answers.isEmpty()) {
			return null;
		}

		// Matches on the historizable object pointer of the answer's question, and the first match
		// wins, so later duplicates for the same question are ignored.
		for (final IAbstractAnswer answer : answers) {
			if (answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer()
					.equals(questionReference.getQuestionPointer()))
				return answer;

		}
		return null;
	}

}
