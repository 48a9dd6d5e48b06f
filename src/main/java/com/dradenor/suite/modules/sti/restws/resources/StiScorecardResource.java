/*
 * Serves scorecard search over REST under /sti_scorecards, returning XML or JSON. The public
 * search endpoint passes the request to the base class, and the executeSearch override runs the
 * query against the scorecard search data source. Single-item lookup is mapped but not supported.
 */
package com.dradenor.suite.modules.sti.restws.resources;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.restws.dto.StiScorecardSearch;
import com.dradenor.suite.modules.sti.restws.dto.StiScorecardsList;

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

@Path("/sti_scorecards")
@Configurable
public class StiScorecardResource extends AbstractResource {

	/**
	 * The search data source is chosen by bean qualifier, and executeSearch is the only place that
	 * reads it.
	 */
	@Autowired
	@Qualifier("stiScorecardSearchDataSource")
	private RestHibernateDataSource stiScorecardSearchDataSource;

	@Override
	@GET
	@Path("/search")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response search(@QueryParam("userId") String login) {
		return super.search(login);
	}

	@Override
	@GET
	@Path("/scorecard/{id}")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response getItem(@QueryParam("userId") String login, @PathParam("id") String resourceId) {
		// The path is mapped so a request gets an error from UnsupportedException rather than no
		// route; executeGetItem below throws the same way.
		throw new UnsupportedException();
	}

	@Override
	protected Response executeSearch() {
		// Rows from the data source become StiScorecardSearch DTOs inside a new StiScorecardsList,
		// and the search path is handed along with them.
		EntityList response = this.doComplexSearch(this.stiScorecardSearchDataSource, StiScorecardSearch.class,
				new StiScorecardsList(), "/sti_scorecards/search");

		return generateResponse(response);
	}

	@Override
	public String getEntityName() {
		return "stiScorecard";
	}

	@Override
	protected Response executeGetItem(String resourceId) {
		throw new UnsupportedException();
	}

	@Override
	protected Class getProtectedObjectClass() {
		// The domain StiScorecard class is the protected type reported to the base class, not the
		// REST DTO.
		return StiScorecard.class;
	}
}
