/*
 * Builds the Wicket control tree for evaluating one rating's questionnaire. buildControl finds the
 * criteria set behind the rating's scorecard and walks its references recursively, making a
 * chapter node or a question node for each visible reference. Question nodes get label,
 * description, weight and status controls, plus answer controls chosen by the expected answer
 * format, with validators that only apply when the parent sub-tab asks for validation. On
 * scorecard templates, hard-fact answers go through an inner builder that applies the matching
 * hard-fact rule. Attachment builders created along the way are collected so callers can fetch
 * their save commands afterwards.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.hardfact.frontend.controls.CHardFactControlImpl;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.CriterionCommentForScore;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingAnswerConstraint;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingNumber;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingSetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingText;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriterionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.MultipleChoicePresentation;
import com.dradenor.suite.modules.rating.domain.criteriaSet.PresentmentType;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.HardFactMethod;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.HardFactReason;
import com.dradenor.suite.modules.rating.domain.process.EvaluationMethod;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.INumericAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingNumericAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingSelectedAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingStringAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactNumericAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactSelectedAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.controls.combo.CEVAComboImpl;
import com.dradenor.suite.modules.rating.frontend.controls.combo.CMEVACombo;
import com.dradenor.suite.modules.rating.frontend.controls.combo.container.CEVACombosContainerImpl;
import com.dradenor.suite.modules.rating.frontend.controls.combo.container.CMEVACombosContainer;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CEVACriterion;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CEVACriterionImpl;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CEVACriterionSingleColumnImpl;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CMEVACriterion;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.CEVACriterionsContainerImpl;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.CMEVACriterionsContainer;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf.EVAContributionEvaluateTaskSubTab;
import com.dradenor.suite.modules.rating.frontend.util.validators.RequiredValidator;
import com.dradenor.suite.modules.rating.services.EvaScorecardUtil;
import com.dradenor.suite.modules.rating.services.InquiryAnalyzer;
import com.dradenor.suite.modules.rating.services.PresentationScoreUtil;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.WeightResultAnalyzer;
import com.dradenor.suite.modules.rating.services.contribution.impl.RatingContributionServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.AnswerProcessor;
import com.dradenor.suite.modules.rating.services.impl.AnswerServiceImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.EmptyObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.single.CSingleSelectable;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.label.CBoldLabelImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincontrols.CMTwinControlsLayout;
import com.dradenor.suite.view.controls.layout.twincontrols.CTwinControlsLayoutImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.icon.SpecialIcon;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.WicketUtility;
import com.dradenor.suite.view.wicket.utils.validators.base.CompoundValidator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.IFormSubmittingComponent;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.Validatable;
import org.apache.wicket.validation.validator.NumberValidator;
import org.apache.wicket.validation.validator.PatternValidator;
import org.apache.wicket.validation.validator.StringValidator;

/**
 * One instance carries per-build state: answerProcessor, parentSubTab and evaRating are set by
 * buildControl and read later by anonymous labels at render time. The attachment lists below only
 * grow; nothing in this class clears them, so a second buildControl on the same instance adds to
 * the save commands of the first.
 */
public class EVAContributionEvaluateTaskControlBuilder {
	/**
	 * Used as the label key of every answer control built here: numeric fields and blocks,
	 * selection boxes, text areas and the read-only exclude label, not only numeric ones.
	 */
	public static final String NUMERIC_ANSWER_LABEL_KEY = "formPanel.evaluation.answer";
	private InquiryAnalyzer inquiryAnalyzer;
	private AnswerProcessor answerProcessor;
	private EVAContributionEvaluateTaskSubTab parentSubTab;
	private RatingContributionServiceImpl ratingContributionService;
	private AnswerServiceImpl answerService;
	private EvaluationMethod evaluationMethod;
	private List<Rating> ratingsEvaluation;
	private WeightResultAnalyzer weightResultAnalyzer;
	/**
	 * The rating passed to buildControl; weight labels re-read its status each time they render,
	 * through setApplyFormulaWithEmptyNode.
	 */
	private Rating evaRating;
	/**
	 * Selects which weight calculation calculateWeight uses; it starts false and is only ever
	 * switched to true.
	 */
	private boolean applyFormulaWithEmptyNode;
	private AttachmentBuilderFactory attachmentBuilderFactory;
	/**
	 * One save command per editable attachment container built by addAttachmentControl, in
	 * creation order.
	 */
	private List<ICommand> saveCommands = new ArrayList<ICommand>();
	private List<DocumentAttachmentBuilder> documentBuilders = new ArrayList<DocumentAttachmentBuilder>();
	/**
	 * Keyed by answer id so the N/A checkbox can find the attachment builder of its own answer; a
	 * second builder for the same id replaces the first.
	 */
	private Map<Long, DocumentAttachmentBuilder> documentAttachmentBuilderMap = new HashMap<Long, DocumentAttachmentBuilder>();

	/**
	 * finished contributions of each compared rating, without the current
	 * contribution
	 */
	private HashMap<Rating, Collection<IAbstractResponderContribution>> previousRatingsContributions = new HashMap<Rating, Collection<IAbstractResponderContribution>>();

	/**
	 * Filled by name through resource injection; setAccountPresentationUtil can set it as well,
	 * and the later call wins.
	 */
	@Resource(name = "accountPresentationUtil")
	private AccountPresentationUtil accountPresentationUtil;

	/**
	 * These setters must run before buildControl: evaluationMethod, ratingContributionService,
	 * answerService, weightResultAnalyzer and inquiryAnalyzer are dereferenced during the build
	 * without null checks.
	 */
	public void setInquiryAnalyzer(InquiryAnalyzer inquiryAnalyzer) {
		this.inquiryAnalyzer = inquiryAnalyzer;
	}

	public void setRatingContributionService(RatingContributionServiceImpl ratingContributionService) {
		this.ratingContributionService = ratingContributionService;
	}

	public void setAnswerService(AnswerServiceImpl answerService) {
		this.answerService = answerService;
	}

	public void setEvaluationMethod(EvaluationMethod evaluationMethod) {
		this.evaluationMethod = evaluationMethod;
	}

	public void setWeightResultAnalyzer(WeightResultAnalyzer weightResultAnalyzer) {
		this.weightResultAnalyzer = weightResultAnalyzer;
	}

	public void setRatingsEvaluation(List<Rating> ratingsEvaluation) {
		this.ratingsEvaluation = ratingsEvaluation;
	}

	/**
	 * Comparison needs both an actual current user and a comparing method (COMPARETIME or
	 * COMPAREEVALUATORS). Because of the short-circuit, evaluationMethod is only dereferenced when
	 * the user is actual, so it must be set before any build for such a user.
	 */
	private boolean isComparisonEnable() {
		if (CurrentUser.get().isActual() && (evaluationMethod.equals(EvaluationMethod.COMPARETIME) || evaluationMethod.equals(EvaluationMethod.COMPAREEVALUATORS)))
			return true;

		return false;

	}

	/**
	 * Fills previousRatingsContributions with one entry per compared rating. It needs
	 * answerProcessor, so it only runs after buildControl has stored it. A rating listed twice
	 * keeps only its last entry, and nothing happens when the list is null or comparison is off.
	 */
	private void processRatingsEvaluation() {

		if (ratingsEvaluation == null)
			return;

		if (isComparisonEnable()) {
			for (Rating rating : ratingsEvaluation) {
				Collection<IAbstractResponderContribution> contributions = new ArrayList<IAbstractResponderContribution>();
				Collection<IAbstractResponderContribution> allContributions = ratingContributionService.getResponderContributionsForInquiry(rating);
				for (IAbstractResponderContribution contribution : allContributions) {
					// Only FINISHED contributions are compared; drafts and other statuses are
					// dropped here.
					if (contribution.getStatus().equals(ContributionStatus.FINISHED)) {
						contributions.add(contribution);
					}
				}
				// Removes the contribution being edited, so the evaluator's own answers are not
				// listed among the other participants' results. Removal goes by equals and drops
				// one matching element.
				contributions.remove(answerProcessor.getContribution());
				previousRatingsContributions.put(rating, contributions);
			}
		} else {
			return;
		}
	}

	/**
	 * Order matters here: the fields must be stored before processRatingsEvaluation and the tree
	 * walk, since both read answerProcessor and evaRating. A null rating fails with
	 * IllegalArgumentException. A rating without a questionnaire yields an empty container.
	 */
	public CMEVACriterionsContainer buildControl(Rating rating, AnswerProcessor answerProcessor, EVAContributionEvaluateTaskSubTab parentSubTab) {
		Preconditions.checkArgument(rating != null);
		this.answerProcessor = answerProcessor;
		this.parentSubTab = parentSubTab;
		evaRating = rating;
		setApplyFormulaWithEmptyNode(evaRating);
		CMEVACriterionsContainer criterionsContainer = new CEVACriterionsContainerImpl();
		if (isComparisonEnable()) {
			// When comparison is on, any list given through setRatingsEvaluation is replaced, so
			// previous contributions are always gathered from this rating alone.
			setRatingsEvaluation(Arrays.asList(new Rating[] { rating }));
		}
		processRatingsEvaluation();

		// The questionnaire is cast to AbstractScorecard, so any other questionnaire type fails
		// here with ClassCastException.
		AbstractScorecard abstractScorecard = (AbstractScorecard) rating.getQuestionnaire();

		if (abstractScorecard != null) {
			final CriteriaSet criteriaSet;
			// A simple scorecard is itself the criteria set; a template delegates to the
			// questionnaire it is based on. createCEVACriterionCollection repeats this choice for
			// every reference, to pick the layout.
			if (abstractScorecard.isSimpleScorecard()) {
				criteriaSet = (CriteriaSet) abstractScorecard;
			} else {
				criteriaSet = (CriteriaSet) ((ScorecardTemplate) abstractScorecard).getBasedOnQuestionnaire();
			}
			// Top-level nodes get a null parent, which getRelatedComponents relies on to stop
			// walking upwards.
			criterionsContainer.addControls(createCEVACriterionCollection(criteriaSet.getReferences(), abstractScorecard, null));

		}

		return criterionsContainer;
	}

	/**
	 * Recursive with createChapterReferenceControl: chapters call back here with their children
	 * and themselves as parent. Input order is kept. A reference is skipped when isNodeVisible
	 * (always true in this class) or answerProcessor.referenceAvailableForContributor rejects it,
	 * and an empty collection gives an empty list.
	 */
	private List<CMEVACriterion> createCEVACriterionCollection(Collection<IAbstractReference> references, AbstractScorecard abstractScorecard, CMEVACriterion parent) {
		final List<CMEVACriterion> cevaCriterions = new ArrayList<CMEVACriterion>();
		for (IAbstractReference reference : references) {

			if (isNodeVisible(reference) && answerProcessor.referenceAvailableForContributor(reference)) {
				final CriteriaSet criteriaSet;
				if (abstractScorecard.isSimpleScorecard()) {
					criteriaSet = (CriteriaSet) abstractScorecard;
				} else {
					criteriaSet = (CriteriaSet) ((ScorecardTemplate) abstractScorecard).getBasedOnQuestionnaire();
				}
				final CMEVACriterion cevaCriterion;
				if (isSingleColumnLayout(reference, criteriaSet)) {
					cevaCriterion = new CEVACriterionSingleColumnImpl();
				} else {
					cevaCriterion = new CEVACriterionImpl();
				}
				cevaCriterion.setParentCMEVACriterion(parent);
				if (reference instanceof IChapterReference) {
					createChapterReferenceControl((IChapterReference) reference, cevaCriterion, abstractScorecard);
				} else {
					// Every reference that is not a chapter must be a question reference; anything
					// else fails with IllegalArgumentException.
					Preconditions.checkArgument(reference instanceof IQuestionReference);
					createQuestionReferenceControl((IQuestionReference) reference, cevaCriterion, abstractScorecard);
				}
				cevaCriterion.setExpanded(true);
				cevaCriterions.add(cevaCriterion);
			}
		}
		return cevaCriterions;
	}

