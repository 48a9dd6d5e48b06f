/*
 * Serves STI templates over REST under /sti_templates, with a single-template lookup and a search,
 * both returning XML or JSON. The public endpoints pass the request to the base class, and the
 * executeGetItem and executeSearch overrides do the work. For a single item, the REST DTO from the
 * data source is enriched with data from the domain template loaded by id: scorecard key
 * attributes, scope, participants and post functions. Each part is filtered by the current user's
 * VIEWASSIGNED permissions. Search results get only the scorecard enrichment.
 */
package com.dradenor.suite.modules.sti.restws.resources;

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
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;
import com.dradenor.suite.modules.sti.restws.converters.StiScorecardKeyAttrConverter;
import com.dradenor.suite.modules.sti.restws.dto.StiTemplateActionType;
import com.dradenor.suite.modules.sti.restws.dto.StiTemplateCondition;
import com.dradenor.suite.modules.sti.restws.dto.StiTemplateKey;
import com.dradenor.suite.modules.sti.restws.dto.StiTemplatePostFunction;
import com.dradenor.suite.modules.sti.restws.dto.StiTemplateScope;
import com.dradenor.suite.modules.sti.restws.dto.StiTemplateSearch;
import com.dradenor.suite.modules.sti.restws.dto.StiTemplateSearchList;
import com.dradenor.suite.modules.sti.restws.dto.StiTemplateWrapper;
import com.dradenor.suite.postfunction.services.IPostFunctionStatefulService;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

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

@Path("/sti_templates")
@Configurable
public class StiTemplateResource extends AbstractResource {

	private static Logger logger = Log.getLogger(StiTemplateResource.class);

	/**
	 * The multi-entity data source backs single-item lookup, and its resource context is also used
	 * when adding REST links.
	 */
	@Autowired
	@Qualifier("stiTemplateResourceDataSource")
	private RestHibernateMultiEntityDataSource stiTemplateResourceDataSource;

	/**
	 * This separate data source backs only searchStiTemplates.
	 */
	@Autowired
	@Qualifier("stiTemplateSearchResourceDataSource")
	private RestHibernateDataSource stiTemplateSearchDataSource;

	/**
	 * The loader fetches the domain StiTemplate by numeric id, for both item enrichment and
	 * per-row search enrichment.
	 */
	@Operator(StiTemplate.class)
	private Loader<StiTemplate> stiTemplateLoader;
	@Autowired
	@Qualifier("permissionService")
	private PermissionService permissionService;
	@Autowired
	@Qualifier("personKeyAttrsConverter")
	private PersonKeyAttrsConverter personKeyAttrsConverter;
	@Autowired
	private IParticipantStoreStatelessService participantStoreStatelessService;

	/**
	 * This service is stateful: convertToPostFunctions must call initialize with a template before
	 * reading getPostFunctions.
	 */
	@Autowired
	private IPostFunctionStatefulService postFunctionStatefullService;

	@Autowired
	private RestPostFunctionTemplateConverterRegistry postFunctionTemplateConverterRegistry;

	@Autowired
	@Qualifier("stiScorecardKeyAttrConverter")
	StiScorecardKeyAttrConverter stiScorecardKeyAttrConverter;

	@Override
	@GET
	@Path("/template/{id}")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response getItem(@QueryParam("userId") String userName,
							@PathParam("id") String templateKey) {
		return super.getItem(userName, templateKey);
	}

	@Override
	@GET
	@Path("/search")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response search(@QueryParam("userId") String userName) {
		return super.search(userName);
	}

	@Override
	public String getEntityName() {
		return "stiTemplate";
	}

	@Override
	protected Response executeGetItem(String resourceId) {
		// The id is looked up through the "stiTemplate#id" key, and the result is asked for as the
		// REST StiTemplate DTO.
		AbstractRestObject resource = this.doGetItem(this.stiTemplateResourceDataSource, "stiTemplate#id", resourceId, com.dradenor.suite.modules.sti.restws.dto.StiTemplate.class);
		if (resource instanceof com.dradenor.suite.modules.sti.restws.dto.StiTemplate) {
			com.dradenor.suite.modules.sti.restws.dto.StiTemplate evaTemplate = (com.dradenor.suite.modules.sti.restws.dto.StiTemplate) resource;



			// resourceId must parse as a long, so a non-numeric id makes Long.valueOf throw
			// NumberFormatException here.
			StiTemplate doStiTemplate = stiTemplateLoader.load(Long.valueOf(resourceId));

			//Scorecard Key Attributes
			if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, StiScorecard.class)) {
				evaTemplate.setScorecard(stiScorecardKeyAttrConverter.convert(doStiTemplate.getQuestionnairePointer()));
			}

