/*
 * Serves an uploaded file as a download over HTTP GET, found by its token. The token is first
 * resolved to the stored file content, then the download service reads that content's document
 * attributes, and the response streams the content with disposition, length and type headers. A
 * failure in either lookup ends in a 404 instead.
 */
package com.dradenor.suite.modules.rest.v1.resource.file.download;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.attachment.fileupload.FileUploadAttachmentService;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.UploadedFileContent;
import com.dradenor.suite.modules.attachment.services.backend.ContentType;
import com.dradenor.suite.modules.attachment.services.management.impl.AttachmentUtil;
import com.dradenor.suite.modules.rest.v1.resource.file.download.services.FileDownloadService;

import java.io.FileNotFoundException;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Path("/v1/file/download")
@Configurable
public class FileDownloadResource {
    @Autowired
    private FileUploadAttachmentService fileUploadAttachmentService;
    /**
     * Built directly rather than injected; the setter below can replace it.
     */
    private FileDownloadService fileDownloadService=new FileDownloadService();
    private static Logger logger = Log.getLogger(FileDownloadResource.class);

    @GET
    @Path("/{token}")
    public Response download(@PathParam("token") String token, @HeaderParam("User-Agent") String userAgent){
        UploadedFileContent uploadedFileContent;
        try{
            uploadedFileContent = fileUploadAttachmentService.getFileInfoByToken(token);
        }catch (Exception e){
            logger.error("Unable to find attachment by id " + token, e);
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        IDocumentAttributes attributes;
        try {
            attributes = fileDownloadService.getDocumentAttributes(uploadedFileContent);
        } catch (FileNotFoundException e) {
            logger.error("Unable to find attachment by id " + token);
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        // Content-Disposition is built from the user agent and the document title, while
        // Content-Type is always the fixed application value, whatever the file.
        return Response.ok(fileDownloadService.writeFileContentToStream(uploadedFileContent.getInputSource()))
                .header("Content-Disposition", AttachmentUtil.getAttachmentHeader(userAgent, attributes.getTitle()))
                .header("Content-Length", attributes.getFilesize().intValue())
                .header("Content-Type", ContentType.APPLICATION.getValue())
                .build();
    }

    public void setFileUploadAttachmentService(FileUploadAttachmentService fileUploadAttachmentService) {
        this.fileUploadAttachmentService = fileUploadAttachmentService;
    }

    public void setFileDownloadService(FileDownloadService fileDownloadService) {
        this.fileDownloadService = fileDownloadService;
    }
}
