/*
 * Serves the REST endpoints under /evaluations: a single evaluation by id, a search, and two XML
 * POST entry points that start evaluation workflows through evaluationTaskHelper. The item view
 * fetches a REST object from a multi-entity data source, loads the matching Rating, and fills in
 * scope lists, workflow status and, for released, finished or in-approval ratings only, chapter
 * and criterion results. Scope entries are filtered by the current user's VIEWASSIGNED permission,
 * first for the class and then for each instance. evaluationResultAnalyzer is a shared bean that
 * holds the rating, so setRating must run before answers, bonus/malus or KO flags are built. The
 * public handlers delegate to AbstractResource, and this class supplies the executeGetItem,
 * executeSearch and executePost overrides.
 */
package com.dradenor.suite.modules.rating.restws.resources;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetails;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.EVAChapterScore;
import com.dradenor.suite.modules.rating.domain.process.rating.EVAQuestionScore;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.restws.converters.KeyAttrContractConverter;
import com.dradenor.suite.modules.rating.restws.dto.EVAChapterResult;
import com.dradenor.suite.modules.rating.restws.dto.EVAChapterSimple;
import com.dradenor.suite.modules.rating.restws.dto.EVACriterionSimple;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluation;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationAnswerDefinition;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationCriterionAnswerSimple;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationData;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationKey;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationScope;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationSearch;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationSearchList;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationWrapper;
import com.dradenor.suite.modules.rating.restws.resources.helpers.EvaluationTaskHelper;
import com.dradenor.suite.modules.rating.restws.utils.PresentationScoreRestUtil;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;
import com.dradenor.suite.modules.rating.services.EvaScorecardUtil;
import com.dradenor.suite.modules.rating.services.EvaluationResultAnalyzer;
import com.dradenor.suite.modules.rating.services.PresentationScoreUtil;
import com.dradenor.suite.modules.rating.services.WeightResultAnalyzer;
import com.dradenor.suite.modules.rating.services.impl.RatingServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.restws.core.converters.WorkflowStatusConverter;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.exceptions.BadRequestRestException;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;
import com.dradenor.suite.modules.restws.md.category.converters.CategoryKeyAttrConverter;
import com.dradenor.suite.modules.restws.md.organization.converters.KeyAttrOrganizationConverter;
import com.dradenor.suite.modules.restws.md.region.converters.RegionConverter;
import com.dradenor.suite.modules.restws.md.supplier.converters.SupplierKeyAttrsConverter;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
@Path("/evaluations")
public class EvaResource extends AbstractResource {

    private static Logger logger = Log.getLogger(EvaResource.class);

    /**
     * Source for the item view; executeGetItem looks rows up by the "rating#id" key, and it also
     * supplies the resource context for the item's links.
     */
    @Qualifier("evaEvaluationResourceDataSource")
    @Autowired
    private RestHibernateMultiEntityDataSource evaEvaluationResourceDataSource;

    /**
     * Source for the search endpoint; its resource context is also used for the supplier links
     * added to each hit.
     */
    @Qualifier("evaEvaluationSearchDataSource")
    @Autowired
    private RestHibernateDataSource evaEvaluationSearchDataSource;

    @Operator(Rating.class)
    protected Loader<Rating> evaLoader;

    /**
     * Every permission check here passes CurrentUser.get() together with a permission level to
     * this service.
     */
    @Qualifier("permissionService")
    @Autowired
    PermissionService permissionService;

    /**
     * Parses and validates the XML bodies of both POST endpoints and returns the location path
     * that goes into the response.
     */
    @Autowired
    @Qualifier("evaResourceHelper")
    private EvaluationTaskHelper evaluationTaskHelper;

    /**
     * Asked whether a contract system is installed and, if so, for the rating's scope contracts
     * filtered by access.
     */
    @Autowired
    @Qualifier("contractService")
    IContractService contractService;

    /**
     * Concrete implementation, used here only to decide how much of a rating's result may be
     * published.
     */
    @Autowired
    private RatingServiceImpl ratingService;

    /**
     * Supplies the relative weights of chapters and questions within a rating.
     */
    @Autowired
    private WeightResultAnalyzer weightResultAnalyzer;

