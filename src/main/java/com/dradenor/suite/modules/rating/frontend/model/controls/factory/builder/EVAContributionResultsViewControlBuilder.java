/*
 * Builds the read-only results view of a rating as a container of criterion controls, one per
 * chapter or question reference of the rating's questionnaire. Each control carries labels for
 * name, weight, score, evaluator count and KO or bonus/malus, plus per-evaluator answer blocks.
 * buildControl loads the publishing details, then createCEVACriterionCollection walks the
 * references recursively through the chapter and question builders; the question builder passes
 * each filtered contribution to buildAnswerControlsForContribution, and HardFactAnswerProcessor
 * adds hard-fact controls. The contribution filter is shared mutable state: filter actions replace
 * it and call the registered callback, and many labels read it again each time they render. The
 * constructor fixes the rating and visibility mode, and setDependencyHolder must be called before
 * buildControl for it to narrow the result.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CExternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.modules.hardfact.frontend.controls.CHardFactControlImpl;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingSetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriterionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapter;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.MultipleChoicePresentation;
import com.dradenor.suite.modules.rating.domain.criteriaSet.PresentmentType;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.HardFactMethod;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetails;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.EVADependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingNumericAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingSelectedAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingStringAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactNumericAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactSelectedAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CEVACriterion;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CEVACriterionImpl;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CEVACriterionSingleColumnImpl;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CMEVACriterion;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.CEVACriterionsContainerImpl;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.CMEVACriterionsContainer;
import com.dradenor.suite.modules.rating.frontend.model.icon.EVAIcon;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;
import com.dradenor.suite.modules.rating.services.EvaContributionRolePersonDependencyService;
import com.dradenor.suite.modules.rating.services.EvaScorecardUtil;
import com.dradenor.suite.modules.rating.services.EvaluationResultAnalyzer;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.PresentationScoreUtil;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.WeightResultAnalyzer;
import com.dradenor.suite.view.controls.base.CControl.ControlState;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.base.selectable.single.CSingleSelectable;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.label.CBoldLabelImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.label.text.CBoldTextImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincontrols.CMTwinControlsLayout;
import com.dradenor.suite.view.controls.layout.twincontrols.CTwinControlsLayoutImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.common.icon.SpecialIcon;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;

/**
 * Holds the settings of one results view and the state of its last build. A rebuild, for example
 * after a filter action, reuses the same instance, so the publishing details and the current
 * filter carry over while visibleCriterion and visibleQuestionReference are set again by the walk.
 */
public class EVAContributionResultsViewControlBuilder {

	 /**
	  * Source of every service this builder uses, reached through the private getters at the end
	  * of the class, such as the evaluation service, weight analyzer, attachment builder factory
	  * and document services.
	  */
	 private EVABuilderConfigurer builderConfigurer;
    /**
     * The rating whose results are shown; its status decides answer visibility, filter visibility
     * and person icons, and it supplies the questionnaire and stored scores.
     */
    private Rating rating;
    /**
     * Taken from the rating's evaluation template in the constructor; it decides whether
     * evaluators are shown with the internal or the external user select.
     */
    private RatingType ratingType;
    /**
     * Label key shared by the numeric answer block and the text answer area.
     */
    public static final String ANSWER_LABEL = "subtab.rating.results.question.answer";
    /**
     * Placed after each role name when the roles of an evaluator are joined into one text field.
     */
    private static final String SEPARATOR = ",";
	 /**
	  * Supplies contributions per question, answers, KO flags, bonus/malus and the answered,
	  * not-applicable and not-received states used throughout.
	  */
	 private EvaluationResultAnalyzer evaluationResultAnalyzer;

    private final Logger logger = Log.getLogger(getClass());

    /**
     * Taken from the form panel at construction and passed on to each hard-fact control.
     */
    private IMMainFrame mainFrame;

    /**
     * False until buildControl runs; from then on calculateWeight asks for weights relative to the
     * rating.
     */
    private boolean applyFormulaWithEmptyNode;

    /**
     * Passed to the primary-evaluations builder and to the attachment container builder.
     */
    private IDomainObjectFormPanel formPanel;

    /**
     * Null or the filter whose status list decides which contributions count for answers,
     * evaluator counts, KO and bonus/malus; filter actions replace it.
     */
    private ContributionFilter contributionFilter;

    /**
     * Loaded on the first buildControl. CHAPTER leaves question references out entirely; QUESTION
     * keeps question headers but skips per-evaluator answers.
     */
    private PublishingDetails publishingDetails;

    /**
     * Set by each buildControl call; when false, answers of dependent contributions are skipped,
     * though they still count toward KO and bonus/malus.
     */
    private boolean showEvaluationsForDependency;

    /**
     * Set only through setDependencyHolder; when true, buildControl adds only the focused part
     * instead of the whole collection.
     */
    private boolean dependencyHolder;

    /**
     * When true, results are limited to released ratings: see isAnswerVisible,
     * donNotShowContributions and the constructor's filter choice.
     */
    private boolean showOnlyReleased;

    /**
     * The focused domain object, possibly null. When set, it makes the filter visible, makes
     * answer, comment, text and person controls read-only, and is matched against references to
     * find visibleCriterion.
     */
    private IDomainObject visibleReference;
    /**
     * The control of the last reference that matched visibleReference during the most recent walk;
     * stays null when nothing matched.
     */
    private CMEVACriterion visibleCriterion;
    /**
     * The reference that produced visibleCriterion; read by isVisibleQuestionNotReceived.
     */
    private IAbstractReference visibleQuestionReference;

    /**
     * Callback run after a filter action changes the filter; it is read when the action executes,
     * so it may be set after buildControl.
     */
    private ICommand onContributionFilterCommand;

    /**
     * Width percent of the score field in the numeric answer block for one-column scorecards.
     */
    public static final Integer ANSWER_SCORE_PERCENT_SINGLE_COLUMN = 20;

    /**
     * Width percent of the score field in the numeric answer block for the two-column layout.
     */
    public static final Integer ANSWER_SCORE_PERCENT_DOUBLE_COLUMN = 40;

    /**
     * Width percent of the per-evaluator weight field.
     */
    public static final Integer ANSWER_WEIGHT_PERCENT_COLUMN = 20;

    /**
     * Presentations for which the answer select shows the full option set instead of only the
     * chosen option.
     */
    private static List<MultipleChoicePresentation> CRAPHICAL_MULTIPLE_CHOICE_CONTROLS = Lists.newArrayList(
            MultipleChoicePresentation.RADIOBUTTON, MultipleChoicePresentation.SLIDER);

    /**
     * formPanel and rating are dereferenced here, and the rating must have an evaluation template,
     * so none of these may be null.
     */
    public EVAContributionResultsViewControlBuilder(Rating rating, IDomainObjectFormPanel formPanel, boolean showOnlyReleased,
            IDomainObject reference, EVABuilderConfigurer builderConfigurer, EvaluationResultAnalyzer evaluationResultAnalyzer) {
        super();
        this.builderConfigurer = builderConfigurer;
        this.evaluationResultAnalyzer = evaluationResultAnalyzer;
        this.formPanel = formPanel;
        this.mainFrame = formPanel.getMainFrame();
        this.rating = rating;
        // Only the rating type is kept from the template, for choosing the person select later.
        this.ratingType = rating.getEvaluationTemplate().getType();
        this.showOnlyReleased = showOnlyReleased;
        this.visibleReference = reference;
        // The filter is set only when every result may be shown or the rating is already released.
        // Otherwise it stays null, and every loop below that checks contributionFilter then skips
        // all contributions, so no evaluator answers, counts or bonus/malus are shown.
        if (!showOnlyReleased || RatingServiceUtil.isRatingInReleasedStatus(rating.getStatus())) {
            this.contributionFilter = ContributionFilter.ONLY_FINISHED;
        }
    }

