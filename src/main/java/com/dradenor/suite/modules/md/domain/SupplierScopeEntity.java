package com.dradenor.suite.modules.md.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.md.domain.components.MultiEntityType;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * Represents the supplier scope.
 */
@RelatedEntity(name = "supplierScope",
    XGOClass = Supplier.class)
public class SupplierScopeEntity extends DomainObjectVersionable {

    /** Represents multientity type. */
    @Embedded
    @AttributeOverride(name = "type", column = @Column(name = "SCOPE_CODE", unique = true, nullable = false))
    private MultiEntityType multiEntityType;

    /** Represents multilanguage string of supplier scope. */
    @ManyToOne
    @Fetch(FetchMode.JOIN)
    @Cascade({ CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE, CascadeType.REFRESH })
    @JoinColumn(name = "ML_SCOPE")
    private UIMultilanguageString mlScope;

    /**
     * Returns MultiEntityType entity.
     *
     * @return A {@link MultiEntityType} entity.
     */
    public MultiEntityType getMultiEntityType() {
        // The embedded type value maps to SCOPE_CODE, which is declared unique and not-null.
        return multiEntityType;
    }

    /**
     * Set multiEntityType entity.
     *
     * @param multiEntityType set {@link MultiEntityType} entity.
     */
    public void setMultiEntityType(final MultiEntityType multiEntityType) {
        // A null or duplicate scope code breaks the column constraints declared on the field.
        this.multiEntityType = multiEntityType;
    }

    /**
     * Returns supplier scope multilanguage entity.
     *
     * @return A {@link UIMultilanguageString} entity.
     */
    public UIMultilanguageString getMlScope() {
        // Fetched with a join, so the multilanguage string comes with the scope in one query.
        return mlScope;
    }

    /**
     * Set mlScope entity.
     *
     * @param mlScope set {@link UIMultilanguageString} entity.
     */
    public void setMlScope(final UIMultilanguageString mlScope) {
        // Persist, save, delete and refresh cascade to this string, so deleting the scope also
        // deletes it; do not share one string instance between entities.
        this.mlScope = mlScope;
    }
}
