/*
 * Concrete spend record for one supplier and one material group, stored in its own table and owned
 * by a CategorySpendAccount. Through property access on the getter, it gives the supplier
 * inherited from AbstractSpend a real column.
 */
package com.dradenor.suite.proxy.spend.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Supplier;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.ForeignKey;

@Entity(name="CategorySpend")
@XGOEntity(name = "categorySpend", keyAttributeString = "[id]")
public class CategorySpend extends AbstractSpend<CategorySpendAccount> {
	/**
	 * Property access on this override maps the supplier field, which AbstractSpend leaves
	 * unmapped, to the SupplierID column. The persistence provider then uses the inherited setter
	 * when loading.
	 */
	@Access(AccessType.PROPERTY)
	@Override
    @ManyToOne
    @JoinColumn(name = "SupplierID")
    @ForeignKey(name = "FKCSSUPPLIER")
    public Supplier getSupplier() {
        return super.getSupplier();
    }
	
    /**
     * Material group of the spend, joined through the MaterialGroupID column.
     */
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    @ManyToOne
    @JoinColumn(name = "MaterialGroupID")
    @ForeignKey(name = "FKCSCAT")
    private MaterialGroup materialGroup;

    public MaterialGroup getMaterialGroup() {
        return materialGroup;
    }

    public void setMaterialGroup(MaterialGroup materialGroup) {
        this.materialGroup = materialGroup;
    }
}
