package com.dradenor.suite.modules.md.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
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

/**
 * Represents the supplier status.
 */
@RelatedEntity(name = "supplierStatus",
        XGOClass = Supplier.class
)
@Entity(name = "SUPPLIER_STATUS")
public class SupplierStatusEntity extends DomainObjectVersionable {

    /** Represents multientity type. */
    @Embedded
    @AttributeOverride(
            name = "type",
            column = @Column(
                    name = "STATUS_CODE",
                    unique = true,
                    nullable = false))
    private MultiEntityType multiEntityType;

    /** Represents multilanguage string of supplier status. */
    @ManyToOne
    @Fetch(FetchMode.JOIN)
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE, CascadeType.REFRESH})
    @JoinColumn(name = "ML_STATUS")
    private UIMultilanguageString mlStatusName;

    /**
     * Returns MultiEntityType entity.
     *
     * @return A {@link MultiEntityType} entity.
     */
    public MultiEntityType getMultiEntityType() {
        // The embedded type value maps to STATUS_CODE, which is declared unique and not-null.
        return multiEntityType;
    }

    /**
     * Set multiEntityType entity.
     *
     * @param multiEntityType set {@link MultiEntityType} entity.
     */
    public void setMultiEntityType(final MultiEntityType multiEntityType) {
        // A null or duplicate status code breaks the column constraints declared on the field.
        this.multiEntityType = multiEntityType;
    }

    /**
     * Returns supplier status multilanguage entity.
     *
     * @return A {@link UIMultilanguageString} entity.
     */
    public UIMultilanguageString getMlStatusName() {
        // Fetched with a join, so the multilanguage name comes with the status in one query.
        return mlStatusName;
    }

    /**
     * Set mlStatusName entity.
     *
     * @param mlStatusName set {@link UIMultilanguageString} entity.
     */
    public void setMlStatusName(final UIMultilanguageString mlStatusName) {
        // Saves and deletes cascade to this string, so removing the status removes its name too;
        // do not share the instance.
        this.mlStatusName = mlStatusName;
    }
}
