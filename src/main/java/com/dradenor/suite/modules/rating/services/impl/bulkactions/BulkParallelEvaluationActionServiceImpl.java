/*
 * Applies one parallel evaluation to a batch of ratings. validateRatings accepts 1 to 10 ratings.
 * Each rating must match the first one's questionnaire and questions and have an evaluation task,
 * or a ValidationBusinessException is thrown. prepareRatings resets the validator, keeps only the
 * question references common to all ratings, takes the criteria set from the first rating, and
 * adds one DTO item per rating holding its contribution and answers. processBulkObject then saves
 * each rating's answers, runs the batch's attachment commands once, and either finishes or only
 * saves the evaluation, depending on save mode and validity.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.ccc.services.BaseBulkActionServiceImpl;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAParallelEvaluationActionDTO;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAParallelEvaluationActionItemDTO;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.workflow.EVAWorkflowTaskEntity;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution.parallelevaluation.BulkEvaluationValidatorUtil;
import com.dradenor.suite.modules.rating.services.AnswerService;
import com.dradenor.suite.modules.rating.services.BulkActionRatingTaskServiceFacade;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.contribution.impl.RatingContributionServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.AnswerProcessor;
import com.dradenor.suite.modules.rating.services.impl.operator.AbstractRatingLoaderImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingContributionLoaderImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * Bulk objects are Ratings. The DTO carries each rating's contribution and answers plus batch-wide
 * settings such as save mode and attachment commands.
 */
public class BulkParallelEvaluationActionServiceImpl extends BaseBulkActionServiceImpl<Rating, BulkEVAParallelEvaluationActionDTO> {

    /**
     * Bounds checked in validateRatings: an empty batch or one of 11 ratings fails with
     * BULK_EVALUATE_ERROR_COUNT.
     */
    private static final int MAX_EVALUATION_COUNT = 10;

    /**
     * Translation keys; validateRatings throws with only the first key it collected.
     */
    private static final String BULK_EVALUATE_ERROR_COUNT = "bulk.parallel.evaluate.action.selected.eva.validationError.count";
    private static final String BULK_EVA_QUESTIONNAIRES_NOT_EQUAL = "bulk.assign.action.selected.eva.validationError.questionnairesNotEqual";
    private static final String BULK_EVALUATE_ERROR_EVALUATE_TASK = "bulk.evaluate.action.selected.eva.validationError.evaluateTask";

    /**
     * Used only through a cast to AbstractRatingLoaderImpl in loadRating.
     */
    @Operator(Rating.class)
    private Loader<Rating> loader;

    /**
     * Used only through a cast to RatingContributionLoaderImpl in loadRatingContribution.
     */
    @Operator(RatingContribution.class)
    private Loader<RatingContribution> ratingContributionLoader;

    private AnswerService answerService;
    private EvaluationService inquiryService;

    private BulkActionEvaluateUtilService bulkActionEvaluateUtilService;

    private BulkActionRatingTaskServiceFacade bulkActionRatingTaskServiceFacade;
    /**
     * Injected by qualifier rather than by setter; finds the current evaluator's contribution and
     * checks whether its answers are answered.
     */
    @Autowired
    @Qualifier("ratingContributionService")
    private RatingContributionServiceImpl ratingContributionService;

    /**
     * Cleared at the start of prepareRatings and queried for each rating in processBulkObject.
     */
    private BulkEvaluationValidatorUtil bulkEvaluationValidatorUtil;

    /**
     * Accepts any input; the checks for this action live in validateRatings instead.
     */
    public boolean validateInputObjects(Set<Rating> bulkObjects) {
       return true;
    }

