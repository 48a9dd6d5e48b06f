/*
 * Serves STI types over REST under /sti_types, with one endpoint to search and one to fetch a
 * single type by id, both returning XML or JSON. The public endpoints only forward to
 * AbstractResource, and the execute methods below build the responses. Each DTO that comes back
 * from a data source is enriched by loading the domain StiType through typeLoader, using the DTO's
 * resourceId. Its result classes are then converted into DTOs and given REST links. The
 * single-item path also attaches a scope definition and wraps the result in a StiTypeWrapper.
 */
package com.dradenor.suite.modules.sti.restws.resources;

import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;
import com.dradenor.suite.modules.sti.domain.type.StiResultClass;
import com.dradenor.suite.modules.sti.domain.type.StiType;
import com.dradenor.suite.modules.sti.restws.converters.StiClassIconConverter;
import com.dradenor.suite.modules.sti.restws.converters.StiClassSimpleConverter;
import com.dradenor.suite.modules.sti.restws.dto.StiClass;
import com.dradenor.suite.modules.sti.restws.dto.StiClassSimple;
import com.dradenor.suite.modules.sti.restws.dto.StiTypeKeyAttr;
import com.dradenor.suite.modules.sti.restws.dto.StiTypeScopeDefinition;
import com.dradenor.suite.modules.sti.restws.dto.StiTypeSearch;
import com.dradenor.suite.modules.sti.restws.dto.StiTypeWrapper;
import com.dradenor.suite.modules.sti.restws.dto.StiTypesList;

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
import org.springframework.beans.factory.aspectj.ConfigurableObject;

@Path("/sti_types")
@Configurable
public class StiTypeResource extends AbstractResource implements ConfigurableObject {

    /**
     * Feeds the search endpoint and the link context for class DTOs shown in search results.
     */
    @Autowired
    @Qualifier("stiTypeSearchDataSource")
    private RestHibernateMultiEntityDataSource stiTypeSearchDataSource;
    /**
     * Feeds the single-item endpoint and the link context for its class DTOs.
     */
    @Autowired
    @Qualifier("stiTypeRecourceDataSource")
    private RestHibernateDataSource stiTypeRecourceDataSource;
    @Autowired
    @Qualifier("permissionService")
    PermissionService permissionService;

    @Operator(StiType.class)
    private Loader<StiType> typeLoader;

    /**
     * Both converters are created in the constructor instead of being injected, so every resource
     * instance holds its own pair.
     */
    private StiClassSimpleConverter stiClassSimpleConverter;
    private StiClassIconConverter stiClassIconConverter;
    @Autowired
    private EnumConverter<Multiplicity> enumConverter;

    public StiTypeResource() {
        stiClassSimpleConverter = new StiClassSimpleConverter();
        stiClassIconConverter = new StiClassIconConverter();
    }

    /**
     * Overridden only to attach the JAX-RS path and media types; the userId query parameter is
     * handed to the base class as the user login.
     */
    @Override
    @GET
    @Path("/search")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response search(@QueryParam("userId") String userLogin) {
        return super.search(userLogin);
    }

    /**
     * The id path segment stays a String here and is parsed as a long only later, after the data
     * source returns the DTO.
     */
    @Override
    @GET
    @Path("/type/{id}")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response getItem(@QueryParam("userId") String userLogin, @PathParam("id") String id) {
        return super.getItem(userLogin, id);
    }

    @Override
    protected Response executeSearch() {
        // The search path is passed as the link template for the list, so the links match the URL
        // this endpoint serves.
        EntityList<StiTypeSearch> stiTypes = doComplexSearch(stiTypeSearchDataSource, StiTypeSearch.class, new StiTypesList(), "/sti_types/search");
        for (StiTypeSearch stiTypeSearch : stiTypes.getEntities()) {
            // Makes one load per hit, so a page of N results costs N extra loads; a non-numeric
            // resourceId makes Long.parseLong throw NumberFormatException.
            StiType doType = typeLoader.load(Long.parseLong(stiTypeSearch.getResourceId()));

            stiTypeSearch.setClasses(loadSimpleClassesList(doType));
        }
        return generateResponse(stiTypes);
    }

    @Override
    public String getEntityName() {
        return "stiType";
    }

