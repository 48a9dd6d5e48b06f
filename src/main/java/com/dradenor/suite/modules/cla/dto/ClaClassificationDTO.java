/*
 * Holds editable copies of a classification's master data and result, alongside a reference to the
 * classification itself. Setting the classification snapshots its organizations and categories
 * into new sets. Later changes to the classification's scope therefore leave the DTO's sets as
 * they were, and the two can be compared. The code, name, status, type, supplier and result are
 * not taken from the classification and must be set on their own.
 */
package com.dradenor.suite.modules.cla.dto;

import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaClassificationStatus;
import com.dradenor.suite.modules.cla.domain.ClaResult;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.HashSet;
import java.util.Set;

/**
 * View layer object which corresponds to a classification: its master data and result, edited in
 * a task before they are copied into the classification.
 * <p>
 * The scope (organizations, categories) is edited on the classification itself; the DTO keeps the
 * scope the classification had when it was set, so a change of scope shows as a modification.
 */
public class ClaClassificationDTO implements IClaDTO {

    private ClaClassification classification;

    private String code;

    private String name;

    private ClaClassificationStatus status;

    private ClaType type;

    private Supplier supplier;

    private ClaResult result;

    /**
     * Start empty, so the getters never return null even before a classification is set.
     */
    private Set<Organization> organizations = new HashSet<Organization>();

    private Set<MaterialGroup> categories = new HashSet<MaterialGroup>();

    public ClaClassification getClassification() {
        return classification;
    }

    /**
     * Also takes a copy of the scope of the classification.
     */
    public void setClassification(ClaClassification classification) {
        // A null classification throws a NullPointerException after this assignment, which leaves
        // the earlier scope sets in place.
        this.classification = classification;
        // New sets rather than the classification's own, so adding or removing elements through
        // the getters does not reach the classification. The elements themselves are still shared.
        organizations = new HashSet<Organization>(classification.getOrganizations());
        categories = new HashSet<MaterialGroup>(classification.getCategories());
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

    public ClaClassificationStatus getStatus() {
        return status;
    }

    public void setStatus(ClaClassificationStatus status) {
        this.status = status;
    }

    public ClaType getType() {
        return type;
    }

    public void setType(ClaType type) {
        this.type = type;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public ClaResult getResult() {
        return result;
    }

    public void setResult(ClaResult result) {
        this.result = result;
    }

    /**
     * Returns the live set, so callers change the DTO's snapshot in place.
     */
    public Set<Organization> getOrganizations() {
        return organizations;
    }

    public Set<MaterialGroup> getCategories() {
        return categories;
    }
}
