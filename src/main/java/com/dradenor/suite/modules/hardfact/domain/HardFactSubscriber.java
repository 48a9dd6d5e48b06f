/*
 * Persists one subscription that ties a Scope, a HardFactType and a CalculationMethod to two
 * object references (a linked object and a group object) and a callback identifier string. Each
 * reference is stored as a class name plus a numeric id rather than as a foreign key.
 * toLinkedObjectIdClassPair and toGroupObjectIdClassPair turn a pair back into an IdClassPair by
 * loading the class by name. Four boolean flags record, per dimension (supplier, region, category,
 * organization), whether child objects also match. The public string constants hold the Java field
 * names of some of these attributes.
 */
package com.dradenor.suite.modules.hardfact.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.hardfact.domain.component.CalculationMethod;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity(name = "HF_SUBSCRIBER")
public class HardFactSubscriber extends DomainObjectVersionable {

    /*
     * Attribute names
     */
    public static final String SCOPE = "scope";
    public static final String HARD_FACT_TYPE = "hardFactType";
    public static final String MATCH_SUPPLIER_CHILDREN = "matchSupplierChildren";
    public static final String MATCH_REGION_CHILDREN = "matchRegionChildren";
    public static final String MATCH_CATEGORY_CHILDREN = "matchCategoryChildren";
    public static final String MATCH_ORG_CHILDREN = "matchOrgChildren";

    /**
     * Cascades persist, save-update, delete and refresh to the Scope, so deleting a subscriber
     * also deletes its Scope row. A Scope shared by two subscribers would therefore be removed
     * under the other one as well. FetchMode.SELECT loads it with its own query.
     */
    @ManyToOne
    @JoinColumn(name = "SCOPE_ID")
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE, CascadeType.REFRESH})
    @Fetch(FetchMode.SELECT)
    private Scope scope;

    @Column(name = "CALCULATION_METHOD")
    @Enumerated(EnumType.STRING)
    private CalculationMethod calculationMethod;

    /**
     * No cascade is set here, so the HardFactType must already be persistent before the subscriber
     * is saved.
     */
    @ManyToOne
    @JoinColumn(name = "HART_FACT_TYPE_ID")
    @Fetch(FetchMode.SELECT)
    private HardFactType hardFactType;

    /**
     * Holds a class name that toLinkedObjectIdClassPair passes to Class.forName. It must be a
     * binary name, such as a fully qualified top-level class name, that this class loader can
     * load.
     */
    @Column(name = "LINKED_OBJECT_CLASS")
    private String linkedObjectClass;

    @Column(name = "LINKED_OBJECT_ID")
    private Long linkedObjectId;

    @Column(name = "GROUP_OBJECT_CLASS")
    private String groupObjectClass;

    @Column(name = "GROUP_OBJECT_ID")
    private Long groupObjectId;

    /**
     * The field is named callbackBean, but it maps to the CALLBACK_ID column.
     */
    @Column(name = "CALLBACK_ID")
    private String callbackBean;

    /**
     * These flags are primitives, so new instances start as false.
     */
    @Column(name = "MATCHSUPPLIER_CHILDREN")
    private boolean matchSupplierChildren;

    @Column(name = "MATCHCATEGORY_CHILDREN")
    private boolean matchCategoryChildren;

    @Column(name = "MATCHORG_CHILDREN")
    private boolean matchOrgChildren;

    @Column(name = "MATCHREGION_CHILDREN")
    private boolean matchRegionChildren;

    public CalculationMethod getCalculationMethod() {
        return calculationMethod;
    }

    public void setCalculationMethod(CalculationMethod calculationMethod) {
        this.calculationMethod = calculationMethod;
    }

    public String getCallbackBean() {
        return callbackBean;
    }

    public void setCallbackBean(String callbackBean) {
        this.callbackBean = callbackBean;
    }

    public HardFactType getHardFactType() {
        return hardFactType;
    }

    public void setHardFactType(HardFactType hardFactType) {
        this.hardFactType = hardFactType;
    }

    public String getLinkedObjectClass() {
        return linkedObjectClass;
    }

    public void setLinkedObjectClass(String linkedObjectClass) {
        this.linkedObjectClass = linkedObjectClass;
    }

    public Long getLinkedObjectId() {
        return linkedObjectId;
    }

    public void setLinkedObjectId(Long linkedObjectId) {
        this.linkedObjectId = linkedObjectId;
    }

    public Scope getScope() {
        return scope;
    }

    public void setScope(Scope scope) {
        this.scope = scope;
    }

    public String getGroupObjectClass() {
        return groupObjectClass;
    }

    public void setGroupObjectClass(String groupObjectClass) {
        this.groupObjectClass = groupObjectClass;
    }

    public Long getGroupObjectId() {
        return groupObjectId;
    }

    public void setGroupObjectId(Long groupObjectId) {
        this.groupObjectId = groupObjectId;
    }

    /**
     * Builds the pair from linkedObjectId and the class loaded by name, and returns null when the
     * class cannot be found. Only ClassNotFoundException is caught here. A null linkedObjectClass
     * makes Class.forName throw NullPointerException, which passes to the caller.
     */
    public final IdClassPair toLinkedObjectIdClassPair() {
        try {
            return new IdClassPair(linkedObjectId, Class.forName(linkedObjectClass));
        } catch (ClassNotFoundException ex) {

        }
        // Reached only after the catch block has swallowed ClassNotFoundException.
        return null;
    }

    /**
     * Works the same way as toLinkedObjectIdClassPair, but uses the group id and group class name.
     */
    public final IdClassPair toGroupObjectIdClassPair() {
        try {
            return new IdClassPair(groupObjectId, Class.forName(groupObjectClass));
        } catch (ClassNotFoundException e) {

        }
        return null;
    }

    public boolean isMatchSupplierChildren() {
        return matchSupplierChildren;
    }

    public void setMatchSupplierChildren(boolean matchSupplierChildren) {
        this.matchSupplierChildren = matchSupplierChildren;
    }

    public boolean isMatchCategoryChildren() {
        return matchCategoryChildren;
    }

    public void setMatchCategoryChildren(boolean matchCategoryChildren) {
        this.matchCategoryChildren = matchCategoryChildren;
    }

    public boolean isMatchOrgChildren() {
        return matchOrgChildren;
    }

    public void setMatchOrgChildren(boolean matchOrgChildren) {
        this.matchOrgChildren = matchOrgChildren;
    }

    public boolean isMatchRegionChildren() {
        return matchRegionChildren;
    }

    public void setMatchRegionChildren(boolean matchRegionChildren) {
        this.matchRegionChildren = matchRegionChildren;
    }
}