    @Override
    protected Response executeGetItem(String itemId) {
        // The lookup key is "stiType#id", and the DTO class given here is the REST StiType, not
        // the domain class of the same name.
        AbstractRestObject stiType = doGetItem(stiTypeRecourceDataSource, "stiType#id", itemId, com.dradenor.suite.modules.sti.restws.dto.StiType.class);
        // Enrichment only runs when the DTO is a StiTypeKeyAttr. Only the full REST StiType
        // subtype also receives a scope.
        if (stiType instanceof StiTypeKeyAttr) {
            StiTypeKeyAttr t = ((StiTypeKeyAttr) stiType);
            StiType doType = typeLoader.load(Long.parseLong(t.getResourceId()));
            t.setClasses(loadClassesList(doType));
            if (t instanceof com.dradenor.suite.modules.sti.restws.dto.StiType) {
                ((com.dradenor.suite.modules.sti.restws.dto.StiType) t).setScope(loadScope(doType));
            }
        }
        // Links are added after the classes and scope are set, using the item path template and
        // the resource data source.
        super.getRestLinkService().addRestResourceLinks("/sti_types/type/{id}", stiType, createResourceContext(stiTypeRecourceDataSource));

        StiTypeWrapper stiTypeWrapper = new StiTypeWrapper();
        stiTypeWrapper.setStiTypeKeyAttr((StiTypeKeyAttr) stiType);

        return generateResponse(stiTypeWrapper);
    }

    @Override
    protected Class getProtectedObjectClass() {
        return StiType.class;
    }

    private List<StiClassSimple> loadSimpleClassesList(StiType stiType) {
        List<StiClassSimple> classes = new ArrayList<StiClassSimple>();
        // Search results get the lighter StiClassSimple form from the converter, linked with the
        // search template.
        for (StiResultClass stiResultClass : stiType.getResultClasses()) {
            StiClassSimple stiClassSimple = stiClassSimpleConverter.convert(stiResultClass);
            super.getRestLinkService().addRestResourceLinks("/sti_types/search", stiClassSimple, createResourceContext(stiTypeSearchDataSource));
            classes.add(stiClassSimple);
        }

        return classes;
    }

    private List<StiClass> loadClassesList(StiType stiType) {
        List<StiClass> classes = new ArrayList<StiClass>();
        for (StiResultClass r : stiType.getResultClasses()) {
            StiClass clazz = new StiClass();
            // r.getId() must be non-null, otherwise toString throws.
            clazz.setResourceId(r.getId().toString());
            // Text, description and icon are optional. A null source leaves the matching DTO field
            // unset instead of failing.
            if (r.getText() != null) {
                clazz.setTitle(r.getText().getTranslation());
            }
            if (r.getDescription() != null) {
                clazz.setDescription(r.getDescription().getTranslation());
            }
            if (r.getClassIcon() != null) {
                clazz.setIcon(stiClassIconConverter.convert(r.getClassIcon()));
            }
            // The percentages are turned into strings with String.valueOf, so the DTO carries text
            // rather than numbers.
            clazz.setResultMin(String.valueOf(r.getMinPercentage()));
            clazz.setResultMax(String.valueOf(r.getMaxPercentage()));

            // Unlike the simple list, these links use the item template and the resource data
            // source.
            super.getRestLinkService().addRestResourceLinks("/sti_types/type/{id}", clazz, createResourceContext(stiTypeRecourceDataSource));
            classes.add(clazz);
        }
        return classes;
    }

    private StiTypeScopeDefinition loadScope(StiType doType) {
        StiTypeScopeDefinition scope = new StiTypeScopeDefinition();
        // Supplier is always reported as ONE_MANDATORY whatever the type says. Category,
        // organization and region come from the loaded type, and each conversion is passed
        // CurrentUser.get().
        scope.setSupplier(enumConverter.convertToString(Multiplicity.ONE_MANDATORY, CurrentUser.get()));
        scope.setCategory(enumConverter.convertToString(doType.getCategoryMultiplicity(), CurrentUser.get()));
        scope.setOrganization(enumConverter.convertToString(doType.getOrganizationMultiplicity(), CurrentUser.get()));
        scope.setRegion(enumConverter.convertToString(doType.getRegionMultiplicity(), CurrentUser.get()));

        return scope;
    }
}
