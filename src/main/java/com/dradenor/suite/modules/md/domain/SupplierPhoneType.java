package com.dradenor.suite.modules.md.domain;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.md.domain.components.MultiEntityType;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;

/**
 * Represents the supplier phone type.
 */
@RelatedEntity(name = "supplierPhoneType",
        XGOClass = Supplier.class
)
@Entity(name = "SUPPLIER_PHONE_TYPE")
public class SupplierPhoneType extends DomainObject {

    /** Represents multientity type. */
    @Embedded
    @AttributeOverride(
            name = "type",
            column = @Column(
                    name = "PHONE_TYPE",
                    unique = true,
                    nullable = false))
    private MultiEntityType multiEntityType;

    /**
     * Returns MultiEntityType entity.
     *
     * @return A {@link MultiEntityType} entity.
     */
    public MultiEntityType getMultiEntityType() {
        // The embedded type value maps to PHONE_TYPE, which is unique and not-null, so each phone
        // type code exists at most once.
        return multiEntityType;
    }

    /**
     * Sets multiEntityType entity.
     *
     * @param multiEntityType Set {@link MultiEntityType} entity.
     */
    public void setMultiEntityType(final MultiEntityType multiEntityType) {
        // Setting null or a code already used by another phone type fails at flush against the
        // column constraints.
        this.multiEntityType = multiEntityType;
    }

}
