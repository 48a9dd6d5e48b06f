/*
 * Serves one evaluation criterion of a rating over REST as XML or JSON, read-only. executeGetItem
 * loads a base DTO from a multi-entity data source and then loads the owning Rating. It answers
 * 403 unless the rating's publishing details and status are both in the allowed lists. Otherwise
 * it fills the DTO with supplier, criterion and scope, answers (full publishing only), hard-fact
 * type, relative weight and presentation-score details. The private builders share
 * evaluationResultAnalyzer, which must receive the rating via setRating before it is queried.
 * permissionService checks at VIEWASSIGNED level for the current user decide which related objects
 * are exposed.
 */
package com.dradenor.suite.modules.rating.restws.resources;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetails;
import com.dradenor.suite.modules.rating.domain.process.contribution.EVADependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.HardfactResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.NARatingResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingNumericAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingSelectedAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingStringAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.restws.dto.EVACriterion;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationCriterionAnswer;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationCriterionInstance;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationCriterionScope;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationReference;
import com.dradenor.suite.modules.rating.restws.dto.EvaAnswerOption;
import com.dradenor.suite.modules.rating.restws.dto.EvaNumberAnswer;
import com.dradenor.suite.modules.rating.restws.dto.EvaSelectedAnswer;
import com.dradenor.suite.modules.rating.restws.utils.PresentationScoreRestUtil;
import com.dradenor.suite.modules.rating.services.EvaluationResultAnalyzer;
import com.dradenor.suite.modules.rating.services.PresentationScoreUtil;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.WeightResultAnalyzer;
import com.dradenor.suite.modules.rating.services.impl.RatingServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.AttachmentValue;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;
import com.dradenor.suite.modules.restws.hardfact.dto.HardFactTypeReference;
import com.dradenor.suite.modules.restws.md.category.converters.CategoryKeyAttrConverter;
import com.dradenor.suite.modules.restws.md.organization.converters.KeyAttrOrganizationConverter;
import com.dradenor.suite.modules.restws.md.supplier.converters.SupplierKeyAttrsConverter;
import com.dradenor.suite.modules.restws.person.converters.PersonKeyAttrsConverter;
import com.dradenor.suite.view.utils.url.UrlGenerator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Path("/evaluation_criteria")
@Configurable
public class EvaCriteriaResource extends AbstractResource {

	private static Logger logger = Log.getLogger(EvaCriteriaResource.class);
	
	/**
	 * executeGetItem casts this loader to RatingLoaderImpl to call loadForRestResource, so any
	 * other implementation injected here would fail with a ClassCastException.
	 */
	@Operator(Rating.class)
	private Loader<Rating> ratingLoader;
	
	/**
	 * Holds the rating set by buildAnswers through setRating; the queries that follow in the same
	 * call depend on that state.
	 */
	@Autowired
	private EvaluationResultAnalyzer evaluationResultAnalyzer;
	
	@Autowired
	private WeightResultAnalyzer weightResultAnalyzer;

	@Autowired
	private RatingServiceImpl ratingService;
	
	@Autowired
	@Qualifier("documentManagementFacadeService")
	private IDocumentManagementFacadeService documentManagementFacadeService;	
	
	@Resource(name="documentAttributesFactory")
    private IDocumentAttributesFactory documentAttributesFactory;
	
	@Autowired
	@Qualifier("permissionService")
	private PermissionService permissionService;	
	
	/**
	 * Queried in executeGetItem with the key "evaQuestionScore#id" to produce the
	 * EVAEvaluationCriterionInstance that the rest of this class enriches.
	 */
	@Autowired
	@Qualifier(value = "evaEvaluationCriteriaResourceDataSource")
	private RestHibernateMultiEntityDataSource evaEvaluationCriteriaResourceDataSource;
	
	@Autowired
	private CategoryKeyAttrConverter categoryConverter;
	
	@Autowired
	private KeyAttrOrganizationConverter organizationConverter;
	
	@Autowired
	private SupplierKeyAttrsConverter supplierConverter;	
	
	@Autowired
	@Qualifier("personKeyAttrsConverter")
	private PersonKeyAttrsConverter personConverter;
	
	/**
	 * Only these two levels are served; FULL additionally exposes the individual answers, QUESTION
	 * exposes the criterion without them.
	 */
	private static final List<PublishingDetails> allowedPublishingDetails = Arrays.asList(PublishingDetails.FULL,
																				   PublishingDetails.QUESTION);
	
