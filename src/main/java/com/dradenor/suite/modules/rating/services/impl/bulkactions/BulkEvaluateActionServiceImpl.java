/*
 * Applies one set of answers to many ratings in bulk. Answers and attachments are copied from a
 * reference ("etalon") contribution onto the current user's contribution of each selected rating,
 * which is then either evaluated or only saved. A caller first checks the selection with
 * validateSelectedRatings or validateInputObjects: same scorecard, an open "Respond_3" task for
 * the current user, and the same questions. prepareRatings then fills the DTO with the common
 * questions. initData(Collection, boolean) must run before processBulkObject, because it builds
 * answerProcessor, which holds the etalon answers. Each processBulkObject call overwrites
 * currentBulkObjectAnswerProcessor with the processor for the rating being handled, so the two
 * processor fields are shared state between calls.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.UploadedFileContent;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.modules.ccc.services.BaseBulkActionServiceImpl;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAEvaluateActionDTO;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.DocumentAttachmentInfo;
import com.dradenor.suite.modules.rating.services.AnswerService;
import com.dradenor.suite.modules.rating.services.BulkActionRatingTaskServiceFacade;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.contribution.impl.RatingContributionServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.AnswerProcessor;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingContributionLoaderImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.ScorecardTemplateLoaderImpl;
import com.dradenor.suite.modules.rating.services.processor.impl.EVABulkActionAnswerProcessor;
import com.dradenor.suite.xwe.XWEQuerier;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstanceState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * Rating Process evaluate service implementation.
 */
public class BulkEvaluateActionServiceImpl extends BaseBulkActionServiceImpl<Rating, BulkEVAEvaluateActionDTO> {

    /**
     * The Constant ERROR_QUESTIONNAIRES_NOT_EQUAL.
     */
    private static final String ERROR_QUESTIONNAIRES_NOT_EQUAL =
            "bulk.assign.action.selected.eva.validationError.questionnairesNotEqual";

    /**
     * Error Key for EvaluateTask
     */
    private static final String ERROR_EVALUATE_TASK =
            "bulk.evaluate.action.selected.eva.validationError.evaluateTask";

    // @formatter:off

    /**
     * The rating loader.
     */
    @Operator(Rating.class)
    private Loader<Rating> ratingLoader;

    /**
     * The scorecard template loader.
     */
    @Operator(ScorecardTemplate.class)
    Loader<ScorecardTemplate> scorecardTemplateLoader;

    /**
     * The rating contribution loader.
     */
    @Operator(RatingContribution.class)
    private Loader<RatingContribution> ratingContributionLoader;

    /**
     * The document attributes factory.
     */
    @Autowired
    IDocumentAttributesFactory documentAttributesFactory;


    /**
     * The answer processor.
     */
    private AnswerProcessor answerProcessor;

    /**
     * The current bulk object answer processor.
     */
    private AnswerProcessor currentBulkObjectAnswerProcessor;

    /**
     * The bulk action rating task facade service.
     */
    private BulkActionRatingTaskServiceFacade bulkActionRatingTaskServiceFacade;

    /**
     * The XWE querier.
     */
    @Autowired
    private XWEQuerier xweQuerier;

    /**
     * The rating contribution service.
     */
    @Autowired
    @Qualifier("ratingContributionService")
    private RatingContributionServiceImpl ratingContributionService;

    /**
     * The answer service.
     */
    private AnswerService answerService;

    /**
     * The inquiry service.
     */
    private EvaluationService inquiryService;

    /**
     * The document management service.
     */
    @Autowired
    @Qualifier("documentManagementFacadeService")
    private IDocumentManagementFacadeService documentManagementFacadeService;

    /**
     * The bulk action evaluate util service.
     */
    private BulkActionEvaluateUtilService bulkActionEvaluateUtilService;

    // @formatter:on

    /** {@inheritDoc} */
    @Override
    public void processBulkObject(final Rating bulkObject, final BulkEVAEvaluateActionDTO bulkDTO) {
        // setAnswers copies and saves the answers before the mode is checked, so the copied
        // answers are stored whichever branch runs afterwards.
        RatingContribution ratingContribution = setAnswers(bulkObject, bulkDTO);
        // The rating is evaluated only when the mode is FINISH and the hard-fact check passes. A
        // FINISH request whose hard-fact check fails falls through to saveEvaluateRating. getMode
        // must not be null, because equals is called on it.
        if (bulkDTO.getMode().equals(BulkEVAEvaluateActionDTO.FINISH)
                && inquiryService.checkHardFactsAnswers(bulkObject)) {
            bulkActionRatingTaskServiceFacade.evaluateRating(ratingContribution);
        } else {
            bulkActionRatingTaskServiceFacade.saveEvaluateRating(ratingContribution);
        }
    }

