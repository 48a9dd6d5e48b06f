/*
 * Accepts a multipart file upload by POST and reports its progress by GET, linking the two through
 * a FileUploadListener kept in the HTTP session under one attribute. The POST streams the first
 * non-form part to a generated server path. It also stores a FileInfo in the session under a fresh
 * random token, and records the token, name, completion or error on the listener. A later GET
 * reads that listener, builds the status text through UploadFileState, and removes the attribute
 * once the state is closed. The size limit comes from the upload.max.file.size.in.bytes property,
 * injected during init.
 */
package com.dradenor.suite.view.servlet;

import com.dradenor.suite.kernel.util.FileUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.view.controls.text.upload.FileInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.UUID;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class FileUploadStreamServlet extends HttpServlet implements Servlet {

    public static final String ERROR_DURING_UPLOAD = "Error during upload";
    public static final String MAX_SIZE_ERROR = "Limit of file's size is exceeded. You can not upload such a big file";
    static final String ENCODING = "UTF-8";
    private static final String CONTENT_TYPE = "text/xml;charset=utf-8";
    private static final String STATE_LISTENER = "STATE_LISTENER";
    static Logger logger = Log.getLogger(FileUploadStreamServlet.class);

    /**
     * Set in init through the web application context's bean factory, because the servlet
     * container rather than Spring creates this servlet.
     */
    @Value("${upload.max.file.size.in.bytes}")
    private int maxFileSize;

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        WebApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(config.getServletContext());
        ctx.getAutowireCapableBeanFactory().autowireBeanProperties(this, AutowireCapableBeanFactory.AUTOWIRE_NO, false);
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setContentType(CONTENT_TYPE);

        HttpSession session = request.getSession();
        if (session == null) {
            return;
        }
        // Without a listener, no upload has been posted in this session or the last status was
        // already closed. The response then has its content type but an empty body.
        IProgressState progressState = (IProgressState) session.getAttribute(STATE_LISTENER);
        if (progressState == null) {
            return;
        }

        UploadFileState uploadFileState = UploadFileState.detectUploadFileState(progressState);
        String uploadStatusResponse = uploadFileState.generateStatusResponse(progressState);

        // After a closed state is reported, the next poll gets an empty body until another POST
        // registers a new listener.
        if (uploadFileState.isClosed()) {
            session.setAttribute(STATE_LISTENER, null);
        }

        PrintWriter out = response.getWriter();
        out.println(uploadStatusResponse);
        out.flush();
        out.close();
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        // The streaming API reads parts directly from the request instead of buffering them as
        // FileItem objects.
        ServletFileUpload upload = new ServletFileUpload();
        upload.setFileSizeMax(maxFileSize);

        FileUploadListener listener = new FileUploadListener();
        HttpSession session = request.getSession();

        // The listener goes into the session before parsing begins so that a concurrent GET can
        // poll progress while the body is still being read.
        session.setAttribute(STATE_LISTENER, listener);
        upload.setProgressListener(listener);

        // Defaults to UTF-8 only when the client sent no encoding, which affects how field and
        // file names are decoded.
        if (request.getCharacterEncoding() == null) {
            request.setCharacterEncoding(ENCODING);
        }

        // A non-multipart POST only registers the listener, which then gets neither the finished
        // flag nor an error.
        if (ServletFileUpload.isMultipartContent(request)) {
            try {
                FileItemStream item = findFileItem(request, upload);
                if (isFileSelected(item)) {

                    String originalFileName = FilenameUtils.getName(item.getName());

                    String serverFileName = generateServerFileName(originalFileName);
                    String serverFilePath = FileUtil.generateServerFilePath(serverFileName);
                    String uploadTokenValue = UUID.randomUUID().toString();

                    // The token and session entry are set before the bytes are written, so pollers
                    // rely on the finished flag, set only after storing succeeds, to know the file
                    // is complete.
                    setUploadedFileAttributes(uploadTokenValue, originalFileName, serverFilePath, session);
                    setProgressStateData(listener, uploadTokenValue, originalFileName);
                    storeUploadedFile(item, serverFilePath);
                    listener.setFinished(true);
                }
            } catch (FileUploadException e) {
                logger.error(e.getMessage(), e);
                listener.setError(ERROR_DURING_UPLOAD);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                // An exception whose cause is FileSizeLimitExceededException gets the size
                // message, and any other exception gets the generic upload error.
                if (e.getCause() instanceof FileUploadBase.FileSizeLimitExceededException) {
                    logger.error(new StringBuilder("File size limit (").append(maxFileSize).append(" bytes) is exceeded").toString());
                    listener.setError(MAX_SIZE_ERROR);
                } else {
                    listener.setError(ERROR_DURING_UPLOAD);
                }
            }

        }

    }

    /**
     * Returns the first part that is not a form field. If every part is a form field it returns
     * the last one, and it returns null when there are no parts. Parts after the returned one are
     * left unread.
     */
    private FileItemStream findFileItem(HttpServletRequest request, ServletFileUpload upload) throws FileUploadException, IOException {
        FileItemIterator fileItemIterator = upload.getItemIterator(request);

        FileItemStream item = null;

        while (fileItemIterator.hasNext()) {
            item = fileItemIterator.next();
            if (!item.isFormField()) {
                break;
            }
        }

        return item;
    }

    private void setUploadedFileAttributes(String uploadTokenValue, String originalFileName, String serverFilePath, HttpSession session) {
        FileInfo fileInfo = new FileInfo(originalFileName, serverFilePath);
        session.setAttribute(uploadTokenValue, fileInfo);
    }

    private void setProgressStateData(FileUploadListener progressStateListener, String uploadTokenValue, String originalFileName) {
        progressStateListener.setOriginalFileName(originalFileName);
        progressStateListener.setUploadTokenValue(uploadTokenValue);
    }

    /**
     * Copies the stream in 1024-byte chunks. The output file is created before the form-field
     * check, so a form-field item leaves an empty file. Both streams are closed in finally, input
     * first.
     */
    private void storeUploadedFile(FileItemStream item, String serverFilePath) throws IOException {

        InputStream stream = null;
        FileOutputStream file = null;

        try {
            file = new FileOutputStream(serverFilePath);

            stream = item.openStream();
            if (!item.isFormField()) {

                byte[] buf = new byte[1024];
                int len;
                while ((len = stream.read(buf)) > 0) {
                    file.write(buf, 0, len);
                }
            }
        } catch (IOException e) {
            logger.error(String.format("Could not store file with path: %s", serverFilePath), e);
            throw e;
        } finally {

            if (stream != null) {
                stream.close();
            }

            if (file != null) {
                file.close();
            }
        }
    }

    /**
     * Passes the original name together with its extension, as FilenameUtils extracts it, to
     * FileUtil, which builds the stored name.
     */
    private static String generateServerFileName(String fileName) {

        String extension = FilenameUtils.getExtension(fileName);
        return FileUtil.generateServerFileName(fileName, extension);
    }

    /**
     * An empty name is what a file input submits with no file chosen. Nothing is then stored, and
     * the listener is neither finished nor marked with an error.
     */
    private static boolean isFileSelected(FileItemStream item) {
        return !item.getName().equals("");
    }
}
