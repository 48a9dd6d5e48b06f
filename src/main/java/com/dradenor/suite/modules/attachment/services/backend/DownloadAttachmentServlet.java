/*
 * Serves attachment content over HTTP GET. The path info is parsed into either a stored-document
 * link id or a temporary name plus display name, the matching attributes are looked up, and then
 * headers and bytes are written from them. Stored documents are streamed through the management
 * facade, temporary files straight from the session temporary folder. Failures map to status
 * codes: malformed path 400, permission denial 401, other business errors 500, unknown document
 * 404, and any error while sending 500. @Configurable marks the servlet for Spring injection of
 * the two services even though the servlet container creates it.
 */
package com.dradenor.suite.modules.attachment.services.backend;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.kernel.security.servlet.BadSymbolsInPathChecker;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.attachment.model.DocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.services.content.impl.FileDocumentContentLoadStoreServiceImpl;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.services.management.impl.AttachmentUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class DownloadAttachmentServlet extends HttpServlet {

  /**
   * Copy buffer size in bytes used by streamFileTo.
   */
  private final static int BUFFER_SIZE = 1000;

  @Autowired
  @Qualifier("documentManagementFacadeService")
  private IDocumentManagementFacadeService documentManagementFacadeService;
  @Autowired
  private FileDocumentContentLoadStoreServiceImpl fileDocumentContentLoadStoreService;

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    process(req, resp);
  }

  private RequestParameters parseRequest(HttpServletRequest req) {
    String pathInfo = req.getPathInfo();
    return RequestParameters.createRequestParameters(pathInfo);
  }

  private IDocumentAttributes findDocumentAttributes(RequestParameters parameters) {
	  

	// Temporary files are resolved inside the session's temporary folder; parseAsTemporary has
	// already rejected names with bad path symbols. Attributes built here have no id, which
	// createResponseHeaders and sendContent use to tell them apart from stored documents.
	if (parameters.isRequestForTemporaryFile()) {
		DocumentAttributes attributes = new DocumentAttributes();
		File temporaryFile = new File(fileDocumentContentLoadStoreService.getTemporarySessionPath(), parameters.getAttachIdentity());
		// A missing path or a directory yields null, which process turns into 404.
		if (!temporaryFile.exists() || !temporaryFile.isFile()) {
			return null;
		}
		// The absolute path goes into filename so sendContent can open it, while the requested
		// display name goes into title for the download header.
		attributes.setFilename(temporaryFile.getAbsolutePath());
		attributes.setFilesize(temporaryFile.length());
		attributes.setTitle(parameters.getFileName());
		
		return attributes;
	}
    return documentManagementFacadeService.getDocumentAttributesByLinkIdentity(parameters.getAttachIdentity());
  }

  private ResponseHeaders createResponseHeaders(IDocumentAttributes documentAttributes) {
    String fileName = documentAttributes.getFilename();
    // Id-less attributes hold a filesystem path in filename, so their display name comes from
    // title instead; the size is narrowed to int for the Content-Length header.
    if (documentAttributes.getId() == null) {
    	fileName = documentAttributes.getTitle();
    }
    return new ResponseHeaders(fileName, documentAttributes.getFilesize().intValue());
  }

  private void process(HttpServletRequest req, HttpServletResponse resp) throws IOException {
    RequestParameters parsedRequest = parseRequest(req);
    // True for blank path info and for paths matching neither accepted form.
    if (parsedRequest.isBadRequest()) {
      resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
      return;

    }

    IDocumentAttributes documentAttributes = null;
    try {
      documentAttributes = findDocumentAttributes(parsedRequest);
    } catch (PermissionDeniedDataAccessException pe) {

      resp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
      return;

    } catch (BusinessException e) {
      resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      return;
    }
    // Either lookup branch can return null: a missing temporary file or an unknown link id.
    if (documentAttributes == null) {
      resp.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }

    // Errors while building headers, opening the stream or copying bytes all become 500.
    try {
      sendContent(req, resp, documentAttributes);
    } catch (Exception e) {
      resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

    }

  }

  private void sendContent(HttpServletRequest req, HttpServletResponse response, IDocumentAttributes attributes) throws IOException {
    // Headers are set before any body bytes are written.
    setResponseHeaders(req, response, createResponseHeaders(attributes));
    InputStream stream = null;
    try {
    	if (attributes.getId() == null) {
    		stream = new FileInputStream(attributes.getFilename());
    	}
    	else {
    		stream = documentManagementFacadeService.getInputStreamFromContent(documentManagementFacadeService.downloadDocumentContent(attributes, true));
    	}
      streamFileTo(response, stream);
    } finally {
      if (stream != null) {
        stream.close();
      }
    }
  }

  private void streamFileTo(HttpServletResponse response, InputStream stream) throws IOException {
    OutputStream os = response.getOutputStream();
    byte[] buffer = new byte[BUFFER_SIZE];
    int bytesRead = 0;
    // Copies until read signals end of stream with -1; with a 1000-byte buffer read does not
    // return 0.
    while ((bytesRead = stream.read(buffer)) > 0) {
      os.write(buffer, 0, bytesRead);
    }
    os.flush();
  }

  private void setResponseHeaders(HttpServletRequest req, HttpServletResponse response, ResponseHeaders headers) throws UnsupportedEncodingException {
    response.setContentLength(headers.getContentLength());
    // Every response uses ContentType.APPLICATION, the value chosen by the two-argument
    // ResponseHeaders constructor.
    response.setContentType(headers.getContentType().getValue());
    // The user-agent header, which may be absent, goes to AttachmentUtil together with the file
    // name to build the Content-Disposition value.
    response.setHeader("Content-Disposition", AttachmentUtil.getAttachmentHeader(req.getHeader("user-agent"), headers.getFileName()));
  }

  /**
   * Path info is either "/&lt;linkId&gt;" for a stored document or
   * "/&lt;temporaryName&gt;/&lt;fileName&gt;" for a temporary file.
   */
  static class RequestParameters {
    private String attachIdentity;
	private String fileName;
    /**
     * Starts true and only a successful parse clears it, so blank or unmatched paths stay bad
     * requests.
     */
    private boolean badRequest = true;
    private boolean isTemporary = false;

    private RequestParameters(String pathInfo) {
      if (StringUtil.isNullOrBlank(pathInfo)) {

        return;
      }
      // The numeric form is tried first, so a single all-digit segment such as "/42" is always
      // read as a stored-document link id.
      if (parseAsStandard(pathInfo)) {
      }
      else {
    	  // On failure here badRequest stays true and process answers 400.
    	  parseAsTemporary(pathInfo);
      }
    }

    public static RequestParameters createRequestParameters(String pathInfo) {
      return new RequestParameters(pathInfo);
    }

    public String getAttachIdentity() {
      return attachIdentity;
    }
    
    public String getFileName() {
		return fileName;
	}

    public boolean isBadRequest() {
      return badRequest;
    }
    
    public boolean isRequestForTemporaryFile() {
		return isTemporary;
	}

    private boolean parseAsStandard(String pathInfo) {
      // matches() needs the whole path: "/123" and "/123/" give attachIdentity "123", while "/abc"
      // or "/12/x" fall through to the temporary form.
      Pattern pattern = Pattern.compile("/([0-9]+)/?$");

      Matcher matcher = pattern.matcher(pathInfo);
      if (matcher.matches()) {
        attachIdentity = matcher.group(1);
        badRequest = false;
        return true;
      } else {
        return false;
      }
    }
    
    private boolean parseAsTemporary(String pathInfo) {
        // For "/tmpName/report.pdf" attachIdentity becomes "tmpName" and fileName "report.pdf"; a
        // trailing slash is allowed, deeper paths do not match.
        Pattern pattern = Pattern.compile("/([^/]+)/([^/]+)/?$");

        Matcher matcher = pattern.matcher(pathInfo);
        if (matcher.matches()) {
          attachIdentity = matcher.group(1);
          // A rejected name is still left in attachIdentity, but badRequest stays true, so process
          // answers 400 before the name is used.
          if (BadSymbolsInPathChecker.hasBadSymbols(attachIdentity)) {
        	  return false;
          }
          fileName = matcher.group(2);
          badRequest = false;
          isTemporary = true;
          return true;
        } else {
          return false;
        }
      }
  }

  /**
   * Header values for one response, fixed at construction.
   */
  private static class ResponseHeaders {

    private String fileName;
    private int contentLength;
    private ContentType contentType;

    private ResponseHeaders(String fileName, int contentLength, ContentType contentType) {
      this.fileName = fileName;
      this.contentLength = contentLength;
      this.contentType = contentType;
    }

    private ResponseHeaders(String fileName, int contentLength) {
      this(fileName, contentLength, ContentType.APPLICATION);
    }

    public String getFileName() {
      return fileName;
    }

    public int getContentLength() {
      return contentLength;
    }

    public ContentType getContentType() {
      return contentType;
    }
  }

}