    /**
     * Set answers from example rating to current bulk object.
     *
     * @param bulkObject the rating
     * @param bulkDTO the bulk action DTO
     *
     * @return the rating contribution
     */
    @Transactional
    private RatingContribution setAnswers(final Rating bulkObject, final BulkEVAEvaluateActionDTO bulkDTO) {

        // answerProcessor is only set by initData(Collection, boolean), so that method must have
        // run first or this call fails on null.
        Collection<IAbstractAnswer> etalonAnswers = getAnswerProcessor().getAnswers();
        // Passing false makes initData replace currentBulkObjectAnswerProcessor with one built on
        // this rating's contribution, which the next read of getCurrentAnswerProcessor depends on.
        RatingContribution ratingContribution =
                initData(bulkObject, false);

        Collection<IAbstractAnswer> contributionAnswers = getCurrentAnswerProcessor().getAnswers();
        // Answers are paired by question equality in a nested loop, so the cost is the product of
        // the two answer counts.
        for (IAbstractAnswer currentAnswer : contributionAnswers) {
            for (IAbstractAnswer etalonAnswer : etalonAnswers) {
                if (!currentAnswer.getQuestion().equals(etalonAnswer.getQuestion())) {
                    continue;
                }
                // A value is copied only if the question is visible in the DTO and the two answers
                // are not both HardFactAnswer. For example, a plain answer to a visible question Q
                // gets the etalon's answer, not-applicable flag and comment, while two hard-fact
                // answers to Q are skipped. When the condition fails, the search goes on through
                // the remaining etalon answers.
                if (!(etalonAnswer instanceof HardFactAnswer && currentAnswer instanceof HardFactAnswer)
                        && bulkDTO.isVisibleQuestion(currentAnswer.getQuestion())) {
                    currentAnswer.setAnswer(etalonAnswer.getAnswer());
                    currentAnswer.setAnsweredNotApplicable(etalonAnswer.isAnsweredNotApplicable());
                    currentAnswer.setComment(etalonAnswer.getComment());
                    // Stops at the first etalon answer that was copied, so later etalon answers
                    // for the same question never overwrite it.
                    break;
                }
            }
        }

        // save the answers, then copy the attachments to them
        getCurrentAnswerProcessor().processSave();
        // Attachments are matched by question only: neither the visibility check nor the hard-fact
        // check above applies to them.
        saveAttachments(etalonAnswers, contributionAnswers, bulkDTO);

        return ratingContribution;
    }

    /**
     * add attachments to exist answer
     *
     * @param etalonAnswers the etalon answers
     * @param contributionAnswers the contribution answers to save
     * @param bulkDTO the bulk action DTO
     */
    private void saveAttachments(
            final Collection<IAbstractAnswer> etalonAnswers,
            final Collection<IAbstractAnswer> contributionAnswers,
            final BulkEVAEvaluateActionDTO bulkDTO) {

        // There is no break here, so every etalon answer that shares the question has its
        // attachments stored on the same contribution answer.
        for (IAbstractAnswer contributionAnswer : contributionAnswers) {
            for (IAbstractAnswer etalonAnswer : etalonAnswers) {
                if (!contributionAnswer.getQuestion().equals(etalonAnswer.getQuestion())) {
                    continue;
                }
                storeAttachments(etalonAnswer, contributionAnswer, bulkDTO);
            }
        }
    }

