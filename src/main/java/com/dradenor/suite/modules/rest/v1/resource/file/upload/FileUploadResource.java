/*
 * Serves a token-based upload flow under /v1/file/upload. A client may validate file attributes,
 * then initiates an upload to get a token, posts the multipart content to /{token}, and polls,
 * cancels or deletes by that same token, so initiateUpload must come first. All upload state lives
 * behind FileUploadRestService. This class holds only injected collaborators and request contexts,
 * maps service results to DTOs through convertToProgressTask, and turns every caught exception
 * into an error array whose user message falls back to the exception's string form.
 */
package com.dradenor.suite.modules.rest.v1.resource.file.upload;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Optional;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.modules.attachment.fileupload.FILE_UPLOAD_PROGRESS_STATE;
import com.dradenor.suite.modules.attachment.fileupload.FileUploadProgressStatus;
import com.dradenor.suite.modules.rest.v1.resource.file.upload.dto.FileUploadCancelResponse;
import com.dradenor.suite.modules.rest.v1.resource.file.upload.dto.FileUploadDeleteResponse;
import com.dradenor.suite.modules.rest.v1.resource.file.upload.dto.FileUploadError;
import com.dradenor.suite.modules.rest.v1.resource.file.upload.dto.FileUploadObject;
import com.dradenor.suite.modules.rest.v1.resource.file.upload.dto.FileUploadProgressResponse;
import com.dradenor.suite.modules.rest.v1.resource.file.upload.dto.FileUploadTokenResponse;
import com.dradenor.suite.modules.rest.v1.resource.file.upload.dto.FileUploadValidationRequest;
import com.dradenor.suite.modules.rest.v1.resource.file.upload.dto.FileUploadValidationResponse;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.codec.net.URLCodec;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

@Path("/v1/file/upload")
@Configurable
public class FileUploadResource {

    /**
     * Path of the file download resource, relative to the base URI
     */
    public static final String REST_FILE_DOWNLOAD_URI = "v1/file/download/";


    /**
     * Every endpoint delegates to this service for validation, token issue, the transfer itself,
     * status lookup, cancel and delete.
     */
    @Autowired
    protected FileUploadRestService fileUploadRestService;

    @Value("${upload.max.file.size.in.bytes}")
    private int maxFileSize;

    /**
     * Used only by uploadPost, both for the multipart check and as the source the service reads
     * the upload from.
     */
    @Context
    protected HttpServletRequest request;

    /**
     * Supplies the base URI that uploadPost prefixes to the download path.
     */
    @Context
    protected UriInfo uriInfo;

    @Context
    protected HttpServletResponse response;

    @Context
    protected SecurityContext securityContext;

    /**
     * uploadPost serializes its DTOs to a string with this mapper because that endpoint produces
     * text/plain rather than JSON.
     */
    @Autowired
    @Qualifier("jsonObjectMapperV1")
    protected ObjectMapper jsonObjectMapper;

    private URLCodec codec = new org.apache.commons.codec.net.URLCodec();

    /**
     * Entry point for validating file before upload. Returns the payload, plus errors if the validation failed
     * @param fileUploadValidationRequest
     * @param userAgent
     * @return
     */
    @POST
    @Path("/validate")
    @Produces({ MediaType.APPLICATION_JSON })
    public Response validate(FileUploadValidationRequest fileUploadValidationRequest, @HeaderParam("User-Agent") String userAgent) {

        ResponseBuilder rb = null;
        FileUploadValidationResponse response = new FileUploadValidationResponse();
        // The caller's payload is echoed back on success and on failure alike, so the client can
        // match the answer to its request.
        response.setPayload(fileUploadValidationRequest.getPayload());


        try {
            // Guava's Optional.of rejects null, so a request without a User-Agent header throws
            // here, and the catch below answers 406 like any other validation failure.
            fileUploadRestService.validateFileAttributes(
                    fileUploadValidationRequest.getPayload(),
                    fileUploadValidationRequest.getFileName(),
                    fileUploadValidationRequest.getFileContentType(),
                    fileUploadValidationRequest.getFileSize(),
                    Optional.of(userAgent));

            rb = Response.ok(response);
        } catch (Exception e) {
            // A blank message falls back to String.valueOf(e), which is at least the exception's
            // class name, so the client never receives an empty user message.
            String message = e.getMessage();
            if(StringUtils.isBlank(message)){
                message = String.valueOf(e);
            }
            response.setErrors(new FileUploadError[]{
                new FileUploadError(message, String.valueOf(e), null, null)
            });
            // Any exception, whether a real validation failure or an unexpected one, becomes 406
            // Not Acceptable with the payload and the error array.
            rb = Response.status(Response.Status.NOT_ACCEPTABLE).entity(response);
        }

        return rb.build();
    }


