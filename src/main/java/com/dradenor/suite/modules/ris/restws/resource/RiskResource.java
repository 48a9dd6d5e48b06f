/*
 * JAX-RS resource under /risks that reads risk assessments from a multi-entity data source and
 * starts new ones. getItem, search and postRequest pass to AbstractResource, while the protected
 * execute methods hold the risk-specific work. A single item is enriched from the loaded
 * Assessment with scope, participants, current result values and detail blocks, and search results
 * gain supplier key attributes, each gated by the permission service. Both POST paths hand the XML
 * body to AssessmentTaskHelper and answer with a Location header set to the direct link it
 * returns.
 */
package com.dradenor.suite.modules.ris.restws.resource;

import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;
import com.dradenor.suite.modules.restws.md.supplier.converters.SupplierKeyAttrsConverter;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;
import com.dradenor.suite.modules.ris.domain.process.RiskResult;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.restws.converter.ImpactDetailsConverter;
import com.dradenor.suite.modules.ris.restws.converter.LikelihoodDetailsConverter;
import com.dradenor.suite.modules.ris.restws.converter.RiskScopeConverter;
import com.dradenor.suite.modules.ris.restws.converter.RiskScoreDetailsConverter;
import com.dradenor.suite.modules.ris.restws.dto.BaseRiskAssessmentData;
import com.dradenor.suite.modules.ris.restws.dto.RiskAssessment;
import com.dradenor.suite.modules.ris.restws.dto.RiskAssessmentSearch;
import com.dradenor.suite.modules.ris.restws.dto.RiskAssessmentWrapper;
import com.dradenor.suite.modules.ris.restws.dto.RiskSearchList;
import com.dradenor.suite.modules.ris.restws.helper.AssessmentTaskHelper;
import com.dradenor.suite.modules.ris.restws.service.IRestPermissionService;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Required;

@Path("/risks")
@Configurable("riskResource")
public class RiskResource extends AbstractResource {
    @Operator(Assessment.class)
    private Loader<Assessment> assessmentLoader;
    /**
     * Backs both item lookup and search, and provides the resource context for building links.
     */
    private RestHibernateMultiEntityDataSource complexRiskDataSource;
    private IRestPermissionService restPermissionService;
    private AssessmentTaskHelper assessmentTaskHelper;
    private RiskScopeConverter scopeConverter;
    private RiskScoreDetailsConverter scoreDetailsConverter;
    private LikelihoodDetailsConverter likelihoodDetailsConverter;
    private ImpactDetailsConverter impactDetailsConverter;

    @Override
    @GET
    @Path("/risk/{id}")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response getItem(@QueryParam("userId") String userId, @PathParam("id") String resourceId) {
        return super.getItem(userId, resourceId);
    }

    @Override
    @GET
    @Path("/search")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response search(@QueryParam("userId") String userId) {
        return super.search(userId);
    }

    @POST
    @Path("/initiate_tasks")
    @Consumes({MediaType.APPLICATION_XML})
    public Response initiateTasksPost(@QueryParam("userId") final String userId, final InputStream inputStream) {
        // The helper call runs inside the base class's authentication wrapper; any exception,
        // including a malformed link's URISyntaxException, is turned into a response by
        // processException.
        return runWithAuthenticationAndChecks(userId, new IExecuteWithResponse<Response>() {
            @Override
            public Response execute() {
                try {
                    String directLink = assessmentTaskHelper.createIncompleteWorkflowObject(inputStream);
                    // 303 See Other sends the client to the direct link of the incomplete task
                    // instead of creating an assessment here.
                    return Response.status(Response.Status.SEE_OTHER).location(new URI(directLink)).build();
                } catch (Exception e) {
                    return processException(e);
                }
            }
        });
    }

    @POST
    @Path("/tasks")
    @Consumes({MediaType.APPLICATION_XML})
    public Response postRequest(@QueryParam("userId") String userId, InputStream inputStream) {
        return super.post(userId, inputStream);
    }

    public String getEntityName() {
        return "risAssessment";
    }

    protected Response executePost(final String userId, final InputStream inputStream) {
        try {
            // Unlike initiate_tasks, this path validates and unmarshals first and then initiates
            // the assessment, answering 201 Created with its link.
            BaseRiskAssessmentData riskAssessmentData = (BaseRiskAssessmentData) assessmentTaskHelper.validateAndUnmarshallWorkflowObject(inputStream);
            String directLink = assessmentTaskHelper.initiateAssessment(riskAssessmentData);
            return Response.status(Response.Status.CREATED).location(new URI(directLink)).build();
        } catch (Exception e) {
            return processException(e);
        }
    }

