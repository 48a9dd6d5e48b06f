/*
 * Serves read-only REST endpoints under /sti_classes for STI classes, answering in XML or JSON.
 * The public GET methods only attach routing and delegate to the inherited search and getItem,
 * while the overridden execute methods do the work. Searches run against a multi-entity data
 * source and produce StiClassSimple entries in a StiClassesList. Single lookups run against a
 * separate data source, gain resource links and are wrapped before the response is built. StiType
 * is reported as the class this resource protects.
 */
package com.dradenor.suite.modules.sti.restws.resources;

import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;
import com.dradenor.suite.modules.sti.domain.type.StiType;
import com.dradenor.suite.modules.sti.restws.dto.StiClass;
import com.dradenor.suite.modules.sti.restws.dto.StiClassKeyAttr;
import com.dradenor.suite.modules.sti.restws.dto.StiClassSimple;
import com.dradenor.suite.modules.sti.restws.dto.StiClassWrapper;
import com.dradenor.suite.modules.sti.restws.dto.StiClassesList;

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

@Path("/sti_classes")
@Configurable
public class StiClassResource extends AbstractResource {

    @Autowired
    @Qualifier("stiClassSearchDataSource")
    private RestHibernateMultiEntityDataSource stiClassSearchDataSource;

    /**
     * Bean names are matched exactly as spelled in the qualifier, so the Recource spelling must
     * match the configured bean.
     */
    @Autowired
    @Qualifier("stiClassRecourceDataSource")
    private RestHibernateDataSource stiClassRecourceDataSource;

    @Override
    @GET
    @Path("/search")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response search(@QueryParam("userId") String userId) {
        return super.search(userId);
    }

    @Override
    @GET
    @Path("/class/{id}")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response getItem(@QueryParam("userId") String userId, @PathParam("id") String id) {
        return super.getItem(userId, id);
    }

    @Override
    protected Response executeSearch() {
        final EntityList<StiClassSimple> stiClasses = doComplexSearch(stiClassSearchDataSource,
                StiClassSimple.class, new StiClassesList(), "/sti_classes/search");
        return generateResponse(stiClasses);
    }


    @Override
    public String getEntityName() {
        return "stiResultClass";
    }

    @Override
    protected Response executeGetItem(String id) {
        // The id is matched against the stiResultClass#id property and the row is mapped to a
        // StiClass.
        final AbstractRestObject result = doGetItem(stiClassRecourceDataSource,
                "stiResultClass#id", id, StiClass.class);
        getRestLinkService().addRestResourceLinks("/sti_classes/class/{id}", result, createResourceContext(stiClassRecourceDataSource));
        final StiClassWrapper stiClassWrapper = new StiClassWrapper();
        // The cast requires the looked-up object to be a StiClassKeyAttr; any other type fails
        // here with a ClassCastException.
        stiClassWrapper.setStiClassKeyAttr((StiClassKeyAttr) result);
        return generateResponse(stiClassWrapper);
    }

    @Override
    protected Class getProtectedObjectClass() {
        return StiType.class;
    }
}