    /**
     * Stateful: executeGetItem calls setRating before buildAnswers, and the bonus/malus, KO and
     * not-applicable queries work on that rating.
     */
    @Autowired
    private EvaluationResultAnalyzer evaluationResultAnalyzer;

    @Autowired
    private WorkflowStatusConverter workflowStatusConverter;

    // Statuses for which evaluation results are exposed
    private static final List<InquiryStatus> allowedInquiryStatus = Arrays.asList(InquiryStatus.RELEASED,
            InquiryStatus.FINISHED, InquiryStatus.IN_APPROVAL);

    /**
     * itemId is later parsed with Long.parseLong, so it must be a decimal long for an
     * EVAEvaluation to be enriched.
     */
    @GET
    @Path("/evaluation/{id}")
    @Produces({ "application/xml", "application/json" })
    @Override
    public Response getItem(@QueryParam("userId") String userLogin, @PathParam("id") String itemId) {
        return super.getItem(userLogin, itemId);
    }

    @GET
    @Path("/search")
    @Produces({ "application/xml", "application/json" })
    @Override
    public Response search(@QueryParam("userId") String userLogin) {
        return super.search(userLogin);
    }

    /**
     * Hands the XML body to the inherited post handler; executePost below holds the
     * evaluation-specific parsing and creation.
     */
    @POST
    @Path("/tasks")
    @Consumes({ "application/xml" })
    public Response postRequest(@QueryParam("userId") String userLogin, InputStream inputStream) {
        return super.post(userLogin, inputStream);
    }

    /**
     * Unlike /tasks, this endpoint does not create an evaluation; the helper builds an incomplete
     * workflow object, and the client is redirected with 303 See Other to the returned path.
     */
    @POST
    @Path("/initiate_tasks")
    @Consumes({ "application/xml" })
    public Response initiateTasksPost(@QueryParam("userId") String userLogin, final InputStream inputStream) {
        return runWithAuthenticationAndChecks(userLogin, new IExecuteWithResponse<Response>() {

            @Override
            public Response execute() {
                String htmlLocationPath;
                // A path that is not a valid URI throws URISyntaxException, which is caught below
                // like any other failure.
                try {
                    htmlLocationPath = evaluationTaskHelper.createIncompleteWorkflowObject(inputStream);
                    return Response.status(Response.Status.SEE_OTHER).location(new URI(htmlLocationPath)).build();
                } catch (Exception e) {
                    // Every exception goes to processException here, including bad requests, while
                    // executePost lets BadRequestRestException through.
                    return processException(e);
                }
            }
        });
    }

    /**
     * Validates and unmarshals the XML, starts the evaluation and answers 201 Created with the new
     * evaluation's location.
     */
    @Override
    protected Response executePost(String userLogin, InputStream inputStream) {
        try {
            // The cast assumes the helper returns EVAEvaluationData; any other type throws
            // ClassCastException, which the generic catch passes to processException.
            EVAEvaluationData assessmentData = (EVAEvaluationData) evaluationTaskHelper
                    .validateAndUnmarshallWorkflowObject(inputStream);
            String evaluationLocationPath = evaluationTaskHelper.initiateEvaluation(assessmentData);
            return Response.status(Response.Status.CREATED).location(new URI(evaluationLocationPath)).build();
        } catch (BadRequestRestException bre) {
            throw bre;
        } catch (Exception e) {
            return processException(e);
        }
    }

