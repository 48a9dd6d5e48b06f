/*
 * Lookup entity for supplier address kinds, holding one embedded MultiEntityType whose type value
 * names the kind.
 */
package com.dradenor.suite.modules.md.domain;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.md.domain.components.MultiEntityType;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;

@RelatedEntity(name = "supplierAddressType", XGOClass = Supplier.class)
@Entity(name = "SUPPLIER_ADDRESS_TYPE")
public class SupplierAddressType extends DomainObject {

    /**
     * Maps the embeddable's type attribute to ADDRESS_TYPE, which is unique and NOT NULL, so no
     * two address types can share a value.
     */
    @Embedded
    @AttributeOverride(name = "type", column =
    @Column(name = "ADDRESS_TYPE", unique = true, nullable = false))
    private MultiEntityType multiEntityType;

    public MultiEntityType getMultiEntityType() {
        return multiEntityType;
    }

    public void setMultiEntityType(MultiEntityType multiEntityType) {
        this.multiEntityType = multiEntityType;
    }
}
