/*
 * Looks up an upload's entry in the injected FileUploadCache by token and turns the stored file
 * path of a completed upload into UploadedFileContent. The cache must be set before the first
 * call. The status check and the file read both run while the entry's monitor is held, so together
 * they see one consistent pair of status and file.
 */
package com.dradenor.suite.modules.attachment.fileupload;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.modules.attachment.fileupload.cache.FileUploadCache;
import com.dradenor.suite.modules.attachment.fileupload.cache.FileUploadCache.FileMeta;
import com.dradenor.suite.modules.attachment.model.UploadedFileContent;

import org.springframework.beans.factory.annotation.Required;

/**
 * Gives access to the content of files uploaded through the upload service, by upload token.
 */
public class FileUploadAttachmentService {

	private FileUploadCache cache;

	/**
	 * The stored file of a completed upload; throws for an unknown token or an upload that has not
	 * completed.
	 */
	public UploadedFileContent getFileInfoByToken(String token) {
		FileMeta meta = cache.get(token);
		if (meta == null) {
			throw new InfrastructureException("unknown file upload token");
		}
		// Holding the entry's monitor makes the check and the read a single step for any other
		// code that synchronizes on the same entry.
		synchronized (meta) {
			if (meta.getStatus() == null || meta.getStatus().getState() != FILE_UPLOAD_PROGRESS_STATE.COMPLETED || meta.getActualFile() == null) {
				throw new InfrastructureException("file upload is not completed");
			}
			return new UploadedFileContent(meta.getActualFile());
		}
	}

	@Required
	public void setCache(FileUploadCache cache) {
		this.cache = cache;
	}
}