    /**
     * Builds the item response; if doGetItem finds nothing, the wrapper is returned with a null
     * key and no links.
     */
    @Override
    protected Response executeGetItem(String itemId) {
        AbstractRestObject evaluationSearch = doGetItem(evaEvaluationResourceDataSource, "rating#id", itemId,
                EVAEvaluation.class);
        if (evaluationSearch != null) {
            // Only an EVAEvaluation is enriched from the domain rating; any other object found
            // still receives links below.
            if (evaluationSearch instanceof EVAEvaluation) {
                // The full domain rating is loaded apart from the REST row so that scope, scores
                // and status come from the domain model.
                Rating doRating = ((RatingLoaderImpl) evaLoader).loadForRestResource(Long.parseLong(itemId));
                EVAEvaluation evaluation = (EVAEvaluation) evaluationSearch;
                EVAEvaluationScope scope = new EVAEvaluationScope();
                List participants = getParticipants(doRating);
                evaluation.setParticipants(participants);
                // Each scope list is set only if the rating has one and the user holds class-level
                // permission. Each element is then checked by id and silently dropped if not
                // permitted: for three scope suppliers of which the user may see two, the list
                // holds two. Without class permission the supplier list is never set.
                if (doRating.getScopeSuppliers() != null && isAuthorizedFor(Supplier.class)) {
                    List<KeyAttrSupplier> suppliers = new ArrayList<KeyAttrSupplier>();
                    for (Supplier supplier : doRating.getScopeSuppliers()) {
                        if (isAuthorizedFor(supplier.toIdClassPair())) {
                            suppliers.add(new SupplierKeyAttrsConverter().convert(supplier));
                        }
                    }
                    scope.setSuppliers(suppliers);
                }
                // Categories are MaterialGroups, filtered the same way as suppliers and converted
                // to key attributes.
                if (doRating.getScopeMaterialGroups() != null && isAuthorizedFor(MaterialGroup.class)) {
                    List categories = new ArrayList();
                    for (MaterialGroup doCategory : doRating.getScopeMaterialGroups()) {
                        if (isAuthorizedFor(doCategory.toIdClassPair())) {
                            categories.add(new CategoryKeyAttrConverter().convert(doCategory));
                        }
                    }
                    scope.setCategories(categories);
                }
                // Organizations follow the same class-then-instance permission filter.
                if (doRating.getScopeOrganizations() != null && isAuthorizedFor(Organization.class)) {
                    List organizations = new ArrayList();
                    for (Organization doOrganization : doRating.getScopeOrganizations()) {
                        if (isAuthorizedFor(doOrganization.toIdClassPair())) {
                            organizations.add(new KeyAttrOrganizationConverter().convert(doOrganization));
                        }
                    }
                    scope.setOrganizations(organizations);
                }
                // Regions follow the same filter and are converted with RegionConverter.
                if (doRating.getScopeRegions() != null && isAuthorizedFor(Region.class)) {
                    List regions = new ArrayList();
                    for (Region doRegion : doRating.getScopeRegions()) {
                        if (isAuthorizedFor(doRegion.toIdClassPair())) {
                            regions.add(new RegionConverter().convert(doRegion));
                        }
                    }
                    scope.setRegions(regions);
                }
                // Contracts are skipped entirely when no contract system is installed; otherwise
                // the contract service does the access check for the current user, given the
                // rating's scope contracts and supplier.
                if (contractService.isContractSystemInstalled()) {
                    Collection<ContractInfo> contractInfoCollection = contractService
                            .getContractInfoCollectionWithCheckAccess(doRating.getScopeContracts(), doRating.getSupplier(),
                                    CurrentUser.get());
                    KeyAttrContractConverter converter = new KeyAttrContractConverter();
                    List contracts = new ArrayList();
                    for (ContractInfo contractInfo : contractInfoCollection) {
                        contracts.add(converter.convert(contractInfo));
                    }
                    scope.setContracts(contracts);
                }
                // Volume is exposed as its string form and left unset when the rating has none.
                if (doRating.getVolume() != null) {
                    scope.setVolume(doRating.getVolume().toString());
                }
                evaluation.setScope(scope);
                evaluation.setWorkflowStatus(workflowStatusConverter.convert(doRating.getStatus()));
                // Presentation score details need both VIEWASSIGNED and VIEWALL on the criteria
                // set, which is stricter than the scope checks.
                if (doRating.getCriteriaSet() != null && isFullyAuthorizedFor(doRating.getCriteriaSet())) {
                    evaluation.setPresentationScoreDetails(PresentationScoreRestUtil.convert(doRating.getCriteriaSet(),
                            evaluation.getPresentationScore()));
                }

                // For any status outside allowedInquiryStatus the summary scores are cleared
                // instead of published.
                if (allowedInquiryStatus.contains(doRating.getStatus())) {
                    PublishingDetails publishingDetails = ratingService.getPublishingDetails(doRating);
                    // FULL or QUESTION publishes chapters and criterion answers; CHAPTER publishes
                    // chapters only; any other value publishes neither, but unlike the else branch
                    // it keeps the overall result fields.
                    boolean showCriterionResults = PublishingDetails.FULL.equals(publishingDetails)
                            || PublishingDetails.QUESTION.equals(publishingDetails);
                    boolean showChapterResult = showCriterionResults
                            || PublishingDetails.CHAPTER.equals(publishingDetails);
                    // Must come before buildAnswers, whose bonus/malus, KO and not-applicable
                    // lookups read the analyzer's current rating.
                    evaluationResultAnalyzer.setRating(doRating);
                    if (showChapterResult) {
                        evaluation.setChapters(buildChapters(doRating));
                    }
                    if (showCriterionResults) {
                        evaluation.setAnswers(buildAnswers(doRating));
                    }
                } else {
                    resetEvaluationResults(evaluation);
                }
            }
            // Links are added for any non-null result, whether or not it was enriched above.
            getRestLinkService().addRestResourceLinks("rating", evaluationSearch, createResourceContext(evaEvaluationResourceDataSource));

        }
        EVAEvaluationWrapper evaEvaluationWrapper = new EVAEvaluationWrapper();
        evaEvaluationWrapper.setEvaEvaluationKey((EVAEvaluationKey) evaluationSearch);
        return generateResponse(evaEvaluationWrapper);
    }

