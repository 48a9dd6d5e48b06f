/*
 * Serves measure types ("mctType") as XML or JSON under /dev_types, both as a single item and as a
 * search list, with data sources and the permission service autowired by qualifier. For a caller
 * with VIEWALL on MctType, each returned DTO is enriched from a freshly loaded MctType. Maturity
 * level titles are added only when the type allows them, and main focus titles likewise, in both
 * paths. The single-item view also adds a scope definition made of the type's four multi-value
 * settings, which search results do not get.
 */
package com.dradenor.suite.modules.dev.restws.resources;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.dev.restws.dto.ActionType;
import com.dradenor.suite.modules.dev.restws.dto.ActionTypeKey;
import com.dradenor.suite.modules.dev.restws.dto.ActionTypeScope;
import com.dradenor.suite.modules.dev.restws.dto.ActionTypeSearch;
import com.dradenor.suite.modules.dev.restws.dto.ActionTypeSearchList;
import com.dradenor.suite.modules.dev.restws.dto.ActionTypeWrapper;
import com.dradenor.suite.modules.dev.restws.dto.MainFocus;
import com.dradenor.suite.modules.dev.restws.dto.MaturityLevel;
import com.dradenor.suite.modules.meacontrolling.domain.MctMainFocus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMaturityLevel;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;

import java.util.ArrayList;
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
 * Class to produce xml and json representations of action types.
 */
@Path("/dev_types")
@Configurable
@SuppressWarnings({"unchecked", "UnusedDeclaration"})
public class ActionTypeResource extends AbstractResource {

   @Autowired
   @Qualifier("typeRestDataSource")
   private RestHibernateDataSource typeRestDataSource;

   @Autowired
   @Qualifier("typeSearchRestDataSource")
   private RestHibernateDataSource typeSearchRestDataSource;

   @Autowired
   @Qualifier("permissionService")
   private PermissionService permissionService;
   
   @Operator(value = MctType.class)
   private Loader<MctType> typeLoader;
   
   @Override
   @GET
   @Path("/type/{code}")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public Response getItem(@QueryParam("userId") String userLogin, @PathParam("code") String typeCode) {
      return super.getItem(userLogin, typeCode);
   }

   /**
    * Search request.
    *
    * @return list of entities.
    */
   @Override
   @GET
   @Path("/search")
   @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
   public Response search(@QueryParam("userId") String userLogin) {
      return super.search(userLogin);
   }

   /**
    * Return class of protected domain object.
    *
    * @return class type of domain object to protect.
    */
   @Override
   protected Class getProtectedObjectClass() {
      return MctType.class;
   }

