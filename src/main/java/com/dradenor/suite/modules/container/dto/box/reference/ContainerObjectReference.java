/*
 * Holds a container's values as plain data: code, name and several text fields, a scope given as a
 * from date and a to date, a status and two result strings. The id and class are passed to the
 * ObjectReference constructor. Every other field starts null and changes only through its setter,
 * with no checks or derived values.
 */
package com.dradenor.suite.modules.container.dto.box.reference;

import com.dradenor.suite.kernel.transfer.object.ObjectReference;

import java.util.Date;

public class ContainerObjectReference extends ObjectReference {
    private String code;
    private String name;
    /**
     * Questionnaire, scope and result values are kept as strings, not as linked objects, so
     * readers get text only.
     */
    private String questionnaire;
    private String scopeSuppliers;
    private String scopeOrganizations;
    private String scopeRegions;
    /**
     * The two scope dates are independent fields; nothing here keeps the from date before the to
     * date.
     */
    private Date scopeFrom;
    private Date scopeTo;
    private String status;
    /**
     * The result percentage is a string, so any formatting is done by whoever sets it.
     */
    private String resultPercentage;
    private String resultClass;

    /**
     * Only the id and class are required at construction; all other values are set afterwards.
     */
    public ContainerObjectReference(Long id, Class referenceClass) {
        super(id, referenceClass);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(String questionnaire) {
        this.questionnaire = questionnaire;
    }

    public String getScopeSuppliers() {
        return scopeSuppliers;
    }

    public void setScopeSuppliers(String scopeSuppliers) {
        this.scopeSuppliers = scopeSuppliers;
    }

    public String getScopeOrganizations() {
        return scopeOrganizations;
    }

    public void setScopeOrganizations(String scopeOrganizations) {
        this.scopeOrganizations = scopeOrganizations;
    }

    public String getScopeRegions() {
        return scopeRegions;
    }

    public void setScopeRegions(String scopeRegions) {
        this.scopeRegions = scopeRegions;
    }

    public Date getScopeFrom() {
        return scopeFrom;
    }

    public void setScopeFrom(Date scopeFrom) {
        this.scopeFrom = scopeFrom;
    }

    public Date getScopeTo() {
        return scopeTo;
    }

    public void setScopeTo(Date scopeTo) {
        this.scopeTo = scopeTo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResultPercentage() {
        return resultPercentage;
    }

    public void setResultPercentage(String resultPercentage) {
        this.resultPercentage = resultPercentage;
    }

    public String getResultClass() {
        return resultClass;
    }

    public void setResultClass(String resultClass) {
        this.resultClass = resultClass;
    }
}