	/**
	 * A rating in any other status makes executeGetItem return 403 even when its publishing
	 * details are allowed.
	 */
	private static final List<InquiryStatus> allowedInquiryStatus = Arrays.asList(InquiryStatus.RELEASED,
		                                                                                           InquiryStatus.FINISHED,
		                                                                                           InquiryStatus.IN_APPROVAL);
	
	/**
	 * Overridden only to carry the JAX-RS GET mapping, the userId query parameter and the id path
	 * parameter; the body delegates unchanged to the inherited getItem.
	 */
	@Override
	@GET
	@Path("/evaluation_criterion/{id}")
	@Produces( { "application/xml", "application/json"} )
    public Response getItem(@QueryParam("userId") String userLogin, @PathParam("id") String itemId) {
		return super.getItem(userLogin, itemId);
	}
	
	/**
	 * The read-only transaction covers all domain navigation below, from the rating to its
	 * questionnaire, contributions, answers and documents.
	 */
	@Override
	@Transactional( readOnly = true )
	protected Response executeGetItem( final String itemId ) {
		// A null result skips all enrichment and is handed to generateResponse as is.
		final AbstractRestObject restObject = doGetItem( evaEvaluationCriteriaResourceDataSource, "evaQuestionScore#id", itemId,  EVAEvaluationCriterionInstance.class );
        if ( restObject != null ) {
        	EVAEvaluationCriterionInstance evaCriterionInstance = (EVAEvaluationCriterionInstance) restObject;
        	// The rating id arrives as a string and is parsed with Long.valueOf, so a non-numeric
        	// value throws NumberFormatException.
        	Rating ratingDO = ((RatingLoaderImpl)ratingLoader).loadForRestResource(Long.valueOf( evaCriterionInstance.getRatingId() ));
        	
        	PublishingDetails publishingDetails = ratingService.getPublishingDetails(ratingDO);
			// Both checks must pass: for example, status FINISHED with QUESTION details passes,
			// while FINISHED with details outside the list returns 403 before any data is added.
			if (!allowedPublishingDetails.contains(publishingDetails) ||
				!allowedInquiryStatus.contains(ratingDO.getStatus())) {
				return Response.status(Response.Status.FORBIDDEN).build();
			}        	        	
        	
        	Supplier supplierDO = ratingDO.getSupplier();
        	// The supplier is converted only when present and visible to the current user;
        	// otherwise the field keeps whatever the data source put there.
        	if (supplierDO != null && isAuthorizedFor(supplierDO)) {
        		evaCriterionInstance.setSupplier(supplierConverter.convert(supplierDO));
        	}
        	
        	// When no reference matches the pointer id, criterion, answers, hard-fact type, weight
        	// and score details stay unset, but the resource links below are still added.
        	IQuestionReference questionReferenceDO = getQuestionReference(ratingDO, Long.valueOf(evaCriterionInstance.getQuestionPointerId()));
        	
        	if (questionReferenceDO != null) {
        		// The cast assumes every question reachable through this reference is a Criterion.
        		Criterion criterionDO = (Criterion)questionReferenceDO.getQuestion();
        			
        		evaCriterionInstance.setCriterion(buildCriterion(criterionDO));
        		
        		if (PublishingDetails.FULL.equals(publishingDetails)) {
        			evaCriterionInstance.setAnswers(buildAnswers(ratingDO, questionReferenceDO));
        		}
        		
        		evaCriterionInstance.setHardfactType(buildHardFactType(ratingDO, questionReferenceDO));
        		
        		// This weight is taken relative to the whole rating, unlike the per-contribution
        		// weights computed in buildAnswers.
        		BigDecimal relativeWeight = weightResultAnalyzer.getRelativeWeightByRating(questionReferenceDO, ratingDO);
        		
        		evaCriterionInstance.setWeight(relativeWeight);
        		
        		// Uses the presentation score already on the DTO from the data source, interpreted
        		// against this criterion.
        		evaCriterionInstance.setPresentationScoreDetails(PresentationScoreRestUtil.convert(criterionDO, evaCriterionInstance.getPresentationScore()));
        	}
        	getRestLinkService().addRestResourceLinks("/evaluation_criteria/evaluation_criterion/{id}", evaCriterionInstance, createResourceContext( evaEvaluationCriteriaResourceDataSource ));
        }
        
        return generateResponse(restObject);
    }
	
	/**
	 * Scorecard templates are swapped for the questionnaire they are based on before searching,
	 * and the references are then scanned linearly. The first one whose question pointer id equals
	 * the given id wins; null means none matched.
	 */
	private IQuestionReference getQuestionReference(Rating ratingDO, Long questionReferenceDOId) {
		IAbstractQuestionnaire questionnaireDO = ratingDO.getQuestionnaire();
		
		if (questionnaireDO.isScorecardTemplate()) {
			questionnaireDO = ((ScorecardTemplate)questionnaireDO).getBasedOnQuestionnaire();
		}
		
		for (IQuestionReference curRef : questionnaireDO.getQuestionReferences()) {
			if (questionReferenceDOId.equals(curRef.getQuestionPointer().getId())) {
				return curRef;
			}
		}
		
		return null;
	}
	
