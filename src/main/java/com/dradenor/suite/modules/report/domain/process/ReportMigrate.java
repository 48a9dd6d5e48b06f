/*
 * Embeddable value whose two string fields are persisted inside the owning entity's table. Both
 * are plain settable properties, start as null and are not checked.
 */
package com.dradenor.suite.modules.report.domain.process;

import java.io.Serializable;

import javax.persistence.Embeddable;

/**
 * A file carried over from the former reporting as a migrated report: its name below the
 * reporting directory and its extension with the dot (e.g. ".pdf").
 */
@Embeddable
public class ReportMigrate implements Serializable {

	private String fileExtension;
	private String fileName;

	public String getFileExtension() {
		return fileExtension;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