    /**
     * Each call returns a new container, but the fields it writes (dependency flag for
     * evaluations, the weight mode, publishing details, the visible criterion) stay on the builder
     * and shape later calls.
     */
    public CMEVACriterionsContainer buildControl(boolean showEvaluationsForDependency) {
        this.showEvaluationsForDependency = showEvaluationsForDependency;
        // This makes calculateWeight use weights relative to the rating instead of the raw
        // relative weight of the reference.
        this.applyFormulaWithEmptyNode = true;
        CMEVACriterionsContainer criterionsContainer = new CEVACriterionsContainerImpl();
        // Publishing details are loaded only once per builder. They are reused on rebuilds, for
        // example after the filter changes.
        if (publishingDetails == null) {
            long startTime = System.currentTimeMillis();
            logger.info("The loading of the publishing details has been started");
            // The evaluation service decides the publishing level for this rating; the value is
            // kept in the field for later builds.
            publishingDetails = getEvaluationService().getPublishingDetails(rating);
            logger.info("The loading of the publishing details has been finished with time=" + (System.currentTimeMillis() - startTime));
        }
        // A rating without a questionnaire yields an empty container, apart from the filter
        // actions below.
        IAbstractQuestionnaire abstractScorecard = rating.getQuestionnaire();
        if (abstractScorecard != null) {
            logger.info("The creation of the criterionCollectionControl has been started");
            long startTime = System.currentTimeMillis();
            // A template is resolved to the questionnaire it is based on, because the references
            // to render belong to that questionnaire.
            if (abstractScorecard.isScorecardTemplate()) {
                abstractScorecard = ((ScorecardTemplate) abstractScorecard).getBasedOnQuestionnaire();
            }
            // The walk also sets visibleCriterion and visibleQuestionReference, which the
            // dependency-holder branch below reads.
            List<CMEVACriterion> criterionCollection = createCEVACriterionCollection(abstractScorecard.getReferences(), showEvaluationsForDependency);
            // In dependency-holder mode only the focused part is shown. That is the whole
            // collection when the visible reference is a questionnaire, or else the single matched
            // criterion, but only if that criterion has child controls.
            if (dependencyHolder) {
                // Any implementation of IQuestionnaire counts, because the check uses the runtime
                // class of the visible object.
                if (visibleReference != null && IQuestionnaire.class.isAssignableFrom(visibleReference.getClass())) {
                    criterionsContainer.addControls(criterionCollection);
                }
                // If the visible reference is a questionnaire and a criterion also matched, both
                // the whole collection and that criterion are added.
                if (visibleCriterion != null && visibleCriterion.getControls() != null && visibleCriterion.getControls().size() != 0) {
                    criterionsContainer.addControls(Arrays.asList(visibleCriterion));
                }
            } else {
                criterionsContainer.addControls(criterionCollection);                
            }
            logger.info("The creation of the criterionCollectionControl has been finished with time=" + (System.currentTimeMillis() - startTime));
        }

        // The filtering actions are offered only when results are not limited to released ones,
        // and either a specific reference is focused or the rating is neither released, in
        // approval, nor cancelled.
        if (isFilterVisible()) {

            // The order of this list is the order in which the filter options appear.
            List<IAction> filteringActions = new ArrayList<IAction>(4);
            filteringActions.add(new ContributionFilterAction(ContributionFilter.ALL_EVALUATORS));
            filteringActions.add(new ContributionFilterAction(ContributionFilter.ONLY_FINISHED));
            filteringActions.add(new ContributionFilterAction(ContributionFilter.ONLY_IN_PROGRESS));
            filteringActions.add(new ContributionFilterAction(ContributionFilter.ONLY_NOT_STARTED));
            // Each action's isSelected compares against the builder's current filter, so the
            // highlighted option follows filter changes.
            criterionsContainer.setEvaluatorsFilteringActions(filteringActions);

        }
        return criterionsContainer;
    }

    /**
     * Example: with showOnlyReleased false and no visible reference, an in-progress rating shows
     * the filter, while a released, in-approval or cancelled one does not.
     */
    private boolean isFilterVisible() {
        return !showOnlyReleased
                && (visibleReference != null
                        || (!RatingServiceUtil.isRatingStatusReleasedOrApproval(rating.getStatus()) && !RatingServiceUtil
                                .isRatingCanceled(rating.getStatus())));
    }

    /**
     * Returns controls in the order of the given references, recursing through
     * createChapterReferenceControl for chapter children, so visibleCriterion may end up pointing
     * at a nested control.
     */
    private List<CMEVACriterion> createCEVACriterionCollection(Collection<IAbstractReference> references,
            boolean showEvaluationsForDependency) {
        List<CMEVACriterion> cevaCriterions = new ArrayList<CMEVACriterion>();
        // The loop walks over a copy, so it does not depend on the source collection staying
        // unchanged while controls are built.
        for (final IAbstractReference reference : new ArrayList<IAbstractReference>(references)) {
            CMEVACriterion cevaCriterion;
            // Both branches build the same content; only the control class differs, chosen by the
            // scorecard's presentment type.
            if (isSingleColumnLayout(reference)) {
                // The attachment flag is looked up each time the control asks for it, through the
                // captured reference.
                cevaCriterion = new CEVACriterionSingleColumnImpl() {

                    @Override
                    public boolean isAttachmentExist() {
                        return isCriterionAttachmentExist(reference);
                    }

                };
            } else {
                cevaCriterion = new CEVACriterionImpl() {

                    @Override
                    public boolean isAttachmentExist() {
                        return isCriterionAttachmentExist(reference);
                    }

                };
            }
            // Chapters start expanded and questions collapsed.
            if (reference instanceof IChapterReference) {
                cevaCriterion.setExpanded(true);
                logger.info("Create chapter control for ref=" + reference.getId());
                long startTime = System.currentTimeMillis();
                createChapterReferenceControl(cevaCriterion, (IChapterReference) reference, showEvaluationsForDependency);
                logger.info("The Create chapter control has been finished with time=" + (System.currentTimeMillis() - startTime));
                cevaCriterions.add(cevaCriterion);
            } else {
                // Any reference that is not a chapter must be a question reference; anything else
                // fails fast with IllegalArgumentException.
                Preconditions.checkArgument(reference instanceof IQuestionReference, "Incorrect reference for question");
                // When only chapters are published, question references produce no control at all
                // and are not added to the result.
                if (!publishingDetails.equals(PublishingDetails.CHAPTER)) {
                    cevaCriterion.setExpanded(false);
                    logger.info("Create question control for ref=" + reference.getId());
                    long startTime = System.currentTimeMillis();
                    createQuestionReferenceControl(cevaCriterion, (IQuestionReference) reference);
                    logger.info("The Creation question control has been finished with time=" + (System.currentTimeMillis() - startTime));
                    if (showEvaluationsForDependency) {
                        logger.info("Create block with primary evaluations for ref=" + reference.getId());
                        startTime = System.currentTimeMillis();
                        // A new primary-evaluations builder is made per question and receives the
                        // filter value current at this moment, not later changes.
                        EVAAssignedPrimaryInputEvaluationsBuilder builder = new EVAAssignedPrimaryInputEvaluationsBuilder(rating,
                                formPanel, contributionFilter, builderConfigurer, evaluationResultAnalyzer);
                        builder.buildControls(cevaCriterion, (IQuestionReference) reference);
                        logger.info("The Creation block with primary evaluations has been finished with time="
                                + (System.currentTimeMillis() - startTime));
                    }
                    cevaCriterions.add(cevaCriterion);
                }
            }         
            // The last reference that matches the visible object wins. A chapter matches by
            // chapter equality, a question by its history pointer. The size check keeps a skipped
            // question reference in chapter-only publishing from being picked, because nothing has
            // been added yet.
            if (visibleReference != null && cevaCriterions.size() != 0 && 
                    ((visibleReference instanceof IChapter && reference instanceof IChapterReference 
                    && ((IChapterReference)reference).getChapter().equals((IChapter)visibleReference))                            
                            || (visibleReference instanceof IAbstractQuestion && reference instanceof IQuestionReference 
                                    && ((IQuestionReference)reference).getQuestionPointer().equals(
                                            ((IAbstractQuestion)visibleReference).getHistoryDescription().getHistorizableObjectPointer())))) {
                // Both fields are overwritten on each match, so after the walk they point to the
                // last matching reference in walk order, including nested ones.
                visibleCriterion = cevaCriterion;
                visibleQuestionReference = reference;
            }
        }
        return cevaCriterions;
    }

    /**
     * Single-column layout needs all of these: a simple scorecard whose presentment type is set to
     * one-column, a criterion reference, and a question that is an IAbstractQuestion. The cast to
     * CriteriaSet relies on isSimpleScorecard being true.
     */
    private boolean isSingleColumnLayout(IAbstractReference reference) {
        // Also used by buildNumericAnswerControl to pick the score field width, so both decisions
        // follow the same rule.
        if (reference.getQuestionnaire().isSimpleScorecard() &&
                ((CriteriaSet) reference.getQuestionnaire()).getPresentmentType() != null && 
                ((CriteriaSet) reference.getQuestionnaire()).getPresentmentType().equals(PresentmentType.ONE_COLUMN_LAYOUT) &&
                reference instanceof CriterionReference && ((CriterionReference) reference).getQuestion() instanceof IAbstractQuestion) {
            return true;
        }
        return false;
    }

    /**
     * An attachment counts only on a finished contribution that has an answer for this question.
     * The search stops at the first answer with at least one document. Chapter references always
     * report false.
     */
    private boolean isCriterionAttachmentExist(IAbstractReference reference) {
        boolean attachmentExists = false;
        if (reference instanceof IQuestionReference) {
            // This runs each time a control asks for its attachment flag, issuing one document
            // count query per finished, answered contribution until one returns more than zero.
            Collection<IHumanResponderContribution> contributions = evaluationResultAnalyzer
                    .getHumanResponderContributionsForQuestion((IQuestionReference) reference);
            for (IHumanResponderContribution c : contributions) {
                IAbstractAnswer answer = evaluationResultAnalyzer.getAnswer(c, (IQuestionReference) reference);
                if (answer != null && c.getStatus() == ContributionStatus.FINISHED) {
                    // The document search targets the answer itself, identified by its id and
                    // class pair.
                    IDocumentAttributesContainer attributes = getDocumentAttributesFactory().createDocumentAttributes();
                    attributes.setBusinessEntity(answer.toIdClassPair());
                    DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
                    searchAttributes.setDocumentAttributes(attributes.getDocumentAttributes());
                    attachmentExists = getDocumentManagementFacadeService().getDocumentsCount(searchAttributes) > 0;
                    if (attachmentExists) {
                        break;
                    }
                }
            }
            return attachmentExists;

        }
        return attachmentExists;
    }

