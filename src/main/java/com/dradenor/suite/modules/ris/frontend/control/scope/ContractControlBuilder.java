/*
 * Builds contract select controls by handing the work to an injected IContractFactory instead of
 * binding a property model itself. In single mode it passes the first contract and first supplier
 * of the container. In multi mode it passes the whole contract set and the first supplier. Both
 * modes also pass the current user. A mandatory multiplicity always makes the control required,
 * because disallowMandatoryControls and setScopeCollectionField do nothing here.
 */
package com.dradenor.suite.modules.ris.frontend.control.scope;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.ris.domain.ScopeContainer;
import com.dradenor.suite.proxy.ecm.common.services.IContractFactory;
import com.dradenor.suite.view.controls.select.CSelect;

import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ContractControlBuilder implements ScopeControlBuilder {

    @Autowired
    private IContractFactory contractFactory;

    /*===============================================================================================================*/
    @Override
    public CSelect buildScopeControl(final ScopeContainer scopeContainer, final Multiplicity multiplicity) {
        CSelect contractControl = multiplicity.isSingle() ? buildSingleScopeControl(scopeContainer) : buildMultiScopeControl(scopeContainer);
        // This has no disallowed-mandatory check, so a mandatory multiplicity makes the contract
        // control required in every case.
        if (multiplicity.isMandatory()) {
            contractControl.setRequired(true);
        }

        return contractControl;
    }

    /*===============================================================================================================*/
    private CSelect buildSingleScopeControl(final ScopeContainer scopeContainer) {
        // With no contracts or suppliers the factory gets null for that argument.
        return contractFactory.getSingleSelect(getContractInfo(scopeContainer), getSupplier(scopeContainer), CurrentUser.get());
    }

    /*===============================================================================================================*/
    private CSelect buildMultiScopeControl(final ScopeContainer scopeContainer) {
        // The live contract set of the container goes to the factory, and only the first supplier
        // is used to narrow it.
        return contractFactory.getMultiSelect(scopeContainer.getContracts(), getSupplier(scopeContainer), CurrentUser.get());
    }

    /*===============================================================================================================*/
    @Override
    public void disallowMandatoryControls() {

    }

    /*===============================================================================================================*/
    @Override
    public void setScopeCollectionField(final String scopeCollectionField) {

    }

    /*===============================================================================================================*/
    private ContractInfo getContractInfo(final ScopeContainer scopeContainer) {
        Set<ContractInfo> contractInfos = scopeContainer.getContracts();
        // CollectionUtils.isEmpty treats null and empty alike, giving null; when there are several
        // contracts, the Set's iteration order decides which one comes first.
        return CollectionUtils.isEmpty(contractInfos) ? null : contractInfos.iterator().next();
    }

    /*===============================================================================================================*/
    private Supplier getSupplier(final ScopeContainer scopeContainer) {
        Set<Supplier> suppliers = scopeContainer.getSuppliers();
        // Same first-or-null rule as for contracts: a null or empty supplier set gives null, and
        // several suppliers give whichever one the Set yields first.
        return CollectionUtils.isEmpty(suppliers) ? null : suppliers.iterator().next();
    }

}
