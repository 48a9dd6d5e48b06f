/*
 * Serves approvals over REST under /approvals, both as single-item lookups and as searches. An
 * item id is a composite "approvalId|requirementId": doGetItem splits it and filters the complex
 * approval data source on both parts. It converts the first matching row into a DTO chosen by the
 * caller's permission level. For VIEWALL callers it then reloads the domain Approval and adds
 * participants, the answersheets whose scores fall in the requirement's bands, and the requirement
 * itself. The GET endpoints hand off to AbstractResource, and the overridden executeGetItem and
 * executeSearch supply the approval-specific lookup and search.
 */
package com.dradenor.suite.modules.qlf.restws.resources;

import com.dradenor.suite.datasource.IRow;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.exception.infrastructure.PermissionConsistencyException;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;
import com.dradenor.suite.modules.qlf.domain.process.approval.ApprovalStatus;
import com.dradenor.suite.modules.qlf.domain.process.approval.Requirement;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.restws.converters.AnswersheetConverter;
import com.dradenor.suite.modules.qlf.restws.converters.RequirementConverter;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.AnswersheetKey;
import com.dradenor.suite.modules.qlf.restws.dto.approval.ApprovalKey;
import com.dradenor.suite.modules.qlf.restws.dto.approval.ApprovalSearch;
import com.dradenor.suite.modules.qlf.restws.dto.approval.ApprovalSearchList;
import com.dradenor.suite.modules.qlf.restws.dto.approval.ApprovalWrapper;
import com.dradenor.suite.modules.qlf.services.loaders.ApprovalLoader;
import com.dradenor.suite.modules.restws.core.datasource.IColumnsContainer;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Path("/approvals")
@Configurable
public class ApprovalResource extends AbstractResource {

    /**
     * Separates the approval id from the requirement id in an item id, so "12|7" means approval 12
     * and requirement 7.
     */
    static final String RESOURCE_ID_TOKEN_DELIMITER = "|";
    /**
     * doGetItem casts this loader to ApprovalLoader, so it must be that type or a
     * ClassCastException is thrown.
     */
    @Operator(Approval.class)
    protected Loader<Approval> approvalLoader;
    @Operator(Requirement.class)
    protected Loader<Requirement> requirementLoader;
    @Autowired
    RequirementConverter requirementConverter;
    @Autowired
    RequirementResource requirementResource;
    @Autowired
    @Qualifier("requirementRestDataSource")
    private RestHibernateDataSource requirementDataSource;
    @Autowired
    @Qualifier("permissionService")
    PermissionService permissionService;
    /**
     * Used by both item lookup and search; doGetItem replaces its filter before every select.
     */
    @Autowired
    @Qualifier("complexApprovalRestDataSource")
    private RestHibernateMultiEntityDataSource complexApprovalDataSource;

    /**
     * doGetItem passes this class to determinePermissionLevel, so permissions are checked against
     * the domain Approval.
     */
    @Override
    protected Class getProtectedObjectClass() {
        return Approval.class;
    }

    @Override
    @GET
    @Path("/approval/{id}")
    @Produces({"application/xml", "application/json"})
    @Transactional
    public Response getItem(@QueryParam(value = "userId") String userLogin, @PathParam("id") String id) {
        return super.getItem(userLogin, id);
    }

    @Override
    @GET
    @Path("/search")
    @Produces({"application/xml", "application/json"})
    @Transactional
    public Response search(@QueryParam(value = "userId") String userLogin) {
        return super.search(userLogin);
    }

    @Override
    protected Response executeGetItem(String itemId) {
        // itemId is still the composite "approvalId|requirementId" string, and the result is cast
        // to ApprovalKey.
        ApprovalKey approvalKey = (ApprovalKey) doGetItem(
                complexApprovalDataSource,
                "qlfApproval#id",
                itemId,
                com.dradenor.suite.modules.qlf.restws.dto.approval.Approval.class);
        // Adds resource links to the key through the same data source context before the key is
        // wrapped for the response.
        getRestLinkService().addRestResourceLinks("/approvals/approval/{id}",
                approvalKey, createResourceContext(complexApprovalDataSource));
        ApprovalWrapper approvalWrapper = new ApprovalWrapper();
        approvalWrapper.setApprovalKey(approvalKey);
        return generateResponse(approvalWrapper);
    }

