/*
 * Serves the /import REST endpoints: two XHTML form pages, a multipart upload that queues a file
 * for import, and read-only views of an import's status and its recorded errors. Every public
 * method runs its work through runWithAuthentication for the userId query parameter. It hands the
 * result out through a one-element array, because the anonymous ICommand cannot assign the
 * enclosing method's locals. An upload runs writeMultipartToFile, writeFile and isBadFile, then
 * moveToStoreQueue, then deletes the temp file and answers 202 with the status link.
 */
package com.dradenor.suite.modules.restws.imports;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.FileUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exception.ImpExpException;
import com.dradenor.suite.modules.impexp.exception.ImportDefinitionException;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportError;
import com.dradenor.suite.modules.impexp.imp.services.IImportErrorService2;
import com.dradenor.suite.modules.impexp.imp.services.IImportService;
import com.dradenor.suite.modules.impexp.util.ImpExpUtils;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;
import com.dradenor.suite.modules.restws.core.resources.AbstractBaseResource;
import com.dradenor.suite.modules.restws.core.util.ContentDispositionUtil;
import com.dradenor.suite.modules.restws.imports.dto.ImportErrorDto;
import com.dradenor.suite.modules.restws.imports.dto.ImportErrorsList;
import com.dradenor.suite.modules.restws.imports.dto.ImportStatusDto;
import com.dradenor.suite.view.utils.url.UrlGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.mail.internet.ParseException;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.wink.common.model.multipart.InMultiPart;
import org.apache.wink.common.model.multipart.InPart;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

/**
 * Represents REST resource for import data.
 */
@Path("/import")
@Configurable
public class ImportResource extends AbstractBaseResource {

    private static Logger log = Log.getLogger(ImportResource.class);

    /**
     * Logger keyed on the runtime class. The static log above is used only when queueing fails.
     */
    protected final Logger logger = Log.getLogger(getClass());

    /**
     * Read chunk size, also used as the headroom counted in the size check in writeFile.
     */
    private static final int BUFFER_SIZE = 4096; // 4K

    @Autowired
    @Qualifier("importService")
    private IImportService importService;

    @Autowired
    @Qualifier("importErrorService")
    private IImportErrorService2 importErrorService;

    @Autowired()
    @Qualifier("impExpUtils")
    private ImpExpUtils impExpUtils;

    @Autowired
    private UrlGenerator urlGenerator;

    /**
     * Upper bound applied while the upload is copied to disk. Because it is an int, it cannot
     * express more than about 2 GiB.
     */
    @Value(value = "${upload.max.file.size.in.bytes}")
    private int uploadMaxFileSizeInBytes;

    @GET
    @Path("/form/3p/attachment")
    @Produces(MediaType.APPLICATION_XHTML_XML)
    public Object get3pAttachmentForm(@QueryParam(value = "userId") final String userLogin) {
        // Stays null unless the command's execute runs. The URL is built inside execute, so
        // CurrentUser.get() is read while runWithAuthentication is active.
        final ImportAttachmentAsset[] responce = new ImportAttachmentAsset[1];
        runWithAuthentication(userLogin, new ICommand() {

            @Override
            public void execute() {
                responce[0] = new ImportAttachmentAsset(urlGenerator
                        .getImportAttachmentFormUrl(CurrentUser.get()));
            }

        });
        return responce[0];
    }

    @GET
    @Path("/form/hardfact")
    @Produces(MediaType.APPLICATION_XHTML_XML)
    public Object getImportForm(@QueryParam(value = "userId") final String userLogin) {
        final ImportAsset[] responce = new ImportAsset[1];
        runWithAuthentication(userLogin, new ICommand() {

            @Override
            public void execute() {
                responce[0] = new ImportAsset(urlGenerator.getImportFormUrl(CurrentUser.get()));
            }

        });
        return responce[0];
    }

    @POST
    @Path("/queue")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    public Response initiateImport(final InMultiPart inMultiPart, @QueryParam(value = "userId") final String userLogin) {
        final Response[] responce = new Response[1];
        runWithAuthentication(userLogin, new ICommand() {

            @Override
            public void execute() {
                // The raw userLogin, not the current user object, is passed on to be recorded with
                // the queued import.
                responce[0] = prepareImportResponce(inMultiPart, userLogin);
            }

        });
        return responce[0];
    }