   /**
    * Execute a view item request.
    *
    * @param itemId item identifier.
    * @return action_type response.
    */
   protected Response executeGetItem(String itemId) {
      AbstractRestObject typeKey = doGetItem(typeRestDataSource, "mctType#id", itemId, ActionType.class);
      // Links are added before the extension, on the bare DTO, and for any permission level.
      getRestLinkService().addRestResourceLinks("/dev_types/type/{id}", typeKey, createResourceContext(typeRestDataSource));
      
      // Extension runs only for a found item and VIEWALL on MctType; the cast to ActionType relies
      // on ActionType being the DTO class passed to doGetItem.
      if(typeKey!=null && PermissionLevel.VIEWALL.equals(accountUtil.determinePermissionLevel(MctType.class))){
    	 ActionType type = (ActionType)typeKey;
         // The id is parsed again from the path value, so a non-numeric id throws
         // NumberFormatException.
         MctType typeDomainObject = typeLoader.load(Long.parseLong(itemId));
         // Both the allow flag and a non-empty set are required; otherwise setMaturityLevels is
         // never called and the DTO keeps its default.
         if(typeDomainObject.isAllowMatLevel() && !typeDomainObject.getMaturityLevels().isEmpty()){
        	 List<MaturityLevel> maturityLevels = new ArrayList<MaturityLevel>();
        	 type.setMaturityLevels(maturityLevels);
        	 
        	 for(MctMaturityLevel maturityLevel: typeDomainObject.getMaturityLevels()){
        		 MaturityLevel mLevel = new MaturityLevel();
        		 // The title is the translation of the level's name; no other level field is
        		 // copied.
        		 mLevel.setTitle(maturityLevel.getName().getTranslation());
        		 maturityLevels.add(mLevel);
        	 }
         }
         
         // Main focuses follow the same rule: the allow flag plus a non-empty set.
         if(typeDomainObject.isAllowFocus() && !typeDomainObject.getMainFocuses().isEmpty()){
        	 List<MainFocus> mainFocuses = new ArrayList<MainFocus>();
        	 type.setMainFocuses(mainFocuses);
        	 
        	 for(MctMainFocus mainFocus : typeDomainObject.getMainFocuses()){
        		 MainFocus mFocus = new MainFocus();
        		 mFocus.setTitle(mainFocus.getName().getTranslation());
        		 mainFocuses.add(mFocus);
        	 }
         }
         
         ActionTypeScope scopeDefinition = new ActionTypeScope();
         type.setScopeDefinition(scopeDefinition);
         
         // Each scope field is the enum constant's name() string, not a translated label.
         scopeDefinition.setSupplier(typeDomainObject.getMultiSupplierType().name());
         scopeDefinition.setCategory(typeDomainObject.getMultiCategoryType().name());
         scopeDefinition.setOrganization(typeDomainObject.getMultiOrganizationType().name());
         scopeDefinition.setRegion(typeDomainObject.getMultiRegionType().name());
      }
      
      ActionTypeWrapper actionTypeWrapper = new ActionTypeWrapper();
      actionTypeWrapper.setActionTypeKey((ActionTypeKey) typeKey);
      return generateResponse(actionTypeWrapper);
   }

   /**
    * Execute search request.
    *
    * @return list of objects.
    */
   protected Response executeSearch() {
      EntityList typesList = doComplexSearch(typeSearchRestDataSource, ActionTypeSearch.class, new ActionTypeSearchList(),
              "/dev_types/search");
      // The VIEWALL check repeats for each entry, and every non-null entry then triggers its own
      // typeLoader.load, so a page of 20 types means 20 loads.
      for(ActionTypeSearch typeDto : (List<ActionTypeSearch>)typesList.getEntities()){
    	  if(typeDto!=null && PermissionLevel.VIEWALL.equals(accountUtil.determinePermissionLevel(MctType.class))){
        	 // The DTO's resource id string is parsed back to the long key of the domain object.
        	 MctType typeDomainObject = typeLoader.load(Long.parseLong(typeDto.getResourceId()));
        	 
        	 // Same maturity-level rule as the single-item view, but search entries receive no
        	 // scope definition.
        	 if(typeDomainObject.isAllowMatLevel() && !typeDomainObject.getMaturityLevels().isEmpty()){
            	 List<MaturityLevel> maturityLevels = new ArrayList<MaturityLevel>();
            	 typeDto.setMaturityLevels(maturityLevels);
            	 
            	 for(MctMaturityLevel maturityLevel: typeDomainObject.getMaturityLevels()){
            		 MaturityLevel mLevel = new MaturityLevel();
            		 mLevel.setTitle(maturityLevel.getName().getTranslation());
            		 maturityLevels.add(mLevel);
            	 }
             }
             
             // Same main-focus rule as the single-item view.
             if(typeDomainObject.isAllowFocus() && !typeDomainObject.getMainFocuses().isEmpty()){
            	 List<MainFocus> mainFocuses = new ArrayList<MainFocus>();
            	 typeDto.setMainFocuses(mainFocuses);
            	 
            	 for(MctMainFocus mainFocus : typeDomainObject.getMainFocuses()){
            		 MainFocus mFocus = new MainFocus();
            		 mFocus.setTitle(mainFocus.getName().getTranslation());
            		 mainFocuses.add(mFocus);
            	 } 
             }
       }
      }
      
      // The list is returned whether or not any entry was extended.
      return generateResponse(typesList);
   }

   /**
    * Return value of entity name attribute.
    *
    * @return entity name.
    */
   @Override
   public String getEntityName() {
      // Must match the "mctType#id" key prefix used in executeGetItem.
      return "mctType";
   }

}
