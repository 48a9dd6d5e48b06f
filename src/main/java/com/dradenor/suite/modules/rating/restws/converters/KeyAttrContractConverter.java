/*
 * Builds a new KeyAttrContract on each convert call by copying two ContractInfo fields, and keeps
 * no state between calls.
 */
package com.dradenor.suite.modules.rating.restws.converters;

import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.restws.core.dto.KeyAttrContract;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

/**
 * Maps a contract to its number, taken from the code, and its name.
 */
public class KeyAttrContractConverter extends AbstractConverter<ContractInfo, KeyAttrContract> {
  public KeyAttrContractConverter() {

  }

  @Override
  public KeyAttrContract convert(final ContractInfo domainObject) {
    final KeyAttrContract result = new KeyAttrContract();

    // The domain code becomes the contract number; a null domainObject throws NullPointerException
    // here.
    result.setContractNumber(domainObject.getCode());
    result.setContractName(domainObject.getName());

    return result;
  }
}
