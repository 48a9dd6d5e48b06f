/*
 * Runs a token-based upload in steps. initiateUpload stores a new FileMeta with a NOT_STARTED_YET
 * status in the shared cache under a fresh token. executeUpload then streams the first file part
 * of a multipart request to a server path. cancelFileUpload, deleteFileUpload and
 * getProgressStatus act on that same entry by token. State changes happen while holding the lock
 * on the entry, but the disk write runs outside it, so a cancel can arrive mid-stream.
 */
package com.dradenor.suite.modules.rest.v1.resource.file.upload;

import com.google.common.base.Optional;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.util.MessageDigestUtil;
import com.dradenor.suite.kernel.util.FileUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.attachment.fileupload.FILE_UPLOAD_PROGRESS_STATE;
import com.dradenor.suite.modules.attachment.fileupload.FileUploadError;
import com.dradenor.suite.modules.attachment.fileupload.FileUploadProgressStatus;
import com.dradenor.suite.modules.attachment.fileupload.cache.FileUploadCache;
import com.dradenor.suite.modules.attachment.fileupload.cache.FileUploadCache.FileMeta;
import com.dradenor.suite.modules.attachment.services.management.AttachmentFileValidator;
import com.dradenor.suite.modules.attachment.services.permission.IDocumentPermissionService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;

//TODO cleanup (delete) old files from cache
public class FileUploadRestServiceImpl implements FileUploadRestService{
	private static Logger logger = Log.getLogger(FileUploadRestServiceImpl.class);

	@Autowired
	@Qualifier("documentPermissionService")
	protected IDocumentPermissionService permissionService;

	protected AttachmentFileValidator attachmentFileValidator;

	/**
	 * Token-to-FileMeta store shared by every method; it is injected through the required setter
	 * and must be set before any call.
	 */
	protected FileUploadCache cache = null;

	@Override
	public synchronized String initiateUpload(String fileName, String contentType, Long fileSize, String payload) {
		FileMeta meta = new FileMeta();
		String token = null;
		// The token is the SHA-512 hex digest of a random UUID joined with the current date text.
		// The loop retries on a collision, and because the method is synchronized, the exists
		// check and put stay together against other callers of this method.
		do { // generate tokens until one is found that is not in the cache yet
			token = new StringBuilder(UUID.randomUUID().toString()).append("_").append(new Date()).toString();
			token = MessageDigestUtil.encodeStringToHexDigest(token, "SHA-512");
		}while (cache.exists(token));
		// The entry is cached before its status is filled in, so the token is claimed first.
		cache.put(token, meta);
		FileUploadProgressStatus status = new FileUploadProgressStatus(token, payload, fileName);
		meta.setStatus(status);
		status.setState(FILE_UPLOAD_PROGRESS_STATE.NOT_STARTED_YET);
		status.setFileContentType(contentType);
		// fileSize may be null; executeUpload then takes the size from the request.
		status.setFullFileSize(fileSize);
		return token;
	}

	
	@Override
	public void validateFileAttributes(String payload, String fileName, String contentType, Long fileSize, Optional<String> userAgent) {
		// Only the size is checked, through the validator with the name and user agent; the cache
		// is not consulted.
		attachmentFileValidator.validateFileSize(fileName, fileSize, userAgent);
	}
	

	@Override
	public void deleteFileUpload(String token) {
		FileMeta cacheEntry = cache.get(token);
		if (cacheEntry == null)
			throw new InfrastructureException("unable to delete file with unknown token");
		synchronized (cacheEntry) {
			// Only a COMPLETED upload can be deleted. The state turns DELETED before the file is
			// removed, so it stays DELETED even if removal fails, and that failure is only logged.
			if (cacheEntry.getStatus().getState() != FILE_UPLOAD_PROGRESS_STATE.COMPLETED)
				throw new InfrastructureException("unable to delete file not in completed state");
			cacheEntry.getStatus().setState(FILE_UPLOAD_PROGRESS_STATE.DELETED);
			try {
				new File(cacheEntry.getActualFile()).delete();
			}catch (Exception e) {
				logger.error("unable to delete physically file", e);
			}
		}
		
	}

