/*
 * Audited JPA entity holding, for each scope criterion, a Multiplicity value chosen in the UI. The
 * category, organization, region and supplier values are persisted as enum constant names in their
 * own columns, while the date-from and date-to values are marked @Transient and live only in
 * memory. Hibernate's dynamic insert and update settings write only non-null columns on insert and
 * only changed columns on update.
 */
package com.dradenor.suite.modules.ccc.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Transient;

import org.hibernate.envers.Audited;

/**
 * Правила формирования охвата.
 */
@Entity(name = "SCOPERULE")
@org.hibernate.annotations.Entity(dynamicInsert = true, dynamicUpdate = true)
@RelatedEntity(name = "scopeRule", XGOClass = void.class)
@Audited
public class ScopeRule extends DomainObjectVersionable {

    // Множественность Категории (UI => Данные)
    @Enumerated(EnumType.STRING)
    @Column(name = "CATEGORYMULTIPLICITY", length = 2000)
    @TransientField
    Multiplicity categoryMultiplicity;

    // Множественность Дата с (UI => Поля)
    @Transient
    @TransientField
    Multiplicity dateFromMultiplicity;

    // Множественность Дата по (UI => Поля)
    @Transient
    @TransientField
    Multiplicity dateToMultiplicity;

    // Множественность Организация (UI => Данные)
    @Enumerated(EnumType.STRING)
    @Column(name = "ORGANIZATIONMULTIPLICITY", length = 2000)
    @TransientField
    Multiplicity organizationMultiplicity;

    // Множественность Регион (UI => Данные)
    @Enumerated(EnumType.STRING)
    @Column(name = "REGIONMULTIPLICITY", length = 2000)
    @TransientField
    Multiplicity regionMultiplicity;

    // Множественность Поставщик (UI => Данные)
    @Enumerated(EnumType.STRING)
    @Column(name = "SUPPLIERMULTIPLICITY", length = 2000)
    @TransientField
    Multiplicity supplierMultiplicity;

    public Multiplicity getCategoryMultiplicity() {
        return categoryMultiplicity;
    }

    /**
     * Stored as the constant's name in CATEGORYMULTIPLICITY; a null leaves the column out of the
     * insert under dynamic insert.
     */
    public void setCategoryMultiplicity(final Multiplicity categoryMultiplicity) {
        this.categoryMultiplicity = categoryMultiplicity;
    }

    /**
     * Neither persisted nor audited, so after loading from the database this is null until set
     * again.
     */
    public Multiplicity getDateFromMultiplicity() {
        return dateFromMultiplicity;
    }

    public void setDateFromMultiplicity(final Multiplicity dateFromMultiplicity) {
        this.dateFromMultiplicity = dateFromMultiplicity;
    }

    public Multiplicity getOrganizationMultiplicity() {
        return organizationMultiplicity;
    }

    /**
     * Persisted the same way as the category value, in ORGANIZATIONMULTIPLICITY.
     */
    public void setOrganizationMultiplicity(final Multiplicity organizationMultiplicity) {
        this.organizationMultiplicity = organizationMultiplicity;
    }

    public Multiplicity getRegionMultiplicity() {
        return regionMultiplicity;
    }

    public void setRegionMultiplicity(final Multiplicity regionMultiplicity) {
        this.regionMultiplicity = regionMultiplicity;
    }

    public Multiplicity getSupplierMultiplicity() {
        return supplierMultiplicity;
    }

    public void setSupplierMultiplicity(final Multiplicity supplierMultiplicity) {
        this.supplierMultiplicity = supplierMultiplicity;
    }

    /**
     * Like the date-from value, this one is lost when the entity is reloaded.
     */
    public Multiplicity getDateToMultiplicity() {
        return dateToMultiplicity;
    }

    public void setDateToMultiplicity(Multiplicity dateToMultiplicity) {
        this.dateToMultiplicity = dateToMultiplicity;
    }
}
