/*
 * Serves evaluation types (rating types) over REST as XML or JSON, both as a single item and as a
 * search list. Each request goes through the inherited handler, then one of the two execute
 * methods here. They fetch the DTO from the matching data source and reload the RatingType entity
 * by its id to add its inquiry classes and their links. A single item also gets scope settings.
 * The search list gets class keys only when the caller's permission level on RatingType allows
 * viewing.
 */
package com.dradenor.suite.modules.rating.restws.resources;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.rating.domain.process.rating.IInquiryClass;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.restws.dto.EVAClassKey;
import com.dradenor.suite.modules.rating.restws.dto.EVAClassKeyForType;
import com.dradenor.suite.modules.rating.restws.dto.EVAType;
import com.dradenor.suite.modules.rating.restws.dto.EVATypeKey;
import com.dradenor.suite.modules.rating.restws.dto.EVATypeScopeDefinition;
import com.dradenor.suite.modules.rating.restws.dto.EVATypeSearch;
import com.dradenor.suite.modules.rating.restws.dto.EVATypeSearchList;
import com.dradenor.suite.modules.rating.restws.dto.EVATypeWrapper;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;

import java.util.ArrayList;
import java.util.Collection;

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

@Path("/evaluation_types")
@Configurable
public class EvaTypeResource extends AbstractResource {

    /**
     * Backs executeSearch only; its resource context is used for the class links added to search
     * results.
     */
    @Autowired
    @Qualifier("evaTypeSearchDataSource")
    private RestHibernateMultiEntityDataSource evaTypeSearchDataSource;

    /**
     * Backs executeGetItem; also supplies the resource context for every link added to a single
     * item.
     */
    @Autowired
    @Qualifier("evaTypeResourceDataSource")
    private RestHibernateMultiEntityDataSource evaTypeResourceDataSource;

    /**
     * Loads the RatingType entity behind a DTO, because the DTOs carry only the resource id, not
     * the inquiry classes or multiplicities.
     */
    @Operator(RatingType.class)
    protected Loader<RatingType> ratingTypeLoader;

    @GET
    @Path("/type/{id}")
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    @Override
    public Response getItem(
            @QueryParam("userId") String userLogin, 
            @PathParam("id") String id) {
        // Delegates to the inherited handler; the override exists to bind the path and query
        // parameters.
        return super.getItem(userLogin, id);
    }

    @GET
    @Path("/search")
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    @Override
    public Response search(
            @QueryParam("userId") String userLogin) {
        return super.search(userLogin);
    }

