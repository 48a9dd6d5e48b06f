/*
 * Decides whether each of five scope parts (material groups, organizations, regions, suppliers,
 * contracts) is shown, and trims a scope container's sets to fit a scope configuration. A part is
 * visible when the configuration gives it a single or multiple multiplicity, and contracts also
 * need the contract service to report an installed contract system. isScopeVisible combines the
 * per-part answers, and outer supplier mode drops suppliers and contracts from that decision.
 * updateScope reads the same multiplicities to decide per set whether to empty it. The container,
 * configuration, mode flag and contract service are all set through setters before use.
 */
package com.dradenor.suite.modules.ris.frontend.control.scope;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.ris.domain.ScopeConfiguration;
import com.dradenor.suite.modules.ris.domain.ScopeContainer;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * Decides which scope parts are visible and trims the container to fit its configuration.
 */
public class ScopeViewModel {

    // fields
    private ScopeContainer scopeContainer;
    /**
     * When null, every are...Visible method returns false and updateScope empties all five sets of
     * the container.
     */
    private ScopeConfiguration scopeConfiguration;
    /**
     * Only isScopeVisible reads this flag, and it stays false unless the setter is called.
     */
    private boolean outerSupplierMode;
    // beans
    private IContractService contractService;

    /*===============================================================================================================*/
    public boolean isScopeVisible() {
        // In outer supplier mode, suppliers and contracts do not count, so the scope shows only
        // when an organization, material group or region is visible.
        if (!areOrganizationsVisible() && !areMaterialGroupsVisible() && !areRegionsVisible()
                && (outerSupplierMode || !areSuppliersVisible()) && (outerSupplierMode || !areContractsVisible())) {
            // Example: with only suppliers visible, the result is false in outer supplier mode and
            // true otherwise. In outer supplier mode the short-circuit also skips
            // areContractsVisible, so the contract service is not called.
            return false;
        }
        return true;
    }

    /*===============================================================================================================*/
    public boolean areMaterialGroupsVisible() {
        Multiplicity multiplicity = scopeConfiguration != null ? scopeConfiguration.getMaterialGroupMultiplicity() : null;
        return isVisible(multiplicity);
    }

    /*===============================================================================================================*/
    public boolean areOrganizationsVisible() {
        Multiplicity multiplicity = scopeConfiguration != null ? scopeConfiguration.getOrganizationMultiplicity() : null;
        return isVisible(multiplicity);
    }

    /*===============================================================================================================*/
    public boolean areRegionsVisible() {
        Multiplicity multiplicity = scopeConfiguration != null ? scopeConfiguration.getRegionMultiplicity() : null;
        return isVisible(multiplicity);
    }

    /*===============================================================================================================*/
    public boolean areSuppliersVisible() {
        Multiplicity multiplicity = scopeConfiguration != null ? scopeConfiguration.getSupplierMultiplicity() : null;
        return isVisible(multiplicity);
    }

    /*===============================================================================================================*/
    public boolean areContractsVisible() {
        // A null configuration gives a null multiplicity, which isVisible rejects.
        Multiplicity multiplicity = scopeConfiguration != null ? scopeConfiguration.getContractMultiplicity() : null;
        // Contracts stay hidden without an installed contract system, whatever their multiplicity
        // is.
        return isContractSystemInstalled() && isVisible(multiplicity);
    }

    /*===============================================================================================================*/
    public void updateScope() {
        // With no configuration at all, every scope collection is emptied.
        if (scopeConfiguration != null) {
            // Each set is judged only against its own multiplicity, so the five calls do not
            // depend on each other's order.
            clearIfRequired(scopeContainer.getMaterialGroups(), scopeConfiguration.getMaterialGroupMultiplicity());
            clearIfRequired(scopeContainer.getSuppliers(), scopeConfiguration.getSupplierMultiplicity());
            clearIfRequired(scopeContainer.getRegions(), scopeConfiguration.getRegionMultiplicity());
            clearIfRequired(scopeContainer.getOrganizations(), scopeConfiguration.getOrganizationMultiplicity());
            clearIfRequired(scopeContainer.getContracts(), scopeConfiguration.getContractMultiplicity());
        } else {
            // The container must already be set here, or the getter calls fail on null.
            clearScope();
        }
    }

    /*===============================================================================================================*/
    public ScopeContainer getScopeContainer() {
        return scopeContainer;
    }

    /*===============================================================================================================*/
    public void setScopeContainer(final ScopeContainer scopeContainer) {
        this.scopeContainer = scopeContainer;
    }

    /*===============================================================================================================*/
    public ScopeConfiguration getScopeConfiguration() {
        return scopeConfiguration;
    }

    /*===============================================================================================================*/
    public void setScopeConfiguration(final ScopeConfiguration scopeConfiguration) {
        // Replacing the configuration changes visibility at once, but it does not trim the
        // container until updateScope is called.
        this.scopeConfiguration = scopeConfiguration;
    }

    /*===============================================================================================================*/
    private boolean isVisible(final Multiplicity multiplicity) {
        // A null multiplicity, or one that is neither single nor multiple, hides that part.
        if (multiplicity != null && (multiplicity.isSingle() || multiplicity.isMultiple())) {
            // Both single and multiple count as visible. Only the two flags on the multiplicity
            // decide, with no check of how many entries the set holds.
            return true;
        } else {
            return false;
        }
    }

    /*===============================================================================================================*/
    private void clearScope() {
        scopeContainer.getMaterialGroups().clear();
        scopeContainer.getOrganizations().clear();
        scopeContainer.getSuppliers().clear();
        scopeContainer.getRegions().clear();
        scopeContainer.getContracts().clear();
    }

    /*===============================================================================================================*/
    private void clearIfRequired(final Set<?> scopeCollection, final Multiplicity multiplicity) {
        // Clearing is all or nothing, so a set that breaks its limit is emptied rather than cut
        // down to one entry.
        if (isClearingRequired(scopeCollection, multiplicity)) {
            scopeCollection.clear();
        }
    }

    /*===============================================================================================================*/
    private boolean isClearingRequired(final Set<?> scopeCollection, final Multiplicity multiplicity) {
        // Clears when the multiplicity is NONE, or when the set holds two or more entries under a
        // multiplicity that is not multiple. A set of one is kept.
        if (multiplicity != Multiplicity.NONE
                && (scopeCollection.size() <= 1 || (multiplicity != null && multiplicity.isMultiple()))) {
            // Traced cases: SINGLE with three entries clears, because the size is above one and
            // the multiplicity is not multiple. MULTIPLE with three entries is kept. NONE with one
            // entry still clears, because the first test fails. A null multiplicity with one entry
            // is kept, and with two entries it clears.
            return false;
        } else {
            return true;
        }
    }

    /*===============================================================================================================*/
    private boolean isContractSystemInstalled() {
        // contractService must be injected first; it is marked Required for that reason.
        return contractService.isContractSystemInstalled();
    }

    /*===============================================================================================================*/
    public void setOuterSupplierMode(final boolean outerSupplierMode) {
        // Affects only isScopeVisible. updateScope still trims suppliers and contracts by their
        // multiplicities.
        this.outerSupplierMode = outerSupplierMode;
    }

    /*===============================================================================================================*/
    @Required
    public void setContractService(final IContractService contractService) {
        // areContractsVisible calls this service before it checks the multiplicity, so the service
        // is used even when the contract multiplicity is null.
        this.contractService = contractService;
    }
}
