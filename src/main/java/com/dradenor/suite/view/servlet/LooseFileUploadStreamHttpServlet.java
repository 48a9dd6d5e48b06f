/*
 * Accepts file uploads and serves stored files back, all keyed by a token that the management
 * service returns when a file is stored. PUT streams the raw request body, and POST takes exactly
 * one multipart file. Both paths end in processUploadAndPrintResults, which writes the stream to a
 * generated server path, registers it with looseDocumentManagementService and prints the token.
 * GET takes that token from the path, runs the service's access check and streams the document
 * back as a forced download. The maxFileSize setting limits uploads at every stage: the declared
 * length, the multipart parser and the byte count while copying.
 */
package com.dradenor.suite.view.servlet;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.FileUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.attachment.domain.LooseDocument;
import com.dradenor.suite.modules.attachment.services.management.LooseDocumentManagementService;
import com.dradenor.suite.modules.attachment.services.management.impl.AttachmentUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

/**
 * Servlet to store file on server
 */
@Configurable
public class LooseFileUploadStreamHttpServlet extends HttpServlet {

	private static final String ENCODING = "UTF-8";
    private static final String CONTENT_TYPE = "text/xml;charset=utf-8";

	private static Logger logger = Log.getLogger( LooseFileUploadStreamHttpServlet.class );
	
	@Autowired
	@Qualifier("looseDocumentManagementService")
	protected LooseDocumentManagementService looseDocumentManagementService;

	/**
	 * The same byte limit is used by the PUT length check, by the multipart parser and by the
	 * running count in storeUploadedFile.
	 */
	@Value("${upload.max.file.size.in.bytes}")
	private int maxFileSize;


    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
    		throws ServletException, IOException {

        // The token is the path after the servlet mapping, so "/abc123" becomes "abc123" once the
        // leading slash is removed.
        String token = req.getPathInfo();
        if (token!=null && token.startsWith("/")) {
        	token = token.substring(1);
        }
        if (StringUtils.isBlank(token)) {
        	resp.sendError(500, "GET request must file token as input parameter");
        	return;
        }

        Account authUser = CurrentUser.get();
    	// This check runs before anything about the document is read.
    	looseDocumentManagementService.canAccessFile(token, authUser);
    	
    	LooseDocument doc = looseDocumentManagementService.getDocumentByToken(token);
    	Resource resource = looseDocumentManagementService.readByToken(token);

        InputStream in = resource.getInputStream();

        // The length comes from the stored metadata rather than the stream, and it falls back to 0
        // when no size was recorded.
        resp.setContentLength( (doc.getContentData().getSize()==null ? 0 : doc.getContentData().getSize().intValue()) );
        // force an application/octet-stream content type for all file types to force a download
        resp.setContentType("application/octet-stream");

        resp.setHeader( "Content-Disposition", AttachmentUtil.getAttachmentHeader( req.getHeader("user-agent"), doc.getContentData().getFilename() ) );

        ServletOutputStream out = resp.getOutputStream();
        IOUtils.copy(in, out);

        IOUtils.closeQuietly( in );
        IOUtils.closeQuietly( out );
    }


	protected void doPut(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		// This rejects uploads early, based only on the declared length. A request that declares
		// no length gets -1 from getContentLength and passes, but it is still limited byte by byte
		// in storeUploadedFile.
		if (req.getContentLength() > maxFileSize) {
            resp.sendError(500,  StringEscapeUtils.escapeHtml( new TranslatableLabel( "exception.attachment.size.big" ).setSubstitutor( new SimpleSubstitutor(maxFileSize) ).getTranslation()) );
            return;
		}
        // For PUT, the path after the mapping acts as the client's file name, and only its last
        // segment is kept later.
        String filePath = req.getPathInfo();
        InputStream in = req.getInputStream();
        processUploadAndPrintResults(resp, filePath, in);
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

        // The encoding must be set before the body is parsed so that multipart names are decoded
        // as UTF-8 when the client sent no charset.
        if (req.getCharacterEncoding() == null) {
            req.setCharacterEncoding(ENCODING);
        }

        if (!ServletFileUpload.isMultipartContent(req)) {
            resp.sendError(500, "POST request must be multipart");
            return;
        }
        try {
			List<FileItem> items = findFileItem(req);
			// Form fields and file inputs left empty are already filtered out, so this counts only
			// real files.
			if (items.size()!=1) {
	            resp.sendError(500, "POST request must have only one file form field");
	            return;
			}
            FileItem item = items.get(0);
			processUploadAndPrintResults(resp, item.getName(), item.getInputStream());
		} catch (Exception e) {
			throw new ServletException(e);
		}

	}


