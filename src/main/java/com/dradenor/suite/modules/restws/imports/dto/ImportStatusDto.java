/*
 * Root element import-status reporting one import: identity and type, file facts, status and
 * progress, object count, timing and an error text. Every value, sizes, times and durations
 * included, is a string, so the producer formats them and JAXB writes them as given. Only setters
 * are present; JAXB reads the annotated fields directly.
 */
package com.dradenor.suite.modules.restws.imports.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Status of one queued import.
 */
@XmlRootElement(name = "import-status")
@XmlType(name = "import-status", namespace = "http://dradenor.com/suite/restws")
public class ImportStatusDto extends AbstractRestObject {
    @XmlElement
    private String importId;

    @XmlElement
    private String importType;

    @XmlElement
    private String version;

    @XmlElement
    private String fileName;

    /**
     * Size is text, so its unit and format are whatever the setter's caller supplies.
     */
    @XmlElement
    private String fileSize;

    @XmlElement
    private String format;

    /**
     * Status and progress are free text; nothing in this class limits them to a set of values or a
     * range.
     */
    @XmlElement
    private String status;

    @XmlElement
    private String progress;

    @XmlElement
    private String numberOfObjects;

    @XmlElement
    private String startTime;

    @XmlElement
    private String endTime;

    @XmlElement
    private String duration;

    /**
     * A field left null writes no element, so an import that has not ended or failed can omit end
     * time, duration and error.
     */
    @XmlElement
    private String error;

    public void setImportId(String importId) {
        this.importId = importId;
    }

    public void setImportType(String importType) {
        this.importType = importType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setNumberOfObjects(String numberOfObjects) {
        this.numberOfObjects = numberOfObjects;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setError(String error) {
        this.error = error;
    }
}