    @Override
    public void processBulkObject(Rating bulkObject, BulkEVAParallelEvaluationActionDTO bulkDTO) {
        // Both lookups are keyed by the rating, so it must be one of the items that prepareRatings
        // added to the DTO.
        RatingContribution contribution = bulkDTO.getRatingContributionByRating(bulkObject);
        Collection<IAbstractAnswer> answers = bulkDTO.getAnswersByRating(bulkObject);

        for (IAbstractAnswer currentAnswer : answers) {
            // A not-applicable answer is saved with its value set to null, so no value is stored
            // alongside the flag.
            if (currentAnswer.isAnsweredNotApplicable()) {
                currentAnswer.setAnswer(null);
            }
            answerService.save(currentAnswer);
        }

        // Attachment commands run once per batch, when the first rating of the DTO is processed.
        if (bulkObject.equals(bulkDTO.getRatings().iterator().next())) {
            saveAttachmentCommands(bulkDTO.getSaveAttachmentCommands());
        }

        // Finishing requires both the validator to accept the rating and answersAreAnswered to
        // return true; e.g. FINISH mode with one unanswered question still only calls
        // saveEvaluateRating.
        boolean isFinishReady = bulkEvaluationValidatorUtil.isRatingValid(bulkObject) && ratingContributionService.answersAreAnswered(answers, contribution);
        if (bulkDTO.getSaveMode().equals(BulkEVAParallelEvaluationActionDTO.SaveMode.FINISH) && isFinishReady) {
            bulkActionRatingTaskServiceFacade.evaluateRating(contribution);
        } else {
            bulkActionRatingTaskServiceFacade.saveEvaluateRating(contribution);
        }


    }

    /**
     * Initializes the task's workflow object through the rating loader's bulk parallel evaluation
     * setup.
     */
    public void loadRating(EVAWorkflowTaskEntity workflowTaskEntity) {
        ((AbstractRatingLoaderImpl)loader).initializeBulkParallelEvaluationRating(workflowTaskEntity.getWorkflowObject());
    }

    public void validateRatings(Collection<Rating> ratingList) {
        List<String> errorKey = new ArrayList<>();

        // Any size outside 1..10 skips the per-rating checks entirely.
        if (ratingList.size() == 0 || ratingList.size() > MAX_EVALUATION_COUNT) {
            errorKey.add(BULK_EVALUATE_ERROR_COUNT);
        } else {
            Rating firstRating = ratingList.iterator().next();
            // The first rating's scorecard and question references are the reference every rating,
            // including the first, is compared to.
            IAbstractQuestionnaire etalon = bulkActionEvaluateUtilService.loadScorecard(firstRating);
            Set questionsEtalon = bulkActionEvaluateUtilService.getAllQuestionReferences(firstRating);

            for (Rating rating : ratingList) {
                // Runs before the other checks for each rating; how a missing permission is
                // reported depends on that service.
                bulkActionEvaluateUtilService.checkParticipateTaskPermission(rating, "Respond_3");

                IAbstractQuestionnaire currentScorecard = bulkActionEvaluateUtilService.loadScorecard(rating);
                if (!currentScorecard.equals(etalon)) {
                    errorKey.add(BULK_EVA_QUESTIONNAIRES_NOT_EQUAL);
                }

                if (!bulkActionEvaluateUtilService.checkEvaluationTask(rating)) {
                    errorKey.add(BULK_EVALUATE_ERROR_EVALUATE_TASK);
                }
                // Adds its own key to errorKey when this rating's questions differ from
                // questionsEtalon.
                bulkActionEvaluateUtilService.checkTheSameQuesitons(errorKey, questionsEtalon, rating);
                // Stops at the first rating that produced a key; with 3 ratings where the second
                // has another scorecard, the third is never checked.
                if (!errorKey.isEmpty()) {
                    break;
                }
            }
        }
        if (!errorKey.isEmpty()) {
            TranslatableLabel errorLabel = new TranslatableLabel(errorKey.iterator().next());
            throw new ValidationBusinessException(errorLabel);
        }
    }

    /**
     * Fills the DTO that processBulkObject later reads; an empty list only resets the validator.
     */
    public void prepareRatings(Collection<Rating> ratingList, BulkEVAParallelEvaluationActionDTO bulkDTO) {
        // Done before the empty check, so even an empty batch starts from a cleared validator.
        bulkEvaluationValidatorUtil.clean();

        if (ratingList.isEmpty()) {
            return;
        }

        Set commonQuestions = new HashSet<>();
        // createCommonQuestions fills the set in place; the DTO then marks only those questions as
        // active.
        bulkActionEvaluateUtilService.createCommonQuestions(ratingList, commonQuestions);
        bulkDTO.setActiveQuestionReferences(commonQuestions);
        Rating firstRating = ratingList.iterator().next();

        CriteriaSet criteriaSet = loadCriteriaSet(firstRating, bulkDTO);
        // A null result keeps whatever criteria set the DTO already had.
        if (criteriaSet != null) {
            bulkDTO.setCriteriaSet(criteriaSet);
        }

        // One item per rating, in the collection's iteration order.
        for (Rating rating : ratingList) {
            RatingContribution contribution = loadRatingContribution(rating);

            // Answers are collected per contribution, so each item holds its own evaluator's
            // answers.
            AnswerProcessor answerProcessor = new AnswerProcessor(answerService, inquiryService, contribution);
            Collection<IAbstractAnswer> abstractAnswers = answerProcessor.getAnswers();
            BulkEVAParallelEvaluationActionItemDTO item = new BulkEVAParallelEvaluationActionItemDTO(rating, abstractAnswers, contribution);
            bulkDTO.addItem(item);
        }
    }

