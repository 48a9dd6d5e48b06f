/*
 * Audited Hibernate entity for the SUPPLIER_TYPE lookup table, registered as a related entity of
 * Supplier and keyed by its multilanguage name. Each row holds a unique, non-null TYPE_CODE
 * through the embedded MultiEntityType, a name string that is loaded by join and saved, refreshed
 * and deleted together with this row, and an order number. Sorting a collection of these uses
 * compareTo, which reads only orderNum. The delete-flag contract from IBasicEntity is answered
 * with a constant, so an instance never reports itself as flagged for deletion.
 */
package com.dradenor.suite.modules.md.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.md.domain.components.MultiEntityType;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

/**
 * Represents the supplier type.
 */
@Audited
@RelatedEntity(name = "supplierType",
               XGOClass = Supplier.class,
               keyAttributeString = "[mlTypeName]"
)
@Entity(name = "SUPPLIER_TYPE")
public class SupplierTypeEntity extends DomainObjectVersionable implements IBasicEntity, Comparable<SupplierTypeEntity> {

    /** Represents multientity type. */
    @Embedded
    @AttributeOverride(
            name = "type",
            column = @Column(
                    name = "TYPE_CODE",
                    unique = true,
                    nullable = false))
    private MultiEntityType multiEntityType;

    /** Represents multilanguage string of supplier type. */
    @ManyToOne
    @Fetch(FetchMode.JOIN)
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE, CascadeType.REFRESH})
    @JoinColumn(name = "ML_TYPE")
    private UIMultilanguageString mlTypeName;

    /**
     * Nullable column with no validation here, yet compareTo unboxes it without a null check, so
     * any sorted instance needs a value.
     */
    @Column(name = "ORDER_NUM")
    private Integer orderNum;

    /**
     * Returns MultiEntityType entity.
     *
     * @return A {@link MultiEntityType} entity.
     */
    public MultiEntityType getMultiEntityType() {
        return this.multiEntityType;
    }

    /**
     * Set multiEntityType entity.
     *
     * @param multiEntityType set {@link MultiEntityType} entity.
     */
    public void setMultiEntityType(final MultiEntityType multiEntityType) {
        this.multiEntityType = multiEntityType;
    }

    /**
     * Returns supplier type multilanguage entity.
     *
     * @return A {@link UIMultilanguageString} entity.
     */
    public UIMultilanguageString getMlTypeName() {
        return mlTypeName;
    }

    /**
     * Set mlTypeName entity.
     *
     * @param mlTypeName set {@link UIMultilanguageString} entity.
     */
    public void setMlTypeName(final UIMultilanguageString mlTypeName) {
        this.mlTypeName = mlTypeName;
    }

    /**
     * Accessor that compareTo uses for both sides of the comparison.
     */
    public Integer getOrderNum() {
        return orderNum;
    }

    /**
     * Set orderNum.
     *
     * @param orderNum Set order number.
     */
    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    @Override
    public int compareTo(SupplierTypeEntity supplierTypeEntity) {
        // Sorts ascending by orderNum: orderNum 1 against 3 returns a negative number, so 1 comes
        // first, and equal numbers return 0. A null orderNum on either side throws
        // NullPointerException.
        return getOrderNum().compareTo(supplierTypeEntity.getOrderNum());
    }

    @Override
    public boolean isDeleteFlag() {
        // Returns a constant false, whatever was passed to setDeleteFlag.
        return false;
    }

    /**
     * The empty body discards the argument, so a call such as setDeleteFlag(true) leaves
     * isDeleteFlag returning false.
     */
    @Override
    public void setDeleteFlag(boolean deleteFlag) {
    }
}
