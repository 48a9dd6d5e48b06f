/*
 * Filter and result shape for answer-sheet searches, extending the key type with workflow status,
 * template, inquiry type, release stamp and supplier. The search list class carries many of these
 * under one root element.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet;

import com.dradenor.suite.modules.restws.core.dto.WorkflowStatus;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(
        name = "answersheet-search",
        namespace = "http://vendor.example/suite/restws"
)
public class AnswersheetSearch extends AnswersheetKey {

    /**
     * The Java name is status but the XML element is workflowStatus, so the accessors and the XML
     * use different names for the same value.
     */
    @XmlElement(nillable = true, name = "workflowStatus")
    private WorkflowStatus status;

    @XmlElement(nillable = true)
    private AnswersheetTemplate template;

    /**
     * Every field here is nillable, so an unset filter appears as a nil element rather than being
     * absent.
     */
    @XmlElement(nillable = true)
    private String inquiryType;

    @XmlElement(nillable = true)
    private String releasedOn;

    @XmlElement(nillable = true)
    private KeyAttrSupplier supplier;

    public WorkflowStatus getStatus() {
        return status;
    }

    public void setStatus(WorkflowStatus status) {
        this.status = status;
    }

    public AnswersheetTemplate getTemplate() {
        return template;
    }

    public void setTemplate(AnswersheetTemplate template) {
        this.template = template;
    }

    public KeyAttrSupplier getSupplier() {
        return supplier;
    }

    public void setSupplier(KeyAttrSupplier supplier) {
        this.supplier = supplier;
    }

    public String getInquiryType() {
        return inquiryType;
    }

    public void setInquiryType(String inquiryType) {
        this.inquiryType = inquiryType;
    }

    public String getReleasedOn() {
        return releasedOn;
    }

    public void setReleasedOn(String releasedOn) {
        this.releasedOn = releasedOn;
    }
}