	/**
	 * Code and id are always copied, and getId() must be non-null for toString. Each localized
	 * text is copied as its translation only when the source object exists; criteriaType is the
	 * enum name of the expected answer type.
	 */
	private EVACriterion buildCriterion(Criterion criterionDO) {
		EVACriterion criterionREST = new EVACriterion();
		criterionREST.setSlmCode(criterionDO.getCode());
		criterionREST.setResourceId(criterionDO.getId().toString());
		if (criterionDO.getName() != null) {
			criterionREST.setTitle(criterionDO.getName().getTranslation());
		}
		
		if (criterionDO.getDescription() != null) {
			criterionREST.setDescription(criterionDO.getDescription().getTranslation());
		}
		
		if (criterionDO.getInstruction() != null){
			criterionREST.setInstruction(criterionDO.getInstruction().getTranslation());
		}
		
		if (criterionDO.getExpectedFormatForAnswer() != null) {
			criterionREST.setCriteriaType(criterionDO.getExpectedFormatForAnswer().getAnswerType().name());
		}
		
		criterionREST.setScope(buildScope(criterionDO));
		
		return criterionREST;
	}
	
	/**
	 * Filters in two steps: a class-level VIEWASSIGNED check decides whether a list is set at all,
	 * then each object is checked individually. A null source list or a missing class permission
	 * leaves the field unset, while an allowed class with every object filtered out yields an
	 * empty list.
	 */
	private EVAEvaluationCriterionScope buildScope(Criterion criterionDO) {
		EVAEvaluationCriterionScope scope = new EVAEvaluationCriterionScope();
		
		if (criterionDO.getScopeMaterialGroups() != null && isAuthorizedFor(MaterialGroup.class)) {
			List categories = new ArrayList();
			for (MaterialGroup categoryDO : criterionDO.getScopeMaterialGroups()) {
				if (isAuthorizedFor(categoryDO)) {
					categories.add(categoryConverter.convert(categoryDO));
				}
			}
			
			scope.setCategories(categories);
		}
		
		if (criterionDO.getScopeOrganizations() != null && isAuthorizedFor(Organization.class)) {
			List organizations = new ArrayList();
			for (Organization organizationDO : criterionDO.getScopeOrganizations()) {
				if (isAuthorizedFor(organizationDO)) {
					organizations.add(organizationConverter.convert(organizationDO));
				}
			}
			
			scope.setOrganizations(organizations);
		}
		
		return scope;
	}
	
