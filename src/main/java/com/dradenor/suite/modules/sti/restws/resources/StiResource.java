/*
 * Serves REST endpoints under /stis for strategic importance evaluations: searching them, fetching
 * one in detail, and starting new ones from posted XML. Searches and single lookups go through
 * Hibernate data sources injected as beans. Their results are then enriched from the
 * StrategicImportance entity loaded by id, adding suppliers, scope members, participants and
 * status only where the current user's permissions allow. Creation is handed to StiTaskHelper,
 * which turns the posted stream into a workflow object and returns a direct link that becomes the
 * Location header. The public methods delegate to inherited entry points or to
 * runWithAuthenticationAndChecks, and the execute methods do the work.
 */
package com.dradenor.suite.modules.sti.restws.resources;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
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
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.restws.dto.StiEvaluation;
import com.dradenor.suite.modules.sti.restws.dto.StiEvaluationData;
import com.dradenor.suite.modules.sti.restws.dto.StiEvaluationKeyAttr;
import com.dradenor.suite.modules.sti.restws.dto.StiEvaluationScope;
import com.dradenor.suite.modules.sti.restws.dto.StiEvaluationSearch;
import com.dradenor.suite.modules.sti.restws.dto.StiEvaluationWrapper;
import com.dradenor.suite.modules.sti.restws.dto.StiEvaluationsList;
import com.dradenor.suite.modules.sti.restws.resources.helpers.StiTaskHelper;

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

/**
 * Sti/Evaluation resource.
 */
@Path("/stis")
@Configurable
public class StiResource extends AbstractResource {

    private static final Logger logger = Log.getLogger(StiResource.class);

    /**
     * Backs single-item lookups in executeGetItem; the qualifier must match the configured bean
     * name exactly as spelled.
     */
    @Autowired
    @Qualifier("strategicImportanceRecourceDataSource")
    private RestHibernateMultiEntityDataSource stiRecourceDataSource;

    /**
     * Backs searches and supplies the resource context for supplier links added to search results.
     */
    @Autowired
    @Qualifier("strategicImportanceSearchDataSource")
    private RestHibernateDataSource stiSearchDataSource;

    /**
     * Loads the StrategicImportance entity by numeric id, so results can be given the suppliers,
     * scope, participants and status read from the entity itself.
     */
    @Operator(StrategicImportance.class)
    protected Loader<StrategicImportance> stiLoader;

    /**
     * Used for both class-level and per-object VIEWASSIGNED checks before any related supplier,
     * category, organization or region is exposed.
     */
    @Autowired
    @Qualifier("permissionService")
    PermissionService permissionService;

    @Autowired
    private WorkflowStatusConverter workflowStatusConverter;

    @Autowired
    private StiTaskHelper stiTaskHelper;


    @Override
    @GET
    @Path("/search")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response search(@QueryParam("userId") String userLogin) {
        return super.search(userLogin);
    }

    @POST
    @Path("/initiate_tasks")
    @Consumes({MediaType.APPLICATION_XML})
    public Response initiateTasksPost(@QueryParam("userId") String userId, final InputStream inputStream) {
        // The body runs only after the inherited authentication and checks for userId. Any
        // exception from the helper, including a link the URI constructor rejects, is turned into
        // a response by processException rather than thrown.
        return runWithAuthenticationAndChecks(userId, new IExecuteWithResponse<Response>() {
            @Override
            public Response execute() {
                try {
                    final String directLink = stiTaskHelper.createIncompleteWorkflowObject(inputStream);
                    // 303 See Other points the client at the incomplete workflow object the helper
                    // just created, whereas executePost answers 201 Created once an evaluation is
                    // actually initiated.
                    return Response.status(javax.ws.rs.core.Response.Status.SEE_OTHER).
                            location(new URI(directLink)).build();
                }catch (Exception e) {
                    return processException(e);
                }
            }
        });
    }

    @POST
    @Path("/tasks")
    @Consumes({MediaType.APPLICATION_XML})
    public Response postRequest(@QueryParam("userId") String userId, final InputStream inputStream) {
        return super.post(userId, inputStream);
    }

    @Override
    protected Response executePost(String userLogin, InputStream inputStream) {
        try {
            // The cast assumes the helper unmarshals a StiEvaluationData from this stream; any
            // other workflow type fails with ClassCastException, which the generic catch below
            // turns into a response.
            final StiEvaluationData stiEvaluationData = (StiEvaluationData) stiTaskHelper.validateAndUnmarshallWorkflowObject(inputStream);
            final String directLink = stiTaskHelper.initiateStiEvaluation(stiEvaluationData);
            return Response.status(javax.ws.rs.core.Response.Status.CREATED).
                    location(new URI(directLink)).build();
        }catch (BadRequestRestException bre) {
            throw bre;
        } catch (Exception e) {
            return processException(e);
        }
    }

    @Override
    @GET
    @Path("/sti/{id}")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response getItem(@QueryParam("userId") String userId, @PathParam("id") String id) {
        return super.getItem(userId, id);
    }

    @Override
    protected Response executeSearch() {
        return searchEvaluations("/stis/search");
    }

    @Override
    public String getEntityName() {
        return "strategicImportance";
    }