	private void processUploadAndPrintResults(HttpServletResponse resp, String filePath, InputStream in) throws IOException, ServletException {
        // Only the last path segment of the client name is kept, so "/docs/report.pdf" or
        // "C:\docs\report.pdf" both become "report.pdf".
        String originalFileName = FilenameUtils.getName(filePath);

        String serverFileName = generateServerFileName(originalFileName);
        String serverFilePath = FileUtil.generateServerFilePath(serverFileName);

        // This closes the input stream and throws if the limit is passed, so nothing is registered
        // for an oversized upload.
        storeUploadedFile(in, serverFilePath, maxFileSize);
        File file = new File(serverFilePath);
        String token = null;
        try {
			// The file length on disk is passed rather than a client-declared size, because the
			// disk length reflects what was actually written.
			token = looseDocumentManagementService.storeDocument(originalFileName, file.length(), new FileSystemResource(file) );
        } catch (Exception e) {
        	// If registration fails, the file just written is removed so no file is left on disk
        	// without a token.
        	FileUtils.deleteQuietly(file);
            throw new ServletException(e);
        }

        resp.setContentType("text/plain");
        PrintWriter pw = resp.getWriter();
        // The response body is just the token, followed by a line break, which the client later
        // uses in the GET path.
        pw.println(token);
        pw.flush();
	}

    private List<FileItem> findFileItem(HttpServletRequest request) throws FileUploadException, IOException {
        List<FileItem> rez = new ArrayList<FileItem>();
        ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
        // The parser throws a FileUploadException for any single file above the limit, and doPost
        // wraps that in a ServletException.
        upload.setFileSizeMax(maxFileSize);
        List<FileItem> parsedItems = upload.parseRequest(request);
        for (FileItem item : parsedItems) {
            // Multipart parts that are ordinary fields, or file inputs submitted with no file
            // chosen (empty name), are skipped.
            if (!item.isFormField() && !item.getName().equals("")) {
                rez.add(item);
            }
        }
        return rez;
    }

    private void storeUploadedFile(InputStream in, String serverFilePath, int ensureLimit) throws IOException {
        FileOutputStream fout = null;
        int totalFileSize = 0;
        try {
            File outputFile = new File(serverFilePath);
            fout = new FileOutputStream(outputFile);
            // The body is copied in 10 KB chunks, and the limit is checked after each chunk is
            // written.
            byte[] buf = new byte[10 * 1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                fout.write(buf, 0, len);
                totalFileSize += len;
                // For example, with a limit of 15000, the first chunk brings the total to 10240,
                // and the second to 20480, which exceeds it. The partial file is then closed and
                // deleted, and the IOException carries the translated size message.
                if (totalFileSize > 0 && totalFileSize > ensureLimit) {
                    String msg = new TranslatableLabel("exception.attachment.size.big").setSubstitutor(new SimpleSubstitutor(maxFileSize)).getTranslation();
                    IOUtils.closeQuietly(fout);
                    FileUtils.deleteQuietly(outputFile);
                    throw new IOException(msg);
                }
            }
        } finally {
            // The caller's input stream is always closed here, on success or on failure.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(fout);
        }
    }

    private static String generateServerFileName(String fileName) {
        // The extension is the part after the last dot, so "archive.tar.gz" gives "gz", and a name
        // without a dot gives an empty extension.
        String extension = FilenameUtils.getExtension(fileName);
        return FileUtil.generateServerFileName(fileName, extension);
    }
    

	public LooseDocumentManagementService getLooseDocumentManagementService() {
		return looseDocumentManagementService;
	}

	public void setLooseDocumentManagementService(LooseDocumentManagementService looseDocumentManagementService) {
		this.looseDocumentManagementService = looseDocumentManagementService;
	}

}
