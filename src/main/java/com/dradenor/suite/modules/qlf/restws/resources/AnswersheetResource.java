/*
 * Serves the answer sheets of qualification inquiries over REST under /answersheets: one sheet by
 * id, a general search, a monitor search, and two POST endpoints that start assessments from an
 * XML body. The GET and /tasks endpoints hand off to the inherited protected-resource handling,
 * while the overridden executeGetItem, executeSearch and executePost hooks do the
 * resource-specific work. Each read loads the domain inquiry behind a DTO through inquiryLoader
 * and asks permissionService whether the current user holds VIEWALL on it. Without VIEWALL,
 * status, template and similar fields are blanked and participant and answer detail is not built.
 * Supplier data is attached only when the inquiry has a supplier and the user may view assigned
 * suppliers.
 */
package com.dradenor.suite.modules.qlf.restws.resources;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.AvailableAnswers;
import com.dradenor.suite.modules.qlf.frontend.util.generators.InitialGeneratorData;
import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatelessAccessor;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.Answersheet;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.AnswersheetAnswer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.AnswersheetKey;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.AnswersheetMonitorSearch;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.AnswersheetMonitorSearchList;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.AnswersheetSearch;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.AnswersheetSearchList;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.AnswersheetWrapper;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.BaseAssessmentData;
import com.dradenor.suite.modules.qlf.restws.resources.helpers.AnswersheetDTOBuilder;
import com.dradenor.suite.modules.qlf.restws.resources.helpers.AssessmentTaskHelper;
import com.dradenor.suite.modules.qlf.services.impl.QLFApprovalServiceImpl;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.exceptions.PermissionException;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;
import com.dradenor.suite.modules.restws.core.link.description.ResourceLinkDescription;
import com.dradenor.suite.modules.restws.core.link.generator.StandartLinkGenerator;
import com.dradenor.suite.modules.restws.core.resources.AbstractMultiProtectedTypeResource;
import com.dradenor.suite.modules.restws.md.supplier.converters.SupplierKeyAttrsConverter;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;
import com.dradenor.suite.modules.restws.person.converters.ParticipantConverter;
import com.dradenor.suite.modules.restws.person.dto.Participant;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Path("/answersheets")
@Configurable
public class AnswersheetResource extends AbstractMultiProtectedTypeResource {

    private final static Logger logger = Log.getLogger(AnswersheetResource.class);
    @Autowired
    @Qualifier("permissionService")
    PermissionService permissionService;
    @Autowired
    QLFApprovalServiceImpl approvalService;
    @Autowired
    @Qualifier("answersheetRestMultiEntityDataSource")
    private RestHibernateMultiEntityDataSource answersheetDataSource;
    @Autowired
    @Qualifier("answersheetMonitorDataSource")
    RestHibernateMultiEntityDataSource answersheetMonitorDataSource;
    /**
     * Looks up a Loader for an inquiry's concrete class at run time; executeGetItem uses it to
     * reload the inquiry with its type-specific loader.
     */
    @Resource(name = "nServiceRegister")
    NServiceRegister nServiceRegister;
    /**
     * Loads any AbstractInquiry by numeric id; each read path uses it to turn a DTO's resource id
     * into the domain object that permission checks run against.
     */
    @Operator(AbstractInquiry.class)
    protected Loader<AbstractInquiry> inquiryLoader;
    @Autowired
    @Qualifier("answersheetResourceHelper")
    AssessmentTaskHelper assessmentTaskHelper;
    @Autowired
    @Qualifier("qlfInquiryParticipantsStatelessAccessor")
    InquiryParticipantsStatelessAccessor participantAccessor;
    @Autowired
    @Qualifier("restQlfResponsibleParticipantConverter")
    ParticipantConverter responsibleParticipantConverter;
    /**
     * Domain classes this resource guards, handed to the base class through
     * getProtectedObjectClasses.
     */
    private List<Class> protectedObjectClasses = new ArrayList<Class>(
            Arrays.asList(Assessment.class, Registration.class));

    @Override
    protected List<Class> getProtectedObjectClasses() {

        return this.protectedObjectClasses;
    }

    /**
     * The id must parse as a long, since executeGetItem passes the same value to Long.parseLong.
     */
    @Override
    @GET
    @Path("/answersheet/{id}")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    @Transactional
    public Response getItem(@QueryParam("userId") String userLogin, @PathParam("id") String id) {
        return getItemBody(userLogin, id);
    }

