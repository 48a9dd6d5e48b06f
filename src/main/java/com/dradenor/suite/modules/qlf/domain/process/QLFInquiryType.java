/*
 * Audited entity describing a supplier or customer rating type. It holds a multilingual name, a
 * unique code, the workflow and notification bundle used for categories created from it, a
 * supplier sub-dimension, and how many categories, organizations and contracts an inquiry of this
 * type requires. The code lives in a transient UniqueCode object and reaches the database only
 * through the getCode and setCode property mapping. copy() gives the duplicate a freshly generated
 * code and a prefixed name, and scopesMultiplicityIsNone reports whether all three scope
 * multiplicities are unset or NONE. Comments are held in memory only.
 */
package com.dradenor.suite.modules.qlf.domain.process;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IUniqueCodeConfigObject;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.ccc.domain.components.SupplierSubDimension;
import com.dradenor.suite.modules.comment.ICommentable;
import com.dradenor.suite.modules.comment.domain.Comment;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageTranslation;
import com.dradenor.suite.modules.qlf.domain.notification.QLFNotificationBundle;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

/**
 * The type of supplier/customer ratings to specify the attributes needed for a rating.
 *
 */
@Entity(name = "LSA_RATINGTYPE")
@XGOEntity(name = "qlfInquiryType", keyAttributeString = "[name]")
@Audited
public class QLFInquiryType extends BasicEntity implements ICommentable, IUniqueCodeConfigObject, IStringRepresentable {

    // === Instance variables === *

    /**
     * A notification bundle used for rating categories newly created based on this rating type. NULL means none
     * assigned.
     */
    @SuppressWarnings("unused")
    @ManyToOne
    @JoinColumn(name = "FKQLFBUNDLE_ID")
    private QLFNotificationBundle notificationBundle;

    /**
     * The workflow used for standard rating categories newly created based on this rating type.
     */
    @SuppressWarnings("unused")
    @Column(name = "WORKFLOW", length = 256)
    @Enumerated(EnumType.STRING)
    WorkflowValue workflow = WorkflowValue.Standard;

    /**
     * The origin of the vendor
     */
    @SuppressWarnings("unused")
    @Enumerated(EnumType.STRING)
    SupplierSubDimension supplierSubDimension = SupplierSubDimension.NONE;

    /**
     * Not persisted with the entity; the set starts empty and setComments replaces it as a whole.
     */
    @TransientField
    @Transient
    private Set<Comment> comments = new HashSet<>();

    // === Getter / Setter === *

    public QLFNotificationBundle getNotificationBundle() {
        return notificationBundle;
    }

    public void setNotificationBundle(QLFNotificationBundle notificationBundle) {
        this.notificationBundle = notificationBundle;
    }


    /**
     * Marked transient so JPA ignores the object itself and maps its string value through getCode
     * instead. It starts as a new UniqueCode, so getCode and setCode can delegate to it without a
     * null check.
     */
    @Attribute
    @Transient
    private UniqueCode code = new UniqueCode();

