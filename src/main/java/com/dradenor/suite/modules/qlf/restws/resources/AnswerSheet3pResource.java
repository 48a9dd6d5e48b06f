/*
 * Serves a REST interface for third-party answer sheets: reading an inquiry as an AnswerSheet3p
 * document, posting answers for it, creating a new assessment and polling its answer-queue status.
 * Inquiries are found by numeric id through a generic loader, and the read and update paths then
 * reload them through the class-specific loader from the service register. The answer queue is the
 * shared state: creation registers an await for the new inquiry, updates are refused unless its
 * status is PENDING, PROCESSING, ERROR_OCCURRED or FAILED, and accepted answers are handed to it
 * for processing. Write operations return 201 or 202 with a link to follow, 400 when the body
 * cannot be read, and 422 when validation or the queue status rejects the request.
 */
package com.dradenor.suite.modules.qlf.restws.resources;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.MasterDataLoader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.answerq.AnswerQueueFactory;
import com.dradenor.suite.modules.answerq.object.AnswerQueueItemStatus;
import com.dradenor.suite.modules.answerq.response.AnswerQueueItemStatusResponse;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.frontend.util.generators.InitialGeneratorData;
import com.dradenor.suite.modules.qlf.restws.converters.AnswerQueueItemStatus3pConverter;
import com.dradenor.suite.modules.qlf.restws.converters.Answersheet3pConverter;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.BaseAssessmentData;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.AnswerSheet3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.AnswerSheet3pCreateWrapper;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.AnswerSheet3pFail;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.AnswerSheet3pUpdateWrapper;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.AnswerSheet3pWrapper;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.status.AnswerQueueStatus;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.status.AnswerQueueStatusWrapper;
import com.dradenor.suite.modules.qlf.restws.resources.helpers.AssessmentTaskHelper;
import com.dradenor.suite.modules.qlf.restws.resources.helpers.thirdparty.AnswerSheet3pDtoBuilder;
import com.dradenor.suite.modules.qlf.restws.service.validation.Qlf3pBaseValidationService;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.exceptions.PermissionException;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;
import com.dradenor.suite.modules.restws.core.service.marshall.IMarshallerService;
import com.dradenor.suite.modules.restws.core.service.validation.ValidationError;
import com.dradenor.suite.modules.restws.core.service.validation.ValidationResult;
import com.dradenor.suite.modules.restws.core.util.ResourceUtil;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.NotImplementedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.aspectj.ConfigurableObject;
import org.springframework.transaction.annotation.Transactional;

@Path("/3p/answersheets")
@Configurable
public class AnswerSheet3pResource extends AbstractResource implements ConfigurableObject {

    private static Logger log = Log.getLogger(AnswerSheet3pResource.class);


    /**
     * Unmarshals the posted update XML; the result is cast to AnswerSheet3pWrapper.
     */
    @Autowired
    @Qualifier("restQlfMarshallerService")
    private IMarshallerService marshallerService;

    /**
     * Validates both update payloads and create payloads; only an OK code lets either path
     * continue.
     */
    @Autowired
    @Qualifier("qlf3pBaseValidationService")
    private Qlf3pBaseValidationService qlf3pBaseValidationService;

    /**
     * Turns an answer sheet DTO into the set of provided answers passed to the answer queue.
     */
    @Autowired
    @Qualifier("qlfAnswersheet3pConverter")
    private Answersheet3pConverter qlfAnswersheet3pConverter;

    /**
     * Source of the answer queue used for status lookups, await registration and answer processing
     * requests.
     */
    @Autowired
    private AnswerQueueFactory answerQueueFactory;

    /**
     * Supplies the class-specific Loader that loadInquiry uses for a second, fuller load.
     */
    @Resource(name = "nServiceRegister")
    private NServiceRegister nServiceRegister;

    /**
     * Generic loader for any AbstractInquiry by numeric id.
     */
    @Operator(AbstractInquiry.class)
    protected Loader<AbstractInquiry> inquiryLoader;

    /**
     * Unmarshals create payloads and starts the assessment.
     */
    @Autowired
    @Qualifier("answersheetResourceHelper")
    AssessmentTaskHelper assessmentTaskHelper;

    /**
     * Overrides only to add the JAX-RS mapping and the transaction; the work is done by the
     * superclass.
     */
    @Override
    @GET
    @Path("/answersheet/{id}")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    @Transactional
    public Response getItem(@QueryParam("userId") String userLogin, @PathParam("id") final String id) {
        return super.getItem(userLogin, id);
    }