    /**
     * Any failure to obtain the file (a ParseException, an IOException inside
     * writeMultipartToFile, or no file part at all) leaves uploadedFile null. isBadFile then turns
     * that into a 400 instead of an exception.
     */
    private Response prepareImportResponce(InMultiPart inMultiPart, String userLogin) {
        File uploadedFile = null;
        Response.ResponseBuilder responceBuilder;
        try {
            uploadedFile = writeMultipartToFile(inMultiPart);
        } catch (ParseException e) {
            logger.warn(e.getMessage());
        }
        if (!isBadFile(uploadedFile)) {
            Import imp = null;
            try {
                imp = importService.moveToStoreQueue(uploadedFile, uploadedFile.getName(), userLogin, false);
            } catch (ImpExpException ex) {
                log.error(ex.toString(), ex);
                String responsMsg = " Check uploaded file.";
                if (ex instanceof ImportDefinitionException) {
                    responsMsg = "Unsupported file format";
                }
                // ImportDefinitionException yields Unsupported file format. Any other
                // ImpExpException yields the generic message with its leading space. The finally
                // block still deletes the temp file before this response leaves.
                return Response.status(Status.BAD_REQUEST).entity(responsMsg).build();
            } finally {
                // The temp file is removed whether or not queueing succeeded, so whatever
                // moveToStoreQueue needs from it must be taken before that call returns.
                deleteTempFile(uploadedFile);
            }
            String importStatusLink = urlGenerator.buildImportStatusLink(imp.getId(), CurrentUser.get());
            logger.debug("Import status link: %", importStatusLink);
            // 202 Accepted with a Location header, so the client polls the status endpoint for the
            // result instead of waiting for the import.
            responceBuilder = Response.status(Status.ACCEPTED).location(URI.create(importStatusLink));
        } else {
            responceBuilder = Response.status(Status.BAD_REQUEST).entity("Check uploaded file.");
        }
        return responceBuilder.build();
    }

    @GET
    @Path("/queue/{resourceId}/errors")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response getImportErrors(@PathParam("resourceId") final String resourceId,
                                    @QueryParam(value = "userId") final String userLogin) {
        final Response[] responce = new Response[1];
        runWithAuthentication(userLogin, new ICommand() {
            @Override
            public void execute() {
                responce[0] = findErrors(resourceId);
            }

        });
        return responce[0];
    }

    /**
     * A non-numeric id fails in parseLong before any service call. An import with no errors gives
     * an empty list, and the list follows the iteration order of the returned Set.
     */
    private Response findErrors(String resourceId) {
        Long impId = parseLong(resourceId);
        Set<ImportError> importErrors = importErrorService.getErrorsForImpExp(impId);
        List<ImportErrorDto> errors = new LinkedList<>();
        for (ImportError importError : importErrors) {
            ImportErrorDto dto = new ImportErrorDto();
            dto.setResourceId(importError.getId().toString());
            dto.setRecordNumber(importError.getRecordNumber().toString());
            dto.setErrorMessage(importError.getErrorMsg());
            dto.setErrorData(importError.getErrorData());
            dto.setErrorSource(importError.getErrorType().toString());
            errors.add(dto);
        }
        return generateResponse(prepareErrorsList(errors, resourceId));
    }

    private ImportErrorsList prepareErrorsList(List<ImportErrorDto> errors, String importId) {
        ImportErrorsList errorsList = new ImportErrorsList();
        errorsList.setEntities(errors);
        errorsList.setImportId(importId);
        // all errors of the import on one page (the link service reads the page)
        errorsList.setCurrentPage(1);
        errorsList.setHasNextPage(false);
        // import_errors selects the link set. The page fields set just above must already be
        // filled when the links are added.
        getRestLinkService().addRestResourceLinks("import_errors", errorsList, createResourceContext());
        return errorsList;
    }

    /**
     * For example, 42 becomes 42L, while 42a, an empty string or null raise NumberFormatException.
     * That exception is rethrown as InvalidParameterException labelled with its message.
     */
    private Long parseLong(String resourceId) {
        try {
            return Long.valueOf(resourceId);
        } catch (NumberFormatException ex) {
            throw new InvalidParameterException(new TranslatableLabel(ex.getMessage()));
        }
    }

    @GET
    @Path("/queue/{resourceId}/status")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response getImportStatus(@PathParam("resourceId") final String resourceId,
                                    @QueryParam(value = "userId") final String userLogin) {
        final Response[] responce = new Response[1];
        runWithAuthentication(userLogin, new ICommand() {

            @Override
            public void execute() {
                responce[0] = prepareImportStatusResponce(resourceId);
            }

        });
        return responce[0];
    }

