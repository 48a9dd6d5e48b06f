/*
 * Shows a rating's results as a sub tab: a grey header with the score, the result class and that
 * class's description, and below it a container of criteria controls. The tab is visible only when
 * the rating has publishing details and the current user has VIEWALL permission; both answers are
 * looked up once and then kept in fields. onSelect rebuilds everything through
 * initControlContainer, which prepares the rating through the loader and the analyzer before
 * creating the builder that makes the controls. Header values are computed in models each time
 * they are read, so they follow the rating's current state.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetails;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.IInquiryClass;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingClass;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.CMEVACriterionsContainer;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EVABuilderConfigurer;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EVAContributionResultsViewControlBuilder;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.IAssignedPrimaryInputEvaluationsAware;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;
import com.dradenor.suite.modules.rating.services.EvaluationResultAnalyzer;
import com.dradenor.suite.modules.rating.services.PresentationScoreUtil;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.contribution.ResponderContributionService;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.color.BasicColor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Resource;

import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Sub tab for displaying the Inquiry results to the user.
 * <p/>
 */
public class EVAResultsViewSubTab extends AbstractBasicEntitySubTab<Rating> {

	

	private EVABuilderConfigurer builderConfigurer;

	/**
	 * Replaced with a new layout on every initControlContainer call, so old controls are dropped
	 * rather than added to.
	 */
	CMTransparentLayout<CMControl> mainContainer;

	/**
	 * Assigned only at the end of initControlContainer, and only when the publishing details are
	 * neither nothing nor INQUIRY; the filter command refills this container in place.
	 */
	CMEVACriterionsContainer cmevaCriterionsContainer;

	@SuppressWarnings("unused")
	@Operator(Rating.class)
	private Loader<Rating> loader;

	private EvaluationResultAnalyzer evaluationResultAnalyzer;

	@Resource(name = "ratingContributionService")
	private ResponderContributionService<RatingAbstractResponderContribution> responderContributionService;

	/** Whether to show the inquiry results only in case if one is released. Default value "true". */
	private Boolean showReleasedOnly = true;

	/**
	 * Fetched from the evaluation service on first use and never reset in this class.
	 */
	private PublishingDetails publishingDetails;

	/**
	 * Kept as a Boolean so that null can mean the permission has not been checked yet.
	 */
	private Boolean userHasViewAllPermissions;

	/**
	 * A collapsed tab defers building its content until the user activates it.
	 */
	public EVAResultsViewSubTab(final boolean isExpanded) {
		this();
		setExpanded(isExpanded);
		if (!isExpanded) {
			setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
		}
	}

	public EVAResultsViewSubTab() {
		super();
	}

	@Override
	public boolean isVisible() {

		// Publishing details are checked first, so when they are nothing the permission lookup is
		// skipped by the short-circuit.
		if (!getPublishingDetails().isNothing() && isUserHasViewAllPermissions()) {
			return super.isVisible();
		}

		return false;
	}

	/**
	 * Each selection rebuilds the whole control container from the current rating.
	 */
	public void onSelect() {
		initControlContainer();
	}