	private boolean isSingleColumnLayout(IAbstractReference reference, final CriteriaSet criteriaSet) {
		// Single column applies only when the set's presentment type is ONE_COLUMN_LAYOUT and the
		// reference is a CriterionReference whose question is an IAbstractQuestion. A chapter
		// reference therefore stays two-column even inside a one-column set.
		if (criteriaSet != null && criteriaSet.getPresentmentType() != null && criteriaSet.getPresentmentType().equals(PresentmentType.ONE_COLUMN_LAYOUT) && reference instanceof CriterionReference
				&& ((CriterionReference) reference).getQuestion() instanceof IAbstractQuestion)
			return true;
		else
			return false;
	}
	/**
	 * Recovers the layout choice from the implementation class picked in
	 * createCEVACriterionCollection; buildAnswerBlockForNumericAnswer uses it to size the answer
	 * column.
	 */
	private boolean isSingleColumnLayout(CMEVACriterion criterion) {
		if( criterion instanceof CEVACriterionSingleColumnImpl)
			return true;
		else
			return false;
	}
	/**
	 * Builds one question node in this order: label, description and instruction texts, comparison
	 * results, answer controls, weight control, then status label and icon. The status label and
	 * icon look the answer up again on each render, so they follow edits made after the build.
	 */
	private void createQuestionReferenceControl(final IQuestionReference reference, final CMEVACriterion cevaCriterion, AbstractScorecard abstractScorecard) {
		cevaCriterion.setType(CEVACriterion.Type.CRITERION);
		// The holder reads the question name each time a translation is asked for, rather than
		// fixing the text at build time.
		final TranslatableLabel criterionTranslation = new TranslatableLabel(new CustomTranslationHolder() {
			@Override
			public String getTranslation() {
				return reference.getQuestion().getName().getTranslation();
			}
		});

		cevaCriterion.setLabel(criterionTranslation);

		IMultilanguageString description = reference.getQuestion().getDescription();

		// A description appears only when it exists, has at least one language entry and yields a
		// non-null translation for the current request.
		if (description != null && description.getMultilanguageSet().size() > 0 && description.getTranslation() != null) {
			CTextImpl descriptionLabel = new CTextImpl();
			descriptionLabel.setLabel(new TranslatableLabel("subtab.evaEvaluate.scorecard.description"));

			final IMultilanguageString translInstruction = description;
			TranslatableLabel descTranslation = new TranslatableLabel(new CustomTranslationHolder() {
				@Override
				public String getTranslation() {
					return translInstruction.getTranslation();
				}
			});
			descriptionLabel.setObjectToModel(descTranslation);
			cevaCriterion.addDescriptionControl(descriptionLabel);
		}

		IMultilanguageString instruction = reference.getQuestion().getInstruction();
		if (instruction == null) {
			// A missing instruction becomes an empty multilanguage string so the size check below
			// needs no separate null test.
			instruction = new EVAMultilanguageString();
		}

		if (instruction.getMultilanguageSet().size() > 0 && instruction.getTranslation() != null) {
			CTextImpl instructionLabel = new CTextImpl();
			instructionLabel.setLabel(new TranslatableLabel("subtab.evaEvaluate.scorecard.instruction"));

			final IMultilanguageString translInstruction = instruction;
			TranslatableLabel descTranslation = new TranslatableLabel(new CustomTranslationHolder() {
				@Override
				public String getTranslation() {
					return translInstruction.getTranslation();
				}
			});
			instructionLabel.setObjectToModel(descTranslation);
			cevaCriterion.addDescriptionControl(instructionLabel);
		}

		if (isComparisonEnable()) {
			// Comparing evaluators applies to every question. Comparing in time is limited to
			// CriterionReference questions whose expected format is not RatingText, since free
			// text has no score to average.
			if (evaluationMethod.equals(EvaluationMethod.COMPAREEVALUATORS)) { // compare with other evaluators (reviewers)
				createCompareEvaluatorsRatingsComponent(reference, cevaCriterion);
			} else if (evaluationMethod.equals(EvaluationMethod.COMPARETIME) && reference instanceof CriterionReference && !(((CriterionReference) reference).getQuestion().getExpectedFormatForAnswer() instanceof RatingText)) {
				// compare in time
				createComparisionInTimeComponent(reference, cevaCriterion);
			}
		}
		// This answer, fetched once at build time, is shared by all answer controls and their
		// models and validators below.
		final IAbstractAnswer answer = answerProcessor.getAnswerByQuestion(reference.getQuestion());
		Criterion criterion1 = (Criterion) DomainObjectUtil.unwrap(reference.getQuestion());
		buildAnswerControls(reference, cevaCriterion, criterion1, reference.isAllowNA(), answer, abstractScorecard);

		CText weightControl = new CTextImpl() {
			@Override
			public IIcon getIcon() {
				SpecialIcon icon = SpecialIcon.CRITERION;
				if(DomainObjectUtil.unwrapAndCast(reference.getQuestion(), Criterion.class).isExpectedTextAnswer())
					icon = SpecialIcon.TEXT;				
				return icon;
			}

		};
		// Text-answer criteria show an empty weight. Otherwise the flag is refreshed from
		// evaRating before formatting, so a rating that became active after the build switches to
		// the rating-based weight on the next render.
		weightControl.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {

			@Override
			public String getTranslation() {
				if(DomainObjectUtil.unwrapAndCast(reference.getQuestion(), Criterion.class).isExpectedTextAnswer())
					return "";
				setApplyFormulaWithEmptyNode(evaRating);
				return EvaScorecardUtil.getWeightRepresentationString(calculateWeight(reference));

			}
		}));
		cevaCriterion.setWeightControl(weightControl);

		// set status label
		CLabelImpl primaryLabel = new CLabelImpl() {
			@Override
			protected String getTranslatedLabel() {
				IAbstractAnswer answer = answerProcessor.getAnswerByQuestion(reference.getQuestion());
				if (answer instanceof HardFactAnswer && answer.isExclude() && !((HardFactAnswer) answer).isManualOverwrite() && cevaCriterion.isValid()) {
					return WicketUtility.getInstance().getTranslation("subtab.evaEvaluate.scorecard.not.received");
				} else if (answer.isAnswered(false) && cevaCriterion.isValid()) {
					return answer.isAnsweredNotApplicable() ? WicketUtility.getInstance().getTranslation("subtab.evaEvaluate.scorecard.na") : WicketUtility.getInstance().getTranslation("subtab.evaEvaluate.scorecard.answered");
				} else {
					return WicketUtility.getInstance().getTranslation("subtab.evaEvaluate.scorecard.open");
				}
			}
		};
		primaryLabel.setLabelKey("");
		cevaCriterion.setMainLabelControl(primaryLabel);

		// set checked icon
		CText secondaryLabel = new CTextImpl() {
			@Override
			public IIcon getIcon() {
				IAbstractAnswer answer = answerProcessor.getAnswerByQuestion(reference.getQuestion());
				// The finish icon shows for an answered valid criterion, and also for an excluded
				// hard-fact answer that is either not overwritten, or overwritten and answered. An
				// overwritten excluded answer with no value yet shows no icon.
				if ((answer.isAnswered(false) || (answer instanceof HardFactAnswer && answer.isExclude() && ((!((HardFactAnswer) answer).isManualOverwrite()) || ((HardFactAnswer) answer).isManualOverwrite() && answer.isAnswered(false))))
						&& cevaCriterion.isValid()) {
					return SpecialIcon.FINISH;
				} else {
					return null;
				}
			}
		};
		secondaryLabel.setIcon(SpecialIcon.FINISH);
		cevaCriterion.setSecondaryLabelControl((CMControl) secondaryLabel);
	}

	private BigDecimal calculateWeight(IAbstractReference reference) {
		// Once the flag is set, the weight is computed against evaRating; until then it is
		// computed from the reference alone.
		return isApplyFormulaWithEmptyNode() ? weightResultAnalyzer.getRelativeWeightReleaseRating(reference, evaRating) : weightResultAnalyzer.getRelativeWeight(reference);
	}

	/**
	 * Adds up to two read-only lines: the last average score over previousRatingsContributions,
	 * when the analyzer returns one, and the personal score of the current contribution. The
	 * personal score is only computed when that contribution already has at least one answer.
	 */
	protected void createComparisionInTimeComponent(IQuestionReference reference, CMEVACriterion cevaCriterion) {
		String resultAverage = inquiryAnalyzer.calculateLastScore(reference, previousRatingsContributions);
		if (resultAverage != null) {
			CText primaryLabel = new CTextImpl();
			primaryLabel.setLabel(new TranslatableLabel("subtab.evaEvaluate.otherParticipants.last.average.score"));
			primaryLabel.setObjectToModel(new TranslatableLabel(resultAverage, false));
			cevaCriterion.addDescriptionControl(primaryLabel);
		}
		Collection<? extends IAbstractAnswer> answersCurrent = getContributionAnswers();
		if (answersCurrent != null && answersCurrent.size() > 0) {
			String resultPersonalScore = inquiryAnalyzer.calculatePersonalScore(reference, answerProcessor.getContribution());
			if (resultPersonalScore != null) {
				CText primaryLabel = new CTextImpl();
				primaryLabel.setLabel(new TranslatableLabel("subtab.evaEvaluate.otherParticipants.last.personal.score"));
				primaryLabel.setObjectToModel(new TranslatableLabel(resultPersonalScore, false));
				cevaCriterion.addDescriptionControl(primaryLabel);
			}
		}
	}

	/**
	 * Builds one results container per question. For each compared rating it fetches each finished
	 * contribution's answers as of that rating's filter date. It adds a combo for every
	 * contribution item pointing at this reference, so a contribution with two such items would
	 * add two combos. The container is attached even when it ends up empty.
	 */
	protected void createCompareEvaluatorsRatingsComponent(IQuestionReference reference, final CMEVACriterion cevaCriterion) {
		CMEVACombosContainer otherParticipantsResults = new CEVACombosContainerImpl();
		otherParticipantsResults.setLabel(new TranslatableLabel("subtab.evaEvaluate.otherParticipants.results"));
		for (Rating previousRating : previousRatingsContributions.keySet()) {

			Date dateSelectedForFilter = RatingServiceUtil.getDateSelectedForFilter(previousRating);
			for (IAbstractResponderContribution contribution : previousRatingsContributions.get(previousRating)) {
				Collection<? extends IAbstractAnswer> answers = getContributionAnswersOnDate(contribution, dateSelectedForFilter);

				for (IContributionItem contributionItem : contribution.getContributionItems()) {
					if (contributionItem.getReference().equals(reference)) {
						// The answers are cast unchecked to RatingAbstractAnswer;
						// buildCompareAnswersComponent then treats each one as such.
						buildCompareAnswersComponent(reference, otherParticipantsResults, contribution, (Collection<RatingAbstractAnswer>) answers);
					}
				}
			}
		}
		cevaCriterion.addEVACombosContainer(otherParticipantsResults);

	}

	/**
	 * Overridable hook: subclasses can change how a contribution's answers at a date are loaded.
	 */
	protected Collection<? extends IAbstractAnswer> getContributionAnswersOnDate(IAbstractResponderContribution contribution, Date selectedDate) {
		return answerService.getContributionAnswersOnDate(contribution, selectedDate);
	}

	/**
	 * Uses the first answer whose question equals the reference's question and adds nothing when
	 * there is none. Only human contributions get participant and answer controls; other
	 * contributions still add a combo that holds just the empty bold score label.
	 */
	private void buildCompareAnswersComponent(IQuestionReference reference, CMEVACombosContainer otherParticipantsResults, IAbstractResponderContribution contribution, Collection<RatingAbstractAnswer> answers) {
		final RatingAbstractAnswer answer;

		RatingAbstractAnswer ratingAbstractAnswerTmp = null;
		for (RatingAbstractAnswer answerIn : answers) {
			if (answerIn.getQuestion().equals(reference.getQuestion())) {
				ratingAbstractAnswerTmp = answerIn;
				break;
			}
		}
		if (ratingAbstractAnswerTmp == null) {
			return;
		}
		answer = ratingAbstractAnswerTmp;
		CMEVACombo participantResult = new CEVAComboImpl();
		participantResult.setExpanded(true);
		// N/A answers and free-text questions have no score, so their score label is left blank.
		boolean isAnswerWithoutScore = answer.isAnsweredNotApplicable() || DomainObjectUtil.unwrapAndCast(reference.getQuestion(), Criterion.class).getExpectedFormatForAnswer() instanceof RatingText;
		setApplyFormulaWithEmptyNode(evaRating);
		final CLabelImpl weightLabel = new CBoldLabelImpl();
		participantResult.setMainLabelControl(weightLabel);

		if (contribution instanceof IHumanResponderContribution) {
			IHumanResponderContribution humanResponderContribution = (IHumanResponderContribution) contribution;
			Account contributionAccount = humanResponderContribution.getRespondedBy();

			CLabelImpl participantLabel = new CLabelImpl();
			participantLabel.setLabel(new TranslatableLabel(accountPresentationUtil.getAccountAsString(contributionAccount), false));
			participantResult.setSecondaryLabelControl((CMControl) participantLabel);
			Criterion criterion = (Criterion) DomainObjectUtil.unwrap(reference.getQuestion());
			RatingAnswerConstraint expectedFormatForAnswer = criterion.getExpectedFormatForAnswer();
			// An excluded hard-fact answer without manual overwrite shows the exclude text twice,
			// as score label and as a read-only field, with no comment or attachments, and returns
			// early.
			if (answer instanceof HardFactAnswer && answer.isExclude() && !((HardFactAnswer) answer).isManualOverwrite()) {
				weightLabel.setLabel(new TranslatableLabel("formPanel.evaluation.answer.hft.exclude"));
				CTextImpl label = new CTextImpl();
				label.setStateFixed(CControl.ControlState.READONLY);
				label.setLabelKey(NUMERIC_ANSWER_LABEL_KEY);

				final TranslatableLabel translation = new TranslatableLabel(new CustomTranslationHolder() {
					public String getTranslation() {
						return WicketUtility.getInstance().getTranslation("formPanel.evaluation.answer.hft.exclude");
					}
				});
				label.setObjectToModel(translation);
				participantResult.addDataControl((CMControl) label);
				otherParticipantsResults.addControl(participantResult);
				return;
			}
			if (answer.isAnsweredNotApplicable()) {
				weightLabel.setLabelKey("subtab.rating.results.question.answer.na");
				CCheckBox notApplicable = new CCheckBoxImpl();
				notApplicable.setState(CControl.ControlState.READONLY);
				notApplicable.setStateEvaluator(FixedStateEvaluator.READONLY);
				notApplicable.setStateFixed(CControl.ControlState.READONLY);
				notApplicable.setCaption(new TranslatableLabel("controlFactory.questionReference.checkbox.notApplicable.text"));
				notApplicable.setRelatedObjectHolder(new EmptyObjectHolder());
				// getObject always returns true, so the box shows checked whatever the property
				// holds; this branch is only reached for N/A answers.
				notApplicable.setModel(new PropertyModel<Boolean>(answer, "answeredNotApplicable") {
					public Boolean getObject() {
						return true;
					};

				});
				CTextArea<String> answerNACommentConrol = new CReadOnlyTextArea();
				answerNACommentConrol.setValue(answer.getComment());
				participantResult.addDataControl((CMControl) notApplicable);
				participantResult.addDataControl(answerNACommentConrol);
				addReadOnlyAttachmentControl(participantResult, criterion, answer);
				otherParticipantsResults.addControl(participantResult);
				return;
			}
			if (expectedFormatForAnswer instanceof RatingNumber) {
				CNumberField<BigDecimal> answerNumericField = new CNumberFieldImpl();
				answerNumericField.setState(CControl.ControlState.READONLY);
				answerNumericField.setStateEvaluator(FixedStateEvaluator.READONLY);
				answerNumericField.setStateFixed(CControl.ControlState.READONLY);
				// The cast relies on a RatingNumber question always carrying a
				// RatingNumericAnswer; a mismatch fails with ClassCastException.
				final RatingNumericAnswer numericAnswer = (RatingNumericAnswer) answer;
				weightLabel.setLabel(new TranslatableLabel(isAnswerWithoutScore ? "" : PresentationScoreUtil.getPresentationScore(numericAnswer), false));
				answerNumericField.setModel(new PropertyModel<BigDecimal>(numericAnswer, "answer") {
					// Reporting BigDecimal as the model class lets the number field convert its
					// value without working the type out from the property.
					public Class<BigDecimal> getObjectClass() {
						return BigDecimal.class;
					}
					@Override
					public BigDecimal getObject() {
						if (numericAnswer.getAnswer() != null) {
							return numericAnswer.getAnswer();
						} else {
							return super.getObject();
						}
					};
				});
				CTextArea<String> answerNumericCommentControl = new CReadOnlyTextArea();
				answerNumericCommentControl.setValue(answer.getComment());
				participantResult.addDataControl(answerNumericField);
				participantResult.addDataControl(answerNumericCommentControl);
				addReadOnlyAttachmentControl(participantResult, criterion, answer);
			} else if (expectedFormatForAnswer instanceof RatingSetOfPossibleAnswers) {
				RatingSelectedAnswer ratingSelectedAnswer = (RatingSelectedAnswer) answer;
				weightLabel.setLabel(new TranslatableLabel(isAnswerWithoutScore ? "" : PresentationScoreUtil.getPresentationScore(ratingSelectedAnswer), false));
				// The selection box appears only when an option was chosen; the read-only comment
				// and attachments appear either way.
				if (ratingSelectedAnswer.getAnswer() != null) {
					CSingleSelectable<IPossibleAnswer> answerBox = EVAContributionEvaluateControlsBuilder.buildPossibleAnswerByMultipleChoice(reference);
					answerBox.setState(CControl.ControlState.READONLY);
					answerBox.setStateEvaluator(FixedStateEvaluator.READONLY);
					answerBox.setStateFixed(CControl.ControlState.READONLY);
					// List and combo presentations show every option with the chosen one selected;
					// BUTTON or no presentation shows only the chosen option.
					if (isOptionVisible(reference)) {
						EVAContributionEvaluateControlsBuilder.setPossibleAnswerOptions(ratingSelectedAnswer, (RatingSetOfPossibleAnswers) reference.getQuestion().getExpectedFormatForAnswer(), answerBox);
					} else {
						answerBox.setAvailableOptions(EVAContributionEvaluateControlsBuilder.getPossibleAnswerOption(ratingSelectedAnswer.getAnswer()));
					}
					answerBox.getValueRenderer().setLocalizeDisplayingRepresentation(false);
					answerBox.setModel(new PropertyModel(ratingSelectedAnswer, "answer"));
					participantResult.addDataControl(answerBox);
				}

				CTextArea<String> selectedAnswerCommentConrol = new CReadOnlyTextArea();
				selectedAnswerCommentConrol.setValue(answer.getComment());
				participantResult.addDataControl(selectedAnswerCommentConrol);
				addReadOnlyAttachmentControl(participantResult, criterion, answer);
			} else {
				// Remaining formats are shown as free text: only a read-only area bound to the
				// answer text, with no comment or attachments.
				RatingStringAnswer ratingStringAnswer = (RatingStringAnswer) answer;
				CTextArea<String> answerTextField = new CReadOnlyTextArea();
				answerTextField.setModel(new PropertyModel(ratingStringAnswer, "answer"));
				participantResult.addDataControl(answerTextField);
			}
		}
		otherParticipantsResults.addControl(participantResult);
	}

	/**
	 * Overridable hook for loading the current contribution's answers;
	 * createComparisionInTimeComponent only checks whether there are any.
	 */
	protected Collection<? extends IAbstractAnswer> getContributionAnswers() {
		return answerService.getContributionAnswers(answerProcessor.getContribution());
	}

	/**
	 * Builds a chapter node: headline, description, weight, status label and icon, then recurses
	 * into its children with this node as their parent. Null children give a chapter with no
	 * sub-nodes.
	 */
	private void createChapterReferenceControl(final IChapterReference chapterReference, final CMEVACriterion cevaCriterion, AbstractScorecard abstractScorecard) {
		cevaCriterion.setType(CEVACriterion.Type.CHAPTER);
		TranslatableLabel criterionTranslation = new TranslatableLabel(new CustomTranslationHolder() {
			@Override
			public String getTranslation() {
				return chapterReference.getChapter().getHeadline().getTranslation();
			}
		});
		cevaCriterion.setLabel(criterionTranslation);
		IMultilanguageString description = chapterReference.getChapter().getDescription();
		if (description != null && description.getMultilanguageSet().size() > 0 && description.getTranslation() != null) {
			CTextImpl descriptionLabel = new CTextImpl();
			descriptionLabel.setLabel(new TranslatableLabel("subtab.evaEvaluate.scorecard.description"));
			final IMultilanguageString translInstruction = description;
			TranslatableLabel descTranslation = new TranslatableLabel(new CustomTranslationHolder() {
				@Override
				public String getTranslation() {
					return translInstruction.getTranslation();
				}
			});
			descriptionLabel.setObjectToModel(descTranslation);
			cevaCriterion.addDescriptionControl(descriptionLabel);
		}
		CText weightControl = new CTextImpl() {
			@Override
			public IIcon getIcon() {
                SpecialIcon icon = SpecialIcon.CHAPTER;
                if( EvaScorecardUtil.isChapterReferenceContainsOnlyTextQuestions(chapterReference))
                    icon = SpecialIcon.TEXT;                
                return icon;
			}
		};
		// A chapter holding only text questions shows an empty weight and the TEXT icon. The flag
		// refresh runs before that check, so it happens on every render.
		weightControl.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {
			@Override
			public String getTranslation() {
				setApplyFormulaWithEmptyNode(evaRating);
				if(EvaScorecardUtil.isChapterReferenceContainsOnlyTextQuestions(chapterReference))
					return "";
				return EvaScorecardUtil.getWeightRepresentationString(calculateWeight(chapterReference));
			}
		}));
		cevaCriterion.setWeightControl(weightControl);

		CLabelImpl primaryLabel = new CLabelImpl() {
			@Override
			protected String getTranslatedLabel() {
				if (isChapterAnswered(chapterReference) && cevaCriterion.isValid()) {
					return WicketUtility.getInstance().getTranslation("subtab.evaEvaluate.scorecard.answered");
				} else {
					return WicketUtility.getInstance().getTranslation("subtab.evaEvaluate.scorecard.open");
				}
			}
		};
		primaryLabel.setLabelKey("");
		cevaCriterion.setMainLabelControl(primaryLabel);
		CText secondaryLabel = new CTextImpl() {
			@Override
			public IIcon getIcon() {
				if (isChapterAnswered(chapterReference) && cevaCriterion.isValid()) {
					return SpecialIcon.FINISH;
				} else {
					return null;
				}
			}
		};
		cevaCriterion.setSecondaryLabelControl((CMControl) secondaryLabel);
		Collection<IAbstractReference> children = chapterReference.getChildren();
		if (children != null) {
			cevaCriterion.addEVACriterionControls(createCEVACriterionCollection(children, abstractScorecard, cevaCriterion));
		}
	}

	/**
	 * Walks every question reference that getAllQuestionReferences returns and stops at the first
	 * unanswered one. A null answer keeps the previous result, so it never makes a chapter open.
	 * Example: answered, null, unanswered gives false; answered, null gives true. An empty chapter
	 * counts as answered.
	 */
	private boolean isChapterAnswered(final IChapterReference chapterReference) {
		boolean flag = true;
		Collection<IQuestionReference> questionReferences = chapterReference.getAllQuestionReferences();
		for (IQuestionReference questionReference : questionReferences) {
			IAbstractAnswer abstractAnswer = answerProcessor.getAnswerByQuestion(questionReference.getQuestion());
			if (abstractAnswer != null)
				flag = abstractAnswer.isAnswered(false);
			if (!flag)
				break;
		}
		return flag;
	}

	/**
	 * Recursive: checks the chapter's own questions first, then each sub-chapter. Null answers are
	 * skipped, so a chapter with no answers, or no questions at all, reports true.
	 */
	protected boolean isChapterAllAnswersIsNA(final IChapterReference chapterReference) {

		for (IQuestionReference questionReference : chapterReference.getQuestionReferences()) {
			IAbstractAnswer abstractAnswer = answerProcessor.getAnswerByQuestion(questionReference.getQuestion());
			if (abstractAnswer != null && !abstractAnswer.isAnsweredNotApplicable())
				return false;
		}
		for (IChapterReference innerChapterReference : chapterReference.getSubChapters()) {
			if (!isChapterAllAnswersIsNA(innerChapterReference))
				return false;
		}

		return true;
	}

	/**
	 * Answer controls start visible and editable. The default validation holder makes an answer
	 * required while the sub-tab demands validation, unless N/A is allowed and was chosen.
	 * Example: isAllowNA false gives true; N/A allowed and not chosen gives true; N/A allowed and
	 * chosen gives false. Hard-fact answers on scorecard templates replace these defaults with
	 * values from their rule.
	 */
	private void buildAnswerControls(IQuestionReference reference, final CMEVACriterion cevaCriterion, final Criterion criterion, final boolean isAllowNA, final IAbstractAnswer answer,
			AbstractScorecard abstractScorecard) {
		boolean answerVisible = true;
		boolean answerEditable = true;
		boolean hardfactComponentVisible = true;
		RatingAnswerConstraint expectedFormatForAnswer = criterion.getExpectedFormatForAnswer();
		IValueHolder<Boolean> internalInputValidationRequirementHolder = new IValueHolder<Boolean>() {
			@Override
			public Boolean getValue() {
				if (parentSubTab.isValidationRequired()) {
					return !isAllowNA || !answer.isAnsweredNotApplicable();
				} else {
					return false;
				}
			}
		};
		IHardFactBuilder buildHardFactComponent = null;

		boolean createHardFactAnswer = answer instanceof HardFactAnswer;

		// The hard-fact builder runs only for a HardFactAnswer on a scorecard template. Its build
		// adds the read-only hard-fact display and overwrite controls before the answer controls
		// below.
		if (createHardFactAnswer && abstractScorecard != null && abstractScorecard.isScorecardTemplate()) {
			BuildHardFactComponentBuilder builder = new BuildHardFactComponentBuilder();
			buildHardFactComponent = builder.buildHardFactComponent(cevaCriterion, reference, answer, isAllowNA, (ScorecardTemplate) abstractScorecard);
			answerVisible = buildHardFactComponent.isAnswerVisible();
			answerEditable = buildHardFactComponent.isAnswerEditable();
			hardfactComponentVisible = buildHardFactComponent.isHardfactComponentVisible();
			buildHardFactComponent.getEvaLocalHardFactRule();

			internalInputValidationRequirementHolder = buildHardFactComponent.getValidationRequirementHolder();

		}
		// With HIDDEN_NO_EVALUATOR the hard-fact builder clears answerVisible and no answer
		// controls are built at all.
		if (answerVisible)
			if (expectedFormatForAnswer instanceof RatingNumber) {
				CControl answerBox = null;
				CTextArea<String> commentControl = null;
				CCheckBox naCheckBox = null;
				CMAutoControlsContainer<CMControl> attachmentControl = null;
				// A non-editable answer gets no input field here; the hard-fact builder has
				// already added a read-only display of the computed value.
				if (answerEditable) {
					answerBox = buildNumericAnswerControl(cevaCriterion, (RatingNumber) expectedFormatForAnswer, answer, internalInputValidationRequirementHolder, answerEditable);
				}
				if (criterion.isAllowComment() && hardfactComponentVisible) {
					commentControl = addCommentControl(cevaCriterion, criterion, answer);
				}

				if (hardfactComponentVisible) {
					naCheckBox = createAllowNAControl(cevaCriterion, answer, isAllowNA);
				}
				if (hardfactComponentVisible) {
					attachmentControl = addAttachmentControl(cevaCriterion, criterion, answer, buildHardFactComponent);
				}


				// Hard-fact state wiring runs last, after the answer box, comment, N/A box and
				// attachments exist, so every created control is placed under the hard-fact
				// evaluators.
				if (createHardFactAnswer && answerEditable) {
					addHardFactProcess((HardFactAnswer) answer, buildHardFactComponent, answerBox, naCheckBox, attachmentControl, commentControl);
				}

			} else if (expectedFormatForAnswer instanceof RatingSetOfPossibleAnswers) {
				CSingleSelectable<IPossibleAnswer> answerBox = buildSetPossibleAnswersControl(reference, criterion, answer, internalInputValidationRequirementHolder, answerEditable);
				cevaCriterion.addDataControl(answerBox);

				List<ControlReference> controlReferenceList = new ArrayList<ControlReference>();
				controlReferenceList.add(new ControlReference(answerBox));
				CTextArea<String> commentControl = null;

				if (criterion.isAllowComment() && hardfactComponentVisible) {
					commentControl = addCommentControl(cevaCriterion, criterion, answer, answerBox);
					controlReferenceList.add(new ControlReference(commentControl));
				}

				// A changed selection re-renders the box and its comment, because
				// isRequiredCommentControl reads the box's unsaved input to decide whether the
				// comment is mandatory.
				answerBox.setOnValueChangedAction(new Action().setRelatedComponentsOnSuccess(controlReferenceList.toArray(new ControlReference[controlReferenceList.size()])));

				CCheckBox naCheckBox = null;

				if (hardfactComponentVisible) {
					naCheckBox = createAllowNAControl(cevaCriterion, answer, isAllowNA);
				}

				CMAutoControlsContainer<CMControl> attachmentControl = null;
				if (hardfactComponentVisible) {
					attachmentControl = addAttachmentControl(cevaCriterion, criterion, answer, buildHardFactComponent);
				}

				if (createHardFactAnswer && answerEditable) {
					addHardFactProcess((HardFactAnswer) answer, buildHardFactComponent, answerBox, naCheckBox, attachmentControl, commentControl);
				}

			} else {
				// Text answers never get a comment control, and their attachment control is added
				// even when the hard-fact component is hidden.
				buildTextAnswerControl(cevaCriterion, (RatingText) expectedFormatForAnswer, answer, internalInputValidationRequirementHolder);
				if (hardfactComponentVisible) {
					createAllowNAControl(cevaCriterion, answer, isAllowNA);
				}

				addAttachmentControl(cevaCriterion, criterion, answer, buildHardFactComponent);

			}
	}

	/**
	 * The list is handed to the hard-fact builder before it is filled. The builder keeps the same
	 * list, so the controls added below are the ones its overwrite toggle later shows or hides.
	 * The answer box gets an answer evaluator; the N/A box, comment and attachments share one
	 * HftStateEvaluator.
	 */
	private void addHardFactProcess(final HardFactAnswer hftAnswer, final IHardFactBuilder buildHardFactComponent, CControl answerBox, CCheckBox naCheckBox, CMAutoControlsContainer<CMControl> attachmentControl,
			CTextArea<String> commentControl) {
		final IStateEvaluator evaluator = new HftStateEvaluator(hftAnswer);
		List<CControl> controlList = new ArrayList<CControl>();
		buildHardFactComponent.setAnswerBox(controlList);
		controlList.add(answerBox);
		
		answerBox.setStateEvaluator(new HftAnswerStateEvaluator((IAbstractAnswer) hftAnswer, true));
		if (naCheckBox != null) {
			controlList.add(naCheckBox);
			naCheckBox.setStateEvaluator(evaluator);
		}
		if (commentControl != null) {
			controlList.add(commentControl);
			commentControl.setStateEvaluator(evaluator);
		}
		if (attachmentControl != null) {
			controlList.add(attachmentControl);
			attachmentControl.setStateEvaluator(evaluator);
		}
	}

	/**
	 * Builds the selection box for an ordinary or hard-fact selected answer. Its state comes from
	 * HftAnswerStateEvaluator, and an editable box starts INVISIBLE. Editable boxes or visible
	 * presentations list every option; otherwise only the saved option is offered.
	 */
	private CSingleSelectable<IPossibleAnswer> buildSetPossibleAnswersControl(IQuestionReference reference, Criterion criterion, IAbstractAnswer answer, IValueHolder<Boolean> internalInputValidationRequirementHolder,
			final boolean answerEditable) {

		RatingSelectedAnswer ratingSelectedAnswer = (RatingSelectedAnswer) answer;
		CSingleSelectable<IPossibleAnswer> answerBox = EVAContributionEvaluateControlsBuilder.buildPossibleAnswerByMultipleChoice(reference);
		answerBox.setStateEvaluator(new HftAnswerStateEvaluator(answer, answerEditable));
		if (answerEditable) {
			answerBox.setState(CControl.ControlState.INVISIBLE);
		}
		answerBox.setLabelKey(NUMERIC_ANSWER_LABEL_KEY);
		// Immediate processing makes the on-change action set by buildAnswerControls run as soon
		// as the selection changes, not on form submit.
		answerBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

		answerBox.setModel(new PropertyModel(ratingSelectedAnswer, "answer"));
		if (isOptionVisible(reference) || answerEditable) {
			EVAContributionEvaluateControlsBuilder.setPossibleAnswerOptions(ratingSelectedAnswer, (RatingSetOfPossibleAnswers) reference.getQuestion().getExpectedFormatForAnswer(), answerBox);
		} else {
			answerBox.setAvailableOptions(EVAContributionEvaluateControlsBuilder.getPossibleAnswerOption(ratingSelectedAnswer.getAnswer()));
		}

		addSetPossibleAnswersValidator(criterion, internalInputValidationRequirementHolder, answerBox, answer);
		return answerBox;
	}

	/**
	 * Overridable so subclasses can change how selections are validated. The required check only
	 * applies when the given holder returns true; the hard-fact builder passes its own holder
	 * here.
	 */
	protected void addSetPossibleAnswersValidator(IAbstractQuestion criterion, IValueHolder<Boolean> internalInputValidationRequirementHolder,
			CSingleSelectable<IPossibleAnswer> answerBox, IAbstractAnswer answer) {
		answerBox.addValidators(//
				createCompoundValidator(//
						new RequiredValidator(createCriterionTranslationLabel(criterion), criterion.getEntityName()),//
						internalInputValidationRequirementHolder //
				)//
				);
	}

	private TranslatableLabel createCriterionTranslationLabel(final IAbstractQuestion criterion) {
		return new TranslatableLabel(new CustomTranslationHolder() {
			@Override
			public String getTranslation() {
				return criterion.getName().getTranslation();
			}
		});
	}

	/**
	 * The setState override turns any requested state into DISABLED while the answer is marked
	 * N/A, so a refresh cannot re-enable the area.
	 */
	private void buildTextAnswerControl(CMEVACriterion cevaCriterion, RatingText ratingText, final IAbstractAnswer answer, IValueHolder<Boolean> internalInputValidationRequirementHolder) {
		RatingStringAnswer ratingStringAnswer = (RatingStringAnswer) answer;
		CTextArea<String> answerTextArea = new CTextAreaImpl<String>() {
			@Override
			public CControl<String> setState(CControl.ControlState state) {
				if (answer.isAnsweredNotApplicable()) {
					return super.setState(CControl.ControlState.DISABLED);
				}
				return super.setState(state);
			}
		};
		answerTextArea.setLabelKey(NUMERIC_ANSWER_LABEL_KEY);
		answerTextArea.setModel(new PropertyModel(ratingStringAnswer, "answer"));
		addTextAreaValidators(ratingText, answer, internalInputValidationRequirementHolder, answerTextArea);
		cevaCriterion.addDataControl(answerTextArea);
	}

	/**
	 * Length limits come from the RatingText constraint and always apply; the required check
	 * applies only while the holder returns true.
	 */
	protected void addTextAreaValidators(RatingText ratingText, final IAbstractAnswer answer, IValueHolder<Boolean> internalInputValidationRequirementHolder, CTextArea<String> answerTextArea) {
		answerTextArea.addValidators(//
				StringValidator.minimumLength(ratingText.getMinLength()),//
				StringValidator.maximumLength(ratingText.getMaxLength()),//
				createCompoundValidator(new RequiredValidator(createAnswerFieldTranslationLabel(answer), answer.getQuestion().getEntityName()),//
						internalInputValidationRequirementHolder//
				)//
				);
	}

	/**
	 * Returns the two-column block holding the field and its range label, not the field itself, so
	 * addHardFactProcess sets the state evaluator on the whole block.
	 */
	private CControl buildNumericAnswerControl(CMEVACriterion cevaCriterion, RatingNumber ratingNumber, final IAbstractAnswer answer, IValueHolder<Boolean> internalInputValidationRequirementHolder,
			boolean answerEditable) {

		final RatingNumericAnswer ratingNumericAnswer = (RatingNumericAnswer) answer;
		CNumberField<BigDecimal> answerNumericField = new CNumberFieldImpl();
		answerNumericField.setStateEvaluator(new HftAnswerStateEvaluator(answer, answerEditable));
		answerNumericField.setModel(new PropertyModel<BigDecimal>(ratingNumericAnswer, "answer") {
			public Class<BigDecimal> getObjectClass() {
				return BigDecimal.class;
			}
			@Override
			public BigDecimal getObject() {
				if (ratingNumericAnswer.getAnswer() != null) {
					return ratingNumericAnswer.getAnswer();
				} else {
					return super.getObject();
				}
			};

		});
		answerNumericField.setLabelKey(NUMERIC_ANSWER_LABEL_KEY);
		answerNumericField.setLabelPlacement(CControl.LabelPlacement.NONE);

		// Range and required checks are only added for editable answers; the decimal-place check
		// below is added whenever the number allows decimals.
		if (answerEditable) {
			addNumericValidators(answer, internalInputValidationRequirementHolder, answerNumericField);
		}
		// Decimal-place check, applied only when the number has decimals. With 2 decimals the
		// pattern is ^[-+]?\d*(\.\d{1,2})?$, so "5", "12.3", "12.34" and "-.50" pass and "12.345" fails. The value is
		// first turned into its string form, because the pattern validator works on text.
		if (ratingNumber.getDecimals() > 0) {
			// checks the number of decimal places
			answerNumericField.addValidators(//

					createCompoundValidator(new PatternValidator("^[-+]?\\d*(\\.\\d{1," + (ratingNumber.getDecimals()) + "})?$") {
						@Override
						protected void onValidate(IValidatable validatable) {
							String stringToValidate = validatable.getValue().toString();
							super.onValidate(new Validatable(stringToValidate));
						};
					}, internalInputValidationRequirementHolder)//
					);
		}

		CMTwinControlsLayout answerBlock = buildAnswerBlockForNumericAnswer(cevaCriterion, ratingNumericAnswer, answerNumericField);
		cevaCriterion.addDataControl((CMControl) answerBlock);

		return (CControl) answerBlock;
	}

	/**
	 * Adds minimum, maximum and required checks, each gated by the holder. The limits are compared
	 * as doubles, while variablesMap puts the original BigDecimal limits into the error messages.
	 * Example: with a maximum of 10, an input of 12 fails and the message shows maximum = 10.
	 */
	protected void addNumericValidators(final IAbstractAnswer answer, IValueHolder<Boolean> internalInputValidationRequirementHolder, CNumberField<BigDecimal> answerNumericField) {
		answerNumericField.addValidators(//
				createCompoundValidator(//
						new NumberValidator.DoubleMinimumValidator(answer.getQuestion().getMinPresentationScore() .doubleValue()) {
							@Override
							protected Map<String, Object> variablesMap(IValidatable validatable) {
								Map<String, Object> map = super.variablesMap(validatable);
								map.put("minimum", answer.getQuestion().getMinPresentationScore());
								return map;
							}
						},//
						internalInputValidationRequirementHolder //
				),//
				createCompoundValidator(new NumberValidator.DoubleMaximumValidator(answer.getQuestion().getMaxPresentationScore().doubleValue()) {
					@Override
					protected Map<String, Object> variablesMap(IValidatable validatable) {
						Map<String, Object> map = super.variablesMap(validatable);
						map.put("maximum", answer.getQuestion().getMaxPresentationScore());
						return map;
					}
				}, internalInputValidationRequirementHolder), //
				createCompoundValidator(//
						new RequiredValidator(createAnswerFieldTranslationLabel(answer), //
								answer.getQuestion().getEntityName()) {
							// The required check also tests the holder inside onValidate, on top
							// of the gating by its CompoundValidator.
							@Override
							protected void onValidate(IValidatable validatable) {
								// skip validation if you Not Applicable
								if (internalInputValidationRequirementHolder.getValue() == true) {
									super.onValidate(validatable);
								}
							}
						},//
						internalInputValidationRequirementHolder //
				)//
				);
	}

	/**
	 * The label is read from the answer's question name each time it is translated.
	 */
	private TranslatableLabel createAnswerFieldTranslationLabel(final IAbstractAnswer answer) {
		return new TranslatableLabel(new CustomTranslationHolder() {
			@Override
			public String getTranslation() {
				return answer.getQuestion().getName().getTranslation();
			}
		});
	}

	/**
	 * Without an answer box, comment requiredness only looks at the saved answer, never at unsaved
	 * input.
	 */
	private CTextArea<String> addCommentControl(final CMEVACriterion cevaCriterion, final Criterion criterion, final IAbstractAnswer answer) {
		return addCommentControl(cevaCriterion, criterion, answer, null);
	}

	/**
	 * The holder asks isRequiredCommentControl at validation time, and only while the sub-tab
	 * demands validation. Registering the control on the criterion lets the N/A handler
	 * re-activate it after disabling the rest. The evaluator makes it editable only in EDIT mode
	 * when comments are allowed.
	 */
	private CTextArea<String> addCommentControl(final CMEVACriterion cevaCriterion, final Criterion criterion, final IAbstractAnswer answer, final CSingleSelectable<IPossibleAnswer> answerBox) {

		final IValueHolder<Boolean> commentMandatoryValidationRequirementHolder = new IValueHolder<Boolean>() {
			@Override
			public Boolean getValue() {
				if (parentSubTab.isValidationRequired()) {
					return isRequiredCommentControl(criterion, answer, answerBox);
				} else {
					return false;
				}
			}
		};

		CTextArea<String> commentControl = createCommentControl(criterion, answer, answerBox);

		commentControl.setLabelKey("controlFactory.questionReference.area.comment");
		commentControl.setModel(new PropertyModel(answer, "comment"));

		cevaCriterion.setCommentControl(commentControl);

		commentControl.setStateEvaluator(new IStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(BoxMode mode) {
				return mode == BoxMode.EDIT && criterion.isAllowComment() ? CControl.ControlState.ACTIVE : CControl.ControlState.READONLY;
			}
		});
		addRequiredValidatorToComment(criterion, commentMandatoryValidationRequirementHolder, commentControl);
		return commentControl;
	}

	/**
	 * Overridable factory. The required marker is hidden while the add-attachment button is the
	 * submitter, so attaching a document does not flag the empty comment. Draft saves never check
	 * it as required.
	 */
	protected CTextArea<String> createCommentControl(final Criterion criterion, final IAbstractAnswer answer, final CSingleSelectable<IPossibleAnswer> answerBox) {
		final CTextArea<String> commentControl = new CTextAreaImpl<String>() {
			public boolean isMarkedAsRequired() {
				if (isAddAttachmentButtonCliked(this.getWrappedComponent()))
					return false;
				return isRequiredCommentControl(criterion, answer, answerBox);
			}

			public boolean shouldValidateForRequiredOnDraftSave() {
				return false;
			}
		};
		return commentControl;
	}

	/**
	 * Hard-fact answers not manually overwritten never need a comment. For selections, unsaved
	 * input is checked first, then the saved answer. With no selection, a comment is required only
	 * if every option demands one, which is also true for an empty option list. N/A and the score
	 * rule are applied afterwards.
	 */
	protected boolean isRequiredCommentControl(Criterion criterion, IAbstractAnswer answer, CSingleSelectable<IPossibleAnswer> answerBox) {
		boolean commentMandatory = false;
		RatingAnswerConstraint formatForAnswer = criterion.getExpectedFormatForAnswer();
		if(answer instanceof HardFactAnswer){
			HardFactAnswer hardFactAnswer = (HardFactAnswer) answer;
			if(!hardFactAnswer.isManualOverwrite()){
				return false;
			}
		}
		if (formatForAnswer instanceof RatingSetOfPossibleAnswers) {
			RatingPossibleAnswer ratingPossibleAnswer = null;
			if (answerBox != null) {
				ratingPossibleAnswer = (RatingPossibleAnswer) ControlUtility.getConvertedInput(answerBox);
			}
			if (ratingPossibleAnswer == null) {
				ratingPossibleAnswer = (RatingPossibleAnswer) answer.getAnswer();
			}
			if (ratingPossibleAnswer == null) {
				// if answer is empty, comment mandatory if and only if all possible answers
				// requires
				boolean isMandatoryForAllAnswers = true;
				for (IPossibleAnswer possibleAnswer : ((RatingSetOfPossibleAnswers) formatForAnswer).getPossibleAnswers()) {
					if (!((RatingPossibleAnswer) possibleAnswer).isMustComment()) {
						isMandatoryForAllAnswers = false;
						break;
					}
				}
				commentMandatory = isMandatoryForAllAnswers;
			} else {
				// if answer is set, its comment maybe needed
				commentMandatory = ratingPossibleAnswer.isMustComment();
			}
		}

		// Example: options A (must comment) and B (not). Nothing selected gives false; selecting A
		// gives true unless answered N/A. An N/A answer needs a comment only when isCommentForNA
		// is set. A MANDATORY comment-for-score needs one whenever the answer is not N/A.
		commentMandatory = (commentMandatory && !answer.isAnsweredNotApplicable())//
				|| (criterion.isCommentForNA() && answer.isAnsweredNotApplicable())//
				|| (criterion.getCommentForScore() == CriterionCommentForScore.MANDATORY && !answer.isAnsweredNotApplicable())//
		;

		// Whatever the rules above decide, a criterion that disallows comments never needs one.
		if (criterion.isAllowComment() && commentMandatory) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Overridable. The validator's entity name is the criterion's entity name plus ".comment", and
	 * nothing is added when comments are not allowed.
	 */
	protected void addRequiredValidatorToComment(final Criterion criterion, IValueHolder<Boolean> commentMandatoryValidationRequirementHolder, CTextArea<String> commentControl) {
		if (criterion.isAllowComment()) {
			commentControl.addValidators(//
					createCompoundValidator(//
							new RequiredValidator(createCriterionTranslationLabel(criterion),//
									criterion.getEntityName() + ".comment"//
							), //
							commentMandatoryValidationRequirementHolder//
					)//
					);
		}
	}
	/**
	 * Collects the criterion plus the weight and main label of every ancestor. Example: for a
	 * question under chapter P under top chapter G, the loop adds P's controls, sees that P has a
	 * parent, then adds G's controls and stops. A top-level criterion yields only itself.
	 */
	private List<ControlReference> getRelatedComponents(CMEVACriterion cevaCriterion){
		List<ControlReference> result = new ArrayList<ControlReference>();
		result.add(new ControlReference(cevaCriterion));
		do{
			cevaCriterion = cevaCriterion.getParentCMEVACriterion();
			if(cevaCriterion != null && cevaCriterion.getWeightControl() != null){
				result.add(new ControlReference((CControl) cevaCriterion.getWeightControl()));
			}
			if(cevaCriterion != null && cevaCriterion.getMainLabel()  != null){
				result.add(new ControlReference((CControl) cevaCriterion.getMainLabel()));
			}
		}while(cevaCriterion != null && cevaCriterion.getParentCMEVACriterion() != null);
		
		return result;
	}
	/**
	 * When N/A is not allowed, a bare checkbox is returned that is not attached to the criterion;
	 * addHardFactProcess may still put it under hard-fact state handling. Otherwise it is bound to
	 * answeredNotApplicable and processed immediately. Its action re-renders the criterion and its
	 * ancestors' weights and status labels.
	 */
	private CCheckBox createAllowNAControl(final CMEVACriterion cevaCriterion, final IAbstractAnswer answer, boolean isAllowNA) {

		final CCheckBox na = new CCheckBoxImpl();

		if (isAllowNA) {
			na.setLabel(new TranslatableLabel("controlFactory.questionReference.checkbox.notApplicable"));
			na.setCaption(new TranslatableLabel("controlFactory.questionReference.checkbox.notApplicable.text"));
			cevaCriterion.setNAControl(na);
			na.setRelatedObjectHolder(new EmptyObjectHolder());
			na.setModel(new PropertyModel(answer, "answeredNotApplicable"));
			na.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
			na.forceAlwaysDisplayOnlyActualModelValue(false);

			List<ControlReference> controlReference = getRelatedComponents(cevaCriterion);

			na.setOnValueChangedAction(new Action(new ICommand() {
				@Override
				public void execute() {
					// No builder exists for this answer when the criterion disallows attachments,
					// hence the null checks below.
					final DocumentAttachmentBuilder documentAttachmentBuilder = documentAttachmentBuilderMap.get(answer.getId());
					if (na.getObjectFromModel()) {
						// Order matters: every control is disabled first, then the comment,
						// hard-fact overwrite box, reason field and the N/A box itself are
						// re-activated. Reversing the steps would leave them disabled too.
						cevaCriterion.setControlsState(CControl.ControlState.DISABLED);

						if (cevaCriterion.getCommentControl() != null) {
							cevaCriterion.getCommentControl().setState(CControl.ControlState.ACTIVE);
						}

						if (cevaCriterion.getHftOverwriteCheckBoxControl() != null) {
							cevaCriterion.getHftOverwriteCheckBoxControl().setState(CControl.ControlState.ACTIVE);
						}

						if (cevaCriterion.getHftManualReasonTextField() != null) {
							cevaCriterion.getHftManualReasonTextField().setState(CControl.ControlState.ACTIVE);
						}

						na.setState(CControl.ControlState.ACTIVE);
						// Choosing N/A marks this answer's attachments for deletion; clearing N/A
						// takes the mark away again.
						if( documentAttachmentBuilder != null)
							documentAttachmentBuilderMap.get(answer.getId()).setDeleteAttachment(true);
					} else {
						if( documentAttachmentBuilder != null)
							documentAttachmentBuilderMap.get(answer.getId()).setDeleteAttachment(false);
						cevaCriterion.setState(CControl.ControlState.ACTIVE);

						if(answer instanceof HardFactAnswer) {
							// Leaving N/A clears a hard-fact answer's value, so the evaluator has
							// to enter it again.
							answer.setAnswer(null);
						}
					}
				}
			}).setRelatedComponentsOnSuccess(controlReference.toArray(new ControlReference[controlReference.size()])));

		}
		return na;
	}

	/**
	 * Each holder computes its value in getValue, so the requirement reflects the answer state
	 * when validation runs, not when the controls were built.
	 */
	protected CompoundValidator createCompoundValidator(IValidator subValidator, IValueHolder<Boolean> internalInputValidationRequirementHolder) {
		CompoundValidator compoundValidator = new CompoundValidator(subValidator);
		compoundValidator.setValidationRequirementHolder(internalInputValidationRequirementHolder);
		return compoundValidator;
	}

	/**
	 * Walks from the component to its enclosing form, asks the root form for the submitting
	 * component and returns that component's model object when it is an IButton. It returns null
	 * when there is no form or submitter, or when the model is something else.
	 */
	private IButton findSubmittingButton(Component component) {
		Form ownersForm = component.findParent(Form.class);
		if (ownersForm != null) {
			IFormSubmittingComponent formSubmittingComponent = ownersForm.getRootForm().findSubmittingButton();
			if (formSubmittingComponent instanceof Component) {
				Object submittingModelObject = ((Component) formSubmittingComponent).getDefaultModelObject();
				if( submittingModelObject instanceof IButton) {
					return (IButton) submittingModelObject;
				}
			}
		}
		return null;
	}

	/**
	 * True only when the submitting button is an AddToolbarButton whose title key equals
	 * "document.link.new", ignoring case.
	 */
	private boolean isAddAttachmentButtonCliked(Component component) {
		boolean isAddAttachmentButton = false;

		IButton findButton = findSubmittingButton(component);
		if (findButton != null) {
			if (findButton instanceof AddToolbarButton) {
				AddToolbarButton addButton = (AddToolbarButton) findButton;
				String key = addButton.getTitle().getKey();
				if (key.equalsIgnoreCase("document.link.new")) {
					isAddAttachmentButton = true;
				}
			}
		}
		return isAddAttachmentButton;
	}

	public void setAttachmentBuilderFactory(AttachmentBuilderFactory attachmentBuilderFactory) {
		this.attachmentBuilderFactory = attachmentBuilderFactory;
	}

	// true once the evaluated rating was seen in an active status; weights are
	// then calculated against that rating
	private boolean isApplyFormulaWithEmptyNode() {
		return applyFormulaWithEmptyNode;
	}

	/**
	 * The flag is only ever set, never cleared, so once any render sees the rating in an active
	 * status it stays on for this instance.
	 */
	private void setApplyFormulaWithEmptyNode(Rating rating) {
		if (RatingServiceUtil.isRatingInActiveStatus(rating.getStatus())) {
			applyFormulaWithEmptyNode = true;
		}
	}

	/**
	 * Builds an editable attachment container bound to the answer and the sub-tab's form panel. It
	 * registers the builder three ways: save command, document list and per-answer map. The
	 * hard-fact component also gets the builder, so its overwrite toggle can mark attachments for
	 * deletion. Returns null when the criterion disallows attachments.
	 */
	private CMAutoControlsContainer<CMControl> addAttachmentControl(//
			CMEVACriterion cevaCriterion,//
			final Criterion criterion,//
			final IAbstractAnswer answer,//
			IHardFactBuilder buildHardFactComonent) {
		if (criterion.isAllowAttachment()) {
			DocumentAttachmentBuilder attachmentBuilder = attachmentBuilderFactory.createAttachemntBuilder();
			CMAutoControlsContainer<CMControl> attachmentControlContainer = attachmentBuilder.buildControlContainer(answer, (IDomainObjectFormPanel) parentSubTab.getSubTabContainer().getFormPanel(), true);
			attachmentControlContainer.setMode(BoxMode.EDIT);
			saveCommands.add(attachmentBuilder.getSaveCommand());
			documentBuilders.add(attachmentBuilder);
			documentAttachmentBuilderMap.put(answer.getId(), attachmentBuilder);
			cevaCriterion.addDataControl(attachmentControlContainer);
			if (buildHardFactComonent != null) {
				buildHardFactComonent.setAttachmentBuilder(attachmentBuilder);
			}
			return attachmentControlContainer;
		}else {
			return null;
		}
	}

	/**
	 * Read-only variant used in the comparison combos; these builders are not registered, so they
	 * add no save commands or document info.
	 */
	private void addReadOnlyAttachmentControl(CMEVACombo cevaCriterion, final Criterion criterion, final IAbstractAnswer answer) {
		if (criterion.isAllowAttachment()) {
			DocumentAttachmentBuilder attachmentBuilder = attachmentBuilderFactory.createAttachemntBuilder();
			CMAutoControlsContainer<CMControl> attachmentControlContainer = attachmentBuilder.buildControlContainer(answer, (IDomainObjectFormPanel) parentSubTab.getSubTabContainer().getFormPanel(), false);
			cevaCriterion.addDataControl(attachmentControlContainer);
		}
	}

	/**
	 * Returns the live list, so callers see every save command added by builds made on this
	 * instance.
	 */
	public List<ICommand> getSaveCommands() {
		return saveCommands;
	}

	/**
	 * Builds a new list on each call, joining each builder's containers in the order the builders
	 * were created.
	 */
	public List<DocumentAttachmentInfo> getDocumentAttributesContainers() {
		List<DocumentAttachmentInfo> documentAttributes = new ArrayList<DocumentAttachmentInfo>();
		for (DocumentAttachmentBuilder docBuilder : documentBuilders) {
			documentAttributes.addAll(docBuilder.getDocumentAttributesContainer());
		}
		return documentAttributes;
	}

	public EVAContributionEvaluateTaskSubTab getParentSubTab() {
		return parentSubTab;
	}

	/**
	 * Runs build before returning, so the visibility and editability flags the caller reads are
	 * already final.
	 */
	private class BuildHardFactComponentBuilder {
		private IHardFactBuilder buildHardFactComponent(CMEVACriterion cevaCriterion, //
				IQuestionReference questionReference, //
				IAbstractAnswer answer, //
				boolean allowNa, //
				ScorecardTemplate abstractScorecard) {
			final IHardFactBuilder component = new BuildHardFactComponentImpl(cevaCriterion, questionReference, answer, allowNa, abstractScorecard);
			component.build();
			return component;
		}

	}

	/**
	 * Holds the hard-fact state of one question. The flags start true and change only when a rule
	 * of the template matches the answer's question. Without a matching rule the flags stay true
	 * and evaLocalHardFactRule stays null.
	 */
	private class BuildHardFactComponentImpl implements IHardFactBuilder {
		private CMEVACriterion cevaCriterion;
		private final IAbstractAnswer answer;
		private IQuestionReference questionReference;
		private ScorecardTemplate abstractScorecard;
		private boolean answerVisible;
		private boolean answerEditable;
		private boolean hardfactComponentVisible;

		private EVAHardFactRule evaLocalHardFactRule;
		private List<CControl> answerBoxList;
		boolean isAllowNA;
		private DocumentAttachmentBuilder attachmentBuilder;
		private boolean answerExclude;

		public BuildHardFactComponentImpl(CMEVACriterion cevaCriterion, //
				IQuestionReference questionReference, //
				IAbstractAnswer answer, //
				boolean isAllowNA, //
				ScorecardTemplate abstractScorecard) {
			Preconditions.checkArgument(answer instanceof HardFactAnswer);
			this.cevaCriterion = cevaCriterion;
			this.questionReference = questionReference;
			this.answer = answer;
			this.abstractScorecard = abstractScorecard;
			answerVisible = true;
			answerEditable = true;
			hardfactComponentVisible = true;
			this.isAllowNA = isAllowNA;
		}

		/* (non-Javadoc)
		 * @see com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.IHardFactBuilder#isAnswerVisible()
		 */
		@Override
		public boolean isAnswerVisible() {
			return answerVisible;
		}

		/* (non-Javadoc)
		 * @see com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.IHardFactBuilder#isAnswerEditable()
		 */
		@Override
		public boolean isAnswerEditable() {
			return answerEditable;
		}

		/* (non-Javadoc)
		 * @see com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.IHardFactBuilder#isHardfactComponentVisible()
		 */
		@Override
		public boolean isHardfactComponentVisible() {
			return hardfactComponentVisible;
		}

		/* (non-Javadoc)
		 * @see com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.IHardFactBuilder#getEvaLocalHardFactRule()
		 */
		@Override
		public EVAHardFactRule getEvaLocalHardFactRule() {
			return evaLocalHardFactRule;
		}

		public List<CControl> getAnswerBoxList() {
			return answerBoxList;
		}

		/* (non-Javadoc)
		 * @see com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.IHardFactBuilder#setAnswerBox(java.util.List)
		 */
		@Override
		public void setAnswerBox(List<CControl> answerBox) {
			this.answerBoxList = answerBox;
		}

		/* (non-Javadoc)
		 * @see com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.IHardFactBuilder#setAttachmentBuilder(com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.DocumentAttachmentBuilder)
		 */
		@Override
		public void setAttachmentBuilder(DocumentAttachmentBuilder attachmentBuilder) {
			this.attachmentBuilder = attachmentBuilder;
		}

		/* (non-Javadoc)
		 * @see com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.IHardFactBuilder#isAnswerExclude()
		 */
		@Override
		public boolean isAnswerExclude() {
			return answerExclude;
		}
		
		/* (non-Javadoc)
		 * @see com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.IHardFactBuilder#getValidationRequirementHolder()
		 */
		@Override
		public IValueHolder<Boolean> getValidationRequirementHolder() {
			// Required while validating when the answer is overwritten and not a chosen N/A, or
			// when the rule is VISIBLE_WITH_OVERWRITE, the answer is overwritten and it is not
			// answered yet.
			IValueHolder<Boolean> internalInputValidationRequirementHolder = new IValueHolder<Boolean>() {
				@Override
				public Boolean getValue() {
					if (parentSubTab.isValidationRequired()) {
						return (((HardFactAnswer) answer).isManualOverwrite() && (!isAllowNA || !answer.isAnsweredNotApplicable()))
								|| (HardFactMethod.VISIBLE_WITH_OVERWRITE.equals(evaLocalHardFactRule.getHardFactMethod())
										&& ((HardFactAnswer) answer).isManualOverwrite() && !answer.isAnswered(true));
					} else {
						return false;
					}
				}
			};
			return internalInputValidationRequirementHolder;

		}

		/**
		 * Holder for the computed hard-fact answer: required only while it is not overwritten, not
		 * a chosen N/A and not yet answered.
		 */
		public IValueHolder<Boolean> getHFTAnswerValidationRequirementHolder() {
			IValueHolder<Boolean> internalInputValidationRequirementHolder = new IValueHolder<Boolean>() {
				@Override
				public Boolean getValue() {
					if (parentSubTab.isValidationRequired()) {
						return (!((HardFactAnswer) answer).isManualOverwrite() && (!isAllowNA || !answer.isAnsweredNotApplicable()) && !answer.isAnswered(true));
					} else {
						return false;
					}
				}
			};
			return internalInputValidationRequirementHolder;

		}

		/**
		 * Holder for the overwrite reason: required only while the answer is overwritten, the rule
		 * makes the reason MANDATORY and N/A was not chosen.
		 */
		public IValueHolder<Boolean> getHFTReasonValidationRequirementHolder() {
			IValueHolder<Boolean> internalInputValidationRequirementHolder = new IValueHolder<Boolean>() {
				@Override
				public Boolean getValue() {
					if (parentSubTab.isValidationRequired()) {
						return (((HardFactAnswer) answer).isManualOverwrite() && evaLocalHardFactRule.getHardFactReason().equals(HardFactReason.MANDATORY) && (!isAllowNA || !answer.isAnsweredNotApplicable()));
					} else {
						return false;
					}
				}
			};
			return internalInputValidationRequirementHolder;

		}

		/* (non-Javadoc)
		 * @see com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.IHardFactBuilder#build()
		 */
		@Override
		public void build() {
			// Each rule matching the answer's question overwrites the flags and adds its own
			// controls, so with several matches the last rule's flags win. Example:
			// VISIBLE_WITH_OVERWRITE keeps all three flags true; VISIBLE_NO_OVERWRITE hides the
			// component and makes the answer read-only; HIDDEN_NO_EVALUATOR hides the answer.
			Collection<EVAHardFactRule> hardFactRules = abstractScorecard.getEvaHardFactRules();
			if (hardFactRules != null && !hardFactRules.isEmpty()) {
				for (EVAHardFactRule hardFactRule : hardFactRules) {
					if (hardFactRule.getQuestion().equals(answer.getQuestion())) {
						evaLocalHardFactRule = hardFactRule;
						hardfactComponentVisible = hardFactRule.getHardFactMethod().equals(HardFactMethod.VISIBLE_WITH_OVERWRITE);
						answerVisible = !hardFactRule.getHardFactMethod().equals(HardFactMethod.HIDDEN_NO_EVALUATOR);
						answerEditable = !hardFactRule.getHardFactMethod().equals(HardFactMethod.VISIBLE_NO_OVERWRITE);
						// The not-received exclusion applies only when the rule allows it and the
						// answer itself is excluded.
						answerExclude = hardFactRule.isExcludeNotReceived() && answer.isExclude();
						if (answerVisible) {
							CHardFactControlImpl hardFactControl = new CHardFactControlImpl(new TranslatableLabel("subtab.hardFact.eva.hftanswer"), ((HardFactAnswer) answer).getAggregation(),
									parentSubTab.getSubTabContainer().getFormPanel().getMainFrame());
							hardFactControl.setStateFixed(CControl.ControlState.READONLY);

							cevaCriterion.addDataControl((CMControl) hardFactControl);
							if (answerEditable) {
								final CCheckBoxImpl overwriteCheckBox = new CCheckBoxImpl();
								overwriteCheckBox.setLabelKey("subtab.evaEvaluate.scorecard.hardfact.overwrite");
								overwriteCheckBox.setModel(new PropertyModel(answer, "manualOverwrite"));
								overwriteCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
								overwriteCheckBox.forceAlwaysDisplayOnlyActualModelValue(false);

								// The reason area becomes INVISIBLE whenever the answer is not
								// manually overwritten, whatever state is requested.
								final CTextArea<String> reasonControl = new CTextAreaImpl<String>() {
									@Override
									public CControl<String> setState(CControl.ControlState state) {
										if (!((HardFactAnswer) answer).isManualOverwrite()) {
											return super.setState(CControl.ControlState.INVISIBLE);
										} else {
											return super.setState(state);
										}
									}
								};
								reasonControl.setLabelKey("subtab.evaEvaluate.scorecard.hardfact.overwrite.reason");
								reasonControl.setModel(new PropertyModel(answer, "overwriteReason"));
								reasonControl.setStateEvaluator(new HftStateEvaluator((HardFactAnswer) answer));
								reasonControl.addValidators(StringValidator.maximumLength(2000));

								// A mandatory reason is marked as required for display, and its
								// validator still applies only through the reason holder.
								if (evaLocalHardFactRule.getHardFactReason().equals(HardFactReason.MANDATORY)) {
									reasonControl.setMarkedAsRequired(true);
									addValidatorToHftReasonControl(reasonControl, getHFTReasonValidationRequirementHolder(), answer);
								}
								// An excluded answer shows the exclude label instead of the
								// computed value, and so gets no answer validators.
								if (answerExclude) {
									buildExcludeAnswerControl(cevaCriterion);
								} else {
									if (answer instanceof HardFactSelectedAnswer) {
										CSingleSelectable<IPossibleAnswer> answerBox = buildSetPossibleHardFactAnswersControl(questionReference, cevaCriterion, (HardFactSelectedAnswer) answer,
												evaLocalHardFactRule);
										addSetPossibleAnswersValidator(answer.getQuestion(), getHFTAnswerValidationRequirementHolder(), answerBox, answer);
									}
									if (answer instanceof HardFactNumericAnswer) {
										CNumberField<BigDecimal> answerNumericField = buildNumericHardFactAnswerControl(cevaCriterion, (HardFactNumericAnswer) answer);
										addNumericValidators(answer, getHFTAnswerValidationRequirementHolder(), answerNumericField);
									}
								}

								// Toggling overwrite shows or hides the reason field and every
								// control in answerBoxList, clearing unsaved checkbox input, then
								// resets N/A. When checked, the answer is cleared and the
								// attachments are kept. When unchecked, N/A returns for excluded
								// answers, the computed hard-fact value is restored and the reason
								// is cleared. The whole sub-tab re-renders afterwards.
								overwriteCheckBox.setOnValueChangedAction(new Action(new ICommand() {
									@Override
									public void execute() {
										Boolean checked = overwriteCheckBox.getObjectFromModel();

										CControl.ControlState controlState = CControl.ControlState.INVISIBLE;
										if (checked) {
											controlState = CControl.ControlState.ACTIVE;
										}
										reasonControl.setState(controlState);

										if (getAnswerBoxList() != null) {
											for (CControl controlsAnswer : getAnswerBoxList()) {
												if (controlsAnswer instanceof CCheckBoxImpl) {
													((CCheckBoxImpl) controlsAnswer).clearUnsavedUserInput();
												}
												controlsAnswer.setState(controlState);

											}
										}
										if (attachmentBuilder != null) {
											// Attachments are marked for deletion first and
											// unmarked again on the checked branch, so the mark
											// stays only when overwrite is switched off.
											attachmentBuilder.setDeleteAttachment(true);
										}
										answer.setAnsweredNotApplicable(false);
										if (checked) {
											answer.setAnswer(null);
											if (attachmentBuilder != null) {
												attachmentBuilder.setDeleteAttachment(false);
											}
										} else {
											if (answer.isExclude()) {
												answer.setAnsweredNotApplicable(true);
											}
											if (answer instanceof HardFactNumericAnswer) {
												answer.setAnswer(((HardFactNumericAnswer) answer).getNumberAnswer());
											}
											if (answer instanceof HardFactSelectedAnswer) {
												HardFactSelectedAnswer selectedAnswer = (HardFactSelectedAnswer) answer;

												List<IPossibleAnswer> iPossibleAnswerList = getRatingSetPossibleAnswers(selectedAnswer);
												answer.setAnswer(((HardFactSelectedAnswer) answer).getPossibleAnswer(iPossibleAnswerList,
														evaLocalHardFactRule.getHardFactSelectedStepsDistributions()));

											}
											((HardFactAnswer) answer).setOverwriteReason(null);

										}

									}
								}).setRelatedComponentsOnSuccess(new BoxReference(parentSubTab)));
								// Registering the checkbox lets the N/A handler re-activate it.
								// The reason field is registered only when the rule's reason is
								// not NONE.
								cevaCriterion.setHftOverwriteCheckBoxControl(overwriteCheckBox);
								if (!evaLocalHardFactRule.getHardFactReason().equals(HardFactReason.NONE)) {
									cevaCriterion.setHftManualReasonTextField(reasonControl);
								}
							} else {
								// Non-editable rules get the same read-only display of the
								// computed answer, without overwrite or reason controls.
								if (answerExclude) {
									buildExcludeAnswerControl(cevaCriterion);
								} else {
									if (answer instanceof HardFactSelectedAnswer) {
										CSingleSelectable<IPossibleAnswer> answerBox = buildSetPossibleHardFactAnswersControl(questionReference, cevaCriterion, (HardFactSelectedAnswer) answer,
												evaLocalHardFactRule);
										addSetPossibleAnswersValidator(answer.getQuestion(), getHFTAnswerValidationRequirementHolder(), answerBox, answer);
									}
									if (answer instanceof HardFactNumericAnswer) {
										CNumberField<BigDecimal> answerNumericField = buildNumericHardFactAnswerControl(cevaCriterion, (HardFactNumericAnswer) answer);
										addNumericValidators(answer, getHFTAnswerValidationRequirementHolder(), answerNumericField);
									}
								}
							}
						}
					}
				}
			}
		}

		/**
		 * Copies the question's possible answers into a new list for getPossibleAnswer.
		 */
		private List<IPossibleAnswer> getRatingSetPossibleAnswers(HardFactSelectedAnswer selectedAnswer) {
			RatingSetOfPossibleAnswers ratingSetOfPossibleAnswers = (RatingSetOfPossibleAnswers) selectedAnswer.getQuestion().getExpectedFormatForAnswer();
			return new ArrayList<IPossibleAnswer>(ratingSetOfPossibleAnswers.getPossibleAnswers());
		}
	}

	/**
	 * Overridable hook; this class shows every node, and only referenceAvailableForContributor can
	 * hide one.
	 */
	protected boolean isNodeVisible(IAbstractReference reference) {
		return true;
	}

	/**
	 * Overridable. The validator uses the reason field's label and the answer's entity name plus
	 * ".overwriteReason".
	 */
	protected void addValidatorToHftReasonControl(CTextArea<String> reasonControl, IValueHolder<Boolean> hftReasonInputValidationRequirementHolder, final IAbstractAnswer answer) {
		reasonControl.addValidators(//
				createCompoundValidator(new RequiredValidator(reasonControl.getLabel(), //
						answer.getEntityName() + ".overwriteReason"//
				),//
						hftReasonInputValidationRequirementHolder//
				)//
				);
	}

	/**
	 * Shows the option computed from the rule's step distribution as a read-only selection. The
	 * model returns that option, fixed at build time, not the saved answer property, so an
	 * overwrite does not change what this box displays.
	 */
	private CSingleSelectable<IPossibleAnswer> buildSetPossibleHardFactAnswersControl(IQuestionReference reference, CMEVACriterion cevaCriterion, final HardFactSelectedAnswer hardFactSelectedAnswer,
			EVAHardFactRule hardFactRule) {
		final CSingleSelectable<IPossibleAnswer> answerBox = EVAContributionEvaluateControlsBuilder.buildPossibleAnswerByMultipleChoice(reference);
		answerBox.setStateFixed(CControl.ControlState.READONLY);
		answerBox.setLabelKey(NUMERIC_ANSWER_LABEL_KEY);

		RatingSetOfPossibleAnswers ratingSetOfPossibleAnswers = (RatingSetOfPossibleAnswers) hardFactSelectedAnswer.getQuestion().getExpectedFormatForAnswer();
		final IPossibleAnswer possibleAnswer = hardFactSelectedAnswer.getPossibleAnswer(new ArrayList<IPossibleAnswer>(ratingSetOfPossibleAnswers.getPossibleAnswers()),
				hardFactRule.getHardFactSelectedStepsDistributions());
		if (isOptionVisible(reference)) {
			EVAContributionEvaluateControlsBuilder.setPossibleAnswerOptions(hardFactSelectedAnswer, (RatingSetOfPossibleAnswers) reference.getQuestion().getExpectedFormatForAnswer(), answerBox);
		} else {
			answerBox.setAvailableOptions(EVAContributionEvaluateControlsBuilder.getPossibleAnswerOption(possibleAnswer));
		}
		answerBox.getValueRenderer().setLocalizeDisplayingRepresentation(false);
		answerBox.setModel(new Model<IPossibleAnswer>() {
			@Override
			public IPossibleAnswer getObject() {
				return possibleAnswer;
			}
		});
		cevaCriterion.addDataControl(answerBox);
		return answerBox;
	}

	private boolean isOptionVisible(IQuestionReference reference) {
		// A null presentation counts as not visible, so only the selected option is offered.
		return reference.getMultipleChoicePresentation() != null && !reference.getMultipleChoicePresentation().equals(MultipleChoicePresentation.BUTTON);
	}

	/**
	 * The setState override forces READONLY for every requested state. The model returns the
	 * computed number captured at build time. The inner field is returned so callers attach
	 * validators to it, while the criterion gets the surrounding block.
	 */
	private CNumberField<BigDecimal> buildNumericHardFactAnswerControl(CMEVACriterion cevaCriterion, final HardFactNumericAnswer numericAnswer) {
		CNumberField<BigDecimal> answerNumericField = new CNumberFieldImpl<BigDecimal>() {
			@Override
			public CControl<BigDecimal> setState(CControl.ControlState state) {
				return super.setState(CControl.ControlState.READONLY);
			}
		};
		answerNumericField.setState(CControl.ControlState.READONLY);
		answerNumericField.setStateEvaluator(FixedStateEvaluator.READONLY);
		final BigDecimal numberResValue = numericAnswer.getNumberAnswer();

		answerNumericField.setModel(new Model<BigDecimal>() {
			@Override
			public BigDecimal getObject() {
				return numberResValue;
			}
		});

		cevaCriterion.addDataControl((CMControl) buildAnswerBlockForNumericAnswer(cevaCriterion, numericAnswer, answerNumericField));
		return answerNumericField;
	}

	/**
	 * The first column's width comes from the results view's single-column or double-column
	 * constant. The second column holds the question's range label.
	 */
	private CMTwinControlsLayout buildAnswerBlockForNumericAnswer(CMEVACriterion cevaCriterion, //
			INumericAnswer numericAnswer, //
			CNumberField<BigDecimal> answerNumericField) {
		CMTwinControlsLayout answerBlock = new CTwinControlsLayoutImpl();
		answerBlock.setLabelKey(NUMERIC_ANSWER_LABEL_KEY);
		if( isSingleColumnLayout(cevaCriterion)) {
			answerBlock.setFirstControlWidthPercent(EVAContributionResultsViewControlBuilder.ANSWER_SCORE_PERCENT_SINGLE_COLUMN);			
		}else {
			answerBlock.setFirstControlWidthPercent(EVAContributionResultsViewControlBuilder.ANSWER_SCORE_PERCENT_DOUBLE_COLUMN);
		}
		answerBlock.addControl(answerNumericField);
		answerBlock.addControl((CMControl) EVAContributionResultsViewControlBuilder.buildQuestionRangeLabel(numericAnswer.getQuestion()));
		return answerBlock;
	}

	private CControl buildExcludeAnswerControl(CMEVACriterion cevaCriterion) {

		return EVAContributionEvaluateControlsBuilder.buildExcludeAnswerControl(cevaCriterion);
	}

	public AnswerProcessor getAnswerProcessor() {
		return answerProcessor;
	}

	/**
	 * getState always reports READONLY, so callers cannot make these areas editable through
	 * setState.
	 */
	private static class CReadOnlyTextArea extends CTextAreaImpl<String> {

		private CReadOnlyTextArea() {
			setState(CControl.ControlState.READONLY);
		}

		public CControl.ControlState getState() {
			return CControl.ControlState.READONLY;
		}

	}

	public AccountPresentationUtil getAccountPresentationUtil() {
		return accountPresentationUtil;
	}
	
	/**
	 * Alternative to the resource injection on the field; whichever assignment runs last is the
	 * one used.
	 */
	public void setAccountPresentationUtil(AccountPresentationUtil accountPresentationUtil) {
		this.accountPresentationUtil = accountPresentationUtil;
	}

}