	/**
	 * Produces one entry per responder contribution, skipping not-applicable contributions. The
	 * analyzer is given the rating first, and the human contributions are collected up front
	 * because each rating contribution's weight is computed against all of them.
	 */
	private List<EVAEvaluationCriterionAnswer> buildAnswers (Rating ratingDO, IQuestionReference questionReferenceDO) {
		List<EVAEvaluationCriterionAnswer> answers = new ArrayList<EVAEvaluationCriterionAnswer>();
		evaluationResultAnalyzer.setRating(ratingDO);
		Collection<IHumanResponderContribution> humanRespContributions = evaluationResultAnalyzer.getHumanResponderContributionsForQuestion(questionReferenceDO);
		
		Collection<IAbstractResponderContribution> responderContributions = evaluationResultAnalyzer.getResponderContributionsForQuestion(questionReferenceDO);
		
		for (IAbstractResponderContribution respContribution : responderContributions) {
			if (respContribution instanceof NARatingResponderContribution) {
				// not-applicable contributions get no entry
				continue;
			}
			EVAEvaluationCriterionAnswer answerREST = new EVAEvaluationCriterionAnswer();
			answers.add(answerREST);
			
			EvaAnswerOption answerOption = new EvaAnswerOption();
			answerREST.setOptions(answerOption);
			
			// The answer is resolved per contribution and question, and the code expects it
			// non-null.
			IAbstractAnswer answersDO = evaluationResultAnalyzer.getAnswer(respContribution, questionReferenceDO);
			boolean isNA = answersDO.isAnsweredNotApplicable();
			answerOption.setNa(isNA);
			
			// The not-received flag exists only for hard-fact answers and mirrors their exclude
			// flag.
			if (answersDO instanceof HardFactAnswer) {
				answerOption.setNotReceived(answersDO.isExclude());
			}
			
			// An answer marked not applicable gets no value fields, but its comment and
			// attachments are still set below.
			if (!isNA) {
				if (answersDO instanceof RatingNumericAnswer) {
					answerOption.setNumberAnswer(buildNumberAnswer((RatingNumericAnswer)answersDO));
				}
				else if (answersDO instanceof RatingSelectedAnswer) {
					// Only selected answers carry bonus/malus and KO information, both evaluated
					// for this contribution and question.
					BigDecimal bonusMalus = evaluationResultAnalyzer.getQuestionBonusMalus(respContribution, questionReferenceDO);
					boolean answerKO = evaluationResultAnalyzer.hasKO(respContribution, questionReferenceDO);
					answerOption.setPossibleAnswer(buildSelectedAnswer((RatingSelectedAnswer)answersDO, bonusMalus, answerKO));
				}
				else if (answersDO instanceof RatingStringAnswer) {
					answerOption.setText(((RatingStringAnswer)answersDO).getAnswer());
				}
			}
			
			// The contribution type decides the extra data: evaluator and weight for rating
			// contributions, a dependency reference for dependent ones, the rating-level weight
			// for hard-fact ones, and nothing for other types.
			if (respContribution instanceof RatingContribution) {
				RatingContribution ratContribution = (RatingContribution)respContribution;
				Account evaluatorDO = ratContribution.getRespondedBy();
				// Assumes respondedBy is set; a null account would throw here.
				answerREST.setEvaluator(personConverter.convert(evaluatorDO.getPerson()));
				
				// May be null when the contribution has no item for this reference; the null is
				// passed on to the weight analyzer unchanged.
				IContributionItem contributionItem = getContributionItemByReference(ratContribution, questionReferenceDO);
				
				BigDecimal relativeWeight = weightResultAnalyzer.getRelativeWeightByContribution(questionReferenceDO, contributionItem, humanRespContributions, ratingDO);
				answerREST.setWeight(relativeWeight);
				
			}
			else if (respContribution instanceof EVADependentContribution) {
				EVADependentContribution depContribution = (EVADependentContribution)respContribution;
				Rating dependencyDO = depContribution.getPrimaryEvaluation();
				EVAEvaluationReference dependency = buildDependency(dependencyDO);
				answerREST.setDependency(dependency);
			}
			else if (respContribution instanceof HardfactResponderContribution) {
				BigDecimal relativeWeight = weightResultAnalyzer.getRelativeWeightByRating(questionReferenceDO, ratingDO);
				answerREST.setWeight(relativeWeight);
			}
			
			answerOption.setComment(answersDO.getComment());
			answerOption.setAttachments(buildAttachments(answersDO));
		}
		
		return answers;
	}
	
	/**
	 * Returns the first item whose reference equals the given one, or null when none does.
	 */
	private IContributionItem getContributionItemByReference(IHumanResponderContribution contributionDO, IQuestionReference referenceDO) {
		for (IContributionItem curContrItem : contributionDO.getContributionItems()) {
			if (curContrItem.getReference().equals(referenceDO)) {
				return curContrItem;
			}
		}
		
		return null;
	}
	
	/**
	 * Carries the raw score together with the presentation score rendered without a percentage.
	 */
	private EvaNumberAnswer buildNumberAnswer(RatingNumericAnswer ratingNumericAnswer){
		BigDecimal score = ratingNumericAnswer.getScore();
		
		EvaNumberAnswer numberAnswer = new EvaNumberAnswer();
		numberAnswer.setScore(score);
		
		numberAnswer.setPresentationScore(PresentationScoreUtil.getPresentationScoreWithoutPercentage(ratingNumericAnswer));
		
		return numberAnswer;
	}
	
	/**
	 * Title comes from the chosen possible answer's translation. Bonus/malus is set only when
	 * non-null and non-zero, so a value of 0 leaves the field unset, while the KO flag is always
	 * written.
	 */
	private EvaSelectedAnswer buildSelectedAnswer(RatingSelectedAnswer ratingSelectedAnswer, BigDecimal bonusMalus, boolean answerKO){
		BigDecimal score = ratingSelectedAnswer.getScore();
		
		EvaSelectedAnswer selectedAnswer = new EvaSelectedAnswer();
		selectedAnswer.setScore(score);
		selectedAnswer.setPresentationScore(PresentationScoreUtil.getPresentationScoreWithoutPercentage(ratingSelectedAnswer));
		
		IPossibleAnswer answerDO = ratingSelectedAnswer.getAnswer();
		
		selectedAnswer.setTitle(answerDO.getTitle().getTranslation());
		
		if (bonusMalus != null && RatingServiceUtil.isNotZero(bonusMalus)) {
			selectedAnswer.setBonusMalus(bonusMalus);
		}
		
		selectedAnswer.setKo(answerKO);
		
		return selectedAnswer;
	}
	