    /**
     * Builds the answer sheet DTO only when the inquiry exists and its queue status is one of the
     * four listed; otherwise null goes to generateResponse. Example: an inquiry whose queue has no
     * status entry yields a null status, so the check is false and no DTO is built.
     */
    @Override
    protected Response executeGetItem(String inquaryId) {
        AbstractRestObject response = null;
        IInquiry doInquiry = (IInquiry) loadInquiry(inquaryId);
        if (doInquiry != null && isAnswerQueueInStatus(doInquiry,
                Arrays.asList(AnswerQueueItemStatus.PENDING, AnswerQueueItemStatus.PROCESSING,
                        AnswerQueueItemStatus.ERROR_OCCURRED, AnswerQueueItemStatus.FAILED))) {

            AnswerSheet3p inquiry3p = new AnswerSheet3p();

            AnswerSheet3pDtoBuilder answerSheet3pDtoBuilder = new AnswerSheet3pDtoBuilder();
            answerSheet3pDtoBuilder.buildAnswerSheet3pDto(inquiry3p, doInquiry);

            // Adds the REST links registered for this resource's template to the DTO.
            getRestLinkService().addRestResourceLinks("/3p/answersheets/answersheet/{id}", inquiry3p, createResourceContext());

            response = inquiry3p;
        }

        return generateResponse(response != null ? new AnswerSheet3pWrapper(response) : null);
    }

    @POST
    @Path("/answersheet/{id}")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response updateInquiry(@QueryParam("userId") String userLogin,
                                  @PathParam("id") final String inquaryId,
                                  final InputStream answersData) {
        // The update runs inside the base class's authentication and checks wrapper.
        return runWithAuthenticationAndChecks(userLogin, new IExecuteWithResponse<Response>() {
            @Override
            public Response execute() {
                return updateInquiryInternal(inquaryId, answersData);
            }
        });
    }

    @Override
    protected void additionalAccountCheck(Account account) {
        if (account.isExternal()) {
            throw new PermissionException(new TranslatableLabel("Only internal account allowed.", false));
        }
    }

    @Transactional
    private Response updateInquiryInternal(String inquaryId, InputStream answersData) {

        AbstractRestObject responseObject = null;
        int responseCode = Response.Status.ACCEPTED.getStatusCode();

        String answersXml = null;
        AnswerSheet3p answers3pDto = null;

        // Read data
        try {
            // The raw XML is kept because the validation service receives it alongside the parsed
            // DTO.
            answersXml = IOUtils.toString(answersData, "UTF-8");
            // A payload that unmarshals to another type fails this cast and is treated like any
            // other read error (400).
            AnswerSheet3pWrapper answerSheet3pWrapper = (AnswerSheet3pWrapper)marshallerService.unmarshal(answersXml);
            // A null wrapper leaves answers3pDto null without an error, so the code stays 202 and
            // the response carries no body and a null link.
            if (answerSheet3pWrapper != null) {
                answers3pDto = (AnswerSheet3p)answerSheet3pWrapper.getAnswerSheet3p();
            }
        } catch (Exception ex) {
            log.warn(ex.getMessage(), ex);
            responseCode = Response.Status.BAD_REQUEST.getStatusCode();
            responseObject = new AnswerSheet3pFail("Can't read request parameters");
        }

        if (answers3pDto != null) {
            // Loaded by the path id; the validation service receives the result even when it is
            // null.
            IInquiry doInquiry = (IInquiry) loadInquiry(inquaryId);

            ValidationResult validationResult = qlf3pBaseValidationService.validate3pAnswers(doInquiry, answers3pDto, answersXml);
            if (validationResult.getCode() == ValidationResult.ValidationResultCode.OK) {
                if (isAnswerQueueInStatus(doInquiry,
                        Arrays.asList(AnswerQueueItemStatus.PENDING, AnswerQueueItemStatus.PROCESSING,
                                AnswerQueueItemStatus.ERROR_OCCURRED, AnswerQueueItemStatus.FAILED))) {
                    // A null set from the converter is replaced with an empty one, so an all-empty
                    // submission is still queued; the emptiness check below only logs.
                    Set providedAnswers = qlfAnswersheet3pConverter.toProvidedAnswers(answers3pDto);
                    if (providedAnswers == null) {
                        providedAnswers = new HashSet<>();
                    }
                    if (CollectionUtils.isEmpty(providedAnswers)) {
                        log.info("All answers are empty.");

                    }
                    // The inquiry to process is resolved from the body's resourceId, not the path
                    // id, and the status link below is built from the same resourceId.
                    AbstractInquiry inquary = inquiryLoader.load(Long.valueOf(answers3pDto.getResourceId()));
                    // Hands the answers to the queue; the 202 reply points the client to the
                    // status resource for the result.
                    answerQueueFactory.getAnswerQueue().requestProcessAnswersForAnswersheet(inquary.toIdClassPair(), providedAnswers);
                } else {
                    // Validation passed but the current queue status does not allow an update,
                    // reported as a business validation error.
                    responseCode = 422;
                    responseObject = AnswerSheet3pFail.fromValidationErrors(
                            Arrays.asList(ValidationError.businessError("Answer queue status for inquiryId='" +
                                    inquaryId + "' does not allow to update answer queue")));
                }
            } else {
                // Validation errors from the service are returned as is with 422.
                responseCode = 422;
                responseObject = AnswerSheet3pFail.fromValidationErrors(validationResult.getErrors());
            }
        }

        Response response;
        // On success there is no body; the client gets a link, built with rel "answerqueue3p", to
        // the status resource.
        if (responseCode == Response.Status.ACCEPTED.getStatusCode()) {
            ResourceLink link = null;
            if (answers3pDto != null) {
                link = buildResourceLink("/3p/answersheets/answersheet/{id}/status", "answerqueue3p",
                        answers3pDto.getResourceId());
            }
            response = generateResponse(null, responseCode, toURI(link));
        } else {
            // Every failure code returns an AnswerSheet3pUpdateWrapper around the
            // AnswerSheet3pFail set earlier.
            response = generateResponse(new AnswerSheet3pUpdateWrapper(responseObject), responseCode, null);
        }
        return response;
    }