    /**
     * Fills a chapter control with label, optional description, weight, KO or bonus/malus text,
     * score label and evaluator count, then recurses into the chapter's children.
     */
    private void createChapterReferenceControl(CMEVACriterion cevaCriterion, final IChapterReference chapterReference,
            boolean showEvaluationsForDependency) {
        cevaCriterion.setType(CEVACriterion.Type.CHAPTER);
        // The headline is resolved on every render, so a language change is picked up without
        // rebuilding.
        TranslatableLabel translation = new TranslatableLabel(new CustomTranslationHolder() {

            @Override
            public String getTranslation() {
                return chapterReference.getChapter().getHeadline().getTranslation();
            }
        });
        cevaCriterion.setLabel(translation);

        final IMultilanguageString description = chapterReference.getChapter().getDescription();
        // The description is shown only if it has at least one language entry and resolves to a
        // non-null translation for the current language.
        if (description != null && description.getMultilanguageSet().size() > 0 && description.getTranslation() != null) {
            CTextImpl descriptionLabel = new CTextImpl();
            descriptionLabel.setLabelKey("subtab.rating.results.question.description");
            descriptionLabel.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {

                @Override
                public String getTranslation() {
                    return description.getTranslation();
                }
            }));
            cevaCriterion.addDescriptionControl(descriptionLabel);
        }
        // Icon priority: a chapter of text-only questions shows the text icon even when its weight
        // is zero, and a zero-weight icon appears only otherwise.
        CText weightControl = new CTextImpl() {

            @Override
            public IIcon getIcon() {
                SpecialIcon icon = SpecialIcon.CHAPTER;
                if (EvaScorecardUtil.isChapterReferenceContainsOnlyTextQuestions(chapterReference)) {
                    icon = SpecialIcon.TEXT;
                } else if (isReferenceHasZeroWeight(chapterReference)) {
                    icon = SpecialIcon.ZERO;
                }
                return icon;
            }
        };
        weightControl.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {

            @Override
            public String getTranslation() {
                // Text-only chapters show no weight. A chapter answered not applicable shows "0%"
                // whatever its configured weight.
                if (EvaScorecardUtil.isChapterReferenceContainsOnlyTextQuestions(chapterReference)) {
                    return "";
                } else if (isChapterAnsweredNotApplicable(chapterReference)) {

                    return String.valueOf(0) + "%";
                } else {
                    // calculateWeight gives the weight relative to the rating once buildControl
                    // has run, formatted by the scorecard utility.
                    return EvaScorecardUtil.getWeightRepresentationString(calculateWeight(chapterReference));
                }
            }
        }));
        cevaCriterion.setWeightControl(weightControl);

        CText secondaryLabel = new CTextImpl();
        // The stop icon is chosen once, at build time, while the text below is recomputed on each
        // render.
        if (chapterHasKOAnswers(chapterReference)) {
            secondaryLabel.setIcon(SpecialIcon.STOP);
        }

        secondaryLabel.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {

            @Override
            public String getTranslation() {
                // The bonus/malus is summed anew on each render using the filter current at that
                // time.
                BigDecimal bonusMalus = getChapterBonusMalus(chapterReference);
                String result = "";
                // A KO hides the bonus/malus text; both are never shown together.
                if (chapterHasKOAnswers(chapterReference)) {
                    result += WicketUtility.getInstance().getTranslation("ko.key") + " ";
                } else if (RatingServiceUtil.isNotZero(bonusMalus)) {
                    result += bonusMalusToString(bonusMalus);
                }
                return result;
            }
        }));

        CLabelImpl primaryLabel = new CLabelImpl();
        // Not applicable wins over the score. A fully answered chapter shows the score only when
        // answers are visible, and shows "answered" instead when its weight is zero.
        if (isChapterAnsweredNotApplicable(chapterReference)) {
            primaryLabel.setLabelKey("subtab.rating.results.question.answer.na");
        } else if (isChapterAllQuestionsAnswered(chapterReference) && isAnswerVisible()) {
            if (isReferenceHasZeroWeight(chapterReference)) {
                primaryLabel.setLabelKey("subtab.rating.results.text.question.answered");
            } else {
                // The plain label is replaced by a subclass whose text is the chapter's
                // presentation score, read from the rating on each render.
                primaryLabel = new CLabelImpl() {

                    @Override
                    protected String getTranslatedLabel() {
                        return formatChapterReferenceScore(rating, chapterReference);
                    }
                };
            }
        } else {
            // With a blank label, chapters that are not fully answered or whose answers are hidden
            // show no score.
            primaryLabel.setLabel(new TranslatableLabel("", false));
        }

        cevaCriterion.setMainLabelControl(primaryLabel);

        // The count is recomputed on each render from all nested questions, using the current
        // filter.
        CLabelImpl evaluatorsLabel = new CLabelImpl() {

            @Override
            protected String getTranslatedLabel() {
                // Zero evaluators yields an empty string, so no count is shown.
                int n = calculateEvaluatorsNumber(chapterReference);
                StringBuilder stb = new StringBuilder();
                if (n == 1) {
                    stb.append(1).append(' ')
                            .append(WicketUtility.getInstance().getTranslation("subtab.evaAssignEvaluation.scorecard.evaluator"));
                    return stb.toString();
                } else if (n > 1) {
                    stb.append(n).append(' ')
                            .append(WicketUtility.getInstance().getTranslation("subtab.evaAssignEvaluation.scorecard.evaluators"));
                    return stb.toString();
                } else {
                    return stb.toString();
                }
            }
        };
        cevaCriterion.setSecondaryLabelControl(evaluatorsLabel);

        cevaCriterion.setSecondaryLabelControl(secondaryLabel);

        // Child references are built recursively with the same settings, so nested chapters get
        // the same treatment.
        Collection<IAbstractReference> children = chapterReference.getChildren();
        if (children != null) {
            List<CMEVACriterion> childrenList = createCEVACriterionCollection(children, showEvaluationsForDependency);
            cevaCriterion.addEVACriterionControls(childrenList);
        }
    }

    /**
     * Before buildControl, or if the flag were false, the plain relative weight of the reference
     * is used instead of the weight relative to the rating.
     */
    private BigDecimal calculateWeight(IAbstractReference reference) {
        return isApplyFormulaWithEmptyNode() ? getWeightResultAnalyzer().getRelativeWeightByRating(reference, rating)
                : getWeightResultAnalyzer().getRelativeWeight(reference);
    }

    private boolean isReferenceHasZeroWeight(IAbstractReference chapterReference) {
        // The weight is computed here again rather than reused, so icon and text use the same
        // formula.
        BigDecimal weight = calculateWeight(chapterReference);
        // A null weight is not treated as zero.
        if (weight != null && RatingServiceUtil.isZero(weight)) {
            return true;
        }
        return false;
    }

    /**
     * Delegates to the analyzer's chapter check, which the score label, weight text and primary
     * label all share.
     */
    private boolean isChapterAnsweredNotApplicable(IChapterReference chapterReference) {
        return evaluationResultAnalyzer.isChapterReallyAnsweredNotApplicable(chapterReference);
    }

    /**
     * Builds the header of a question control (name, description, instruction, score label,
     * weight) and, when publishing and visibility allow, one answer block per filtered
     * contribution plus evaluator count and KO or bonus/malus text.
     */
    private void createQuestionReferenceControl(CMEVACriterion cevaCriterion, final IQuestionReference questionReference) {
        cevaCriterion.setType(CEVACriterion.Type.CRITERION);
        TranslatableLabel translation = new TranslatableLabel(new CustomTranslationHolder() {

            @Override
            public String getTranslation() {
                return questionReference.getQuestion().getName().getTranslation();
            }
        });
        cevaCriterion.setLabel(translation);

        // Same rule as for chapters: a description needs at least one language entry and a
        // non-null current translation.
        final IMultilanguageString description = questionReference.getQuestion().getDescription();
        if (description != null && description.getMultilanguageSet().size() > 0 && description.getTranslation() != null) {
            CTextImpl descriptionLabel = new CTextImpl();
            descriptionLabel.setLabelKey("subtab.rating.results.question.description");
            descriptionLabel.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {

                @Override
                public String getTranslation() {
                    return description.getTranslation();
                }
            }));
            cevaCriterion.addDescriptionControl(descriptionLabel);
        }

        // A missing instruction is replaced by an empty string object, so the size check below
        // never sees null.
        IMultilanguageString instructionTranslation = questionReference.getQuestion().getInstruction();
        if (instructionTranslation == null) {
            instructionTranslation = new EVAMultilanguageString();
        }

        // A final copy is needed so the anonymous holder below can capture the instruction.
        final IMultilanguageString qTranslation = instructionTranslation;
        if (instructionTranslation.getMultilanguageSet().size() > 0 && instructionTranslation.getTranslation() != null) {
            CTextImpl instructionLabel = new CTextImpl();
            instructionLabel.setLabelKey("subtab.rating.results.question.instruction");
            instructionLabel.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {

                @Override
                public String getTranslation() {
                    return qTranslation.getTranslation();
                }
            }));
            cevaCriterion.addDescriptionControl(instructionLabel);
        }

        CLabelImpl primaryLabel;

        // Precedence: "not received" first, then not applicable, and only then the score or the
        // "answered" text. Because && binds tighter than ||, a question answered not applicable
        // shows N/A even when answers are hidden.
        if (isQuestionNotReceived(questionReference)) {
            primaryLabel = new CBoldLabelImpl();
            primaryLabel.setLabelKey("formPanel.evaluation.answer.hft.exclude");
        } else if (isAnswerVisible() && isQuestionScoreNotApplicable(rating, questionReference)
                || isQuestionAnsweredNotApplicable(questionReference)) {
            primaryLabel = new CBoldLabelImpl();
            primaryLabel.setLabelKey("subtab.rating.results.question.answer.na");

        } else {
            // The question must be answered and answers visible; otherwise the score label stays
            // blank.
            if (evaluationResultAnalyzer.questionIsAnswered(questionReference) && isAnswerVisible()) {
                // The unwrap-and-cast expects every question here to be a Criterion. Text
                // questions show "answered" instead of a numeric score.
                if (DomainObjectUtil.unwrapAndCast(questionReference.getQuestion(), Criterion.class).
                        isExpectedTextAnswer()) {
                    primaryLabel = new CBoldLabelImpl();
                    primaryLabel.setLabelKey("subtab.rating.results.text.question.answered");                 
                } else {
                    // The score text is read from the rating's presentation score on every render.
                    primaryLabel = new CBoldLabelImpl() {
                        @Override
                        protected String getTranslatedLabel() {
                            return formatQuestionReferenceScore(rating, questionReference);
                        }
                    };                  
                }
            } else {
                // A plain, non-bold label is used for the blank case.
                primaryLabel = new CLabelImpl();
                primaryLabel.setLabel(new TranslatableLabel("", false));
            }
        }
        cevaCriterion.setMainLabelControl(primaryLabel);

        // Icon priority matches chapters: text questions show the text icon regardless of weight,
        // and the zero icon appears only for other questions.
        CText weightControl = new CTextImpl() {

            @Override
            public IIcon getIcon() {
                SpecialIcon icon = SpecialIcon.CRITERION;
                if (DomainObjectUtil.unwrapAndCast(questionReference.getQuestion(), Criterion.class).
                        isExpectedTextAnswer()) {
                    icon = SpecialIcon.TEXT;                  
                } else if (isReferenceHasZeroWeight(questionReference)) {
                    icon = SpecialIcon.ZERO;
                }
                return icon;
            }
        };
        weightControl.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {

            @Override
            public String getTranslation() {
                // Text questions show no weight; a question answered not applicable shows "0%"
                // whatever its configured weight.
                if (DomainObjectUtil.unwrapAndCast(questionReference.getQuestion(), Criterion.class).
                        isExpectedTextAnswer()) {
                    return "";                 
                }
                if (isQuestionAnsweredNotApplicable(questionReference)) {
                    return String.valueOf(0) + "%";
                } else {
                    return EvaScorecardUtil.getWeightRepresentationString(calculateWeight(questionReference));
                }
            }
        }));
        cevaCriterion.setWeightControl(weightControl);

        // The header controls above are always built. The per-evaluator answers are added only
        // when publishing goes beyond question level and the results may be shown.
        if (publishingDetails.equals(PublishingDetails.QUESTION) || donNotShowContributions()) {
            return;
        }

        // The human contributions feed only the per-evaluator weight calculation, while all
        // responder contributions drive the loop and the evaluator count.
        Collection<IHumanResponderContribution> humanResponderContributions = evaluationResultAnalyzer
                .getHumanResponderContributionsForQuestion(questionReference);
        final Collection<IAbstractResponderContribution> responderContributionsForQuestion = evaluationResultAnalyzer
                .getResponderContributionsForQuestion(questionReference);

        // These accumulate over the filtered contributions and decide whether the KO or
        // bonus/malus control is added after the loop.
        boolean hasKO = false;
        BigDecimal bonusMalus = AbstractRatingService.ZERO;
        boolean showAnswers = true;

        // On enhanced scorecards, questions that are the target of a respond rule show no
        // per-evaluator answers or evaluator count. KO and bonus/malus are still summed.
        if (rating.isBasedOnEnhancedScorecard() && isQuestionsWithDependency(questionReference)) {
            showAnswers = false;
        }

        // Contributions outside the filter, or human ones on a hard-fact question that has no
        // evaluator, are left out of both the totals and the answers.
        for (IAbstractResponderContribution abstractContribution : responderContributionsForQuestion) {
            if (contributionFilter == null
                    || !contributionFilter.getContributionStatusList().contains(abstractContribution.getStatus())
                    || isWrongContribution(questionReference, abstractContribution)) {
                continue;
            }
            // Bonus/malus and KO are gathered before the dependency check below, so dependent
            // contributions still count toward them when their answers are hidden.
            if (RatingServiceUtil.isNotZero(getQuestionBonusMalus(abstractContribution, questionReference))) {
                bonusMalus = bonusMalus.add(getQuestionBonusMalus(abstractContribution, questionReference));
            }
            // One contribution with a KO is enough to mark the whole question.
            if (evaluationResultAnalyzer.hasKO(abstractContribution, questionReference)) {
                hasKO = true;
            }
            if ((!showEvaluationsForDependency && (abstractContribution instanceof EVADependentContribution)) || !showAnswers) {
                continue;
            }
            // Non-human contributions keep a null account and weight; later steps skip the person
            // select and the empty-answer block for them.
            Account account = null;
            BigDecimal weight = null;
            if (abstractContribution instanceof IHumanResponderContribution) {
                IHumanResponderContribution humanResponderContribution = (IHumanResponderContribution) abstractContribution;
                account = humanResponderContribution.getRespondedBy();
                // The item gets this reference before the weight lookup, which reads the item's
                // reference.
                IContributionItem contributionItem = getContributionItemByReference(humanResponderContribution, questionReference);
                contributionItem.setReference(questionReference);
                // The weight is computed only for human contributions. Other contributions pass
                // null weight and null account, so no person control is built for them.
                weight = getWeightResultAnalyzer().getRelativeWeightByContribution(questionReference, contributionItem,
                        humanResponderContributions, rating);
            }
            // Each filtered contribution adds its own block of data controls to the same
            // criterion, in contribution iteration order.
            buildAnswerControlsForContribution(cevaCriterion, questionReference, account, weight, abstractContribution);
        }

        if (showAnswers) {
            // The count is computed at render time from the captured contribution collection and
            // the filter current then.
            CLabelImpl evaluatorsLabel = new CLabelImpl() {

                @Override
                protected String getTranslatedLabel() {
                    StringBuffer sbf = new StringBuffer();
                    int size = calculateEvaluatorsNumber(responderContributionsForQuestion).size();
                    if (size == 0) {
                        // With no counted evaluator, a question that is a respond-rule target
                        // shows nothing and any other shows the no-coordinator-evaluator text.
                        return isQuestionsWithDependency(questionReference) ? "" : WicketUtility.getInstance().getTranslation(
                                "subtab.evaAssignEvaluation.scorecard.noCoordinatorEvaluator");
                    }
                    if (size == 1) {
                        sbf.append(1).append(' ')
                                .append(WicketUtility.getInstance().getTranslation("subtab.evaAssignEvaluation.scorecard.evaluator"));
                    } else if (size > 1) {
                        sbf.append(size).append(' ')
                                .append(WicketUtility.getInstance().getTranslation("subtab.evaAssignEvaluation.scorecard.evaluators"));
                    }
                    return sbf.toString();
                }
            };
            cevaCriterion.setSecondaryLabelControl(evaluatorsLabel);
        }

        // longValue drops the fraction, so a bonus/malus such as 0.5 alone does not add this
        // control.
        if (hasKO || bonusMalus.longValue() != 0) {
            // Built only when a KO or a whole-number bonus/malus was found; its text and icon are
            // fixed from the totals gathered above.
            CText koControl = new CTextImpl();
            // These are final copies so the anonymous holder can capture them.
            final boolean hasKONew = hasKO;
            final BigDecimal bonusMalusNew = bonusMalus;
            koControl.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {

                @Override
                public String getTranslation() {
                    String result = "";
                    if (hasKONew) {
                        result += WicketUtility.getInstance().getTranslation("ko.key") + " ";
                    } else if (RatingServiceUtil.isNotZero(bonusMalusNew)) {
                        result += bonusMalusToString(bonusMalusNew);
                    }
                    return result;
                }
            }));
            // This is set after the evaluator count label, on the same secondary label slot.
            cevaCriterion.setSecondaryLabelControl(koControl);
            if (hasKO) {
                // The stop icon goes with a KO; otherwise the icon is cleared explicitly.
                koControl.setIcon(SpecialIcon.STOP);
            } else {
                koControl.setIcon(null);
            }
        }
    }

    /**
     * True only when results are limited to released ratings and this rating is not released; this
     * is the exact opposite of isAnswerVisible.
     */
    private boolean donNotShowContributions() {
        if ((showOnlyReleased && !RatingServiceUtil.isRatingInReleasedStatus(rating.getStatus()))) {
            return true;
        }
        return false;
    }

    /**
     * The evaluation service decides, per question and questionnaire, whether a hard fact without
     * evaluator applies; only then are human contributions excluded.
     */
    private boolean isWrongContribution(IQuestionReference questionReference, IAbstractResponderContribution abstractContribution) {
        // Any human contribution on such a question is treated as wrong, whatever its answer.
        if (abstractContribution instanceof IHumanResponderContribution
                && builderConfigurer.getEvaluationService().isQuestionHasHardfactWithoutEvaluator(questionReference,
                        rating.getQuestionnaire())) {
            return true;
        }
        return false;
    }

    private boolean isAnswerVisible() {
        // This is equivalent to "not limited to released results, or the rating is released".
        if ((showOnlyReleased && RatingServiceUtil.isRatingInReleasedStatus(rating.getStatus())) || !showOnlyReleased) {
            return true;
        }
        return false;
    }

    /**
     * This returns distinct accounts rather than a count. A person with several matching
     * contributions is counted once, and non-human contributions never count.
     */
    private Collection<Account> calculateEvaluatorsNumber(Collection<IAbstractResponderContribution> contributions) {
        Collection<Account> collection = new HashSet<Account>();
        if (contributions != null) {
            for (IAbstractResponderContribution abstractResponderContribution : contributions) {
                if (contributionFilter != null && contributionFilter.getContributionStatusList().contains(abstractResponderContribution.getStatus())) {
                    if (abstractResponderContribution instanceof IHumanResponderContribution) {
                        collection.add(((IHumanResponderContribution) abstractResponderContribution).getRespondedBy());
                    }
                }
            }
            return collection;
        }
        return collection;
    }

    /**
     * Evaluators are unioned over all questions of the chapter, so one person on three questions
     * counts as 1.
     */
    private int calculateEvaluatorsNumber(IChapterReference chapterReference) {
        Collection<Account> collection = new HashSet<Account>();
        for (IQuestionReference questionReference : chapterReference.getAllQuestionReferences()) {
            Collection<IAbstractResponderContribution> responderContributionsForQuestion = evaluationResultAnalyzer
                    .getResponderContributionsForQuestion(questionReference);
            collection.addAll(calculateEvaluatorsNumber(responderContributionsForQuestion));
        }
        return collection.size();
    }

    /**
     * The cast to ScorecardTemplate relies on enhanced-scorecard ratings always having a template
     * questionnaire.
     */
    private boolean isQuestionsWithDependency(IQuestionReference questionReference) {
        // False for ratings not based on an enhanced scorecard; otherwise true when any respond
        // rule targets this question's pointer, stopping at the first match.
        boolean result = false;
        if (rating.isBasedOnEnhancedScorecard()) {
            for (EVADependencyRule respondRule : ((ScorecardTemplate) rating.getQuestionnaire()).getRespondRules()) {
                if (respondRule.getTargetQuestionPointer().equals(questionReference.getQuestionPointer())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Public and reused by chapterHasKOAnswers; a null filter makes every question report no KO.
     */
    public boolean criterionHasKOAnswers(IQuestionReference questionReference) {
        for (IAbstractResponderContribution responderContribution : evaluationResultAnalyzer
                .getResponderContributionsForQuestion(questionReference)) {
            if (contributionFilter != null
                    && contributionFilter.getContributionStatusList().contains(responderContribution.getStatus())
                    && evaluationResultAnalyzer.hasKO(responderContribution, questionReference)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first KO found in any nested question is enough.
     */
    public boolean chapterHasKOAnswers(IChapterReference chapterReference) {
        for (IQuestionReference questionReference : chapterReference.getAllQuestionReferences()) {
            if (criterionHasKOAnswers(questionReference)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This asks the analyzer, unlike the private isQuestionScoreNotApplicable, which reads the
     * rating's stored question scores.
     */
    private boolean isQuestionAnsweredNotApplicable(IQuestionReference questionReference) {
        return evaluationResultAnalyzer.isQuestionScoreNotApplicable(questionReference);
    }

    /**
     * Adds one evaluator's block in this order: hard-fact controls, person select, overwrite
     * controls, weight, the answer itself, comment and attachments; for a missing answer it adds
     * the empty-answer block instead.
     */
    private void buildAnswerControlsForContribution(CMEVACriterion cevaCriterion, IQuestionReference questionReference,
            Account account, BigDecimal weight, IAbstractResponderContribution contribution) {
        // A null answer skips the answered branch and leads to the empty-answer check below.
        IAbstractAnswer answer = evaluationResultAnalyzer.getAnswer(contribution, questionReference);
        // Defaults for ordinary answers: person, comment and answer are shown unless the hard-fact
        // processor below turns them off.
        boolean showPerson = true;
        boolean showComment = true;
        boolean answerIsChanged = true;

        // For hard-fact answers the processor adds its own controls first and then decides whether
        // the person, the comment and the regular answer controls below are shown.
        boolean isHardFactAnswer = answer instanceof HardFactAnswer;
        if (isHardFactAnswer) {
            HardFactAnswerProcessor hardFactAnswerProcessor = new HardFactAnswerProcessor(cevaCriterion, questionReference, contribution,
                    answer);
            hardFactAnswerProcessor.process();
            showPerson = hardFactAnswerProcessor.isShowPerson();  
            showComment = hardFactAnswerProcessor.isShowComment();
            answerIsChanged = hardFactAnswerProcessor.isAnswerIsChanged();
        } 

        if (answer != null) {
            if (account != null && showPerson) {
                // The select shows the evaluator's scorecard roles for this question when there
                // are any.
                CEntitySingleSelect cSelect = createPersonSingleSelect(account, contribution,
                        getScorecardRolesByAccountForQuestionReference(questionReference, account));
                cevaCriterion.addDataControl(cSelect);
            }
            // The read-only overwrite checkbox and reason appear only when the hard fact was
            // overwritten by hand.
            if (isHardFactAnswer && answerIsChanged) {
                buildHardFactAnswerOverwriteControl(cevaCriterion, answer);
            }
            buildEvaluatorWeightComponent(cevaCriterion, questionReference, weight, answer);
            // Answers in a contribution that is still only created are not shown. For hard facts,
            // the regular answer is repeated only when it was overwritten by hand.
            if (answerIsChanged && !isContibutionInStatusCreated(contribution)) {
                // Not applicable takes precedence over the answer's type and shows a fixed text.
                if (answer.isAnsweredNotApplicable()) {
                    CText textLabel = new CBoldTextImpl();
                    textLabel.setLabelKey("subtab.rating.results.question.answer");
                    textLabel.setObjectToModel(new TranslatableLabel("subtab.rating.results.question.answer.na"));
                    cevaCriterion.addDataControl(textLabel);
                } else if (answer instanceof RatingNumericAnswer) {
                    BigDecimal value = ((RatingNumericAnswer) answer).getAnswer();
                    // Hard-fact numeric values are rounded to the question's configured decimals
                    // before display.
                    if (answer instanceof HardFactNumericAnswer) {
                        value = PresentationScoreUtil.formatNumberAnswerValue(value, answer.getQuestion()
                                .getNumberDecimals());
                    }
                    buildNumericAnswerControl(questionReference, (RatingNumericAnswer) answer, value, cevaCriterion, false);
                } else if (answer instanceof RatingStringAnswer) {
                    buildTextAnswerControl((RatingStringAnswer) answer, cevaCriterion);
                } else if (answer instanceof RatingSelectedAnswer) {
                    // The bonus/malus of this contribution alone is shown next to the selected
                    // option.
                    BigDecimal bonusMalus = getQuestionBonusMalus(contribution, questionReference);
                    buildSetPossibleAnswersControl(questionReference, (RatingSelectedAnswer) answer,
                            ((RatingSelectedAnswer) answer).getAnswer(), cevaCriterion, bonusMalus, false);
                }
            }
            // Comments are shown only for numeric and selected answers.
            if (showComment
                    && (answer instanceof RatingNumericAnswer || answer instanceof RatingSelectedAnswer)
                    && questionReference.getQuestion().isAllowComment() && !isContibutionInStatusCreated(contribution)) {
                buildCommentControl(answer, cevaCriterion);
            }

            // The attachment container is added only when the question's criterion allows
            // attachments.
            addAttachmentControl(cevaCriterion, answer);
        }
        // The empty-answer block is built only when there is no answer and the rating has started.
        // It needs an account, so non-human contributions get nothing.
        if (isVisibleEmptyAnswer(answer, questionReference)) {
            buildEmptyAnswerComponent(cevaCriterion, account, questionReference, weight, showPerson, contribution);
        }

    }

    /**
     * Used to hide answers, comments and empty-answer details while a contribution is still only
     * created, and to choose the not-draft-saved icon.
     */
    private boolean isContibutionInStatusCreated(IAbstractResponderContribution contribution) {
        return ContributionStatus.CREATED.equals(contribution.getStatus());
    }

    /**
     * Both controls bind to answer properties by name, "manualOverwrite" and "overwriteReason",
     * and are fixed read-only.
     */
    private void buildHardFactAnswerOverwriteControl(CMEVACriterion cevaCriterion, IAbstractAnswer answer) {
        CCheckBoxImpl manualOverviewBox = new CCheckBoxImpl();
        manualOverviewBox.setLabelKey("subtab.rating.results.hardfact.manualOverwrite");
        manualOverviewBox.setModel(new PropertyModel(answer, "manualOverwrite"));
        manualOverviewBox.setState(ControlState.READONLY);
        manualOverviewBox.setStateEvaluator(FixedStateEvaluator.READONLY);
        cevaCriterion.addDataControl(manualOverviewBox);

        CTextArea reasonText = new CTextAreaImpl();
        reasonText.setLabelKey("subtab.rating.results.hardfact.overwriteReason");
        reasonText.setModel(new PropertyModel(answer, "overwriteReason"));
        reasonText.setState(ControlState.READONLY);
        reasonText.setStateEvaluator(FixedStateEvaluator.READONLY);
        cevaCriterion.addDataControl(reasonText);
    }

    /**
     * Adds the evaluator's share of the question weight as a read-only text field, indented left
     * under the evaluator.
     */
    private void buildEvaluatorWeightComponent(CMEVACriterion cevaCriterion, IQuestionReference questionReference, BigDecimal weight,
            IAbstractAnswer answer) {

        InquiryStatus ratingStatus = rating.getStatus();

        // The per-evaluator weight is shown only for non-text answers when several human
        // contributions exist. On released or approval ratings, at least two of them must also be
        // finished.
        if (!(answer instanceof RatingStringAnswer)
                && getResponderContributionsForQuestion(questionReference).size() > 1
                && (!RatingServiceUtil.isRatingStatusReleasedOrApproval(ratingStatus) || (RatingServiceUtil
                        .isRatingStatusReleasedOrApproval(ratingStatus) && evaluationResultAnalyzer
                        .getFinishedHumanResponderContributionsForQuestion(questionReference).size() > 1))) {
            CTextField weightTextField = new CTextFieldImpl();
            weightTextField.setWidth(ANSWER_WEIGHT_PERCENT_COLUMN);
            weightTextField.setLabelKey("subtab.rating.results.question.weight");
            weightTextField.setObjectToModel(EvaScorecardUtil.getWeightRepresentationString(weight));
            cevaCriterion.addDataControl(weightTextField, CMChapter.ControlViewMode.LEFT_INDENTED);
        }
    }

    /**
     * Used when an evaluator has not answered yet; without an account nothing is added, so
     * non-human contributions show no empty block.
     */
    private void buildEmptyAnswerComponent(CMEVACriterion cevaCriterion, Account account, IQuestionReference questionReference,
            BigDecimal weight, boolean showPerson, IAbstractResponderContribution contribution) {
        if (account != null) {

            if (showPerson) {
                CEntitySingleSelect cSelect = createPersonSingleSelect(account, contribution,
                        getScorecardRolesByAccountForQuestionReference(questionReference, account));
                cevaCriterion.addDataControl(cSelect);
            }
            // The factory picks a builder from the question itself, so the placeholder controls
            // match the question's answer type.
            EmptyAnswerBuilder builder = EmptyAnswerBuilderFactory.getEmptyAnswerBuilder(questionReference.getQuestion());
            // The weight is shown only when more than one human contribution exists, matching the
            // rule for answered questions.
            if (getResponderContributionsForQuestion(questionReference).size() > 1) {
                builder.buildWeight(cevaCriterion, weight);
            }
            // A contribution that is still only created shows the person and possibly the weight,
            // but no empty answer, comment or attachment placeholders.
            if (!isContibutionInStatusCreated(contribution)) {
                builder.buildEmptyAnswer(cevaCriterion, questionReference);
                builder.buildComment(cevaCriterion);
                if (isTypeSupportAttacheFile(questionReference)) {
                    builder.buildAttachment(cevaCriterion);
                }
            }
        }
    }

    /**
     * Requires a missing answer, a question on the reference and a rating that has already
     * started.
     */
    private boolean isVisibleEmptyAnswer(IAbstractAnswer answer, IQuestionReference questionReference) {
        if (answer == null && questionReference.getQuestion() != null && RatingServiceUtil.isRatingAlreadyStarted(rating.getStatus())) {
            return true;
        }
        return false;
    }

    /**
     * This is the sum of bonus/malus over every filtered contribution of every question in the
     * chapter. It is zero when the filter is null.
     */
    public BigDecimal getChapterBonusMalus(IChapterReference chapterReference) {
        BigDecimal resultBonusMalus = AbstractRatingService.ZERO;
        for (IQuestionReference questionReference : chapterReference.getAllQuestionReferences()) {
            for (IAbstractResponderContribution contribution : evaluationResultAnalyzer.getResponderContributionsForQuestion(questionReference)) {
                if (contributionFilter != null && contributionFilter.getContributionStatusList().contains(contribution.getStatus())) {
                    resultBonusMalus = resultBonusMalus.add(getQuestionBonusMalus(contribution, questionReference));
                }
            }
        }
        return resultBonusMalus;
    }

    /**
     * Public delegate to the analyzer; used for question totals, chapter totals and the text next
     * to a selected option.
     */
    public BigDecimal getQuestionBonusMalus(IAbstractResponderContribution contribution, IQuestionReference questionReference) {
        return evaluationResultAnalyzer.getQuestionBonusMalus(contribution, questionReference);
    }

    /**
     * Linear scan comparing each item's reference with equals; returns null when the contribution
     * has no item for the question.
     */
    private IContributionItem getContributionItemByReference(IHumanResponderContribution contribution, IQuestionReference questionReference) {
        for (IContributionItem curContributionItem : contribution.getContributionItems()) {
            if (curContributionItem.getReference().equals(questionReference)) {
                return curContributionItem;
            }
        }
        return null;
    }

    /**
     * The text area shows the stored answer string and is fixed read-only only when a visible
     * reference is set.
     */
    private void buildTextAnswerControl(RatingStringAnswer answer, CMEVACriterion cevaCriterion) {
        CTextArea textAnswer = new CTextAreaImpl();
        textAnswer.setLabelKey(ANSWER_LABEL);
        textAnswer.setObjectToModel(answer.getAnswer());
        if (this.visibleReference != null) {
            textAnswer.setState(ControlState.READONLY);
            textAnswer.setStateEvaluator(FixedStateEvaluator.READONLY);
        }

        cevaCriterion.addDataControl(textAnswer);
    }

    /**
     * When the disable flag is set, both the block and the score field are fixed read-only. When a
     * reference is visible, only the block is.
     */
    private void buildNumericAnswerControl(IAbstractReference reference, RatingNumericAnswer answer, BigDecimal answerValue,
            CMEVACriterion cevaCriterion, boolean disable) {
        // The block pairs the score field with the question's range text on one line.
        CMTwinControlsLayout answerBlock = new CTwinControlsLayoutImpl();
        answerBlock.setLabelKey(ANSWER_LABEL);
        if (isSingleColumnLayout(reference)) {
            answerBlock.setFirstControlWidthPercent(ANSWER_SCORE_PERCENT_SINGLE_COLUMN);
        } else {
            answerBlock.setFirstControlWidthPercent(ANSWER_SCORE_PERCENT_DOUBLE_COLUMN);
        }
        cevaCriterion.addDataControl(answerBlock);
        CTextField scoreTextField = new CTextFieldImpl();
        scoreTextField.setObjectToModel(answerValue);

        // The displayed fraction digits follow the question's configured decimals.
        scoreTextField.setMaximumFractionDigits(answer.getQuestion().getNumberDecimals());
        answerBlock.addControl(scoreTextField);
        answerBlock.addControl(buildQuestionRangeLabel(answer.getQuestion()));

        // A visible reference makes only the block read-only; the disable flag also fixes the
        // score field below.
        if (this.visibleReference != null || disable) {
            answerBlock.setStateFixed(ControlState.READONLY);
            answerBlock.setState(ControlState.READONLY);
            answerBlock.setStateEvaluator(FixedStateEvaluator.READONLY);
        }

        if (disable) {

            scoreTextField.setStateFixed(ControlState.READONLY);
            scoreTextField.setState(ControlState.READONLY);        
            scoreTextField.setStateEvaluator(FixedStateEvaluator.READONLY);
        }
      
    }

    /**
     * Static so other builders can reuse it; the range text is computed from the question on each
     * render.
     */
    public static CText buildQuestionRangeLabel(final IAbstractQuestion question) {
        CText answerText = new CTextImpl();
        answerText.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {

            @Override
            public String getTranslation() {
                return PresentationScoreUtil.getPresentationScoreRange(question);
            }
        }));
        return answerText;
    }

    /**
     * Returns the added control; the comment may be null, in which case the area is empty and no
     * comment flag is set.
     */
    private CTextArea buildCommentControl(IAbstractAnswer answer, CMEVACriterion cevaCriterion) {
        String comment = answer.getComment();
        if (comment != null) {
            // Any non-null comment, including an empty string, marks the criterion as having a
            // comment.
            cevaCriterion.setCommentExist(true);
        }
        CTextArea commentText = new CTextAreaImpl();
        commentText.setLabelKey("subtab.rating.results.question.comment");
        commentText.setObjectToModel(comment);
        if (this.visibleReference != null) {
            commentText.setState(ControlState.READONLY);
            commentText.setStateEvaluator(FixedStateEvaluator.READONLY);
        }
        cevaCriterion.addDataControl(commentText);
        return commentText;
    }

    /**
     * Public so other views can build the same display: the control type follows the reference's
     * presentation and its value is fixed to the given answer.
     */
    public CSingleSelectable<IPossibleAnswer> getPossibleAnswersControl(RatingSelectedAnswer selectedAnswer, final IPossibleAnswer answer,
            IQuestionReference reference) {
        @SuppressWarnings({ "unchecked", "rawtypes" })
        CSingleSelectable<IPossibleAnswer> answerBox = buildPossibleAnswerByMultipleChoice(selectedAnswer, reference, answer);
        answerBox.setLabelKey("formPanel.evaluation.answer");
        // Option texts are shown as stored, without passing through localization.
        answerBox.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        // The model is read-only: it always returns the given answer and ignores writes.
        answerBox.setModel(new IModel() {

            @Override
            public Object getObject() {
                return answer;
            }

            @Override
            public void setObject(Object object) {
            }

            @Override
            public void detach() {
            }
        });
        return answerBox;
    }

    /**
     * Adds the option select and, when a KO or non-zero bonus/malus applies, a text next to it;
     * the disabled flag comes from the hard-fact path.
     */
    private void buildSetPossibleAnswersControl(IQuestionReference reference, RatingSelectedAnswer answer,
            IPossibleAnswer possibleAnswer, CMEVACriterion cevaCriterion, final BigDecimal bonusMalus, boolean disabled) {
        // Nothing is rendered without both a stored selection and a resolved possible answer. For
        // hard facts the resolved answer may be null when no rule matched.
        if (answer.getAnswer() == null || possibleAnswer == null) {
            return;
        }
        CSingleSelectable<IPossibleAnswer> answerBox = getPossibleAnswersControl(answer, possibleAnswer, reference);
        if (this.visibleReference != null) {
            answerBox.setState(ControlState.READONLY);
            answerBox.setStateEvaluator(FixedStateEvaluator.READONLY);
        }
        cevaCriterion.addDataControl(answerBox);
        // Created even when no KO or bonus/malus applies; it is then not added, but the disabled
        // branch still sets its state.
        final CText ko = new CTextImpl();
        // A KO replaces the bonus/malus text and adds the stop icon. The text is fixed at build
        // time.
        if (answer.hasKO() || RatingServiceUtil.isNotZero(bonusMalus)) {
            String koBonusMalusString = "";

            if (answer.hasKO()) {
                koBonusMalusString += WicketUtility.getInstance().getTranslation("ko.key") + " ";
                ko.setIcon(SpecialIcon.STOP);
            } else if (RatingServiceUtil.isNotZero(bonusMalus)) {
                koBonusMalusString += bonusMalusToString(bonusMalus);

            }

            final String koBonusMalusStringFinal = koBonusMalusString;
            ko.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {

                @Override
                public String getTranslation() {
                    return koBonusMalusStringFinal;
                }
            }));
            cevaCriterion.addDataControl(ko);
        }

        if (disabled) {
            ko.setState(ControlState.READONLY);          
            answerBox.setState(ControlState.READONLY);
            answerBox.setStateEvaluator(FixedStateEvaluator.READONLY);
        }

    }

    /**
     * Turns a bonus/malus into the translated bonus or malus text; zero gives an empty string.
     */
    private String bonusMalusToString(BigDecimal bonusMalus) {
        if (RatingServiceUtil.isZero(bonusMalus)) {
            return "";
        }
        // Values with fewer than two decimals are padded to two, so 5 shows as "5.00" and 1.5 as
        // "1.50". A value with three decimals keeps all three.
        if (bonusMalus.scale() < 2) {
            bonusMalus = bonusMalus.setScale(2, NumberUtil.DEFAULT_ROUNDING_MODE);
        }
        // The label key follows only the sign. Zero never gets here because the check above
        // returns an empty string for it.
        String bonusMalusLabelKey = RatingServiceUtil.isPositive(bonusMalus) ? "rating.result.view.bonus"
                : "rating.result.view.malus";
        TranslatableLabel bonusMalusLabel = new TranslatableLabel(bonusMalusLabelKey);
        bonusMalusLabel.setSubstitutor(new SimpleSubstitutor("%s%s"));
        // The "%s%s" substitutor fills the translated pattern with the number first and the
        // percent sign second, so a bonus of 2 reads like "+2.00%" if the pattern supplies the
        // sign.
        return String.format(bonusMalusLabel.getTranslation(), bonusMalus.toString(), "%");
    }

    /**
     * Builds the evaluator select for one contribution, with a roles text field shown beside the
     * person when roles exist.
     */
    private CEntitySingleSelect createPersonSingleSelect(final Account account, final IAbstractResponderContribution contribution,
            final Set<EVAScorecardRole> evaScorecardRoles) {
        final CTextFieldImpl<String> cText;
        // The roles field exists only for a non-empty role set; the overrides below add it only in
        // that case.
        if (evaScorecardRoles != null && !evaScorecardRoles.isEmpty()) {
            cText = new CTextFieldImpl<String>();
            cText.setLabelKey("subtab.evaAssignEvaluation.role");
            StringBuffer stringBuffer = new StringBuffer();
            for (EVAScorecardRole scorecardRole : evaScorecardRoles) {
                stringBuffer.append(scorecardRole.getName().getTranslation()).append(SEPARATOR).append(" ");
            }
            // This removes only the comma of the trailing ", " and keeps the final space. For
            // example, "Lead, Expert, " (length 14) becomes "Lead, Expert ".
            stringBuffer.delete(stringBuffer.length() - 2, stringBuffer.length() - 1);
            cText.setValue(stringBuffer.toString());
        } else {
            cText = null;
        }
        CEntitySingleSelect cSelect;
        // Internal-evaluator rating types use the internal user select, all others the external
        // one; both override only the additional-controls hook.
        if (ratingType.isInternalEvaluatorsMode()) {
            cSelect = new CInternalUserSingleSelectImpl() {

                @Override
                protected void initAdditionalControlsContainer(CMAutoControlsContainer<CMControl> additionalControlsContainer) {
                    // The roles field is added in place of the default additional controls, which
                    // are used only when no roles exist.
                    if (CollectionUtils.isNotEmpty(evaScorecardRoles)) {
                        additionalControlsContainer.addControl(cText);
                    } else {
                        super.initAdditionalControlsContainer(additionalControlsContainer);
                    }
                }
            };
        } else {
            cSelect = new CExternalUserSingleSelectImpl() {

                @Override
                protected void initAdditionalControlsContainer(CMAutoControlsContainer<CMControl> additionalControlsContainer) {
                    if (CollectionUtils.isNotEmpty(evaScorecardRoles)) {
                        additionalControlsContainer.addControl(cText);
                    } else {
                        super.initAdditionalControlsContainer(additionalControlsContainer);
                    }
                }
            };
        }
        cSelect.setObjectToModel(account);

        // Additional fields of the selected person are displayed only when the roles field exists.
        cSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(evaScorecardRoles != null && !evaScorecardRoles.isEmpty());
        cSelect.setLabelKey("subtab.rating.results.question.evaluator");
        // The status icon of a person is shown only while the inquiry is neither released, in
        // approval, nor cancelled.
        if (!RatingServiceUtil.isRatingStatusReleasedOrApproval(contribution.getInquiry().getStatus())
                && !RatingServiceUtil.isRatingCanceled(contribution.getInquiry().getStatus())) {
            cSelect.setFrontIcon(getPersonIcon(contribution));
        }
        if (this.visibleReference != null) {
            cSelect.setState(ControlState.READONLY);
            cSelect.setStateEvaluator(FixedStateEvaluator.READONLY);
        }
        return cSelect;
    }

    /**
     * Delegates to the analyzer; used with isAnswerVisible to decide whether a chapter shows its
     * score.
     */
    private boolean isChapterAllQuestionsAnswered(IChapterReference chapterReference) {
        return evaluationResultAnalyzer.isChapterAllQuestionsAnswered(chapterReference);
    }

    private boolean isApplyFormulaWithEmptyNode() {
        return applyFormulaWithEmptyNode;
    }

    /**
     * Builds the attachment container for the answer through the configured factory and forces it
     * into view mode.
     */
    private void addAttachmentControl(CMEVACriterion cevaCriterion, IAbstractAnswer answer) {
        if (!isTypeSupportAttacheFile(answer)) {
            return;
        }
        CMAutoControlsContainer<CMControl> attachmentControlContainer = getAttachmentBuilderFactory().createAttachemntBuilder()
                .buildControlContainer(answer, formPanel, false);
        attachmentControlContainer.setMode(BoxMode.VIEW);
        cevaCriterion.addDataControl(attachmentControlContainer);
    }

    /**
     * True only when the answer's question is a Criterion that allows attachments; other question
     * types never get attachments.
     */
    private boolean isTypeSupportAttacheFile(IAbstractAnswer answer) {
        boolean attach = false;
        if (answer.getQuestion() instanceof Criterion) {
            Criterion criterion = (Criterion) answer.getQuestion();
            if (criterion.isAllowAttachment()) {
                attach = true;
            }
        }
        return attach;
    }

    /**
     * Same rule as the answer overload, applied to the reference's question for the empty-answer
     * block.
     */
    private boolean isTypeSupportAttacheFile(IQuestionReference questionReference) {
        boolean attach = false;
        if (questionReference.getQuestion() instanceof Criterion) {
            Criterion criterion = (Criterion) questionReference.getQuestion();
            if (criterion.isAllowAttachment()) {
                attach = true;
            }
        }
        return attach;
    }

    /**
     * The control class comes from the evaluate builder; this method only decides which options it
     * lists.
     */
    private CSingleSelectable<IPossibleAnswer> buildPossibleAnswerByMultipleChoice(RatingSelectedAnswer ratingSelectedAnswer,
            IQuestionReference reference, IPossibleAnswer answer) {
        CSingleSelectable<IPossibleAnswer> answerCSingleSelectable = EVAContributionEvaluateControlsBuilder
                .buildPossibleAnswerByMultipleChoice(reference);
        // Button or unset presentation shows only the chosen option. Radio buttons and sliders get
        // the full option set.
        if (reference.getMultipleChoicePresentation() == null
                || reference.getMultipleChoicePresentation().equals(MultipleChoicePresentation.BUTTON)) {
            answerCSingleSelectable.setAvailableOptions(EVAContributionEvaluateControlsBuilder.getPossibleAnswerOption(answer));
        } else if (CRAPHICAL_MULTIPLE_CHOICE_CONTROLS.contains(reference.getMultipleChoicePresentation())) {
            // The question's expected answer format is cast to a set of possible answers, so
            // graphical presentations require that format.
            EVAContributionEvaluateControlsBuilder.setPossibleAnswerOptions(ratingSelectedAnswer,
                    (RatingSetOfPossibleAnswers) reference.getQuestion().getExpectedFormatForAnswer(), answerCSingleSelectable);
        }
        return answerCSingleSelectable;
    }

    /**
     * One entry of the evaluator filter menu; it reads and writes the enclosing builder's filter.
     */
    private class ContributionFilterAction extends Action {

        /**
         * The filter this action selects, also the source of its id and label.
         */
        ContributionFilter contributionFilter;

        ContributionFilterAction(ContributionFilter contributionFilter) {
            super(contributionFilter.getId(), new TranslatableLabel(contributionFilter.getLabel()));
            this.contributionFilter = contributionFilter;
            // Each action runs a command that replaces the builder's filter and then calls the
            // registered callback, which is expected to rebuild.
            setExecutable(getCommand());
        }

        @Override
        public boolean isSelected() {
            // This throws NullPointerException if the builder's filter is still null.
            return EVAContributionResultsViewControlBuilder.this.contributionFilter.equals(contributionFilter);
        }

        /**
         * A new command is made on each call; the constructor registers one as the action's
         * executable.
         */
        public ICommand getCommand() {
            return new ICommand() {

                @Override
                public void execute() {

                    EVAContributionResultsViewControlBuilder.this.contributionFilter = ContributionFilterAction.this.contributionFilter;
                    if (onContributionFilterCommand != null) {
                        onContributionFilterCommand.execute();
                    }

                }
            };
        }

    }

    /**
     * Statuses other than these three get no icon.
     */
    private IIcon getPersonIcon(IAbstractResponderContribution contribution) {

        if (contribution.getStatus().equals(ContributionStatus.FINISHED)) {
            return EVAIcon.EVALUATOR_FINISHED_ANSWER;
        } else if (contribution.getStatus().equals(ContributionStatus.IN_PROGRESS)) {
            return EVAIcon.EVALUATOR_DRAFT_SAVED_ANSWER;
        } else if (isContibutionInStatusCreated(contribution))
            return EVAIcon.EVALUATOR_NOT_DRAFT_SAVED_ANSWER;
        return null;

    }

    /**
     * The command runs after every filter change made through the filter actions.
     */
    public void setOnContributionFilterCommand(ICommand onContributionFilterCommand) {
        this.onContributionFilterCommand = onContributionFilterCommand;
    }
    
    /**
     * Formats the rating's stored presentation score for the question with the shared score
     * utility.
     */
    private String formatQuestionReferenceScore(Rating rating, IQuestionReference questionReference) {
        return PresentationScoreUtil.getPresentationScore(rating.getPresentationScore(questionReference));
    }

    /**
     * Reads the score stored on the rating for this reference, so it reflects computed results,
     * not the evaluators' raw answers.
     */
    private boolean isQuestionScoreNotApplicable(Rating scoreRating, IQuestionReference questionReference) {
        // Questions without a stored score are treated as applicable.
        if (scoreRating.getQuestionsScores().get(questionReference) != null) {
            if (scoreRating.getQuestionsScores().get(questionReference).isNotApplicable()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Formats the rating's stored presentation score for the chapter, like the question variant.
     */
    private String formatChapterReferenceScore(Rating rating, IChapterReference chapterReference) {
        return PresentationScoreUtil.getPresentationScore(rating.getPresentationScore(chapterReference));
    }
    
    /**
     * Returns human contributions only; its size decides whether per-evaluator weights are shown.
     */
    private Collection<IHumanResponderContribution> getResponderContributionsForQuestion(IQuestionReference questionReference) {
        return evaluationResultAnalyzer.getHumanResponderContributionsForQuestion(questionReference);
    }

    /**
     * Public lookup of the roles the role service assigns to this account for this question in
     * this rating.
     */
    public Set<EVAScorecardRole> getScorecardRolesByAccountForQuestionReference(IQuestionReference questionReference, Account account) {
        return getEvaContributionRolePersonDependencyService().getRolesByAccount(questionReference, account, rating);
    }
    
    /**
     * Adds the hard-fact controls of one answer and works out the visibility flags that
     * buildAnswerControlsForContribution reads after process() returns.
     */
    private class HardFactAnswerProcessor {
        private CMEVACriterion cevaCriterion;
        private IQuestionReference questionReference;
        private IAbstractResponderContribution contribution;
        private IAbstractAnswer answer;
        private boolean showPerson;
        private boolean showComment;
        private boolean answerIsChanged;
        /**
         * Set by process() and exposed through isAnswerExclude; within process it chooses the
         * exclude control over the answer control.
         */
        private boolean answerExclude;

        public HardFactAnswerProcessor(CMEVACriterion cevaCriterion, IQuestionReference questionReference,
                IAbstractResponderContribution contribution, IAbstractAnswer answer) {
            this.cevaCriterion = cevaCriterion;
            this.questionReference = questionReference;
            this.contribution = contribution;
            this.answer = answer;
            this.showPerson = true;
            // The comment starts hidden and the person shown; these defaults stay when no
            // hard-fact rule matches.
            this.showComment = false;
            answerExclude = false;
        }

        public boolean isShowPerson() {
            return showPerson;
        }

        public boolean isShowComment() {
            return showComment;
        }

        public boolean isAnswerIsChanged() {
            return answerIsChanged;
        }

        public boolean isAnswerExclude() {
            return answerExclude;
        }

        /**
         * Must be called before the flag getters are read; it returns itself for chaining.
         */
        public HardFactAnswerProcessor process() {
            IPossibleAnswer possibleAnswer = null;
            // A hand overwrite decides whether the comment and the regular answer are shown, and
            // whether the overwrite box is shown.
            answerIsChanged = ((HardFactAnswer) answer).isManualOverwrite();
            // The questionnaire is cast to AbstractScorecard; only template questionnaires can
            // carry hard-fact rules, so other ratings add no controls here.
            AbstractScorecard abstractScorecard = (AbstractScorecard) rating.getQuestionnaire();
            if (abstractScorecard != null && abstractScorecard.isScorecardTemplate()) {
                ScorecardTemplate template = (ScorecardTemplate) abstractScorecard;
                Collection<EVAHardFactRule> hardFactRules = template.getEvaHardFactRules();
                if (hardFactRules != null && !hardFactRules.isEmpty()) {
                    for (EVAHardFactRule hardFactRule : hardFactRules) {
                        // Every rule for this question adds its own hard-fact controls, and the
                        // flags from the last matching rule win.
                        if (hardFactRule.getQuestion().equals(answer.getQuestion())) {
                            if (answer instanceof HardFactSelectedAnswer) {
                                RatingSetOfPossibleAnswers ratingSetOfPossibleAnswers = (RatingSetOfPossibleAnswers) answer.getQuestion()
                                        .getExpectedFormatForAnswer();
                                // The displayed option is derived from all possible answers of the
                                // question and the rule's step distributions, and may come back
                                // null.
                                possibleAnswer = ((HardFactSelectedAnswer) answer).getPossibleAnswer(new ArrayList<IPossibleAnswer>(
                                        ratingSetOfPossibleAnswers.getPossibleAnswers()),
                                        hardFactRule.getHardFactSelectedStepsDistributions());
                            }
                            // The answer is excluded only when the rule allows exclusion of data
                            // not received and the answer is marked as excluded.
                            answerExclude = hardFactRule.isExcludeNotReceived() && answer.isExclude();
                            // Example: a hand-overwritten answer under a rule whose method is
                            // neither hidden-without-evaluator nor visible-without-overwrite shows
                            // the comment; any other method hides it.
                            showComment = answerIsChanged 
                                    && !hardFactRule.getHardFactMethod().equals(HardFactMethod.HIDDEN_NO_EVALUATOR) 
                                    && !hardFactRule.getHardFactMethod().equals(HardFactMethod.VISIBLE_NO_OVERWRITE);
                            // The person is shown for rating contributions, or whenever the
                            // comment is shown.
                            showPerson = contribution instanceof RatingContribution || showComment;
                            // The hard-fact control shows the answer's aggregation and needs the
                            // main frame.
                            CHardFactControlImpl hardFactControl = new CHardFactControlImpl(new TranslatableLabel(
                                    "subtab.hardFact.eva.hftanswer"), ((HardFactAnswer) answer).getAggregation(), mainFrame);
                            cevaCriterion.addDataControl(hardFactControl);
                            if (answerExclude) {
                                EVAContributionEvaluateControlsBuilder.buildExcludeAnswerControl(cevaCriterion);
                            } else if (answer instanceof HardFactNumericAnswer) {
                                BigDecimal answerValue = ((HardFactNumericAnswer) answer).getNumberAnswer();
                                // The hard-fact numeric value is shown fully read-only; the
                                // hand-overwritten value, if any, is shown again by the caller.
                                buildNumericAnswerControl(questionReference, (HardFactNumericAnswer) answer, answerValue, cevaCriterion, true);
                            } else if (answer instanceof HardFactSelectedAnswer) {
                                BigDecimal bonusMalus = getQuestionBonusMalus(contribution, questionReference);
                                buildSetPossibleAnswersControl(questionReference, (HardFactSelectedAnswer) answer, possibleAnswer,
                                        cevaCriterion, bonusMalus, true);
                            }
                        }
                    }
                }
            }
            return this;
        }
    }
    
    /**
     * Public so the form can react when the focused question's data was not received.
     */
    public boolean isVisibleQuestionNotReceived() {
        // This is false until a build has set the visible question reference, and false when that
        // reference is a chapter.
        if (visibleQuestionReference instanceof IQuestionReference && evaluationResultAnalyzer.isQuestionNotReceived((IQuestionReference) visibleQuestionReference)) {
            return  true;
        }
        return false;
    }
    
    private boolean isQuestionNotReceived(IQuestionReference questionReference) {
        return evaluationResultAnalyzer.isQuestionNotReceived(questionReference);
    }

    /**
     * Each getter below fetches its service from the configurer on every call rather than caching
     * it.
     */
    private EvaluationService getEvaluationService() {
        return builderConfigurer.getEvaluationService();
    }
    
    private WeightResultAnalyzer getWeightResultAnalyzer() {
        return builderConfigurer.getWeightResultAnalyzer();
    }
    
    private AttachmentBuilderFactoryImpl getAttachmentBuilderFactory() {
        return builderConfigurer.getAttachmentBuilderFactory();
    }
    
    private EvaContributionRolePersonDependencyService getEvaContributionRolePersonDependencyService() {
        return builderConfigurer.getEvaContributionRolePersonDependencyService();
    }
    
    private IDocumentAttributesFactory getDocumentAttributesFactory() {
        return builderConfigurer.getDocumentAttributesFactory();
    }
    
    private IDocumentManagementFacadeService getDocumentManagementFacadeService() {
        return builderConfigurer.getDocumentManagementFacadeService();
    }

    /**
     * Reports whether buildControl narrows its result to the focused reference.
     */
    public boolean isDependencyHolder() {
        return dependencyHolder;
    }

    /**
     * Takes effect on the next buildControl call, because the flag is read only there.
     */
    public void setDependencyHolder(boolean dependencyHolder) {
        this.dependencyHolder = dependencyHolder;
    }

}
