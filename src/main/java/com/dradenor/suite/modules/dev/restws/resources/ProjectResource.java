/*
 * Serves projects over REST under /projects with a single-project lookup and a search, both built
 * by overriding AbstractResource hooks. executeGetItem fetches the project DTO from the project
 * data source. Only when the DTO exists and the user holds VIEWALL on MctProject does it load the
 * domain project and add participants, actions, workpackages and a focus scope. Each focus-scope
 * entry is kept only if it passes a per-object VIEWASSIGNED check. The result then gets REST links
 * and is wrapped in a ProjectWrapper, while search runs a complex search over a separate data
 * source.
 */
package com.dradenor.suite.modules.dev.restws.resources;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.dev.restws.converters.ActionClassKeyConverter;
import com.dradenor.suite.modules.dev.restws.dto.ActionBase;
import com.dradenor.suite.modules.dev.restws.dto.FocusScope;
import com.dradenor.suite.modules.dev.restws.dto.Project;
import com.dradenor.suite.modules.dev.restws.dto.ProjectKey;
import com.dradenor.suite.modules.dev.restws.dto.ProjectSearch;
import com.dradenor.suite.modules.dev.restws.dto.ProjectSearchList;
import com.dradenor.suite.modules.dev.restws.dto.ProjectWrapper;
import com.dradenor.suite.modules.dev.restws.dto.WorkpackageBase;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestone;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.services.MctProjectService;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;
import com.dradenor.suite.modules.restws.md.category.converters.CategoryKeyAttrConverter;
import com.dradenor.suite.modules.restws.md.organization.converters.KeyAttrOrganizationConverter;
import com.dradenor.suite.modules.restws.md.region.converters.RegionConverter;
import com.dradenor.suite.modules.restws.md.supplier.converters.SupplierKeyAttrsConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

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

/**
 * Resource-class to handle actions related to projects.
 */
@Path("/projects")
@Configurable
public class ProjectResource extends AbstractResource {

    /**
     * Data source to be injected.
     */
    @Autowired
    @Qualifier("projectRestDataSource")
    private RestHibernateDataSource projectRestDataSource;

    /**
     * Data source to be injected.
     */
    @Autowired
    @Qualifier("projectSearchRestDataSource")
    private RestHibernateDataSource projectSearchRestDataSource;

    /**
     * Permission service to be injected.
     */
    @Autowired
    @Qualifier("permissionService")
    PermissionService permissionService;

    /**
     * The project loader.
     */
    @Operator(MctProject.class)
    protected Loader<MctProject> projectLoader;

    /**
     * Supplies the measures of a project and the milestone a measure is bound to, which
     * executeGetItem uses to separate project-level actions from workpackage actions.
     */
    @Autowired
    private MctProjectService projectService;

    /**
     * Shared converter that turns each MctMeasure into an ActionBase, both for project-level
     * actions and inside convertToActionBaseList.
     */
    @Autowired
    private ActionClassKeyConverter actionClassKeyConverter;

    /**
     * Get an item by given identifier.
     *
     * @param userLogin The user login
     * @param projectCode The identifier
     *
     * @return Response object.
     */
    @Override
    @GET
    @Path("/project/{code}")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response getItem(@QueryParam("userId") String userLogin, @PathParam("code") String projectCode) {
        // The code path segment becomes the item identifier; in the enriched branch it is parsed
        // with Long.valueOf, so a non-numeric code throws NumberFormatException there.
        return super.getItem(userLogin, projectCode);
    }

    /**
     * Search for projects.
     * All the search parameters are defined as query parameters for this method.
     *
     * @param userLogin The user login
     * @return Response object.
     */
    @Override
    @GET
    @Path("/search")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response search(@QueryParam("userId") String userLogin) {
        return super.search(userLogin);
    }

    /**
     * Returns object class to determine if user can access entity by permissions on class.
     *
     * @return The class of the object we're working with
     */
    @Override
    protected Class getProtectedObjectClass() {
        // Class-level permission target; executeGetItem checks VIEWALL against the same class
        // before enriching the DTO.
        return MctProject.class;
    }

