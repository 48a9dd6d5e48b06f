/*
 * Error record for one failed import entry, filled through setters and written by JAXB as an
 * import-error element. All four values are plain strings, so the record number is written exactly
 * as set, with no numeric check, and a field left null writes no element.
 */
package com.dradenor.suite.modules.restws.imports.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One error of an import: the record it occurred in, its message, data and source.
 */
@XmlType(name = "import-error", namespace = "http://dradenor.com/suite/restws")
public class ImportErrorDto extends EntityRestObject {
    @XmlElement
    private String recordNumber;

    @XmlElement
    private String errorMessage;

    @XmlElement
    private String errorData;

    @XmlElement
    private String errorSource;

    public void setRecordNumber(String recordNumber) {
        this.recordNumber = recordNumber;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorData(String errorData) {
        this.errorData = errorData;
    }

    public void setErrorSource(String errorSource) {
        this.errorSource = errorSource;
    }
}
