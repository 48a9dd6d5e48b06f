/*
 * Serves evaluation templates over REST through two GET endpoints: one template by id, and a
 * search. For one item, the base class fetches the key DTO from the multi-entity data source. The
 * domain template is then loaded and its approve steps filled in. Each part (scorecard, scope,
 * time frame, approval steps, participants, post functions) is converted into fields of that DTO
 * before links are added and the result is wrapped. Search runs the base class's complex search
 * and then adds a scorecard to each hit. Enum values are sent as translated labels, and scope
 * entries are filtered by the current user's VIEWASSIGNED permission.
 */
package com.dradenor.suite.modules.rating.restws.resources;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionCondition;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.modules.rating.domain.approve.EvaApproveStep;
import com.dradenor.suite.modules.rating.domain.approve.EvaApproveStepOption;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EndOfPeriodicity;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodUnitTimePeriod;
import com.dradenor.suite.modules.rating.restws.converters.EvaScorecardKeyConverter;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationTemplate;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationTemplateActionType;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationTemplateApprovalStep;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationTemplateApprover;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationTemplateCondition;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationTemplateKey;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationTemplatePostFunction;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationTemplateScope;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationTemplateSearch;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationTemplateSearchList;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationTemplateTimeFrame;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationTemplateWrapper;
import com.dradenor.suite.modules.rating.restws.dto.EVAPeriodUnit;
import com.dradenor.suite.modules.rating.services.impl.operator.EvaTemplateLoaderImpl;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;
import com.dradenor.suite.modules.restws.md.category.converters.CategoryKeyAttrConverter;
import com.dradenor.suite.modules.restws.md.organization.converters.KeyAttrOrganizationConverter;
import com.dradenor.suite.modules.restws.md.region.converters.RegionConverter;
import com.dradenor.suite.modules.restws.person.converters.PersonKeyAttrsConverter;
import com.dradenor.suite.modules.restws.person.dto.KeyAttrPerson;
import com.dradenor.suite.modules.restws.person.dto.Participant;
import com.dradenor.suite.modules.restws.postfunction.converter.IPostFunctionTemplateConverter;
import com.dradenor.suite.modules.restws.postfunction.dto.AbstractTemplateReferenceWrapper;
import com.dradenor.suite.modules.restws.postfunction.service.RestPostFunctionTemplateConverterRegistry;
import com.dradenor.suite.postfunction.services.IPostFunctionStatefulService;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Path("/evaluation_templates")
@Configurable
public class EvaTemplateResource extends AbstractResource {

private static Logger logger = Log.getLogger(EvaTemplateResource.class);


    /**
     * Serves single-item lookups and also supplies the resource context when links are added to
     * the returned item.
     */
    @Autowired
    @Qualifier("evaEvaluationTemplateResourceDataSource")
    private RestHibernateMultiEntityDataSource evaEvaluationTemplateResourceDataSource;

    /**
     * Backs the search endpoint; the hits are EVAEvaluationTemplateSearch rows, which get their
     * scorecards added afterwards.
     */
    @Autowired
    @Qualifier("evaEvaluationTemplateSearchDataSource")
    private RestHibernateDataSource evaEvaluationTemplateSearchDataSource;

    /**
     * Loads the domain template by numeric id. executeGetItem casts it to EvaTemplateLoaderImpl,
     * so whatever is injected here must be that implementation, or a ClassCastException is thrown.
     */
    @Operator(EvaluationTemplate.class)
    private Loader<EvaluationTemplate> evaluationTemplateLoader;

    /**
     * Turns a template's questionnaire pointer into the scorecard key, both for a single item and
     * for each search hit.
     */
    @Autowired
    @Qualifier("evaScorecardConverter")
    private EvaScorecardKeyConverter evaScorecardKeyConverter;
    
    /**
     * Checks VIEWASSIGNED in convertToScope, first for a whole domain class and then for each
     * single scope entry.
     */
    @Autowired
    @Qualifier("permissionService")
    private PermissionService permissionService;
    
    /**
     * Shared by the approval-step and participant conversions to turn an account's person into a
     * KeyAttrPerson.
     */
    @Autowired
    @Qualifier("personKeyAttrsConverter")
    private PersonKeyAttrsConverter personKeyAttrsConverter;
    
    @Autowired
    private IParticipantStoreStatelessService participantStoreStatelessService;

