/*
 * Serves measure records ("mctMeasure") as XML or JSON under /actions: one item by id, a search,
 * and two task-posting endpoints. The public GET and POST tasks methods hand off to the inherited
 * getItem, search and post, while the protected execute methods below are the overrides that build
 * each response. For a caller whose level on MctMeasure is VIEWALL, executeGetItem reloads the
 * domain object and adds participants, a permission-filtered focus scope and linked tasks to the
 * DTO. The two data sources, the permission service, the task helper and the measure loader are
 * injected fields that every request shares.
 */
package com.dradenor.suite.modules.dev.restws.resources;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.dev.restws.dto.Action;
import com.dradenor.suite.modules.dev.restws.dto.ActionKey;
import com.dradenor.suite.modules.dev.restws.dto.ActionSearch;
import com.dradenor.suite.modules.dev.restws.dto.ActionSearchList;
import com.dradenor.suite.modules.dev.restws.dto.ActionWrapper;
import com.dradenor.suite.modules.dev.restws.dto.FocusScope;
import com.dradenor.suite.modules.dev.restws.dto.TaskBase;
import com.dradenor.suite.modules.dev.restws.dto.tasks.DevTaskData;
import com.dradenor.suite.modules.dev.restws.resources.post.DevTaskHelperImpl;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctMeasureLoaderImpl;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;
import com.dradenor.suite.modules.restws.md.category.converters.CategoryKeyAttrConverter;
import com.dradenor.suite.modules.restws.md.organization.converters.KeyAttrOrganizationConverter;
import com.dradenor.suite.modules.restws.md.region.converters.RegionConverter;
import com.dradenor.suite.modules.restws.md.supplier.converters.SupplierKeyAttrsConverter;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Required;

/**
 * Class to produce xml and json representations of actions.
 */
@Path("/actions")
@Configurable
@SuppressWarnings({"UnusedParameters", "unchecked"})
public class ActionResource extends AbstractResource {

   private static Logger logger = Log.getLogger(ActionResource.class);

   private RestHibernateDataSource actionRestDataSource;

   private RestHibernateDataSource actionSearchRestDataSource;

   private PermissionService permissionService;

   private DevTaskHelperImpl devTaskHelper;

   // Besides plain loading, executeGetItem casts this loader to MctMeasureLoaderImpl to load
   // activities, so the injected loader must be that implementation or a ClassCastException
   // follows.
   @Operator(value = MctMeasure.class)
   protected Loader<MctMeasure> actionLoader;
   
   @Override
   @GET
   @Path("/action/{code}")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public Response getItem(@QueryParam("userId") String userLogin, @PathParam("code") String actionCode) {
      return super.getItem(userLogin, actionCode);
   }

   @Override
   @GET
   @Path("/search")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public Response search(@QueryParam("userId") String userLogin) {
      return super.search(userLogin);
   }

   @POST
   @Path("/tasks")
   @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public Response postRequest(@QueryParam("userId") String userLogin, InputStream inputStream) {
      return super.post(userLogin, inputStream);
   }

   /**
    * Execute an action view request.
    *
    * @param itemId an action id.
    * @return an action view response.
    */
   protected Response executeGetItem(String itemId) {
      // The "mctMeasure#id" key matches getEntityName. The block below runs only when an item was
      // found and the user holds VIEWALL on MctMeasure, the level at which determineDtoClass keeps
      // the passed Action class, which is why the cast to Action holds.
      AbstractRestObject actionKey = doGetItem(actionRestDataSource, "mctMeasure#id", itemId, Action.class);
      
      /*
       * including additional data to the extended representation.
       */
      if(actionKey!=null && PermissionLevel.VIEWALL.equals(accountUtil.determinePermissionLevel(MctMeasure.class))){
    	  Action action = (Action) actionKey;
    	  // The domain object is reloaded from the path value, so a non-numeric id such as "abc"
    	  // throws NumberFormatException here.
    	  MctMeasure actionDomainObject = actionLoader.load(Long.parseLong(itemId));
    	  
    	  // ################ Process the Participants ##################
    	  
    	  List participants = getParticipants(actionDomainObject);
    	  action.setParticipants(participants);
    	  
    	  // ################ Process the Scope Definitions ##################
    	  
    	  FocusScope scope = new FocusScope();
    	  
    	  // Each scope list passes two checks: VIEWASSIGNED on the whole Supplier class, then
    	  // VIEWASSIGNED on each supplier's id/class pair. With three suppliers of which the user
    	  // is assigned two, the list holds two entries. If the set is null or the class check
    	  // fails, setSuppliers is never called.
    	  if(actionDomainObject.getSuppliers()!=null && permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, Supplier.class)){
    		  List suppliers = new ArrayList();
    		  Set<Supplier> suppliersDo = actionDomainObject.getSuppliers();
    		  for(Supplier supplier : suppliersDo){
    			  if(permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, supplier.toIdClassPair()))
    				  suppliers.add(new SupplierKeyAttrsConverter().convert(supplier));
    		  }
    		  scope.setSuppliers(suppliers);
    	  }
    	  
