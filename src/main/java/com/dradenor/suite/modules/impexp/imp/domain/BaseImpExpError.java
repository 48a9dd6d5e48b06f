/*
 * Abstract base for one error entry of an import or export run. It holds the owning object, the
 * error type (ERROR unless set otherwise), a message, the offending data, a record number and a
 * creation date. Every field is @Transient here, so each subclass chooses its own column mapping
 * by annotating getters with property access, as ImportError does. The setters write the fields
 * directly, and the mapper uses them when it loads a row. toString joins all the values into a
 * single key=value line.
 */
package com.dradenor.suite.modules.impexp.imp.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;

import java.util.Date;

import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

public abstract class BaseImpExpError<ImpExp extends IImpExp> extends DomainObjectVersionable implements IImpExpError<ImpExp> {

    @Relation
    @Transient
    protected ImpExp impExpObj;

    /**
     * Defaults to ERROR, so an entry created without calling setErrorType counts as an error
     * rather than a warning.
     */
    @Transient
    protected ImpExpErrorType errorType = ImpExpErrorType.ERROR;

    @Transient
    protected String errorMsg;

    @Transient
    protected String errorData;

    @Transient
    protected Long recordNumber;

    @Transient
    protected Date createDate;

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setErrorData(String errorData) {
        this.errorData = errorData;
    }

    public void setRecordNumber(@NotNull Long recordNumber) {
        this.recordNumber = recordNumber;
    }

    public void setCreateDate(@NotNull Date createDate) {
        // The date is passed through DateUtil.safeCopy, the same helper Import uses on all its
        // date fields.
        this.createDate = DateUtil.safeCopy(createDate);
    }

    @Override
    public void setImpExpObj(ImpExp impExpObj) {
        this.impExpObj = impExpObj;
    }

    public void setErrorType(@NotNull ImpExpErrorType impExpErrorType) {
        this.errorType = impExpErrorType;
    }

    @Override
    public String toString() {
        // Null fields print as "null". Message and data are wrapped in single quotes, and no class
        // name is added, which lets subclasses embed this text in their own output.
        return new StringBuilder("createDate=").append(createDate).
                append(", impExpObj=").append(impExpObj).
                append(", errorType=").append(errorType).
                append(", errorMsg='").append(errorMsg).append('\'').
                append(", errorData='").append(errorData).append('\'').
                append(", recordNumber=").append(recordNumber).toString();
    }

}