    /**
     * Stateful: convertToPostFunctions must call initialize with the template before
     * getPostFunctions, because the second call reads what the first one set up.
     */
    @Autowired
    private IPostFunctionStatefulService postFunctionStatefullService;
        
    /**
     * Maps an option's domain object class name to the converter that knows how to render that
     * option.
     */
    @Autowired
    private RestPostFunctionTemplateConverterRegistry postFunctionTemplateConverterRegistry;

    public EvaTemplateResource() {
    }

    /**
     * Only binds GET /evaluation_templates/template/{id} and the userId query parameter; the
     * handling itself stays in the base class.
     */
    @GET
    @Path("/template/{id}")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    @Override
    public Response getItem(@QueryParam("userId") String userLogin, @PathParam("id") String id) {
        return super.getItem(userLogin, id);
    }

    /**
     * Binds GET /evaluation_templates/search with the userId query parameter and hands over to the
     * base class.
     */
    @GET
    @Path("/search")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    @Override
    public Response search(@QueryParam("userId") String userLogin) {
        return super.search(userLogin);
    }

    @Override
    public String getEntityName() {
        return "evaTemplate";
    }

    /**
     * Builds the full template view. The DTO comes from the data source. Only when it is an
     * EVAEvaluationTemplate is the domain object loaded and its sections converted; otherwise only
     * links are added. In either case the object is cast to EVAEvaluationTemplateKey for the
     * wrapper.
     */
    @Override
    protected Response executeGetItem(String itemId) {
        AbstractRestObject abstractRestObject = doGetItem(evaEvaluationTemplateResourceDataSource, "evaTemplate#id", itemId, EVAEvaluationTemplate.class);
        if (abstractRestObject instanceof EVAEvaluationTemplate) {
            EVAEvaluationTemplate evaTemplate = (EVAEvaluationTemplate) abstractRestObject;
            // itemId must be numeric here; a value such as "abc" makes Long.valueOf throw
            // NumberFormatException.
            EvaluationTemplate doEvaluationTemplate = evaluationTemplateLoader.load(Long.valueOf(itemId));
            ((EvaTemplateLoaderImpl) evaluationTemplateLoader).loadApproveSteps(doEvaluationTemplate);
            evaTemplate.setScorecard(evaScorecardKeyConverter.convert(doEvaluationTemplate.getQuestionnairePointer()));
            evaTemplate.setScope(convertToScope(doEvaluationTemplate));
            evaTemplate.setTimeFrame(convertToTimeFrame(doEvaluationTemplate));
            evaTemplate.setApprovalSteps(convertToApprovalSteps(doEvaluationTemplate));
            evaTemplate.setParticipants(convertToParticipants(doEvaluationTemplate));
            evaTemplate.setPostFunctions(convertToPostFunctions(doEvaluationTemplate));
            evaTemplate.setAdjustReleaserParticipant(doEvaluationTemplate.isAdjustReleaserParticipant());
            // The enum is sent as its translated label rather than as its constant name.
            evaTemplate.setInitiatorAsReleaser(WicketUtility.getInstance().getTranslation(EnumTranslationUtil.generateTranslationKey(doEvaluationTemplate.getInitiatorAsReleaser())));
        }
        // Links are added after every field is set, so they describe the finished object.
        getRestLinkService().addRestResourceLinks("evaTemplate", abstractRestObject,
            createResourceContext(evaEvaluationTemplateResourceDataSource));
        EVAEvaluationTemplateWrapper evaTemplateWrapper = new EVAEvaluationTemplateWrapper();
        evaTemplateWrapper.setEvaTemplateKey((EVAEvaluationTemplateKey) abstractRestObject);
        return generateResponse(evaTemplateWrapper);
    }