    @GET
    @Path("/monitor/search")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    @Transactional
    public Response monitorSearch(@QueryParam("userId") String userLogin) {
        return monitorSearchBody(userLogin);
    }

    @Override
    @GET
    @Path("/search")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    @Transactional
    public Response search(@QueryParam("userId") String userLogin) {
        return searchBody(userLogin);
    }

    /**
     * Creates an incomplete workflow object from the request and redirects
     * (303 See Other) to its direct link. Failures are handled by
     * {@code processException}.
     *
     * @param userLogin the login of the requesting user
     * @param inputStream the request body
     * @return the redirect response or the response for the failure
     */
    @POST
    @Path("/initiate_tasks")
    @Consumes(MediaType.APPLICATION_XML)
    public Response initiateTasksPost(@QueryParam("userId") String userLogin, final InputStream inputStream) {
        // The body runs inside the authentication wrapper; any failure, including a link string
        // that URI rejects, goes through processException instead of escaping.
        return runWithAuthenticationAndChecks(userLogin, new IExecuteWithResponse<Response>() {

            @Override
            public Response execute() {
                try {
                    String directLink = assessmentTaskHelper.createIncompleteWorkflowObject(inputStream);
                    // 303 See Other tells the client to follow the location with a GET to the
                    // newly created object's direct link.
                    return Response.status(Response.Status.SEE_OTHER).location(new URI(directLink)).build();
                } catch (Exception e) {
                    return processException(e);
                }
            }
        });
    }

    @POST
    @Path("/tasks")
    @Consumes(MediaType.APPLICATION_XML)
    public Response postRequest(@QueryParam("userId") String userLogin, InputStream inputStream) {
        // Goes through the inherited post flow rather than calling executePost directly.
        return super.post(userLogin, inputStream);
    }

    @Override
    protected Response executePost(String userLogin, InputStream inputStream) {
        Response ret;
        try {
            // A body that validates but is not BaseAssessmentData fails this cast, and the
            // ClassCastException ends as a 400 through the generic catch.
            BaseAssessmentData restData = (BaseAssessmentData) assessmentTaskHelper.
                    validateAndUnmarshallWorkflowObject(inputStream);
            // The result's GUI direct link, not a REST resource link, becomes the Location of the
            // 201 response.
            AssessmentTaskHelper.InitiateInquiryResult result = assessmentTaskHelper.initiateAssessment(userLogin,
                    restData, InitialGeneratorData.StartFlagType.IGNORE_START);
            String directLink = result.getGuiDirectLink();
            ret = Response.status(Response.Status.CREATED).location(new URI(directLink)).build();
        } catch (PermissionException pe) {
            throw pe;
        } catch (Exception e) {
            // Only the message is logged, and the client gets an empty 400 with no detail.
            logger.warn(e.getMessage());
            ret = Response.status(Response.Status.BAD_REQUEST).build();
        }
        return ret;
    }

    @Override
    protected Response executeGetItem(String itemId) {
        // The DTO is looked up by the abstractQlfInquiry#id key, matching getEntityName; it may be
        // null, which the later steps check before casting.
        AnswersheetKey assessmentKey = (AnswersheetKey) this.doGetItem(answersheetDataSource,
                "abstractQlfInquiry#id", itemId, Answersheet.class);
        // A non-numeric id throws NumberFormatException here.
        IInquiry doAssessment = (IInquiry) inquiryLoader.load(Long.parseLong(itemId));
        // The level is resolved for the concrete class, Assessment or Registration; a null level
        // means no access and ends the request with a PermissionException.
        PermissionLevel permLevel = accountUtil.determinePermissionLevel(doAssessment.getClass());
        if (permLevel == null) {
            throw new PermissionException(new TranslatableLabel());
        }
        // Only VIEWALL unlocks participants, the full answer DTO and attachment link rewriting; a
        // lower level still returns the key with its links.
        boolean hasViewAllPermission = PermissionLevel.VIEWALL.equals(permLevel);
        if (assessmentKey != null && hasViewAllPermission) {
            // Reloads the inquiry with the loader registered for its concrete class before
            // participants and answers are read from it.
            Loader<IInquiry> loader1 = nServiceRegister.getService(doAssessment.
                    getClass(), Loader.class);
            doAssessment =loader1.load(doAssessment.getId());
            List<Participant> participants = this.getParticipants(doAssessment);
            ((Answersheet) assessmentKey).setParticipants(participants);
            AnswersheetDTOBuilder answersheetDTOBuilder = new AnswersheetDTOBuilder();
            answersheetDTOBuilder.buildAnswersheetDTO((Answersheet) assessmentKey, doAssessment);
        }
        // processLinks edits the answer links, so it must run after links are attached here.
        this.getRestLinkService().addRestResourceLinks(
                "/answersheets/answersheet/{id}", assessmentKey,
                this.createResourceContext(answersheetDataSource));
        if (assessmentKey != null && hasViewAllPermission) {
            processLinks((Answersheet) assessmentKey);
        }
        // The key is wrapped even when null, so the response shape stays the same.
        AnswersheetWrapper answersheetWrapper = new AnswersheetWrapper();
        answersheetWrapper.setAnswersheetKey(assessmentKey);
        return this.generateResponse(answersheetWrapper);
    }