    private Response prepareImportStatusResponce(String resourceId) {
        Long impId = parseLong(resourceId);
        Import imp = null;
        // If find throws NoSuchObjectException, imp stays null and the lookup ends with only a
        // debug log entry rather than an error.
        try {
            imp = importService.find(impId);
            impExpUtils.initImportLazyData(imp);
        } catch (NoSuchObjectException ex) {
            logger.debug(ex.getMessage(), ex);
        }
        ImportStatusDto statusDto = null;
        if (imp != null) {
            statusDto = new ImportStatusDto();
            statusDto.setImportType(imp.getDefinitionType());
            statusDto.setVersion(imp.getDefinitionVersion());
            statusDto.setFileName(imp.getFileName());
            // The size text is XML-escaped before it goes into the DTO.
            statusDto.setFileSize(StringEscapeUtils.escapeXml(impExpUtils.getFileSizeInMB(imp)));
            statusDto.setFormat(imp.getDataFileType().toString());
            // prepareDateFormat turns a null start or end date into an empty string, so these
            // fields are never null.
            statusDto.setStartTime(prepareDateFormat(imp.getStartDate()));
            statusDto.setProgress(imp.getProgress());
            statusDto.setNumberOfObjects(imp.getTotalRecords().toString());
            statusDto.setStatus(imp.getStatus().toString());
            statusDto.setDuration(imp.getDurationDate());
            statusDto.setError(imp.getErrorMessage());
            statusDto.setEndTime(prepareDateFormat(imp.getEndDate()));
            statusDto.setImportId(resourceId);
            getRestLinkService().addRestResourceLinks("import_statuses", statusDto, createResourceContext());
        }
        // statusDto is still null here for an unknown id, and generateResponse receives that null.
        return generateResponse(statusDto);
    }

    private String prepareDateFormat(Date date) {
        // The shared restDatetimeFormat is cloned on every call because DateFormat keeps mutable
        // state and is not safe across concurrent requests.
        return date == null ? "" : ((DateFormat) restDatetimeFormat.clone()).format(date);
    }

    private void deleteTempFile(File uploadedFile) {
        // A failed delete is only logged and never thrown, so cleanup cannot change the response
        // that is already decided.
        if (!FileUtil.delete(uploadedFile)) {
            logger.warn(new StringBuilder("Couldn't delete file by path: ").append(uploadedFile.getAbsolutePath()).toString());
        }
    }

    /**
     * Treats a null file, or one that no longer exists on disk, as bad.
     */
    private boolean isBadFile(File uploadedFile) {
        if ((uploadedFile != null) && uploadedFile.exists()) {
            return false;
        }
        return true;
    }

    /**
     * Parts without an uploaded file name, such as plain form fields, are skipped. Only the first
     * part with a file name is written, and the loop stops right after it, even if that write
     * fails. An IOException, including the too-large case, is logged and leaves the result null. A
     * ParseException from reading the name propagates to the caller.
     */
    private File writeMultipartToFile(InMultiPart inMultiPart) throws ParseException {
        File result = null;
        String preparedFileName;
        while (inMultiPart.hasNext()) {
            InPart part = inMultiPart.next();
            String originalFileName = ContentDispositionUtil.getUploadedFileName(part);
            if (originalFileName == null) {
                continue;
            }
            preparedFileName = prepareTmpFileName(originalFileName);
            try {
                result = writeFile(part, preparedFileName);
            } catch (IOException e) {
                logger.warn(e.getMessage());
            }
            break;
        }
        return result;
    }

    private File writeFile(InPart part, String fileName) throws IOException {
        int len;
        byte buffer[] = new byte[BUFFER_SIZE];
        // A null suffix makes the JDK append .tmp. The prefix always meets the three-character
        // minimum of createTempFile, because prepareTmpFileName adds at least ten characters.
        File uploadedFile = File.createTempFile(fileName, null);
        FileOutputStream fos = new FileOutputStream(uploadedFile);
        boolean written = false;
        try {
            InputStream is = part.getInputStream();
            while ((len = is.read(buffer)) != -1) {
                // The channel size is the number of bytes written so far. The check adds a full
                // BUFFER_SIZE rather than len, so it stops early. With a limit of 10000, reads
                // start at 0 and 4096, but at 8192 the sum reaches 12288, so a 9000-byte file is
                // rejected on its third read.
                if (fos.getChannel().size() + BUFFER_SIZE > uploadMaxFileSizeInBytes) {
                    throw new IOException("Your file is too large.");
                }
                fos.write(buffer, 0, len);
            }
            // Set only after the whole stream is copied, so any exception leaves it false. The
            // finally block then removes the partial file before the exception propagates.
            written = true;
        } finally {
            fos.close();
            if (!written) {
                deleteTempFile(uploadedFile);
            }
        }
        return uploadedFile;
    }

    /**
     * For example, data.csv becomes data.csv, a dash, eight random alphanumerics, a dash and the
     * name's hashCode, which may itself be negative. createTempFile then inserts its own unique
     * digits before .tmp.
     */
    private String prepareTmpFileName(String fileName) {
        return String.format("%s-%s-%s", fileName,
                RandomStringUtils.randomAlphanumeric(8), fileName.hashCode());
    }
}
