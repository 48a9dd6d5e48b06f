/*
 * Attaches a contract to the scope of a new HardFact, using the imported value as the contract's
 * uuid. For an existing HardFact, it requires that value to equal the uuid of the first contract
 * in the scope. Null or empty values and targets that are not a HardFact pass through. The
 * inherited column codes are not used, and the class's own dao field hides the inherited one.
 */
package com.dradenor.suite.modules.hardfact.importdefinition.setter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;

import java.util.Set;

import org.hibernate.LockMode;

public class ScopeContractSetter extends AbstractScopeEntitySetter {

	private DAO<HardFact> dao = DAOImpl.createDAO(HardFact.class);
	
	@Override
	public Object setProperty(Object object, String propertyName, Object value, IRecord<?> recordToProcess) {
		if (value == null || value.toString().isEmpty() || !(object instanceof  HardFact)) {
			return object;
		}
		HardFact hardFact = (HardFact) object;
		// A value that is not a String fails here with ClassCastException.
		String uuid = (String) value;
		if (hardFact.isNew()) {
			hardFact.getScope().getContractCollection().add(new ContractInfo((String)value));
		} else {
			if (!equalsContractUuid(hardFact, uuid)) {
				((DAO) dao).refresh(object, LockMode.NONE);
				throw new ImportBusinessException(new TranslatableLabel("validation.exception.hardFact.unchanged.values"));
			}
		}
		return object;
	}

	/**
	 * With no contracts, the stored uuid is "", so every non-empty value mismatches. With several
	 * contracts, only the first in iteration order is compared.
	 */
	private boolean equalsContractUuid(HardFact hardFact, String newCode) {
		Set<ContractInfo> contracts = hardFact.getScope().getContractCollection();
		String uuid = "";
		if (contracts != null && !contracts.isEmpty()) {
			uuid = contracts.iterator().next().getUuid();
		}
		return newCode.equals(uuid);
	}

}