    /**
     * Clears the four overall score fields; getPresentationScoreDetails must return an object
     * here, as it is dereferenced.
     */
    private void resetEvaluationResults(EVAEvaluation evaluation) {
        evaluation.setEvaluationResult(null);
        evaluation.setPresentationScore(null);
        evaluation.setEvaluationClass(null);
        evaluation.getPresentationScoreDetails().setPresentationScore(null);
    }

    /**
     * One result per chapter, in the order of the resolved questionnaire's chapters.
     */
    private List<EVAChapterResult> buildChapters(Rating doRating) {
        List<EVAChapterResult> chapterResults = new ArrayList<EVAChapterResult>();
        for (IChapterReference chapterReference : getQuestionnaire(doRating).getChapters()) {
            chapterResults.add(buildChapterResult(doRating, chapterReference));
        }
        return chapterResults;
    }

    /**
     * A scorecard template is replaced by the questionnaire it is based on, one level deep; any
     * other questionnaire is returned as is.
     */
    private IAbstractQuestionnaire getQuestionnaire(Rating doRating) {
        IAbstractQuestionnaire questionnaire = doRating.getQuestionnaire();
        if (questionnaire.isScorecardTemplate()) {
            questionnaire = ((ScorecardTemplate) questionnaire).getBasedOnQuestionnaire();
        }
        return questionnaire;
    }

    /**
     * A chapter with no score entry counts as not applicable. Score, presentation score and weight
     * are filled only for applicable chapters, and weight stays ZERO when the chapter holds only
     * text questions.
     */
    private EVAChapterResult buildChapterResult(Rating doRating, IChapterReference chapterReference) {
        EVAChapterResult chapterResult = new EVAChapterResult();
        chapterResult.setSlmCode(chapterReference.getChapterPointer().getCode());
        chapterResult.setTitle(chapterReference.getChapter().getHeadline().getTranslation());
        // Chapter scores are keyed by the chapter reference object taken from the questionnaire.
        EVAChapterScore chapterScore = doRating.getChaptersScores().get(chapterReference);
        boolean na = true;
        if (chapterScore != null) {
            na = chapterScore.isNotApplicable();
        }
        chapterResult.setNa(na);
        BigDecimal weight = AbstractRatingService.ZERO;
        if (!na) {
            chapterResult.setScore(chapterScore.getScore());
            // The percentage form is stripped before the string is used both as the displayed
            // score and to look up presentation details.
            String presentationScore = PresentationScoreUtil.getPresentationScoreWithoutPercentage(chapterScore.getPresentationScore());
            chapterResult.setPresentationScore(presentationScore);
            chapterResult.setPresentationScoreDetails(PresentationScoreRestUtil.convert(chapterReference.getChapter(), presentationScore));
            if (!EvaScorecardUtil.isChapterReferenceContainsOnlyTextQuestions(chapterReference)) {
                weight = weightResultAnalyzer.getRelativeWeightByRating(chapterReference, doRating);
            }
        }
        chapterResult.setWeight(weight);
        return chapterResult;
    }