	/**
	 * Read-only transaction so the loader and analyzers can read the rating's scorecard,
	 * references and contributions while controls are built.
	 */
	@Transactional(readOnly = true)
	protected void initControlContainer() {

		

		// Explicit alias, also captured by the anonymous filter command below.
		final EVAResultsViewSubTab subTab = this;

		((RatingLoaderImpl) getRatingLoader())
				.initializeScorecardAndReferences((AbstractRating) subTab.getObject());
		((RatingLoaderImpl) subTab.getRatingLoader())
				.initializeEVAContributionAssignEvaluatorSubTab(subTab.getObject());
		// The %s in the key is filled with the entity's name by getEntityFormattedLabel.
		subTab.setTitle(subTab.getEntityFormattedLabel("subtab.%s.results"));
		((IAssignedPrimaryInputEvaluationsAware) subTab.getFormPanel())
				.getAssignedPrimaryInputEvaluationsAnalyzer().hideExcludedPrimaryEvaluations(
						subTab.getObject(), subTab.getResponderContributionService());

		subTab.mainContainer = new CTransparentLayoutImpl();
		subTab.setControlContainer(subTab.mainContainer);
		// Must precede builder creation, since the builder is handed this analyzer.
		subTab.getEvaluationResultAnalyzer().setRating(subTab.getObject());
		InquiryStatus status = subTab.getObject().getStatus();
		// With showReleasedOnly the result needs a released status; otherwise a finished,
		// approved or released status is enough. The same flag, inverted, is passed to the
		// builder below.
		boolean showResult = subTab.showReleasedOnly
				? RatingServiceUtil.isRatingInReleasedStatus(status)
				: RatingServiceUtil.isRatingFinishedApprovedReleased(status);
		// The third argument is the inverse of showReleasedOnly, so a tab that only shows released
		// results passes false.
		final EVAContributionResultsViewControlBuilder builder = new EVAContributionResultsViewControlBuilder(
				subTab.getObject(), subTab.getFormPanel(), !subTab.showReleasedOnly, null, subTab
						.getBuilderConfigurer(), subTab.getEvaluationResultAnalyzer());

		// When the contribution filter changes, the criteria controls are swapped for a fresh
		// build with true passed to buildControl, and the tab's current box mode is reapplied.
		builder.setOnContributionFilterCommand(new ICommand() {
			@Override
			public void execute() {
				subTab.cmevaCriterionsContainer.removeAllControls();
				subTab.cmevaCriterionsContainer.addControls(builder.buildControl(true).getControls());
				subTab.cmevaCriterionsContainer.setMode(getBoxMode());
			}
		});

		// With no publishing details the tab keeps an empty layout; isVisible also returns false
		// in this case.
		if (getPublishingDetails().isNothing()) {
			return;
		}

		final CDoubleColumnsChapterImpl headerContainer = new CDoubleColumnsChapterImpl();

		subTab.mainContainer.addControl(headerContainer);
		headerContainer.setBackgroundColor(BasicColor.GREY);
		createHeaderComponents(builder, headerContainer, showResult);

		// INQUIRY publishing shows only the header, without the criteria section.
		if (PublishingDetails.INQUIRY.equals(getPublishingDetails())) {
			return;
		}

		// The flag is true whenever showReleasedOnly is set; otherwise it follows showResult.
		// Example: showReleasedOnly false and a finished status gives showResult true, so true is
		// passed.
		subTab.cmevaCriterionsContainer = builder
				.buildControl(subTab.showReleasedOnly || showResult);

		subTab.mainContainer.addControl(subTab.cmevaCriterionsContainer);

	}