    /**
     * store attachments
     *
     * @param etalonAnswer the etalon answer
     * @param contributionAnswer the contribution answer to store
     * @param bulkDTO the bulk action DTO
     */
    private void storeAttachments (
            final IAbstractAnswer etalonAnswer,
            final IAbstractAnswer contributionAnswer,
            final BulkEVAEvaluateActionDTO bulkDTO) {

        // The candidate documents come from the DTO, not from the answers. Each etalon answer
        // scans the whole list, so the cost grows with answers times documents.
        List<DocumentAttachmentInfo> etalonDocuments = bulkDTO.getDocumentContainers();
        for (DocumentAttachmentInfo etalonDocument : etalonDocuments) {
            IDocumentAttributesContainer etalonDocumentContainer = etalonDocument.getDocumentContainer();
            IDocumentAttributes etalonDocumentAttributes = etalonDocumentContainer.getDocumentAttributes();
            IdClassPair businessEntity = etalonDocumentAttributes.getBusinessEntity();
            // A document belongs to this etalon answer only if its business entity class is an
            // answer type and its id equals the etalon answer's id. Documents attached to other
            // entities are ignored.
            if (IAbstractAnswer.class.isAssignableFrom(businessEntity.getClazz())
                    && businessEntity.getId().equals(etalonAnswer.getId())) {

                IDocumentAttributesContainer contributionDocumentAttributesContainer =
                        documentAttributesFactory.createDocumentAttributes();
                // The etalon's attributes are reused, then pointed at the contribution answer and
                // given a null id, so the stored document carries the target answer rather than
                // the etalon's identity.
                contributionDocumentAttributesContainer.setDocumentAttributes(etalonDocumentAttributes);
                contributionDocumentAttributesContainer.setBusinessEntity(contributionAnswer.toIdClassPair());
                contributionDocumentAttributesContainer.setId(null);
                // The file size is read from disk at the DTO's path. java.io.File.length returns 0
                // when the file does not exist.
                File etalonFile = new File(etalonDocument.getFilePath());
                contributionDocumentAttributesContainer.setFilesize(etalonFile.length());
                contributionDocumentAttributesContainer.setFilename(etalonDocument.getFileName());
                // The document is stored with content read from the same absolute path, so the
                // etalon file must still exist when this runs.
                documentManagementFacadeService.storeDocument(contributionDocumentAttributesContainer.getDocumentAttributes(),
                        new UploadedFileContent(etalonFile.getAbsolutePath()));
            }
        }
    }


    /**
     * Validates the selected ratings and throws on the first validation error.
     *
     * @param domainObjects the selected ratings
     * @return true if the ratings are valid
     */
    public boolean validateInputObjects(final Set<Rating> domainObjects) {
        // Only the first error key is ever thrown, because the loop throws on its first pass. The
        // method therefore returns true or throws, and never returns false.
        final List<String> errorKey = validateSelectedRatings(domainObjects);
        if (errorKey != null && !errorKey.isEmpty()) {
            for (String error : errorKey) {
                final TranslatableLabel translatableLabel = new TranslatableLabel(error);
                throw new ValidationBusinessException(translatableLabel);
            }
        }
        return true;
    }

    /**
     * Gets the questions of the current user's contribution to the given rating.
     *
     * @param rating the rating
     * @return the question references
     */
    private Set<IQuestionReference> getQuestions(Rating rating) {
        // Only the first human responder contribution whose responder equals the current user is
        // used. If the user has none, the result is an empty set.
        Collection<IAbstractResponderContribution> contributions =
                ratingContributionService.getResponderContributionsForInquiry(rating);
        Set<IQuestionReference> questions = new HashSet<>();
        for (IAbstractResponderContribution contribution : contributions) {
            // equals is called on getRespondedBy, so each human contribution checked must have a
            // responder.
            if (contribution instanceof RatingHumanResponderContribution
                    && ((RatingHumanResponderContribution) contribution).getRespondedBy().equals(CurrentUser.get())) {
                for (IContributionItem contributionItem : contribution.getContributionItems()) {
                    questions.add(contributionItem.getReference());
                }
                break;
            }
        }
        return questions;
    }

    /**
     * Validate selected ratings.
     *
     * @param ratingList the rating list
     *
     * @return the list
     */
    public List<String> validateSelectedRatings(final Collection<Rating> ratingList) {
        // An empty selection yields an empty error list, which callers treat as valid.
        final List<String> errorKey = new ArrayList<>();
        if (ratingList.size() == 0) {
            return errorKey;
        }

        // The first rating is the reference for both scorecard and questions. It is also visited
        // by the loop, where it is compared with itself.
        final Rating firstRating = ratingList.iterator().next();
        IAbstractQuestionnaire abstractScorecard = findScorecard(firstRating);
        Set<IQuestionReference> questionsEtalon = getQuestions(firstRating);
        for (final Rating rating : ratingList) {
            IAbstractQuestionnaire nextAbstractScorecard = findScorecard(rating);
            // A scorecard mismatch stops the scan at once, so ratings after it are not checked for
            // tasks or questions.
            if (!nextAbstractScorecard.equals(abstractScorecard)) {
                errorKey.add(ERROR_QUESTIONNAIRES_NOT_EQUAL);
                break;
            }

            // Evaluate Rating task
            final XWEProcessInstance processInstance = xweQuerier.findProcessInstance(rating.toIdClassPair());
            // The current user must hold a "Respond_3" task on the rating in state STARTED,
            // INITIATED or SUSPENDED. If there is no process instance or no such task, the error
            // is recorded and the scan stops.
            if (processInstance == null || xweQuerier.findTaskInstances(rating.toIdClassPair(),
                    "Respond_3", CurrentUser.get(),
                    Arrays.asList(XWETaskInstanceState.STARTED,
                            XWETaskInstanceState.INITIATED, XWETaskInstanceState.SUSPENDED)).isEmpty()) {
                errorKey.add(ERROR_EVALUATE_TASK);
                break;
            }

            // participate task
            bulkActionEvaluateUtilService.checkParticipateTaskPermission(rating, "Respond_3");

            // Question mismatches are appended to the same list without breaking, so several
            // ratings can each add errors before a later scorecard or task error ends the loop.
            bulkActionEvaluateUtilService.checkTheSameQuesitons(errorKey, questionsEtalon, rating);
        }

        return errorKey;
    }

