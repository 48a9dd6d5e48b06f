/*
 * Builds an absolute path for a new file in a store directory. The name is "f-" followed by the
 * current time in milliseconds; if a file of that name already exists, a counter is appended after
 * "-" and raised until no file of that name exists. The method is synchronized and sleeps one
 * millisecond before reading the clock, so successive calls on the same instance read different
 * millisecond values.
 */
package com.dradenor.suite.modules.attachment.services.naming.impl;

import com.dradenor.suite.modules.attachment.services.naming.INamingService;

import java.io.File;

public class UUIDNamingServiceImpl implements INamingService {

	private static final String SUFFIX = "-";
	private static final String PREFIX = "f-";

	@Override
	public synchronized String buildFullFilename(String fileStorePath) {
	    try {
            // An interrupt only shortens the pause; it is swallowed and naming continues.
            Thread.sleep(1);
        } catch (InterruptedException e) {
        }
        UUIDFileName fileName = buildUUIDFileName();
		return getAbsolutePath(fileStorePath, fileName);
	}

	String getAbsolutePath(String fileStorePath, UUIDFileName fileName) {
		return new File(fileStorePath, this.buildFileNameInPath(fileName, fileStorePath)).getAbsolutePath();
	}

    private boolean existsFileInSystem(String fileStorePath, String retValue) {
        return new File(fileStorePath, retValue).exists();
    }

    /**
     * Recurses until it finds a name with no existing file: if f-123 exists it tries f-123-1, then
     * f-123-2, each time mutating the counter of the same name object.
     */
    private String buildFileNameInPath(UUIDFileName name, String fileStorePath) {
		String retValue = mkFileNameFromUUIDFileName(name);

		if (this.existsFileInSystem(fileStorePath, retValue)){
			name.setCounter(name.getCounter() + 1);
			retValue = buildFileNameInPath(name, fileStorePath);
		}
		return retValue;
	}

	private UUIDFileName buildUUIDFileName() {
		UUIDFileName fileName = new UUIDFileName();
		fileName.setPrefix(PREFIX);
		// The uid is the current time in milliseconds written as a decimal string.
		fileName.setUid(Long.toString(System.currentTimeMillis()));
		fileName.setSuffix(SUFFIX);
		return fileName;
	}

	private String mkFileNameFromUUIDFileName(UUIDFileName fileName) {
		StringBuffer buf = new StringBuffer();
		buf.append(fileName.getPrefix()).append(fileName.getUid());
		// A counter of 0 means the first attempt, so neither suffix nor number is added.
		if (fileName.getCounter() > 0) {
			buf.append(fileName.getSuffix()).append(fileName.getCounter());
		}
		return buf.toString();
	}

	/**
	 * Holds the parts of one candidate name; only the counter changes between attempts.
	 */
	static class UUIDFileName{

		String prefix;
		String suffix;
		String uid;
		int counter = 0;

		public String getPrefix() {
			return prefix;
		}

		public void setPrefix(String prefix) {
			this.prefix = prefix;
		}

		public String getSuffix() {
			return suffix;
		}

		public void setSuffix(String suffix) {
			this.suffix = suffix;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public int getCounter() {
			return counter;
		}

		public void setCounter(int counter) {
			this.counter = counter;
		}

	}

}