    /**
     * Executes retrieving the object by given identifier.
     *
     * @param itemId The identifier.
     * @return Response object.
     */
    @Override
    protected Response executeGetItem(String itemId) {
        Project project;
        // Looks the DTO up by the mctProject id, matching the prefix that getEntityName returns.
        AbstractRestObject projectRestObject = doGetItem(projectRestDataSource, "mctProject#id", itemId, Project.class);
        // Enrichment needs both a found DTO and VIEWALL; otherwise the bare DTO, or null, still
        // receives links and is wrapped below.
        if(projectRestObject != null && PermissionLevel.VIEWALL.equals(
                accountUtil.determinePermissionLevel(MctProject.class))){
            // The domain entity is reloaded because participants, measures, milestones and the
            // calculation come from MctProject, not from the DTO.
            MctProject mctProject = projectLoader.load(Long.valueOf(itemId));
            List participants = getParticipants(mctProject);
            project = (Project)projectRestObject;
            project.setParticipants(participants);
            Set<MctMeasure> mctMeasures = projectService.getMeasures(mctProject);
            List<ActionBase> actions = new ArrayList<>();
            /** Add only non-workpackage bound actions on the project level */
            for(MctMeasure mctMeasure : mctMeasures){
                // A measure with no milestone counts as project-level. For example, with measure A
                // unbound and measure B on milestone M, the actions list is [A] and B appears only
                // under M's workpackage.
                if(projectService.getMilestone(mctMeasure) == null){
                    actions.add(actionClassKeyConverter.convertToBase(mctMeasure));
                }
            }
            project.setActions(actions);

            List<WorkpackageBase> workpackages = new ArrayList<>();
            // Builds one WorkpackageBase per milestone from its id as a string, its translated
            // name and all of its measures.
            for(MctMilestone workpackage : mctProject.getMilestones()){
                WorkpackageBase workpackageNew = new WorkpackageBase();
                workpackageNew.setResourceId(workpackage.getId().toString());
                workpackageNew.setTitle(workpackage.getName().getTranslation());
                workpackageNew.setActions(convertToActionBaseList(workpackage.getMeasures()));
                workpackages.add(workpackageNew);
            }
            project.setWorkpackages(workpackages);
            // Each of the four scope dimensions below is filled only when its collection is
            // non-null and the user has VIEWASSIGNED on the whole class; if that class check
            // fails, the dimension is never set on the scope.
            FocusScope scope = new FocusScope();
            // Inside an allowed dimension each element is checked again by id and class. If the
            // user may view 2 of 3 suppliers, the supplier list has 2 entries.
            if(mctProject.getCalculation().getSuppliers() != null &&
                    permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, Supplier.class)){
                List supplierKeys = new ArrayList<>();
                Set<Supplier> supplierSet = mctProject.getCalculation().getSuppliers();
                for(Supplier supplier : supplierSet){
                    if(permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, supplier.toIdClassPair())){
                        supplierKeys.add(new SupplierKeyAttrsConverter().convert(supplier));
                    }
                }
                scope.setSuppliers(supplierKeys);
            }
            // Material groups follow the same two-level check and are exposed as categories.
            if(mctProject.getCalculation().getMaterialGroups() != null &&
                    permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, MaterialGroup.class)){
                List categoryKeys = new ArrayList<>();
                for(MaterialGroup category : mctProject.getCalculation().getMaterialGroups()){
                    if(permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, category.toIdClassPair())){
                        categoryKeys.add(new CategoryKeyAttrConverter().convert(category));
                    }
                }
                scope.setCategories(categoryKeys);
            }
            // Organizations use the same class-level, then per-object, filtering.
            if(mctProject.getCalculation().getOrganizations() != null &&
                    permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, Organization.class)){
                List organizationKeyConverters = new ArrayList<>();
                for(Organization organization : mctProject.getCalculation().getOrganizations()){
                    /** Add Organization only if user has permission */
                    if(permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, organization.toIdClassPair())){
                        organizationKeyConverters.add(new KeyAttrOrganizationConverter().convert(organization));
                    }
                }
                scope.setOrganizations(organizationKeyConverters);
            }
            // Regions use the same filtering and are converted with the full RegionConverter
            // rather than a key converter.
            if(mctProject.getCalculation().getRegions() != null &&
                    permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, Region.class)){
                List regionKeys = new ArrayList<>();
                for(Region region : mctProject.getCalculation().getRegions()){
                    /** Add Region only if user has permission */
                    if(permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, region.toIdClassPair())){
                        regionKeys.add(new RegionConverter().convert(region));
                    }
                }
                scope.setRegions(regionKeys);
            }
            project.setFocusScope(scope);
        }
        // Links are added after enrichment and in both branches, using the project data source's
        // resource context.
        getRestLinkService().addRestResourceLinks("/projects/project/{id}", projectRestObject, createResourceContext(projectRestDataSource));

        ProjectWrapper projectWrapper = new ProjectWrapper();
        // The data source result is cast to ProjectKey, so whatever doGetItem returns for
        // Project.class must be of that type.
        projectWrapper.setProjectKey((ProjectKey) projectRestObject);

        return generateResponse(projectWrapper);
    }

    /**
     * Converts every measure of a milestone with no milestone filtering; list order follows the
     * set's iteration order.
     */
    private List<ActionBase> convertToActionBaseList(Set<MctMeasure> measureSet) {

        List<ActionBase> actionBaseList = new ArrayList<>();
        for(MctMeasure measure : measureSet){
            actionBaseList.add(actionClassKeyConverter.convertToBase(measure));
        }
        return actionBaseList;

    }

    /**
     * Executes searching for items by given search parameters.
     *
     * @return Response object.
     */
    @Override
    protected Response executeSearch() {
        // Search uses its own data source, the ProjectSearch DTO and the /projects/search link
        // base, and this method adds no VIEWALL check of its own.
        EntityList projectEntityList = doComplexSearch(projectSearchRestDataSource, ProjectSearch.class, new ProjectSearchList(), "/projects/search");
        return generateResponse(projectEntityList);
    }

    /**
     * Get entity name to prepare Filter.
     *
     * @return the entity name
     */
    @Override
    public String getEntityName() {
        // Must stay consistent with the mctProject prefix used in the id lookup in executeGetItem.
        return "mctProject";
    }
}
