/*
 * Every instance is constructed with the fixed id, so all settings objects share one identity. Its
 * area type set is loaded together with it, and saving, updating or removing the settings carries
 * over to the types.
 */
package com.dradenor.suite.modules.resparea.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.envers.Audited;

/**
 * The one settings object (id -1) of internal profiles: the responsibility area types that can be used.
 */
@Entity(name = "INTERNALPROFILESETTINGS")
@XGOEntity(name = "internalProfileSettings")
@Audited
@Getter
@Setter
public class InternalProfileSettings extends DomainObjectVersionable {

    /**
     * A fixed negative id, passed to the versionable base on every construction.
     */
    public static final long INTERNAL_PROFILE_SETTINGS_ID = -1L;

    /**
     * The foreign key sits in the type table, column FKSETTINGS_ID, since there is no join table.
     * With orphanRemoval, a type removed from the set is deleted, not just unlinked.
     */
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "FKSETTINGS_ID")
    private Set<ResponsibilityAreaType> areaTypes = new HashSet<ResponsibilityAreaType>();

    public InternalProfileSettings() {
        super(INTERNAL_PROFILE_SETTINGS_ID);
    }
}
