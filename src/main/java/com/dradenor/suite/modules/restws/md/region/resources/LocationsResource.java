package com.dradenor.suite.modules.restws.md.region.resources;

import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.md.region.dto.BaseKeyAttrRegion;
import com.dradenor.suite.modules.restws.md.region.dto.LocationList;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 
 * <p>REST Resource that serves entity 'list of locations'</p>
 */
@Path("/locations")
@Configurable
public class LocationsResource extends AbstractRegionResource {

    @Autowired
    @Qualifier("complexRegionDataSource")
    private RestHibernateMultiEntityDataSource complexRegionDataSource;

    /**
     * <h3>Standard REST Service</h3>
     * @param userLogin
     * @return {@link Response} containing collection of entities or an error
     */
    @Override
    @GET
    @Path("/search")
    @Produces({"application/xml", "application/json"})
    public Response search(@QueryParam("userId") String userLogin) {
        return super.search(userLogin);
    }

    /**
     * Not supported operation
     * @param itemId
     * @return {@link Response} Null
     */
    @Override
    protected Response executeGetItem(String itemId) {
        // Not supported operation
        return null;
    }

    /**
     * Search entities
     * @return {@link Response} containing collection of entities
     */
    @Override
    protected Response executeSearch() {
        String path = "/locations/search";        
        // Passing null adds no region type filter; this request's data source (a prototype bean)
        // has none set, so regions of every type are searched.
        initializeCorrectRegionDataSource(complexRegionDataSource, null);
        EntityList list = doComplexSearch(complexRegionDataSource, BaseKeyAttrRegion.class, new LocationList(), path);
        // The returned value is not used.
        list.getCurrentPage();

        return generateResponse(list);
    }

    @Override
    public String getEntityName() {
        return "location";
    }
}