			//Template Scope
			evaTemplate.setScope(convertToScope(doStiTemplate));

			//Template Participants
			evaTemplate.setParticipants(convertToParticipants(doStiTemplate));
			//Template Post Functions
			evaTemplate.setPostFunctions(convertToPostFunctions(doStiTemplate));
		}
		// Links are added whether or not the resource passed the instanceof check above.
		this.getRestLinkService().addRestResourceLinks("stiTemplate", resource, createResourceContext(stiTemplateResourceDataSource));
		StiTemplateWrapper wrapper = new StiTemplateWrapper();
		// The wrapper takes the resource as a StiTemplateKey, so the cast depends on what
		// doGetItem returned.
		wrapper.setStiTemplateKey((StiTemplateKey) resource);
		return this.generateResponse(wrapper);
	}

	@Override
	protected Response executeSearch() {
		return this.searchStiTemplates("/sti_templates/search");
	}

	@Override
	protected Class getProtectedObjectClass() {
		return StiTemplate.class;
	}

	private StiTemplateScope convertToScope(StiTemplate doStiTemplate) {
		StiTemplateScope scope = new StiTemplateScope();
		// Each scope list needs a non-null collection and class-level VIEWASSIGNED on its type.
		// Failing either leaves the field unset rather than an empty list.
		if (doStiTemplate.getScopeMaterialGroups() != null && permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, MaterialGroup.class)) {
			List categories = new ArrayList<>();
			for (MaterialGroup category : doStiTemplate.getScopeMaterialGroups()) {
				// A second, per-item check uses the item's id/class pair, so unauthorized items
				// are dropped. For example, with three regions and access to two, the list holds
				// two.
				if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, category.toIdClassPair())) {
					categories.add(new CategoryKeyAttrConverter().convert(category));
				}
			}
			scope.setCategories(categories);
		}
		if (doStiTemplate.getScopeOrganizations() != null && permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, Organization.class)) {
			List organizations = new ArrayList<>();
			for (Organization orgs : doStiTemplate.getScopeOrganizations()) {
				if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, orgs.toIdClassPair())) {
					organizations.add(new KeyAttrOrganizationConverter().convert(orgs));
				}
			}
			scope.setOrganizations(organizations);
		}
		if (doStiTemplate.getScopeRegions() != null && permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, Region.class)) {
			List regions = new ArrayList<>();
			for (Region region : doStiTemplate.getScopeRegions()) {
				if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, region.toIdClassPair())) {
					regions.add(new RegionConverter().convert(region));
				}
			}
			scope.setRegions(regions);
		}
		return scope;
	}

	private List<Participant> convertToParticipants(StiTemplate doStiTemplate) {

		// doAccount is reassigned for each account participant and is not carried across loop
		// iterations in any other way.
		Account doAccount;

		List<Participant> participantsRest = new ArrayList<>();
		Collection participants;
		participants = participantStoreStatelessService.getAllParticipants(doStiTemplate);
		// The raw Collection from the service is cast to List<ParticipantDTO>, and a null return
		// gives an empty result.
		List<ParticipantDTO> participantsDto = (List<ParticipantDTO>) participants;

		if (participantsDto != null) {
			for (ParticipantDTO participant : participantsDto) {

				// only account participants are converted
				if (participant.getEntity() instanceof Account) {
					doAccount = (Account) participant.getEntity();
					Collection roles = participant.getRoles();

					if (doAccount != null && roles != null) {
						// The person is converted once per account and the same KeyAttrPerson is
						// shared by every role entry below.
						KeyAttrPerson estePerson = personKeyAttrsConverter.convert(doAccount.getPerson());

						// One Participant is emitted per role. An account holding two roles yields
						// two entries with the same person and different role strings, taken from
						// each role's toString.
						for (Object role: roles) {
							Participant participantRest = new Participant();
							participantRest.setPerson(estePerson);
							IParticipantRole participantRole = (IParticipantRole) role;
							participantRest.setRole(participantRole.toString());
							participantsRest.add(participantRest);
						}
					}
				}
			}
		}
		return participantsRest;
	}

	private List<StiTemplatePostFunction> convertToPostFunctions(StiTemplate doEvaluationTemplate) {
		List<StiTemplatePostFunction> postFunctions = new ArrayList<>();

		// initialize loads the template's post functions into the service, so getPostFunctions on
		// the next line depends on this call coming first.
		postFunctionStatefullService.initialize(doEvaluationTemplate);
		Collection<PostFunction> doPostFunctions = postFunctionStatefullService.getPostFunctions();

		for (PostFunction doPostFunction : doPostFunctions) {

			StiTemplatePostFunction postFunction = new StiTemplatePostFunction();
			// Only the trigger is null-guarded. The other fields are always set, even when their
			// translations come out empty.
			if (doPostFunction.getWorkflowEvent() != null) {
				postFunction.setTrigger(doPostFunction.getWorkflowEvent()
						.toLowerCase());
			}
			// The dependency rule, each condition's operator, and the action type are all shown as
			// translated labels, built from a key that EnumTranslationUtil generates.
			postFunction.setConditionDependencyRule(WicketUtility.getInstance().getTranslation(
					EnumTranslationUtil.generateTranslationKey(doPostFunction.getDependencyRule())));

			List<StiTemplateCondition> conditions = new ArrayList<>();
			for (PostFunctionCondition doCondition : doPostFunction.getConditions()) {
				StiTemplateCondition condition = new StiTemplateCondition();
				if (doCondition.getScoreFrom() != null) {
					condition.setScoreFrom(doCondition.getScoreFrom().toLowerCase());
				}
				condition.setCompleteResults(WicketUtility.getInstance().getTranslation(
						EnumTranslationUtil.generateTranslationKey(doCondition.getCondition())));

				// A numeric condition value wins over the string one. If the number is 5, the
				// value is "5" and the string is ignored.
				condition.setValue(doCondition.getConditionValueNumber() != null ?
						doCondition.getConditionValueNumber().toString()
						: doCondition.getConditionValueString());
				conditions.add(condition);
			}
			postFunction.setConditions(conditions);

			StiTemplateActionType actionType = new StiTemplateActionType();
			List<AbstractTemplateReferenceWrapper> wrappedOptions = new ArrayList<>();

			for (PostFunctionOption option : doPostFunction.getOptions()) {
				// The converter is chosen by the option's domain object class name. Options with
				// no registered converter, or whose converter returns null, are left out of the
				// action options.
				IPostFunctionTemplateConverter converter = postFunctionTemplateConverterRegistry.getPostFunctionTemplateConverter(option.getOption().getDomainObjectClassName());
				if(converter != null) {
					AbstractTemplateReferenceWrapper postFunctionWrapper = converter.convertToPostFunctionTemplate(doPostFunction, option);
					if(postFunctionWrapper != null){
						wrappedOptions.add(postFunctionWrapper);
					}
				}
			}
			actionType.setActionOptions(wrappedOptions);
			actionType.setTitle(WicketUtility.getInstance().getTranslation(
					EnumTranslationUtil.generateTranslationKey(doPostFunction.getActionType())));
			postFunction.setActionType(actionType);
			postFunctions.add(postFunction);
		}
		return postFunctions;
	}

	private Response searchStiTemplates(String path) {
		EntityList response = this.doComplexSearch(this.stiTemplateSearchDataSource, StiTemplateSearch.class,
				new StiTemplateSearchList(), path);
		// Every entity is cast to StiTemplateSearch, which matches the DTO class passed to
		// doComplexSearch.
		for (Object obj : response.getEntities()) {
			StiTemplateSearch search = (StiTemplateSearch) obj;
			// Rows without a resource id are returned without enrichment. Otherwise the id must
			// parse as a long before the domain template is loaded.
			if (search.getResourceId()!= null) {

				StiTemplate doStiTemplate = stiTemplateLoader.load(Long.valueOf(search.getResourceId()));
				// The same class-level scorecard permission is checked again for each row, and the
				// scorecard is set only when it passes.
				if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, StiScorecard.class)) {
					search.setScorecard(stiScorecardKeyAttrConverter.convert(doStiTemplate.getQuestionnairePointer()));
				}
			}
		}
		return this.generateResponse(response);
	}
}