    @POST
    @Consumes(MediaType.APPLICATION_XML)
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response createInquiry(@QueryParam("userId") String userLogin, final InputStream inputStream) {
        return runWithAuthenticationAndChecks(userLogin, new IExecuteWithResponse<Response>() {
            @Override
            public Response execute() {
                AbstractRestObject responseObject = null;
                int responseCode = Response.Status.CREATED.getStatusCode();
                String createdInquiryId = null;

                BaseAssessmentData assessment = null;
                try {
                    // The helper both validates and unmarshals the stream; any exception here
                    // becomes 400 and leaves assessment null, skipping the rest.
                    assessment = (BaseAssessmentData) assessmentTaskHelper.validateAndUnmarshallWorkflowObject(inputStream);
                } catch (Exception e) {
                    log.warn(e.getMessage(), e);
                    responseCode = Response.Status.BAD_REQUEST.getStatusCode();
                    responseObject = new AnswerSheet3pFail("Can't read request parameters");
                }

                if (assessment != null) {
                    ValidationResult validationResult = qlf3pBaseValidationService.validateCreateIquary(assessment);
                    if (validationResult.getCode() == ValidationResult.ValidationResultCode.OK) {

                        try {
                            AssessmentTaskHelper.InitiateInquiryResult result =
                                    createAssessmentAndRequestAwait(assessment, userLogin);
                            // The new inquiry's id is turned into a string for the Location link.
                            createdInquiryId = result.getIdClassPair().getId().toString();
                        } catch (Exception e) {
                            // Permission exceptions propagate out of execute instead of being
                            // turned into a 400 body.
                            if (ResourceUtil.isPermissionException(e)) {
                                throw e;
                            }
                            log.warn(e.getMessage(), e);
                            responseCode = Response.Status.BAD_REQUEST.getStatusCode();
                            responseObject = new AnswerSheet3pFail("Can't create an assessment");
                        }

                    } else {
                        responseCode = 422;
                        responseObject = AnswerSheet3pFail.fromValidationErrors(validationResult.getErrors());
                    }
                }

                Response response;
                // createdInquiryId is set only when creation succeeded, which is the only way the
                // code stays 201.
                if (responseCode == Response.Status.CREATED.getStatusCode()) {
                    ResourceLink link = buildResourceLink("/3p/answersheets/answersheet/{id}", "answersheet3p",
                            createdInquiryId);
                    response = generateResponse(null, responseCode, toURI(link));
                } else {
                    response = generateResponse(new AnswerSheet3pCreateWrapper(responseObject), responseCode, null);
                }
                return response;
            }
        });
    }

    @Transactional
    private AssessmentTaskHelper.InitiateInquiryResult createAssessmentAndRequestAwait(final BaseAssessmentData assessment,
                                                                                       String userLogin) {
        AssessmentTaskHelper.InitiateInquiryResult result =
                assessmentTaskHelper.initiateAssessment(userLogin, assessment, InitialGeneratorData.StartFlagType.FORCE_START);

        answerQueueFactory.getAnswerQueue().requestAwait(result.getIdClassPair());

        return result;
    }

