/*
 * Serves milestones as "workpackages" over REST, in XML or JSON, either as one item looked up by
 * id or as a search result. The public GET methods pass the caller's login to the base class. The
 * overridden execute methods, getEntityName and getProtectedObjectClass supply the
 * milestone-specific steps. Both execute paths require VIEWALL on the project class before any
 * data is read. The item path also fills the workpackage's actions from the milestone's working
 * measures, but only when the caller may view all measures.
 */
package com.dradenor.suite.modules.dev.restws.resources;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.dev.restws.converters.ActionClassKeyConverter;
import com.dradenor.suite.modules.dev.restws.dto.Workpackage;
import com.dradenor.suite.modules.dev.restws.dto.WorkpackageSearch;
import com.dradenor.suite.modules.dev.restws.dto.WorkpackageSearchList;
import com.dradenor.suite.modules.dev.restws.dto.WorkpackageWrapper;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestone;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.services.MctProjectService;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctProjectServiceImpl;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.exceptions.PermissionException;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;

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

@Path("/workpackages")
@Configurable
public class WorkpackageResource extends AbstractResource {
    /**
     * Data source for single workpackage lookups; also used to build the link context for the item
     * response.
     */
    @Autowired
    @Qualifier("workpackageRestDataSource")
    private RestHibernateDataSource wpRestDataSource;
    /**
     * Separate data source used only by the search endpoint.
     */
    @Autowired
    @Qualifier("workpackageSearchRestDataSource")
    private RestHibernateDataSource wpSearchRestDataSource;
    @Autowired
    @Qualifier("permissionService")
    PermissionService permissionService;
    /**
     * Loads the milestone domain object so its working measures can be queried; the item DTO alone
     * is not used for that.
     */
    @Operator(MctMilestone.class)
    protected Loader<MctMilestone> milestoneLoader;
    @Autowired
    private MctProjectService projectService;
    @Autowired
    private ActionClassKeyConverter actionClassKeyConverter;

    protected DAO<MctMeasure> measureDao = DAOImpl.createDAO(MctMeasure.class);

    @Override
    @GET
    @Path("/workpackage/{code}")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response getItem(@QueryParam("userId") String userLogin, @PathParam("code") String workpackageCode) {
        return super.getItem(userLogin, workpackageCode);
    }

    @Override
    @GET
    @Path("/search")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response search(@QueryParam("userId") String userLogin) {
        return super.search(userLogin);
    }

    @Override
    protected Response executeGetItem(String workpackageId) {
        // Access is gated on the project class, not the milestone class; any level other than
        // VIEWALL throws a PermissionException with an empty label.
        if (PermissionLevel.VIEWALL != accountUtil.determinePermissionLevel(getProtectedObjectClass())) {
            throw new PermissionException(new TranslatableLabel());
        }
        // The key "mctMilestone#id" uses the same prefix that getEntityName returns.
        Workpackage workpackage = (Workpackage) doGetItem(wpRestDataSource, "mctMilestone#id", workpackageId, Workpackage.class);

        // Actions are only replaced when the item exists and the caller has VIEWALL on measures;
        // otherwise the DTO keeps what the data source produced.
        if (workpackage != null && PermissionLevel.VIEWALL.equals(accountUtil.determinePermissionLevel(MctMeasure.class))) {
            // workpackageId must parse as a decimal long; a non-numeric value throws
            // NumberFormatException here.
            MctMilestone doWp = milestoneLoader.load(Long.parseLong(workpackageId));

            // The cast requires the injected project service to be MctProjectServiceImpl; any
            // other implementation fails with ClassCastException.
            Set<MctMeasure> measureSet = ((MctProjectServiceImpl) projectService).getWorkingMeasuresByCriteria(doWp);

            List actionList = new ArrayList<>();
            // Each measure becomes a key-form action via the converter, in the set's iteration
            // order.
            for (MctMeasure measure : measureSet) {
                actionList.add(actionClassKeyConverter.convertToBase(measure));
            }
            workpackage.setActions(actionList);
        }
        // Links are built from the item template, with the workpackage filling {id}.
        getRestLinkService().addRestResourceLinks("/workpackages/workpackage/{id}", workpackage, createResourceContext(wpRestDataSource));
        WorkpackageWrapper workpackageWrapper = new WorkpackageWrapper();
        workpackageWrapper.setWorkpackageBase(workpackage);
        return generateResponse(workpackageWrapper);
    }

    @Override
    protected Response executeSearch() {
        if (PermissionLevel.VIEWALL != accountUtil.determinePermissionLevel(getProtectedObjectClass())) {
            throw new PermissionException(new TranslatableLabel());
        }

        // Search results are typed as WorkpackageSearch entries collected into a
        // WorkpackageSearchList, with "/workpackages/search" passed as the resource path.
        EntityList wpList = doComplexSearch(wpSearchRestDataSource, WorkpackageSearch.class, new WorkpackageSearchList(), "/workpackages/search");
        return generateResponse(wpList);
    }

    @Override
    public String getEntityName() {
        // Must match the "mctMilestone" prefix of the lookup key used in executeGetItem.
        return "mctMilestone";
    }

    @Override
    protected Class getProtectedObjectClass() {
        // Both execute methods check permission against this class, so rights on projects decide
        // access to their milestones.
        return MctProject.class;
    }


}
