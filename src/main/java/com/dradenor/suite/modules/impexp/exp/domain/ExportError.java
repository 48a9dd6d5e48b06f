/*
 * Maps one export error row to the EXPORT_ERROR table by placing property-access column
 * annotations on getters for fields inherited from BaseImpExpError. Each row belongs to one Export
 * through EXPORT_ID and shows up in that export's sorted errors set.
 */
package com.dradenor.suite.modules.impexp.exp.domain;

import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.impexp.imp.domain.BaseImpExpError;
import com.dradenor.suite.modules.impexp.imp.domain.ImpExpErrorType;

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

@Entity(name = "EXPORT_ERROR")
@RelatedEntity(name = "exportError", XGOClass = Export.class)
public class ExportError extends BaseImpExpError<Export> {

    /**
     * Column lengths limit stored text to 250 characters for the message and 2000 for the error
     * data.
     */
    @Access(AccessType.PROPERTY)
    @Column(name = "EE_ERRMSG", length = 250)
    public String getErrorMsg() {
        return errorMsg;
    }
    
    @Access(AccessType.PROPERTY)
    @Column(name = "EE_ERRDATA", length = 2000)
    public String getErrorData() {
        return errorData;
    }    

    /**
     * Номер записи в файле
     */
    @Override
    @Access(AccessType.PROPERTY)
    @NotNull
    @Column(name = "EE_RECORDNUMBER", precision = 19, nullable = false)
    public Long getRecordNumber() {
        return recordNumber;
    }

    /**
     * Reads the inherited createDate through DateUtil.safeCopy, as Export does with its own dates;
     * the column does not accept null.
     */
    @Access(AccessType.PROPERTY)
    @NotNull
    @Column(name = "EE_CREATEDATE", nullable = false)
    public Date getCreateDate() {
        return DateUtil.safeCopy(createDate);
    }

    /**
     * Owning side of the Export.errors relation: setting impExpObj here is what writes the
     * EXPORT_ID foreign key.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne
    @JoinColumn(name = "EXPORT_ID")
    public Export getImpExpObj() {
        return impExpObj;
    }

    /**
     * Тип ошибки
     */
    @Override
    @Access(AccessType.PROPERTY)
    @Column(name = "EE_TYPE", length = 50, nullable = false)
    @Enumerated(EnumType.STRING)
    public ImpExpErrorType getErrorType() {
        return errorType;
    }

    /**
     * Wraps the base class text, producing "ExportError{" followed by super.toString() and a
     * closing brace.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ExportError{");
        sb.append(super.toString());
        sb.append('}');
        return sb.toString();
    }
}
