package com.dradenor.suite.modules.restws.md.region.resources;

import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.md.region.dto.BaseKeyAttrRegion;
import com.dradenor.suite.modules.restws.md.region.dto.KeyAttrCountry;
import com.dradenor.suite.modules.restws.md.region.dto.KeyAttrRegion;
import com.dradenor.suite.modules.restws.md.region.dto.Region;
import com.dradenor.suite.modules.restws.md.region.dto.RegionList;
import com.dradenor.suite.modules.restws.md.region.dto.RegionWrapper;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.hibernate.criterion.Criterion;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 
 * <p>REST Resource that serves entity 'region'</p>
 */
@Path("/regions")
@Configurable
public class RegionResource extends AbstractRegionResource {

    @Autowired
    @Qualifier("regionRestDataSource")
    private RestHibernateDataSource regionDataSource;
    @Autowired
    @Qualifier("complexRegionDataSource")
    private RestHibernateMultiEntityDataSource complexRegionDataSource;

    /**
     * <h3>Standard REST Service</h3>
     * @param userLogin
     * @param id
     * @return {@link Response} containing the entity or an error
     */
    @Override
    @GET
    @Path("/region/{id}")
    @Produces({"application/xml", "application/json"})
    public Response getItem(@QueryParam("userId") String userLogin, @PathParam("id") String id) {
        return super.getItem(userLogin, id);
    }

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
     * Get entity
     * @param itemId
     * @return {@link Response} containing the entity
     */
    @Override
    protected Response executeGetItem(String itemId) {
        String path = "/regions/region/{id}";
        // Looks the item up by id through the plain region data source and maps it to the Region
        // DTO; the result may be null.
        BaseKeyAttrRegion item = (BaseKeyAttrRegion) doGetItem(regionDataSource, "region#id", itemId, Region.class);

        if (item != null) {
            // Query all children and fill the nested regions and countries into the DTO
            if (item.getClass().equals(Region.class)) {
                // Children are loaded once and then split by type into nested regions and
                // countries.
                List<BaseKeyAttrRegion> children = getChildren(complexRegionDataSource, "region#parent", item.getResourceId(), BaseKeyAttrRegion.class);
                List<KeyAttrRegion> nested = getChildRegions(children, RegionType.REGION, KeyAttrRegion.class);
                ((Region) item).setChildren(nested.size() == 0 ? null : nested);
                List<KeyAttrCountry> countries = getChildRegions(children, RegionType.COUNTRY, KeyAttrCountry.class);
                ((Region) item).setCountries(countries.size() == 0 ? null : countries);
            }

            // Initialize links
            getRestLinkService().addRestResourceLinks(path, item, createResourceContext(complexRegionDataSource));
        }

        // The wrapper is built even when the item is null, so a missing region still yields a
        // wrapped response.
        RegionWrapper wrapper = new RegionWrapper();
        wrapper.setRegion(item);

        return generateResponse(wrapper);
    }

    /**
     * Search entities
     * @return {@link Response} containing collection of entities
     */
    @Override
    protected Response executeSearch() {
        String path = "/regions/search";
        // This request's complex data source (a prototype bean) is narrowed to regions of type
        // REGION before searching.
        initializeCorrectRegionDataSource(complexRegionDataSource, RegionType.REGION);
        EntityList list = doComplexSearch(complexRegionDataSource, KeyAttrRegion.class, new RegionList(), path);
        return generateResponse(list);
    }

    @Override
    protected Criterion getFindItemExtraCriterion() {
        // Item lookups for this resource only match regions of type REGION.
        return getFindItemExtraCriterion(RegionType.REGION);
    }

    @Override
    public String getEntityName() {
        return "region";
    }
}
