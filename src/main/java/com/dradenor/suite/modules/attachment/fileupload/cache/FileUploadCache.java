/*
 * Keeps upload entries in a concurrent map keyed by token, so uploads can be registered and looked
 * up from several threads without outside locking. Each FileMeta entry is mutable with volatile
 * fields. Readers that need the status and the file path together synchronize on the entry.
 */
package com.dradenor.suite.modules.attachment.fileupload.cache;

import com.dradenor.suite.modules.attachment.fileupload.FileUploadProgressStatus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory register of the file uploads by token: each entry holds the upload's progress status
 * and the path of the file stored on the server.
 */
public class FileUploadCache {

	/**
	 * A ConcurrentHashMap rejects a null token or a null entry with a NullPointerException.
	 */
	private final Map<String, FileMeta> entries = new ConcurrentHashMap<String, FileMeta>();

	public boolean exists(String token) {
		return entries.containsKey(token);
	}

	public void put(String token, FileMeta meta) {
		// Replaces any entry already held for the token.
		entries.put(token, meta);
	}

	/**
	 * Null for an unknown token.
	 */
	public FileMeta get(String token) {
		return entries.get(token);
	}

	public static class FileMeta {

		private volatile FileUploadProgressStatus status;

		private volatile String actualFile;

		public FileUploadProgressStatus getStatus() {
			return status;
		}

		public void setStatus(FileUploadProgressStatus status) {
			this.status = status;
		}

		public String getActualFile() {
			return actualFile;
		}

		public void setActualFile(String actualFile) {
			this.actualFile = actualFile;
		}
	}
}