    /**
     * Entry point for uploading file. Immediately returns with a token that can be used to poll status of the upload
     * @param fileUploadInitiateRequest
     * @param userAgent
     * @return
     */
    @POST
    @Produces({ MediaType.APPLICATION_JSON })
    public Response initiateUpload(FileUploadValidationRequest fileUploadInitiateRequest, @HeaderParam("User-Agent") String userAgent) {

        ResponseBuilder rb = null;
        FileUploadTokenResponse response = null;

        try {
            // The attributes are validated again here, so a token is issued only for attributes
            // that pass, whether or not the client called /validate first.
            fileUploadRestService.validateFileAttributes(
                    fileUploadInitiateRequest.getPayload(),
                    fileUploadInitiateRequest.getFileName(),
                    fileUploadInitiateRequest.getFileContentType(),
                    fileUploadInitiateRequest.getFileSize(),
                    Optional.of(userAgent));


            // The returned token is the key for every later call: the upload post, status, cancel
            // and delete.
            String token = fileUploadRestService.initiateUpload(
                    fileUploadInitiateRequest.getFileName(),
                    fileUploadInitiateRequest.getFileContentType(),
                    fileUploadInitiateRequest.getFileSize(),
                    fileUploadInitiateRequest.getPayload());

            response = new FileUploadTokenResponse(token);


            rb = Response.ok(response);
        } catch (Exception e) {
            String message = e.getMessage();
            if(StringUtils.isBlank(message)){
                message = String.valueOf(e);
            }

            // On failure the response is built from the error array instead of a token and is sent
            // with status 406.
            response = new FileUploadTokenResponse(
                    new FileUploadError[]{ new FileUploadError(message, String.valueOf(e), null, null) });

            rb = Response.status(Response.Status.NOT_ACCEPTABLE).entity(response);
        }

        return rb.build();
    }



    /**
     * Deletes upload process if it exists
     *
     * @param token
     * @return
     */
    @DELETE
    @Path("/{token}")
    @Produces({"application/json"})
    public Response delete(@PathParam( "token" ) String token) {
        ResponseBuilder rb = null;

        try {
            // Looking the token up first lets an unknown token answer 404 instead of reaching
            // deleteFileUpload.
            FileUploadProgressStatus task = fileUploadRestService.getProgressStatus(token);
            if(task != null){
                fileUploadRestService.deleteFileUpload(token);
                rb = Response.ok().entity(new FileUploadDeleteResponse(null));
            }else{
                rb = Response.status(Response.Status.NOT_FOUND);
            }
        }catch (Exception e){
            String message = e.getMessage();
            if(StringUtils.isBlank(message)){
                message = String.valueOf(e);
            }

            FileUploadDeleteResponse response = new FileUploadDeleteResponse(
                    new FileUploadError[]{new FileUploadError(message, String.valueOf(e), null, null)});
            // Failures of the lookup or of the delete itself answer 500 with the error array.
            rb = Response.serverError().entity(response);
        }

        return rb.build();
    }

    /**
     * Cancels upload process if it exists
     *
     * @param token
     * @return
     */
    @GET
    @Path("/cancel/{token}")
    @Produces({"application/json"})
    public Response cancel(@PathParam( "token" ) String token) {
        ResponseBuilder rb = null;

        try {
            // Same existence check as delete: an unknown token answers 404 and cancelFileUpload is
            // not called.
            FileUploadProgressStatus task = fileUploadRestService.getProgressStatus(token);
            if(task != null){
                fileUploadRestService.cancelFileUpload(token);
                rb = Response.ok().entity(new FileUploadCancelResponse(null));
            }else{
                rb = Response.status(Response.Status.NOT_FOUND);
            }
        }catch (Exception e){
            String message = e.getMessage();
            if(StringUtils.isBlank(message)){
                message = String.valueOf(e);
            }

            FileUploadDeleteResponse response = new FileUploadDeleteResponse(
                    new FileUploadError[]{new FileUploadError(message, String.valueOf(e), null, null)});
            rb = Response.serverError().entity(response);
        }

        return rb.build();
    }

    /**
     * Return status of an upload process according to a token
     * @param token
     * @return
     */
    @GET
    @Path("/{token}")
    @Produces({ MediaType.APPLICATION_JSON })
    public Response status(@PathParam("token") String token) {
        // Unlike the other endpoints there is no try block, so an exception from the lookup
        // propagates to the JAX-RS runtime.
        FileUploadProgressStatus task = fileUploadRestService.getProgressStatus(token);
        ResponseBuilder rb = null;

        if(task != null){
            rb = Response.ok().entity(convertToProgressTask(task));
        }else{
            // An unknown token gives 404 with no body.
            rb = Response.status(Response.Status.NOT_FOUND);
        }

        return rb.build();
    }