    @Override
    protected AbstractRestObject doGetItem(HibernateDataSource hibernateDataSource, String codePropertyName, String codeValue, Class dtoClass) {
        List filters = new ArrayList();
        PropertyHibernateDataSourceFilter filter;
        // Only the first two tokens are used, so "1|2|3" looks up approval 1 with requirement 2; a
        // single token such as "12" returns null.
        ArrayList<String> tokens = parseItemId(codeValue);
        if (tokens.size() > 1) {
            String appId = tokens.get(0);
            String reqId = tokens.get(1);
            // Both filters apply together, and select(0, 1) fetches at most the first matching
            // row.
            filter = new PropertyHibernateDataSourceFilter(
                    codePropertyName, Condition.EQUALS, appId, true);
            filters.add(filter);
            PropertyHibernateDataSourceFilter filterReq = new PropertyHibernateDataSourceFilter(
                    "qlfApproval#statuses#requirement#id", Condition.EQUALS, reqId, true);
            filters.add(filterReq);
            hibernateDataSource.setFilter(filters);
            List rows = hibernateDataSource.select(0, 1);
            AbstractRestObject approval = null;
            PermissionLevel permissionLevel = null;
            // A PermissionConsistencyException leaves permissionLevel null, and that null is
            // passed on to determineDtoClass.
            try {
                permissionLevel = this.accountUtil.determinePermissionLevel(
                        getProtectedObjectClass());
            } catch (PermissionConsistencyException e) {
            }
            Requirement requirement = null;
            // The requirement is loaded before any conversion, so a non-numeric requirement id or
            // an unknown requirement returns null even when an approval row matched.
            try {
                requirement = requirementLoader.load(Long.parseLong(reqId));
            } catch (NumberFormatException ex) {
                return null;
            } catch (NoSuchObjectException ex) {
                return null;
            }
            Class calcDtoClass = determineDtoClass(permissionLevel, dtoClass);
            // A DTO is built only when a row was found and a DTO class could be resolved for the
            // caller's permission level.
            if ((false == rows.isEmpty()) && (calcDtoClass != null)) {
                approval = restObjectConverters.convert(
                        (IRow) rows.get(0),
                        calcDtoClass,
                        ((IColumnsContainer) hibernateDataSource).getColumnsContainer());
            }
            // Remove Supplier link from Appoval if VIEWASSIGNED
            if (approval != null && approval instanceof com.dradenor.suite.modules.qlf.restws.dto.approval.Approval) {
                // With VIEWALL on Approval the empty branch leaves the supplier in place; the
                // supplier is cleared only in the else-if branch.
                if (accountUtil.determinePermissionLevel(Approval.class).equals(PermissionLevel.VIEWALL)) //view all
                {
                } else if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, Supplier.class)) {
                    ((com.dradenor.suite.modules.qlf.restws.dto.approval.Approval)approval).setSupplier(null);
                }
            }
            // Enrichment needs VIEWALL; the domain Approval is reloaded by the converted key's
            // resource id, which must parse as a long.
            if ((approval != null) && accountUtil.determinePermissionLevel(Approval.class).equals(PermissionLevel.VIEWALL)) {
                Approval doApproval = ((ApprovalLoader) approvalLoader).load(Long.parseLong(((ApprovalKey) approval).getResourceId()));
                List participants = this.getParticipants(doApproval);
                ((com.dradenor.suite.modules.qlf.restws.dto.approval.Approval) approval).setParticipants(participants);
                List assessments = new ArrayList();
                // Answersheets are attached only when the approval has an inquiry collection, and
                // they come from findInquiriesForRequirement, not from the per-type permission
                // check in this loop.
                if (null != doApproval.getInquiries()) {
                    for (IInquiry ass : doApproval.getInquiries()) {
                        if ((ass instanceof Assessment) && permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, Assessment.class)
                                || (ass instanceof Registration) && permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, Registration.class)) {
                            assessments.add(new AnswersheetConverter().convert(ass));
                        }
                    }
                    ((com.dradenor.suite.modules.qlf.restws.dto.approval.Approval) approval).setAnswersheets(findInquiriesForRequirement(doApproval, requirement));
                }
                // The requirement id and the converted requirement are attached only if the caller
                // also has VIEWASSIGNED on Requirement.
                if (accountUtil.determinePermissionLevel(Approval.class).equals(PermissionLevel.VIEWALL)
                        && permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, Requirement.class)) {
                    ((com.dradenor.suite.modules.qlf.restws.dto.approval.Approval) approval).setRequirementId(reqId);
                    ((com.dradenor.suite.modules.qlf.restws.dto.approval.Approval) approval).setRequirement(requirementConverter.convert(requirement));
                }
            } 
            return approval;
        } else {
            return null;
        }
    }

    /**
     * Walks the approval's sorted inquiries and keeps each scored inquiry whose questionnaire
     * matches the questionnaire of one of the requirement's approval statuses, with the score
     * inside that status's band. Returns an empty list when the approval's statuses or inquiries,
     * or the requirement's approval statuses, are null.
     */
    private List<AnswersheetKey> findInquiriesForRequirement(Approval approval, Requirement requirement) {
        List assessments = new ArrayList();

        if ((approval.getStatuses() != null)
                && (approval.getInquiries() != null)
                && (requirement.getApprovalStatuses() != null)) {
            for (IInquiry inquiry : approval.getSortedInquiries()) {
                // Inquiries without a score are never matched.
                if (inquiry.getScore() != null) {
                    for (ApprovalStatus status : requirement.getApprovalStatuses()) {
                        if (status.getRequirement().getQuestionnaire().equals(inquiry.getQuestionnaire()))
                        {
                            // Both bounds are inclusive and are compared as BigDecimals built from
                            // doubles: with min 50 and max 80, a score of 80 is kept and 80.5 is
                            // not.
                            if (inquiry.getScore().compareTo(new BigDecimal(status.getMinScore().doubleValue())) >= 0
                                    && inquiry.getScore().compareTo(new BigDecimal(status.getMaxScore().doubleValue()))
                                    <= 0) {
                                // each inquiry is added at most once
                                assessments.add(new AnswersheetConverter().convert(inquiry));
                                // Stops at the first matching status so the same inquiry is not
                                // converted twice.
                                break;
                            }
                        }
                    }
                }
            }
        }
        return assessments;
    }

    @Override
    protected Response executeSearch() {
        // The string passed in is the path used as the resource id for the search results.
        return searchApprovals("/approvals/search");
    }

    @Override
    public String getEntityName() {
        // Matches the "qlfApproval" prefix of the property paths used in doGetItem's filters.
        return "qlfApproval";
    }

    /**
     * The delimiter is not returned as a token and empty segments are skipped, so "12||7" also
     * gives ["12", "7"] and "|7" gives only ["7"].
     */
    private ArrayList<String> parseItemId(String itemId) {
        ArrayList<String> tokens = new ArrayList<String>();
        StringTokenizer propertiesTokenizer = new StringTokenizer(itemId, RESOURCE_ID_TOKEN_DELIMITER, false);
        while (propertiesTokenizer.hasMoreTokens()) {
            tokens.add(propertiesTokenizer.nextToken());
        }
        return tokens;
    }

    private Response searchApprovals(String resourceId) {
        // Runs a complex search over the shared approval data source and collects ApprovalSearch
        // entries into a fresh ApprovalSearchList.
        ApprovalSearchList approvalSearchList = (ApprovalSearchList)doComplexSearch(
                complexApprovalDataSource,
                ApprovalSearch.class, 
                new ApprovalSearchList(),
                resourceId);
        return generateResponse(approvalSearchList);
    }
}