    /**
     * Runs the search through stiSearchDataSource and returns the list unchanged unless the
     * caller's STI level is VIEWALL. In that case each result costs one entity load, so a page of
     * fifty results means fifty loads.
     */
    private Response searchEvaluations(String entitySearchResource) {
        final EntityList<StiEvaluationSearch> stiEvaluations = doComplexSearch(stiSearchDataSource,
                StiEvaluationSearch.class, new StiEvaluationsList(), entitySearchResource);

        // if VIEWALL permission for STI exists - return supplier as well
        // without VIEWALL supplier is null
        PermissionLevel stiPermissionLevel = accountUtil.determinePermissionLevel(StrategicImportance.class);
        if (PermissionLevel.VIEWALL.equals(stiPermissionLevel)) {
            for (StiEvaluationSearch stiEvaluationSearch : stiEvaluations.getEntities()) {
                // The resource id must be numeric; otherwise Long.parseLong throws
                // NumberFormatException and the whole search fails.
                StrategicImportance dbSti = stiLoader.load(Long.parseLong(stiEvaluationSearch.getResourceId()));
                // VIEWALL on STI is not enough on its own: the supplier is attached only when the
                // user may also view that specific supplier, and results without a supplier keep a
                // null one.
                if(dbSti.getSupplier() != null && permissionService.isAuthorizedFor(CurrentUser.get(),
                        PermissionLevel.VIEWASSIGNED, dbSti.getSupplier().toIdClassPair())) {
                    KeyAttrSupplier keyAttrSupplier = new SupplierKeyAttrsConverter().convert(dbSti.getSupplier());
                    // Supplier links are built from the search resource path and the search data
                    // source context.
                    getRestLinkService().addRestResourceLinks(entitySearchResource, keyAttrSupplier,
                            createResourceContext(stiSearchDataSource));
                    stiEvaluationSearch.setSupplier(keyAttrSupplier);
                }
            }
        }

        return generateResponse(stiEvaluations);

    }

    @Override
    protected Response executeGetItem(String id) {
        // The id is matched on strategicImportance#id; the enrichment below runs only when the
        // mapped result is actually a StiEvaluation.
        final AbstractRestObject result = doGetItem(stiRecourceDataSource, "strategicImportance#id",
                id, StiEvaluation.class);
        if (result instanceof StiEvaluation) {
            final StiEvaluation stiEvaluation = (StiEvaluation) result;
            // The same id string is parsed again to load the entity, so a non-numeric id fails
            // here with NumberFormatException.
            final StrategicImportance dbSti = stiLoader.load(Long.parseLong(id));
            final List participants = getParticipants(dbSti);
            stiEvaluation.setParticipants(participants);
            // The scope is always attached, but each of its four lists is set only when the
            // entity's collection is non-null and the user holds VIEWASSIGNED on the whole class;
            // otherwise that list is left unset.
            StiEvaluationScope scope = new StiEvaluationScope();
            if(dbSti.getScopeSuppliers() != null && permissionService.isAuthorizedFor(CurrentUser.get(),
                    PermissionLevel.VIEWASSIGNED, Supplier.class)) {
                List<KeyAttrSupplier> suppliers = new ArrayList<KeyAttrSupplier>();
                // Within an allowed class, members are still filtered one by one; with three scope
                // suppliers and rights to only one, the list holds one entry, and it may end up
                // empty.
                for (Supplier supplier : dbSti.getScopeSuppliers()) {
                    if(permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED,
                            supplier.toIdClassPair())) {
                        suppliers.add(new SupplierKeyAttrsConverter().convert(supplier));
                    }
                }
                scope.setSuppliers(suppliers);
            }
            if(dbSti.getScopeMaterialGroups() != null && permissionService.isAuthorizedFor(CurrentUser.get(),
                    PermissionLevel.VIEWASSIGNED, MaterialGroup.class)) {
                List categories = new ArrayList();
                for (MaterialGroup materialGroup : dbSti.getScopeMaterialGroups()) {
                    if(permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED,
                            materialGroup.toIdClassPair())) {
                        categories.add(new CategoryKeyAttrConverter().convert(materialGroup));
                    }
                }
                scope.setCategories(categories);
            }

            if(dbSti.getScopeOrganizations() != null && permissionService.isAuthorizedFor(CurrentUser.get(),
                    PermissionLevel.VIEWASSIGNED, Organization.class)) {
                   List organizations = new ArrayList();
                  for (Organization organization : dbSti.getScopeOrganizations()) {
                    if(permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED,
                            organization.toIdClassPair())) {
                        organizations.add(new KeyAttrOrganizationConverter().convert(organization));
                    }
                 }
                 scope.setOrganizations(organizations);
            }

            if(dbSti.getScopeRegions() != null && permissionService.isAuthorizedFor(CurrentUser.get(),
                    PermissionLevel.VIEWASSIGNED, Region.class)) {
                   List regions = new ArrayList();
                   for (Region region:  dbSti.getScopeRegions()) {
                        if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED,
                                region.toIdClassPair())) {
                            regions.add(new RegionConverter().convert(region));
                        }
                    }
                 scope.setRegions(regions);
            }

            stiEvaluation.setScope(scope);
            // Status is set from the loaded entity's workflow status through the injected
            // converter.
            stiEvaluation.setStatus(workflowStatusConverter.convert(dbSti.getStatus()));
        }

        // Links and wrapping run for every result, including one that was not a StiEvaluation and
        // so got no enrichment.
        getRestLinkService().addRestResourceLinks("/stis/sti/{id}", result, createResourceContext(stiRecourceDataSource));
        final StiEvaluationWrapper stiEvaluationWrapper = new StiEvaluationWrapper();
        // The cast requires the result to be a StiEvaluationKeyAttr; any other type fails with a
        // ClassCastException.
        stiEvaluationWrapper.setStiEvaluationKeyAttr((StiEvaluationKeyAttr) result);
        return generateResponse(stiEvaluationWrapper);
    }

    @Override
    protected Class getProtectedObjectClass() {
        return StrategicImportance.class;
    }

}
