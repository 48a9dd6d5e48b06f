/*
 * Wraps a StrategicImportance so it can be passed on as a follow-up transfer object. Its title
 * serves as the follow-up name, and its id and class identify the source. Its scope sets are
 * exposed as the follow-up scope, with suppliers mapped to their originals. Participants and
 * contracts do not come from the wrapped object and are always empty. The wrapped object is read
 * on every call, so the DTO reflects its current state rather than a snapshot.
 */
package com.dradenor.suite.modules.sti.services.followup;

import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.followup.domain.IFollowupDTO;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.modules.participant.IAccountParticipant;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class StrategicImportanceFollowupDTO implements IFollowupDTO {

    private StrategicImportance strategicImportance;

    public StrategicImportanceFollowupDTO(StrategicImportance strategicImportance) {
        this.strategicImportance = strategicImportance;
    }

    @Override
    public String getFollowupName() {
        return strategicImportance.getTitle();
    }

    public Class getFollowupSourceObjectClass() {
        return StrategicImportance.class;
    }

    public Long getFollowupSourceObjectId() {
        return strategicImportance.getId();
    }

    @Override
    public Set<Supplier> getFollowupScopeSuppliers() {
        // The cast expects the supplier lookup to return a Set.
        return (Set) SupplierScopeUtil.findOriginalSuppliers(strategicImportance.getScopeSuppliers());
    }

    @Override
    public Set<MaterialGroup> getFollowupScopeMaterialGroups() {
        return strategicImportance.getScopeMaterialGroups();
    }

    @Override
    public Set<Region> getFollowupScopeRegions() {
        return strategicImportance.getScopeRegions();
    }

    @Override
    public Set<Organization> getFollowupScopeOrganizations() {
        return strategicImportance.getScopeOrganizations();
    }

    @Deprecated
    public Set<IAccountParticipant> getFollowupParticipants() {
        return Collections.emptySet();
    }

    public Set<ContractInfo> getScopeContracts() {
        // A new empty set is built on each call, so callers may add to it without affecting later
        // calls.
        return new HashSet<ContractInfo>();
    }
}
