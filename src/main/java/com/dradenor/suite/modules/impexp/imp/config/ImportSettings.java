/*
 * A JPA embeddable holding the settings of one import: the import mode, deleting before inserting,
 * two check flags, and three flags for what runs after upload. It has only accessors and no logic,
 * so every rule about how these flags combine lives in the code that reads them.
 */
package com.dradenor.suite.modules.impexp.imp.config;

import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;

import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

@Embeddable
@ComponentEntity
public class ImportSettings {

	private boolean deleteBeforeInsert = false;

	/**
	 * Persisted as the constant's name, so renaming an ImportMode constant stops existing rows
	 * from loading.
	 */
	@Enumerated(EnumType.STRING) private ImportMode importMode = ImportMode.INSERT_UPDATE;

	/**
	 * Both check flags start enabled, while every other boolean starts disabled.
	 */
	private boolean check1Enabled = true;

	private boolean check2Enabled = true;

	// параметры обработки импорта
	private boolean runCheckAfterUpload = false;

	// параметры обработки импорта
	private boolean runCheckAndStoreAfterUpload = false;

	private boolean runStoreAfterUpload = false;

	/**
	 * JPA needs a no-argument constructor to instantiate embeddables.
	 */
	public ImportSettings() {
		super();
	}

	public boolean getCheck1Enabled() {
		return check1Enabled;
	}

	public void setCheck1Enabled(boolean check1Enabled) {
		this.check1Enabled = check1Enabled;
	}

	public boolean getCheck2Enabled() {
		return check2Enabled;
	}

	public void setCheck2Enabled(boolean check2Enabled) {
		this.check2Enabled = check2Enabled;
	}

	public ImportMode getImportMode() {
		return importMode;
	}

	public void setImportMode(ImportMode importMode) {
		this.importMode = importMode;
	}

	public boolean isDeleteBeforeInsert() {
		return deleteBeforeInsert;
	}

	public void setDeleteBeforeInsert(boolean deleteBeforeInsert) {
		this.deleteBeforeInsert = deleteBeforeInsert;
	}

    public boolean isRunCheckAfterUpload() {
        return runCheckAfterUpload;
    }

    public void setRunCheckAfterUpload(boolean runCheckAfterUpload) {
        this.runCheckAfterUpload = runCheckAfterUpload;
    }

    public boolean isRunCheckAndStoreAfterUpload() {
        return runCheckAndStoreAfterUpload;
    }

    public void setRunCheckAndStoreAfterUpload(boolean runCheckAndStoreAfterUpload) {
        this.runCheckAndStoreAfterUpload = runCheckAndStoreAfterUpload;
    }

    public boolean isRunStoreAfterUpload() {
        return runStoreAfterUpload;
    }

    public void setRunStoreAfterUpload(boolean runStoreAfterUpload) {
        this.runStoreAfterUpload = runStoreAfterUpload;
    }
}