    /**
     * For attachment questions, points each answer link at the stored attachment instead of the
     * generic link.
     */
    private void processLinks(Answersheet assessment) {
        for (AnswersheetAnswer answersheetAnswer : assessment.getAnswers()) {
            // The question type is compared with the ATTACHMENT value rendered as a string for the
            // current user, so it matches only when the DTO's type uses that same rendering.
            if (new EnumConverter().convertToString(AvailableAnswers.ATTACHMENT,
                    CurrentUser.get()).equals(answersheetAnswer.getQuestion().getType())) {
                for (ResourceLink link : answersheetAnswer.getAnswer().getLinks()) {
                    if (link.getRel().equals("answer")) {
                        if (answersheetAnswer.getAnswer().getAnswerExtraId() != null) {
                            StandartLinkGenerator generator = new StandartLinkGenerator();
                            // The template joins the answer's resource id and extra id with a
                            // pipe; an answer with resource id 42 and extra id 7 would yield
                            // /answers/answer/42|7.
                            ResourceLink newLink = generator.generateLink(answersheetAnswer.getAnswer(),
                                    new ResourceLinkDescription("answer",
                                    "/answers/answer/${resourceId}|${answerExtraId}"), this.
                                    createResourceContext(answersheetDataSource));
                            link.setHref(newLink.getHref());
                        } else {
                            // With no extra id there is nothing to link to, so the answer link
                            // loses both rel and href.
                            link.setRel(null);
                            link.setHref(null);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected Response executeSearch() {
        return this.searchAssessments("/answersheets/search");
    }

    @Override
    public String getEntityName() {
        return "abstractQlfInquiry";
    }

    /**
     * Runs the complex search, then adjusts each row to what the current user may see of the
     * underlying inquiry.
     */
    private Response searchAssessments(String resourceId) {
        EntityList<AnswersheetSearch> assessmentsSearchList = this.doComplexSearch(
                answersheetDataSource, AnswersheetSearch.class, new AnswersheetSearchList(),
                resourceId);
        for (AnswersheetSearch inquiry : assessmentsSearchList.getEntities()) {
            // One inquiry load per row, so the cost grows with the page size.
            IInquiry doInquiry = (IInquiry) inquiryLoader.load(Long.parseLong(inquiry.getResourceId()));
            // Without VIEWALL on this inquiry the row keeps its key but loses status and template.
            if (!viewAllPermissionsGranted(doInquiry)) {
                inquiry.setStatus(null);
                inquiry.setTemplate(null);
            }
            // Replaces the row's supplier; a null result clears it.
            inquiry.setSupplier(createSupplierAndLinkWithPermissions(
                    doInquiry, resourceId, answersheetDataSource));
        }
        return this.generateResponse(assessmentsSearchList);
    }

    /**
     * Checks VIEWALL against this specific inquiry by id and class, unlike
     * viewAssignedPermissionsGranted, which checks a whole class.
     */
    final boolean viewAllPermissionsGranted(IInquiry doInquiry) {
        return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL,
                doInquiry.toIdClassPair());
    }

    private boolean viewAssignedPermissionsGranted(Class domainClass) {
        return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED,
                domainClass);
    }

    /**
     * Returns null when the inquiry has no supplier or the user lacks VIEWASSIGNED on Supplier.
     * Links are built from the given resource id and data source, so monitor rows get links in the
     * monitor search's context.
     */
    final KeyAttrSupplier createSupplierAndLinkWithPermissions(IInquiry doInquiry,
            String resourceId, RestHibernateMultiEntityDataSource dataSource) {
        if (doInquiry.getSupplier() != null && viewAssignedPermissionsGranted(Supplier.class)) {
            KeyAttrSupplier supplier = new SupplierKeyAttrsConverter().convert(doInquiry.getSupplier());
            this.getRestLinkService().addRestResourceLinks(resourceId,
                    supplier, this.createResourceContext(dataSource));
            return supplier;
        }
        return null;
    }

    /**
     * Accessors for injected collaborators, letting them be replaced after construction.
     */
    public RestHibernateMultiEntityDataSource getAnswersheetMonitorDataSource() {
        return answersheetMonitorDataSource;
    }

    public void setAnswersheetMonitorDataSource(
            RestHibernateMultiEntityDataSource answersheetMonitorDataSource) {
        this.answersheetMonitorDataSource = answersheetMonitorDataSource;
    }

    public Loader<AbstractInquiry> getInquiryLoader() {
        return inquiryLoader;
    }

    public void setInquiryLoader(Loader<AbstractInquiry> inquiryLoader) {
        this.inquiryLoader = inquiryLoader;
    }

    public InquiryParticipantsStatelessAccessor getParticipantAccessor() {
        return participantAccessor;
    }

    public void setParticipantAccessor(
            InquiryParticipantsStatelessAccessor participantAccessor) {
        this.participantAccessor = participantAccessor;
    }

    public ParticipantConverter getResponsibleParticipantConverter() {
        return responsibleParticipantConverter;
    }

    public void setResponsibleParticipantConverter(
            ParticipantConverter responsibleParticipantConverter) {
        this.responsibleParticipantConverter = responsibleParticipantConverter;
    }

    /**
     * Forwards to the inherited getItem; the public GET endpoint calls through here.
     */
    Response getItemBody(String userLogin, String id) {
        return super.getItem(userLogin, id);
    }

    /**
     * Like searchAssessments, but on the monitor data source and entity, clearing more fields and
     * adding the responsible participant.
     */
    Response monitorSearchBody(String userLogin) {
        return this.runWithAuthenticationAndChecks(userLogin, new IExecuteWithResponse<Response>() {
            @Override
            public Response execute() {
                // Used both as the search's resource id and as the link base for each row's
                // supplier.
                String resourceId = "/answersheets/monitor/search";
                // Qualified with AnswersheetResource.this because the call sits inside the
                // anonymous class.
                EntityList<AnswersheetMonitorSearch> assessmentsSearchList = AnswersheetResource.this.doComplexSearch(
                        answersheetMonitorDataSource, "abstractQlfInquiryMonitor", AnswersheetMonitorSearch.class,
                        new AnswersheetMonitorSearchList(), resourceId, true);
                for (AnswersheetMonitorSearch inquiry : assessmentsSearchList.getEntities()) {
                    IInquiry doInquiry = (IInquiry) inquiryLoader.load(Long.parseLong(inquiry.
                            getResourceId()));
                    // Without VIEWALL, workflow status, template and due date are cleared.
                    if (!viewAllPermissionsGranted(doInquiry)) {
                        inquiry.setWorkflowStatus(null);
                        inquiry.setTemplate(null);
                        inquiry.setDueDate(null);
                    }

                    // The responsible participant is resolved and converted only with VIEWALL;
                    // otherwise the participant field keeps what the search returned.
                    if (viewAllPermissionsGranted(doInquiry)) {
                        Participant participant = responsibleParticipantConverter.
                            convert(participantAccessor.getResponsible(doInquiry));
                        inquiry.setParticipant(participant);
                    }
                    inquiry.setSupplier(createSupplierAndLinkWithPermissions(
                            doInquiry, resourceId, answersheetMonitorDataSource));
                }
                return AnswersheetResource.this.generateResponse(assessmentsSearchList);
            }
        });
    }

    /**
     * Forwards to the inherited search; the public GET endpoint calls through here.
     */
    Response searchBody(String userLogin) {
        return super.search(userLogin);
    }
}