    /**
     * One answer definition per question reference of the resolved questionnaire; the chapter
     * summary is attached only when the question has a parent chapter.
     */
    private List<EVAEvaluationAnswerDefinition> buildAnswers(Rating doRating) {
        List<EVAEvaluationAnswerDefinition> answers = new ArrayList<EVAEvaluationAnswerDefinition>();
        for (IQuestionReference questionReference : getQuestionnaire(doRating).getQuestionReferences()) {
            EVAEvaluationAnswerDefinition answerDefinition = new EVAEvaluationAnswerDefinition();
            EVACriterionSimple evaCriterionSimple = new EVACriterionSimple();
            evaCriterionSimple.setSlmCode(questionReference.getQuestionPointer().getCode());
            evaCriterionSimple.setTitle(questionReference.getQuestion().getName().getTranslation());
            answerDefinition.setCriterion(evaCriterionSimple);
            IChapterReference parent = questionReference.getParent();
            if (parent != null) {
                EVAChapterSimple evaChapterSimple = new EVAChapterSimple();
                evaChapterSimple.setSlmCode(parent.getChapterPointer().getCode());
                evaChapterSimple.setTitle(parent.getChapter().getHeadline().getTranslation());
                answerDefinition.setChapter(evaChapterSimple);
            }
            EVAQuestionScore criterionScore = doRating.getQuestionsScores().get(questionReference);
            // With a score row, na and notReceived come from that row; without one, the analyzer
            // decides both and no answer object is attached.
            if (criterionScore != null) {
                EVAEvaluationCriterionAnswerSimple criterionAnswer = new EVAEvaluationCriterionAnswerSimple();
                criterionAnswer.setResourceId(criterionScore.getId().toString());
                boolean na = criterionScore.isNotApplicable();
                answerDefinition.setNa(na);
                answerDefinition.setNotReceived(criterionScore.isNotReceived());
                BigDecimal weight = AbstractRatingService.ZERO;
                // Score, presentation score, bonus/malus, KO and weight are set only for an
                // applicable, non-text, received answer; in every other case the weight stays ZERO
                // and the score is left unset.
                if (!na && !questionReference.getQuestion().isExpectedTextAnswer() && !answerDefinition.getNotReceived()) {
                    criterionAnswer.setScore(criterionScore.getScore());
                    String presentationScore = PresentationScoreUtil.getPresentationScoreWithoutPercentage(criterionScore
                            .getPresentationScore());
                    criterionAnswer.setPresentationScore(presentationScore);
                    criterionAnswer.setPresentationScoreDetails(PresentationScoreRestUtil.convert(questionReference.getQuestion(),
                            presentationScore));
                    criterionAnswer.setBonusMalus(getBonusMalus(questionReference));
                    criterionAnswer.setKo(getKO(questionReference));
                    weight = weightResultAnalyzer.getRelativeWeightByRating(questionReference, doRating);
                }
                criterionAnswer.setWeight(weight);
                answerDefinition.setAnswer(criterionAnswer);
            } else {
                answerDefinition.setNa(evaluationResultAnalyzer.isQuestionAnsweredNotApplicable(questionReference));
                answerDefinition.setNotReceived(evaluationResultAnalyzer.isQuestionNotReceived(questionReference));
            }
            answers.add(answerDefinition);
        }
        return answers;
    }

    /**
     * Sums the bonus/malus of every responder contribution for the question, starting from ZERO:
     * contributions of +2 and -1 give 1, and no contributions give ZERO.
     */
    private BigDecimal getBonusMalus(IQuestionReference questionReference) {
        BigDecimal bonusMalus = AbstractRatingService.ZERO;
        Collection<IAbstractResponderContribution> responderContributionsForQuestion = evaluationResultAnalyzer
                .getResponderContributionsForQuestion(questionReference);
        for (IAbstractResponderContribution abstractContribution : responderContributionsForQuestion) {
            bonusMalus = bonusMalus.add(evaluationResultAnalyzer.getQuestionBonusMalus(abstractContribution, questionReference));
        }
        return bonusMalus;
    }

