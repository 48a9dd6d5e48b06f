/*
 * JAX-RS resource under /classifications that serves one classification, a classification search,
 * and two POST endpoints that take XML task data. The public endpoints delegate to inherited
 * handlers from AbstractResource, and the protected overrides here supply the entity-specific
 * item, search and post behaviour. Item and search results come from the shared
 * complexClaDataSource. When the caller's permission level for ClaClassification is VIEWALL, the
 * domain entity is also loaded through classificationLoader. It is then enriched with
 * permission-filtered scope, class texts, status and score detail. Both POST paths hand the
 * request stream to claTaskHelper and answer with a redirect or created link.
 */
package com.dradenor.suite.modules.cla.restws.resources;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.restws.converters.ClassificationScoreDetailConverter;
import com.dradenor.suite.modules.cla.restws.dto.Classification;
import com.dradenor.suite.modules.cla.restws.dto.ClassificationKey;
import com.dradenor.suite.modules.cla.restws.dto.ClassificationScope;
import com.dradenor.suite.modules.cla.restws.dto.ClassificationSearch;
import com.dradenor.suite.modules.cla.restws.dto.ClassificationSearchList;
import com.dradenor.suite.modules.cla.restws.dto.ClassificationWrapper;
import com.dradenor.suite.modules.cla.restws.dto.tasks.ClaTaskData;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.restws.core.converters.WorkflowStatusConverter;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;
import com.dradenor.suite.modules.restws.md.category.converters.CategoryKeyAttrConverter;
import com.dradenor.suite.modules.restws.md.organization.converters.KeyAttrOrganizationConverter;
import com.dradenor.suite.modules.restws.md.supplier.converters.SupplierKeyAttrsConverter;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Path("/classifications")
@Configurable
public class ClaResource extends AbstractResource {

	private static Logger logger = Log.getLogger(ClaResource.class);

	/**
	 * Shared by item lookup, complex search and the resource contexts used when adding REST links.
	 */
	@Autowired
	@Qualifier("complexClaRestDataSource")
	private RestHibernateMultiEntityDataSource complexClaDataSource;

	@Autowired
	@Qualifier("permissionService")
	PermissionService permissionService;

	/**
	 * Loads the domain ClaClassification by the numeric id parsed from the REST resource id;
	 * Long.parseLong throws NumberFormatException for ids that are not decimal longs.
	 */
	@Operator(ClaClassification.class)
	protected Loader<ClaClassification> classificationLoader;

	@Autowired
	private WorkflowStatusConverter workflowStatusConverter;

	@Autowired
	private ClassificationScoreDetailConverter classificationScoreDetailConverter;

	/**
	 * Performs the XML validation, unmarshalling and workflow creation for both POST endpoints.
	 */
	@Autowired
	@Qualifier("claTaskHelper")
	private ClaTaskHelper claTaskHelper;

	@GET
	@Override
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Path("/classification/{code}")
	public Response getItem(@QueryParam("userId") final String userLogin,
	                        @PathParam("code") final String code) {
		return super.getItem(userLogin, code);
	}

	@GET
	@Override
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	@Path("/search")
	public Response search(@QueryParam("userId") final String userLogin) {
		return super.search(userLogin);
	}

	@POST
	@Path("/initiate_tasks")
	@Consumes(MediaType.APPLICATION_XML)
	public Response initiateTasksPost(@QueryParam("userId") final String userLogin,
			final InputStream inputStream) {
		// The work runs inside runWithAuthenticationAndChecks, so the helper is only reached
		// through that wrapper for the given userLogin.
		return runWithAuthenticationAndChecks(userLogin, new IExecuteWithResponse<Response>() {

			@Override
			public Response execute() {
				try {
					// Any exception, including URISyntaxException from building the URI, is turned
					// into a response by processException rather than propagating.
					final String directLink = claTaskHelper.createIncompleteWorkflowObject(inputStream);
					// 303 See Other with a Location header sends the client on to the link of the
					// incomplete workflow object the helper just created.
					return Response.status(Response.Status.SEE_OTHER).location(new URI(directLink))
							.build();
				} catch (final Exception e) {
					return processException(e);
				}

			}
		});
	}

