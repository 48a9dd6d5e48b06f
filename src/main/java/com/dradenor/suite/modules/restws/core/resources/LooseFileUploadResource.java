/*
 * Exposes REST endpoints under /fileupload that store, stream, probe and delete loose documents
 * kept by LooseDocumentManagementService and addressed by a token. An upload arrives either as the
 * first file part of a multipart form or as a raw octet stream. It is copied to a temporary server
 * file under a byte cap, handed to the service, and the temporary file is then deleted. A PUT
 * carrying Content-Range takes a resumable path: each chunk is stored through initiate or continue
 * calls, and completePartialDocument finishes the document once the last byte arrives, with 308
 * answers in between. Every public endpoint runs its work through runWithAuthentication with the
 * userId query parameter, and service exceptions map to 404, 403 or 500 responses.
 */
package com.dradenor.suite.modules.restws.core.resources;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.FileUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.attachment.domain.LooseDocument;
import com.dradenor.suite.modules.attachment.exception.WrongDocumentAccessException;
import com.dradenor.suite.modules.attachment.exception.WrongDocumentTokenException;
import com.dradenor.suite.modules.attachment.services.management.LooseDocumentManagementService;
import com.dradenor.suite.modules.attachment.services.management.impl.AttachmentUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HEAD;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.wink.common.model.multipart.InMultiPart;
import org.apache.wink.common.model.multipart.InPart;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

@Path("/fileupload")
@Configurable
public class LooseFileUploadResource extends AbstractBaseResource {

    private static final String ENCODING = "UTF-8";
    private static final String CONTENT_TYPE = "text/xml;charset=utf-8";

    private static Logger logger = Log.getLogger(LooseFileUploadResource.class);

    /**
     * Byte cap that storeUploadedFile enforces on each request body. A resumable upload is checked
     * chunk by chunk against this cap, not on its combined size.
     */
    @Value("${upload.max.file.size.in.bytes}")
    private int maxFileSize;

    /**
     * Owns persistence and access checks. The tokens it returns are the path values that the GET,
     * HEAD and DELETE endpoints expect.
     */
    @Autowired
    @Qualifier("looseDocumentManagementService")
    protected LooseDocumentManagementService looseDocumentManagementService;

    public LooseFileUploadResource() {
    }

    @POST
    @Produces("text/plain")
    @Consumes("multipart/form-data")
    @Path("/attachment")
    public Response postAttachment(InMultiPart inMultiPart, @Context HttpHeaders headers, @QueryParam("userId") String userId) throws IOException {
        // The anonymous command can only capture effectively final locals, so it writes its result
        // into this one-element array. The method returns whatever the command stored there.
        final Response[] response = new Response[1];
        InPart file = null;
        // Scans parts in order and stops at the first one whose Content-Disposition contains both
        // "form-data" and "filename", compared in lower case. A part lacking either a
        // Content-Disposition or a Content-Type header is skipped, and parts after the chosen one
        // are never read.
        outer: 
            while (inMultiPart.hasNext()) {
                InPart next = inMultiPart.next();
                MultivaluedMap<String, String> partHeaders = next.getHeaders();
                List<String> cdesps = partHeaders.get("Content-Disposition");
                List<String> ctypes = partHeaders.get("Content-Type");
                
                if (CollectionUtils.isEmpty(cdesps) || CollectionUtils.isEmpty(ctypes)) {
                    continue ;
                }
                
                for (String cdesp: cdesps) {
                    if ((cdesp != null) && 
                        (cdesp.toLowerCase().contains("form-data")) && 
                        (cdesp.toLowerCase().contains("filename"))) {
                        file = next;
                        break outer;
                    }
                }
            }
        
        // A form with no qualifying part gets a 500 with a plain-text message, and no user command
        // runs.
        if (file == null) {
            return Response.serverError().entity("Unable to find file within form").build();
        }
        
        // The name is everything after "filename=" in the first Content-Disposition value, with
        // all double quotes removed. For example, form-data; name="f"; filename="a.pdf" yields
        // a.pdf.
        final int fileNameIndex = file.getHeaders().get("Content-Disposition").get(0).indexOf("filename=");
        final String fileName = file.getHeaders().get("Content-Disposition").get(0).substring(fileNameIndex + "filename=".length()).replace("\"", "");
        final InPart finalFile = file;
        
        runWithAuthentication(userId, new ICommand() {
            @Override
            public void execute() {
                // Passing true makes the body carry an attachmentIdentifier line plus a status
                // line instead of the bare token.
                response[0] = processUploadAndPrintResults(fileName, finalFile.getInputStream(), true);
            }});
        return response[0];
    }
    