    /**
     * load evaluation template and scorecard
     *
     * @param rating
     *            the rating
     *
     * @return the abstract questionnaire
     */
    private IAbstractQuestionnaire findScorecard(final Rating rating) {
        // The questionnaire pointer is set to the slice valid at the rating's creation date before
        // the questionnaire is read, so ratings are compared on the version they were created
        // with.
        rating.getEvaluationTemplate().getQuestionnairePointer().selectSliceOnDate(rating.getCreatedDate());
        IAbstractQuestionnaire abstractScorecard = rating.getQuestionnaire();
        // A null questionnaire is returned unchanged. Otherwise ratingLoader and
        // scorecardTemplateLoader must be the concrete loader classes, because the casts below
        // fail on anything else.
        if (abstractScorecard != null) {
            ((RatingLoaderImpl) ratingLoader).initializeInputEvaluationsSubTab(rating);
            // the rating may reference a scorecard template instead of a scorecard
            if (abstractScorecard.isScorecardTemplate()) {
                ((RatingLoaderImpl) ratingLoader)
                        .initializeScorecardTemplateForAssignPrimaryEvaluations(rating);

                // load the scorecard from the scorecard template
                abstractScorecard = rating.getQuestionnaire();
                ((ScorecardTemplateLoaderImpl) scorecardTemplateLoader)
                        .initializeQuestionnairePointer(
                                ((ScorecardTemplate) abstractScorecard).getBasedOnQuestionnairePointer());

                ((ScorecardTemplateLoaderImpl) scorecardTemplateLoader)
                        .initializeScorecardMasterData((ScorecardTemplate) abstractScorecard);

                ((ScorecardTemplateLoaderImpl) scorecardTemplateLoader)
                        .initializeScorecardBasedOnReferences((ScorecardTemplate) abstractScorecard);
                // For a template the scorecard it is based on is returned. A rating using template
                // T based on scorecard S therefore compares equal to a rating that uses S
                // directly.
                abstractScorecard = ((ScorecardTemplate) abstractScorecard).getBasedOnQuestionnaire();
            }
        }
        return abstractScorecard;
    }

    /**
     * Gets the inquiry service.
     *
     * @return the inquiry service
     */
    public EvaluationService getInquiryService() {
        return inquiryService;
    }

    /**
     * Sets the inquiry service.
     *
     * @param inquiryService the new inquiry service
     */
    public void setInquiryService(EvaluationService inquiryService) {
        this.inquiryService = inquiryService;
    }

    /**
     * Gets the answer service.
     *
     * @return the answer service
     */
    public AnswerService getAnswerService() {
        return answerService;
    }

    /**
     * Sets the answer service.
     *
     * @param answerService the new answer service
     */
    public void setAnswerService(AnswerService answerService) {
        this.answerService = answerService;
    }

    /**
     * Sets the bulk action evaluate util service.
     *
     * @param bulkActionEvaluateUtilService the new bulk action evaluate util service
     */
    public void setBulkActionEvaluateUtilService(BulkActionEvaluateUtilService bulkActionEvaluateUtilService) {
        this.bulkActionEvaluateUtilService = bulkActionEvaluateUtilService;
    }

    /**
     * Gets the answer processor.
     *
     * @return the answer processor
     */
    public AnswerProcessor getAnswerProcessor() {
        // This is null until initBulkAnswerProcessor runs through initData(Collection, boolean).
        return answerProcessor;
    }

    /**
     * Gets the current answer processor.
     *
     * @return the current answer processor
     */
    public AnswerProcessor getCurrentAnswerProcessor() {
        // This is null until initData(Rating, false) runs, and each processed rating replaces it.
        return currentBulkObjectAnswerProcessor;
    }