	/**
	 * Adds a score field and, when the rating's template type defines inquiry classes, a class
	 * field, a separator and a class description field.
	 */
	private void createHeaderComponents(
			final EVAContributionResultsViewControlBuilder builder,
			CDoubleColumnsChapterImpl headerContainer, boolean showResult) {
		CTextField scoreField = new CTextFieldImpl();
		scoreField.setModel(new Model<String>() {
			@Override
			public String getObject() {
				// Stays empty when the rating has no presentation score or results may not be
				// shown yet.
				String resultObject = "";
				BigDecimal resultPercentage = EVAResultsViewSubTab.this.getObject().getPresentationScore()
						.getPresentationScore();
				boolean showPercentage = resultPercentage != null && showResult;
				if (showPercentage) {
					resultObject = PresentationScoreUtil.getPresentationScore(EVAResultsViewSubTab.this.getObject());
					// The bonus/malus suffix is added only when no KO answer is found, and only if
					// the summed bonus is non-zero. Example: score text plus a sum of -1.5 gives
					// the score followed by the malus label.
					if (!isHasKOAnswers(builder, EVAResultsViewSubTab.this.getObject())) {
						BigDecimal bonus = calculateChapterBonusMalus(builder, EVAResultsViewSubTab.this.getObject());
						if (RatingServiceUtil.isNotZero(bonus)) {
							resultObject += " " + bonusMalusToString(bonus);
						}
					}
				}
				return resultObject;
			}
		});

		scoreField.setLabel(new TranslatableLabel(getEntityFormattedLabel(
				"subtab.%s.results.header.score")));

		headerContainer.addControl(scoreField);

		// Class and description fields are added only when the template type defines at least one
		// inquiry class.
		if (getObject().getEvaluationTemplate().getType().getInquiryClasses().size() > 0) {
			CStatusField<RatingClass> evaTypeField = new CStatusFieldImpl<RatingClass>() {
				// Shows the selected class's icon, or no icon when no class is set.
				public IIcon getIcon() {
					if (getValue() != null) {
						return getValue().getClassIcon();
					}
					return null;
				}
			};

			// The renderer already returns the translated text, so the renderer's own localization
			// is turned off.
			evaTypeField.setValueRenderer((new DefaultOptionRenderer<RatingClass>() {
				@Override
				protected String representForDisplaying(final RatingClass entry) {

					if (entry != null && entry.getText() != null) {
						return entry.getText().getTranslation();
					}

					return null;
				}
			}).setLocalizeDisplayingRepresentation(false));

			evaTypeField.setLabel(new TranslatableLabel(getEntityFormattedLabel(
					"subtab.%s.results.header.evaluationClass")));

			// Yields the rating's result class only when showResult is true, otherwise null so the
			// field stays blank.
			evaTypeField.setModel(new Model<RatingClass>() {
				@Override
				public RatingClass getObject() {
					IInquiryClass inquiryClass = null;
					if (showResult) {
						inquiryClass = EVAResultsViewSubTab.this.getObject()
								.getResultClass();
					}

					return (RatingClass) inquiryClass;
				}
			});

			headerContainer.addControl(evaTypeField);

			headerContainer.addControl(new CSeparatorImpl());

			CTextArea evaTypeDescriptionField = new CTextAreaImpl();
			evaTypeDescriptionField.setLabel(new TranslatableLabel(getEntityFormattedLabel(
					"subtab.%s.results.header.description")));

			// Shows the translated definition of the result class; it is null when results are
			// hidden, there is no class, or the class has no definition.
			evaTypeDescriptionField.setModel(new Model<String>() {
				@Override
				public String getObject() {

					IInquiryClass inquiryClass = null;
					if (showResult) {
						inquiryClass = EVAResultsViewSubTab.this.getObject()
								.getResultClass();
					}

					if (inquiryClass != null && inquiryClass.getDefinition() != null) {
						return inquiryClass.getDefinition().getTranslation();
					}

					return null;
				}
			});
			headerContainer.addControl(evaTypeDescriptionField);

		}
	}

	/**
	 * Loaded once per tab instance and reused by isVisible and initControlContainer.
	 */
	private PublishingDetails getPublishingDetails() {

		if (this.publishingDetails == null) {
			this.publishingDetails = getBuilderConfigurer().getEvaluationService()
					.getPublishingDetails(getObject());
		}

		return this.publishingDetails;
	}

	/**
	 * Checks VIEWALL for the current user against the rating's id/class pair, once per tab
	 * instance.
	 */
	private boolean isUserHasViewAllPermissions() {

		if (this.userHasViewAllPermissions == null) {
			this.userHasViewAllPermissions = this.getPermissionService().isAuthorizedFor(
					CurrentUser.get(), PermissionLevel.VIEWALL, getObject().toIdClassPair());
		}

		return this.userHasViewAllPermissions;
	}

	@Required
	public void setBuilderConfigurer(final EVABuilderConfigurer builderConfigurer) {
		this.builderConfigurer = builderConfigurer;
	}

	protected EVABuilderConfigurer getBuilderConfigurer() {
		return this.builderConfigurer;
	}

	@Required
	public void setEvaluationResultAnalyzer(
			final EvaluationResultAnalyzer evaluationResultAnalyzer) {
		this.evaluationResultAnalyzer = evaluationResultAnalyzer;
	}

	public void setShowReleasedOnly(Boolean showReleasedOnly) {
		this.showReleasedOnly = showReleasedOnly;
	}

