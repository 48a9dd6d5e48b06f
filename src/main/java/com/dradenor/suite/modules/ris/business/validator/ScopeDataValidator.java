/*
 * Checks the entities selected in a scope. One method rejects a scope containing a master-data
 * entity that is flagged as deleted. The other uses ScopeMultiplicityUtil to check each entity
 * collection against the multiplicity given in the scope configuration. Only the entity kinds that
 * the scope data reports as supported are examined, and the first failure throws a
 * ValidationBusinessException.
 */
package com.dradenor.suite.modules.ris.business.validator;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;
import com.dradenor.suite.modules.ris.domain.ScopeConfiguration;
import com.dradenor.suite.modules.ris.util.scope.ScopeData;
import com.dradenor.suite.modules.ris.util.scope.ScopeMultiplicityUtil;

import java.util.Collection;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public class ScopeDataValidator {

    private ScopeMultiplicityUtil scopeMultiplicityUtil;

    /**
     * Covers suppliers, material groups, organizations and regions; contracts are examined only by
     * the multiplicity check.
     */
    public void validateForDeletedEntities(final ScopeData scopeData) {
        if (scopeData.areSuppliersSupported()) {
            // The raw Set cast lets each typed set reach the wildcard parameter. The cast is
            // unchecked, so every element must really be a MasterDataEntity, or the loop fails
            // with a ClassCastException.
            checkForDeletedScopeEntities((Set) scopeData.getSuppliers());
        }
        if (scopeData.areMaterialGroupsSupported()) {
            checkForDeletedScopeEntities((Set) scopeData.getMaterialGroups());
        }
        if (scopeData.areOrganizationsSupported()) {
            checkForDeletedScopeEntities((Set) scopeData.getOrganizations());
        }
        if (scopeData.areRegionsSupported()) {
            checkForDeletedScopeEntities((Set) scopeData.getRegions());
        }
    }

    /**
     * Each supported kind is checked against its own multiplicity. All kinds share one message
     * key, so only the order of these checks decides which kind's failure is reported.
     */
    public void validateScopeMultiplicity(final ScopeData scopeData, final ScopeConfiguration configuration) {
        if (scopeData.areSuppliersSupported()) {
            checkScopeMultiplicity(scopeData.getSuppliers(), configuration.getSupplierMultiplicity());
        }
        if (scopeData.areMaterialGroupsSupported()) {
            checkScopeMultiplicity(scopeData.getMaterialGroups(), configuration.getMaterialGroupMultiplicity());
        }
        if (scopeData.areOrganizationsSupported()) {
            checkScopeMultiplicity(scopeData.getOrganizations(), configuration.getOrganizationMultiplicity());
        }
        if (scopeData.areRegionsSupported()) {
            checkScopeMultiplicity(scopeData.getRegions(), configuration.getRegionMultiplicity());
        }
        if (scopeData.areContractsSupported()) {
            checkScopeMultiplicity(scopeData.getContracts(), configuration.getContractMultiplicity());
        }
    }

    private void checkForDeletedScopeEntities(final Set<? extends MasterDataEntity> entities) {
        // The first entity flagged as deleted stops the scan; an empty set passes.
        for (final MasterDataEntity entity : entities) {
            if (entity.isDeleteFlag()) {
                throw new ValidationBusinessException(new TranslatableLabel("exception.ris.scope.deleted.entities"));
            }
        }
    }

    /**
     * The rule for whether a collection fits a multiplicity is decided by ScopeMultiplicityUtil;
     * this method only turns a true result into the exception.
     */
    private void checkScopeMultiplicity(final Collection scopeEntities, final Multiplicity multiplicity) {
        final boolean multiplicityInvalid = scopeMultiplicityUtil.isScopeMultiplicityInvalid(scopeEntities, multiplicity);

        if (multiplicityInvalid) {
            throw new ValidationBusinessException(new TranslatableLabel("exception.ris.scope.multiplicity.incorrect"));
        }
    }

    /**
     * Mandatory Spring dependency, used by every multiplicity check.
     */
    @Required
    public void setScopeMultiplicityUtil(final ScopeMultiplicityUtil scopeMultiplicityUtil) {
        this.scopeMultiplicityUtil = scopeMultiplicityUtil;
    }
}