    @GET
    @Path("/answersheet/{id}/status")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response getAnswersStatus(@QueryParam("userId") String userLogin,
                                   @PathParam("id") final String id) {
        return runWithAuthenticationAndChecks(userLogin, new IExecuteWithResponse<Response>() {
            @Override
            public Response execute() {
                IInquiry doInquiry = (IInquiry) loadInquirySimple(id);

                AnswerQueueStatus answerQueueStatus = AnswerQueueItemStatus3pConverter.convert(getAnswerQueueItemStatusResponse(doInquiry), doInquiry);

                return generateResponse(
                        answerQueueStatus != null ? new AnswerQueueStatusWrapper(answerQueueStatus) : null);
            }
        });
    }

    /**
     * The first argument is a path template despite its name; the inquiry id fills the
     * "3pAnswersheetId" parameter. A null id gives a null link rather than a lookup.
     */
    private ResourceLink buildResourceLink(String resourceId, String linkRel, String inquaryId) {
        return inquaryId != null ? getRestLinkService().findResourceLink(resourceId, linkRel,
                MapUtils.putAll(new HashMap<String, String>(), new String[][]{
                        {"3pAnswersheetId", inquaryId}})) : null;
    }

    /**
     * Null-safe: no inquiry means no status request to the queue.
     */
    private AnswerQueueItemStatusResponse getAnswerQueueItemStatusResponse(IInquiry doInquiry) {
        return doInquiry != null ? answerQueueFactory.getAnswerQueue().answersheetStatus(doInquiry.toIdClassPair()) : null;
    }

    private AnswerQueueItemStatus getAnswerQueueStatus(IInquiry doInquiry) {
        AnswerQueueItemStatusResponse answerQueueItemStatusResponse = getAnswerQueueItemStatusResponse(doInquiry);
        if (answerQueueItemStatusResponse != null) {
            return answerQueueItemStatusResponse.getAnswerQueueItemStatus();
        } else {
            return null;
        }
    }

    /**
     * containsAny on a one-element list is a membership test. Example: status FAILED with the four
     * allowed values gives true; a null status always gives false.
     */
    private boolean isAnswerQueueInStatus(IInquiry doInquiry, List<AnswerQueueItemStatus> expectedStatus) {
        AnswerQueueItemStatus answerQueueStatus = getAnswerQueueStatus(doInquiry);
        if (answerQueueStatus != null &&
                CollectionUtils.containsAny(Arrays.asList(answerQueueStatus), expectedStatus)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only NoSuchObjectException is turned into null; a non-numeric id makes parseLong throw a
     * NumberFormatException that is not caught here.
     */
    private AbstractInquiry loadInquirySimple(String itemId) {

        AbstractInquiry doInquiry = null;
        try {
            doInquiry = inquiryLoader.load(Long.parseLong(itemId));
        } catch (NoSuchObjectException e) {
            // Проглатываем исключение, вернём null.
        }

        return doInquiry;
    }

    /**
     * Two-stage load: the generic loader finds the inquiry and its concrete class, then that
     * class's registered Loader reloads it by id, and a MasterDataLoader also fills in master
     * data. Used where the full inquiry is needed: reading and updating.
     */
    private AbstractInquiry loadInquiry(String itemId) {
        AbstractInquiry doInquiry = loadInquirySimple(itemId);
        if (doInquiry != null) {
            // Загрузим данные с помощью соответствующего ServiceClass.
            Loader concreteInquiryLoader = nServiceRegister.getService(doInquiry.getClass(), Loader.class);
            doInquiry = (AbstractInquiry)concreteInquiryLoader.load(doInquiry.getId());
            if (concreteInquiryLoader instanceof MasterDataLoader) {
                doInquiry = (AbstractInquiry)((MasterDataLoader)concreteInquiryLoader).loadMasterData(doInquiry);
            }
        }

        return doInquiry;
    }

    /**
     * Search is not offered by this resource; calling it always throws.
     */
    @Override
    protected Response executeSearch() {
        throw new NotImplementedException();
    }

    @Override
    public String getEntityName() {
        return "abstractQlfInquiry";
    }

    /**
     * Assessment is the class reported to the base resource as the protected object class.
     */
    @Override
    protected Class getProtectedObjectClass() {
        return Assessment.class;
    }
}
