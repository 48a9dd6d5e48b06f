/*
 * Maps a contract domain object onto a new key-attribute rest object, copying only its code and
 * name.
 */
package com.dradenor.suite.modules.restws.core.converters;

import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.restws.core.dto.KeyAttrContract;

/**
 * Example of simple contract key attributes converter.
 *
 */
public class ContractKeyAttrsConverter extends AbstractConverter<ContractInfo, KeyAttrContract> {

    @Override
    public KeyAttrContract convert(ContractInfo domainObject) {
        KeyAttrContract keyAttrContract = new KeyAttrContract();

        // The domain code becomes the contract number; a null domainObject throws
        // NullPointerException at this first access.
        keyAttrContract.setContractNumber(domainObject.getCode());
        keyAttrContract.setContractName(domainObject.getName());

        return keyAttrContract;
    }
}
