package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.ccc.services.BaseBulkActionServiceImpl;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.decomposed.service.IBulkParticipantStoreStatefulService;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAAssignActionDTO;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationRolePersonDependency;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;
import com.dradenor.suite.modules.rating.services.BulkActionRatingTaskServiceFacade;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.ScorecardTemplateLoaderImpl;
import com.dradenor.suite.modules.rating.services.participant.EvaParticipantsService;
import com.dradenor.suite.modules.rating.services.processor.EVAProcessorsFactory;
import com.dradenor.suite.modules.rating.services.processor.IEvaluatorProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Bulk action service that assign participants for selected EVA processes.
 */
@SuppressWarnings("rawtypes")
public class BulkAssignEvaEvaluatorsActionServiceImpl extends BaseBulkActionServiceImpl<Rating, BulkEVAAssignActionDTO> implements
        BulkAssignEvaEvaluatorsActionService {

    /**
     * Translation keys for validation messages raised by this service.
     */
    private static final String ERROR_KEY = "bulk.start.action.selected.eva.validationError.creation.status";
    private static final String ROLE_ERROR_KEY = "bulk.start.action.selected.eva.validationError.initiator";
    private static final String VALIDATION_ERROR_TYPE_NOT_EQUAL = "bulk.assign.action.selected.eva.validationError.typeNotEqual";
    private static final String VALIDATION_ERROR_QUESTIONNAIRES_NOT_EQUAL
            = "bulk.assign.action.selected.eva.validationError.questionnairesNotEqual";


    @Operator(Rating.class)
    private Loader<Rating> ratingLoader;

    @Operator(ScorecardTemplate.class)
    private Loader<ScorecardTemplate> scorecardTemplateLoader;

    private IEvaluatorProcessor evaluatorProcessor;

    private BulkActionRatingTaskServiceFacade bulkActionRatingTaskServiceFacade;

    @Autowired
    private EVAProcessorsFactory processorsFactory;

    @Autowired
    private EvaParticipantsService evaParticipantsService;

    private IBulkParticipantStoreStatefulService bulkParticipantStoreService;

    private BulkActionEvaluateUtilService bulkActionEvaluateUtilService;
    
    /**
     * Runs per selected rating inside a transaction; a missing supplier aborts before any
     * participant is saved.
     */
    @Override
    @Transactional
    public void processBulkObject(Rating bulkObject, BulkEVAAssignActionDTO bulkDTO) {
        
    	if(bulkObject.getSupplier() == null){
    		throw new ValidationBusinessException(new TranslatableLabel("exception.bulk.start.action.supplier.required"));
    	}
    	
    	prepareAssignEvaluatorToSingleRating(bulkObject, bulkDTO.getEvaNodeWrappers(), bulkDTO.getRating(), bulkDTO.getEvaluationRolePersonDependency());
    }

    @Required
    public void setBulkActionRatingTaskServiceFacade(BulkActionRatingTaskServiceFacade bulkActionRatingTaskServiceFacade) {
        this.bulkActionRatingTaskServiceFacade = bulkActionRatingTaskServiceFacade;
    }

    @Override
    public boolean validateInputObjects(Set<Rating> domainObjects) {
        // Order of checks: type and questionnaire consistency, then CREATED status, then initiator
        // role, then task permission; the first failure throws.
        List<String> errorKey = validateSelectedRatings(domainObjects);
        checkError(domainObjects, errorKey);
        return true;
    }

    /**
     * Check different restrictions of rating.
     *
     * @param domainObjects domain objects of action rating.
     * @param errorKey      errors present after rating validation. Return
     *                      translation key for validation massage
     */
    private void checkError(final Set<Rating> domainObjects, List<String> errorKey) {
        if (errorKey != null && !errorKey.isEmpty()) {
            // Only the first key is reported, since the loop throws on its first pass.
            for (String key : errorKey) {
                TranslatableLabel translatableLabel = new TranslatableLabel(key);
                throw new ValidationBusinessException(translatableLabel);
            }
        }
        if (!validateStatusRatings(domainObjects)) {
            throw new ValidationBusinessException(new TranslatableLabel(ERROR_KEY));
        } else if (!validateAccountRole(domainObjects)) {
            throw new ValidationBusinessException(new TranslatableLabel(ROLE_ERROR_KEY));
        }
        // Throws if the current user lacks the permission for the named task on any selected
        // rating.
        bulkActionEvaluateUtilService.checkParticipateTaskPermission(domainObjects, "Initiate_3");
    }

    @Override
    public Rating getBulkRating(final Collection<Rating> selectedRatings) {
        // Throws IllegalArgumentException on an empty collection; only the first element is used,
        // reloaded with bulk-assignment data.
        Preconditions.checkArgument(!selectedRatings.isEmpty());
        final Rating selectedRating = selectedRatings.iterator().next();
        final Rating rating = ((RatingLoaderImpl) ratingLoader).loadRatingForBulkAssignParticipants(selectedRating.getId());
        return rating;
    }

    /**
     * Check list of selected rating for scorecard TYPE and equals questionnaire.
     *
     * @param ratingList list of rating
     * @return List of error messages.
     */
    public List<String> validateSelectedRatings(Collection<Rating> ratingList) {
        // An empty selection yields no errors; otherwise at most one key is returned, as each
        // mismatch breaks the loop.
        List<String> errorKey = new ArrayList<>();
        if (ratingList.size() == 0) {
            return errorKey;
        }
        //  Get first rating and take scorecard TYPE
        final Iterator<Rating> iterator = ratingList.iterator();
        final Rating firstRating = iterator.next();
        final RatingType type = firstRating.getEvaluationTemplate().getType();
        final IAbstractQuestionnaire abstractScorecard = findScorecard(firstRating);
        //  Compare rest of domain object with first type and scorecard
        while (iterator.hasNext()) {
            Rating rating = iterator.next();
            RatingType nextType = rating.getEvaluationTemplate().getType();
            final IAbstractQuestionnaire nextAbstractScorecard = findScorecard(rating);
            // Each rating is compared with the first one only: same rating type, same
            // questionnaire class, and an equal questionnaire.
            if (!nextType.equals(type)) {
                errorKey.add(VALIDATION_ERROR_TYPE_NOT_EQUAL);
                break;
            } else if (!equalsScorecardType(firstRating, rating)
                    || !nextAbstractScorecard.equals(abstractScorecard)) {
                errorKey.add(VALIDATION_ERROR_QUESTIONNAIRES_NOT_EQUAL);
                break;
            }
            if (!errorKey.isEmpty()) {
                break;
            }
        }
        return errorKey;
    }

    /**
     * Call assign business logic
     *
     * @param assignRating    single rating to which assign happened
     * @param wrapperList     example wrapper with evaluators dependencies
     * @param exampleRating   example rating
     * @param roleDependSet   clone role person dependencies
     */
    private void prepareAssignEvaluatorToSingleRating(final Rating assignRating,
                                                      final HashMap<IAbstractReference, CEVACriterionNode> wrapperList,
                                                      final Rating exampleRating,
                                                      final Set<EvaluationRolePersonDependency> roleDependSet) {

        // Participants are stored before reloading, so the loaded rating reflects them.
        bulkParticipantStoreService.saveParticipants(assignRating, false);
        Rating tempRating = ratingLoader.load(assignRating.getId());
        // Enhanced-scorecard ratings need their scorecard template initialized before the
        // evaluator data is merged.
        if (tempRating.isBasedOnEnhancedScorecard()) {
            final ScorecardTemplate scorecardTemplate = (ScorecardTemplate) tempRating.getQuestionnaire();
            ((ScorecardTemplateLoaderImpl) scorecardTemplateLoader).initializeScorecardBasedOnEnhancedScorecardDate(scorecardTemplate);
        }
        // Null or empty dependency sets leave the rating's own dependencies unchanged.
        if (roleDependSet != null && !roleDependSet.isEmpty()) {
            tempRating.getEvaluationRolePersonDependencies().addAll(roleDependSet);
        }
        // The example's criterion nodes are rekeyed onto this rating's own references before
        // assignment.
        final HashMap<IAbstractReference, CEVACriterionNode> result = filledRatingsByExample(tempRating, wrapperList);
        bulkActionRatingTaskServiceFacade.processAssignEvaluators(tempRating, result);
    }

    /**
     * Filled not matched criterion data by criterion example
     *
     * @param assignRating   target rating in which will merge evaluation data
     * @param wrapperList    example wrapper - example values of the merged wrapper.
     * @return  new hash map that contains references from assign rating and matching values from wrapper list
     */
    private HashMap<IAbstractReference, CEVACriterionNode> filledRatingsByExample(final Rating assignRating,
                                                                                  final Map<IAbstractReference, CEVACriterionNode> wrapperList) {
        // Matches example references to this rating's references by pointer id, so ratings sharing
        // the questionnaire map onto each other. An example key with no match is dropped; the
        // first match wins.
        final HashMap<IAbstractReference, CEVACriterionNode> newWrapperList = new HashMap<>();
        final IAbstractQuestionnaire abstractScorecard = assignRating.getQuestionnaire();
        IAbstractQuestionnaire tempAbstractScorecard = abstractScorecard;
        // For a scorecard template, the chapters and questions come from the questionnaire it is
        // based on.
        if (abstractScorecard.isScorecardTemplate()) {
            tempAbstractScorecard = ((ScorecardTemplate) abstractScorecard).getBasedOnQuestionnaire();
        }
        final Collection<IChapterReference> chapters = getAllChapterReferences(tempAbstractScorecard);
        final Collection<IQuestionReference> qrefs = getAllQuestionReferences(tempAbstractScorecard);
        for (Map.Entry<IAbstractReference, CEVACriterionNode> wrapperListEntry : wrapperList.entrySet()) {
            IAbstractReference abstractReferenceExample = wrapperListEntry.getKey();
            if (abstractReferenceExample instanceof IChapterReference) {
                final IChapterReference chapterExample = (IChapterReference) abstractReferenceExample;
                for (IChapterReference c : chapters) {
                    if (chapterExample.getChapterPointer().getId().equals(c.getChapterPointer().getId())) {
                        newWrapperList.put(c, wrapperListEntry.getValue());
                        break;
                    }
                }
            }
            if (abstractReferenceExample instanceof IQuestionReference) {
                final IQuestionReference questionExample = (IQuestionReference) abstractReferenceExample;
                for (IQuestionReference r : qrefs) {
                    if (questionExample.getQuestionPointer().getId().equals(r.getQuestionPointer().getId())) {
                        newWrapperList.put(r, wrapperListEntry.getValue());
                        break;
                    }
                }

            }
        }
        return newWrapperList;
    }

    /**
     * Return true if all selected ratings has status CREATED for validation before bulk.
     *
     * @param ratingList list of rating
     * @return true if all rating has CREATED status.
     */
    private boolean validateStatusRatings(final Collection<Rating> ratingList) {
        // An empty list is valid.
        boolean valid = true;
        for (Rating rating : ratingList) {
            if (!rating.getStatus().equals(InquiryStatus.CREATED)) {
                valid = false;
                break;
            }
        }
        return valid;
    }

    /**
     * Return true if current logged in person initiator of all selected ratings for validation before bulk.
     *
     * @param ratingList list of rating
     * @return true if current logged in person if initiator
     */
    private boolean validateAccountRole(final Collection<Rating> ratingList) {
        // An empty list is valid; stops at the first rating whose initiator is not the current
        // user.
        boolean valid = true;
        for (Rating rating : ratingList) {
            if (!evaParticipantsService.isCurrentUserInitiator(rating)) {
                valid = false;
                break;
            }
        }
        return valid;
    }

    /**
     * Extracts all question references for set question with hierarchy level
     * children
     *
     * @param abstractScorecard new scorecard
     * @return set of questions
     */
    private Collection<IQuestionReference> getAllQuestionReferences(IAbstractQuestionnaire abstractScorecard) {
        // Top-level questions plus every question the top-level chapters report, in that order.
        Collection<IQuestionReference> allQuestionList = new ArrayList<>();
        final Collection<IChapterReference> chapters = abstractScorecard.getTopLevelChapterReferences();
        final Collection<IQuestionReference> qrefs = abstractScorecard.getTopLevelQuestionReferences();
        allQuestionList.addAll(qrefs);
        for (IChapterReference chapterReference : chapters) {
            allQuestionList.addAll(chapterReference.getAllQuestionReferences());
        }
        return allQuestionList;
    }

    /**
     * Extracts all top level chapters and the sub chapter references of each
     *
     * @param abstractScorecard new scorecard
     * @return collection of chapter references
     */
    private Collection<IChapterReference> getAllChapterReferences(IAbstractQuestionnaire abstractScorecard) {
        // Each top-level chapter itself, followed by what getSubChapters returns for it.
        Collection<IChapterReference> resultChaptersList = new ArrayList<>();
        final Collection<IChapterReference> chapters = abstractScorecard.getTopLevelChapterReferences();
        for (IChapterReference chapterReference : chapters) {
            resultChaptersList.add(chapterReference);
            resultChaptersList.addAll(chapterReference.getSubChapters());
        }
        return resultChaptersList;
    }

    /**
     * Creates processor based on the rating of the bulk DTO, once
     *
     * @return evaluator processor
     */
    public IEvaluatorProcessor getEvaluatorProcessor(BulkEVAAssignActionDTO bulkActionDTO) {
        // Created once from the first DTO's rating and cached in this instance; later calls ignore
        // their argument.
        if (evaluatorProcessor == null) {
            evaluatorProcessor = processorsFactory.getEvaluatorProcessor(bulkActionDTO.getRating(), null, null);
        }
        return evaluatorProcessor;
    }

    /**
     * Return questionnaire from rating. If it is a scorecard template then the rating is initialized for bulk action.
     *
     * @param rating rating which contain questionnaire
     * @return abstract scorecard template.
     */
    private IAbstractQuestionnaire findScorecard(Rating rating) {
        // May return null; initialization only happens for scorecard templates.
        IAbstractQuestionnaire abstractScorecard = rating.getQuestionnaire();
        if (abstractScorecard != null && abstractScorecard.isScorecardTemplate()) {
            ((RatingLoaderImpl) ratingLoader).initializeForBulkAction(rating);
        }
        return abstractScorecard;
    }

    @Override
    public boolean isRolesPresent(Set<Rating> ratingSet) {
        final Iterator<Rating> it = ratingSet.iterator();
        boolean exist = false;
        Rating rating;
        // Stops at the first scorecard template with roles; non-template questionnaires never set
        // the flag. An empty set gives false.
        while (it.hasNext()) {
            rating = it.next();
            final IAbstractQuestionnaire abstractScorecard = rating.getQuestionnaire();
            if (abstractScorecard.isScorecardTemplate()) {
                exist =
                        ((ScorecardTemplate) abstractScorecard).getScorecardRoles() != null
                                && ((ScorecardTemplate) abstractScorecard).getScorecardRoles().size() > 0;
            }
            if (exist) {
                break;
            }
        }
        return exist;
    }

    /**
     * Return true if the questionnaire of the rating is a scorecard template
     * with at least one scorecard role
     *
     * @param rating processed EVA process
     * @return true if has at least one scorecard role
     */
    @Override
    public boolean isRolesPresent(Rating rating) {
        final IAbstractQuestionnaire abstractScorecard = rating.getQuestionnaire();
        if (abstractScorecard.isScorecardTemplate()) {
            if (((ScorecardTemplate) abstractScorecard).getScorecardRoles() != null
                    && ((ScorecardTemplate) abstractScorecard).getScorecardRoles().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check scorecards by types
     *
     * @param firsRating   first rating
     * @param secondRating second rating
     * @return true if it is same type
     */
    private boolean equalsScorecardType(final Rating firsRating, final Rating secondRating) {
        // Compares concrete questionnaire classes, not content.
        return firsRating.getQuestionnaire().getClass().equals(secondRating.getQuestionnaire().getClass());
    }
    
    /**
     * Returns whether all {@link Rating} have the same external supplier associated.
     *
     * @param ratingList ratings to check
     */
    @Override
   	public boolean validateExternalSuppliersRatings(final Collection<Rating> ratingList) {
   		// An empty list is valid. Only when the first rating is external (not internal-evaluators
   		// mode) must all others share its supplier; otherwise the supplier check is skipped.
   		boolean valid = true;
   		if (!ratingList.isEmpty()) {
   			final Iterator<Rating> iterator = ratingList.iterator();
   			
   			final Rating r =  iterator.next();
   			final boolean externalRating =  !r.getEvaluationTemplate().getType().isInternalEvaluatorsMode();
   			if(externalRating){
   			
   				final Supplier supplier = r.getSupplier();
   				while(iterator.hasNext()){
   					Rating tmp = iterator.next();
   					// Equality is called on the first rating's supplier, so that supplier must not
   					// be null when there are further ratings.
   					if(!supplier.equals(tmp.getSupplier())){
   						valid = false;
   						break;
   					}
   				}
   			}
   		}
   		return valid;
   	}

    public void setBulkParticipantStoreService(IBulkParticipantStoreStatefulService bulkParticipantStoreService) {
        this.bulkParticipantStoreService = bulkParticipantStoreService;
    }

    @Required
    public void setBulkActionEvaluateUtilService(BulkActionEvaluateUtilService bulkActionEvaluateUtilService) {
        this.bulkActionEvaluateUtilService = bulkActionEvaluateUtilService;
    }
}