    /**
     * True if any contribution for the question has a KO; the non-short-circuit |= still calls
     * hasKO for every contribution.
     */
    private boolean getKO(IQuestionReference questionReference) {
        boolean ko = false;
        Collection<IAbstractResponderContribution> responderContributionsForQuestion = evaluationResultAnalyzer
                .getResponderContributionsForQuestion(questionReference);
        for (IAbstractResponderContribution abstractContribution : responderContributionsForQuestion) {
            ko |= evaluationResultAnalyzer.hasKO(abstractContribution, questionReference);
        }
        return ko;
    }

    /**
     * The path is passed on as resourceId, which also serves as the link key for the suppliers of
     * each hit.
     */
    @Override
    protected Response executeSearch() {
        return searchEvaluations("/evaluations/search");
    }

    /**
     * Used as the entity name, matching the "rating" key under which item links are registered.
     */
    @Override
    public String getEntityName() {
        return "rating";
    }

    /**
     * Runs the search and attaches the rating's supplier, with links, to each hit. Besides the
     * class-level supplier permission, each supplier is checked per instance, as in the item view.
     * Every hit loads its rating separately, so the cost grows with the result size.
     */
    private Response searchEvaluations(String resourceId) {
        EntityList<EVAEvaluationSearch> evaList = doComplexSearch(evaEvaluationSearchDataSource, EVAEvaluationSearch.class,
                new EVAEvaluationSearchList(), resourceId);
        // The class-level supplier permission is checked once, before the loop, since it does not
        // depend on the hit.
        boolean supplierPermitted = isAuthorizedFor(Supplier.class);
        for (EVAEvaluationSearch rating : evaList.getEntities()) {
            // Uses the plain load, not loadForRestResource; the hit's resourceId must parse as a
            // long.
            Rating doRating = evaLoader.load(Long.parseLong(rating.getResourceId()));
            // A hit keeps no supplier when its rating has none or either permission check fails.
            if (doRating.getSupplier() != null && supplierPermitted
                    && isAuthorizedFor(doRating.getSupplier().toIdClassPair())) {
                KeyAttrSupplier supplier = new SupplierKeyAttrsConverter().convert(doRating.getSupplier());
                getRestLinkService().addRestResourceLinks(resourceId, supplier, createResourceContext(evaEvaluationSearchDataSource));
                rating.setSupplier(supplier);
            }
        }
        return generateResponse(evaList);
    }

    /**
     * Rating is the class protected by this resource's permission checks.
     */
    @Override
    protected Class getProtectedObjectClass() {
        return Rating.class;
    }

    /**
     * Class-level check at VIEWASSIGNED, used before filtering individual objects.
     */
    private boolean isAuthorizedFor(Class clazz) {
        return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, clazz);
    }

    /**
     * Instance-level check at VIEWASSIGNED for one object's id and class.
     */
    private boolean isAuthorizedFor(IdClassPair idClassPair) {
        return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, idClassPair);
    }

    /**
     * Returns true only when the user holds both VIEWASSIGNED and VIEWALL on the same object.
     */
    private boolean isFullyAuthorizedFor(DomainObject domainObject) {
        if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, domainObject.toIdClassPair())
                && permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, domainObject.toIdClassPair())) {
            return true;
        }
        return false;
    }

    /**
     * Only ratings based on an enhanced scorecard can have hard-fact questions; the questionnaire
     * is then cast to ScorecardTemplate and its rules are matched by question pointer equality.
     */
    private boolean isHardFactQuestion(Rating rating, IQuestionReference questionReference) {
        if (rating.isBasedOnEnhancedScorecard()) {
            ScorecardTemplate scorecardTemplate = (ScorecardTemplate) rating.getQuestionnaire();
            for (EVAHardFactRule hardFactRule : scorecardTemplate.getEvaHardFactRules()) {
                if (hardFactRule.getQuestionPointer().equals(questionReference.getQuestionPointer())) {
                    return true;
                }
            }
        }
        return false;
    }
}
