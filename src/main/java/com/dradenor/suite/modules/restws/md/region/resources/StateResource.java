package com.dradenor.suite.modules.restws.md.region.resources;

import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.md.region.dto.BaseKeyAttrRegion;
import com.dradenor.suite.modules.restws.md.region.dto.KeyAttrState;
import com.dradenor.suite.modules.restws.md.region.dto.State;
import com.dradenor.suite.modules.restws.md.region.dto.StateList;
import com.dradenor.suite.modules.restws.md.region.dto.StateWrapper;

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
 * REST resource for regions of type STATE; single-item reads go through regionDataSource, searches
 * through complexRegionDataSource restricted to STATE.
 */
@Path("/states")
@Configurable
public class StateResource extends AbstractRegionResource {
	/**
	 * Used for searches and for building the resource context when links are added to a found
	 * item.
	 */
	@Autowired
	@Qualifier("complexRegionDataSource")
	private RestHibernateMultiEntityDataSource complexRegionDataSource;
	
	/**
	 * Used only for single-item lookup by id in executeGetItem.
	 */
	@Autowired
	@Qualifier("regionRestDataSource")
	private RestHibernateDataSource regionDataSource;


	public StateResource() {
		super();
	}

	/**
	 * This function clones getItem() of AbstractRegionResource
	 * @param userLogin  login of the user.
	 * @param id Id of the state.
	 * @return rest Item that match id.
	 */
	@Override
	@GET
	@Path("/state/{id}")
	@Produces({"application/xml", "application/json"})
	public Response getItem(@QueryParam("userId") String userLogin, @PathParam("id") String id) {
		return super.getItem(userLogin, id);
	}
		
	/**
	 * This function clones search() of AbstractRegionResource
	 * @param userLogin  login of the user.
	 * @return list of rest items found.
	 */
	@Override
	@GET
	@Path("/search")
	@Produces({"application/xml", "application/json"})
	public Response search(@QueryParam("userId") String userLogin) {
		return super.search(userLogin);
	}

	/**
	 * Loads one state by matching the id against the "region#id" property and wraps it, found or
	 * not, in a StateWrapper.
	 */
	@Override
	protected Response executeGetItem(String itemId) {
		BaseKeyAttrRegion keyAttrRegion = (BaseKeyAttrRegion) doGetItem(regionDataSource, "region#id",itemId,State.class);
		if (keyAttrRegion!=null){
			// Links are added only when an item was found; a missing id still yields a wrapper
			// with a null state rather than an error here.
			getRestLinkService().addRestResourceLinks("/states/state/{id}", keyAttrRegion, createResourceContext(complexRegionDataSource ));
		}
		StateWrapper stateWrapper = new StateWrapper();
		stateWrapper.setState(keyAttrRegion);
		return generateResponse(stateWrapper);
	}
	
	@Override
	protected Response executeSearch() {
		// Must run before doComplexSearch so this request's data source (a prototype bean) is
		// narrowed to STATE regions for this search.
		initializeCorrectRegionDataSource(complexRegionDataSource,RegionType.STATE);
		// Results are collected into a fresh StateList each call, with "/states/search" passed
		// along as the resource path.
		EntityList stateList = doComplexSearch(complexRegionDataSource,KeyAttrState.class,new StateList(),"/states/search");
		return generateResponse(stateList);
	}

	/**
	 * Restricts item lookups to STATE regions, so an id of another region type is not returned by
	 * this resource.
	 */
	@Override
	protected Criterion getFindItemExtraCriterion() {
		return getFindItemExtraCriterion(RegionType.STATE);
	}
	
	/**
	 * Lowercase entity name this resource reports as its entity.
	 */
	@Override
	public String getEntityName() {
		return "state";
	}
	
}
