/*
 * Serves rating classes over REST under /evaluation_classes, with a search and a single-item
 * lookup, each answered as XML or JSON. The public GET methods pass the user login to the
 * inherited search and getItem, while executeSearch and executeGetItem hold this resource's own
 * lookups. Searches read from one injected data source and single items from another. The single
 * item is given REST links and then wrapped before the response is built.
 */
package com.dradenor.suite.modules.rating.restws.resources;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingClass;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.restws.dto.EVAClass;
import com.dradenor.suite.modules.rating.restws.dto.EVAClassKey;
import com.dradenor.suite.modules.rating.restws.dto.EVAClassSearch;
import com.dradenor.suite.modules.rating.restws.dto.EVAClassSearchList;
import com.dradenor.suite.modules.rating.restws.dto.EVAClassWrapper;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;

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

@Path("/evaluation_classes")
@Configurable
public class EvaClassResource extends AbstractResource {

    /**
     * Backs executeSearch only.
     */
    @Autowired
    @Qualifier("evaClassSearchDataSource")
    private RestHibernateMultiEntityDataSource evaClassSearchDataSource;

    /**
     * Backs executeGetItem, both for the lookup and for the link context.
     */
    @Autowired
    @Qualifier("evaClassResourceDataSource")
    private RestHibernateMultiEntityDataSource evaClassResourceDataSource;

    @Operator(RatingClass.class)
    protected Loader<RatingClass> evaClassLoader;

    /* (non-Javadoc)
     * @see com.dradenor.suite.modules.restws.core.resources.AbstractResource#getEntityName()
     */
    @Override
    public String getEntityName() {
        // Matches the ratingClass prefix used in the id property path and the link type in
        // executeGetItem.
        return "ratingClass";
    }

    @Override
    protected Class getProtectedObjectClass() {
        return RatingType.class;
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
        // EVAClassSearch is the item type and a new EVAClassSearchList the container; the empty
        // final argument is passed as is, and the resulting list goes straight into the response.
        EntityList evaClassList = doComplexSearch(evaClassSearchDataSource, EVAClassSearch.class, new EVAClassSearchList(), "");
        return generateResponse(evaClassList);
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

        // Finds the class by the ratingClass#id property and maps it to EVAClass; the result is
        // then cast to EVAClassKey, so the mapped object must be of that type or the cast throws.
        EVAClassKey evaluationClass = (EVAClassKey) doGetItem(evaClassResourceDataSource, "ratingClass#id", id, EVAClass.class);

        // Links are added before wrapping so the wrapped key carries them, using a context built
        // from the same data source as the lookup.
        getRestLinkService().addRestResourceLinks("ratingClass", evaluationClass, createResourceContext(evaClassResourceDataSource));

        EVAClassWrapper evaClassWrapper = new EVAClassWrapper();
        // The response body is the wrapper, not the bare key.
        evaClassWrapper.setEvaClassKey(evaluationClass);

        return generateResponse(evaClassWrapper);

    }

}