    @Override
    protected Response executeSearch() {
        // The search path itself is passed on as the resource id of the result list.
        return searchEvaluationTemplates("/evaluation_templates/search");
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected Class getProtectedObjectClass() {
        // The base class is told that EvaluationTemplate is the domain class behind this resource.
        return EvaluationTemplate.class;
    }

    /**
     * Builds one DTO per post function that the stateful service returns for this template.
     * Trigger and scoreFrom are lower-cased and are left unset when null. Enum fields become
     * translated labels. A condition's value is its number as text when there is one, so 3.5
     * becomes "3.5"; otherwise it is the string value. Options are rendered by the registry's
     * converters.
     */
    private List<EVAEvaluationTemplatePostFunction> convertToPostFunctions(EvaluationTemplate doEvaluationTemplate) {
        List<EVAEvaluationTemplatePostFunction> postFunctions = new ArrayList<>();
        // Has to come before getPostFunctions on the next line, which reads the state this call
        // sets up.
        postFunctionStatefullService.initialize(doEvaluationTemplate);
        final Collection<PostFunction> doPostFunctions = postFunctionStatefullService.getPostFunctions();
        for (PostFunction doPostFunction : doPostFunctions) {
            EVAEvaluationTemplatePostFunction postFunction = new EVAEvaluationTemplatePostFunction();
            if (doPostFunction.getWorkflowEvent() != null) {
                postFunction.setTrigger(doPostFunction.getWorkflowEvent().toLowerCase());
            }
            postFunction.setConditionDependencyRule(WicketUtility.getInstance().getTranslation(EnumTranslationUtil.generateTranslationKey(doPostFunction.getDependencyRule())));
            List<EVAEvaluationTemplateCondition> conditions = new ArrayList<>();
            for (PostFunctionCondition doPostFunctionCondition : doPostFunction.getConditions()) {
                EVAEvaluationTemplateCondition condition = new EVAEvaluationTemplateCondition();
                if (doPostFunctionCondition.getScoreFrom() != null) {
                    condition.setScoreFrom(doPostFunctionCondition.getScoreFrom().toLowerCase());
                }
                condition.setCompleteResults(WicketUtility.getInstance().getTranslation(EnumTranslationUtil.generateTranslationKey(doPostFunctionCondition.getCondition())));
                condition.setValue(doPostFunctionCondition.getConditionValueNumber() != null
                        ? doPostFunctionCondition.getConditionValueNumber().toString()
                        : doPostFunctionCondition.getConditionValueString());
                        
                conditions.add(condition);
            }
            postFunction.setConditions(conditions);
            EVAEvaluationTemplateActionType actionType = new EVAEvaluationTemplateActionType();
            List<AbstractTemplateReferenceWrapper> options = new ArrayList<>();
            for (PostFunctionOption doPostFunctionOption : doPostFunction.getOptions()) {
                // An option whose class name has no registered converter is dropped silently, and
                // so is one whose converter returns null.
                IPostFunctionTemplateConverter postFunctionTemplateConverter = postFunctionTemplateConverterRegistry.getPostFunctionTemplateConverter(doPostFunctionOption.getOption().getDomainObjectClassName());
                if (postFunctionTemplateConverter != null) {
                    AbstractTemplateReferenceWrapper actionOption = postFunctionTemplateConverter.convertToPostFunctionTemplate(doPostFunction, doPostFunctionOption);
                    if (actionOption != null) {
                        options.add(actionOption);
                    }
                }
            }
            actionType.setActionOptions(options);
            // The action type's title is the translated enum label, and the options collected
            // above are attached to it.
            actionType.setTitle(WicketUtility.getInstance().getTranslation(EnumTranslationUtil.generateTranslationKey(doPostFunction.getActionType())));
            postFunction.setActionType(actionType);
            postFunctions.add(postFunction);
        }
        return postFunctions;
    }

    /**
     * Runs the complex search, then for each hit with a resource id loads the full template to
     * fill in its scorecard. That means one load per hit. Hits without an id keep no scorecard.
     * The entity list is cast unchecked to EVAEvaluationTemplateSearch.
     */
    private Response searchEvaluationTemplates(String resourceId) {
        EntityList evaTemplateList = doComplexSearch(evaEvaluationTemplateSearchDataSource, EVAEvaluationTemplateSearch.class, new EVAEvaluationTemplateSearchList(), resourceId);
        for (EVAEvaluationTemplateSearch evaluationTemplateSearch : (List<EVAEvaluationTemplateSearch>) evaTemplateList.getEntities()) {
            if (evaluationTemplateSearch.getResourceId() != null) {
                EvaluationTemplate doEvaluationTemplate = evaluationTemplateLoader.load(Long.valueOf(evaluationTemplateSearch.getResourceId()));
                evaluationTemplateSearch.setScorecard(evaScorecardKeyConverter.convert(doEvaluationTemplate.getQuestionnairePointer()));
            }
        }
        return generateResponse(evaTemplateList);
    }

    /**
     * Each of the three lists is set only when the template's collection is non-null and the user
     * holds VIEWASSIGNED on that whole domain class. Otherwise the field stays unset, not empty.
     * Inside a list, each entry needs its own permission: with three organizations of which the
     * user may see two, the list holds two.
     */
    private EVAEvaluationTemplateScope convertToScope(EvaluationTemplate doEvaluationTemplate) {
        EVAEvaluationTemplateScope scope = new EVAEvaluationTemplateScope();
        if (doEvaluationTemplate.getScopeMaterialGroups() != null && permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, MaterialGroup.class)) {
            List categories = new ArrayList<>();
            for (MaterialGroup doCategory : doEvaluationTemplate.getScopeMaterialGroups()) {
                if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, doCategory.toIdClassPair())) {
                	categories.add(new CategoryKeyAttrConverter().convert(doCategory));
                }
            }
            scope.setCategories(categories);
        }
        // Same two-level permission rule as for categories, applied to organizations.
        if (doEvaluationTemplate.getScopeOrganizations() != null && permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, Organization.class)) {
            List organizations = new ArrayList<>();
            for (Organization doOrganization : doEvaluationTemplate.getScopeOrganizations()) {            	
                if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, doOrganization.toIdClassPair())) {
                	organizations.add(new KeyAttrOrganizationConverter().convert(doOrganization));
                }
            }
            scope.setOrganizations(organizations);
        }
        // Same two-level permission rule again, applied to regions.
        if (doEvaluationTemplate.getScopeRegions() != null && permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, Region.class)) {
            List regions = new ArrayList<>();
            for (Region doRegion : doEvaluationTemplate.getScopeRegions()) {
                if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, doRegion.toIdClassPair())) {
                	regions.add(new RegionConverter().convert(doRegion));
                }
            }
            scope.setRegions(regions);
        }
        return scope;
    }

    /**
     * neverEnding starts as "no". END_DATE fills atDate, or nothing at all when no finish date is
     * set. AFTER_X_CYCLES fills the cycle count. Any other value, null included, switches
     * neverEnding to "yes". The four interval fields are converted in every case.
     */
    private EVAEvaluationTemplateTimeFrame convertToTimeFrame(EvaluationTemplate doEvaluationTemplate) {
        EVAEvaluationTemplateTimeFrame evaluationTemplateTimeFrame = new EVAEvaluationTemplateTimeFrame();
        evaluationTemplateTimeFrame.setEvery(convertPeriodUnit(doEvaluationTemplate.getPeriodUnitTimePeriod()));
        EndOfPeriodicity endOfPeriodicity = doEvaluationTemplate.getEndOfPeriodicity();
        evaluationTemplateTimeFrame.setNeverEnding("no");
        if (EndOfPeriodicity.END_DATE.equals(endOfPeriodicity)) {
            if (doEvaluationTemplate.getFinishDate() != null) {
                // The inherited restDateFormat is cloned before formatting, because
                // SimpleDateFormat keeps mutable state and is not safe to share between threads.
                evaluationTemplateTimeFrame.setAtDate(((SimpleDateFormat) restDateFormat.clone()).format(doEvaluationTemplate.getFinishDate()));
            }
        } else if (EndOfPeriodicity.AFTER_X_CYCLES.equals(endOfPeriodicity)) {
            evaluationTemplateTimeFrame.setAfterNumberOfEvaluations(doEvaluationTemplate.getEvaluationCyclesCount());
        } else {
            evaluationTemplateTimeFrame.setNeverEnding("yes");
        }
        evaluationTemplateTimeFrame.setInitiateWithin(convertPeriodUnit(doEvaluationTemplate.getCreateIntervalTimePeriod()));
        evaluationTemplateTimeFrame.setCoordinateWithin(convertPeriodUnit(doEvaluationTemplate.getCoordinationIntervalTimePeriod()));
        evaluationTemplateTimeFrame.setEvaluateWithin(convertPeriodUnit(doEvaluationTemplate.getEvaluationIntervalTimePeriod()));
        evaluationTemplateTimeFrame.setReleaseWithin(convertPeriodUnit(doEvaluationTemplate.getReleaseIntervalTimePeriod()));
        return evaluationTemplateTimeFrame;
    }

    /**
     * A null period gives null, so the caller's field stays empty. Otherwise the duration is
     * copied only when present, and the dimension becomes a translated label. For example, a
     * duration of 2 gives value 2 plus the translated unit name.
     */
    private EVAPeriodUnit convertPeriodUnit(PeriodUnitTimePeriod periodUnitTimePeriod) {
        if (periodUnitTimePeriod != null) {
            EVAPeriodUnit evaPeriodUnit = new EVAPeriodUnit();
            if (periodUnitTimePeriod.getDuration() != null) {
                evaPeriodUnit.setValue(periodUnitTimePeriod.getDuration());
            }
            evaPeriodUnit.setPeriod(WicketUtility.getInstance().getTranslation(EnumTranslationUtil.generateTranslationKey(periodUnitTimePeriod.getDimension())));
            return evaPeriodUnit;
        }
        return null;
    }

    /**
     * Builds one DTO per approve step, in the loader's order. The precondition is the translated
     * title of the step referenced by getPrevisionApproveStep. Approvers list the default account
     * first, flagged defaultApprover, followed by every approver of every option. An account that
     * is both default and an option approver therefore appears twice.
     */
    private List<EVAEvaluationTemplateApprovalStep> convertToApprovalSteps(EvaluationTemplate doEvaluationTemplate) {
        List<EVAEvaluationTemplateApprovalStep> approvalSteps = new ArrayList<>();
        for(EvaApproveStep doApproveStep: doEvaluationTemplate.getEvaApproveSteps()) {
            EVAEvaluationTemplateApprovalStep approvalStep = new EVAEvaluationTemplateApprovalStep();
            // Assumes every step has a title; the translation of that title is what gets sent.
            approvalStep.setTitle(doApproveStep.getTitle().getTranslation());
            approvalStep.setType(WicketUtility.getInstance().getTranslation(EnumTranslationUtil.generateTranslationKey(doApproveStep.getApproveType())));
            if (doApproveStep.getPrevisionApproveStep() != null) {
                approvalStep.setPrecondition(doApproveStep.getPrevisionApproveStep().getTitle().getTranslation());
            }
            approvalStep.setDueDate(convertPeriodUnit(doApproveStep.getPeriodUnitTimePeriod()));
            List<EVAEvaluationTemplateApprover> approvers = new ArrayList<>();
            if (doApproveStep.getDefaultAccount() != null) {
                EVAEvaluationTemplateApprover defaultApprover = new EVAEvaluationTemplateApprover();
                defaultApprover.setPerson(personKeyAttrsConverter.convert(doApproveStep.getDefaultAccount().getPerson()));
                defaultApprover.setDefaultApprover(true);
                approvers.add(defaultApprover);
            }

            if (doApproveStep.getEvaApproveStepOptions() != null && !doApproveStep.getEvaApproveStepOptions().isEmpty()) {
	            for (EvaApproveStepOption option : doApproveStep.getEvaApproveStepOptions()){
	            	for (Account doAccount : option.getApprovers()) {
	            		EVAEvaluationTemplateApprover approver = new EVAEvaluationTemplateApprover();
	            		approver.setPerson(personKeyAttrsConverter.convert(doAccount.getPerson()));
	            		approvers.add(approver);
	            	}
	            }
            }
            approvalStep.setApprovers(approvers);
            approvalSteps.add(approvalStep);
        }
        return approvalSteps;
    }

    /**
     * Only participant entities that are Accounts with non-null roles are kept. Each role becomes
     * its own Participant that shares one converted person; an account with two roles gives two
     * entries. A null list from the store yields an empty result.
     */
    private List<Participant> convertToParticipants(EvaluationTemplate doEvaluationTemplate) {
        List<Participant> participants = new ArrayList<>();
        List<ParticipantDTO> dtoParticipants = participantStoreStatelessService.getAllParticipants(doEvaluationTemplate);
        if (dtoParticipants != null) {
            for (ParticipantDTO dto : dtoParticipants) {
                if (dto.getEntity() instanceof Account) {
                    final Account doAccount = (Account) dto.getEntity();
                    final Collection<IParticipantRole> roles = dto.getRoles();
                    if (doAccount != null && roles != null) {
                        KeyAttrPerson keyAttrPerson = personKeyAttrsConverter.convert(doAccount.getPerson());
                        for (IParticipantRole role : roles) {
                            Participant participant = new Participant();
                            participant.setPerson(keyAttrPerson);
                            // The role goes out as whatever its toString returns.
                            participant.setRole(role.toString());
                            participants.add(participant);
                        }
                    }
                }
            }
        }
        return participants;
    }
}