    protected Response executeGetItem(final String resourceId) {
        // The summary row is looked up by the "risAssessment#id" key; if it is null or the user
        // may not see assessments, the wrapper is returned without enrichment.
        RiskAssessment riskAssessmentKey = (RiskAssessment) doGetItem(complexRiskDataSource, "risAssessment#id", resourceId, RiskAssessment.class);
        if(riskAssessmentKey != null && hasPermissionsForAssessment()) {
            // The id is parsed as a long only after the summary lookup succeeded; a non-numeric id
            // would throw NumberFormatException here, outside any catch.
            Assessment assessment = assessmentLoader.load(Long.parseLong(resourceId));
            riskAssessmentKey.setScope(scopeConverter.convert(assessment));

            List participantList = getParticipants(assessment);
            riskAssessmentKey.setParticipants(participantList);

            // Each result value is sent as BigDecimal.toString, so a stored 2.50 becomes "2.50"
            // and a missing value stays null.
            RiskResult result = assessment.getCurrentResult();
            if(result != null) {
                if (result.getImpact() != null) {
                    riskAssessmentKey.setImpact(getValue(result.getImpact().getValue()));
                }
                if (result.getLikelihood() != null) {
                    riskAssessmentKey.setLikelihood(getValue(result.getLikelihood().getValue()));
                }
                if (result.getRiskIndex() != null) {
                    riskAssessmentKey.setRiskIndex(getValue(result.getRiskIndex().getValue()));
                }
            }
            riskAssessmentKey.setRiskScoreDetails(scoreDetailsConverter.convert(assessment));
            riskAssessmentKey.setLikelihoodDetails(likelihoodDetailsConverter.convert(assessment));
            riskAssessmentKey.setImpactDetails(impactDetailsConverter.convert(assessment));

            // Links are added only to an enriched item, using the item path template and the data
            // source's resource context.
            getRestLinkService().addRestResourceLinks("/risks/risks/{id}", riskAssessmentKey, createResourceContext(complexRiskDataSource));
        }
        // The wrapper is always built, so a missing item produces a response with a null key
        // rather than an error status.
        RiskAssessmentWrapper wrapper = new RiskAssessmentWrapper();
        wrapper.setRiskAssessmentKey(riskAssessmentKey);
        return generateResponse(wrapper);
    }

    protected Response executeSearch() {
        return searchRisks("/risks/search");
    }

    protected Class getProtectedObjectClass() {
        return Assessment.class;
    }

    /**
     * Null-safe conversion so an absent impact, likelihood or risk index value becomes null rather
     * than throwing.
     */
    private String getValue(BigDecimal value) {
        return value == null ? null : value.toString();
    }

    private Response searchRisks(String resourceId) {
        // The search path doubles as the link template for each supplier added below.
        EntityList entityList = doComplexSearch(complexRiskDataSource, RiskAssessmentSearch.class, new RiskSearchList(), resourceId);
        // Supplier key-attribute visibility is evaluated once for the whole result list.
        boolean getSupplier = hasPermissionForSupplierKeyAttributes();
        for(RiskAssessmentSearch resource : (List<RiskAssessmentSearch>) entityList.getEntities()) {
            // Each visible result reloads its Assessment by the numeric resource id to read its
            // scope suppliers.
            if(hasPermissionsForAssessment()) {
                Assessment assessment = assessmentLoader.load(Long.parseLong(resource.getResourceId()));
                List<KeyAttrSupplier> listOfSuppliers = Lists.newArrayList();
                // When supplier attributes are hidden the loop adds nothing, so the result still
                // receives an empty supplier list.
                for (Supplier supplier : assessment.getScopeSuppliers()) {
                    if (getSupplier) {
                        KeyAttrSupplier keyAttrSupplier = new SupplierKeyAttrsConverter().convert(supplier);
                        getRestLinkService().addRestResourceLinks(resourceId, keyAttrSupplier, createResourceContext(complexRiskDataSource));
                        listOfSuppliers.add(keyAttrSupplier);
                    }
                }
                resource.setSuppliers(listOfSuppliers);
            }
        }
        return generateResponse(entityList);
    }

    /**
     * Decides whether supplier key attributes may be added to search results.
     */
    private boolean hasPermissionForSupplierKeyAttributes() {
        return restPermissionService.areAssignedEntityKeyAttributesVisible(Supplier.class);
    }

    /**
     * Gates all assessment enrichment in both item lookup and search.
     */
    private boolean hasPermissionsForAssessment() {
        return restPermissionService.isMainEntityVisible(Assessment.class);
    }

    /**
     * Marked required; the item lookup, search and link context all depend on this data source.
     */
    @Required
    public void setComplexRiskDataSource(RestHibernateMultiEntityDataSource complexRiskDataSource) {
        this.complexRiskDataSource = complexRiskDataSource;
    }

    @Required
    public void setAssessmentTaskHelper(AssessmentTaskHelper assessmentTaskHelper) {
        this.assessmentTaskHelper = assessmentTaskHelper;
    }

    @Required
    public void setRestPermissionService(IRestPermissionService restPermissionService) {
        this.restPermissionService = restPermissionService;
    }

    @Required
    public void setScopeConverter(RiskScopeConverter scopeConverter) {
        this.scopeConverter = scopeConverter;
    }

    @Required
    public void setScoreDetailsConverter(RiskScoreDetailsConverter scoreDetailsConverter) {
        this.scoreDetailsConverter = scoreDetailsConverter;
    }

    @Required
    public void setLikelihoodDetailsConverter(LikelihoodDetailsConverter likelihoodDetailsConverter) {
        this.likelihoodDetailsConverter = likelihoodDetailsConverter;
    }

    @Required
    public void setImpactDetailsConverter(ImpactDetailsConverter impactDetailsConverter) {
        this.impactDetailsConverter = impactDetailsConverter;
    }
}