	/**
	 * Sums bonus/malus over the top-level references of the rating's questionnaire; a scorecard
	 * template is first replaced by the questionnaire it is based on. Chapters add the builder's
	 * chapter value, and each question adds one value per responder contribution. Example: a
	 * chapter with +2 and a question with contributions -1 and +0.5 gives 1.5. A missing
	 * questionnaire gives zero.
	 */
	private BigDecimal calculateChapterBonusMalus(EVAContributionResultsViewControlBuilder builder,
			Rating rating) {

		IAbstractQuestionnaire abstractScorecard = rating.getQuestionnaire();

		BigDecimal resultBonusMalus = AbstractRatingService.ZERO;

		if (abstractScorecard != null) {
			if (abstractScorecard.isScorecardTemplate()) {
				abstractScorecard = ((ScorecardTemplate) abstractScorecard)
						.getBasedOnQuestionnaire();
			}

			Collection<IAbstractReference> references = abstractScorecard.getReferences();
			// Loops over a copy, so the loop does not walk the live references collection
			// directly.
			for (IAbstractReference<?> reference : new ArrayList<>(references)) {
				if (reference instanceof IChapterReference) {
					resultBonusMalus = resultBonusMalus.add(builder
							.getChapterBonusMalus((IChapterReference) reference));

				} else if (reference instanceof IQuestionReference) {
					// calculate bonus Question
					for (IAbstractResponderContribution contribution : getEvaluationResultAnalyzer()
							.getResponderContributionsForQuestion((IQuestionReference) reference)) {
						resultBonusMalus = resultBonusMalus.add(builder.getQuestionBonusMalus(
								contribution, (IQuestionReference) reference));
					}
				}

			}
			return resultBonusMalus;

		} else {
			return resultBonusMalus;
		}

	}

	/**
	 * Returns true as soon as any top-level chapter or question of the questionnaire (or of the
	 * template's base questionnaire) reports a KO answer; false when there is no questionnaire or
	 * no reference has one.
	 */
	private boolean isHasKOAnswers(EVAContributionResultsViewControlBuilder builder, Rating rating) {
		boolean hasKO = false;
		IAbstractQuestionnaire abstractScorecard = rating.getQuestionnaire();
		if (abstractScorecard != null) {
			if (abstractScorecard.isScorecardTemplate()) {
				abstractScorecard = ((ScorecardTemplate) abstractScorecard)
						.getBasedOnQuestionnaire();
			}

			Collection<IAbstractReference> references = abstractScorecard.getReferences();
			for (IAbstractReference<?> reference : references) {
				if (reference.isChapter()) {
					hasKO = builder.chapterHasKOAnswers((IChapterReference) reference);
				}

				else if (reference.isQuestion()) {
					hasKO = builder.criterionHasKOAnswers((IQuestionReference) reference);
				}

				// Breaking here keeps a true result from being overwritten by a later reference
				// that has no KO answer.
				if (hasKO) {
					break;
				}

			}
		}

		return hasKO;
	}

	/**
	 * Zero gives an empty string. A value with fewer than two decimals is padded to two places,
	 * e.g. -1.5 becomes -1.50. The sign chooses the bonus or malus label, whose translation, given
	 * a "%s%s" substitutor, is used as a format with the absolute value and a percent sign.
	 */
	private String bonusMalusToString(BigDecimal bonusMalus) {
		if (RatingServiceUtil.isZero(bonusMalus)) {
			return "";
		}
		if (bonusMalus.scale() < 2) {
			bonusMalus = bonusMalus.setScale(2, NumberUtil.DEFAULT_ROUNDING_MODE);
		}
		String bonusMalusLabelKey = RatingServiceUtil.isPositive(bonusMalus) ? "rating.result.view.finalResult.bonus"
				: "rating.result.view.finalResult.malus";

		TranslatableLabel bonusMalusLabel = new TranslatableLabel(bonusMalusLabelKey);
		bonusMalusLabel.setSubstitutor(new SimpleSubstitutor("%s%s"));

		return String.format(bonusMalusLabel.getTranslation(), bonusMalus.abs().toString(), "%");
	}

	/**
	 * Clears weights cached in the result analyzer and in the builder configurer's weight
	 * analyzer.
	 */
	public void clean() {
		

		// Clean weights in evaluation results and builder configurer.
		getEvaluationResultAnalyzer().cleanWeight();
		builderConfigurer.getWeightResultAnalyzer().clearWeightCache();
	}

	public EvaluationResultAnalyzer getEvaluationResultAnalyzer() {
		return this.evaluationResultAnalyzer;
	}

	public ResponderContributionService<RatingAbstractResponderContribution> getResponderContributionService() {
		return responderContributionService;
	}

	public Loader<Rating> getRatingLoader() {
		return loader;
	}

	
}
