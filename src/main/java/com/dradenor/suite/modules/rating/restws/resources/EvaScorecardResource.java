/*
 * Serves scorecards over REST under /evaluation_scorecards, with a search and a single-item
 * lookup, answered as XML or JSON. Search results come from the resource data source. When the
 * caller's permission level for AbstractScorecard is VIEWALL, each result is reloaded as an entity
 * and given the rating types that reference it, each carrying REST links. Single items come from
 * the search data source and are returned in a wrapper without added links.
 */
package com.dradenor.suite.modules.rating.restws.resources;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.restws.dto.EVAScorecard;
import com.dradenor.suite.modules.rating.restws.dto.EVAScorecardSearchList;
import com.dradenor.suite.modules.rating.restws.dto.EVAScorecardWrapper;
import com.dradenor.suite.modules.rating.restws.dto.EVATypeKey;
import com.dradenor.suite.modules.rating.services.RatingTypeService;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;

import java.util.ArrayList;
import java.util.Collection;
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

@Path("/evaluation_scorecards")
@Configurable
public class EvaScorecardResource extends AbstractResource {

    @Autowired
    @Qualifier("evaScorecardResourceDataSource")
    private RestHibernateMultiEntityDataSource evaScorecardResourceDataSource;

    @Autowired
    @Qualifier("evaScorecardSearchDataSource")
    private RestHibernateDataSource evaScorecardSearchDataSource;

    /**
     * Used by executeSearch to load the full AbstractScorecard behind each search result by its
     * numeric id.
     */
    @Operator(AbstractScorecard.class)
    protected Loader<AbstractScorecard> evaScorecardLoader;

    /**
     * Supplies the rating types linked to a given scorecard.
     */
    @Autowired
    RatingTypeService evaluationTypeService;

    @Override
    public String getEntityName() {
        return "abstractScorecard";
    }

    @Override
    protected Class getProtectedObjectClass() {
        return AbstractScorecard.class;
    }

    @GET
    @Path(value = "/search")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response search(@QueryParam("userId") String userLogin) {
        return super.search(userLogin);
    }

    /* (non-Javadoc)
     * @see com.dradenor.suite.modules.restws.core.resources.AbstractResource#executeSearch()
     */
    @Override
    protected Response executeSearch() {

        // Produces the EVAScorecard list that the loop below enriches in place before it becomes
        // the response.
        EntityList evaScorecardList = doComplexSearch(evaScorecardResourceDataSource, EVAScorecard.class, new EVAScorecardSearchList(), "");

        // special handling to add referenced EvaluationType
        PermissionLevel complexResourcePermissionLevel = accountUtil.determinePermissionLevel(AbstractScorecard.class);

        // Types are attached only at VIEWALL; at any other level the results keep whatever types
        // the search mapping gave them.
        if (PermissionLevel.VIEWALL.equals(complexResourcePermissionLevel)) {

            for (EVAScorecard currentScoocard : ((List<EVAScorecard>) evaScorecardList.getEntities())) {
                // The types are reset to a fresh list first, so each result holds only the types
                // found below, and an empty list when none are found.
                currentScoocard.setTypes(new ArrayList());
                // The resource id is a string and must parse as a long, so a non-numeric id throws
                // NumberFormatException and fails the whole search; each result costs one load and
                // one type query.
                AbstractScorecard abstractScorecard = evaScorecardLoader.load(Long.parseLong(currentScoocard.getResourceId()));
                Collection<RatingType> evaluationTypes = evaluationTypeService.findEvaluationTypeByScorecard(abstractScorecard);

                // A null or empty collection leaves the empty list set above.
                if (evaluationTypes != null && !evaluationTypes.isEmpty()) {
                    for (RatingType currentEvaluationType : evaluationTypes) {
                        EVATypeKey currentEVATypeKey = new EVATypeKey();
                        currentEVATypeKey.setSlmCode(currentEvaluationType.getCode());
                        currentEVATypeKey.setTitle(currentEvaluationType.getName().getTranslation());
                        // Each type becomes a key with its code as slmCode, its translated name as
                        // title and its id as resource id; for example, a type with id 42 gives
                        // resourceId "42".
                        currentEVATypeKey.setResourceId(currentEvaluationType.getId().toString());

                        currentScoocard.getTypes().add(currentEVATypeKey);
                        // Links use the evaluation_type kind and a context built from the
                        // scorecard resource data source.
                        getRestLinkService().addRestResourceLinks("evaluation_type", currentEVATypeKey, createResourceContext(evaScorecardResourceDataSource));
                    }
                }
            }
        }

        return generateResponse(evaScorecardList);
    }

    @GET
    @Path(value = "/class/{id}")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response getItem(@QueryParam("userId") String userLogin, @PathParam("id") String id) {
        return super.getItem(userLogin, id);
    }

    /* (non-Javadoc)
     * @see com.dradenor.suite.modules.restws.core.resources.AbstractResource#executeGetItem(java.lang.String)
     */
    @Override
    protected Response executeGetItem(String id) {
        // Finds the scorecard by the abstractScorecard#id property through the search data source
        // and maps it to EVAScorecard; unlike the search, no types or links are added here.
        EVAScorecard evaluationScorecard = (EVAScorecard) doGetItem(evaScorecardSearchDataSource, "abstractScorecard#id", id, EVAScorecard.class);

        EVAScorecardWrapper scorecardWrapper = new EVAScorecardWrapper();
        // The response body is the wrapper, not the bare scorecard.
        scorecardWrapper.setEvaScorecardKey(evaluationScorecard);

        return generateResponse(scorecardWrapper);
    }

}