    @Override
    protected Response executeGetItem(String id) {
        // Looks up by the "ratingType#id" key and maps into EVAType.
        AbstractRestObject evaluationType = doGetItem(evaTypeResourceDataSource, "ratingType#id", id, EVAType.class);
        if (evaluationType instanceof EVATypeKey) {
            EVATypeKey evaluationTypeKey = (EVATypeKey) evaluationType;
            // The resource id must be a numeric string, since Long.parseLong throws
            // NumberFormatException otherwise.
            RatingType entity = ratingTypeLoader.load(Long.parseLong(evaluationTypeKey.getResourceId()));

            // With no inquiry classes the class list is left unset and the scope block below is
            // skipped as well, since it is nested inside this check.
            if (entity.getInquiryClasses() != null && !entity.getInquiryClasses().isEmpty()) {

                evaluationTypeKey.setClassesKeyForType(new ArrayList<EVAClassKeyForType>());
                for (IInquiryClass inquiryClass : entity.getInquiryClasses()) {
                    EVAClassKeyForType evaluationClassKey = new EVAClassKeyForType();
                    evaluationClassKey.setTitle(inquiryClass.getText().getTranslation());
                    evaluationClassKey.setResourceId(inquiryClass.getId().toString());
                    // Title and description are both filled from the same translated text.
                    evaluationClassKey.setDescription(inquiryClass.getText().getTranslation());
                    // Percentages are sent as strings, so a max of 80 becomes "80" (or "80.0" if
                    // the getter returns a floating type).
                    evaluationClassKey.setMax(String.valueOf(inquiryClass.getMaxPercentage()));
                    evaluationClassKey.setMin(String.valueOf(inquiryClass.getMinPercentage()));
                    evaluationTypeKey.getClassesKeyForType().add(evaluationClassKey);

                    getRestLinkService().addRestResourceLinks("evaluation_class", evaluationClassKey, createResourceContext(evaTypeResourceDataSource));
                }

                // Only the EVAType case gets a scope; a plain EVATypeKey result gets classes but
                // no scope.
                if (evaluationType instanceof EVAType) {

                    EVAType evaluationType1 = (EVAType) evaluationType;

                    EVATypeScopeDefinition evatscopedef = new EVATypeScopeDefinition();
                    evatscopedef.setCategory(entity.getCategoryMultiplicity().name());
                    evatscopedef.setOrganization(entity.getOrganizationMultiplicity().name());
                    evatscopedef.setRegion(entity.getRegionMultiplicity().name());
                    // Supplier multiplicity is always ONE_MANDATORY; it is not read from the
                    // entity like the other four fields.
                    evatscopedef.setSupplier(Multiplicity.ONE_MANDATORY.name());
                    evatscopedef.setVolume(entity.getVolumeScopingMethod().name());
                    evaluationType1.setScope(evatscopedef);
                }
            }
        }
        // Type links are added whether or not classes were found, under the same "ratingType" name
        // that getEntityName returns.
        getRestLinkService().addRestResourceLinks("ratingType", evaluationType, createResourceContext(evaTypeResourceDataSource));
        EVATypeWrapper wrapper = new EVATypeWrapper();
        wrapper.setEvaTypeKey((EVATypeKey)evaluationType);

        return generateResponse(wrapper);
    }

    @Override
    public String getEntityName() {
        return "ratingType";
    }

    @Override
    protected Response executeSearch() {
        // The empty string is passed as the last argument to the complex search.
        EntityList evatypeList = doComplexSearch(evaTypeSearchDataSource, EVATypeSearch.class, new EVATypeSearchList(), "");
        PermissionLevel permissionLevel = accountUtil.determinePermissionLevel(RatingType.class);

        // Other permission levels get the search results as returned, without class lists.
        if (PermissionLevel.VIEWKEY.equals(permissionLevel) ||
                PermissionLevel.VIEWALL.equals(permissionLevel)) {

            for (EVATypeSearch evatype : (Collection<EVATypeSearch>)evatypeList.getEntities()) {

                // Each result gets an empty list first, so a type without inquiry classes shows an
                // empty list rather than none.
                evatype.setClasses(new ArrayList<EVAClassKey>());

                // One entity load per search result, so cost grows with the size of the result
                // list.
                RatingType entity = ratingTypeLoader.load(Long.parseLong(evatype.getResourceId()));

                if (entity.getInquiryClasses() != null && !entity.getInquiryClasses().isEmpty()) {

                    for (IInquiryClass inquiryClass : entity.getInquiryClasses()) {
                        EVAClassKey evaluationClassKey = new EVAClassKey();
                        evaluationClassKey.setTitle(inquiryClass.getText().getTranslation());
                        evaluationClassKey.setResourceId(inquiryClass.getId().toString());
                        evatype.getClasses().add(evaluationClassKey);

                        // Search class keys carry only title and id, unlike the single-item keys
                        // that also carry description and min/max.
                        getRestLinkService().addRestResourceLinks("evaluation_class", evaluationClassKey, createResourceContext(evaTypeSearchDataSource));
                    }
                }
            }
        }

        return generateResponse(evatypeList);
    }

    @Override
    protected Class getProtectedObjectClass() {
        return RatingType.class;
    }
}