	@Override
	public void cancelFileUpload(String token) {
		FileMeta cacheEntry = cache.get(token);
		if (cacheEntry == null)
			throw new InfrastructureException("unable to cancel file with unknown token");

		synchronized (cacheEntry) {
			// Cancelling does nothing for CANCELED and FAILED, and throws for NOT_STARTED_YET or
			// DELETED. For IN_PROGRESS only the state flips, and executeUpload removes the file
			// once its write finishes.
			if (cacheEntry.getStatus().getState() == FILE_UPLOAD_PROGRESS_STATE.CANCELED) {
				// already canceled -> do nothing
			}
			else if (cacheEntry.getStatus().getState() == FILE_UPLOAD_PROGRESS_STATE.IN_PROGRESS) {
				// just mark with canceled state -> executeUpload checks it once the stream has been stored
				cacheEntry.getStatus().setState(FILE_UPLOAD_PROGRESS_STATE.CANCELED);
			}
			else if (cacheEntry.getStatus().getState() == FILE_UPLOAD_PROGRESS_STATE.COMPLETED) {
				// upload is completed -> just remove associated file
				cacheEntry.getStatus().setState(FILE_UPLOAD_PROGRESS_STATE.CANCELED);
				FileUtils.deleteQuietly(new File(cacheEntry.getActualFile()));
			}
			else if (cacheEntry.getStatus().getState() == FILE_UPLOAD_PROGRESS_STATE.FAILED) {
				// do nothing
			}
			else 
				throw new InfrastructureException("unable to cancel file upload that is not running");
		}
	}

	@Override
	public FileUploadProgressStatus executeUpload(final String token, HttpServletRequest request) throws IOException, FileUploadException {
		FileMeta cacheEntry = cache.get(token);
		if (cacheEntry == null)
			throw new InfrastructureException("unable to upload file because of unknown token");
		FileUploadProgressStatus status = cacheEntry.getStatus();

		// locking current cache entry
		synchronized (cacheEntry) {
			// Checking and moving to IN_PROGRESS under one lock means a second executeUpload for
			// the same token sees IN_PROGRESS and throws, so only one request writes the file.
			// This throw comes before the try, so it does not mark the entry FAILED.
			if (cacheEntry.getStatus().getState() != FILE_UPLOAD_PROGRESS_STATE.NOT_STARTED_YET)
				throw new InfrastructureException("unable to start file upload while it is in wrong state");
			// start uploading file
			status.setState(FILE_UPLOAD_PROGRESS_STATE.IN_PROGRESS);
		}

		try {

			ServletFileUpload upload = new ServletFileUpload();
			// the stored content must not exceed the size declared when the upload was initiated
			Long declaredFileSize = status.getFullFileSize();
			// A null or negative declared size leaves the library limit unset. With a declared 500
			// bytes, a file part longer than 500 bytes fails while it is being read.
			if (declaredFileSize != null && declaredFileSize.longValue() >= 0)
				upload.setFileSizeMax(declaredFileSize.longValue());
			// register upload progress listener
			ProgressListener progressListener = new ProgressListener() {
				// Called by the upload library as bytes arrive. It overwrites fullFileSize with
				// the whole request's content length, which includes the multipart framing and not
				// just the file.
				public void update(long pBytesRead, long pContentLength, int pItems) {
					FileUploadProgressStatus progressStatus = getProgressStatus(token);
					progressStatus.setUploadedFileSize(pBytesRead);
					progressStatus.setFullFileSize(pContentLength);
				}
			};
			upload.setProgressListener(progressListener);

			// fetch file content from request
			FileItemStream fileItem = findFileItem(request, upload);
			if (fileItem == null)
				throw new RuntimeException("unable to upload file - must be file in request");
			String fileItemName = fileItem.getName();

			String originalFileName = FilenameUtils.getName(fileItemName);
			String serverFileName = generateServerFileName(originalFileName);
			String serverFilePath = FileUtil.generateServerFilePath(serverFileName);
			// The path is recorded before the name and type checks, so later cancel and delete
			// calls act on this path.
			cacheEntry.setActualFile(serverFilePath);

			// The part's base name must equal the name given at initiation, and a content type
			// given then must equal the part's; any mismatch fails the upload.
			if (!originalFileName.equals(status.getFileName()))
				throw new RuntimeException(new StringBuilder("uploading file with unexpected name: ").append(originalFileName).toString());
			if (!StringUtils.isBlank(status.getFileContentType()) && !(status.getFileContentType().equals(fileItem.getContentType())))
				throw new RuntimeException(new StringBuilder("uploading file with unexpected content-type: ").append(fileItem.getContentType()).toString());
			status.setFileContentType(fileItem.getContentType());
			status.setFileName(originalFileName);

			// Fallback for when no size was declared and the listener has not set one. A
			// non-numeric header makes parseLong throw, which is recorded as a failure below.
			if (status.getFullFileSize() == null) {
				String cl = request.getHeader("Content-Length"); 
				if (!StringUtils.isBlank(cl)) 
					status.setFullFileSize(Long.parseLong(cl));
			}

			// store file content to disk
			IOException streamException = null;
			try {
				storeUploadedFile(fileItem, serverFilePath);
			}catch (IOException e) {
				// A write error removes the partial file but is held back until the state is
				// checked, so a cancelled upload ends without raising it.
				streamException = e;
				FileUtils.deleteQuietly(new File(serverFilePath));
			} 

			// should check, whether file was not cancelled in meantime
			boolean wasCancelled = false;
			synchronized (cacheEntry) {
				// Re-checked under the lock. CANCELED means the stored file is discarded and the
				// entry points to no file, while any other state besides IN_PROGRESS is an error.
				// Only a still-running upload with no write error becomes COMPLETED.
				if (cacheEntry.getStatus().getState() != FILE_UPLOAD_PROGRESS_STATE.IN_PROGRESS) {
					if (cacheEntry.getStatus().getState() == FILE_UPLOAD_PROGRESS_STATE.CANCELED) {
						wasCancelled = true;
						// the stored file is no longer referenced -> remove it
						FileUtils.deleteQuietly(new File(serverFilePath));
						cacheEntry.setActualFile(null);
					}else
						throw new InfrastructureException("unable to complete file upload because of wrong state");
				}
				if ( (streamException != null)  && (!wasCancelled) )
					throw streamException;
				if (!wasCancelled)
					status.setState(FILE_UPLOAD_PROGRESS_STATE.COMPLETED); // success
			}
		}catch (FileUploadException e) {
			recordError(status, e);
			throw e;
		}catch (IOException e) {
			recordError(status, e);
			throw e;
		}catch (RuntimeException e) {
			recordError(status, e);
			throw e;
		}
		
		// Returns the shared status object, now COMPLETED or CANCELED.
		return cacheEntry.getStatus();
	}

	
	@Override
	public FileUploadProgressStatus getProgressStatus(String token) {
		FileMeta t = cache.get(token);
		// Returns null for an unknown token; otherwise it returns the live status that
		// executeUpload keeps updating.
		return t != null ? t.getStatus() : null;
	}
	

