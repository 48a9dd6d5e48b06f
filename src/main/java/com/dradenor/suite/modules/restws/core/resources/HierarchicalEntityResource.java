/*
 * Extends the resource base with a lookup of child rows and with endpoints that return segment and
 * container data. getChildren restricts a Hibernate data source to rows whose parent property
 * equals a code and converts each row into a DTO. Each of the two segment paths is served twice,
 * once for XML/JSON and once for XHTML; JAX-RS picks one by the request's accepted media type.
 * Both variants delegate to helpers that run a command under the given user login, build a
 * ResourceContext with the inherited paging values, and call the segment services. The result
 * leaves the anonymous command through a one-element array.
 */
package com.dradenor.suite.modules.restws.core.resources;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.IRow;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.modules.restws.core.datasource.IColumnsContainer;
import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;
import com.dradenor.suite.modules.restws.segments.SegmentAsset;
import com.dradenor.suite.modules.restws.segments.dto.EntitySegmentDTO;
import com.dradenor.suite.modules.restws.segments.initialization.SegmentsContainerService;
import com.dradenor.suite.modules.restws.segments.initialization.SegmentsInterModuleService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class HierarchicalEntityResource extends AbstractResource {
    /**
     * Upper bound on rows read in one select by getChildren; children beyond this count are not
     * read.
     */
    private static final int MAX_CHILDREN_COUNT = 1000000;
    @Autowired
    private SegmentsInterModuleService segmentsInterModuleService;
    @Autowired
    private SegmentsContainerService segmentsContainerService;


    /**
     * Replaces any filter previously set on the passed data source, so that data source stays
     * filtered after the call. It must also implement IColumnsContainer, or the cast in the loop
     * throws a ClassCastException.
     */
    protected <KAE extends EntityRestObject> List<KAE> getChildren(HibernateDataSource hibernateDataSource,
                                                           String parentIdPropertyName,
                                                           String codeValue,
                                                           Class<KAE> dtoClass) {
        List<IDataSourceFilter> filters = new ArrayList<IDataSourceFilter>();
        PropertyHibernateDataSourceFilter filter = new PropertyHibernateDataSourceFilter(parentIdPropertyName, Condition.EQUALS, codeValue,
                true, true);
        filters.add(filter);
        hibernateDataSource.setFilter(filters);
        List<IRow> rows = hibernateDataSource.select(0, MAX_CHILDREN_COUNT);
        if (rows.isEmpty()) {
            // Returns the shared immutable empty list, so callers cannot add to the result when
            // there are no children.
            return Collections.emptyList();
        }
        List<KAE> abstractRestChildObjects = new ArrayList<KAE>();
        for (IRow row : rows) {
            abstractRestChildObjects.add(restObjectConverters.convert(row, dtoClass, ((IColumnsContainer) hibernateDataSource).getColumnsContainer()));
        }
        return abstractRestChildObjects;
    }


    @GET
    @Path("/segments/{module}/{segmentId}")
    @Produces({"application/xml", "application/json"})
    public Response segmentMachinePresentment(@PathParam("module") String module,
                                                      @PathParam("segmentId") String segmentId,
                                                      @QueryParam("userId") String userLogin) {
        final EntitySegmentDTO supplierSegmentDTO = getSegmentsValue(module, segmentId, userLogin);
        return generateResponse(supplierSegmentDTO);
    }

    @GET
    @Path("/segments/{module}/{segmentId}")
    @Produces("application/xhtml+xml")
    public Object segmentHumanPresentment(@PathParam("module") String module,
                                         @PathParam("segmentId") String segmentId,
                                         @QueryParam("userId") String userLogin) {
        final EntitySegmentDTO supplierSegmentDTO = getSegmentsValue(module, segmentId, userLogin);
        if (supplierSegmentDTO == null) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        return new SegmentAsset(supplierSegmentDTO);
    }

    @GET
    @Path("/segments/container/{module}/{containerId}")
    @Produces({"application/xml", "application/json"})
    public Response containerMachinePresentment(@PathParam("module") String module,
                                              @PathParam("containerId") String segmentId,
                                              @QueryParam("userId") String userLogin) {
        final EntitySegmentDTO supplierSegmentDTO = getContainerValue(module, segmentId, userLogin, false);
        return generateResponse(supplierSegmentDTO);
    }

    @GET
    @Path("/segments/container/{module}/{containerId}")
    @Produces("application/xhtml+xml")
    public Object containerHumanPresentment(@PathParam("module") String module,
                                          @PathParam("containerId") String segmentId,
                                          @QueryParam("userId") String userLogin) {
        // Passes true so the container service knows the result is for the XHTML presentment.
        final EntitySegmentDTO supplierSegmentDTO = getContainerValue(module, segmentId, userLogin, true);
        if (supplierSegmentDTO == null) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        return new SegmentAsset(supplierSegmentDTO);
    }

    protected EntitySegmentDTO getSegmentsValue(final String module, final String segmentId, final String userLogin) {
        // A final one-element array is used because the anonymous command can only capture final
        // locals. The value is read after runWithAuthentication returns, so it relies on the
        // command having run by then.
        final EntitySegmentDTO[] entitySegmentDTO = new EntitySegmentDTO[1];
        runWithAuthentication(userLogin, new ICommand() {
            @Override
            public void execute() {
                ResourceContext resourceContext = createResourceContext();
                // Paging values come from the inherited getPageSize and getCurrentPage, so the
                // service pages the segment data the same way as the resource.
                resourceContext.setPageSize(getPageSize());
                resourceContext.setCurrentPage(getCurrentPage());
                entitySegmentDTO[0] = segmentsInterModuleService.getSegmentDTOValues(module, segmentId, resourceContext);
            }
        });
        return entitySegmentDTO[0];
    }

    /**
     * Mirrors getSegmentsValue but asks the container service and forwards the presentment flag.
     */
    protected EntitySegmentDTO getContainerValue(final String module, final String containerId, final String userLogin, final boolean isHumanPresentment) {
        final EntitySegmentDTO[] entitySegmentDTO = new EntitySegmentDTO[1];
        runWithAuthentication(userLogin, new ICommand() {
            @Override
            public void execute() {
                ResourceContext resourceContext = createResourceContext();
                resourceContext.setPageSize(getPageSize());
                resourceContext.setCurrentPage(getCurrentPage());
                entitySegmentDTO[0] = segmentsContainerService.getSegmentContainerDTOValues(module, containerId, resourceContext, isHumanPresentment);
            }
        });
        return entitySegmentDTO[0];
    }



}
