/*
 * Describes one row of an answer-sheet monitoring search, built on the key type and adding
 * workflow status, template, supplier, inquiry type, due date, a single participant and a release
 * stamp. The matching list class carries these rows under one root element. The annotated fields
 * are bound to XML, and the accessors only store and return references.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet;

import com.dradenor.suite.modules.restws.core.dto.WorkflowStatus;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;
import com.dradenor.suite.modules.restws.person.dto.Participant;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(
        name = "answersheet-monitor-search",
        namespace = "http://vendor.example/suite/restws"
)
public class AnswersheetMonitorSearch extends AnswersheetKey {

    /**
     * Serialized as workflowStatus, the same element name the plain search type uses for its
     * status field.
     */
    @XmlElement(nillable = true, name = "workflowStatus")
    private WorkflowStatus workflowStatus;

    @XmlElement(nillable = true)
    private AnswersheetTemplate template;

    @XmlElement(nillable = true)
    private KeyAttrSupplier supplier;

    /**
     * Unlike the nillable fields, inquiryType, dueDate and participant have plain element
     * mappings, so a null value is left out of the output instead of being written as nil.
     */
    @XmlElement
    private String inquiryType;

    @XmlElement
    private String dueDate;

    @XmlElement
    private Participant participant;

    @XmlElement(nillable = true)
    private String releasedOn;

    public WorkflowStatus getWorkflowStatus() {
        return workflowStatus;
    }

    public void setWorkflowStatus(WorkflowStatus workflowStatus) {
        this.workflowStatus = workflowStatus;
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

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public Participant getParticipant() {
        return participant;
    }

    public void setParticipant(Participant participant) {
        this.participant = participant;
    }

    public String getReleasedOn() {
        return releasedOn;
    }

    public void setReleasedOn(String releasedOn) {
        this.releasedOn = releasedOn;
    }
}