    	  // Categories (MaterialGroup) go through the same class-level and then per-object
    	  // VIEWASSIGNED filter as suppliers.
    	  if(actionDomainObject.getCategories()!=null && permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, MaterialGroup.class)){
    		  List categories = new ArrayList();
    		  for(MaterialGroup category : actionDomainObject.getCategories()){
    			  if(permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, category.toIdClassPair()))
    				  categories.add(new CategoryKeyAttrConverter().convert(category));
    		  }
    		  scope.setCategories(categories);
    	  }
    	  
    	  // Organizations go through the same two-level VIEWASSIGNED filter.
    	  if(actionDomainObject.getOrganizations()!=null  && permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, Organization.class)){
    		  List organizations = new ArrayList();
    		  for(Organization organization : actionDomainObject.getOrganizations()){
    			  if(permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, organization.toIdClassPair()))
    				  organizations.add(new KeyAttrOrganizationConverter().convert(organization));
    		  }
    		  scope.setOrganizations(organizations);
    	  }
    	  
    	  // Regions go through the same two-level VIEWASSIGNED filter.
    	  if(actionDomainObject.getRegions()!=null && permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, Region.class)){
    		  List regions = new ArrayList();
    		  for(Region region : actionDomainObject.getRegions()){
    			  if(permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, region.toIdClassPair()))
    				  regions.add(new RegionConverter().convert(region));
    		  }
    		  scope.setRegions(regions);
    	  }
    	  
    	  // The scope is attached even when all four blocks were skipped, so the caller then gets
    	  // an empty FocusScope.
    	  action.setFocusScope(scope);
    	  
    	  // ################ Process the linked tasks ##################
    	  
    	  ((MctMeasureLoaderImpl)actionLoader).loadMctMeasureActivies(actionDomainObject);
    	  
    	  // Activities are loaded through the cast loader just before this check. Each becomes a
    	  // TaskBase that carries only the id as a string (42 becomes "42") and the name, and no
    	  // permission filter applies to tasks.
    	  if(actionDomainObject.getActivities()!=null){
    		  List<TaskBase> tasks = new ArrayList<TaskBase>();    		  
    		  Iterator<MctActivity> iter = actionDomainObject.getActivities().iterator();
    		  while(iter.hasNext()){
    			  TaskBase task = new TaskBase();
    			  MctActivity taskDomainObject = iter.next();
    			  task.setResourceId(String.valueOf(taskDomainObject.getId()));
    			  task.setTitle(taskDomainObject.getName());
    			  tasks.add(task);
    		  }
    		  action.setTasks(tasks);
    	  }
      }
      
      // Resource links are added for every permission level, not only for the extended
      // representation.
      getRestLinkService().addRestResourceLinks("/actions/action/{id}", actionKey, createResourceContext(actionRestDataSource));
      ActionWrapper actionWrapper = new ActionWrapper();
      actionWrapper.setActionKey((EntityRestObject) actionKey);
      return generateResponse(actionWrapper);
   }

   /**
    * Create an incomplete workflow object from the posted data and redirect to it.
    *
    * @return a see-other response with the link to the created object.
    */
   @POST
   @Path("/initiate_tasks")
   @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public Response initiateTasksPost(@QueryParam("userId") String userLogin, final InputStream inputStream) {
      // Runs inside the inherited authentication and check wrapper. The helper builds an
      // incomplete workflow object from the posted body, and the reply is 303 See Other pointing
      // at it. Any exception, including a URISyntaxException for a malformed link, is turned into
      // a response by processException.
      return runWithAuthenticationAndChecks(userLogin, new IExecuteWithResponse<Response>() {

         @Override
         public Response execute() {
            try {
               // create incomplete workflow object.
               String directLink = devTaskHelper.createIncompleteWorkflowObject(inputStream);

               // return link to created object.
               return Response.status(Status.SEE_OTHER).location(new URI(directLink)).build();

            } catch (Exception e) {
               return processException(e);
            }
         }

      });
   }

   /** {@inheritDoc} */
   @Override
   protected Response executeSearch() {
      // Search results come from the separate search data source, with "/actions/search" as the
      // base path for the list.
      EntityList actionList = doComplexSearch(actionSearchRestDataSource, ActionSearch.class, new ActionSearchList(),
            "/actions/search");
      return generateResponse(actionList);
   }

   /** {@inheritDoc} */
   @Override
   protected Class determineDtoClass(PermissionLevel permissionLevel, Class sourceDtoClass) {
      Class result = sourceDtoClass;

      // VIEWKEY narrows the DTO to ActionKey. VIEWALL and every other level keep the passed class,
      // so for VIEWASSIGNED an Action.class argument stays Action.class.
      if (permissionLevel == PermissionLevel.VIEWKEY) {
         // restricted resource representation.
         result = ActionKey.class;
      } else if (permissionLevel == PermissionLevel.VIEWALL) {
         // extended resource representation.
         result = sourceDtoClass;
      }

      return result;
   }

   @Override
   protected Response executePost(String userLogin, InputStream inputStream) {
      try {

         // Unlike initiate_tasks, this endpoint only validates and unmarshals the body into
         // DevTaskData and returns 201 Created with a generated initiation link; the cast fails if
         // the helper returns another type.
         DevTaskData devTaskData = (DevTaskData) devTaskHelper.validateAndUnmarshallWorkflowObject(inputStream);

         // generate link used to initiate action creation.
         String directLink = devTaskHelper.generateActionInitiationLink(devTaskData);

         return Response.status(Status.CREATED).location(new URI(directLink)).build();

      } catch (Exception e) {
         return processException(e);
      }

   }

   /**
    * Return value of entity name attribute.
    *
    * @return entity name.
    */
   @Override
   public String getEntityName() {
      // Must match the "mctMeasure#id" key prefix used in executeGetItem.
      return "mctMeasure";
   }

   /**
    * Return class of protected domain object.
    *
    * @return class type of domain object to protect.
    */
   @Override
   protected Class getProtectedObjectClass() {
      // MctMeasure is also the class whose permission level executeGetItem checks for VIEWALL.
      return MctMeasure.class;
   }

   /**
    * Set action rest data source.
    *
    * @param actionRestDataSource a data source.
    */
   @Required
   public void setActionRestDataSource(RestHibernateDataSource actionRestDataSource) {
      // Spring's @Required makes bean setup fail when this data source or any other @Required
      // setter below is not configured.
      this.actionRestDataSource = actionRestDataSource;
   }

   /**
    * Set action search rest data source.
    *
    * @param actionSearchRestDataSource a data source.
    */
   @Required
   public void setActionSearchRestDataSource(RestHibernateDataSource actionSearchRestDataSource) {
      this.actionSearchRestDataSource = actionSearchRestDataSource;
   }

   /**
    * Set permission service.
    *
    * @param permissionService service.
    */
   @Required
   public void setPermissionService(PermissionService permissionService) {
      this.permissionService = permissionService;
   }

   /**
    * Injects dev task helper.
    *
    * @param devTaskHelper {@link DevTaskHelperImpl} bean.
    */
   @Required
   public void setDevTaskHelper(DevTaskHelperImpl devTaskHelper) {
      this.devTaskHelper = devTaskHelper;
   }

}