	/**
	 * References the primary evaluation a dependent contribution relies on, by id, code and name.
	 */
	private EVAEvaluationReference buildDependency(Rating ratingDO) {
		EVAEvaluationReference dependency = new EVAEvaluationReference();
		dependency.setResourceId(ratingDO.getId().toString());
		dependency.setSlmCode(ratingDO.getCode());
		dependency.setTitle(ratingDO.getName());
		
		return dependency;
	}
	
	/**
	 * Looks up documents attached to the answer's business entity and turns each into an
	 * "attachment-comment" link. The href is built from the document's link identity, the "web"
	 * channel and the current user. Returns null rather than an empty list when no documents
	 * exist.
	 */
	private List<AttachmentValue> buildAttachments(IAbstractAnswer answersDO) {
		List<AttachmentValue> attachments = null;

        //find document attributes containers for the current item and create attachment links
        IDocumentAttributesContainer documentAttributesContainer = documentAttributesFactory.createDocumentAttributes();
        documentAttributesContainer.setBusinessEntity(answersDO.toIdClassPair());
        final DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes(documentAttributesContainer.getDocumentAttributes());
        final List<IDocumentAttributes> documents = documentManagementFacadeService.listDocuments(searchAttributes);
        if (CollectionUtils.isNotEmpty(documents)) {

            attachments = new ArrayList<AttachmentValue>();

            for (IDocumentAttributes document : documents) {
            	UrlGenerator generator = new UrlGenerator();
                String linkIdentity = documentManagementFacadeService.getDocumentLinkIdentity(document);
                ResourceLink attachmentLink = new ResourceLink();
                attachmentLink.setHref(generator.buildAttachmentLinkUrl(linkIdentity, "web", CurrentUser.get()));
                attachmentLink.setRel("attachment-comment");
                AttachmentValue attachment = new AttachmentValue();
                attachment.setAttachmentLink(attachmentLink);
                attachments.add(attachment);
            }
        }
        
        return attachments;
	}
	
	/**
	 * Returns null when getHardFactType finds no rule; otherwise copies the type's id, code and
	 * title.
	 */
	private HardFactTypeReference buildHardFactType(Rating ratingDO, IQuestionReference questReferenceDO) {
		HardFactTypeReference hardFactTypeREST = null;
		HardFactType hardFactTypeDO = getHardFactType(ratingDO, questReferenceDO);
		if (hardFactTypeDO != null) {
			hardFactTypeREST = new HardFactTypeReference();
			hardFactTypeREST.setResourceId(hardFactTypeDO.getId().toString());
			hardFactTypeREST.setSlmCode(hardFactTypeDO.getCode());
			hardFactTypeREST.setTitle(hardFactTypeDO.getTitle());
		}
		
		return hardFactTypeREST;
	}
	
	/**
	 * Only ratings based on an enhanced scorecard are searched; the cast assumes their
	 * questionnaire is a ScorecardTemplate. The first rule whose question pointer equals the
	 * reference's pointer supplies the type.
	 */
	private HardFactType getHardFactType(Rating ratingDO, IQuestionReference questReferenceDO) {
		if (ratingDO.isBasedOnEnhancedScorecard()) {
			ScorecardTemplate template = (ScorecardTemplate)ratingDO.getQuestionnaire();
			
			for (EVAHardFactRule rule : template.getEvaHardFactRules()) {
				if (rule.getQuestionPointer().equals(questReferenceDO.getQuestionPointer())) {
					return rule.getHardFactType();
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Class-level check used to decide whether a whole category or organization list may be shown
	 * at all.
	 */
	private boolean isAuthorizedFor(Class klass) {
		return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, klass);
	}
	
	/**
	 * Object-level check on the id/class pair, applied to the supplier and to each scope entry.
	 */
	private boolean isAuthorizedFor(DomainObject domainObj) {
		return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, domainObj.toIdClassPair());
	}
	
	/**
	 * Declares Rating as the protected object class.
	 */
	@Override
	protected Class getProtectedObjectClass() {
		return Rating.class;
	}
	
	/**
	 * Searching is not supported by this resource; any call throws UnsupportedOperationException.
	 */
	@Override
	protected Response executeSearch() {
		throw new UnsupportedOperationException();
	}

	/**
	 * No entity name is provided; any call throws UnsupportedOperationException.
	 */
	@Override
	public String getEntityName() {
		throw new UnsupportedOperationException();
	}
	
}