    /**
     * Copies a backend progress status into the response DTO that status and uploadPost both
     * return.
     */
    private FileUploadProgressResponse convertToProgressTask(FileUploadProgressStatus task){
        FileUploadProgressResponse r = new FileUploadProgressResponse();

        if(task.getError() != null){
            // The backend error class shares its simple name with the DTO error class, hence the
            // fully qualified name.
            com.dradenor.suite.modules.attachment.fileupload.FileUploadError errorBackend = task.getError();

            FileUploadError errorDto = new FileUploadError(
                    errorBackend.getUserMessage(),
                    errorBackend.getInternalMessage(),
                    errorBackend.getCode(),
                    errorBackend.getDetails());

            // The errors field is set only when the backend recorded an error, and it then holds
            // exactly one entry.
            r.setErrors(new FileUploadError[]{errorDto});
        }


        FileUploadObject ufile = new FileUploadObject();
        // The file object is attached before its fields are set; uploadPost later sets its
        // download URL through getFile().
        r.setFile(ufile);
        ufile.setToken(task.getToken());
        ufile.setFileContentType(task.getFileContentType());
        ufile.setFileName(task.getFileName());
        // Full size here and uploaded size below let a client compute progress, for example 512 of
        // 2048 bytes is 25 percent.
        ufile.setFileSize(task.getFullFileSize());

        r.setPayload(task.getPayload());
        r.setState(task.getState());
        // The token appears both on the file object and on the response itself.
        r.setToken(task.getToken());
        r.setUploadedFileSize(task.getUploadedFileSize());

        return r;
    }

    /**
     * Entry point for actual file upload process
     * @param token - used to retrieve information set in previous initiate upload call
     * @return
     * @throws IOException
     */
    @POST
    @Path("/{token}")
    @Produces({"text/plain; charset=UTF-8"})
    @Consumes({MediaType.MULTIPART_FORM_DATA})
    public Response uploadPost(@PathParam("token") String token) throws IOException {
        ResponseBuilder rb = null;

        try {
            //Check whether we have a multipart request
            boolean isMultipart = ServletFileUpload.isMultipartContent(request);
            // A non-multipart request throws into the catch below, so an upload for a known token
            // that has not started yet is marked FAILED with this message.
            if(!isMultipart){
                throw new InfrastructureException("unable to upload file because it must be MultipartContent request");
            }

            // This is a multipart form request, so process it.

            FileUploadProgressStatus status = fileUploadRestService.executeUpload(token, request);
            // executeUpload returns the status after the transfer, which convertToProgressTask
            // turns into the response DTO.
            FileUploadProgressResponse dto = convertToProgressTask(status);
            String uri = uriInfo.getBaseUri().toString();
            // The download path is appended directly to the base URI, so for token abc the URL
            // ends in v1/file/download/abc.
            dto.getFile().setDownloadUrl(uri + REST_FILE_DOWNLOAD_URI + token);
            // The JSON text is sent as the text/plain body declared by @Produces.
            rb = Response.ok().entity(jsonObjectMapper.writeValueAsString(dto));
        } catch (Exception e) {

            // The status is read again after the failure to decide between a raw-message reply and
            // a status reply.
            FileUploadProgressStatus status = fileUploadRestService.getProgressStatus(token);
            if(status == null){
                // With no status for the token, the body is just the exception message, which can
                // be null.
                rb = Response.serverError().entity(e.getMessage());
            }else{
                // An error already recorded by the service is kept; only an upload not yet started
                // gets this exception attached and is switched to FAILED, so a refused call leaves a
                // running, completed or cancelled upload as it is.
                if(status.getState() == FILE_UPLOAD_PROGRESS_STATE.NOT_STARTED_YET) {
                    String message = e.getMessage();
                    if(StringUtils.isBlank(message)){
                        message = String.valueOf(e);
                    }

                    status.setError(new com.dradenor.suite.modules.attachment.fileupload.FileUploadError(message, String.valueOf(e), null, null));
                    status.setState(FILE_UPLOAD_PROGRESS_STATE.FAILED);
                }
                // Both branches answer 500 with the serialized status, which carries any error the
                // service recorded itself.
                rb = Response.serverError().entity(jsonObjectMapper.writeValueAsString(convertToProgressTask(status)));
            }
        }

        return rb.build();
    }
}