    @Override
    public Set<Rating> prepareBulkObjects(BulkEVAParallelEvaluationActionDTO bulkDTO) {
        // A fresh set; ratings that are equal collapse into one.
        return new HashSet<Rating>(bulkDTO.getRatings());
    }

    // --------------------------- Aspect Methods -----------------------------
    @Transactional(readOnly = true)
    private RatingContribution loadRatingContribution(Rating rating) {
        // found in the transaction that loads its items, whose criterion references are lazy
        RatingContribution contribution = ratingContributionService.findInquiryContributionForEvaluatorOfInquiry(CurrentUser.get(), rating);
        // The contribution and the questionnaire pointer are reassociated with a DAO session so
        // the loader can then initialize the questions at the rating's slice date and the evaluate
        // task subtab.
        DAO dao = DAOImpl.createDAO(Rating.class);
        dao.reassociate(contribution);
        Rating ratingFromContribution = ((Rating) contribution.getInquiry());
        dao.reassociate(ratingFromContribution.getEvaluationTemplate().getQuestionnairePointer());

        ((RatingContributionLoaderImpl) ratingContributionLoader).internalInitializeContributionsQuestions(contribution, RatingServiceUtil.getRatingSliceDate(rating));
        ((RatingContributionLoaderImpl) ratingContributionLoader).initializeEVAContributionEvaluateTaskSubTab(contribution);
        return contribution;
    }

    @Transactional(readOnly = true)
    private CriteriaSet loadCriteriaSet(Rating first, BulkEVAParallelEvaluationActionDTO bulkDTO) {
        CriteriaSet criteriaSet = null;
        bulkActionEvaluateUtilService.loadScorecard(first);
        AbstractScorecard questionnaire = (AbstractScorecard) first.getQuestionnaire();

        if (questionnaire != null) {
            if (questionnaire.isSimpleScorecard()) {
                criteriaSet = (CriteriaSet) questionnaire;
            } else {
                bulkDTO.setScorecardTemplate((ScorecardTemplate) questionnaire);
                criteriaSet = (CriteriaSet) (((ScorecardTemplate) questionnaire).getBasedOnQuestionnaire());
            }
        }
        return criteriaSet;
    }


    @Transactional
    private void saveAttachmentCommands(List<ICommand> saveAttachmentCommands) {
        for (ICommand saveAttachmentCommand : saveAttachmentCommands) {
            saveAttachmentCommand.execute();
        }
    }

    // --------------------------- Getters / Setters---------------------------
    public BulkEvaluationValidatorUtil getBulkEvaluationValidatorUtil() {
        return bulkEvaluationValidatorUtil;
    }

    public void setBulkActionEvaluateUtilService(BulkActionEvaluateUtilService bulkActionEvaluateUtilService) {
        this.bulkActionEvaluateUtilService = bulkActionEvaluateUtilService;

    }

    public void setBulkActionRatingTaskServiceFacade(BulkActionRatingTaskServiceFacade bulkActionRatingTaskServiceFacade) {
        this.bulkActionRatingTaskServiceFacade = bulkActionRatingTaskServiceFacade;
    }

    public void setBulkEvaluationValidatorUtil(BulkEvaluationValidatorUtil bulkEvaluationValidatorUtil) {
        this.bulkEvaluationValidatorUtil = bulkEvaluationValidatorUtil;
    }

    public void setInquiryService(EvaluationService inquiryService) {
        this.inquiryService = inquiryService;
    }

    public void setAnswerService(AnswerService answerService) {
        this.answerService = answerService;
    }
}
