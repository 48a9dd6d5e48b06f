/*
 * Read-only source of the values used to prefill a new classification. These are its code, name,
 * template and type, the supplier, organization and category scopes, and the strategy that fills
 * in participants.
 */
package com.dradenor.suite.modules.cla.services.creation;

import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Collection;

public interface ClaClassificationPrefillDataProvider {

    public String getCode();

    public String getName();

    public ClaTemplate getTemplate();

    public ClaType getType();

    public Collection<Supplier> getSuppliers();

    public Collection<Organization> getOrganizations();

    public Collection<MaterialGroup> getCategories();

    /**
     * The generator calls initializeParticipants on this strategy without a null check.
     */
    public ClaParticipantInitializeStrategy getClaParticipantPrefillStrategy();
}
