package com.dradenor.suite.modules.restws.md.region.resources;

import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.md.region.dto.BaseKeyAttrRegion;
import com.dradenor.suite.modules.restws.md.region.dto.Country;
import com.dradenor.suite.modules.restws.md.region.dto.CountryList;
import com.dradenor.suite.modules.restws.md.region.dto.CountryWrapper;
import com.dradenor.suite.modules.restws.md.region.dto.KeyAttrCountry;
import com.dradenor.suite.modules.restws.md.region.dto.KeyAttrState;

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
 * <p>REST Resource that serves entity 'country'</p>
 */
@Path("/countries")
@Configurable
public class CountryResource extends AbstractRegionResource {

    @Autowired
    @Qualifier("complexRegionDataSource")
    private RestHibernateMultiEntityDataSource complexRegionDataSource;
    @Autowired
    @Qualifier("regionRestDataSource")
    private RestHibernateDataSource regionDataSource;

    /**
     * <h3>Standard REST Service</h3>
     * @param userLogin
     * @param id
     * @return {@link Response} containing the entity or an error
     */
    @Override
    @GET
    @Path("/country/{id}")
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
        String path = "/countries/country/{id}";
        // Looks the item up by id through the plain region data source and maps it to the Country
        // DTO; the result may be null when nothing matches.
        BaseKeyAttrRegion item = (BaseKeyAttrRegion) doGetItem(regionDataSource, "region#id", itemId, Country.class);

        if (item != null) {
            // Query all children and fill the states into the DTO
            if (item.getClass().equals(Country.class)) {
                // All direct children of this country are loaded, and only those of type STATE are
                // kept below.
                List<BaseKeyAttrRegion> children = getChildren(complexRegionDataSource, "region#parent", item.getResourceId(), BaseKeyAttrRegion.class);
                List<KeyAttrState> states = getChildRegions(children, RegionType.STATE, KeyAttrState.class);
                ((Country) item).setStates(states.size() == 0 ? null : states);
            }
            // Initialize links
            getRestLinkService().addRestResourceLinks(path, item, createResourceContext(complexRegionDataSource));
        }

        // The wrapper is built even when the item is null, so a missing country still yields a
        // wrapped response.
        CountryWrapper wrapper = new CountryWrapper();
        wrapper.setCountry(item);

        return generateResponse(wrapper);
    }

    /**
     * Search entities
     * @return {@link Response} containing collection of entities
     */
    @Override
    protected Response executeSearch() {
        String path = "/countries/search";
        // This request's complex data source (a prototype bean, made for each resource) is
        // narrowed to countries before searching.
        initializeCorrectRegionDataSource(complexRegionDataSource, RegionType.COUNTRY);
        EntityList list = doComplexSearch(complexRegionDataSource, KeyAttrCountry.class, new CountryList(), path);
        return generateResponse(list);
    }

    @Override
    protected Criterion getFindItemExtraCriterion() {
        // Item lookups for this resource only match regions of type COUNTRY.
        return getFindItemExtraCriterion(RegionType.COUNTRY);
    }

    @Override
    public String getEntityName() {
        return "country";
    }
}