    @GET
    @Produces("application/octet-stream")
    @Path("/{path}")
    public Response getFile(@Context final HttpHeaders headers, @QueryParam("userId") String userId, @PathParam("path") final String path) {
        final Response[] response = new Response[1];
        runWithAuthentication(userId, new ICommand() {
            @Override
            public void execute() {
                // The path segment is the document token. doGetFile strips a leading slash and
                // checks access before it streams anything.
                response[0] = doGetFile(headers, path);
            }});
        return response[0];
    }

    @DELETE
    @Produces("text/plain")
    @Path("/{path}")
    public Response deleteFile(@Context final HttpHeaders headers, @QueryParam("userId") String userId, @PathParam("path") final String path) {
        final Response[] response = new Response[1];
        runWithAuthentication(userId, new ICommand() {
            @Override
            public void execute() {
                response[0] = doDeleteFile(headers, path);
            }});
        return response[0];
    }
    
    /**
     * The service calls run in a fixed order: canAccessFile comes before deleteByToken, so a
     * caller without access gets 403 and the document stays. An unknown token gives 404, success
     * gives 204 with no body, and any other failure gives 500 with the exception text.
     */
    private Response doDeleteFile(final HttpHeaders headers, String path)
    {
        // Drops a single leading slash so that "/abc" and "abc" name the same token. A path that
        // is null or only a slash then fails the blank check below.
        if ((path != null) && (path.startsWith("/"))) {
            path = path.substring(1);
        }
        
        if (StringUtils.isBlank(path)) {
            return Response.serverError().entity("DELETE request must have file token as input parameter").build();
        }
        
        try {
            looseDocumentManagementService.canAccessFile(path, CurrentUser.get());
            looseDocumentManagementService.deleteByToken(path);
            return Response.status(Response.Status.NO_CONTENT).build();
        } catch(WrongDocumentTokenException wdte) {
            return Response.status(Response.Status.NOT_FOUND).build();
        } catch (WrongDocumentAccessException wdae) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }
        catch(Exception e) {
            return Response.serverError().entity(String.valueOf(e)).build();
        }
    }

    /**
     * HEAD follows the same access and token checks as GET but returns only the stored size.
     */
    @HEAD
    @Produces("text/plain")
    @Path("/{path}")
    public Response checkFile(@Context final HttpHeaders headers, @QueryParam("userId") String userId, @PathParam("path") final String path) {
        final Response[] response = new Response[1];
        runWithAuthentication(userId, new ICommand() {
            @Override
            public void execute() {
                response[0] = doHeadFile(headers, path);
            }});
        return response[0];
    }

    private Response doHeadFile(final HttpHeaders headers, String path)
    {
        if ((path != null) && (path.startsWith("/"))) {
            path = path.substring(1);
        }
        
        if (StringUtils.isBlank(path)) {
            return Response.serverError().entity("HEAD request must have file token as input parameter").build();
        }
        
        try {
            looseDocumentManagementService.canAccessFile(path, CurrentUser.get());
            LooseDocument doc = looseDocumentManagementService.getDocumentByToken(path);
            // Content-Length comes from the stored content size, not from reading the file.
            return Response.ok().header("Content-Length", doc.getContentData().getSize()).build();
        } catch(WrongDocumentTokenException wdte) {
            return Response.status(Response.Status.NOT_FOUND).build();
        } catch (WrongDocumentAccessException wdae) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }
        catch(Exception e) {
            return Response.serverError().entity(String.valueOf(e)).build();
        }
    }
    
    
    private Response doGetFile(final HttpHeaders headers, String path)
    {
        if ((path != null) && (path.startsWith("/"))) {
            path = path.substring(1);
        }
        
        if (StringUtils.isBlank(path)) {
            return Response.serverError().entity("GET request must have file token as input parameter").build();
        }
        // Only the first User-Agent value is used. It is null when the header is absent, and
        // together with the stored filename it lets AttachmentUtil build the Content-Disposition
        // header.
        List<String> userAgents = headers.getRequestHeader("user-agent");
        
        final String userAgent = CollectionUtils.isEmpty(userAgents) ? null : userAgents.get(0);
        
        try {
            looseDocumentManagementService.canAccessFile(path, CurrentUser.get());
            LooseDocument doc = looseDocumentManagementService.getDocumentByToken(path);
            Resource resource = looseDocumentManagementService.readByToken(path);
            // The stream is handed to the Response unread, so the bytes are written out when the
            // runtime sends the entity.
            InputStream in = resource.getInputStream();
            
            // A null stored size is reported as a Content-Length of 0.
            return Response.ok(in).header("Content-Length", doc.getContentData().getSize() == null ? 0 : doc.getContentData().getSize().intValue())
                .header("Content-Type", "application/octet-stream")
                .header("Content-Disposition", AttachmentUtil.getAttachmentHeader(userAgent, doc.getContentData().getFilename()))
                .build();
        } catch(WrongDocumentTokenException wdte) {
            return Response.status(Response.Status.NOT_FOUND).build();
        } catch (WrongDocumentAccessException wdae) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }
        catch(Exception e) {
            return Response.serverError().entity(String.valueOf(e)).build();
        }
    }
    
    /**
     * Picks the file part the same way as postAttachment. The stored name comes from the last
     * segment of the path parameter, not from Content-Disposition, and the body is the bare token.
     */
    @POST
    @Produces("text/plain")
    @Consumes("multipart/form-data")
    @Path("/{path}")
    public Response postFile(InMultiPart inMultiPart, @Context HttpHeaders headers, @QueryParam("userId") String userId, @PathParam("path") final String path) throws IOException {
        final Response[] response = new Response[1];
        InPart file = null;
        outer: 
            while (inMultiPart.hasNext()) {
                InPart next = inMultiPart.next();
                MultivaluedMap<String, String> partHeaders = next.getHeaders();
                List<String> cdesps = partHeaders.get("Content-Disposition");
                List<String> ctypes = partHeaders.get("Content-Type");
                
                if (CollectionUtils.isEmpty(cdesps) || CollectionUtils.isEmpty(ctypes)) {
                    continue ;
                }
                
                for (String cdesp: cdesps) {
                    if ((cdesp != null) && 
                        (cdesp.toLowerCase().contains("form-data")) && 
                        (cdesp.toLowerCase().contains("filename"))) {
                        file = next;
                        break outer;
                    }
                }
            }
        
        if (file == null) {
            return Response.serverError().entity("Unable to find file within form").build();
        }
        final InPart finalFile = file;
        
        runWithAuthentication(userId, new ICommand() {
            @Override
            public void execute() {
                // Passing false makes the body the bare token.
                response[0] = processUploadAndPrintResults(path, finalFile.getInputStream(), false);
            }});
        return response[0];
    }
    
    @PUT
    @Produces("text/plain")
    @Consumes("application/octet-stream")
    @Path("/{path}")
    public Response putFile(@Context final HttpHeaders headers, @QueryParam("userId") String userId, @PathParam("path") final String path, final InputStream input) {
        final Response[] response = new Response[1];
        runWithAuthentication(userId, new ICommand() {
            @Override
            public void execute() {
                // With no Content-Range the whole body is stored in one go. Otherwise both header
                // lists go to the partial path, which requires exactly one value of each.
                List<String> range = headers.getRequestHeader("Content-Range");
                List<String> contentLength = headers.getRequestHeader("Content-Length");
                if (CollectionUtils.isEmpty(range)) {
                    response[0] = processUploadAndPrintResults(path, input, false);
                } else {
                    response[0] = processPartialUploadAndPrintResults(range, contentLength, path, input);
                }
            }});
        return response[0];
    }

    /**
     * Every failure here, including the RuntimeExceptions thrown below and number parse errors,
     * reaches the outer catch and becomes a 500 with the exception text. A failed chunk therefore
     * never returns 308.
     */
    private Response processPartialUploadAndPrintResults(List<String> rangeHeaderList, List<String> contentLengthHeaderList, String filePath, InputStream in) {
        try {
            if (rangeHeaderList.size() != 1) {
                throw new RuntimeException("Content-Range HTTP header must be only one");
            }
            if (contentLengthHeaderList.size() != 1) {
                throw new RuntimeException("Content-Length HTTP header must be only one");
            }
                        
            String rangeHeader = rangeHeaderList.get(0);
            String contentLengthHeader = contentLengthHeaderList.get(0);
            // For example, "bytes 43-99/100" parses to from 43, to 99, total 100.
            List<HttpRange> ranges = parseHttpRange(rangeHeader);
            
            if ((ranges == null) || (ranges.size() != 1)) {
                throw new RuntimeException("Invalid Range Specifier: must be only one range value like Content-Range: 43-99/100");
            }
            // A non-numeric Content-Length throws NumberFormatException, which ends in the 500
            // branch.
            long cLength = Long.parseLong(contentLengthHeader);
            if (cLength < 0) {
                throw new RuntimeException("Content-Length HTTP header must be positive");
            }
            HttpRange range = ranges.get(0);
            
            // empty body with "*" range: status query for a resumable upload
            if ((cLength == 0) && (range.star)) {
                // Example: if the service reports a current size of 500, the answer is 308 with
                // Range: 0-500 and an empty body.
                return Response.status(308).header("Content-Length", 0)
                        .header("Range", "0-" + looseDocumentManagementService.getResumableUploadState(filePath).getCurrentSize()).build();
            }
            
            // A range starting at 0 whose end equals the total goes through the ordinary upload
            // and returns a bare token. For example, 0-100/100 goes here, while 0-99/100 takes the
            // chunked path below and completes at once.
            if ((range.from == 0) && (range.to == range.total)) {
                return processUploadAndPrintResults(filePath, in, false);
            }
            
            // total keeps its default of 0 when the header has no "/total" part, so this also
            // rejects "bytes 0-49".
            if (range.total == 0) {
                throw new InfrastructureException("Wrong usage: total file size is not specified");
            }
            String originalFileName = FilenameUtils.getName(filePath);
            String serverFileName = generateServerFileName(originalFileName);
            String serverFilePath = FileUtil.generateServerFilePath(serverFileName);
            // Each chunk goes to its own temporary file under the same byte cap as a whole upload.
            storeUploadedFile(in, serverFilePath, maxFileSize);

            File file = new File(serverFilePath);
            
            String token = null;
            try {
                // A chunk at offset 0 starts a new partial document. Later chunks call
                // continuePartialDocument with the file name, offsets and total, not with a token
                // from an earlier response.
                if (range.from == 0) {
                    token = looseDocumentManagementService.initiatePartialDocument(originalFileName, range.total, range.from, range.to, new FileSystemResource(file));
                } else {
                    token = looseDocumentManagementService.continuePartialDocument(originalFileName, range.total, range.from, range.to, new FileSystemResource(file));
                }
                
                // to is inclusive, so the last chunk is the one where to + 1 equals total. For
                // example, 50-99/100 completes the document and returns 200 with the final token.
                if (range.total == range.to + 1) {
                    token = looseDocumentManagementService.completePartialDocument(token, range.total);
                    return Response.ok(token).header("Content-Type", "text/plain").build();
                }
                // Answers a chunk that is not the last with 308, echoing this chunk's from-to in
                // Range and putting the token in the body.
                return Response.status(308).header("Content-Length", token.length()).header("Range", range.from+"-"+range.to).entity(token).build();
            } finally {
                // The temporary chunk file is deleted whether or not the service call succeeded.
                // The service gets it only as a FileSystemResource during the call.
                FileUtils.deleteQuietly(file);
            }
        } catch(Exception e) {
            return Response.serverError().entity(String.valueOf(e)).build();
        }
    }
    
    /**
     * Stores the request body as one document. The stored name is the last path segment of
     * filePath, and the recorded size is the temporary file's length on disk. A size-limit
     * IOException or any service failure becomes a 500 with the exception text.
     */
    private Response processUploadAndPrintResults(String filePath, InputStream in, boolean printStatus) {
        try {
            String originalFileName = FilenameUtils.getName(filePath);
            String serverFileName = generateServerFileName(originalFileName);
            String serverFilePath = FileUtil.generateServerFilePath(serverFileName);
            storeUploadedFile(in, serverFilePath, maxFileSize);

            File file = new File(serverFilePath);
            
            String token = null;
            try {
                token = looseDocumentManagementService.storeDocument(originalFileName, file.length(), new FileSystemResource(file));
            } finally {
                // The temporary file is removed even when storeDocument throws, so storeDocument
                // must finish with the resource before it returns.
                FileUtils.deleteQuietly(file);
            }
            
            if (printStatus) {
                StringBuilder sb = new StringBuilder();
                sb.append("attachmentIdentifier: ").append(token).append("\r\n");
                sb.append("Status: persisted");
                return Response.ok(sb.toString()).header("Content-Type", "text/plain").build();
            }
            return Response.ok(token).header("Content-Type", "text/plain").build();
        } catch(Exception e) {
            return Response.serverError().entity(String.valueOf(e)).build();
        }
    }
    
    /**
     * Copies the stream in 10240-byte reads, keeping a running total after each write. Once the
     * total passes ensureLimit, it closes and deletes the partial output and throws an IOException
     * with a translated message built from maxFileSize. For example, with a limit of 15000, the
     * first read brings 10240 and passes, and the second brings the total to 20480 and aborts.
     */
    private void storeUploadedFile(InputStream in, String serverFilePath, int ensureLimit) throws IOException {
        FileOutputStream fout = null;
        int totalFileSize = 0;
        try {
            File outputFile = new File(serverFilePath);
            fout = new FileOutputStream(outputFile);

            int len = 0;
            byte[] buf = new byte[10240];

            // The loop ends when read returns 0 or -1.
            while((len = in.read(buf)) > 0) {
                fout.write(buf, 0,len);
                totalFileSize += len;
                if ((totalFileSize > 0) && (totalFileSize > ensureLimit)) {
                    final String msg = new TranslatableLabel("exception.attachment.size.big").setSubstitutor(
                            new SimpleSubstitutor(maxFileSize)).getTranslation();
                    IOUtils.closeQuietly(fout);
                    FileUtils.deleteQuietly(outputFile);
                    throw new IOException(msg);
                }
            }
        } finally {
            // The input stream is always closed here, including after a size-limit abort, so
            // callers cannot reuse it.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(fout);
        }
    }
    
    /**
     * Takes the extension from the name, for example "report.pdf" gives "pdf" and a name with no
     * dot gives an empty string. It passes the extension together with the full name to FileUtil.
     */
    private static String generateServerFileName(String fileName) {
        String extension = FilenameUtils.getExtension(fileName);
        return FileUtil.generateServerFileName(fileName, extension);
    }
    
    public LooseDocumentManagementService getLooseDocumentManagementService() {
        return looseDocumentManagementService;
    }

    public void setLooseDocumentManagementService(
            LooseDocumentManagementService looseDocumentManagementService) {
        this.looseDocumentManagementService = looseDocumentManagementService;
    }

    /**
     * Returns one HttpRange per comma-separated entry, or null when the header is malformed. A
     * non-numeric number throws NumberFormatException to the caller instead of returning null.
     */
    private List<HttpRange> parseHttpRange(String header)
    {
        List<HttpRange> result = new ArrayList<HttpRange>();
        // The greedy prefix skips everything up to the last "bytes" and then any spaces or equals
        // signs. The rest is captured, so "bytes=0-9/10" and "bytes 0-9/10" both yield "0-9/10".
        Pattern pattern = Pattern.compile(".*bytes[ =]*(.*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(header);
        if (!matcher.matches()) {
            return null;
        }
        String rangesStr = matcher.group(1);
        if (StringUtils.isBlank(rangesStr)) {
            return null;
        }
        
        // Anything after the first semicolon is discarded before the entries are split.
        int sepPos = rangesStr.indexOf(';');
        if (sepPos != -1) {
            rangesStr = rangesStr.substring(0, sepPos).trim();
        }
        
        String [] ranges = rangesStr.split(",");
        if (StringUtils.isBlank(rangesStr)) {
            return null;
        }
        
        for (String range: ranges) {
            HttpRange httpRange = new HttpRange();
            // An entry is either "range" or "range/total". The total is parsed only when a slash
            // is present.
            String [] rangeParts = range.trim().split("/");
            if ((rangeParts.length != 1) && (rangeParts.length != 2)) {
                return null;
            }
            if (rangeParts.length == 2) {
                httpRange.total = Long.parseLong(rangeParts[1].trim());
            }
            
            if (rangeParts[0].trim().equals("*")) {
                httpRange.star = true;
            } else {
                // Anything other than exactly two dash-separated numbers, such as "5" or "1-2-3",
                // makes the whole parse return null.
                String [] startAndEnd = rangeParts[0].trim().split("-");
                if (startAndEnd.length != 2) {
                    return null;
                }
                
                httpRange.from = Long.parseLong(startAndEnd[0].trim());
                httpRange.to = Long.parseLong(startAndEnd[1].trim());
            }
            
            result.add(httpRange);
        }
        return result;
    }
    
    /**
     * Holds one parsed range entry. from and to are inclusive byte offsets, total is 0 when the
     * entry had no "/total", and star marks a "*" entry.
     */
    private class HttpRange {
        long from;
        long to;
        long total;
        boolean star;
    }
}