    /**
     * Loaded eagerly in the same join and cascaded on persist, remove and save-update, so saving
     * or deleting this type also saves or deletes the name row, which starts as an empty string
     * object.
     */
    @ManyToOne(fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @Fetch(FetchMode.JOIN)
    @Cascade(value = { org.hibernate.annotations.CascadeType.SAVE_UPDATE })
    @JoinColumn(name = "ML_TITLE")
    private QLFMultilanguageString name = new QLFMultilanguageString();

    /**
     * The category of which at least one is required on the inquiry's supplier. Other supplier categories are not used
     * in the inquiry.
     */
    @Column(name = "categoryMultiplicity")
    @Enumerated(EnumType.STRING)
    @Attribute
    Multiplicity categoryMultiplicity;

    /**
     * The affected organization of which at least one is required on the inquiry. Other organizations are not used in
     * the inquiry.
     */
    @Column(name = "organizationMultiplicity")
    @Enumerated(EnumType.STRING)
    @Attribute
    Multiplicity organizationMultiplicity;

    /**
     * The concerning contract of which at least one is required on the inquiry. Other contracts are not used in the
     * inquiry.
     */
    @Column(name = "contractMultiplicity")
    @Enumerated(EnumType.STRING)
    @Attribute
    Multiplicity contractMultiplicity;

    @Column(name = "CODE")
    @NotNull
    @Access(AccessType.PROPERTY)
    public String getCode() {
        return code.getCode();
    }

    public void setCode(String code) {
        this.code.setCode(code);
    }

    @NotNull
    public QLFMultilanguageString getName() {
        return name;
    }

    public void setName(QLFMultilanguageString name) {
        this.name = name;
    }

    // === Other === *

    @Override
    public QLFInquiryType copy() {
        QLFInquiryType copy = (QLFInquiryType) super.copy();
        // Gives the copy a newly generated code in place of the copied one, so the duplicate does
        // not carry the original's code; the generator receives the copy, not this instance.
        copy.code = new UniqueCode(UniqueCodeUtil.getInstance().generateCode(copy));
        // Takes the name from this instance and adds the prefix; for example, "Standard rating"
        // becomes "Copy of Standard rating".
        copy.setName(getCopyTitle("Copy of "));
        return copy;
    }

    public Multiplicity getCategoryMultiplicity() {
        return categoryMultiplicity;
    }

    public void setCategoryMultiplicity(Multiplicity supplierCategoryMultiplicity) {
        this.categoryMultiplicity = supplierCategoryMultiplicity;
    }

    public Multiplicity getOrganizationMultiplicity() {
        return organizationMultiplicity;
    }

    public void setOrganizationMultiplicity(Multiplicity organizationMultiplicity) {
        this.organizationMultiplicity = organizationMultiplicity;
    }

    public Multiplicity getContractMultiplicity() {
        return contractMultiplicity;
    }

    public void setContractMultiplicity(Multiplicity contractMultiplicity) {
        this.contractMultiplicity = contractMultiplicity;
    }

    public WorkflowValue getWorkflow() {
        return workflow;
    }

    public void setWorkflow(WorkflowValue workflow) {
        this.workflow = workflow;
    }

    public SupplierSubDimension getSupplierSubDimension() {
        return supplierSubDimension;
    }

    public void setSupplierSubDimension(SupplierSubDimension supplierSubDimension) {
        this.supplierSubDimension = supplierSubDimension;
    }

    /**
     * Overridden only to map the change date from BasicEntity to the non-null CHANGEDATE column
     * through property access.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @Column(name = "CHANGEDATE", nullable = false)
    public Date getChangeDate() {
        return super.getChangeDate();
    }

    public String getStringRepresentation() {
        // Throws NullPointerException if the name was set to null.
        return this.name.getTranslation();
    }

    /**
     * Copies the name and puts the given prefix in front of every translation.
     */
    private QLFMultilanguageString getCopyTitle(String searchTerm) {
        // Adds the prefix to the translations of the object returned by copy(); if there are no
        // translations, that copy is returned as is.
        QLFMultilanguageString titleCopy = getName().copy();
        for (QLFMultilanguageTranslation multilanguageString : titleCopy.getMultilanguageSet()) {
            multilanguageString.setTranslation(searchTerm + multilanguageString.getTranslation());
        }
        return titleCopy;
    }

    /**
     * Returns true only when each of the category, contract and organization multiplicities is
     * either null or NONE. For example, category NONE, contract null and organization NONE give
     * true, while any one of them set to a value other than NONE gives false.
     */
    public boolean scopesMultiplicityIsNone() {
        if ((this.getCategoryMultiplicity() != null
                && (this.getCategoryMultiplicity() == null || !this.getCategoryMultiplicity().equals(Multiplicity.NONE))
                || this.getContractMultiplicity() != null && (this.getContractMultiplicity() == null
                        || !this.getContractMultiplicity().equals(Multiplicity.NONE))
                || this.getOrganizationMultiplicity() != null && (this.getOrganizationMultiplicity() == null
                        || !this.getOrganizationMultiplicity().equals(Multiplicity.NONE)))) {
            return false;
        }
        return true;
    }



    public Set<Comment> getComments() {
        return comments;
    }



    /**
     * Stores the given set by reference without copying it, and because the field is transient the
     * change is never persisted.
     */
    public void setComments(Set<Comment> comments) {
        this.comments = comments;
    }

}