	private void recordError(FileUploadProgressStatus task, Exception e) {
		// A null or blank message falls back to the exception's toString, so a bare IOException
		// yields its class name.
		String msg = e.getMessage();
		if (StringUtils.isBlank(msg))
			msg = String.valueOf(e);
		FileUploadError error = new FileUploadError(msg, e.toString(), null, null);
		// Sets FAILED whatever the previous state was.
		task.setState(FILE_UPLOAD_PROGRESS_STATE.FAILED);
		task.setError(error);
	}

	private void storeUploadedFile(FileItemStream item, String serverFilePath) throws IOException {
		InputStream stream = null;
		BufferedOutputStream file=null; 

		try{  
			// The output file is opened before the input stream and before the form-field check,
			// so a form-field item still leaves an empty file at the path.
			file = new BufferedOutputStream(new FileOutputStream(serverFilePath));
			stream = item.openStream();
			if(!item.isFormField()){   
				byte[] buf = new byte[1024];
				int len;
				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				while((len = stream.read(buf)) > 0){
					file.write(buf,0,len);
				}
			}
			// Closing here, and not only in finally, lets a flush or close error reach the caller
			// as an IOException; the quiet closes below cover the failure paths.
			file.close();
		}catch (IOException e) {
			logger.error(String.format("Could not store file with path: %s",serverFilePath), e);
			throw e;
		}finally{
			IOUtils.closeQuietly(stream);
			IOUtils.closeQuietly(file);
		}
	}

	private static String generateServerFileName(String fileName) {
		// For example, report.pdf gives pdf, and a name without a dot gives an empty extension.
		String extension = FilenameUtils.getExtension(fileName);
		return FileUtil.generateServerFileName(fileName, extension);
	}

	private FileItemStream findFileItem(HttpServletRequest	request, ServletFileUpload upload) throws FileUploadException, IOException {
		// Returns the first part that is not a form field, and later parts are not read. If there
		// are only form fields, the last one is returned; null comes back only when the request
		// has no parts.
		FileItemIterator fileItemIterator = upload.getItemIterator(request);
		FileItemStream  item = null;

		while(fileItemIterator.hasNext()){
			item = fileItemIterator.next();
			if( !item.isFormField())
				break;
		}
		return item;
	}

	public AttachmentFileValidator getAttachmentFileValidator() {
		return attachmentFileValidator;
	}

	@Required
	public void setAttachmentFileValidator(AttachmentFileValidator attachmentFileValidator) {
		this.attachmentFileValidator = attachmentFileValidator;
	}


	public FileUploadCache getCache() {
		return cache;
	}

	@Required
	public void setCache(FileUploadCache cache) {
		this.cache = cache;
	}

}
