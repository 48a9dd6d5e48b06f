/*
 * Base of audited records that keep a before/after value pair, with a RiskIcon for each side,
 * related to an Alert. All subclasses share the one RIS_CHANGE_RECORD table and are told apart by
 * the OBJECT_TYPE discriminator. The generic values are transient here. Each subclass maps them to
 * its own columns by overriding the getters with property access, while the two icons are plain
 * enum columns.
 */
package com.dradenor.suite.modules.ris.domain.alert;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.ris.domain.process.RiskIcon;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Transient;

import org.hibernate.envers.Audited;

/**
 * Single-table inheritance means every column of every subclass exists in this table and is null
 * for rows of the other kinds.
 */
@Entity(name = "RIS_CHANGE_RECORD")
@DiscriminatorColumn(name = "OBJECT_TYPE", discriminatorType = DiscriminatorType.STRING)
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@RelatedEntity(name = "risChangeRecord", XGOClass = Alert.class)
@Audited
public abstract class ChangeRecord<T> extends DomainObjectVersionable {
    /**
     * Left unmapped here because the column type depends on T. Subclasses persist it through the
     * overridden getter, so Hibernate reads it with getOldValue and writes it with setOldValue.
     */
    @Transient
    @TransientField
    private T oldValue;

    @Transient
    @TransientField
    private T newValue;

    @Column(name = "OLD_ICON", length = 50)
    @Enumerated(EnumType.STRING)
    private RiskIcon oldIcon;

    @Column(name = "NEW_ICON", length = 50)
    @Enumerated(EnumType.STRING)
    private RiskIcon newIcon;

    /**
     * No-argument constructor that JPA uses to instantiate rows before filling them.
     */
    public ChangeRecord() {

    }

    public ChangeRecord(RiskIcon oldIcon, RiskIcon newIcon, T oldValue, T newValue) {
        this.oldIcon = oldIcon;
        this.newIcon = newIcon;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public T getOldValue() {
        return oldValue;
    }

    public void setOldValue(T oldValue) {
        this.oldValue = oldValue;
    }

    public T getNewValue() {
        return newValue;
    }

    public void setNewValue(T newValue) {
        this.newValue = newValue;
    }

    public RiskIcon getOldIcon() {
        return oldIcon;
    }

    public void setOldIcon(RiskIcon oldIcon) {
        this.oldIcon = oldIcon;
    }

    public RiskIcon getNewIcon() {
        return newIcon;
    }

    public void setNewIcon(RiskIcon newIcon) {
        this.newIcon = newIcon;
    }
}
