/*
 * Carries the status change of a QLF inquiry: its type, code, template, new status, supplier ids
 * and the categories and organisations it covers. Field access makes JAXB write every field,
 * including ones without annotations, as an element named after it. The XML type name differs from
 * the class name.
 */
package com.dradenor.suite.messaging.qlf.bean;

import com.dradenor.suite.messaging.bean.IEventData;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Status change of a QLF inquiry (assessment or registration).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "qlfInquiryStatusChangedData", namespace = Definitions.MESSAGING_QLF_NAMESPACE)
public class QlfInquiryStatusChangedEventData implements IEventData {

    private String inquiryType;
    private String code;
    private String templateCode;
    private String status;
    private String supplierId;
    /**
     * Spelled supplierLocalVsmId, so its element name differs in case from the supplierLocalVsmid
     * element of other events.
     */
    private String supplierLocalVsmId;
    /**
     * Without a wrapper annotation, JAXB writes each list entry as a repeated element named after
     * the field. For example, two categories give two sibling categories elements.
     */
    private List<String> categories;
    /**
     * Spelled organisations, so the element name differs from the organizations used by other
     * events.
     */
    private List<String> organisations;

    public String getInquiryType() {
        return inquiryType;
    }

    public void setInquiryType(String inquiryType) {
        this.inquiryType = inquiryType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierLocalVsmId() {
        return supplierLocalVsmId;
    }

    public void setSupplierLocalVsmId(String supplierLocalVsmId) {
        this.supplierLocalVsmId = supplierLocalVsmId;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public List<String> getOrganisations() {
        return organisations;
    }

    public void setOrganisations(List<String> organisations) {
        this.organisations = organisations;
    }
}