	@POST
	@Path("/tasks")
	@Consumes(MediaType.APPLICATION_XML)
	public Response postRequest(@QueryParam("userId") final String userLogin,
			final InputStream inputStream) {
		// Goes through the inherited post handler; the task-specific work is in the executePost
		// override below.
		return post(userLogin, inputStream);
	}

	@Override
	protected Response executePost(final String userLogin, final InputStream inputStream) {

		try {
			// The cast fails with ClassCastException if the helper returns another type; the catch
			// below also handles that case.
			final ClaTaskData classification = (ClaTaskData) claTaskHelper
					.validateAndUnmarshallWorkflowObject(inputStream);
			final String directLink = claTaskHelper.initiateClassification(classification);
			// Unlike initiate_tasks, this answers 201 Created, with Location set to the link
			// returned by initiateClassification.
			return Response.status(Response.Status.CREATED).location(new URI(directLink)).build();
		} catch (final Exception e) {
			return processException(e);
		}

	}

	@Override
	protected Response executeGetItem(final String justGivenId) {

		// The generic lookup keyed by "claClassification#id" may return null; enrichment is then
		// skipped, but links and the wrapper below are still processed.
		final AbstractRestObject abstractRestObject = doGetItem(complexClaDataSource, "claClassification#id",
				justGivenId, Classification.class);

		// Enrichment needs a permission level exactly equal to VIEWALL; calling equals on the
		// constant keeps a null level from throwing.
		if(abstractRestObject != null && PermissionLevel.VIEWALL.equals(accountUtil.determinePermissionLevel(ClaClassification.class))) {
			final Classification restClassification = (Classification) abstractRestObject;

			final ClaClassification claClassification = classificationLoader.load(Long.parseLong(justGivenId));

			// Each scope list is set only when the user has class-level VIEWASSIGNED for that
			// entity type, and it then holds only the instances the user is individually
			// authorized for. For example, with two categories of which one is authorized,
			// categories holds one entry; with none authorized, it is an empty list rather than
			// unset.
			ClassificationScope classificationScope = new ClassificationScope();
	
			// A classification has at most one supplier, so the supplier scope list holds zero or
			// one entries.
			if (claClassification.getSupplier() != null) {
				if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, Supplier.class)) {
					final List<KeyAttrSupplier> supplierScopes = new ArrayList<KeyAttrSupplier>();
	
					final Supplier supplier = claClassification.getSupplier();
	
					if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED,
							supplier.toIdClassPair())) {
						supplierScopes.add(new SupplierKeyAttrsConverter().convert(supplier));
					}
					classificationScope.setSuppliers(supplierScopes);
				}
			}
			
			if (claClassification.getCategories() != null) {
				if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, MaterialGroup.class)) {
					final List categoryScopes = new ArrayList<>();
	
					for(MaterialGroup category : claClassification.getCategories()) {
						if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED,
								category.toIdClassPair())) { categoryScopes.add(new CategoryKeyAttrConverter().convert( category)); }
					}
					classificationScope.setCategories(categoryScopes);
				}
			}
			
			if (claClassification.getOrganizations() != null) {
				if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, Organization.class)) {
					final List organizationScopes = new ArrayList<>();
	
					for(Organization organization : claClassification.getOrganizations()) {
						if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED,
								organization.toIdClassPair())) { organizationScopes.add(new KeyAttrOrganizationConverter().convert( organization)); }
					}
					classificationScope.setOrganizations(organizationScopes);
				}
			}
			
			restClassification.setScope(classificationScope);

	
			// Add the RefStrategy, ActionPlan, and Definition
			// If the user is not authorized for ClaType (the root entity for Classification Result)
			// Then do not add the Class details
			// If they have permission, and the Strategy, ActionPlan, or Definition text is not null, then include it.
			if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, ClaType.class)){
				// Guards against a missing result before reaching into its class; the repeated
				// getResult() chains below rely on the check on the next line.
				final ClaClass claClass = claClassification.getResult() != null
						? claClassification.getResult().getResultClass() : null;
				// A result class whose name translation is the literal "not classified"
				// contributes no definition, strategy or action plan.
				if (claClassification.getResult() != null && claClass != null && !claClass.getName().getTranslation().equals("not classified")) {
					if (claClassification.getResult().getResultClass().getDefinition() != null)
						restClassification.setDefinition(claClassification.getResult().getResultClass().getDefinition().getTranslation()); // Definition
					if (claClassification.getResult().getResultClass().getStrategy() != null)
						restClassification.setStrategy(claClassification.getResult().getResultClass().getStrategy().getTranslation()); // Reference Strategy
					if (claClassification.getResult().getResultClass().getActionPlan() != null)
						restClassification.setActionPlan(claClassification.getResult().getResultClass().getActionPlan().getTranslation()); // Action Plan
				}
			}
	
			// Status is set whenever enrichment runs, independent of the ClaType check above.
			restClassification.setStatus(workflowStatusConverter.convert(claClassification.getStatus()));
	
			// Check that the user has permission to ViewAssigned and ViewAll on the scorecard
			if(claClassification.getScorecard() != null && 
					permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, claClassification.getScorecard().toIdClassPair()) &&
					permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, claClassification.getScorecard().toIdClassPair())
				) { restClassification.setScoreDetail(classificationScoreDetailConverter.convert(claClassification)); }
		}

		// Links use the item template with {id}, resolved against the data source's resource
		// context.
		getRestLinkService().addRestResourceLinks("/classifications/classification/{id}", abstractRestObject,
				createResourceContext(complexClaDataSource));

		final ClassificationWrapper restClaWrapper = new ClassificationWrapper();
		// The fetched object goes into the wrapper as its ClassificationKey view, which is what
		// generateResponse serializes.
		restClaWrapper.setClassificationKey((ClassificationKey) abstractRestObject);

		return generateResponse(restClaWrapper);
	}

	@Override
	protected Response executeSearch() {

		// The search path is passed so that the list's paging and links refer to this endpoint.
		final EntityList<ClassificationSearch> claList = doComplexSearch(complexClaDataSource, ClassificationSearch.class,
				new ClassificationSearchList(), "/classifications/search");

		 // The class-level supplier right is checked once for the whole result list, not per hit.
		 boolean supplierPermitted = this.permissionService
		 .isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, Supplier.class);
		
		 for (final ClassificationSearch cla : claList.getEntities()) {
			 // Only with VIEWALL is each hit loaded as a domain entity and given a supplier list;
			 // other hits keep whatever suppliers the search produced.
			 if(PermissionLevel.VIEWALL.equals(accountUtil.determinePermissionLevel(ClaClassification.class))) {
			 
				 final ClaClassification claClassification 	= this.classificationLoader.load( Long.parseLong(cla.getResourceId()));
		
				 // Set even when empty, so a VIEWALL hit whose supplier is missing or not visible
				 // gets an empty suppliers list.
				 List<KeyAttrSupplier> list = new ArrayList<>();
				 
				 if(supplierPermitted){
					 // Besides the class-level right, the specific supplier is checked per instance,
					 // as in executeGetItem.
					 final Supplier suppl							= claClassification.getSupplier();
					 if (suppl != null && permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED,
							 suppl.toIdClassPair())) {
					 final KeyAttrSupplier keySuppl 					= new SupplierKeyAttrsConverter().convert(suppl);
					 // Each visible supplier carries its own links built in the search context.
					 getRestLinkService().addRestResourceLinks("/classifications/search", keySuppl,
					 createResourceContext(complexClaDataSource));
					 list.add(keySuppl);
					 }
				 }
				 cla.setSuppliers(list);
			 }
		 }
		return generateResponse(claList);
	}

	@Override
	public String getEntityName() {
		// Matches the prefix of the "claClassification#id" key used for item lookup.
		return "claClassification";
	}

	@Override
	protected Class getProtectedObjectClass() {
		// ClaClassification is also the class whose permission level gates enrichment in both
		// executeGetItem and executeSearch.
		return ClaClassification.class;
	}

}
