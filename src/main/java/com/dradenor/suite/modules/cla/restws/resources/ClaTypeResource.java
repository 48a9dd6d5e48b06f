/*
 * Serves classification types over REST under /classification_types, in XML or JSON. A single type
 * is fetched through getItem and a list through search, both delegating to AbstractResource. The
 * overridden executeGetItem and executeSearch query complexClaTypeDataSource. For users allowed to
 * view all types, they enrich the DTOs from the ClaType entity loaded by id: the item gains its
 * category and organization scope and its class keys, and each search row gains class keys with
 * links. Both methods return their result through generateResponse.
 */
package com.dradenor.suite.modules.cla.restws.resources;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.restws.converters.ClassificationClassKeyConverter;
import com.dradenor.suite.modules.cla.restws.dto.ClassificationClassKey;
import com.dradenor.suite.modules.cla.restws.dto.ClassificationType;
import com.dradenor.suite.modules.cla.restws.dto.ClassificationTypeKey;
import com.dradenor.suite.modules.cla.restws.dto.ClassificationTypeScope;
import com.dradenor.suite.modules.cla.restws.dto.ClassificationTypeSearch;
import com.dradenor.suite.modules.cla.restws.dto.ClassificationTypeSearchList;
import com.dradenor.suite.modules.cla.restws.dto.ClassificationTypeWrapper;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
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
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Path(value = "/classification_types")
@Configurable
public class ClaTypeResource extends AbstractResource {

    /**
     * Data source that backs both the item lookup and the search, and also supplies the context
     * for the links added to results.
     */
    @Autowired
    @Qualifier("complexClaTypeRestDataSource")
    private RestHibernateMultiEntityDataSource complexClaTypeDataSource;

    /**
     * Used only in executeGetItem; search checks its level through accountUtil instead.
     */
    @Autowired
    @Qualifier("permissionService")
    PermissionService permissionService;

    //TYPE DATA LOADER.
    @Operator(value = ClaType.class)
    protected Loader<ClaType> classificationTypeLoader;

    @GET
    @Path(value = "/type/{code}")
    @Override
    @Produces({"application/xml", "application/json"})
    public Response getItem(@QueryParam("userId") String userLogin, @PathParam("code")  String code) {
        return super.getItem(userLogin, code);
    }

    @GET
    @Path(value = "/search")
    @Override
    @Produces({"application/xml", "application/json"})
    public Response search(@QueryParam("userId") String userLogin) {
        return super.search(userLogin);
    }

    @Override
    protected Response executeGetItem(String itemId) {
        // Looks up the item under the "claType#id" key; itemId is later parsed with
        // Long.parseLong, so a value such as "42" works while a non-numeric one throws
        // NumberFormatException.
        AbstractRestObject classificationTypeKey = super.doGetItem(complexClaTypeDataSource, "claType#id", itemId, ClassificationType.class);

        if (classificationTypeKey != null) {
            // Without VIEWALL on ClaType, the DTO keeps only what the data source returned, with
            // no scope or classes set here.
            if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, ClaType.class)) {
                ClassificationType claTypeDto = (ClassificationType) classificationTypeKey;
                ClaType claType = classificationTypeLoader.load(Long.parseLong(itemId));

                ClassificationTypeScope scope = new ClassificationTypeScope();
                // Scope values are the enum constant names of the entity's category and
                // organization scopes.
                scope.setCategory(claType.getCategoryScope().name());
                scope.setOrganization(claType.getOrganizationScope().name());

                claTypeDto.setScope(scope);

                // The class list is set only when the entity has one; an empty entity list yields
                // an empty classes list.
                if (claType.getClasses() != null) {
                    List<ClassificationClassKey> classes = new ArrayList<ClassificationClassKey>();
                    for (ClaClass claClass : claType.getClasses()) {
                        classes.add(new ClassificationClassKeyConverter().convert(claClass));
                    }
                    claTypeDto.setClasses(classes);
                }
            }
        }

        // Links are added after the permission branch, so they are attached whether or not the DTO
        // was enriched.
        getRestLinkService().addRestResourceLinks("/classification_types/type/{id}", classificationTypeKey, createResourceContext(complexClaTypeDataSource));

        ClassificationTypeWrapper wrapper = new ClassificationTypeWrapper();
        // The cast requires the data source result to be a ClassificationTypeKey; a null result is
        // wrapped as null.
        wrapper.setClassificationTypeKey((ClassificationTypeKey) classificationTypeKey);

        return generateResponse(wrapper);
    }


    @Override
    protected Response executeSearch() {
        // Runs the search over the same data source; classes are filled in per row afterwards.
        EntityList<ClassificationTypeSearch> claTypeEntityList = super.doComplexSearch(complexClaTypeDataSource, ClassificationTypeSearch.class, new ClassificationTypeSearchList(), "");
        PermissionLevel claTypeViewAll = accountUtil.determinePermissionLevel(ClaType.class);

        if (PermissionLevel.VIEWALL.equals(claTypeViewAll)) {
            // Each row costs one loader call, so a page of n rows loads n ClaType entities.
            for (ClassificationTypeSearch search : claTypeEntityList.getEntities()) {
                // Every row starts with a fresh empty list, so a type without classes returns an
                // empty list rather than the data source's value.
                search.setClasses(new ArrayList<ClassificationClassKey>());
                ClaType claType = classificationTypeLoader.load(Long.parseLong(search.getResourceId()));

                if (claType.getClasses() != null && !claType.getClasses().isEmpty()) {
                    for (ClaClass claClass : claType.getClasses()) {
                        ClassificationClassKey key = new ClassificationClassKey();
                        // A class with no name gets a null title; the resource id is the class id
                        // as a string.
                        key.setTitle(claClass.getName() != null ? claClass.getName().getTranslation() : null);
                        key.setResourceId(claClass.getId().toString());
                        search.getClasses().add(key);
                        // Each class key gets its own link to the classification class resource.
                        getRestLinkService().addRestResourceLinks("/classification_classes/class/{id}", key, createResourceContext(complexClaTypeDataSource));
                    }

                }
            }
        }

        return generateResponse(claTypeEntityList);
    }

    /**
     * Reports ClaType as the protected object class to AbstractResource.
     */
    @Override
    protected Class getProtectedObjectClass() {
        return ClaType.class;
    }

    /**
     * Matches the "claType" prefix of the key used in executeGetItem.
     */
    @Override
    public String getEntityName() {
        return "claType";
    }
}