    /**
     * Inits the data and rating contribution for the current user.
     *
     * @param rating
     *            the rating
     * @param newContribution
     *            boolean
     * @return the rating contribution
     */
    @Transactional(readOnly = true)
    public RatingContribution initData(final Rating rating, final boolean newContribution) {
        // The contribution is the one where the current user is evaluator of this rating.
        RatingContribution contribution =
                ratingContributionService.findInquiryContributionForEvaluatorOfInquiry(CurrentUser.get(),
                        rating);
        if (newContribution) {
            // With newContribution true, a copy is initialized instead of the stored contribution,
            // and the current processor is left unchanged.
            contribution = (RatingContribution) contribution.copy();
        }

        ((RatingContributionLoaderImpl) ratingContributionLoader).internalInitializeContributionsQuestions(
                    contribution, RatingServiceUtil.getRatingSliceDate(rating));

        ((RatingContributionLoaderImpl) ratingContributionLoader).initializeEVAContributionEvaluateTaskSubTab(
                    contribution);

        // Only the stored contribution, never a copy, becomes the target of
        // currentBulkObjectAnswerProcessor.
        if (!newContribution) {
            initCurrentBulkAnswerProcessor(contribution);
        }

        return contribution;
    }

    /**
     * Inits the current bulk object answer processor.
     *
     * @param contribution the contribution
     */
    protected void initCurrentBulkAnswerProcessor(final RatingContribution contribution) {
        // This processor is built on a single contribution, without the loader or the bulk
        // objects.
        currentBulkObjectAnswerProcessor = new EVABulkActionAnswerProcessor(
                ratingContributionService, answerService, inquiryService, contribution);
    }

    /**
     * Initialise the Bulk Answer Processor.
     *
     * @param bulkObjects the bulk objects
     * @param contribution the rating contribution
     */
    protected void initBulkAnswerProcessor(
            final Collection<Rating> bulkObjects,
            final RatingContribution contribution) {
        // Unlike the current-object processor, this one also gets the rating loader and the whole
        // selection along with the etalon contribution.
        answerProcessor = new EVABulkActionAnswerProcessor(ratingContributionService, answerService,
                inquiryService, contribution, ratingLoader, bulkObjects);
    }

    /**
     * Init data and create bulk answer processor for the bulk object.
     * @param bulkObjects the bulk objects
     * @param newContribution the contribution flag
     * @return the respond contribution
     */
    public RatingContribution initData(Collection<Rating> bulkObjects, final boolean newContribution) {
        // Guava throws NullPointerException for a null collection and IllegalStateException for an
        // empty one.
        Preconditions.checkNotNull(bulkObjects);
        Preconditions.checkState(!bulkObjects.isEmpty());
        // Only the first rating's contribution becomes the etalon. The other ratings only reach
        // the processor as the selection.
        final Rating ratingCopy = bulkObjects.iterator().next();

        // The rating is reloaded by id, so the etalon is read from the loader rather than from the
        // object passed in.
        final Rating rating = ratingLoader.load(ratingCopy.getId());
        // With false, this also points currentBulkObjectAnswerProcessor at the first rating.
        // processBulkObject later replaces it through setAnswers.
        RatingContribution contribution = initData(rating, newContribution);
        initBulkAnswerProcessor(bulkObjects, contribution);
        return contribution;
    }

    /**
     * Sets the bulk action rating task facade service.
     *
     * @param bulkActionRatingTaskServiceFacade the new bulk action rating task facade service
     */
    public void setBulkActionRatingTaskServiceFacade(
            final BulkActionRatingTaskServiceFacade bulkActionRatingTaskServiceFacade) {
        this.bulkActionRatingTaskServiceFacade = bulkActionRatingTaskServiceFacade;
    }

    /**
     * Gets the rating contribution service .
     *
     * @return rating contribution service
     */
    public RatingContributionServiceImpl getRatingContributionService() {
        return ratingContributionService;
    }

    /**
     * Prepare excluded questions and masterdata questions.
     * @param ratings the selected ratings
     * @param bulkDTO the bulk DTO
     */
    public void prepareRatings(final Collection<Rating> ratings, final BulkEVAEvaluateActionDTO bulkDTO) {
        // createCommonQuestions fills this set and returns the exclude flag.
        Set commonQuestions = new HashSet<>();

        // For an empty selection the DTO gets an empty question set and its exclude flag is left
        // as it was.
        if (!ratings.isEmpty()) {
            final boolean excludedQuestions =
                    bulkActionEvaluateUtilService.createCommonQuestions(ratings, commonQuestions);
            bulkDTO.setExcludeQuestion(excludedQuestions);
        }
        bulkDTO.setQuestions(commonQuestions);
    }
}
