package com.dradenor.suite.modules.dev.restws.resources;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.dev.restws.dto.Task;
import com.dradenor.suite.modules.dev.restws.dto.TaskBase;
import com.dradenor.suite.modules.dev.restws.dto.TaskSearch;
import com.dradenor.suite.modules.dev.restws.dto.TaskSearchList;
import com.dradenor.suite.modules.dev.restws.dto.TaskWrapper;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.exceptions.PermissionException;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;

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

/**
 * Resource-class to handle actions related to Tasks.
 */
@Path("/tasks")
@Configurable
public class TaskResource extends AbstractResource {

    /**
     * Data source to be injected.
     */
    @Autowired
    @Qualifier("taskRestDataSource")
    private RestHibernateDataSource taskRestDataSource;

    /**
     * Data source to be injected.
     */
    @Autowired
    @Qualifier("taskSearchRestDataSource")
    private RestHibernateDataSource taskSearchRestDataSource;

    /**
     * The action loader.
     */
    @Operator(MctMeasure.class)
    protected Loader<MctMeasure> actionLoader;

    /**
     * The activity loader.
     */
    @Operator(MctActivity.class)
    protected Loader<MctActivity> activityLoader;

    /**
     * Get an item by given identifier.
     *
     * @param userLogin The user login
     * @param taskCode The identifier
     *
     * @return Response object.
     */
    @Override
    @GET
    @Path("/task/{code}")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response getItem(@QueryParam("userId") String userLogin, @PathParam("code") String taskCode) {
        return super.getItem(userLogin, taskCode);
    }

    /**
     * Search for tasks.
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
        return MctMeasure.class;
    }

    /**
     * Executes retrieving the object by given identifier.
     *
     * @param itemId The indicating identifier of and Object instance.
     * @return Response object.
     */
    @Override
    protected Response executeGetItem(String itemId) {
        // Both item lookup and search require VIEWALL on measures; any lower level, including
        // VIEWASSIGNED, is rejected before any data is loaded.
        if (PermissionLevel.VIEWALL != accountUtil.determinePermissionLevel(getProtectedObjectClass())) {
            throw new PermissionException(new TranslatableLabel());
        }
        // The path code is treated as the activity id, while the permission check and participants
        // come from the measure that owns the activity.
        AbstractRestObject taskRestObject = doGetItem(taskRestDataSource, "mctActivity#id", itemId, Task.class);
        if(taskRestObject != null){
            getRestLinkService().addRestResourceLinks("/tasks/task/{id}", taskRestObject, createResourceContext(taskRestDataSource));
            // A non-numeric code makes Long.parseLong throw NumberFormatException here, after
            // doGetItem has already found a match.
            MctActivity mctActivity = activityLoader.load(Long.parseLong(itemId));
            // The measure is reloaded by id from the activity's reference, and participants are
            // taken from that measure, not from the activity.
            MctMeasure measure = actionLoader.load(mctActivity.getMeasure().getId());
            List participants = getParticipants(measure);
            ((Task)taskRestObject).setParticipants(participants);
        }

        TaskWrapper taskWrapper = new TaskWrapper();
        // When no task is found the wrapper carries null, and no links or participants are added.
        taskWrapper.setTaskBase((TaskBase)taskRestObject);

        return generateResponse(taskWrapper);
    }

    /**
     * Executes searching for items by given search parameters.
     *
     * @return Response.
     */
    @Override
    protected Response executeSearch() {
        if (PermissionLevel.VIEWALL != accountUtil.determinePermissionLevel(getProtectedObjectClass())) {
            throw new PermissionException(new TranslatableLabel());
        }
        // The permission check is repeated here because search runs separately from item lookup.
        EntityList taskRestEntityList = doComplexSearch(taskSearchRestDataSource, TaskSearch.class, new TaskSearchList(), "/tasks/search");
        return generateResponse(taskRestEntityList);
    }

    /**
     * Get entity name to prepare Filter.
     *
     * @return the entity name
     */
    @Override
    public String getEntityName() {
        // Filters are built against activities, although permissions are checked on the measure
        // class.
        return "mctActivity";
    }
}
