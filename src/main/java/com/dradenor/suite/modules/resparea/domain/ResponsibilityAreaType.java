/*
 * JPA entity with Lombok accessors, audited by Envers and shown by its title. Its active flag is
 * what the active-type criteria callback filters on, and the four Multiplicity fields describe how
 * many entries each scope collection of an area holds.
 */
package com.dradenor.suite.modules.resparea.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.envers.Audited;

/**
 * Kind of responsibility area: its title, whether it is active and restricted, and how many suppliers, material
 * groups, organizations and regions an area of this kind holds.
 */
@Entity(name = "RESPAREATYPE")
@XGOEntity(name = "responsibilityAreaType", keyAttributeString = "[title]")
@Audited
@Getter
@Setter
public class ResponsibilityAreaType extends BasicEntity implements IStringRepresentable {

    /**
     * Eager with cascade ALL, so the title strings are saved and loaded together with the type; it
     * starts as an empty UIMultilanguageString.
     */
    @ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    @JoinColumn(name = "FKTITLE_ID")
    private UIMultilanguageString title = new UIMultilanguageString();

    /**
     * New types start active.
     */
    @Column(name = "ACTIVE")
    private boolean active = true;

    /**
     * A separate flag from the area's own restrictedUse.
     */
    @Column(name = "RESTRICTEDUSE")
    private boolean restrictedUse;

    /**
     * Stored by constant name, so renaming a Multiplicity constant leaves existing rows without a
     * matching value.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "MULTISUPPLIER")
    private Multiplicity multiSupplierType;

    @Enumerated(EnumType.STRING)
    @Column(name = "MULTICATEGORY")
    private Multiplicity multiCategoryType;

    @Enumerated(EnumType.STRING)
    @Column(name = "MULTIORGANIZATION")
    private Multiplicity multiOrganizationType;

    @Enumerated(EnumType.STRING)
    @Column(name = "MULTIREGION")
    private Multiplicity multiRegionType;

    /**
     * Null when the title is null; otherwise the title's current translation.
     */
    @Override
    public String getStringRepresentation() {
        return title == null ? null : title.getTranslation();
    }
}
