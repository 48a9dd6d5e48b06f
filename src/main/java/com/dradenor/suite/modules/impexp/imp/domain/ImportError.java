/*
 * Import-specific error entity. It maps the fields inherited from BaseImpExpError onto
 * IMPORT_ERROR columns by annotating their getters with property access, and the mapper loads them
 * back through the base setters. It adds two fields of its own: the source of the error, which
 * defaults to CHECK_PROCESS, and the position in the file. Each error belongs to one Import
 * through the IMPORT_ID join column, which is the owning side of Import.errors.
 */
package com.dradenor.suite.modules.impexp.imp.domain;

import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import java.util.Date;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

/**
 * Fehler für einen Import.
 * 
 */
@Entity(name = "IMPORT_ERROR")
@RelatedEntity(
    name = "importError",
    XGOClass = Import.class )
public class ImportError extends BaseImpExpError<Import> {

    /**
     * Stored by name in a non-null column. A new error counts as coming from the check process
     * unless setImportErrorSource changes that.
     */
    @Column(name = "IE_SOURCE", length = 50, nullable = false)
    @Enumerated(EnumType.STRING)
    private ImportErrorSource importErrorSource = ImportErrorSource.CHECK_PROCESS;

    /**
     * The column is non-null and has no default, so setFilePosition must be called before the
     * error is saved.
     */
    @Column(name = "IE_FILEPOSITION", precision = 19, nullable = false)
    private Long filePosition;

    @Access(AccessType.PROPERTY)
    @Column(name = "IE_ERRMSG", length = 250)
    public String getErrorMsg() {
        return errorMsg;
    }

    @Access(AccessType.PROPERTY)
    @Column(name = "IE_ERRDATA", length = 2000)
    public String getErrorData() {
        return errorData;
    }

    @Override
    @Access(AccessType.PROPERTY)
    @NotNull
    @Column(name = "IE_RECORDNUMBER", precision = 19, nullable = false)
    public Long getRecordNumber() {
        return recordNumber;
    }

    @NotNull
    public Long getFilePosition() {
        return filePosition;
    }

    public void setFilePosition(@NotNull Long filePosition) {
        this.filePosition = filePosition;
    }

    @Access(AccessType.PROPERTY)
    @NotNull
    @Column(name = "IE_CREATEDATE", nullable = false)
    public Date getCreateDate() {
        return DateUtil.safeCopy(createDate);
    }

    /**
     * Owning side of the association that Import.errors maps with mappedBy = "impExpObj". The
     * IMPORT_ID value is written from this reference, so an error counts as part of an import in
     * the database only once setImpExpObj has been called.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne
    @JoinColumn(name = "IMPORT_ID")
    public Import getImpExpObj() {
        return impExpObj;
    }

    @Override
    @Access(AccessType.PROPERTY)
    @Column(name = "IE_TYPE", length = 50, nullable = false)
    @Enumerated(EnumType.STRING)
    public ImpExpErrorType getErrorType() {
        return errorType;
    }

    public ImportErrorSource getImportErrorSource() {
        return importErrorSource;
    }

    public void setImportErrorSource(@NotNull ImportErrorSource importErrorSource) {
        this.importErrorSource = importErrorSource;
    }

    @Override
    public String toString() {
        // Wraps the base field list in "ImportError{...}" and appends the file position and the
        // error source.
        return new StringBuilder("ImportError{").
            append(super.toString()).
            append("filePosition=").append(filePosition).
            append(", importErrorSource=").append(importErrorSource).
            append('}').toString();
    }
}
